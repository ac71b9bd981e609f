/*
 * Feeds a ListView of settings rows built from labels appended in order, some of them section
 * headers drawn with their own layout. The flag passed at construction picks the screen variant:
 * it selects the item layout, which rows are disabled, which labels may show a tick box, and which
 * icon array gives each row its image. getView matches each row's label against string resources
 * to choose a ticked, empty or no box, reading the caller's isChecked array at the same position.
 * Labels, flags, box states and icon arrays all share one position index, so rows must be added in
 * the order those arrays assume.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

import java.util.ArrayList;
import java.util.TreeSet;

public class SettingAdapter extends BaseAdapter {
    /**
     * Used to inflate row views and to read strings, colours and drawables on every bind.
     */
    Context con;

    /**
     * Read only for the account type, which decides whether the sign-out row is greyed.
     */
    private Preferences prefs;

    /**
     * Caches a row's views and is stored as the row's tag, so a recycled view skips findViewById;
     * image stays null for header rows, which the icon step relies on.
     */
    public class ViewHolder {

        public TextView textView;
        public ImageView image;

    }

    /**
     * Screen variant, fixed at construction; 0 to 4 each pick an icon array below, 1, 2 and 4 also
     * pick the user settings layout and the wider set of tick boxes, and any other value draws no
     * icons and leaves every row enabled.
     */
    private int flag = 0;
    private int[] isChecked;
    private LayoutInflater mInflater;
    /**
     * Icons for flag 1, indexed by list position; each icon array must have an entry for every
     * position of its variant, or binding an item row past its end throws an index error, and here
     * the 0 entries at 0 and 9 match the positions isEnabled turns off.
     */
    private int[] icons = {0, R.drawable.icon_location2, R.drawable.icon_contact2, R.drawable.icon_photo2,
            R.drawable.icon_data2, R.drawable.icon_call_history2, R.drawable.icon_text_message2,
            R.drawable.icon_calendar2, R.drawable.icon_apps2, 0, R.drawable.icon_panic2, R.drawable.icon_change_password2, R.drawable.icon_delete2, R.drawable.icon_logout};
    /**
     * Icons for flag 2 by position, with 0 at positions 0 and 9.
     */
    private int[] memberSettingIcons = {0, R.drawable.icon_location2, R.drawable.icon_contact2, R.drawable.icon_photo2,
            R.drawable.icon_data2, R.drawable.icon_call_history2, R.drawable.icon_text_message2,
            R.drawable.icon_calendar2, R.drawable.icon_apps2, 0, R.drawable.icon_delete2};
    /**
     * Icons for flag 4 by position: 17 entries, with 0 at positions 0, 4 and 14.
     */
    private int[] childmemberSettingIcons = {0, R.drawable.icon_child_dashboard, R.drawable.icon_notification, R.drawable.icon_family_locator,
            0, R.drawable.icon_location2, R.drawable.icon_contact2, R.drawable.icon_photo2,
            R.drawable.icon_data2, R.drawable.icon_call_history2, R.drawable.icon_text_message2,
            R.drawable.icon_calendar2, R.drawable.icon_apps2, R.drawable.icon_website_visited, 0, R.drawable.icon_delete2, R.drawable.icon_logout};
    /**
     * Icons for flag 3: four positions, the first holding 0.
     */
    private int[] iconsForChildAcc = {0, R.drawable.icon_panic2, R.drawable.icon_change_password2, R.drawable.icon_logout};
    /**
     * Icons for flag 0; unlike the other arrays its first position has an icon, and position 5
     * holds 0, the one row isEnabled disables for this flag.
     */
    private int[] members_icons = {R.drawable.icon_location, R.drawable.icon_contacts, R.drawable.icon_photo,
            R.drawable.icon_event, R.drawable.icon_app, 0, R.drawable.icon_phone_activity,
            R.drawable.icon_data_usage, R.drawable.icon_system_info, R.drawable.icon_wifi_history};

    /**
     * Row labels in display order; a label's index here is the position used by sectionHeader,
     * isChecked and the icon arrays.
     */
    private ArrayList<String> mData = new ArrayList<String>();

    /**
     * Positions in mData of header rows; a TreeSet gives getItemViewType a quick membership test.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    /**
     * isChecked, indexed by row position, is kept and not copied: the screen's taps change it, and
     * a row drawn again shows them. A value of 0 draws an empty box and any other value a ticked
     * box.
     */
    public SettingAdapter(Context context, int flag, int[] isChecked) {

        this.con = context;
        this.flag = flag;
        this.isChecked = isChecked;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = AppController.getInstance().getPreferences();
    }

    /**
     * Appends an item row at the next position; its enabled state, box and icon all follow from
     * that position and its label.
     */
    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // The index is taken after appending, so it is the new last position: after three addItem
        // calls a header lands at position 3. Rows are only appended, so recorded positions stay
        // valid.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows ignore taps. Flag 1 turns off positions 0 and 9, flag 0 only 5, flag 2
        // only 0, and every other flag none; these are fixed positions, not the headers recorded
        // in sectionHeader.
        if (flag == 1) {
            return position != 0 && position != 9;
        } else if (flag == 0) {
            return position != 5;
        } else if (flag == 2) {
            return position != 0;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both returned values must stay below getViewTypeCount.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the ListView hands a recycled view only to a row of the same type, so a
        // header layout never reaches an item row.
        return 2;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int rowType = getItemViewType(position);

        // A new view is inflated for the row's type and its holder kept as the tag; a recycled
        // view brings that holder back.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (rowType) {
                case TYPE_ITEM:
                    // Flags 1, 2 and 4 use one item layout and every other flag the other; both
                    // must hold tv_setting_list_text and im_setting_icon, or findViewById leaves
                    // the holder fields null.
                    if (flag == 1 || flag == 2 || flag == 4) {
                        convertView = mInflater.inflate(R.layout.user_setting_listview_layout, null);
                    } else {
                        convertView = mInflater.inflate(R.layout.member_setting_layout, null);
                    }
                    holder.textView = (TextView) convertView.findViewById(R.id.tv_setting_list_text);
                    holder.image = (ImageView) convertView.findViewById(R.id.im_setting_icon);
                    break;

                case TYPE_SEPARATOR:
                    // Only textView is looked up, so holder.image stays null for headers.
                    convertView = mInflater.inflate(R.layout.user_setting_list_header, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv_setting_header);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both box drawables are loaded on each bind and shared by whichever toggle branch runs
        // below.
        Drawable imgUnchecked = con.getResources().getDrawable(R.drawable.box_uncheck);

        Drawable imgChecked = con.getResources().getDrawable(R.drawable.box_check);

        // Item rows start in their layout's colour, as a recycled view may be the greyed sign-out
        // row.
        if (rowType == TYPE_ITEM) {
            holder.textView.setTextColor(con.getResources().getColor(R.color.text_title));
        }

        // Rows are matched by their label; toggle rows get a checkbox drawable
        if (mData.get(position).equals(con.getString(R.string.Child_Dashboard))) {
            // Dashboard, notification and locator rows get a box only in flag 4; in any other
            // variant a box left by a recycled row is cleared.
            if (flag == 4) {
                // isChecked is indexed by the same position as mData, so it must be longer than
                // the position of every row that shows a box.
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.Receive_Notification))) {
            if (flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.Access_locator))) {
            if (flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // From here each toggle row gets a box in flags 1, 2 and 4 and none otherwise. Example:
        // with flag 2, a photos label at position 3 and isChecked[3] = 1, the ticked box is drawn
        // at the label's right end.
        if (mData.get(position).equals(con.getString(R.string.geo_history))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        if (mData.get(position).equals(con.getString(R.string.AddressBook))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.data_usage))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.device_info))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.Photos_Snapped))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.phone_activity))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.call_history))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.text_msg))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.events))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.apps2))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        if (mData.get(position).equals(con.getString(R.string.websites_visited))) {
            if (flag == 1 || flag == 2 || flag == 4) {
                if (isChecked[position] == 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUnchecked, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgChecked, null);
                }
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // Action rows never get a box, which also clears one left by a recycled toggle row.
        if (mData.get(position).equals(con.getString(R.string.PanicSettings))) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (mData.get(position).equals(con.getString(R.string.ChangePassword))) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (mData.get(position).equals(con.getString(R.string.DeleteAccount))) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (mData.get(position).equals(con.getString(R.string.force_signout))) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (mData.get(position).equals(con.getString(R.string.SignOut))) {
            // The account type comes from stored preferences. For any type other than "parent",
            // the label is greyed. Neither shows a box.
            if (prefs.getAccType().equals("parent")) {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                // Only this branch greys the text; item rows are set back to their colour above.
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.textView.setTextColor(Color.parseColor("#b6b6b6"));
            }
        }

        // The icon comes from the flag's array at this position; header rows skip it because their
        // image is null, and flags outside 0 to 4 set no icon.
        if (flag == 0) {
            if (holder.image != null) {
                holder.image.setImageResource(members_icons[position]);
            }
        } else if (flag == 3) {
            if (holder.image != null) {
                holder.image.setImageResource(iconsForChildAcc[position]);
            }
        } else if (flag == 2) {
            if (holder.image != null) {
                holder.image.setImageResource(memberSettingIcons[position]);
            }
        } else if (flag == 1) {
            if (holder.image != null) {
                holder.image.setImageResource(icons[position]);
            }
        } else if (flag == 4) {
            if (holder.image != null) {
                holder.image.setImageResource(childmemberSettingIcons[position]);
            }
        }

        // Text is set last, for header and item rows alike.
        holder.textView.setText(mData.get(position));

        return convertView;
    }

}
