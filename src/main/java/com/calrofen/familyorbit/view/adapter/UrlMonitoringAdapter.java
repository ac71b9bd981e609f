/*
 * Shows visited URL log entries in a ListView, one row per UrlLog, with the title, the URL and a
 * formatted event time. getView inflates url_monitoring_item only when no recycled row is given,
 * and keeps the three text views in a ViewHolder set as the row's tag. It then fills those views
 * for the current position on every call.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.model.UrlLog;

import java.util.List;

public class UrlMonitoringAdapter extends BaseAdapter {

    private List<UrlLog> urlLogList;
    LayoutInflater inflater;
    Context context;

    public UrlMonitoringAdapter(Context context, List<UrlLog> urlLogList)
    {
        this.context=context;
        this.urlLogList= urlLogList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return urlLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logs.e("In UrlMonitoringAdapter"," getview"+position);
        View v=convertView;
        ViewHolder holder;
        if(v==null)
        {
            v=inflater.inflate(R.layout.url_monitoring_item,parent,false);
            holder=new ViewHolder();
            holder.urlTitle=(TextView)v.findViewById(R.id.url_title);
            holder.urlName=(TextView)v.findViewById(R.id.url_name);
            holder.urlDate=(TextView)v.findViewById(R.id.url_date);
            v.setTag(holder);
        }
        else
            holder=(ViewHolder)v.getTag();

        // Filling happens after the holder is obtained, so new and recycled rows get the same
        // values for a position.
        UrlLog urlLog=urlLogList.get(position);
        holder.urlName.setText(urlLog.getUrl());
        holder.urlTitle.setText(urlLog.getTitle());

        holder.urlDate.setText(Helper.formatTimeForEvents(urlLog.getTimeStamp()));

        return v;
    }

    /**
     * Holds the three text views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TextView urlTitle;
        TextView urlName;
        TextView urlDate;
    }
}
