/*
 * Lists group members for a geofence, each with a name, a profile picture and two switches whose
 * states are kept as "enter" and "exit" flags. The flags live in a map keyed by the member's web
 * id as a string; each value is a Bundle with int keys "enter" and "exit", where 1 means on and 0
 * means off. When a fence is being added (id -1), the constructor sets both flags to 1 for every
 * member; when one is being edited, the map is left as it was passed in. onBindViewHolder loads a
 * member's flags into the switches, and the switch listeners write changes back to the map and set
 * GeoFenceActivity.hasUnsavedChanges. Because the map field is static and assigned in the
 * constructor, every instance works on the map passed to the most recent constructor call.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.activity.GeoFenceActivity;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * This is the class for adding members member list to geofence
 */
public class GeoMemberListRecyclerAdapter extends RecyclerView.Adapter<GeoMemberListRecyclerAdapter.MemberListViewHolder> implements View.OnClickListener {


    private LayoutInflater mLayoutInflater;
    Context context;
    List<User> memberList;
    /**
     * This field is static and is overwritten by each constructor, so it holds the caller's map
     * and the caller sees every change made through the switches.
     */
    public static HashMap<String, Bundle> hashMap;
    private DataProvider dataProvider;
    /**
     * A scratch field that the constructor, each bind and each listener call reassign before
     * reading it; it carries no state between those calls.
     */
    Bundle enterexit;
    GeoFence geoFence;

    public GeoMemberListRecyclerAdapter(Context context, List<User> memberList, HashMap<String, Bundle> hashMap, int geofenceId) {

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.memberList = memberList;
        User user = null;
        dataProvider = AppController.getInstance().getDbProvider();
        this.hashMap = hashMap;
        //Checks if it needs add or edit geofence
        if (geofenceId == -1) {

            //if the operation is add geofence
            for (int i = 0; i < memberList.size(); i++) {

                user = memberList.get(i);
                enterexit = new Bundle();
                enterexit.putInt("enter", 1);
                enterexit.putInt("exit", 1);
                this.hashMap.put(String.valueOf(user.getWebId()), enterexit);

            }

        } else {

            //if the operation is edit geofence
            //Do nothing

        }

    }

    @Override
    public MemberListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with the parent but not attached to it, so the parent's layout parameters apply
        // while RecyclerView handles the attaching.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geofence_mem_list_item_layout, viewGroup, false);
        MemberListViewHolder mh = new MemberListViewHolder(itemView);
        return mh;

    }


    @Override
    public void onBindViewHolder(final MemberListViewHolder viewHolder, int i) {

        User user = memberList.get(i);
        viewHolder.mem_name.setText(user.getFirstName());

        Bitmap bitmap = null;
        File file = null;
        try {
            String path = AppController.getInstance().getPreferences().getPath();
            file = new File(path, "profileimg_" + user.getEmailId() + ".jpg");
            file.exists();
        } catch (NullPointerException e) {
        }
        // The picture comes from ProfilePictureManager, using the member's web id, names and image
        // path.
        bitmap = ProfilePictureManager.getUserProfileImage(user.getWebId() + "", user.getFirstName(), user.getLastName(), user.getImagePath());
        viewHolder.mem_pic.setImageBitmap(bitmap);
        // The id is stored on the holder so that the listeners created below look up whichever
        // member this holder is bound to when a switch is toggled.
        viewHolder.userId = user.getWebId();

        enterexit = hashMap.get(String.valueOf(user.getWebId()));

        int i_on_enter = 0;
        int i_on_exit = 0;
        // A member with no entry in the map shows both switches on, which matches the defaults the
        // listeners use when they create a new Bundle.
        if (enterexit != null) {
            i_on_enter = enterexit.getInt("enter");
            i_on_exit = enterexit.getInt("exit");
        } else {
            i_on_enter = 1;
            i_on_exit = 1;
        }

        // The listeners of this holder's previous bind go first, so that setting the switches
        // changes nothing in the map.
        viewHolder.onEnter.setOnCheckedChangeListener(null);
        viewHolder.onExit.setOnCheckedChangeListener(null);
        // Both listeners were cleared just above, so these setChecked calls update only the
        // switches and leave the map and the unsaved flag untouched.
        if (i_on_enter == 1) {
            viewHolder.onEnter.setChecked(true);
        } else {
            viewHolder.onEnter.setChecked(false);
        }
        if (i_on_exit == 1) {
            viewHolder.onExit.setChecked(true);
        } else {
            viewHolder.onExit.setChecked(false);
        }

        viewHolder.onEnter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Any toggle by the user marks the activity as having unsaved changes.
                GeoFenceActivity.hasUnsavedChanges = true;

                // The member's existing Bundle is reused so the "exit" flag is kept. A new Bundle
                // is created only when the member has no entry yet, with "exit" on as it is shown.
                enterexit = hashMap.get(String.valueOf(viewHolder.userId));
                if (enterexit == null) {
                    enterexit = new Bundle();
                    enterexit.putInt("exit", 1);
                }
                // For example, member 42 stored as {enter:1, exit:1} becomes {enter:0, exit:1}
                // under key "42" when the enter switch is turned off.
                if (isChecked) {

                    enterexit.putInt("enter", 1);
                    hashMap.put(String.valueOf(viewHolder.userId), enterexit);
                } else {

                    enterexit.putInt("enter", 0);
                    hashMap.put(String.valueOf(viewHolder.userId), enterexit);
                }

            }
        });

        viewHolder.onExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                GeoFenceActivity.hasUnsavedChanges = true;

                // Same as the enter switch, but only the "exit" key is written; a new Bundle
                // starts with "enter" on.
                enterexit = hashMap.get(String.valueOf(viewHolder.userId));
                if (enterexit == null) {
                    enterexit = new Bundle();
                    enterexit.putInt("enter", 1);
                }

                // Checked stores 1 and unchecked stores 0, leaving the member's "enter" flag as it
                // was.
                if (isChecked) {
                    enterexit.putInt("exit", 1);
                    hashMap.put(String.valueOf(viewHolder.userId), enterexit);
                } else {
                    enterexit.putInt("exit", 0);
                    hashMap.put(String.valueOf(viewHolder.userId), enterexit);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }


    @Override
    public void onClick(View view) {


    }


    /**
     * Holds one row's views and the web id of the member currently bound to it.
     */
    public static class MemberListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Rewritten on each bind and read by the switch listeners when they look up the map.
         */
        public int userId;
        protected TextView mem_name;
        protected CircularImageView mem_pic;
        protected SwitchCompat onEnter, onExit;

        public MemberListViewHolder(View v) {
            super(v);
            mem_name = (TextView) v.findViewById(R.id.tv_geo_mem_name);
            mem_pic = (CircularImageView) v.findViewById(R.id.civ_mem_pic);
            onEnter = (SwitchCompat) v.findViewById(R.id.swt_on_enter);
            onExit = (SwitchCompat) v.findViewById(R.id.swt_on_exit);
        }
    }
}
