/*
 * Checks that a subscription the store does not complete leaves the account basic on this phone
 * and on the server. The test clicks buy, builds the store's purchase screen from the intent that
 * was started for a result, and hands that screen's result code and intent back to the premium
 * screen as the system would.
 */
package com.calrofen.familyorbit.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.StorePurchaseActivity;
import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

	@Test
	public void anUnpaidSubscriptionLeavesTheAccountBasic() throws Exception {
		TestBackend.Family family = TestBackend.family();
		TestBackend.signIn(family);
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		// Runs the main-looper work queued while the screen was set up; after it the buy button is
		// expected to be enabled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(premium.findViewById(R.id.btn_buy).isEnabled());
		premium.findViewById(R.id.btn_buy).performClick();

		// the store's purchase screen answers, and its answer comes back to the screen
		ShadowActivity.IntentForResult purchase = shadowOf(premium).getNextStartedActivityForResult();
		assertEquals(StorePurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
		// Creating the store screen makes it set its result, which is then passed back unchanged
		// to the premium screen.
		Activity store = Robolectric.buildActivity(StorePurchaseActivity.class, purchase.intent).create().get();
		shadowOf(premium).receiveResult(purchase.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(premium.isFinishing());
		// The premium flag stays 0 on this phone and on the server, and the screen does not close.
		assertEquals(0, AppController.getInstance().getPreferences().getIsPremium());
		assertEquals(0, TestBackend.post("ispremium.php", "user_id", "" + family.parentId).getInt("is_premium"));
	}
}
