/*
 * Binds a list of Application records to RecyclerView rows inflated from app_list_item. Each row
 * shows the name, version, size and install time, and either the package's real icon or a letter
 * badge. Each bind checks once whether the package is present on the device. That flag picks the
 * icon and also decides what both the row tap and the download button do: start the app, or open a
 * market: details page for its package id. The adapter keeps the caller's list reference rather
 * than a copy, and reads it by position in onBindViewHolder and by size in getItemCount.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.model.Application;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ListViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Read by position when binding and sized by getItemCount; the caller must notify the adapter
     * after changing it so rows are rebound.
     */
    private List<Application> list;


    public ApplicationListAdapter(Context c, List<Application> list) {
        this.context = c;
        mLayoutInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params, while RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        ListViewHolder viewHolder = new ListViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        final Application application = list.get(position);
        // Computed once per bind and captured by both click listeners below. A package installed
        // or removed later is only seen after the row is bound again.
        final boolean installed = Helper.appInstalledOrNot(context, application.getPackageName());
        // The first character of the app name is used as a letter badge when no real icon can be
        // shown; an empty name gives an empty badge.
        String applicationName = application.getAppName().isEmpty() ? "" : application.getAppName().substring(0, 1);
        if (application != null) {

            holder.appName.setText(application.getAppName());
            holder.appVersion.setText(context.getString(R.string.version) + " " + application.getAppVersion());

            try {
                // Size is held as text. When it parses as a long, for example "2048",
                // Helper.formatSize formats it. Otherwise the catch shows the raw text after the
                // same label.
                holder.size.setText(context.getString(R.string.size) + " " + Helper.formatSize(Long.parseLong(application.getSize())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.size.setText(context.getString(R.string.size) + " " + application.getSize());
            }

            holder.time.setText(Helper.formatTimeStamp(application.getInstallationDate()));

            try {
                if (installed) {
                    holder.appTAg.setVisibility(View.GONE);
                    // Installed packages show their own icon and hide the badge. If the lookup
                    // throws NameNotFoundException, the catch falls back to the same circle and
                    // badge as the not-installed branch.
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
                    Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
                    if (icon != null) {
                        holder.imageView.setImageDrawable(icon);
                    }
                } else {
                    // Not installed: a plain circle background with the uppercase first letter on
                    // top, so a name of "maps" shows "M".
                    holder.imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.circle_background));
                    holder.appTAg.setVisibility(View.VISIBLE);
                    holder.appTAg.setText(applicationName.toUpperCase());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.imageView.setImageDrawable( context.getResources().getDrawable(R.drawable.circle_background));
                holder.appTAg.setVisibility(View.VISIBLE);
                holder.appTAg.setText(applicationName.toUpperCase());
            }

            // If installed, a tap starts the package's launch intent; otherwise it sends an
            // ACTION_VIEW intent with a market: details URI built from the package name. Any
            // exception thrown while starting the activity, such as ActivityNotFoundException when
            // nothing handles the URI, is logged and ends in a short "error" toast.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent LaunchIntent;
                    try {
                        if (installed) {
                            LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
                            context.startActivity(LaunchIntent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + application.getPackageName()));
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same behaviour as the row tap above, so the two listeners must be changed together.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent LaunchIntent;
                    try {
                        if (installed) {
                            LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
                            context.startActivity(LaunchIntent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + application.getPackageName()));
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches each child view of a row, found once by id, so binding does not search the view tree
     * again.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        protected TextView appName;
        protected TextView appVersion;
        protected TextView size;
        protected TextView time;
        protected TextView appTAg;
        ImageView download;
        CircularImageView imageView;
        RelativeLayout relative;


        public ListViewHolder(View v) {
            super(v);
            appName = (TextView) v.findViewById(R.id.app_name);
            appVersion = (TextView) v.findViewById(R.id.version);
            size = (TextView) v.findViewById(R.id.size);
            time = (TextView) v.findViewById(R.id.time);
            // The text view that carries the letter badge drawn over the circle background.
            appTAg = (TextView) v.findViewById(R.id.app_icon1);
            download = (ImageView) v.findViewById(R.id.download);
            imageView = (CircularImageView) v.findViewById(R.id.icon_image);
            relative = (RelativeLayout) v.findViewById(R.id.relative);

        }
    }
}
