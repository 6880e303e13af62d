/*
 * Hosts the favourites list and routes item taps, navigation drawer choices and an in-app purchase
 * that turns off ads. onCreate reads the stored purchase flag and, when a license key resource is
 * set, creates the billing processor and asks it for owned purchases. Its callbacks,
 * onProductPurchased and onPurchaseHistoryRestored, store the flag in default shared preferences
 * and prompt a restart. FavPagerActivity reads the same preference key through getIsPurchased
 * before it shows a banner. onMainSelected chooses between a separate pager screen and the detail
 * pane of a two-pane layout.
 */
package com.jalvadex.yaponskie_svechi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class FavListActivity extends SingleFragmentActivity
        implements FavListFragment.Callbacks, BillingProcessor.IBillingHandler {
    /**
     * Set by onBillingInitialized; the drawer starts a purchase only after it is true.
     */
    private boolean initialize;
    private BillingProcessor bp;
    /**
     * Preference key for the purchase flag: written by setIsPurchased, read in onCreate and
     * getIsPurchased.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";
    /**
     * Read only in onCreate, so a purchase made while this activity lives does not change it until
     * the activity is created again.
     */
    private boolean adsStatus;
    private Resources r;
    String infl;

    Context mContext;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        adsStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRODUCT_ID_BOUGHT,false);


        r = getResources();

        String key = getResources().getString(R.string.google_play_license);
        // инициализируем наш объект BillingProcessor, передаем ему ключ лицензии
        if ((key != null) && (!key.equals(""))) {
            // With an empty key no billing processor is created, so none of its purchase or
            // restore callbacks arrive.
            bp = new BillingProcessor(this, key, this);
            // запрос к биллингу на проверку покупок
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    // Создание фрагмента со списком избранного
    @Override
    protected Fragment createFragment() {

        return new FavListFragment();
    }

    @Override
    public void onMainSelected(FavModel model) {
        // The detail container exists only in the two-pane layout. Without it, the pager activity
        // is started with the chosen mid; with it, the pane is replaced with a FavFragment for
        // that item.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Intent intent = FavPagerActivity.newIntent(this, model.mid);
            startActivity(intent);
        } else {
            Fragment newDetail = FavFragment.newInstance(model.mid);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // This test is separate from the else-if chain below, so the chain still runs afterwards
        // but matches nothing. The drawer is closed at the end in every case.
        if (id == R.id.all){
            Intent intent = new Intent(this,MainListActivity.class);
            startActivity(intent);
            finish();
        }
        if (id == R.id.all2){

            // A purchase starts only when ads are not already disabled and billing has
            // initialized; when the flag is already set, a toast says so instead.
            if (!adsStatus && initialize) {
                bp.purchase(this, PRODUCT_ID());
            }
            if (adsStatus) {Toast.makeText(this, getResources().getString(R.string.txt_ads_is_already_disabled), Toast.LENGTH_LONG).show();}
            getIsPurchased(this);

        } else if (id == R.id.test) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.fav) {
            Intent intent = new Intent(this,FavListActivity.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.ocen) {
            // This entry and the next two open a link taken from a string resource with
            // ACTION_VIEW and keep this activity open.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlocen)));
            startActivity(intent);
        }
        else if (id == R.id.drugpril) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.urldrugpril)));
            startActivity(intent);
        }
        else if (id == R.id.vkgroop) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlvk)));
            startActivity(intent);
        }
        else if (id == R.id.exit) {
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; its only button relaunches the
     * app.
     */
    private void restartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(r.getString(R.string.msg_notification_Title));
        builder.setCancelable(false);
        builder.setPositiveButton("Ок",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp();
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void restartApp() {
        // The package's launch intent with FLAG_ACTIVITY_CLEAR_TOP clears activities above an
        // existing instance of the launcher activity, so the screens started afterwards read the
        // stored flag again. When the package has no launch intent, nothing happens.
        Intent i = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
        }
    }

    // структура методов интерфейса BillingProcessor.IBillingHandler
    // метод при удачной покупке товара
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
            // Only the product id from the resources counts; any other product is ignored.
            if (productId.equals(PRODUCT_ID())) {
                // сохраняем покупку в настройках приложения
                setIsPurchased(true,this);
                restartDialog();

                Toast.makeText(
                        this,
                        getResources().getString(R.string.settings_purchase_success),
                        Toast.LENGTH_LONG).show();
            }
        }


    // методы BillingProcess
    // проверка на успешную покупку
    @Override
    public void onPurchaseHistoryRestored() {
        // обрабатываем результат успешной проверки
        if (bp.isPurchased(PRODUCT_ID())) {

            // Runs each time the owned-purchases request finishes. While the product stays owned,
            // each such call stores the flag again and shows the restart dialog.
            setIsPurchased(true, this);
            restartDialog();

            Toast.makeText(
                    this,
                    getResources().getString(R.string.settings_purchase_success),
                    Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {
        // Only marks billing as ready; the drawer handler checks this before it calls purchase.
        initialize = true;

    }

    //SharedPreferences realisation
    //1. set current purchase state
    public void setIsPurchased(boolean PurchaseState, Context c)
    {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // getIsPurchased call right after this already sees the new value.
        SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        sharedPrefEditor.putBoolean(PRODUCT_ID_BOUGHT, PurchaseState);
        sharedPrefEditor.apply();
    }

    //2. get current purchase state default false
    public static boolean getIsPurchased(Context c)
    {
        // Static, so other screens can check the flag without this activity; it is false until a
        // purchase has been recorded.
        boolean boolReturn = PreferenceManager.getDefaultSharedPreferences(c).getBoolean(PRODUCT_ID_BOUGHT, false);
        return boolReturn;
    }

    private String PRODUCT_ID() {
        // Read from resources on each call; it is the id passed to purchase and the one compared
        // in both purchase callbacks.
        return getResources().getString(R.string.product_id);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the billing processor so it can complete a purchase flow
        // started by purchase.
        bp.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // The billing connection is released only when one was created in onCreate.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

}
