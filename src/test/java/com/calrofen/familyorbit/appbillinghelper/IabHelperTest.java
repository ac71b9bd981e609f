package com.calrofen.familyorbit.appbillinghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.StorePurchaseActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private IabResult setupResult;
    private IabResult inventoryResult;
    private Inventory inventory;
    private IabResult purchaseResult;
    private Purchase purchase;

    /** As PremiumActivity calls it, with its placeholder key. */
    @Test
    public void setupSucceedsAndSubscriptionPurchaseComesBackUnpaid() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IabHelper helper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        helper.enableDebugLogging(false);
        helper.startSetup(result -> setupResult = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setupResult.isSuccess());

        helper.queryInventoryAsync(true, Collections.singletonList("subs_300"), (result, inv) -> {
            inventoryResult = result;
            inventory = inv;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inventoryResult.isSuccess());
        assertNull(inventory.getPurchase("subs_300"));

        helper.launchSubscriptionPurchaseFlow(activity, "subs_300", 10001, (result, info) -> {
            purchaseResult = result;
            purchase = info;
        });
        // the store's purchase screen runs and its answer reaches the helper as PremiumActivity
        // hands it on
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        Activity store = Robolectric.buildActivity(StorePurchaseActivity.class, started.intent).create().get();
        assertTrue(helper.handleActivityResult(10001, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent()));
        assertTrue(purchaseResult.isFailure());
        assertNull(purchase);
    }
}
