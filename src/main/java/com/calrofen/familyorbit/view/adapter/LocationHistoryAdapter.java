package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.model.UserLocation;

import java.util.List;

/**
 * Adapter class for Location History Listview
 */
public class LocationHistoryAdapter extends BaseAdapter {

    Context cntxt;
    List<UserLocation> userLocationList = null;
    LayoutInflater l;

    //Constructor
    public LocationHistoryAdapter(Context c, List<UserLocation> list){
        cntxt=c;
        userLocationList=list;
        l=(LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    //Fuction to get the numbers of items in Listview
    @Override
    public int getCount() {

        return userLocationList.size();
    }

    //Function for getting specific items in Listview
    @Override
    public Object getItem(int position) {

        return userLocationList.get(position);
    }

    //Funtion for getting the id of selected item in Listview
    @Override
    public long getItemId(int i) {

        // The id is the position itself, so it is not stable across changes to the list.
        return i;
    }
    //Function for setting views to listview and bind location data to layout
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is attached only to freshly inflated rows. Any convertView passed back must
        // therefore come from this adapter and carry that tag.
        View v=convertView;

        if(v==null){
            v=l.inflate(R.layout.list_item_locationhistory,null);

            ViewHolder viewHolder=new ViewHolder();
            viewHolder.tvAddress=(TextView) v.findViewById(R.id.tv_address_locationitem);
            viewHolder.tvDateTime=(TextView) v.findViewById(R.id.tv_timedate_locationitem);
            v.setTag(viewHolder);
        }

        // New and recycled rows are bound alike, so both texts are always overwritten for the
        // current position.
        UserLocation userlocation=(UserLocation)getItem(position);
        ViewHolder holder=(ViewHolder )v.getTag();

        holder.tvAddress.setText(userlocation.getGeoAddress());
        holder.tvDateTime.setText(Helper.formatTimeStamp(userlocation.getTimeStamp()));

        return v;
    }

    //Class to hold the item in lisview and get the items separately
    static class ViewHolder{
        TextView tvAddress;
        TextView tvDateTime;
    }
}
