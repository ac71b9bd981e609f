/*
 * Lists family members in a RecyclerView, each with a switch that turns speed alerts on or off for
 * that member. Switch states live in the static hashMap, keyed by the member's web id as a string,
 * with 1 for on and 0 for off. The constructor fills the map from saved preferences and adds 0 for
 * members missing there, or puts 0 for every member when nothing is saved. onBindViewHolder sets
 * each switch from the map, and the switch's listener writes toggles back and sets
 * Speed_Alert_Activity.isChanged. Because the map is static, every instance shares the same state.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.activity.Speed_Alert_Activity;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SpeedRecyclerMemberListAdapter extends RecyclerView.Adapter<SpeedRecyclerMemberListAdapter.SpeedMemberListViewHolder> {
    List<User> mem_list;
    private Context context ;

    /**
     * Static, so its contents outlive any one adapter; the constructor either replaces it with the
     * saved map or adds entries to whatever it already holds.
     */
    public static  HashMap<String,Integer> hashMap = new HashMap<>();
    LayoutInflater inflater;
    private Preferences prefs;
    /**
     * isSettingsFromPreferences records that the map came from preferences; isAlreadySet is raised
     * while a switch is set in code, so its listener ignores that change.
     */
    private boolean isSettingsFromPreferences = false , isAlreadySet = false;
    private File profileImageFile;

    public static class SpeedMemberListViewHolder extends RecyclerView.ViewHolder {
        protected TextView speedAlert_name;
        protected TextView speedMemType;
        protected TextView shortName;
        protected CircularImageView mem_pic_SpeedAlert;
        protected SwitchCompat SpeedAlertOnOff;

        public SpeedMemberListViewHolder(View v) {
            super(v);

            speedAlert_name = (TextView) v.findViewById(R.id.tv_memName);
            speedMemType = (TextView) v.findViewById(R.id.tv_memType);
            shortName = (TextView)  v.findViewById(R.id.tv_memShortName);

            mem_pic_SpeedAlert = (CircularImageView) v.findViewById(R.id.civ_memPic_speedAlert);
            SpeedAlertOnOff = (SwitchCompat) v.findViewById(R.id.swt_speed);

        }
    }

    public SpeedRecyclerMemberListAdapter(Context context, List<User> mem_list) {
        this.mem_list = mem_list;
        this.context = context;
        prefs = AppController.getInstance().getPreferences();
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ( !prefs.getMemberSpeedSetting().isEmpty()) {
            hashMap = prefs.getMemberSpeedSetting();
            for(int j = 0 ; j < mem_list.size() ; j++){
                User user = mem_list.get(j);

                // Members missing from the saved map are added as off, and the merged map is saved
                // back, so a newly listed member starts with alerts off.
                if(!hashMap.containsKey(""+user.getWebId())) {
                    hashMap.put("" + user.getWebId(),0);
                }
            }
            prefs.setMemberSpeedSetting(hashMap);
            isSettingsFromPreferences  = true;
        }
        else{

            // With no saved settings, each listed member is set to 0, overwriting any value the
            // static map already held for that id.
            for (int i = 0; i<mem_list.size(); i++) {
                User user = mem_list.get(i);
                hashMap.put(""+user.getWebId(),0);
            }
        }
    }

    @Override
    public SpeedMemberListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.speed_alert_item_layout, parent, false);
            return new SpeedMemberListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SpeedMemberListViewHolder holder, int position) {
        final User user = mem_list.get(position);

        // Child accounts see the switches but cannot change them.
        if(prefs.getAccType().equals("child")){
            holder.SpeedAlertOnOff.setEnabled(false);
        }
        holder.speedAlert_name.setText(user.getFirstName()+' '+user.getLastName());

        // Switch state is restored from the map: the saved settings, or without them the 0 the
        // constructor put for every listed member, which a toggle here has since changed.
        if(isSettingsFromPreferences || hashMap.containsKey(String.valueOf(user.getWebId()))) {
            Integer is_enabled = hashMap.get((String.valueOf(user.getWebId())));

            if(is_enabled == 1) {
                // setChecked fires the listener still attached from this holder's previous bind,
                // and the flag stops that listener from recording the value set here as a user
                // toggle.
                isAlreadySet = true;
                holder.SpeedAlertOnOff.setChecked(true);
            }
            else{
                isAlreadySet = true;
                holder.SpeedAlertOnOff.setChecked(false);
            }
            // The flag is cleared before the new listener is attached, so later taps by the user
            // are recorded.
            isAlreadySet = false;
        }

        String type;
        // Only a getIsChildAccount value of 1 gives the Child label; any other value gives Adult.
        if(user.getIsChildAccount()==1){
            type=context.getString(R.string.Child);
        }
        else
            type=context.getString(R.string.Adult);
        holder.speedMemType.setText(type);

        // Each bind replaces the listener and captures this row's user, so a toggle updates only
        // that member's entry.
        holder.SpeedAlertOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(!isAlreadySet) {

                    Speed_Alert_Activity.isChanged = true;
                    if(isChecked) {
                        hashMap.put(String.valueOf(user.getWebId()),1);
                    }
                    else{
                        hashMap.put(String.valueOf(user.getWebId()),0);
                    }
                }
            }
        });

        // If building the picture throws NullPointerException, the initials from
        // Helper.getShortName are shown instead.
        try{
            String filedir =AppController.getInstance().getPreferences().getPath();
            profileImageFile=new File(filedir, "profileimg_"+user.getEmailId()+".jpg");
            Bitmap pic= ProfilePictureManager.getUserProfileImage(""+user.getWebId(),user.getFirstName(),user.getLastName(),user.getImagePath());
            holder.mem_pic_SpeedAlert.setImageBitmap(pic);
        }catch (NullPointerException e){
            holder.shortName.setText(Helper.getShortName(user.getFirstName(), user.getLastName()));
        }
    }

    @Override
    public int getItemCount() {
        return mem_list.size();
    }
}
