/*
 * Robolectric tests that walk the screens from the launcher to home. They cover sign-up with an
 * e-mailed code, sign-in with a password, the forgot-password mail and joining a family with a
 * child's invitation code. Each step clicks a button, then builds the next screen from the intent
 * that the previous one started. Account state is then checked in the app's Preferences and on
 * TestBackend. Every new e-mail carries System.nanoTime(), so tests that share the backend never
 * meet an address that is already taken.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.answer;
import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static com.calrofen.familyorbit.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The start path: the launcher, sign-up, sign-in, forgot password and joining by invitation. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * The app's singleton controller; its Preferences hold the signed-in account and are checked
	 * after each path.
	 */
	private final AppController app = AppController.getInstance();
	private final Preferences prefs = app.getPreferences();

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the intent that `from` started for `screen`, then builds and sets up that activity
		// with it, the way the system would open the next screen.
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	private static String dialogMessage() {
		// Reads the message of the most recent dialog, which is where the welcome screen reports a
		// bad e-mail.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * The start command (README): starts the backend stand-in and the manifest's launcher, prints
	 * the screen it shows and saves a screenshot of it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void firstStartShowsWelcome() throws Exception {
		// Class.forName initializes TestBackend, which runs its static setup before the launcher
		// screen starts.
		Class.forName(TestBackend.class.getName());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The landing screen is looked up from the manifest's launcher intent rather than named,
		// so the test follows whatever the manifest declares.
		Class<? extends Activity> landing = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// On a first start, with nothing stored, the launcher screen must go on to
		// WelcomeActivity.
		Activity screen = next(Robolectric.buildActivity(landing, launcher).setup().get(), WelcomeActivity.class);
		View decor = screen.getWindow().getDecorView();
		// The bitmap has the decor view's laid-out size, and drawing into it needs native graphics
		// mode.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/screen.png)");
	}

	@Test
	public void aNewEmailGetsACodeThatOpensHomeAndLaterStartsOpenHome() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_go).performClick();
		// An empty field gets one validation message, and a malformed address such as
		// `tom@example` gets a different one.
		assertEquals(welcome.getString(R.string.EmailValidation1), dialogMessage());
		type(welcome, R.id.ed_new_password, "tom@example");
		welcome.findViewById(R.id.btn_go).performClick();
		assertEquals(welcome.getString(R.string.EmailValidation), dialogMessage());
		// No screen is started while the address is invalid.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// A timestamped address is new to the backend, so the welcome screen treats it as a
		// sign-up and opens the code screen.
		String email = "new-" + System.nanoTime() + "@example.com";
		type(welcome, R.id.ed_new_password, email);
		welcome.findViewById(R.id.btn_go).performClick();
		ActivationActivity activation = next(welcome, ActivationActivity.class);
		assertEquals(welcome.getString(R.string.enter_code_msg), text(activation, R.id.tv_inviteMessage));
		// TestBackend.mailed returns the code that the backend mailed to this address.
		type(activation, R.id.ed_invitationCode, TestBackend.mailed(email));
		activation.findViewById(R.id.btn_Next).performClick();
		started(activation, HomeActivity.class);
		assertEquals(email, prefs.getEmailId());
		// An account made by sign-up is a parent account.
		assertEquals("parent", prefs.getAccType());
		// A second launch, with the account stored in preferences, goes straight to home.
		started(Robolectric.buildActivity(LandingActivity.class).setup().get(), HomeActivity.class);
	}

	@Test
	public void aKnownEmailSignsInWithItsPassword() throws Exception {
		// A family with no children; its e-mail is already known to the backend, so the welcome
		// screen opens LoginActivity instead of the code screen.
		TestBackend.Family family = TestBackend.family();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		type(welcome, R.id.ed_new_password, family.email);
		welcome.findViewById(R.id.btn_go).performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		EditText email = (EditText) login.findViewById(R.id.ed_new_password);
		assertEquals(family.email, email.getText().toString());
		// The login screen shows the e-mail carried over from the welcome screen and does not let
		// it be edited.
		assertFalse(email.isEnabled());

		type(login, R.id.ed_confirm_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The sign-in answer comes back asynchronously, so the test waits for the toast before
		// reading it.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong e-mail address or password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.ed_confirm_password, TestBackend.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// A password sign-in opens home with `isTobeSync` set, so home will pull the account's
		// data.
		assertTrue(started(login, HomeActivity.class).getBooleanExtra("isTobeSync", false));
		assertEquals("" + family.parentId, prefs.getuserId());
	}

	@Test
	public void forgotPasswordMailsANewOne() throws Exception {
		TestBackend.Family family = TestBackend.family();
		// The stored e-mail is the address that the forgot-password prompt will use.
		prefs.saveEmailId(family.email);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot_password).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("A new password is sent to your e-mail address.", ShadowToast.getTextOfLatestToast());
		// The newly mailed password is accepted by `login.php`, which answers with status 1.
		assertEquals(1, TestBackend.post("login.php", "email", family.email, "password", TestBackend.mailed(family.email))
				.getInt("status"));
	}

	@Test
	public void anInvitationCodeJoinsTheFamily() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// a new e-mail first, then back from its code screen
		type(welcome, R.id.ed_new_password, "new-" + System.nanoTime() + "@example.com");
		welcome.findViewById(R.id.btn_go).performClick();
		// Consumes the code screen that the new e-mail started, so that next() below takes the
		// intent started by the invitation link instead.
		started(welcome, ActivationActivity.class);
		welcome.findViewById(R.id.invitation_text).performClick();
		ActivationActivity activation = next(welcome, ActivationActivity.class);
		// Coming from the invitation link, the code screen shows the message for a code without an
		// e-mail.
		assertEquals(welcome.getString(R.string.enter_code_msg_no_email), text(activation, R.id.tv_inviteMessage));
		View nextButton = activation.findViewById(R.id.btn_Next);
		// Next stays disabled until a code has been typed.
		assertFalse(nextButton.isEnabled());
		type(activation, R.id.ed_invitationCode, family.childCode(0));
		nextButton.performClick();
		started(activation, HomeActivity.class);
		// Joining by a child's code signs this phone in as that child, with Tom's id and a child
		// account.
		assertEquals("" + family.childIds[0], prefs.getuserId());
		assertEquals("child", prefs.getAccType());
	}
}
