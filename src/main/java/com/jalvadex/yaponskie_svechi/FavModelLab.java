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
        mContext = context.getApplicationContext();
        List<FavModel> alarmList = FavModel.listAll(FavModel.class);
    }

    /**
     * Lazy singleton with no synchronization. It keeps only the application context, so no
     * activity is held.
     */
    public static FavModelLab get(Context context) {
        if (sModelLab == null) {
            sModelLab = new FavModelLab(context);
        }
        return sModelLab;
    }

    /**
     * Reads all rows fresh on each call. Returns new instances built from them, not the loaded
     * rows.
     */
    public List<FavModel> getModels() {
        List<FavModel> alarmListSnd = FavModel.listAll(FavModel.class);
        List<FavModel> arrid = new ArrayList();
        for (FavModel a : alarmListSnd) {
            int mid = a.mid;
            arrid.add(new FavModel(a.mid, a.title, a.opisan, a.cat));
        }
        return arrid;

    }

    /**
     * Returns the first row with a matching mid, or null if none matches.
     */
    public FavModel getMain(int main_id) {
        List<FavModel> alarmListSnd = FavModel.listAll(FavModel.class);
        List<FavModel> arrid = new ArrayList();
        for (FavModel a : alarmListSnd) {
            if (a.mid == main_id) {
                return a;
            }
        }
        return null;
    }
}
