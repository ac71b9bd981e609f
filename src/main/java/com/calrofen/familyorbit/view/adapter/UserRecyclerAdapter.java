/*
 * Fills one row of member_profile_list_layout per family member, showing name, last location,
 * device status icons and buttons that open per-member screens. The constructor loads the member
 * list, the latest location per member keyed by web id, and the signed-in user's own
 * MemberSettings; onBindViewHolder reads these on each bind, and setMemberDataNotify reloads only
 * the member list before asking RecyclerView to rebind. Binding position 0 moves the signed-in
 * user to the front of memberList, so the order other positions see depends on that bind. What a
 * row shows and which taps act depends on the account type in Preferences ("parent" or "child"),
 * the member's active value (-1 invited, -2 signing out, 0 shown as inactive) and the premium and
 * trial flags.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.photoshare.ui.ImageGridActivity;
import com.calrofen.familyorbit.view.activity.DataUsageTabActivity;
import com.calrofen.familyorbit.view.activity.EventLogsActivity;
import com.calrofen.familyorbit.view.activity.InviteMemeberProileActivity;
import com.calrofen.familyorbit.view.activity.LocationHistoryActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.activity.MemberContactsActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity1;
import com.calrofen.familyorbit.view.activity.MemberSettingsActivity;
import com.calrofen.familyorbit.view.activity.PhoneLogsTabActivity;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.activity.SystemInfoActivity;
import com.calrofen.familyorbit.view.activity.UserSettingsActivity;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.util.HashMap;
import java.util.List;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.UserListViewHolder> {

    LayoutInflater inflater;
    private MemberSettings memberSettings;
    /**
     * Latest location per member, keyed by web id. It is loaded once in the constructor and not
     * reloaded by setMemberDataNotify; the geocoding task writes resolved addresses back into the
     * UserLocation objects it holds.
     */
    HashMap<Integer, UserLocation> userLocationHashMap;
    UserManager userManager;
    Context context;
    List<User> memberList;
    /**
     * Assigned only when position 0 is bound, from the user id stored in Preferences.
     */
    User signedInUser;
    Preferences preferences;
    /**
     * Shared by several click handlers, each of which overwrites it just before starting its
     * activity.
     */
    Intent intent;
    private DataProvider dbProvider;
    /**
     * Replaced with a new Bundle on every bind; the click handlers read this field when tapped,
     * not when bound, so they fill the Bundle of the latest bind.
     */
    private Bundle memberData;

    /**
     * Integer.parseInt on the stored family id and user id throws NumberFormatException if either
     * is missing or not numeric, so both must be in Preferences before the adapter is built.
     */
    public UserRecyclerAdapter(Context context) {
        this.context = context;
        dbProvider = new DataProvider(context);
        inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);


        // One UserLocation per web id; onBindViewHolder gets null for a member with no stored
        // location.
        userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);
        preferences = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        memberList = userManager.getFamilyMembers(Integer.parseInt(preferences.getFamilyId()), false);
        Log.e("new_membrlist", memberList.toString());
        // The signed-in user's own settings, used only to decide what a child account may see of
        // others; when this is null, every child check treats the child as unrestricted.
        memberSettings = userManager.getMemberSettings(Integer.parseInt(preferences.getuserId()));


    }

    /**
     * Holds the row's views, looked up once per inflated row so that rebinding a recycled row does
     * not search the view tree again.
     */
    public static class UserListViewHolder extends RecyclerView.ViewHolder {
        public ImageView btn_wifi, btn_apps;
        public TextView memberName, memberLocation, timeStamp;
        public ImageView memberChat, memberSettings, icon_user_type;
        public CircularImageView memberPic;
        public ImageView icon_phone, icon_wifi, icon_battery, btn_contacts, btn_data, btn_device, btn_events, btn_location,
                btn_photos, btn_phone;
        public LinearLayout layout_linear, layout_linear1;
        public View divider;

        public UserListViewHolder(View view) {
            super(view);
            memberName = (TextView) view.findViewById(R.id.tv_member_name);
            timeStamp = (TextView) view.findViewById(R.id.txt_timestamp);
            memberLocation = (TextView) view.findViewById(R.id.tv_location);
            memberChat = (ImageView) view.findViewById(R.id.btn_chat);
            memberPic = (CircularImageView) view.findViewById(R.id.im_member_profile_pic);
            memberSettings = (ImageView) view.findViewById(R.id.btn_member_setting);
            icon_phone = view.findViewById(R.id.phone);
            icon_wifi = view.findViewById(R.id.wifi);
            icon_battery = view.findViewById(R.id.battery);
            btn_contacts = view.findViewById(R.id.btn_contacts);
            btn_data = view.findViewById(R.id.btn_data);
            btn_device = view.findViewById(R.id.btn_device);
            btn_events = view.findViewById(R.id.btn_events);
            btn_location = view.findViewById(R.id.btn_location);
            btn_photos = view.findViewById(R.id.btn_photos);
            btn_phone = view.findViewById(R.id.btn_phone);
            layout_linear = view.findViewById(R.id.layout_linear);
            layout_linear1=view.findViewById(R.id.layout_linear1);
            divider = view.findViewById(R.id.view);

        }


    }


    /**
     * Every row uses the same layout, so viewType is ignored; attachToRoot is false because
     * RecyclerView adds the row to the parent itself.
     */
    @Override
    public UserRecyclerAdapter.UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_profile_list_layout, parent, false);

        return new UserListViewHolder(itemView);
    }

    /**
     * Runs on the main thread for every row that scrolls into view. Database reads, the live
     * device status and the profile bitmap are fetched synchronously here, while only the reverse
     * geocoding is moved to a worker thread.
     */
    @Override
    public void onBindViewHolder(final UserListViewHolder holder, int position) {

        // Example: memberList [A, Me, B] becomes [Me, A, B] when position 0 is bound. Whether the
        // earlier entry for the signed-in user is found and removed depends on User.equals.
        if (position == 0) {
            signedInUser = userManager.getUserDetails(Integer.parseInt(preferences.getuserId()));
            memberList.remove(signedInUser);
            memberList.add(0, signedInUser);
        }

        final User user = memberList.get(position);
        memberData = new Bundle();

        // String form of the web id, compared with the stored user id text; web id 42 matches only
        // a stored "42".
        final String userId = user.getWebId() + "";
        // Null when no location row exists for this member; the location and timestamp branches
        // below handle that case.
        final UserLocation userLocation = userLocationHashMap.get(user.getWebId());

        // Keeps the settings and chat icons from taking focus inside the row, so they act only on
        // click.
        holder.memberSettings.setFocusable(false);
        holder.memberChat.setFocusable(false);

        // A child account never sees the second button row or its divider. Both are set visible
        // again otherwise, because a recycled holder may come from this same check.
        if (preferences.getAccType().equals("child")) {
            holder.divider.setVisibility(View.GONE);
            holder.layout_linear1.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.layout_linear1.setVisibility(View.VISIBLE);
        }

        // A child account whose IsAccessFamilyLocator setting is 0 sees no location line for other
        // members, but still sees its own. Otherwise a stored address of "No Address", or one
        // containing the latitude text (raw coordinates), triggers reverse geocoding. The line is
        // shown first because a recycled holder may have hidden it for another member; the tag
        // names the location this row shows now.
        holder.memberLocation.setVisibility(View.VISIBLE);
        holder.memberLocation.setTag(userLocation);
        if (preferences.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0
                && user.getWebId() != Integer.parseInt(preferences.getuserId())) {
            holder.memberLocation.setVisibility(View.GONE);
        } else if (userLocation != null
                && (userLocation.getGeoAddress().equals("No Address")
                || userLocation.getGeoAddress().contains(userLocation.getLatitude() + ""))) {

            // The lookup runs on a worker thread. onPostExecute runs on the main thread and writes
            // the result into this holder, unless the holder has since been bound to another
            // member's location. The text set further down shows first and is replaced when the
            // task finishes. The result is also stored on the UserLocation held in
            // userLocationHashMap, so later binds of the same user skip the lookup unless the
            // result is again "No Address" or contains the latitude.
            new AsyncTask<Void, Void, String>() {
                // Runs on a worker thread, as a geocoder lookup may block on the network.
                @Override
                protected String doInBackground(Void... params) {
                    return Helper.getGeoAddress(context, userLocation.getLatitude(),
                            userLocation.getLongitude());
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Reference comparison with the tag set at bind time; a recycled holder
                    // carries another UserLocation object, so the stale result is not shown in it.
                    if (holder.memberLocation.getTag() == userLocation) {
                        holder.memberLocation.setText(s);
                    }
                    // Stored even when the row was rebound, so the next bind of this member shows
                    // the resolved address.
                    userLocation.setGeoAddress(s);
                }
            }.execute();
        }


        // Full opacity (255) marks rows whose settings tap opens a screen: the signed-in user, an
        // invited member, or a child account seen by a parent. All other rows are dimmed to 100,
        // and the click handler below does nothing for exactly those rows.
        if (userId.equals(preferences.getuserId())) {
            holder.memberSettings.setAlpha(255);
        } else {
            if (user.getActive() == -1) {
                holder.memberSettings.setAlpha(255);
            } else {
                if (preferences.getAccType().equals("parent") && (user.getIsChildAccount()== 1))
                    holder.memberSettings.setAlpha(255);
                else
                    holder.memberSettings.setAlpha(100);
            }
        }

        // user and userId are captured at bind time, so each listener acts on the member this
        // holder showed when it was bound.
        holder.memberSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.e(LogDetails.TAG, "++++++++++" + user.getActive());
                if (userId.equals(preferences.getuserId())) {   ///// here userId = getwebid
                    Intent i = new Intent(context, UserSettingsActivity.class);
                    context.startActivity(i);
                } else {
                    // An invited member's settings open without the isChild_account extra that the
                    // parent-and-child branch below adds.
                    if (user.getActive() == -1) {  ///// means invited user
                        Intent i = new Intent(context, MemberSettingsActivity.class);
                        i.putExtra("userId", user.getWebId());
                        i.putExtra("username", user.getFirstName() + " " + user.getLastName());
                        i.putExtra("familyid", preferences.getFamilyId());
                        i.putExtra("deviceid", preferences.getDeviceId());
                        Log.e("pass",preferences.getuserId());
                        context.startActivity(i);
                    }
                    else if(preferences.getAccType().equals("parent") && (user.getIsChildAccount()== 1)){
                        Intent i = new Intent(context, MemberSettingsActivity.class);
                        i.putExtra("userId", user.getWebId());
                        i.putExtra("username", user.getFirstName() + " " + user.getLastName());
                        i.putExtra("isChild_account",user.getIsChildAccount());
                        i.putExtra("familyid", preferences.getFamilyId());
                        i.putExtra("deviceid", preferences.getDeviceId());
                        Log.e("pass1",preferences.getuserId());
                        context.startActivity(i);
                    }

                }
            }
        });


        // Chat is dimmed for the own row and for invited members, the same two cases in which the
        // click handler starts nothing.
        if ((userId.equals(preferences.getuserId())) || (user.getActive() == -1))
            holder.memberChat.setAlpha(100);
        else
            holder.memberChat.setAlpha(255);

        holder.memberChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((!userId.equals(preferences.getuserId())) && (user.getActive() != -1))
                {
                    Intent intent = new Intent(context, MemberChatActivity.class).
                            putExtra("MemberFirstName", user.getFirstName()).
                            putExtra("MemberLastName", user.getLastName()).
                            putExtra("MemberId", user.getWebId()).
                            putExtra("MemberFamilyId", preferences.getFamilyId()).
                            putExtra("MemberEmailId", user.getEmailId());
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });


        // Active values other than -1 and -2 open the member details: MemberDetailActivity for a
        // parent, MemberDetailActivity1 for a child. The else branch only sees -1 or -2, both at
        // most 0, so an invited or signing-out row always opens the invite profile.
        holder.memberPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((user.getActive() != -1) && (user.getActive() != -2)) {

                    Bundle userData = new Bundle();
                    userData.putString("email", user.getEmailId());
                    userData.putInt("ischild", user.getIsChildAccount());
                    userData.putString("webid", user.getWebId() + "");
                    userData.putString("username", user.getFirstName() + " " + user.getLastName());
                    userData.putString("firstName", user.getFirstName());
                    userData.putString("lastName", user.getLastName());

                    if (preferences.getAccType().equals("parent")) {

                        context.startActivity(new Intent(context, MemberDetailActivity.class)
                                .putExtra("UserData", userData));

                    } else {
                        // Same condition that hid this row's location line during bind.
                        boolean isFamilyAccessBan;
                        if(preferences.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0)
                            isFamilyAccessBan = true;
                        else
                            isFamilyAccessBan =false;

                        // A barred child tapping another member only logs; tapping its own picture
                        // still opens MemberDetailActivity1.
                        if (isFamilyAccessBan  && user.getWebId() != Integer.parseInt(preferences.getuserId())) {

                            Logs.e("isFamilyAccessBan off", "isFamilyAccessBan off");
                            Log.e("self_detail1", user.getWebId() + "");
                        }
                        else {
                            context.startActivity(new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", userData));
                        }
                    }
                }
               else if (user.getActive() <= 0) {
                    // Stores the tapped member in UserManager, since the started intent carries
                    // only the child flag as a string.
                    userManager.setLastInvitedUser(user);
                    Log.e("invited_member_profile", "invitated_profile");
                    Intent i = new Intent(context, InviteMemeberProileActivity.class);
                    i.putExtra("ischildAccount", user.getIsChildAccount() + "");
                    context.startActivity(i);
                }

            }
        });

        holder.memberName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the picture tap, this also opens details for signing-out rows (-2). A
                // child barred from the family locator opens only the own details, as there.
                if (user.getActive() != -1) {

                    Bundle userData = new Bundle();
                    userData.putString("email", user.getEmailId());
                    userData.putInt("ischild", user.getIsChildAccount());
                    userData.putString("webid", user.getWebId() + "");
                    userData.putString("username", user.getFirstName() + " " + user.getLastName());
                    userData.putString("firstName", user.getFirstName());
                    userData.putString("lastName", user.getLastName());
                    // Only the name tap passes the timestamp; it is null when no location is
                    // stored for the member.
                    userData.putString("time_stamp", userLocation != null ? userLocation.getTimeStamp() : null);


                    if (preferences.getAccType().equals("parent")) {

                        context.startActivity(new Intent(context, MemberDetailActivity.class)
                                .putExtra("UserData", userData));

                    } else if (!(preferences.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0
                            && user.getWebId() != Integer.parseInt(preferences.getuserId()))) {
                        context.startActivity(new Intent(context, MemberDetailActivity1.class)
                                .putExtra("UserData", userData));
                    }
                }
            }
        });


        // Child accounts get an icon to the left of the name. It is cleared for other members
        // because a recycled holder may still carry it.
        if (user.getIsChildAccount() == 0)
            holder.memberName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else holder.memberName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable
                .ic_memberprofile), null, null, null);

        Logs.e(LogDetails.TAG, user.getFirstName() + "**" + user.getIsChildAccount());

        // INVISIBLE, not GONE, so the button row keeps its space and an invited member's row keeps
        // the same height as other rows.
        if (user.getActive() == -1)
            holder.layout_linear.setVisibility(View.INVISIBLE);     ///////invited
        else holder.layout_linear.setVisibility(View.VISIBLE);


        // Signing-out rows show the email on the location line, or the signing_out text when the
        // email is empty; timeStamp is not written in this branch.
        if (user.getActive() == -2) {                                       ////// signing out
            holder.memberName.setText(user.getFirstName() + " " + user.getLastName());
            Helper.getFormattedTime(user.getTimeStamp());
            holder.memberLocation.setText(user.getEmailId());
            if (user.getEmailId().equals("")) {
                holder.memberLocation.setText(context.getString(R.string.signing_out));
                holder.memberLocation.setCompoundDrawables(null, null, null, null);

            }

        } else if (user.getActive() == -1) {                     ///// invited member
            // Invited members get the invited label after the name; the location line shows the
            // email, or an invitation code when the email is empty.
            holder.memberName.setText(user.getFirstName() + " " + user.getLastName() + " (" + context.getString(R.string.invited) + ")");
            Helper.getFormattedTime(user.getTimeStamp());

            holder.memberLocation.setText(user.getEmailId());

            if (user.getEmailId().equals("")) {
                // The code is plain string concatenation of the family id and the web id: family
                // "12" with web id 345 gives "12345" after the label.
                holder.memberLocation.setText(context.getString(R.string.invitation_code) +
                        " " + preferences.getFamilyId() + user.getWebId());
                holder.memberLocation.setCompoundDrawables(null, null, null, null);

            }
        } else {
            // The signed-in user's own row: a stored "No Address" is replaced by raw coordinates,
            // e.g. latitude 12.5 and longitude 77.6 give "12.5, 77.6", until the geocoding task
            // started above replaces that text.
            if (user.getWebId() == Integer.parseInt(preferences.getuserId())) {
                holder.memberName.setText(user.getFirstName() + " " + user.getLastName() + " (" + context.getString(R.string.me) + ")");

                if (userLocation != null) {
                    String address = userLocation.getGeoAddress();
                    if(address.equals("No Address")) {
                        address = userLocation.getLatitude() + ", " + userLocation.getLongitude();
                    }
                    holder.memberLocation.setText(address);
                    holder.timeStamp.setText(Helper.getFormattedTime(userLocation.getTimeStamp()));
                } else {
                    holder.timeStamp.setText("");
                    holder.memberLocation.setText(context.getString(R.string.no_address));
                }
            } else {
                // Active 0 adds the inactive label; any other active value here shows the plain
                // name.
                if (user.getActive() == 0) {
                    holder.memberName.setText((user.getFirstName() + " " + user.getLastName()) + " (" + context.getString(R.string.inactive) + ")");
                } else {
                    holder.memberName.setText(user.getFirstName() + " " + user.getLastName());
                }
                if (userLocation != null) {
                    // Other members' stored address is shown as is, even "No Address", until a
                    // geocoding task started above for this location replaces it.
                    holder.memberLocation.setText(userLocation.getGeoAddress());
                    holder.timeStamp.setText(Helper.getFormattedTime(userLocation.getTimeStamp()));
                } else {
                    holder.memberLocation.setText(context.getString(R.string.no_address));
                    holder.timeStamp.setText("");
                }
            }
        }


        // Built synchronously on every bind from the web id, names and stored image path.
        Bitmap pic = ProfilePictureManager.getUserProfileImage(user.getWebId() + "", user.getFirstName(), user.getLastName(), user.getImagePath());
        holder.memberPic.setImageBitmap(pic);

        DeviceInfo deviceInfo;

        // The own device is read live from DeviceStatus, while other members use the last
        // DeviceInfo stored in the local database. When none is stored, the icons keep whatever
        // the recycled holder showed before.
        if (String.valueOf(user.getWebId()).equals(preferences.getuserId())) {
            DeviceStatus deviceStatus = new DeviceStatus(context);
            deviceInfo = deviceStatus.getLiveDeviceStatus();
        }
        else
            deviceInfo = dbProvider.getLastDeviceInfo(user.getWebId());

        if (deviceInfo != null) {
            int battery = deviceInfo.getBattery();
            deviceInfo.getBatteryStatus();

            // Only the values 1 and 0 change the Wi-Fi icon; any other value leaves the previous
            // image.
            if (deviceInfo.getIsWifiOn() == 1) {
                holder.icon_wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_wifi));
            } else if (deviceInfo.getIsWifiOn() == 0)
                holder.icon_wifi.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_wifi_disable));

            // Three steps: 20 or below (negatives included) shows the 25 icon, 21 to 80 shows the
            // 75 icon, and above 80 shows the 100 icon. Example: 20 gives the low icon and 81 the
            // full one.
            if (battery <= 20) {
                holder.icon_battery.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_battery_25));
            } else if (battery <= 80 && battery > 20) {
                holder.icon_battery.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_battery_75));
            } else {
                holder.icon_battery.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_battery_100));
            }

            // Looked up by the device and user ids in the DeviceInfo. The matching is
            // case-sensitive: a system name or model containing "iPhone" or "iPod" shows the
            // iPhone icon, and anything else shows the Android icon.
            Device deviceDetails = dbProvider.getDeviceDetail(deviceInfo.getDeviceId(), deviceInfo.getUserId());
            if (deviceDetails != null) {
                if (deviceDetails.getSystemName().contains("iPhone") || deviceDetails.getSystemName().contains("iPod")
                        || deviceDetails.getSystemModel().contains("iPhone") || deviceDetails.getSystemModel().
                        contains("iPod")) {
                    holder.icon_phone.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_iphone));

                } else
                    holder.icon_phone.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_android));
            }

        }


        // Location history opens only for a parent account and a member who is not invited; for
        // anyone else the tap does nothing.
        holder.btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {
                        final int userId = user.getWebId();
                        intent = new Intent(context, LocationHistoryActivity.class);
                        intent.putExtra("userId", userId);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Contacts, photos, phone logs, data usage and events share one gate: parent account,
        // member not invited, and premium or trial set to 1. A parent without either flag is sent
        // to PremiumActivity instead.
        holder.btn_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {
                        if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {
                            final int userId = user.getWebId();
                            // Only the contacts screen also receives the email in its MemberData
                            // bundle.
                            memberData.putString("membername", user.getFirstName() + " " + user.getLastName());
                            memberData.putString("email", user.getEmailId());
                            memberData.putString("userid", String.valueOf(userId));
                            intent = new Intent(context, MemberContactsActivity.class);
                            intent.putExtra("MemberData", memberData);
                            context.startActivity(intent);

                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });


        holder.btn_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {
                        if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {
                            final int userId = user.getWebId();
                            intent = new Intent(context, ImageGridActivity.class);
                            intent.putExtra("userid", userId);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        holder.btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {

                        if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {

                            final int userId = user.getWebId();
                            memberData.putString("membername", user.getFirstName() + " " + user.getLastName());
                            memberData.putString("userid", String.valueOf(userId));
                            intent = new Intent(context, PhoneLogsTabActivity.class);
                            intent.putExtra("MemberData", memberData);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });


        // Device info needs a parent account but no premium or trial flag.
        holder.btn_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {

                    if (preferences.getAccType().equals("parent")) {
                        final int userId = user.getWebId();
                        intent = new Intent(context, SystemInfoActivity.class);
                        intent.putExtra("userid", String.valueOf(userId));
                        intent.putExtra("username", user.getFirstName() + " " + user.getLastName());
                        context.startActivity(intent);
                    }
                }
            }
        });


        holder.btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {
                        if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {

                            final int userId = user.getWebId();
                            memberData.putString("membername", user.getFirstName() + " " + user.getLastName());
                            memberData.putString("userid", String.valueOf(userId));
                            intent = new Intent(context, DataUsageTabActivity.class);
                            intent.putExtra("MemberData", memberData);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        holder.btn_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getActive() != -1) {
                    if (preferences.getAccType().equals("parent")) {
                        if (preferences.getIsPremium() == 1 || preferences.getIsTrial() == 1) {

                            final int userId = user.getWebId();
                            memberData.putString("membername", user.getFirstName() + " " + user.getLastName());
                            memberData.putString("userid", String.valueOf(userId));
                            intent = new Intent(context, EventLogsActivity.class);
                            intent.putExtra("MemberData", memberData);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PremiumActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });



    }

    /**
     * Size of the current memberList; binding position 0 reorders it in place.
     */
    @Override
    public int getItemCount() {
        Log.e("member size",""+memberList.size());
        return memberList.size();
    }

    /**
     * Reloads the member list in UserManager's order, so the signed-in user returns to the front
     * only when position 0 is bound again. Locations and memberSettings are not reloaded.
     * notifyDataSetChanged makes RecyclerView rebind the rows, so this belongs on the main thread.
     */
    public void setMemberDataNotify() {

        memberList = userManager.getFamilyMembers(Integer.parseInt(preferences.getFamilyId()), false);
        notifyDataSetChanged();

    }
}
