/*
 * Defines RecyclerView holders for feed cards. A base CardViewHolder records the card's view type
 * and an optional MapView. Each static subclass looks up the child views of one card layout by id
 * in its constructor. The check-in, panic, speed, pick-up and geofence holders find R.id.mapview
 * and call onCreate(null) then onResume() on it at once, so their layouts must contain that id.
 * The photo, monitor, header and welcome holders never set the map, so mapView stays null for
 * them.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.view.widget.CirclePageIndicator;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.PageIndicator;
import com.google.android.gms.maps.MapView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by the map-bearing subclasses and null for the others, so code using it must check
     * the holder kind first. It is package-private, so the adapters in this package can reach it.
     */
    MapView mapView=null;
    /**
     * The view type passed in at creation. It is protected, so subclasses and code in the same
     * package can read it to tell card kinds apart.
     */
    protected int type;

    public CardViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    public CardViewHolder(View itemView, int type, Context context) {
        super(itemView);
        this.type = type;
    }

    /**
     * ViewHolder for PhotoShareCard
     */
    public static class PhotoShareCardHolder extends CardViewHolder {
        /**
         * Photo card: profile picture, name, title, time, location and the shared photo image,
         * each found by id in the constructor.
         */
        public CircularImageView civProfilPic = null;
        public ImageView imageViewPhoto = null, imageViewDelete = null;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvLocation = null;

        public PhotoShareCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.im_photo);
        }
    }

    /**
     * ViewHolder for CheckInCardView
     */
    public static class CheckInCardHolder extends CardViewHolder {
        public CircularImageView civProfilPic = null;
        public ImageView  imageViewMap = null;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvMsg = null;
        /**
         * tvSendMessage is bound to R.id.im_delete and tv_delete to R.id.im_dlt. The panic, speed,
         * pick-up and geofence holders use the same pairing.
         */
        public TextView tvSendMessage,tv_delete;

        public CheckInCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvSendMessage=(TextView)itemView.findViewById(R.id.im_delete);
            tv_delete=(TextView) itemView.findViewById(R.id.im_dlt);
            mapView = (MapView) itemView.findViewById(R.id.mapview);
            // MapView needs onCreate before onResume; passing a null Bundle means no saved map
            // state is restored.
            mapView.onCreate(null);
            mapView.onResume();
        }
    }

    /**
     * ViewHolder for PanicCardView
     */
    public static class PanicCardHolder extends CardViewHolder {
        /**
         * Same views, ids and map start-up as the check-in holder.
         */
        public CircularImageView civProfilPic = null;
        public ImageView  imageViewMap = null;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvMsg = null;
        public TextView tvSendMessage,tv_delete;

        public PanicCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvSendMessage=(TextView)itemView.findViewById(R.id.im_delete);
            tv_delete=(TextView) itemView.findViewById(R.id.im_dlt);
            mapView = (MapView) itemView.findViewById(R.id.mapview);
            mapView.onCreate(null);
            mapView.onResume();
        }
    }

    /**
     * ViewHolder for SpeedCardView
     */
    public static class SpeedCardHolder extends CardViewHolder {
        /**
         * Adds speed and distance text to the check-in set of views but has no message text.
         */
        public CircularImageView civProfilPic = null;
        public ImageView  imageViewMap = null;
        public TextView tvSendMessage = null;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvSpeed = null,tvDistance=null;
        public TextView tv_delete;

        public SpeedCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvSpeed = (TextView) itemView.findViewById(R.id.tv_speed);
            tvDistance=(TextView)itemView.findViewById(R.id.tv_distance);
            tvSendMessage=(TextView)itemView.findViewById(R.id.im_delete);
            tv_delete=(TextView) itemView.findViewById(R.id.im_dlt);
            mapView = (MapView) itemView.findViewById(R.id.mapview);
            mapView.onCreate(null);
            mapView.onResume();
        }
    }

    /**
     * ViewHolder for PickupCardView
     */
    public static class PickUpHolder extends CardViewHolder {
        /**
         * Same fields, ids and map start-up as the check-in holder.
         */
        public CircularImageView civProfilPic = null;
        public ImageView  imageViewMap = null;
        public TextView tvSendMessage = null;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvMsg = null;
        public TextView tv_delete;

        public PickUpHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvSendMessage=(TextView)itemView.findViewById(R.id.im_delete);
            tv_delete=(TextView) itemView.findViewById(R.id.im_dlt);
            mapView = (MapView) itemView.findViewById(R.id.mapview);
            mapView.onCreate(null);
            mapView.onResume();
        }
    }

    /**
     * ViewHolder for GeofenceCardView
     */
    public static class GeoFenceCardHolder extends CardViewHolder {
        /**
         * Combines the message text with speed and distance, plus the map and the two action
         * texts.
         */
        public CircularImageView civProfilPic = null;
        public TextView  tvSendMessage = null,tv_delete;
        public TextView tvName = null, tvTitle = null, tvTime = null, tvDistance = null, tvSpeed = null, tvMessage = null;

        public GeoFenceCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_msg);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvSpeed = (TextView) itemView.findViewById(R.id.tv_speed);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvSendMessage=(TextView)itemView.findViewById(R.id.im_delete);
            tv_delete=(TextView) itemView.findViewById(R.id.im_dlt);
            mapView = (MapView) itemView.findViewById(R.id.mapview);
            mapView.onCreate(null);
            mapView.onResume();
        }
    }

    /**
     * ViewHolder for MonitorCardView
     */
    public static class MonitorCardHolder extends CardViewHolder {
        /**
         * Has no map. Instead it holds a ViewPager with a page indicator.
         */
        public CircularImageView civProfilPic = null;
        public ViewPager viewPager = null;
        public PageIndicator mIndicator = null;
        public TextView tvName = null, tvTitle = null, tvTime = null;
        public ImageView imageViewDelete = null;

        public MonitorCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.im_userPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
            // The cast requires a CirclePageIndicator at this id, while the field only exposes it
            // as a PageIndicator.
            mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * ViewHolder for HeaderCardView
     */
    public static class HeaderCardHolder extends CardViewHolder {
        /**
         * Top card with the user's picture, check-in and take-photo texts and a message box. Its
         * picture id is civ_profile_pic rather than the im_userPhoto used by the other cards.
         */
        public CircularImageView civProfilPic = null;
        public TextView textViewCheckIn = null;
        public TextView textViewTakePhoto = null;
        public EditText editTextMessage = null;


        public HeaderCardHolder(View itemView, int type) {
            super(itemView, type);
            civProfilPic = (CircularImageView) itemView.findViewById(R.id.civ_profile_pic);
            textViewCheckIn = (TextView) itemView.findViewById(R.id.txt_check_In);
            textViewTakePhoto = (TextView) itemView.findViewById(R.id.txt_take_photo);
            editTextMessage = (EditText) itemView.findViewById(R.id.et_msg);
        }
    }

    /**
     * ViewHolder for WelcomeCardView
     */
    public static class WelcomeCardHolder extends CardViewHolder {
        /**
         * Holds only three text views; it has no profile picture and no map.
         */
        public TextView textViewInvite = null;
        public TextView textViewWhereThey = null;
        public TextView textViewMessage = null;

        public WelcomeCardHolder(View itemView, int type) {
            super(itemView, type);
            textViewInvite = (TextView) itemView.findViewById(R.id.txt_welcome_invite);
            textViewWhereThey = (TextView) itemView.findViewById(R.id.txt_whereAreThey);
            textViewMessage = (TextView) itemView.findViewById(R.id.txt_member_msg);
        }
    }


}
