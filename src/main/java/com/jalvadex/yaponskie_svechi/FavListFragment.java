/*
 * Lists the stored favourites in a RecyclerView, each with a title and an asset photo, filters
 * them live by title, and reports taps to the host through Callbacks. The host must implement
 * Callbacks, and its layout must hold the toolbar, drawer and search view that this fragment looks
 * up. updateUI rebuilds the adapter from FavModelLab when the view is created and on every resume,
 * so changes made on other screens appear when the list comes back. The adapter keeps the full
 * list and a filtered list; each change of the search text filters the full list again, and only
 * the filtered list is shown.
 */
package com.jalvadex.yaponskie_svechi;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// фрагмент со списком избранного
public class FavListFragment extends Fragment {
    Toolbar toolbar;
    DrawerLayout drawer;

    /**
     * In FavListActivity the chosen item opens either in a pager screen or in a side pane.
     */
    public interface Callbacks {
        void onMainSelected(FavModel model);
    }

    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    private Callbacks mCallbacks;

    /**
     * Arguments are empty; FavFragment uses this to make a fresh list that re-reads the database.
     */
    public static FavListFragment newInstance() {
        Bundle args = new Bundle();
        FavListFragment fragment = new FavListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // полученная активность, которая имплементирует интерфейс CallBacks
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host does not implement Callbacks, so a
        // wrong host fails when the fragment attaches, not on the first tap.
        mCallbacks = (Callbacks)activity;
    }

    // Создание вида фрагмента.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The toolbar, drawer and search view are looked up in the activity layout, so
        // the host must contain these ids. The drawer toggle is rewired on every view creation.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        // получаем вид со списком избранного
        View view = inflater.inflate(R.layout.fragment_main_list, container, false);
        mMainRecyclerView = (RecyclerView)view.findViewById(R.id.main_recycler_view);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The recycler view must be found first, because updateUI attaches the new adapter to it.
        updateUI();

        SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_view);
        // The listener reads mAdapter at each change, so it filters whichever adapter updateUI
        // created last. A new adapter starts unfiltered.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // фильтрация
                mAdapter.filter(s);
                return true;
            }
        });

        return view;
    }


    // при возвращении к фрагменту список перечитывается из БД.
    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    // обновление интерфейса
    void updateUI() {
        FavModelLab modelLab = FavModelLab.get(getActivity());
        List<FavModel> models = modelLab.getModels();

        // A new adapter is made on each call instead of updating the old one, so any earlier
        // filter is dropped and every stored favourite is shown.
        mAdapter = new MainAdapter(getActivity().getLayoutInflater(),models);
        mMainRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity it was attached to.
        mCallbacks = null;
    }

    /**
     * mModelsFiltered is what is displayed. mModels is the unfiltered source.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private final LayoutInflater mInflater;
        private List<FavModel> mModels;
        List<FavModel> mModelsFiltered;

        public MainAdapter(LayoutInflater inflater, List<FavModel> models) {
            mInflater = inflater;
            mModels = models;
            // Both fields start as the same list, so until filter runs the full list is what is
            // displayed.
            mModelsFiltered = mModels;
        }

        public void setModels(List<FavModel> models) {
            mModels = models;
        }

        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.list_item_main, parent, false);
            return new MainHolder(view);
        }

        @Override
        public void onBindViewHolder(MainAdapter.MainHolder holder, int position) {
            FavModel model = mModelsFiltered.get(position);
            holder.bindMain(model);
        }

        @Override
        public int getItemCount() {
            return mModelsFiltered.size();
        }

        public void setCrimes(List<FavModel> crimes) {
            mModels = crimes;
        }

        // фильтрация по заголовку
        public void filter(String text) {
            // Each call starts again from mModels, so deleting characters brings matches back.
            // Matching is case-insensitive in the default locale, and empty text matches every
            // title. For example, text Ma becomes ma and matches a title Summary. Matches are
            // added as new copies.
            mModelsFiltered = new ArrayList<>();
                text = text.toLowerCase();
                for(FavModel item: mModels){
                    if(item.title.toLowerCase().contains(text)){
                        mModelsFiltered.add(new FavModel(item.mid, item.title, item.opisan, item.cat));
                    }
                }
            notifyDataSetChanged();
        }


        public class MainHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            private TextView mTitleTextView;
            private ImageView mPhotoView;
            private FavModel mModel;
            CardView cv;

            /**
             * Called on every bind of a recycled holder, so the image and colours are set each
             * time instead of being left over from the item shown before.
             */
            public void bindMain(FavModel model) {
                mModel = model;
                mTitleTextView.setText(mModel.title);
                // устанавливаем изображение
                Context context = itemView.getContext();

                AssetManager mngr = context.getAssets();
                InputStream is = null;
                // Same asset naming as the detail page: mid 2 loads img3.jpg.
                try {
                    is = mngr.open("img" + (mModel.mid+1) + ".jpg");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Drawable d = Drawable.createFromStream(is, null);
                try {
                    if (is != null) is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                mPhotoView.setImageDrawable(d);


                // цвет карточки и текста установить
                cv.setCardBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorWhite)));
                mTitleTextView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));

            }
            public MainHolder(View itemView) {
                super(itemView);
                // The whole row is clickable. The model is read when the click happens, so the tap
                // reports whatever item the holder shows at that moment.
                itemView.setOnClickListener(this);
                mTitleTextView = (TextView)itemView.findViewById(R.id.title);
                mPhotoView = (ImageView)itemView.findViewById(R.id.person_photo);
                cv = (CardView) itemView.findViewById(R.id.cv);
            }

            @Override
            public void onClick(View v) {
                // The id in this copy is later used by FavFragment to look up the stored row
                // through getMain.
                mCallbacks.onMainSelected(mModel);
            }
        }
    }
}
