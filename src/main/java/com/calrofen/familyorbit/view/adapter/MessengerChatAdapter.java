/*
 * Fills a chat list in which position 0 is the group conversation with everyone and each later
 * position is one member from the given list, offset by one. For every row, getView reads the
 * newest stored message through the data provider and fills in the name, the last-message text, an
 * image label, the time and the picture. A recent-message Bundle, given in the constructor or
 * later through setRecentMessageData, takes precedence when it belongs to that row: sendTo 0 for
 * the group row, or a matching userId with a non-zero sendTo for a member row. Rows it doesn't
 * match show the stored message instead.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.io.File;
import java.util.List;

public class MessengerChatAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	private List<User> memberList = null;
	private UserManager userManager;
	Preferences prefs;
	/**
	 * Optional bundle with the keys sendTo, userId, username, message and timestamp. While it is
	 * null, member rows show the database's last message.
	 */
	private Bundle recentMessageData = null;
	/**
	 * Set only in the group row's stored-message branch and read again in that row's bundle
	 * branch, so the bundle branch sees the value left by an earlier draw. Member rows declare
	 * their own local timeStamp instead.
	 */
	String timeStamp = "";
	private DataProvider dbProvider;
	private File profileImageFile;

	/**
	 * The list reference is kept as given, and the data provider is fetched once from the app-wide
	 * controller for use by every getView call.
	 */
	public MessengerChatAdapter(Context ctx, List<User> list,
			Bundle lastMessagesData) {
		context = ctx;
		this.memberList = list;
		inflater = (LayoutInflater) ctx
				.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
		dbProvider = AppController.getInstance().getDbProvider();
		this.recentMessageData = lastMessagesData;
	}

	@Override
	public int getCount() {
		// one extra row for the group chat with everyone
		return memberList.size() + 1;

	}

	/**
	 * Returns null for every position, so callers must map a position to a member themselves, as
	 * getView does with position minus one.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is replaced by the tag read back below. For a recycled view the
		// findViewById lookups are skipped, and for a fresh view the tag is this same holder.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.messenger_chat_item_layout, null);
			holder.memberName = (TextView) convertView
					.findViewById(R.id.tv_mem_name);

			holder.lastmessage = (TextView) convertView
					.findViewById(R.id.tv_last_msg);
			holder.imProfilPic = (CircularImageView) convertView
					.findViewById(R.id.civ_member_profile_pic);
			holder.shortName = (TextView) convertView
					.findViewById(R.id.tv_short);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.image = (TextView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// The group row's messages are looked up under id 0, the same value sendTo carries for
		// group messages in the bundle.
		if (position == 0) {
			holder.memberName.setText(context.getString(R.string.Everyone));
			Bundle row = dbProvider.getLastMessage(0);
			if (recentMessageData == null && row != null) {
				Log.e("insidedata", "" + row);
				Logs.e("DataProvider", row.getString("message") + "!!!!!!!!!!"
						+ recentMessageData);

				// try to set last message
				timeStamp = row.getString("timestamp", "");

				String strImgName = row.getString("imageName", "");
				String strMsg = row.getString("message", "");

				// An image name longer than one character marks an image message. The sender goes
				// to the image label, and the text goes to the last-message line, or the image
				// string when the text is blank.
				if (strImgName.length() > 1) {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setText(row.getString("username", "") + ": ");
					if (strMsg.equals("") || strMsg.equals(" ")) {
						holder.lastmessage.setText(context
								.getString(R.string.image));
					} else
						holder.lastmessage.setText(strMsg);

				} else {
					holder.lastmessage.setText(row.getString("username", "")
							+ ": " + strMsg);
					holder.image.setVisibility(View.GONE);
				}

				// Without a usable timestamp, the time is cleared and the line falls back to the
				// bare message, or No_messages when the key is absent.
				if (timeStamp.length() > 1) {

					holder.tvTime.setText(Helper.getFormattedTime(timeStamp));

				} else {
					holder.tvTime.setText("");
					holder.lastmessage.setText(row.getString("message",
							context.getString(R.string.No_messages)));
					holder.image.setVisibility(View.GONE);

				}

			}
			else {
				if (recentMessageData.getInt("sendTo", -1) == 0) {
					String strMsg = recentMessageData.getString("message");
					// Text containing "shared-" is an image share split by Helper.splitString. A
					// single part means no caption; otherwise part 1 is the caption, and a blank
					// caption is treated the same as none.
					if (!strMsg.contains("shared-")) {
						holder.lastmessage.setText(recentMessageData
								.getString("username")
								+ ": "
								+ strMsg);
						holder.image.setVisibility(View.GONE);

					} else {
						holder.image.setVisibility(View.VISIBLE);
						String[] strMsgData = Helper.splitString(strMsg);
						if (strMsgData.length == 1) {
							holder.image
							.setText(recentMessageData
									.getString("username") + ": ");
							holder.lastmessage.setText(context
									.getString(R.string.image));
						} else {
							holder.lastmessage.setText(strMsgData[1]);
							if (strMsgData[1].equals("")
									|| strMsgData[1].equals(" ")) {
								holder.image
								.setText(recentMessageData
										.getString("username") + ": ");
								holder.lastmessage.setText(context
										.getString(R.string.image));
							}
						}
					}

					holder.tvTime.setText(Helper.getFormattedTime(recentMessageData.getString("timestamp")));

				} else {

					// The bundle belongs to a member chat, so the group row keeps the stored
					// message.
					holder.lastmessage.setText(row.getString("username")
							+ ": "
							+ row.getString("message",
									context.getString(R.string.No_messages)));

					if (timeStamp.length() > 1) {

						holder.tvTime.setText(Helper.getFormattedTime(timeStamp));

					} else {
						holder.tvTime.setText("");
						holder.lastmessage.setText(row.getString("message",
								context.getString(R.string.No_messages)));

					}
				}

			}

			// The group row always shows the fixed group picture and an empty short name.
			holder.imProfilPic.setImageResource(R.drawable.group_128);
			holder.shortName.setText("");
		} else {

			// Member rows are offset by one, so position 1 maps to memberList index 0.
			User member = memberList.get(position - 1);
			holder.memberName.setText(member.getFirstName() + " " + member.getLastName());
			Bundle row = dbProvider.getLastMessage(member.getWebId());
			Logs.e("DataProvider", row.getString("message") + "@@@@@@@@@@@@"
					+ recentMessageData);
			// This local copy shadows the field, so member rows never change the shared value.
			String timeStamp = row.getString("timestamp", "");
			if (recentMessageData == null) {

				String strImgName = row.getString("imageName", "");
				String strMsg = row.getString("message", "");

				// Unlike the group row, the label text is cleared here, since the sender is the
				// member named in the row.
				if (strImgName.length() > 1) {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setText("");
					if (strMsg.equals("") || strMsg.equals(" ")) {
						holder.lastmessage.setText(context
								.getString(R.string.image));
					} else
						holder.lastmessage.setText(strMsg);

				} else {

					// A blank text with no image counts as no messages.
					if (strMsg.equals(" ") || strMsg.equals("")) {
						holder.lastmessage.setText(context
								.getString(R.string.No_messages));
					} else {
						holder.lastmessage.setText(strMsg);
					}
					holder.image.setVisibility(View.GONE);
				}

				if (timeStamp.length() > 1) {

					holder.tvTime.setText(Helper.getFormattedTime(timeStamp));

				} else {
					holder.tvTime.setText("");

				}

			} else {

				// No image label here, as on a fresh row; a recycled one may show another row's.
				holder.image.setVisibility(View.GONE);
				Logs.e("userId::" + recentMessageData.getInt("userId"),
						" actualid::" + member.getWebId());

				// The bundle applies only when it came from this member and was not sent to the
				// group; its message and formatted timestamp then replace the stored ones.
				if (recentMessageData.getInt("userId") == member.getWebId()
						&& recentMessageData.getInt("sendTo") != 0) {

					String strMsg = recentMessageData.getString("message");

					holder.lastmessage.setText(strMsg);
					holder.tvTime.setText(Helper.getFormattedTime(recentMessageData.getString("timestamp")));
				} else {

					// Otherwise the stored message is shown, with No_messages when the key is
					// missing.
					holder.lastmessage.setText(row.getString("message",
							context.getString(R.string.No_messages)));
					if (timeStamp.length() > 1) {

						holder.tvTime.setText(Helper.getFormattedTime(timeStamp));

					} else {
						holder.tvTime.setText("");

					}
				}

			}

			// The picture is built from the web id as a string, the first and last names and the
			// stored image path.
			Bitmap currProfilePic = ProfilePictureManager.getUserProfileImage(
					member.getWebId() + "", member.getFirstName(), member.getLastName(),
					member.getImagePath());

			holder.imProfilPic.setImageBitmap(currProfilePic);

		}

		return convertView;
	}

	/**
	 * Swaps the bundle that getView reads. The new value shows only when rows are next drawn.
	 */
	public void setRecentMessageData(Bundle recentMessageData) {
		this.recentMessageData = recentMessageData;
	}

	/**
	 * Child views are found once at inflation and kept as the row's tag. image is a text label for
	 * an image message's sender, not an image view.
	 */
	public class ViewHolder {
		public TextView memberName;
		public CircularImageView imProfilPic;

		public TextView lastmessage;

		public TextView shortName;
		public TextView tvTime;
		public TextView image;

	}

}
