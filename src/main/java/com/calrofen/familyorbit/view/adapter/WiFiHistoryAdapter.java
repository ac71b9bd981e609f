/*
 * Shows Wi-Fi connection history in a RecyclerView, where null entries in the list stand for
 * section headers and other entries are WiFiLog rows. getItemViewType maps null to type 0 and
 * anything else to type 1. onCreateViewHolder inflates the header or item layout for that type,
 * and onBindViewHolder fills it. Header text comes from sectionhashMap, looked up by adapter
 * position. Rows without a stored address show coordinates first, then fetch an address on a
 * background AsyncTask.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.model.WiFiLog;
import com.calrofen.familyorbit.monitoring.LogDetails;

import java.util.HashMap;
import java.util.List;

public class WiFiHistoryAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<WiFiLog> list;
    /**
     * Keyed by adapter position; each value is the time string for the header at that position, so
     * the keys must match the positions of the null entries.
     */
    private HashMap<Integer, String> sectionhashMap;

    public  WiFiHistoryAdapter(Context context, List<WiFiLog> list, HashMap<Integer, String> sectionhashMap) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.sectionhashMap = sectionhashMap;
        Logs.e(LogDetails.TAG, "list size--->" + list.size());

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder holder = null;
        View view;
        // Types other than 0 and 1 leave the holder null; getItemViewType produces only those two.
        switch (viewType) {
            case 0:
                view = LayoutInflater.
                        from(context).
                        inflate(R.layout.listview_header, parent, false);
                holder = new SimpleViewHolder.listHeader(view);
                break;
            case 1:
                view = LayoutInflater.
                        from(context).
                        inflate(R.layout.wifi_history_list_item, parent, false);
                holder = new SimpleViewHolder.WiFiHistoryList(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                SimpleViewHolder.listHeader header_time = (SimpleViewHolder.listHeader) holder;
                String sectionTime = sectionhashMap.get(position);
                // Header rows are tagged with their section time string, while item rows are
                // tagged with their WiFiLog.
                holder.itemView.setTag(sectionTime);
                header_time.t.setText(Helper.formatTimeForWifiLogs(sectionTime));
                // Header text is disabled and drawn white on the blue button colour.
                header_time.t.setEnabled(false);
                header_time.t.setBackgroundColor(context.getResources().getColor(R.color.colorBlueButton));
                header_time.t.setTextColor(context.getResources().getColor(R.color.colorWhite));
                break;
            case 1:
                final SimpleViewHolder.WiFiHistoryList wiFiHistoryList = (SimpleViewHolder.WiFiHistoryList) holder;
                final WiFiLog wiFiLog = list.get(position);
                // The tag is the WiFiLog object itself; the background task below compares it by
                // identity to tell whether the holder has been bound again.
                holder.itemView.setTag(wiFiLog);
                wiFiHistoryList.tv_time.setText(Helper.formatTimeForEvents(wiFiLog.getTimeStamp()));
                // A Disconnected entry shows only its SSID text; connected entries append the
                // Wi-Fi type in parentheses after the SSID.
                if (wiFiLog.getWifiSsid().equals(context.getString(R.string.Disconnected)))
                    wiFiHistoryList.tv_name.setText(wiFiLog.getWifiSsid());
                else
                    wiFiHistoryList.tv_name.setText(wiFiLog.getWifiSsid() + " (" + wiFiLog.getWifiType() + ")");
                wiFiHistoryList.tv_ip.setText(context.getString(R.string.ip_addr) + " " + wiFiLog.getLocalIp());

                // The lookup runs only when the log holds the literal "No Address". The fetched
                // address is not stored back into the WiFiLog, so each bind of such a row starts a
                // new lookup.
                if (wiFiLog.getGeoAddress().equals("No Address")) {
                    wiFiHistoryList.tv_location.setText(context.getString(R.string.Location) + ": " + wiFiLog.getLatitude() + ", " + wiFiLog.getLongitude());

                    // Resolve the address from the coordinates in the background
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, wiFiLog.getLatitude(), wiFiLog.getLongitude());
                        }

                        @Override
                        protected void onPostExecute(String address) {
                            super.onPostExecute(address);
                            // The result is written to the holder captured when this bind ran,
                            // unless that holder has since been bound to another row.
                            if (wiFiHistoryList.itemView.getTag() == wiFiLog)
                                wiFiHistoryList.tv_location.setText(context.getString(R.string.Location) + ": " + address);
                        }
                    }.execute();
                } else
                    wiFiHistoryList.tv_location.setText(context.getString(R.string.Location) + ": " + wiFiLog.getGeoAddress());
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Null entries become headers of type 0; every other entry is a log row of type 1.
        return  list.get(position)==null ? 0: 1 ;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
