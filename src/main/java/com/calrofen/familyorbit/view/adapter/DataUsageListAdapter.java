/*
 * Backs a ListView with DataUsage records, one row per record showing a date built from its
 * timestamp and the formatted upload and download sizes. getView inflates a new row and caches its
 * three TextViews in a ViewHolder stored as the row's tag when no recycled view is given;
 * otherwise it takes the holder from the recycled view's tag and rebinds it.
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
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.view.fragment.DataFragment;

import java.util.List;

public class DataUsageListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;
    private List<DataUsage> list;
    private Context context;

    public DataUsageListAdapter(Context context, List<DataUsage> mList) {
        this.context = context;
        this.list = mList;
        // mList must be non-null here, because size() is called on it before anything else.
        Logs.e(DataFragment.TAG, mList.size() + "----------list.size()");
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular record.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are built only for non-null entries; a null entry makes getView return null instead
        // of a view.
        if (list.get(i) != null) {
            View itemView = view;
            if (itemView == null) {
                // Inflated with no parent, so the root layout parameters of the row layout are not
                // applied against the ListView.
                itemView = mLayoutInflater.inflate(R.layout.data_usage_list, null);
                holder = new ViewHolder();
                holder.date= (TextView) itemView.findViewById(R.id.tv_date);
                holder.uploaded_data = (TextView) itemView.findViewById(R.id.out);
                holder.downloaded_data = (TextView) itemView.findViewById(R.id.in);
                DataUsage mDataUsage = list.get(i);
                holder.date.setText(Helper.getDateFromTimeStamp(mDataUsage.getTimestamp()));
                holder.uploaded_data.setText(Helper.formatSize(mDataUsage.getUploadedData()));
                holder.downloaded_data.setText(Helper.formatSize(mDataUsage.getDownloadedData()));
                // Storing the holder as the tag lets the else branch get the TextViews back from a
                // recycled view without calling findViewById again.
                itemView.setTag(holder);

            } else {
                // A recycled view comes from this adapter, so its tag is the ViewHolder set in the
                // branch above.
                holder = (ViewHolder) itemView.getTag();
                DataUsage mDataUsage = list.get(i);
                holder.date.setText(Helper.getDateFromTimeStamp(mDataUsage.getTimestamp()));
                holder.uploaded_data.setText(Helper.formatSize(mDataUsage.getUploadedData()));
                holder.downloaded_data.setText(Helper.formatSize(mDataUsage.getDownloadedData()));
            }
            return itemView;
        } else {
            return null;
        }

    }

    /**
     * Caches the three TextViews of one row so that rebinding only calls setText.
     */
    public class ViewHolder {
        protected TextView date;
        protected TextView uploaded_data;
        protected TextView downloaded_data;
    }

}
