/*
 * Shows calendar events in a RecyclerView split into sections, where each null entry in the list
 * stands for a header whose text comes from sectionhashMap at the same position. getItemViewType
 * picks type 0 for headers and 1 for events, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. The list and the map come from the caller and must agree: every null
 * position needs a key in the map.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.model.CalendarEvents;

import java.util.HashMap;
import java.util.List;

public class EventLogsAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<CalendarEvents> list;
    /**
     * Maps a list position to the raw time string shown in that header; it is looked up only for
     * positions that hold null.
     */
    private HashMap<Integer, String> sectionhashMap;

    public EventLogsAdapter(Context context1, List<CalendarEvents> list, HashMap<Integer, String> sectionHashMap) {
        mLayoutInflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context1;
        this.list = list;
        this.sectionhashMap = sectionHashMap;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than 0 or 1 would leave this null, but getItemViewType only returns
        // those two values.
        SimpleViewHolder view = null;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_header, parent, false);
                view = new SimpleViewHolder.listHeader(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.event_list_item, parent, false);
                view = new SimpleViewHolder.EventList(itemView);
                break;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        CalendarEvents calendarEvents;
        String time;
        final int TYPE = getItemViewType(position);
        switch (TYPE) {
            case 0:
                SimpleViewHolder.listHeader header_time = (SimpleViewHolder.listHeader) holder;
                time = sectionhashMap.get(position);
                // The raw time string goes on the tag, while the row shows the form produced by
                // formatTimeForWifiLogs.
                holder.itemView.setTag(time);
                header_time.t.setText(Helper.formatTimeForWifiLogs(time));
                // The header is disabled and drawn in fixed colours so that it stands apart from
                // the event rows.
                header_time.t.setEnabled(false);
                header_time.t.setBackgroundColor(context.getResources().getColor(R.color.colorBlueButton));
                header_time.t.setTextColor(context.getResources().getColor(R.color.colorWhite));
                break;

            case 1:
                SimpleViewHolder.EventList eventList = (SimpleViewHolder.EventList) holder;
                calendarEvents = list.get(position);
                holder.itemView.setTag(calendarEvents);
                // A getIsFullDay of 0 means a timed event, which shows its start-to-end range; any
                // other value shows the full_day string.
                if (calendarEvents.getIsFullDay() == 0) {
                    eventList.tv_time.setText(Helper.formatTimeForEvents(calendarEvents.getStartTime(),
                            calendarEvents.getEndTime()));
                } else {
                    eventList.tv_time.setText(context.getString(R.string.full_day));
                }
                // Each field is prefixed with its label from the resources; for example, a Title
                // string of "Title" and a title of "Meeting" give "Title: Meeting".
                eventList.tv_title.setText(context.getString(R.string.Title) + ":" + " " + calendarEvents.getTitle());
                eventList.tv_description.setText(context.getString(R.string.description) + ":" +
                        " " + calendarEvents.getDescription());
                eventList.tv_location.setText(context.getString(R.string.Location) + ":" + " " +
                        calendarEvents.getLocation());
                break;
        }
    }

    // Null entries in the list mark section headers
    @Override
    public int getItemViewType(int position) {
        return (list.get(position) == null ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        // The count includes the headers, because they are null items in the same list.
        return list.size();
    }
}
