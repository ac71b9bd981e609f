package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;

import org.robolectric.shadows.ShadowDialog;

/** What the tests of these screens do on them as the user would. */
final class Screens {

	/** The text the view shows. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the OK (or Cancel) button of the dialog shown last. */
	static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(button).performClick();
		} else {
			((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
		}
	}

	/** Taps the list's row of this label, laid out as on a tall screen. */
	static void tap(ListView list, String label) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		int position = position(list, label);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The box at the end of the row of this label. */
	static int box(ListView list, String label) {
		TextView row = (TextView) list.getChildAt(position(list, label)).findViewById(R.id.tv_setting_list_text);
		return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	private static int position(ListView list, String label) {
		for (int position = 0; position < list.getCount(); position++) {
			if (label.equals(list.getItemAtPosition(position))) {
				return position;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Waits for the screen that the activity starts; checks it is of this class. */
	static Intent started(Activity activity, Class<? extends Activity> screen) {
		final Intent[] started = {null};
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
