/*
 * Backs a ListView of device contacts, each row showing the first and last name and a circular
 * photo from the system contacts provider. getView reuses recycled rows through a tagged
 * ViewHolder. For every row it then opens the contact's photo stream by contact id and decodes it
 * to a 50x50 thumbnail. When no photo stream exists, it uses a placeholder bitmap decoded once in
 * the constructor.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.model.Contact;
import com.calrofen.familyorbit.view.widget.CircularImageView;

import java.io.InputStream;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    LayoutInflater l;
    List<Contact> contactList = null;
    Bitmap defaultPic = null;
    Context cntxt;

    public ContactAdapter(Context c, List<Contact> result) {
        this.cntxt = c;
        this.contactList = result;
        this.l = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Decoded once here and shared by every row that has no contact photo.
        defaultPic = BitmapFactory.decodeResource(cntxt.getResources(), R.drawable.profile_placeholder);
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = l.inflate(R.layout.contact_layout, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) v.findViewById(R.id.contact_name);
            holder.imPic = (CircularImageView) v.findViewById(R.id.contact_pic);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Contact contact = (Contact) getItem(position);
        // The names are joined with one space; a null part prints as "null".
        holder.tvName.setText(contact.getFirstName() + " " + contact.getLastName());

        // The contact id is held as text. A non-numeric id makes parseLong throw
        // NumberFormatException out of getView.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getContactId()));
        ContentResolver cr = cntxt.getContentResolver();
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        holder.imPic.setBorderWidth(2);
        holder.imPic.setBorderColor(cntxt.getResources().getColor(R.color.themecolor));

        if (input != null) {
            try {
                // extractThumbnail scales and center-crops the decoded photo to 50 by 50 pixels.
                Bitmap pic = ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeStream(input), 50, 50);
                holder.imPic.setImageBitmap(pic);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.imPic.setImageBitmap(defaultPic);
        }

        return v;
    }

    static class ViewHolder {
        TextView tvName;
        CircularImageView imPic;

    }

}
