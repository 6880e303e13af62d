/*
 * Shows one favourite's title, description and asset photo, and lets a floating button add it to
 * or remove it from the stored favourites. newInstance puts the id in the arguments, and onCreate
 * uses that id to load the stored row through FavModelLab. onCreateView fills the views from that
 * row, and onStart sets the button icon from whether a row with the same title is stored. Each
 * click looks the title up again, so the action follows the database state at that moment, not a
 * cached flag. Adding happens only on large and extra-large screens, where the list beside the
 * page is then rebuilt; a removal on other sizes finishes the hosting activity.
 */
package com.jalvadex.yaponskie_svechi;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class FavFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key: the id is stored as a Serializable Integer and cast back to int in onCreate.
     */
    private static final String ARG_MAIN_ID = "main_id";

    private FavModel mModel;
    private TextView mTitleField;
    private TextView mTitleOpis;
    private ImageView mPhotoView;
    FloatingActionButton fab;
    FavModel newModel;

    /**
     * The id goes into the arguments rather than a field, so the fragment can be rebuilt with it
     * after recreation.
     */
    public static FavFragment newInstance(int main_id) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MAIN_ID, main_id);

        FavFragment fragment = new FavFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across recreation, so a page whose row was just removed still shows it.
        setRetainInstance(true);

        // getMain returns the stored row whose mid matches, or null when none does.
        int main_id = (int) getArguments().getSerializable(ARG_MAIN_ID);
        mModel = FavModelLab.get(getActivity()).getMain(main_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        mTitleField = (TextView) v.findViewById(R.id.main_title);
        mTitleField.setText(mModel.title);

        mTitleOpis = (TextView) v.findViewById(R.id.opisan);
        mTitleOpis.setText(mModel.opisan);

        mPhotoView = (ImageView) v.findViewById(R.id.main_photo);
        AssetManager mngr = getActivity().getAssets();
        InputStream is = null;
        // The asset name is one above mid, so mid 0 loads img1.jpg and mid 4 loads img5.jpg.
        try {
            is = mngr.open("img" + (mModel.mid+1) + ".jpg");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The stream is decoded here, before it is closed just below.
        Drawable d = Drawable.createFromStream(is, null);
        try {
            if (is != null) is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        mPhotoView.setImageDrawable(d);

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        return v;
    }

    /**
     * Runs on every start, so coming back to this page re-reads the database and the icon shows
     * changes made elsewhere. Matching is by title, not by mid or record id.
     */
    @Override
    public void onStart() {

        // проверяем наличие в БД.
        // если отсутствует, то значок 1.
        // если имеется, то значок 2.
        if (FavModel.find(FavModel.class, "title = ?", mModel.title).isEmpty()) {
            fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        } else {
            fab.setImageResource(R.drawable.ic_favorite_white_24dp);
        }

        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // определяем конфигурацию моего устройства
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // screenSize keeps only the size bits of screenLayout; it is compared with LARGE and
        // XLARGE below to tell large layouts from the rest.
        if (v.getId() == R.id.fab) {
            // Removal deletes every row with this title, so rows stored more than once under the
            // same title all go at once.
            if (!FavModel.find(FavModel.class, "title = ?", mModel.title).isEmpty()) {
                // запись присутствует
                FavModel.deleteAll(FavModel.class, "title = ?", mModel.title);
                Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav, Toast.LENGTH_SHORT).show();
                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                // On large and extra-large screens the list lives in fragmentContainer of the same
                // activity, so it is replaced with a new instance that re-reads the database.
                // Otherwise the hosting activity is finished.
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FavListFragment listFragment = FavListFragment.newInstance();
                    FragmentTransaction tr = manager.beginTransaction();
                    tr.replace(R.id.fragmentContainer,listFragment);
                    tr.commit();
                }else {
                    getActivity().finish();
                }
            } else {
                // записи нет.
                // проверяем конфигурацию устройства

                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                    // A new record is built from the shown row's fields instead of saving that row
                    // object again. The list is then replaced so that it shows the addition.
                    newModel = new FavModel(mModel.mid,mModel.title,mModel.opisan,mModel.cat);
                    newModel.save();
                    Toast.makeText(getContext().getApplicationContext(),R.string.add_fav, Toast.LENGTH_SHORT).show();
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FavListFragment listFragment = FavListFragment.newInstance();
                    FragmentTransaction tr = manager.beginTransaction();
                    tr.replace(R.id.fragmentContainer,listFragment);
                    tr.commit();
                }
            }
        }
    }
}
