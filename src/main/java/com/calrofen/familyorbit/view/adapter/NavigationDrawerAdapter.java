package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;

import java.util.List;

/**
 * Rows of the navigation drawer: section headers and entries. Tapping an entry reports its
 * position to the callbacks; the selected entry is highlighted.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    private Context context;
    private List<NavigationItem> mData;
    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    private int mSelectedPosition = -1;

    public NavigationDrawerAdapter(Context context, List<NavigationItem> data) {
        this.context = context;
        mData = data;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.drawer_header_row : R.layout.drawer_row;
        View v = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        NavigationItem item = mData.get(i);
        viewHolder.textView.setText(item.getText());
        if (item.isHeader()) {
            return;
        }
        viewHolder.imageView.setImageDrawable(item.getDrawable());
        viewHolder.itemView.setBackgroundColor(i == mSelectedPosition
                ? ContextCompat.getColor(context, R.color.LightcolorPrimary) : 0);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavigationDrawerCallbacks != null) {
                    mNavigationDrawerCallbacks.onNavigationDrawerItemSelected(i);
                }
            }
        });
    }

    public void selectPosition(int position) {
        int lastPosition = mSelectedPosition;
        mSelectedPosition = position;
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_name);
            imageView = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }
}
