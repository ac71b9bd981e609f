/*
 * Backs a list of nearby family members, one row per Bundle in the supplied list, showing name,
 * distance, accuracy, address, time and profile picture. getView inflates a row or reuses one
 * through ViewHolder, sets alternating background colours, and reads each field by key from that
 * row's Bundle. Each row's call and message icons open the dialler or SMS app for the number in
 * that row's Bundle. When that is not possible, an error dialog is shown through the shared
 * DialogValidation. The signed-in user's member settings are looked up on each getView call and
 * kept in a field, which the message handler reads at click time.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.widget.DialogValidation;

import java.util.List;
import java.util.Locale;

public class NearMeAdapter extends BaseAdapter {

	private boolean noPhone = true;
	Context context;
	/**
	 * Held by reference, so its order is the display order and a position indexes it directly.
	 */
	List<Bundle> sortedMemberData;
	LayoutInflater inflater;
	Location locationA;
	DialogValidation dialogValidation;
	/**
	 * Overwritten by every getView call and by each click handler, so it holds whichever number
	 * was read last.
	 */
	String phonenumber;
	String emailId;
	/**
	 * Refreshed on every getView call; when null, the message handler falls back to the default
	 * PanicText string.
	 */
	private MemberSettings userSetting;

	private UserManager userManager;
	private Preferences prefs;

	public NearMeAdapter(Context context, List<Bundle> sortedMemberData) {
		super();
		this.context = context;
		this.sortedMemberData = sortedMemberData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Created once and reused for every error dialog raised by any row.
		dialogValidation = new DialogValidation(context, 0);

		// Used in getView to read the signed-in user's id and their member settings.
		userManager = AppController.getInstance().getUserManager();
		prefs = AppController.getInstance().getPreferences();
	}

	@Override
	public int getCount() {
		return sortedMemberData.size();
	}

	@Override
	public Object getItem(int position) {
		return sortedMemberData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a member if the list is reordered.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable as a whole; the call and message icons still receive their own
		// clicks.
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row; recycled rows reuse the
		// ViewHolder stored as the view's tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.near_me_item_layout, null);

			holder = new ViewHolder();
			holder.mem_nam = (TextView) convertView
					.findViewById(R.id.tv_mem_nam);
			holder.mem_dis = (TextView) convertView
					.findViewById(R.id.tv_mem_dis);
			holder.mem_accuracy = (TextView) convertView
					.findViewById(R.id.tv_mem_accu);
			holder.mem_addr = (TextView) convertView
					.findViewById(R.id.tv_mem_add);
			holder.mem_time = (TextView) convertView
					.findViewById(R.id.tv_mem_time);
			holder.mem_pic = (ImageView) convertView
					.findViewById(R.id.im_mem_pic);
			holder.mem_call = (ImageView) convertView.findViewById(R.id.call);
			holder.mem_msg = (ImageView) convertView.findViewById(R.id.msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call because a recycled row may carry the other colour: even positions use
		// listitem0, odd positions use listitem1.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.listitem0));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.listitem1));
		}

		final Bundle bundleData = sortedMemberData.get(position);
		final int userId = bundleData.getInt("userId");
		final String name = bundleData.getString("name");
		final String lastName = bundleData.getString("lastName");
		final String address = bundleData.getString("address");
		phonenumber = bundleData.getString("number");
		final double distance = bundleData.getDouble("distance");
		final String accuracy = bundleData.getString("accuracy");
		final String timeStamp = bundleData.getString("time");
		emailId = bundleData.getString("emailId");

		holder.mem_nam.setText(name);

		// The member's User record is used here only for its image path.
		User user = AppController.getInstance().getUserManager()
				.getUserDetails(userId);

		// The stored id is a string; a non-numeric value makes parseInt throw here.
		userSetting = userManager.getMemberSettings(Integer.parseInt(prefs.getuserId()));

		// English locale keeps the decimal point a dot, e.g. a distance of 12.3456 shows as "
		// 12.35" followed by the meters string.
		holder.mem_dis.setText(" " + String.format(Locale.ENGLISH, "%.2f", distance)
				+ " " + context.getString(R.string.meters));

		holder.mem_time.setText(" " + Helper.formatTimeStamp(timeStamp));

		// reported accuracy is scaled by 3.3 before display
		float factor = (float) (3.3);
		// For example, an accuracy of "10" becomes 33.0 and displays as " 33.00". A null or
		// non-numeric string throws here.
		float acc = Float.parseFloat(accuracy) * factor;
		holder.mem_accuracy.setText(" " + String.format(Locale.ENGLISH, "%.2f", acc)
				+ " " + context.getString(R.string.meters));

		holder.mem_addr.setText(address);

		Bitmap bmp = ProfilePictureManager.getUserProfileImage(userId + "",
				name, lastName, user.getImagePath());

		holder.mem_pic.setImageBitmap(bmp);

		holder.mem_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-read from this row's own Bundle, since the shared field may have been
				// overwritten by rows bound later.
				phonenumber = bundleData.getString("number");
				if (Helper.isIntentAvailable(context, Intent.ACTION_DIAL)) {
					// A null, empty or one-character number counts as missing and shows the
					// NoNumberAvailable dialog.
					if (phonenumber != null && phonenumber.length() > 1) {
						try {
							if (phonenumber.contains("-")) {
								// Hyphens are stripped before building the tel: URI, e.g. "12-34"
								// becomes "1234".
								phonenumber = phonenumber.replace("-", "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						String uri = "tel:" + phonenumber;
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(uri));
						// ACTION_DIAL only opens the dialler with the number filled in; the user
						// still has to place the call.
						context.startActivity(intent);
					} else {
						dialogValidation
								.showErrorDialog(
										context.getString(R.string.Alert),
										context.getString(R.string.NoNumberAvailable));
					}
				} else {
					dialogValidation.showErrorDialog(
							context.getString(R.string.Alert),
							context.getString(R.string.Device_not_compatible));
				}
			}
		});

		holder.mem_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phonenumber = bundleData.getString("number");
				try {
					String panicText = context.getString(R.string.PanicText);
					// The SMS app opens only when Helper.hasSmsService accepts this context and
					// number; otherwise the Device_not_compatible dialog is shown.
					if (Helper.hasSmsService(context, phonenumber)) {

						try {
							if (phonenumber.contains("-")) {
								phonenumber = phonenumber.replace("-", "");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						String uri = "smsto:" + phonenumber;
						String smsText = "";
						String text = "";
						// The signed-in user's own panic text is preferred, and the row's address
						// is appended, e.g. "Help" and "5 Main St" give "Help @ 5 Main St".
						if (userSetting != null) {
							smsText = userSetting.getPanicText();
						} else {
							smsText = panicText;
						}
						text = smsText + " @ " + address ;
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse(uri));
						// The sms_body extra pre-fills the message text in the SMS app.
						smsIntent.putExtra("sms_body", text);
						context.startActivity(smsIntent);
					} else {
						dialogValidation
								.showErrorDialog(
										context.getString(R.string.Alert),
										context.getString(R.string.Device_not_compatible));
					}
				} catch (ActivityNotFoundException activityException) {
					activityException.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {

		public TextView mem_nam;
		public TextView mem_dis;
		public TextView mem_addr;
		public TextView mem_accuracy;
		public TextView mem_time;
		public ImageView mem_pic;
		public ImageView mem_call;
		public ImageView mem_msg;
	}

}
