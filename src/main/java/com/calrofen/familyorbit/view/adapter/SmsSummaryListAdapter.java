/*
 * Fills a ListView with SMS summary rows, one per SMS entry in the list. getView inflates
 * sms_summary_list only when no recycled row is offered, and keeps that row's child views in a
 * ViewHolder stored as the view's tag. A recycled row gets its holder back from the tag and is
 * filled again for the new position. Each row shows a direction label, the contact name and
 * number, and a formatted timestamp. For a named contact it also shows a profile image, found
 * through a file name from DataProvider or a key built from the name.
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
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.SMS;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.util.List;

public class SmsSummaryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater = null;
    private List<SMS> list;
    private DataProvider dataProvider;
    /**
     * Holds a row's child views so a recycled row can be filled again without another
     * findViewById; each inflated row carries one holder in its tag.
     */
    public class ViewHolder {
        protected  TextView name;
        protected  TextView direction;
        protected  TextView number;
        protected CircularImageView pic;
        protected TextView time;
    }

    public SmsSummaryListAdapter(Context context, List<SMS> list){
        this.context=context;
        this.list = list;
        Logs.e(LogDetails.TAG,list.size()+"----------list.size()");
         // The database provider is fetched once here, and getView uses it to look up a stored
         // picture file name by contact number.
         dataProvider=AppController.getInstance().getDbProvider();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the SMS itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;
        final SMS sms;

        sms = list.get(position);
        if(sms != null) {
            vi = convertView;
            if (vi == null) {
                vi = mLayoutInflater.inflate(R.layout.sms_summary_list, null);
               ViewHolder holder = new ViewHolder();

                holder.time = (TextView) vi.findViewById(R.id.time);
                holder.name = (TextView) vi.findViewById(R.id.name);
                holder.number = (TextView) vi.findViewById(R.id.number);
                holder.direction = (TextView) vi.findViewById(R.id.direction);
                holder.pic = (CircularImageView) vi.findViewById(R.id.pic);
                // Border colour and a width of 2 are set when the row is created; the recycled
                // branch sets them again.
                holder.pic.setBorderColor(context.getResources().getColor(R.color.themecolor));
                holder.pic.setBorderWidth(2);

                // Direction 1 is labelled outgoing and 2 incoming; any other value leaves the
                // label as the layout defines it.
                if(sms.getDirection()==1){
                    holder.direction.setText(context.getString(R.string.outgoing));//Outgoing
                }
                else if(sms.getDirection()==2) {
                    holder.direction.setText(context.getString(R.string.incoming));//Incoming
                }
                holder.name.setText(sms.getContactName());
                holder.number.setText(sms.getContactNumber());
                holder.time.setText(Helper.formatTimeStamp(sms.getTimeStamp()));

                // A picture is set only when the name is present and differs from the no_name
                // string.
                if(sms.getContactName()!=null && !sms.getContactName().equals(context.getString(R.string.no_name))){

                    // A stored file name longer than one character is used as it is, with empty
                    // first and last names passed along.
                    String fileName = dataProvider.getContactFileName(sms.getContactNumber());
                    // The name is split on single spaces, and only the first two words are used as
                    // first and last name.
                    String[] words=sms.getContactName().split(" ");
                    String firstName="";
                    String lastName="";
                    //finding first and last name..
                    if(fileName == null || fileName.length() <= 1 ){
                        if (words.length>1) {
                            firstName = words[0];
                            lastName = words[1];
                        }else  if (words.length==1) {
                            firstName = words[0];
                            lastName = "";
                        }
                        // The key joins the name without spaces to the first and last words: for
                        // "Ann Lee" it is "AnnLee" + "Ann" + "Lee" = "AnnLeeAnnLee".
                        fileName = sms.getContactName().replace(" ","") + firstName + lastName;
                    }

                 holder.pic.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName,firstName, lastName));
                }

                // The holder is stored only after the row is filled, and the recycled branch
                // depends on finding it in the tag.
                vi.setTag(holder);
            } else {
                // Every view is written again here because a recycled row still shows the values
                // of the position it last held.
                ViewHolder holder = (ViewHolder) vi.getTag();
                if(sms.getDirection()==1){
                    holder.direction.setText(context.getString(R.string.outgoing));
                }
                else if(sms.getDirection()==2){
                    holder.direction.setText(context.getString(R.string.incoming));
                }
                else {
                    // Other directions show no label, as on a fresh row.
                    holder.direction.setText("");
                }
                holder.name.setText(sms.getContactName());
                holder.number.setText(sms.getContactNumber());
                holder.time.setText(Helper.formatTimeStamp(sms.getTimeStamp()));

                holder.pic.setBorderColor(context.getResources().getColor(R.color.themecolor));
                holder.pic.setBorderWidth(2);

                if(sms.getContactName()!=null && !sms.getContactName().equals(context.getString(R.string.no_name))) {

                    String fileName = dataProvider.getContactFileName(sms.getContactNumber());
                    String[] words = sms.getContactName().split(" ");
                    String firstName = "";
                    String lastName = "";

                    if (fileName == null || fileName.length() <= 1) {

                        //finding first and last name..
                        if (words.length > 1) {
                            firstName = words[0];
                            lastName = words[1];
                        } else if (words.length == 1) {
                            firstName = words[0];
                            lastName = "";
                        }
                        fileName = sms.getContactName().replace(" ", "") + firstName + lastName;
                    }

                    holder.pic.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, firstName, lastName));

                } else {
                    // A fresh row shows no picture for a contact without a name.
                    holder.pic.setImageDrawable(null);
                }
            }
            // Both fresh and recycled rows are given a white background.
            vi.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

        }
        return  vi;
    }

}
