/*
 * A single, lazily created instance that reads favourites from the database on each call.
 * getModels returns detached copies of every row, while getMain returns the first stored row whose
 * mid matches, or null.
 */
package com.jalvadex.yaponskie_svechi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//Класс, представляющий синглтона
public class FavModelLab {
    private static FavModelLab sModelLab;
    List<FavModel> mModels;
    int idInt;
    private Context mContext;
    private int mId;
    String[] title;
    String[] opisan;
    String[] cat;

    private FavModelLab(Context context) {
        // Keeps the application context, so the static instance does not hold an activity.
        mContext = context.getApplicationContext();
    }

    public static FavModelLab get(Context context) {
        if (sModelLab == null) {
            sModelLab = new FavModelLab(context);
        }
        return sModelLab;
    }

    public List<FavModel> getModels() {
        List<FavModel> rows = FavModel.listAll(FavModel.class);
        List<FavModel> models = new ArrayList();
        for (FavModel a : rows) {
            // Copies carry only the four fields, not the stored record id.
            models.add(new FavModel(a.mid, a.title, a.opisan, a.cat));
        }
        return models;

    }

    public FavModel getMain(int main_id) {
        List<FavModel> rows = FavModel.listAll(FavModel.class);
        for (FavModel a : rows) {
            if (a.mid == main_id) {
                return a;
            }
        }
        return null;
    }
}
