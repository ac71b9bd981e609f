/*
 * Backs a list of members the user can tick, showing name, address, distance, last update and
 * picture from each row's Bundle. Each tick is written into the caller-supplied map keyed by user
 * id. The selection therefore outlives row recycling, and the caller can read it directly. getView
 * reuses rows through ViewHolder, alternates background colours, and rebinds the checkbox listener
 * for every row it binds.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.model.User;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PickMeAdapter extends BaseAdapter {

	Context context;
	List<Bundle> sortedMemberData;
	LayoutInflater inflater;
	/**
	 * Shared with the caller by reference; this adapter writes TRUE or FALSE into it whenever a
	 * checkbox changes.
	 */
	private HashMap<Integer, Boolean> memberCheckedState;

	public PickMeAdapter(Context context, List<Bundle> sortedMemberData, HashMap<Integer, Boolean> memberCheckedState) {
		super();
		this.context = context;
		this.sortedMemberData = sortedMemberData;
		this.memberCheckedState = memberCheckedState;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		// The id is just the position, not the member's user id.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable as a whole; the checkbox inside each row still toggles.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_pickme, null);

			holder = new ViewHolder();
			holder.tvMemberName = (TextView) convertView
					.findViewById(R.id.tv_mem_nam);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvLastUpdate = (TextView) convertView
					.findViewById(R.id.tv_lastUpdate);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.imPhoto = (ImageView) convertView
					.findViewById(R.id.im_mem_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call so a recycled row loses the previous row's colour: even positions use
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
		final String lastUpdate = bundleData.getString("lastUpdate");
		final double distance = bundleData.getDouble("distance");
		bundleData.getString("email");

		holder.tvMemberName.setText(name);

        // Two fixed decimals with English symbols, e.g. 3.456 shows as "3.46" and 0.5 as "0.50".
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		User user = AppController.getInstance().getUserManager()
				.getUserDetails(userId);

		holder.tvDistance.setText(context.getString(R.string.distance) + " " + df.format(distance)
				+ " " + context.getString(R.string.meters));

		// The last-update string is shown exactly as stored in the Bundle, without formatting.
		holder.tvLastUpdate.setText(context.getString(R.string.LastUpdate) + " " + lastUpdate);

		holder.tvAddress.setText("@" + address);

		Bitmap bmp = ProfilePictureManager.getUserProfileImage(userId+"", name, lastName,user.getImagePath());

		holder.imPhoto.setImageBitmap(bmp);

		// detach the recycled row's listener so restoring state doesn't write to another member
		holder.checkBox.setOnCheckedChangeListener(null);
		// Only user ids that already have an entry in the map change the checkbox state here.
		Boolean b = memberCheckedState.get(userId);
		if(b != null) {
			holder.checkBox.setChecked(b.booleanValue());
		}

		// Each new listener captures this row's userId, so a toggle replaces that member's entry
		// in the map.
		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					memberCheckedState.put(userId, Boolean.TRUE);
				} else {
					memberCheckedState.put(userId, Boolean.FALSE);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {

		public TextView tvMemberName;
		public TextView tvAddress;
		public TextView tvDistance;
		public TextView tvLastUpdate;
		public ImageView imPhoto;
		public CheckBox checkBox;
	}

}
