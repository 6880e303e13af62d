/*
 * A full-screen pager of favourites, opened from the list on single-pane layouts and starting at
 * the tapped item. onCreate sets up a toolbar whose back arrow finishes the activity and locks the
 * orientation by screen size. It then loads all favourites once, builds one FavFragment per
 * position and moves to the position whose mid equals the id in the intent. A banner is requested
 * unless its unit id is empty or the ad-free purchase flag is set.
 */
package com.jalvadex.yaponskie_svechi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.List;

public class FavPagerActivity extends AppCompatActivity {
    /**
     * Intent extra key shared by newIntent and onCreate.
     */
    private static final String EXTRA_MAIN_ID = "com_ravar_main_id";
    FloatingActionButton fab;

    private ViewPager mViewPager;
    private List<FavModel> mModels;

    public static Intent newIntent(Context context, int main_id) {
        Intent intent = new Intent(context,FavPagerActivity.class);
        intent.putExtra(EXTRA_MAIN_ID, main_id);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_pager);

        // панель инструментов (тулбар) для поведения синхронно с пейджер актионбаром
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // задали бэк
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // определение ориентации своего экрана при помощи конфигурации
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large screens are fixed to landscape and all others to portrait.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // putExtra stored an int, which comes back boxed as an Integer and is unboxed by the cast.
        int main_id = (int) getIntent()
                .getSerializableExtra(EXTRA_MAIN_ID);

        mViewPager = (ViewPager) findViewById(R.id.activity_main_pager_view_pager);

        // Read once, so the page count stays fixed while the activity is open; after a removal on
        // non-large screens, FavFragment finishes this activity.
        mModels = FavModelLab.get(this).getModels();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The state adapter creates each page's fragment on demand from its position and keeps
        // only saved state for pages out of view.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                FavModel model = mModels.get(position);
                return FavFragment.newInstance(model.mid);
            }

            @Override
            public int getCount() {
                return mModels.size();
            }
        });

        // Linear search by mid; with no match the pager stays on the first page. For example, with
        // mids 3, 7 and 9 and an id of 7, position 1 is selected.
        for (int i = 0; i < mModels.size(); i++) {
            if (mModels.get(i).mid == main_id) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }

        // -------------------- рекламная часть ------------------------------------


        if (!getString(R.string.banner_ad_unit_id).equals("") && !FavListActivity.getIsPurchased(this)) {
            Ads.showBanner(this);
        }


    }
}
