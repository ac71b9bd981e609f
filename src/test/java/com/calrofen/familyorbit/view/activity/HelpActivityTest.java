/*
 * Robolectric tests for the help and about screens. The help screen's tutorial link starts the
 * wizard with its skip button hidden, and the test steps through every wizard title until the
 * wizard finishes. The about screen shows its version label and opens the terms page through a
 * view intent. Each screen is built fresh with setup(), which runs it to the resumed state before
 * any click.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void theTutorialRunsAgainFromHelpWithoutSkip() throws Exception {
		TestBackend.signIn(TestBackend.family());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.txt_tutorial).performClick();
		// started checks that the click launched the wizard and returns that intent. hideSkip is
		// read with a false default, so a missing extra fails the assertion.
		Intent tutorial = started(help, Wizard1Activity.class);
		assertTrue(tutorial.getBooleanExtra("hideSkip", false));

		Wizard1Activity wizard = Robolectric.buildActivity(Wizard1Activity.class, tutorial).setup().get();
		assertEquals(View.GONE, wizard.findViewById(R.id.btn_skip).getVisibility());
		String[] titles = wizard.getResources().getStringArray(R.array.wizard_titles);
		// Each title is checked and then passed with one click of next. After the last click the
		// wizard is finishing, and its button still holds the done label of the last page.
		for (String title : titles) {
			assertEquals(title, text(wizard, R.id.tv_wizard_title));
			wizard.findViewById(R.id.btn_next).performClick();
		}
		assertTrue(wizard.isFinishing());
		assertEquals(wizard.getString(R.string.wizard_done), text(wizard, R.id.btn_next));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTerms() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", text(about, R.id.tv_ver));
		about.findViewById(R.id.tv_terms).performClick();
		// getNextStartedActivity takes the intent the terms click fired. It returns null if
		// nothing was started, and the next line would then fail on the null rather than on an
		// assertion.
		Intent terms = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://www.sample-tracker.example/termsofuse.php", terms.getDataString());
	}
}
