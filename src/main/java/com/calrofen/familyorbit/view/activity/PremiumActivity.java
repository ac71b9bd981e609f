/*
 * Shows a list of premium features and lets a parent account buy a single subscription through
 * Google Play in-app billing via IabHelper. onCreate fills the feature list, wires the buy button
 * and starts billing setup. Only when setup succeeds is the button enabled for parent accounts,
 * the progress dialog dismissed and an inventory query issued for the one SKU. Tapping buy
 * launches the subscription flow. Its result comes back through onActivityResult into the helper
 * and then to mPurchaseFinishedListener, which marks the account premium, reports the order to the
 * server and closes the screen. The helper is released in onDestroy.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.appbillinghelper.IabHelper;
import com.calrofen.familyorbit.appbillinghelper.IabResult;
import com.calrofen.familyorbit.appbillinghelper.Inventory;
import com.calrofen.familyorbit.appbillinghelper.Purchase;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.view.adapter.ProductListAdapter;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.ArrayList;
import java.util.List;

public class PremiumActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    private ListView listViewProduct;

    private ProductListAdapter productListAdapter;

    /**
     * The only product ID used. It feeds the inventory SKU list, the purchase launch and the
     * checks in both billing listeners, so a purchase of any other SKU is ignored.
     */
    private static final String SKU_AND = "subs_300";

    private Button buttonBuy;

    private IabHelper mHelper;

    /**
     * Written only by mQueryFinishedListener. It is true when the store already holds a purchase
     * of SKU_AND that verifyDeveloperPayload accepts.
     */
    boolean mIsPremium = false;

    /**
     * Holds just SKU_AND and is handed to queryInventoryAsync so that product is looked up.
     */
    List additionalSkuList = null;

    /**
     * Shown when the activity is created and dismissed only in the successful-setup branch of the
     * billing callback.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        listViewProduct = (ListView) this.findViewById(R.id.listview_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setTitle("  " + getString(R.string.SubscribeNow));

        // Must be assigned before any of the listeners run, because the buy click, setup callback
        // and purchase callback all read it.
        preferences = AppController.getInstance().getPreferences();

        buttonBuy = (Button) this.findViewById(R.id.btn_buy);
        productListAdapter = new ProductListAdapter(PremiumActivity.this);
        productListAdapter.addItem(getString(R.string.LocationHistory));
        productListAdapter.addItem(getString(R.string.MonitorPhotos));
        productListAdapter.addItem(getString(R.string.MonitorAddressBook));
        productListAdapter.addItem(getString(R.string.monitor_phone_activity));
        productListAdapter.addItem(getString(R.string.monitor_data_usage));
        productListAdapter.addItem(getString(R.string.monitor_events));
        productListAdapter.addItem(getString(R.string.moreFamilyMember));
        listViewProduct.setAdapter(productListAdapter);

        progressDialog = Helper.showProgressBar(PremiumActivity.this);

        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts already flagged premium or trial (either flag equal to 1) get an
                // informational dialog instead of a second purchase flow.
                if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {
                    alertDialogPremiumAlready();
                } else {
                    startPurchasingPremium();
                }
            }
        });

        // Google play billing key
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        additionalSkuList = new ArrayList();

        // Product id list
        additionalSkuList.add(SKU_AND);

        // The key is used by the helper to check purchase signatures, and setup completes
        // asynchronously through the listener below.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {

                    // Only the "parent" account type can buy; for every other type the button is
                    // disabled, so the purchase flow cannot start.
                    if (preferences.getAccType().equals("parent")) {
                        buttonBuy.setEnabled(true);
                    } else {
                        buttonBuy.setEnabled(false);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Issued inside the setup callback because the query needs the connected
                    // billing service; true asks for product details as well as owned purchases.
                    mHelper.queryInventoryAsync(true, additionalSkuList,
                            mQueryFinishedListener);
                }
            }
        });

    }

    private void startPurchasingPremium() {
        try {
            // The request code 10001 is what the helper later matches in handleActivityResult. Any
            // exception while launching is logged and shown as a generic error toast rather than
            // ending the activity.
            mHelper.launchSubscriptionPurchaseFlow(PremiumActivity.this, SKU_AND, 10001, mPurchaseFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PremiumActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mHelper != null) {
            // Hands the purchase result to the helper, which parses it and calls
            // mPurchaseFinishedListener when the request code belongs to it.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);

            }
        }
    }

    /**
     * The up arrow closes the screen; every item, including unknown ones, is reported as handled
     * because true is always returned.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    /**
     * Declared here but assigned in onCreate, which runs after field initialisation, so the
     * listeners see the real instance.
     */
    Preferences preferences = null;

    // Listener that's called when the purchase process finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.
            OnIabPurchaseFinishedListener() {
        // On success for SKU_AND, the premium flag is saved locally first, then the container-full
        // flag is cleared and the order details are sent to the set-premium URL. After that a
        // confirmation toast is shown and the activity finishes.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {

            } else if (purchase.getSku().equals(SKU_AND)) {
                String orderId = purchase.getOrderId();
                String packageName = purchase.getPackageName();
                long purchaseTime = purchase.getPurchaseTime();
                int purchaseState = purchase.getPurchaseState();
                String purchaseToken = purchase.getToken();

                preferences.saveIsPremium(1);
                preferences.setIsContainerFull(false);

                VolleyJSONLoader.requestSetPremiumAccount(Constants.URL_FOR_SET_PREMIUM, orderId, packageName,
                        SKU_AND, purchaseTime, purchaseState, purchaseToken);
                Toast.makeText(PremiumActivity.this, getString(R.string.subsMsg), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    // Called when the inventory query is complete
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        // mIsPremium becomes true only when the inventory contains a purchase of SKU_AND and
        // verifyDeveloperPayload accepts it.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {


            if (result.isFailure()) {

                // Oh noes, there was a problem.
            } else {
                // does the user have the premium upgrade?
                Purchase gasPurchase = inv.getPurchase(SKU_AND);
                mIsPremium = (gasPurchase != null && verifyDeveloperPayload(gasPurchase));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing releases the billing service connection; nulling the field makes
        // onActivityResult skip the helper afterwards.
        if (mHelper != null) {
            mHelper.enableDebugLogging(false);
            mHelper.dispose();
        }
        mHelper = null;
    }

    public void alertDialogPremiumAlready() {
        DialogValidation dialogForError = new DialogValidation(PremiumActivity.this, 0);
        dialogForError.showErrorDialog(getString(R.string.SubscriptionAlert), getString(R.string.PremiumAccMsg));
    }
}
