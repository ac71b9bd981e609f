/*
 * Lists geofences in a ListView, with each row showing the fence name and who is inside it.
 * getView takes the ViewHolder from a recycled row's tag or inflates a new row and caches its
 * three TextViews there, then rebinds all three views every time, so a recycled row keeps no text
 * from its previous position. The string of users currently inside is shown only up to its last
 * comma.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.model.GeoFenceUser;

import java.util.List;

/**
 * Adpter for Geofence Listview
 */
public class GeoFenceAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Read directly by getCount, getItem and getView on every call, so these always reflect the
     * list's current contents.
     */
    public List<GeoFenceUser> geofenceList;

    //Costructor
    public GeoFenceAdapter(Context context1, List<GeoFenceUser> list) {

        this.context = context1;
        geofenceList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    //Funtion to get number of items in Listview
    @Override
    public int getCount() {
        return geofenceList.size();
    }

    //Fuction to get items in Listview
    @Override
    public Object getItem(int i) {
        return geofenceList.get(i);
    }

    //Fuction to ge the id of the item selected
    @Override
    public long getItemId(int i) {
        return i;
    }

    //Funtion to set views to Listview
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {

            view = inflater.inflate(R.layout.list_item_geofencelist, null);
            holder = new ViewHolder();
            holder.textViewGeofenceName = (TextView) view.findViewById(R.id.tv_geofence_name);
            holder.textViewGeofenceWhohere = (TextView) view.findViewById(R.id.tv_whoishere);
            holder.textViewGeofenceUsers = (TextView) view.findViewById(R.id.tv_users_geofencelist);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binding happens outside the if, so both new and recycled rows get the data for position
        // i.
        GeoFenceUser geoFenceUser = geofenceList.get(i);

        String geofencename = geoFenceUser.getGeoFenceName();
        // This value must be non-null, because length() is called on it next.
        String userswhohere = geoFenceUser.getUsersNowInGeoFence();
        holder.textViewGeofenceName.setText(geofencename);
        // When the string is non-empty, the who_here label is shown with the text before the last
        // comma; for example, "Ann,Bob," shows "Ann,Bob".
        if (userswhohere.length() > 0) {
            holder.textViewGeofenceWhohere.setText(context.getString(R.string.who_here));
            String buf = userswhohere.substring(0, userswhohere.lastIndexOf(","));
            holder.textViewGeofenceUsers.setText(buf);
        } else {
            // Clearing the users text keeps a recycled row from showing names from its previous
            // position.
            holder.textViewGeofenceWhohere.setText(context.getString(R.string.nobody_here));
            holder.textViewGeofenceUsers.setText("");
        }

        return view;
    }

    public class ViewHolder {

        public TextView textViewGeofenceName;
        public TextView textViewGeofenceWhohere;
        public TextView textViewGeofenceUsers;

    }

}
