/*
 * One favourite stored as a database row through SugarRecord; other code matches rows by title or
 * by mid.
 */
package com.jalvadex.yaponskie_svechi;

import com.orm.SugarRecord;

public class FavModel extends SugarRecord {
    int mid;
    String title;
    String opisan;
    String cat;

    public FavModel(){
    }

    public FavModel(int mid, String title, String opisan, String cat){
        this.mid = mid;
        this.title = title;
        this.opisan = opisan;
        this.cat  = cat;
    }

}
