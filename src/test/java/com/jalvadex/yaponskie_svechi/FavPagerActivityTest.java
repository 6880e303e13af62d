/*
 * Opens FavPagerActivity under Robolectric for a given mid and checks the pager's start page and
 * contents, the heart button on a phone, the toolbar's back arrow, the requested orientation and
 * the banner. Rows come from FavListActivityTest.store, so each page's description is "opisan "
 * plus its title. The page and heart helpers are also used by FavListActivityTest to read a detail
 * page and its heart icon.
 */
package com.jalvadex.yaponskie_svechi;

import static com.jalvadex.yaponskie_svechi.FavListActivityTest.idle;
import static com.jalvadex.yaponskie_svechi.FavListActivityTest.store;
import static com.jalvadex.yaponskie_svechi.FavListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavPagerActivityTest {

    /**
     * Builds the pager from the intent FavPagerActivity.newIntent makes for mid, then runs its
     * whole start-up and shows it.
     */
    private FavPagerActivity open(int mid) {
        return Robolectric.buildActivity(FavPagerActivity.class,
                FavPagerActivity.newIntent(RuntimeEnvironment.getApplication(), mid)).setup().visible().get();
    }

    /**
     * Asks the adapter for the item at the current position, expected to be the FavFragment shown
     * there, and returns its view.
     */
    static View page(FavPagerActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_pager_view_pager);
        return ((FavFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Identifies the heart's icon by the drawable resource Robolectric records it was created
     * from, since drawables themselves cannot be compared.
     */
    static int heart(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagerOpensAtTheMidShowsTheDetailAndSwipesThroughAll() {
        store(0, "Доджи");
        store(2, "Молот");
        store(4, "Звезда");
        FavPagerActivity activity = open(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_pager_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Mids 0, 2 and 4 sit at positions 0, 1 and 2, so mid 2 opens at position 1: the start
        // page is found by mid, not taken as the mid itself.
        assertEquals(1, pager.getCurrentItem());
        View page = page(activity);
        assertEquals("Молот", text(page, R.id.main_title));
        assertEquals("opisan Молот", text(page, R.id.opisan));
        assertNotNull(((ImageView) page.findViewById(R.id.main_photo)).getDrawable());
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(page));

        // Moves without smooth scrolling, then idles so the new page is built before it is read.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals("Звезда", text(page(activity), R.id.main_title));
    }

    @Test
    public void midThatIsNotStoredStartsAtTheFirstPage() {
        store(5, "Доджи");
        store(6, "Молот");
        // Mid 9 matches neither stored mid, 5 or 6, so the pager falls back to position 0.
        assertEquals(0, ((ViewPager) open(9).findViewById(R.id.activity_main_pager_view_pager)).getCurrentItem());
    }

    @Test
    public void heartOnAPhoneDeletesEveryRowWithTheTitleAndCloses() {
        // Two rows share the title "Молот", so deleting by title removes both: of 3 rows only
        // "Доджи" is left.
        store(1, "Молот");
        store(3, "Молот");
        store(2, "Доджи");
        FavPagerActivity activity = open(1);
        page(activity).findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(page(activity)));
        assertEquals(1, FavModel.count(FavModel.class));
        // Unlike the tablet detail, the phone pager closes after the delete.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartOnAPhoneForATitleNoLongerStoredChangesNothing() {
        store(1, "Молот");
        FavPagerActivity activity = open(1);
        // Rows are deleted after the page is built, so the page still shows "Молот" while nothing
        // is stored; the heart then neither toasts nor closes.
        FavModel.deleteAll(FavModel.class);
        page(activity).findViewById(R.id.fab).performClick();
        assertEquals(0, FavModel.count(FavModel.class));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backArrowClosesAndPhoneIsPortrait() {
        store(1, "Молот");
        FavPagerActivity activity = open(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(R.drawable.ic_arrow_back_black_24dp, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // The navigation icon has no id to find it by, so each ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsLandscape() {
        store(1, "Молот");
        // On a large screen the requested orientation is landscape instead of portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(1).getRequestedOrientation());
    }

    @Test
    public void bannerShowsWithoutAPurchaseAndHidesWithOne() {
        store(1, "Молот");
        AdView banner = (AdView) open(1).findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.banner_ad_unit_id), banner.getAdUnitId());

        // The flag is set through a bare FavListActivity, so it is kept outside any one activity;
        // a pager opened after it hides the banner.
        new FavListActivity().setIsPurchased(true, RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, open(1).findViewById(R.id.adView).getVisibility());
    }
}
