/*
 * Shared steps for the screen tests: opening and closing screens, setting a GPS fix, reading texts
 * and icons, typing, touching, laying out, tapping list rows by label, answering dialogs, and
 * making thumbnails. open() keeps each controller in OPEN until close() takes the screens through
 * pause, stop and destroy, so a test that uses open() must call close() afterwards. home() signs
 * in, syncs and opens the home screen through open(). tap, box and position find a list row by
 * comparing its item with the label, after laying the list out tall enough to hold every row.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.controller.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the tests of these screens do on them as the user would. */
public final class Screens {

	/**
	 * Static, so it lives across tests in the same run until close() empties it.
	 */
	private static final List<ActivityController<?>> OPEN = new ArrayList<>();

	/** Opens the screen as the system would; close() leaves it. */
	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume before it is recorded.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		OPEN.add(controller);
		return controller;
	}

	/**
	 * Leaves the screens that open() opened: their receivers leave the app-wide broadcast managers
	 * and the home screen's image fetcher goes, so that later tests meet none of them.
	 */
	public static void close() {
		for (ActivityController<?> controller : OPEN) {
			// Screens already destroyed are skipped; the rest go through pause, stop and destroy
			// in the lifecycle's order.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		OPEN.clear();
	}

	/** The family's parent signs in on this phone, syncs and opens the home screen; returns the tab's fragment. */
	public static Fragment home(TestBackend.Family family, int tab) {
		TestBackend.signIn(family);
		TestBackend.sync();
		open(HomeActivity.class, null);
		// HomeActivity keeps its tab layout and pager in static fields, filled when the screen is
		// created; the tab is selected before the pager's fragment is asked for.
		HomeActivity.tabLayout.getTabAt(tab).select();
		return ((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(tab);
	}

	/** The member's bundle as the Members tab passes it to a profile. */
	static Intent userData(String webId, String firstName, String lastName, int isChild) {
		Bundle userData = new Bundle();
		// The e-mail is left empty, and the username joins the first and the last name with one
		// space.
		userData.putString("email", "");
		userData.putInt("ischild", isChild);
		userData.putString("webid", webId);
		userData.putString("username", firstName + " " + lastName);
		userData.putString("firstName", firstName);
		userData.putString("lastName", lastName);
		return new Intent().putExtra("UserData", userData);
	}

	/** The phone's GPS is on and last found it here, with location allowed; no fix is kept from before. */
	static void locatedAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Only coarse location is granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Cleared so the screen cannot use a fix left from an earlier test.
		AppController.myLastLocation = null;
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// Stamped with the current time, so the fix is new when the screen reads it.
		here.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The text the view shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The drawable resource the image view shows. */
	public static int icon(View image) {
		// The resource id the shown drawable was created from, as Robolectric records it.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Touches the view at the point and lets go there. */
	public static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart, make a tap; idle then runs the click
		// work posted to the main looper.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the view out at this size, as a screen would. */
	public static void layOut(View view, int width, int height) {
		// Exact specs force the view to this size whatever its layout parameters ask for.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Taps the OK (or Cancel) button of the dialog shown last. */
	public static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Handles both the framework AlertDialog and the support library one; the last shown
		// dialog must be one of the two.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(button).performClick();
		} else {
			((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
		}
	}

	/** Taps the list's row of this label, laid out as on a tall screen. */
	static void tap(ListView list, String label) {
		// At 480 by 4000 every row is laid out as a child from position 0, so child index and
		// adapter position match.
		layOut(list, 480, 4000);
		int position = position(list, label);
		// The row's view, position and id go through the list's item click path, as a real tap
		// would.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The box at the end of the row of this label. */
	static int box(ListView list, String label) {
		TextView row = (TextView) list.getChildAt(position(list, label)).findViewById(R.id.tv_setting_list_text);
		// Index 2 of the compound drawables is the right one, after left and top.
		return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	private static int position(ListView list, String label) {
		for (int position = 0; position < list.getCount(); position++) {
			// The list's items are the label strings themselves.
			if (label.equals(list.getItemAtPosition(position))) {
				return position;
			}
		}
		// A missing label fails the test, naming the label.
		throw new AssertionError("no row " + label);
	}

	/**
	 * Draws the list's row first in a new view and, before the background work that this starts
	 * is done, its row second in the same view, as a list scrolled fast reuses it; then lets that
	 * work finish. Returns the view.
	 */
	public static RecyclerView.ViewHolder redrawnBeforeItsWorkIsDone(RecyclerView list, int type, int first, int second) {
		// Background tasks started by binding go into this paused executor and wait there until
		// runAll.
		PausedExecutorService work = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(work);
		RecyclerView.ViewHolder view = list.getAdapter().createViewHolder(list, type);
		list.getAdapter().bindViewHolder(view, first);
		// The second bind reuses the same holder while the first bind's task is still waiting.
		list.getAdapter().bindViewHolder(view, second);
		// Both queued tasks run only now, in order, and idle then delivers their results on the
		// main looper, so the holder shows whichever result is applied last.
		work.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/**
	 * A picture this many pixels wide, kept on this phone as a thumbnail of the name, as the
	 * download service leaves it; returns the picture as a phone uploads it.
	 */
	public static String thumbnailKept(String name, int width) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The picture is 20 pixels high and encoded as PNG.
		Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The file goes to the path and name that Helper gives for this name's thumbnail, where
		// the screens look for it.
		FileOutputStream out = new FileOutputStream(new File(Helper.getThumbnailStoragePath(), Helper.getThumbnailName(name)));
		out.write(png.toByteArray());
		out.close();
		// The same PNG bytes in Base64 on one line, with no line breaks.
		return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
	}

	/** The width of the picture that the image view shows. */
	public static int pictureWidth(View image) {
		// The drawable must be a BitmapDrawable, and the width read is the bitmap's, not the
		// view's.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}

	/** Waits for the screen that the activity starts; checks it is of this class. */
	public static Intent started(Activity activity, Class<? extends Activity> screen) {
		// A one-element array, so the lambda can store the intent it finds.
		final Intent[] started = {null};
		// Waits until the activity has started some screen, and keeps that intent.
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
