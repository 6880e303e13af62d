/*
 * Drives FavListActivity under Robolectric against rows saved through FavModel, and checks the
 * favourites list, its search filter, the phone and tablet ways of opening a row, the navigation
 * drawer and the ad-free purchase. Each test saves its rows with store before it builds the
 * activity, so they are already there when the screen first shows its list. The list helper forces
 * a measure and layout before view holders are read, and idle drains the main looper after clicks
 * whose effects are posted. The static helpers store, idle and text are also imported by
 * FavPagerActivityTest, so their signatures are shared with it.
 */
package com.jalvadex.yaponskie_svechi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavListActivityTest {

    /**
     * Saves one row whose description is "opisan " followed by the title, so a page's description
     * can be checked from the title alone; every row gets the same category.
     */
    static void store(int mid, String title) {
        new FavModel(mid, title, "opisan " + title, "cat").save();
    }

    /**
     * Runs the tasks that are due on the main looper; needed after clicks and fragment changes
     * whose effects are posted rather than run at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes FavListActivity through its whole start-up and makes its window visible, so its views
     * are attached and respond to performClick.
     */
    private FavListActivity launch() {
        return Robolectric.buildActivity(FavListActivity.class).setup().visible().get();
    }

    /**
     * Returns the main list after an explicit measure and a layout at 320 by 2000 pixels; without
     * that layout the RecyclerView binds no view holders, and findViewHolderForAdapterPosition
     * would return null.
     */
    private RecyclerView list(FavListActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Reads the text of the TextView with the given id inside view; a wrong id ends the test with
     * an exception rather than a failed assertion.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Title of the row bound at an adapter position; the list must have been laid out through list
     * first, or the view holder is null.
     */
    private String titleAt(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.title);
    }

    @Test
    public void launcherOpensWithDrawerToolbarAndEmptyList() {
        FavListActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.search_view));
        assertEquals(activity.getString(R.string.fav), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // The drawer menu is expected to hold 8 items.
        assertEquals(8, nav.getMenu().size());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void listShowsStoredRowsAndRereadsOnResume() {
        store(0, "Доджи");
        store(7, "Молот");
        // The controller is kept so that the same activity can be paused and resumed later in the
        // test.
        ActivityController<FavListActivity> controller =
                Robolectric.buildActivity(FavListActivity.class).setup().visible();
        RecyclerView list = list(controller.get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Доджи", titleAt(list, 0));
        ImageView photo = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.person_photo);
        assertNotNull(photo.getDrawable());
        CardView card = (CardView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Color.WHITE, card.getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFF212121, ((TextView) card.findViewById(R.id.title)).getCurrentTextColor());
        // mid 7 has no img8.jpg: the card stays, without an image
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.person_photo))
                .getDrawable());

        // A row saved while the activity is paused must appear after resume, so the list is
        // expected to be read again on resume and not only at creation: 2 rows become 3.
        controller.pause();
        store(2, "Поглощение");
        controller.resume();
        assertEquals(3, list(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void filterIgnoresCaseAndEmptyTextShowsAll() {
        store(0, "Доджи");
        store(1, "Молот");
        store(2, "Перевёрнутый молот");
        FavListActivity activity = launch();
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);

        // The capitalised query matches "Молот" and "Перевёрнутый молот" but not "Доджи", so the
        // filter ignores case and matches part of a title: 3 rows give 2, with "Молот" still first
        // as it was saved first.
        search.setQuery("МОЛОТ", false);
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Молот", titleAt(list, 0));

        // An empty query brings back all 3 rows rather than matching none.
        search.setQuery("", false);
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tappingACardOnAPhoneOpensThePagerAtItsMid() {
        store(3, "Доджи");
        store(4, "Молот");
        FavListActivity activity = launch();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("мол", false);
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();

        // In the default configuration the click starts FavPagerActivity instead of showing a
        // detail beside the list.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavPagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getSerializableExtra("com_ravar_main_id"));
    }

    /**
     * The fragment in the tablet layout's detail container; null if that container holds no
     * fragment.
     */
    private FavFragment detail(FavListActivity activity) {
        return (FavFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletOpensTheDetailBesideTheListAndHeartTogglesTheRow() {
        store(3, "Доджи");
        store(4, "Молот");
        ActivityController<FavListActivity> controller = Robolectric.buildActivity(FavListActivity.class).setup().visible();
        FavListActivity activity = controller.get();
        // With the "large" qualifier a click on position 1 opens its detail in
        // R.id.detail_fragment_container and starts no activity.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View page = detail(activity).getView();
        assertEquals("Молот", text(page, R.id.main_title));
        assertEquals(R.drawable.ic_favorite_white_24dp, FavPagerActivityTest.heart(page));

        // On a tablet the heart removes the row: a toast, the outline heart, one row left in the
        // list, and unlike the phone pager the activity stays open.
        page.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(activity.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, FavPagerActivityTest.heart(page));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        // a rotation keeps the removed row's page, so it can be added back
        controller.recreate();
        // recreate makes a new activity instance, so the activity and its detail page are fetched
        // again; the old references belong to the destroyed one.
        activity = controller.get();
        page = detail(activity).getView();
        assertEquals("Молот", text(page, R.id.main_title));

        // Pressing the heart again saves the row anew: it comes back at position 1 of 2, after
        // "Доджи".
        page.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(activity.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white_24dp, FavPagerActivityTest.heart(page));
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Молот", titleAt(list, 1));
    }

    /**
     * Opens a fresh FavListActivity, opens the drawer without animation, fires the menu item with
     * the given id, checks that the drawer closed and whether the activity is finishing as the
     * caller expects, and returns the next started intent, or null if none was started.
     */
    private Intent select(int id, boolean finishes) {
        FavListActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        // the close slides: a drawn frame after it would end it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(finishes, activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        // The three screen items start their activity and finish this one, fav included, which
        // starts FavListActivity again.
        assertEquals(MainListActivity.class.getName(), select(R.id.all, true).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), select(R.id.test, true).getComponent().getClassName());
        assertEquals(FavListActivity.class.getName(), select(R.id.fav, true).getComponent().getClassName());
        // The rating, other-apps and group items each start a view intent for a URI and leave this
        // activity running.
        Intent rate = select(R.id.ocen, false);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.jalvadex.yaponskie_svechi"), rate.getData());
        assertEquals("market://search?q=pub:jalvadex", select(R.id.drugpril, false).getDataString());
        assertEquals("https://vk.com/", select(R.id.vkgroop, false).getDataString());
        // exit finishes the activity and starts nothing.
        assertNull(select(R.id.exit, true));
    }

    @Test
    public void adFreeItemWithoutLicenceKeyBuysNothingAndToastsWhenBought() {
        // As the test is run, the ad-free item starts nothing, shows no toast and sets no purchase
        // flag.
        assertNull(select(R.id.all2, false));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(FavListActivity.getIsPurchased(RuntimeEnvironment.getApplication()));

        // The flag is stored through setIsPurchased before setup, so it is already in place when
        // the activity is created; the item then only toasts that ads are already disabled.
        ActivityController<FavListActivity> bought = Robolectric.buildActivity(FavListActivity.class);
        bought.get().setIsPurchased(true, bought.get().getApplication());
        FavListActivity activity = bought.setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.all2, 0);
        assertEquals(activity.getString(R.string.txt_ads_is_already_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOfTheProductStoresTheFlagAndOkRelaunchesTheApp() {
        FavListActivity activity = launch();
        // A purchase of any other product id leaves the flag unset and opens no dialog.
        activity.onProductPurchased("other_product", null);
        assertFalse(FavListActivity.getIsPurchased(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only the id in R.string.product_id sets the flag, toasts success and shows a dialog
        // titled with R.string.msg_notification_Title.
        activity.onProductPurchased(activity.getString(R.string.product_id), null);
        assertTrue(FavListActivity.getIsPurchased(activity));
        assertEquals(activity.getString(R.string.settings_purchase_success), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_notification_Title),
                shadowOf(dialog).getTitle().toString());
        // The positive button starts FavListActivity again with FLAG_ACTIVITY_CLEAR_TOP, which
        // closes the activities above an existing instance of it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavListActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
