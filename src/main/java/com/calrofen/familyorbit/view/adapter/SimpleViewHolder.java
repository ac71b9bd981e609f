/*
 * Groups the RecyclerView holders of several list screens, each nested type looking up its row's
 * child views once, in its constructor, and exposing them as public fields for an adapter to fill.
 * All extend SimpleViewHolder, so they share one base type across rows. findViewById searches only
 * within the given item view, so each holder needs its row layout to contain the ids it looks up;
 * a missing id leaves that field null.
 */
package com.calrofen.familyorbit.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.view.widget.CircularImageView;

/**
 * Base holder with nested holders caching the child views of the various list rows
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder  {

    /**
     * Only wraps the item view; each nested holder does its own lookups after this call.
     */
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Header row with a single label.
     */
    public static class listHeader extends SimpleViewHolder {
        public TextView t;

        public listHeader(View itemView) {
            super(itemView);
            t = (TextView) itemView.findViewById(R.id.tv_list_header);
        }
    }

    /**
     * Footer row exposing its invite button.
     */
    public static class listFooter extends SimpleViewHolder {
        public Button invite;

        public listFooter(View itemView) {
            super(itemView);
            invite = (Button) itemView.findViewById(R.id.btn_invite_member);
        }
    }

    /**
     * Contact row: name, number and email text plus a circular photo.
     */
    public static class memberContact extends SimpleViewHolder {
        public TextView contactmemberName, contactmemberNumber, contactmemberEmail;
        public CircularImageView contactmemberPic;

        public memberContact(View itemView) {
            super(itemView);
            contactmemberName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            contactmemberNumber = (TextView) itemView.findViewById(R.id.tv_contact_number);
            contactmemberEmail = (TextView) itemView.findViewById(R.id.tv_contact_email);
            contactmemberPic = (CircularImageView) itemView.findViewById(R.id.civ_contact_pic);
        }
    }

    /**
     * Event row, using the plain ids time, title, description and location.
     */
    public static class EventList extends SimpleViewHolder {
        public TextView tv_time, tv_title, tv_description, tv_location;

        public EventList(View itemView) {
            super(itemView);
            this.tv_time = (TextView) itemView.findViewById(R.id.time);
            this.tv_title = (TextView) itemView.findViewById(R.id.title);
            this.tv_description = (TextView) itemView.findViewById(R.id.description);
            this.tv_location = (TextView) itemView.findViewById(R.id.location);
        }
    }

    /**
     * Shares the time and location ids with EventList; that works because each lookup resolves
     * within its own item view.
     */
    public static class WiFiHistoryList extends SimpleViewHolder {
        public TextView tv_time, tv_name, tv_ip, tv_location;

        public WiFiHistoryList(View itemView) {
            super(itemView);
            this.tv_time = (TextView) itemView.findViewById(R.id.time);
            this.tv_name = (TextView) itemView.findViewById(R.id.name);
            this.tv_ip = (TextView) itemView.findViewById(R.id.ip);
            this.tv_location = (TextView) itemView.findViewById(R.id.location);
        }
    }

    /**
     * Member row: name and circular profile picture.
     */
    public static class memberList extends SimpleViewHolder {
        public TextView memberName, memberEmail;
        public CircularImageView imProfilPic;

        public memberList(View itemView) {
            super(itemView);
            memberName = (TextView) itemView.findViewById(R.id.tv_member_name);
            imProfilPic = (CircularImageView) itemView.findViewById(R.id.im_member_profile_pic);
        }
    }

    /**
     * Message row holding text, time, circular user picture, image, download button with its
     * layout, and a progress bar.
     */
    public static class sendBy extends SimpleViewHolder {
        public TextView msgBy, msgBy1, msgByTime;
        public ImageView msgPic, bystatus, download_btn;
        public CircularImageView byPic;
        public ProgressBar progressBar;
        public RelativeLayout download_layout;

        public sendBy(View itemView) {
            super(itemView);
            this.msgBy = (TextView) itemView.findViewById(R.id.tv_send_by);
            this.msgByTime = (TextView) itemView.findViewById(R.id.msgby_time);
            this.byPic = (CircularImageView) itemView.findViewById(R.id.user_pic);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.msgPic = (ImageView) itemView.findViewById(R.id.tv_send_by_image);
            this.download_btn = (ImageView) itemView.findViewById(R.id.download_btn);
            this.download_layout = (RelativeLayout) itemView.findViewById(R.id.download_layout);
        }
    }

    /**
     * Looks up the same user_pic, progressBar, download_btn and download_layout ids as sendBy, so
     * both layouts share those ids while their text, time and image ids differ.
     */
    public static class sendTo extends SimpleViewHolder {
        public TextView msgTo, msgToTime;
        public CircularImageView toPic;
        public ImageView msgPic, tostatus, download_btn;
        public ProgressBar progressBar;
        public RelativeLayout download_layout;

        public sendTo(View itemView) {
            super(itemView);
            this.msgTo = (TextView) itemView.findViewById(R.id.tv_send_to);
            this.msgToTime = (TextView) itemView.findViewById(R.id.msgto_time);
            this.toPic = (CircularImageView) itemView.findViewById(R.id.user_pic);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.msgPic = (ImageView) itemView.findViewById(R.id.tv_send_to_image);
            this.download_btn = (ImageView) itemView.findViewById(R.id.download_btn);
            this.download_layout = (RelativeLayout) itemView.findViewById(R.id.download_layout);
        }
    }
}
