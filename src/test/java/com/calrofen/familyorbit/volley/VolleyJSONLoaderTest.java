package com.calrofen.familyorbit.volley;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolleyJSONLoaderTest {

	private static final String SCREENS = "com.calrofen.familyorbit.view.activity.";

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

	private Intent awaitStarted() {
		final Intent[] started = {null};
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void signInWithCodeAndItsFailures() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		SignIn wrongPassword = new SignIn();
		SignIn unknownCode = new SignIn();
		SignIn unreachable = new SignIn();
		VolleyJSONLoader.requestLoginJSON(activity, Constants.URL_FOR_LOGIN, family.email, "wrong", 0, "", wrongPassword);
		VolleyJSONLoader.requestVerifyInvitation(activity, Constants.URL_FOR_VERIFY_INVITATION, "0", "404", "0", "", unknownCode);
		VolleyJSONLoader.requestLoginJSON(activity, "http://127.0.0.1:1/service/api/login.php", family.email,
				TestBackend.PASSWORD, 0, "", unreachable);
		await(() -> wrongPassword.success != null && unknownCode.success != null && unreachable.success != null);
		assertFalse(wrongPassword.success || unknownCode.success || unreachable.success);
		assertTrue(ShadowToast.showedToast("Wrong e-mail address or password."));
		assertTrue(ShadowToast.showedToast("Invalid invitation code."));
		assertTrue(ShadowToast.showedToast("No internet connection."));
		assertEquals("-1", prefs.getuserId());

		SignIn child = new SignIn();
		VolleyJSONLoader.requestVerifyInvitation(activity, Constants.URL_FOR_VERIFY_INVITATION, "0", family.childCode(0), "0", "", child);
		await(() -> child.success != null);
		assertTrue(child.success);
		assertEquals("" + family.childIds[0], prefs.getuserId());
		assertEquals("" + family.familyId, prefs.getFamilyId());
		assertEquals("child", prefs.getAccType());
		assertFalse(prefs.getIsSignOut());
		assertEquals(2, AppController.getInstance().getUserManager().getFamilyMembers(family.familyId, false).size());
	}

	@Test
	public void emailCheckAndAccountDeletionRoute() throws Exception {
		TestBackend.Family family = TestBackend.family();
		VolleyJSONLoader.requestVerifyEmail(activity, Constants.URL_FOR_VERIFY_EMAIL, family.email);
		assertEquals(SCREENS + "LoginActivity", awaitStarted().getComponent().getClassName());

		String email = "new-" + family.parentId + "@example.com";
		VolleyJSONLoader.requestVerifyEmail(activity, Constants.URL_FOR_VERIFY_EMAIL, email);
		Intent activation = awaitStarted();
		assertEquals(SCREENS + "ActivationActivity", activation.getComponent().getClassName());
		assertEquals("1", activation.getStringExtra("isEmail"));
		SignIn signUp = new SignIn();
		VolleyJSONLoader.requestVerifyInvitation(activity, Constants.URL_FOR_VERIFY_INVITATION, prefs.getuserId(),
				TestBackend.mailed(email), "0", "", signUp);
		await(() -> signUp.success != null);
		assertEquals(email, prefs.getEmailId());
		assertEquals("parent", prefs.getAccType());

		VolleyJSONLoader.requestDeleteAccountJSON(activity, Constants.URL_FOR_DELETE_ACCOUNT, prefs.getuserId());
		Intent welcome = awaitStarted();
		assertEquals(SCREENS + "WelcomeActivity", welcome.getComponent().getClassName());
		assertTrue(welcome.getBooleanExtra("isDeleted", false));
		assertEquals("-1", prefs.getuserId());
		assertEquals(0, TestBackend.post("verify_email.php", "email", email).getInt("is_registered"));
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
		assertEquals(SCREENS + "InviteMemeberProileActivity", awaitStarted().getComponent().getClassName());
		assertEquals("Max", prefs.getInviteUserFirstName());
		assertEquals("Max", AppController.getInstance().getUserManager().getLastInvitedUser().getFirstName());
	}
}
