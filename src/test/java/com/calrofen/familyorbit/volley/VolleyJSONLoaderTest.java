package com.calrofen.familyorbit.volley;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.view.activity.InviteMemeberProileActivity;
import com.calrofen.familyorbit.view.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolleyJSONLoaderTest {

	private Activity activity;
	private Preferences prefs;

	/** How a sign-in ended: null while it runs. */
	private static class SignIn implements ApiListener {
		Boolean success;

		@Override
		public void onLoginSuccess(ProgressDialog pDialog) {
			success = true;
		}

		@Override
		public void onLoginFailed(ProgressDialog pDialog) {
			pDialog.dismiss();
			success = false;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = AppController.getInstance().getPreferences();
	}

	@Test
	public void anUnknownCodeOrNoServerLeavesTheAppSignedOut() throws Exception {
		SignIn unknownCode = new SignIn();
		SignIn unreachable = new SignIn();
		VolleyJSONLoader.requestVerifyInvitation(activity, Constants.URL_FOR_VERIFY_INVITATION, "0", "404", "0", "", unknownCode);
		VolleyJSONLoader.requestLoginJSON(activity, "http://127.0.0.1:1/service/api/login.php", "anna@example.com",
				TestBackend.PASSWORD, 0, "", unreachable);
		await(() -> unknownCode.success != null && unreachable.success != null);
		assertFalse(unknownCode.success || unreachable.success);
		assertTrue(ShadowToast.showedToast("Invalid invitation code."));
		assertTrue(ShadowToast.showedToast("No internet connection."));
		assertEquals("-1", prefs.getuserId());
	}

	@Test
	public void invitationsStopAtTheBasicLimitUntilPaid() throws Exception {
		TestBackend.signIn(TestBackend.family("Tom", "Ann"));
		VolleyJSONLoader.requestCreateInvitation(activity, Constants.URL_FOR_CREATE_INVITATION, "Max", "", "", "", 1, "0");
		await(() -> ShadowToast.showedToast("You can't add more members to your family."));

		VolleyJSONLoader.requestSetPremiumAccount(Constants.URL_FOR_SET_PREMIUM, "order-1", "com.calrofen.familyorbit",
				"subs_300", 0, 0, "token");
		await(() -> prefs.getIsPremium() == 1);
		VolleyJSONLoader.requestCreateInvitation(activity, Constants.URL_FOR_CREATE_INVITATION, "Max", "", "", "", 1, "0");
		Screens.started(activity, InviteMemeberProileActivity.class);
		assertEquals("Max", prefs.getInviteUserFirstName());
		assertEquals("Max", AppController.getInstance().getUserManager().getLastInvitedUser().getFirstName());
	}
}
