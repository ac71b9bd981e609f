/*
 * Supplies ListView rows for call entries (Calls), each showing contact name, number, formatted
 * duration and time, a direction icon and a contact picture. getView either inflates
 * call_summary_list and caches its child views in a ViewHolder stored as the view's tag, or reads
 * that tag back from a recycled view. The picture comes from ProfilePictureManager. It is keyed by
 * a file name that DataProvider looks up by number, or by a key built from the name when no stored
 * file name is found. The DataProvider is taken from the AppController singleton when the adapter
 * is built, so that singleton must be available first.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Calls;
import com.calrofen.familyorbit.view.fragment.DataFragment;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.util.List;

public class CallSummaryListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;
    private List<Calls> list;
    private Context context;
    private DataProvider dataProvider;

    public CallSummaryListAdapter(Context c, List<Calls> list) {

        this.context = c;
        this.list = list;
        // The list must not be null, because its size is read here for the log.
        Logs.e(DataFragment.TAG, list.size() + "----------list.size()");
        this.dataProvider = AppController.getInstance().getDbProvider();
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
        // The position doubles as the id, so ids change whenever entries shift.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder viewHolder = null;
        // For a null entry nothing is inflated or bound, and getView returns null.
        if (list.get(i) != null) {
            view = convertView;
            final Calls calls = (Calls) getItem(i);
            Logs.e("CallSummaryListAdapter", "in getView+:" + i);
            // A fresh view is inflated and bound here, while a recycled view is rebound in the
            // else branch. Both branches set the same fields and must be changed together; the
            // else branch also clears the icon and picture that a fresh view starts without.
            if (view == null) {
                // Inflated with a null parent, so the layout's root layout_* attributes are not
                // applied.
                view = mLayoutInflater.inflate(R.layout.call_summary_list, null);
                viewHolder = new ViewHolder();
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.number = (TextView) view.findViewById(R.id.number);
                viewHolder.duration = (TextView) view.findViewById(R.id.direction);
                viewHolder.pic = (CircularImageView) view.findViewById(R.id.pic);
                viewHolder.callType = (ImageView) view.findViewById(R.id.call_type);

                viewHolder.duration.setText(Helper.formatDuration(calls.getDuration()));
                viewHolder.name.setText(calls.getContactName());
                viewHolder.number.setText(calls.getContactNumber());
                viewHolder.time.setText(Helper.formatTimeStamp(calls.getTimeStamp()));
                viewHolder.pic.setBorderWidth(2);
                viewHolder.pic.setBorderColor(context.getResources().getColor(R.color.themecolor));
                // Direction 1 shows the up icon and 2 the down icon. Any other value leaves a
                // freshly inflated icon unset.
                if (calls.getDirection() == 1) {
                    viewHolder.callType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_log_up));
                } else if (calls.getDirection() == 2) {
                    viewHolder.callType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_log_down));
                }

                // Contacts whose name equals the no_name string get no picture.
                if (calls.getContactName() != null && !(calls.getContactName().equals(context.getString(R.string.no_name)))) {
                    String fileName = dataProvider.getContactFileName(calls.getContactNumber());
                    String[] name = calls.getContactName().split(" ");
                    String fName = "";
                    String lName = "";
                    // A stored file name of length 0 or 1 counts as missing.
                    if (fileName == null || fileName.length() <= 1) {
                        if (name.length > 1) {
                            fName = name[0];
                            lName = name[1];
                        } else if (name.length == 1) {
                            fName = name[0];
                            lName = "";

                        }
                        // Example: "Ann Lee Ray" gives "AnnLeeRay" + "Ann" + "Lee" =
                        // "AnnLeeRayAnnLee". A single word such as "Ann" gives "AnnAnn".
                        fileName = calls.getContactName().replace(" ", "") + fName + lName;
                    }
                    // When a stored file name was found, fName and lName stay empty and are passed
                    // as such.
                    viewHolder.pic.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, fName, lName));
                }
                // Stored as the tag so a recycled view can be rebound through the else branch.
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.duration.setText(Helper.formatDuration(calls.getDuration()));
                viewHolder.name.setText(calls.getContactName());
                viewHolder.number.setText(calls.getContactNumber());
                viewHolder.time.setText(Helper.formatTimeStamp(calls.getTimeStamp()));
                viewHolder.pic.setBorderWidth(2);
                viewHolder.pic.setBorderColor(context.getResources().getColor(R.color.themecolor));
                // Other directions clear the icon, as a fresh row shows none.
                if (calls.getDirection() == 1) {
                    viewHolder.callType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_log_up));
                } else if (calls.getDirection() == 2) {
                    viewHolder.callType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_log_down));
                } else {
                    viewHolder.callType.setImageDrawable(null);
                }

                if (calls.getContactName() != null && !(calls.getContactName().equals(context.getString(R.string.no_name)))) {
                    String fileName = dataProvider.getContactFileName(calls.getContactNumber());
                    String[] name = calls.getContactName().split(" ");
                    String fName = "";
                    String lName = "";
                    if (fileName == null || fileName.length() <= 1) {
                        // As for a fresh row, the first two words become first and last name.
                        if (name.length > 1) {
                            fName = name[0];
                            lName = name[1];
                        } else if (name.length == 1) {
                            fName = name[0];
                            lName = "";

                        }
                        fileName = calls.getContactName().replace(" ", "") + fName + lName;
                    }
                    viewHolder.pic.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, fName, lName));
                } else {
                    // A fresh row shows no picture for a contact without a name.
                    viewHolder.pic.setImageDrawable(null);
                }
            }
            // Every bound row, fresh or recycled, gets a white background.
            view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        return view;
    }


    /**
     * Holds a row's child views looked up once on inflation. Being a non-static inner class, each
     * holder also references its adapter.
     */
    public class ViewHolder {
        protected TextView time;
        protected TextView name;
        protected TextView number;
        protected TextView duration;
        protected CircularImageView pic;
        ImageView callType;

    }
}
