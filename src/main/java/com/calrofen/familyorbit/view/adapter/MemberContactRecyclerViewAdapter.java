/*
 * Shows contacts in a RecyclerView grouped under single-character headers, where a null list entry
 * is a header and its character comes from sectionhashMap at that position. Contact rows show the
 * full name, the first part of the phone number and email as split by Helper.splitString, and a
 * picture from ProfilePictureManager or a placeholder drawable. Only contact rows get this adapter
 * as their click listener; onClick reads the Contact from the row's tag, which binding sets, and
 * passes it to the listener given through setOnItemClickListener.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.model.Contact;

import java.util.HashMap;
import java.util.List;

public class MemberContactRecyclerViewAdapter extends RecyclerView.Adapter<SimpleViewHolder> implements View.OnClickListener {
    private LayoutInflater mLayoutInflater;
    private Context context;
    List<Contact> list;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Maps a list position to its header character. Every null position needs a key here, because
     * the Character looked up is unboxed into a char, and a missing key throws a
     * NullPointerException.
     */
    private HashMap<Integer, Character> sectionhashMap;

    public MemberContactRecyclerViewAdapter(Context context1, List<Contact> list, HashMap<Integer, Character> sectionHashMap) {
        mLayoutInflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context1;
        this.list = list;
        this.sectionhashMap = sectionHashMap;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder view = null;
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_header, parent, false);
                view = new SimpleViewHolder.listHeader(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.member_contacts_layout_item, parent, false);
                view = new SimpleViewHolder.memberContact(itemView);
                // The listener is attached once when the view is created; the Contact it reports
                // comes from the tag, which each bind replaces.
                itemView.setOnClickListener(this);
                break;
        }
        return view;
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final int TYPE = getItemViewType(position);
        switch (TYPE) {
            case 0:
                SimpleViewHolder.listHeader alphabet = (SimpleViewHolder.listHeader) holder;
                char ch = sectionhashMap.get(position);
                holder.itemView.setTag(ch);
                // Concatenating with "" turns the char into a String so it can be passed to
                // setText.
                alphabet.t.setText("" + ch);
                alphabet.t.setEnabled(false);
                alphabet.t.setBackgroundColor(context.getResources().getColor(R.color.colorBlueButton));
                alphabet.t.setTextColor(context.getResources().getColor(R.color.colorWhite));
                break;

            case 1:
                SimpleViewHolder.memberContact membercontact = (SimpleViewHolder.memberContact) holder;
                Contact contact = list.get(position);
                String uid = contact.getUserId() + "";
                holder.itemView.setTag(contact);
                membercontact.contactmemberName.setText(contact.getFirstName() + " " + contact.getLastName());
                if (!contact.getPhoneNumber().equals("") || !contact.getPhoneNumber().equals(" ")) {
                    membercontact.contactmemberNumber.setVisibility(View.VISIBLE);
                    // Only the first element returned by splitString is shown, so a contact with
                    // several numbers shows one.
                    membercontact.contactmemberNumber.setText(Helper.splitString(contact.getPhoneNumber())[0]);
                }
                // This check runs after the one above, so a blank number, "" or " ", always ends
                // up hidden.
                if (contact.getPhoneNumber().equals("") || contact.getPhoneNumber().equals(" ")) {
                    membercontact.contactmemberNumber.setVisibility(View.GONE);
                }
                // Any exception while showing the email hides the view and sets the contact's
                // email to "" on the model itself, so the check below and later binds see an empty
                // email.
                try {
                    {
                        membercontact.contactmemberEmail.setVisibility(View.VISIBLE);
                        membercontact.contactmemberEmail.setText(Helper.splitString(contact.getEmailId())[0]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    membercontact.contactmemberEmail.setText("");
                    membercontact.contactmemberEmail.setVisibility(View.GONE);
                    contact.setEmailId("");
                }
                if (contact.getEmailId().equals("") || contact.getEmailId().equals(" ")) {
                    membercontact.contactmemberEmail.setVisibility(View.GONE);
                }

                Bitmap b = null;
                String fileName = contact.getFileName();
                Logs.e("filename::", fileName);

                // A file name that is null or at most one character is replaced by the first phone
                // part with spaces removed, followed by the first and last names; for example,
                // "555 123", "Ann" and "Lee" give "555123AnnLee".
                if (contact.getFileName() == null || contact.getFileName().length() <= 1) {
                    String[] phoneNUmber = Helper.splitString(contact.getPhoneNumber());
                    fileName = phoneNUmber[0].replace(" ", "") + contact.getFirstName() + contact.getLastName();
                }

                // These branches test the contact's own file name, not the local variable: a
                // non-null name goes to ProfilePictureManager, a null name with a non-empty first
                // name uses the built name, and anything else shows the placeholder drawable.
                if (contact.getFileName() != null) {
                    b = ProfilePictureManager.getContactProfileImage(fileName, contact.getFirstName(), contact.getLastName());
                } else if (contact.getFirstName() != null && contact.getFirstName().length() > 0) {
                    b = ProfilePictureManager.getContactProfileImage(fileName, contact.getFirstName(), contact.getLastName());
                    Logs.e("file", "fileName===============" + fileName + contact.getFirstName());
                } else {
                    b = BitmapFactory.decodeResource(AppController.getInstance().getApplicationContext().getResources(), R.drawable.profile_placeholder);
                }

                membercontact.contactmemberPic.setImageBitmap(b);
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
        return list.size();
    }


    @Override
    public void onClick(View view) {
        // The tag is a Contact, because only rows inflated for type 1 have this listener, and
        // binding tags them with their Contact.
        if (itemClickListener != null) {
            Contact contact= (Contact) view.getTag();
            itemClickListener.onItemClick(view, contact);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being reported.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
