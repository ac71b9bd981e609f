/*
 * Checks that the button widget's panic and check-in buttons open the app's launch screen while no
 * one is signed in, and open their own screens after a sign-in and a widget update. The shadow
 * widget manager inflates the widget's views; tap() clicks one button and reads the next activity
 * the application started.
 */
package com.calrofen.familyorbit.fo_app_widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.view.activity.CheckInActivity;
import com.calrofen.familyorbit.view.activity.PanicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ButtonWidgetProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/** Taps the widget's button; returns the screen it starts. */
	private ComponentName tap(int widgetId, int button) {
		widgets.getViewFor(widgetId).findViewById(button).performClick();
		// Throws NullPointerException if the click started no activity.
		return shadowOf(app).getNextStartedActivity().getComponent();
	}

	@Test
	public void panicAndCheckInOpenTheirScreensWhenSignedInAndTheAppWhenSignedOut() throws Exception {
		// The package's launch component, which every button opens while no one is signed in.
		ComponentName theApp = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
		int id = widgets.createWidget(ButtonWidgetProvider.class, R.layout.fo_button_widget);
		assertEquals(theApp, tap(id, R.id.panic));
		assertEquals(theApp, tap(id, R.id.checkin));

		// signed in, the next update the launcher asks for wires the buttons to their screens
		TestBackend.signIn(TestBackend.family());
		// An update broadcast for this widget id alone, as the launcher would send it, makes the
		// provider build new views.
		widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		assertEquals(PanicActivity.class.getName(), tap(id, R.id.panic).getClassName());
		assertEquals(CheckInActivity.class.getName(), tap(id, R.id.checkin).getClassName());
		// The app icon opens the launch screen whether or not anyone is signed in.
		assertEquals(theApp, tap(id, R.id.appicon));
	}
}
