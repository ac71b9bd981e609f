/*
 * Binds a chat list to a RecyclerView, where each position is either a date header or a message
 * row. A null entry in the data list marks a header, whose raw timestamp is looked up in
 * sectionHashMap by adapter position. getItemViewType picks the kind of row, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it with text, an attached photo
 * thumbnail, the time and an avatar. Thumbnails come through getBitmapFromCache, which uses the
 * image cache of HomeActivity's static fetcher when it is set and MemberChatActivity's otherwise.
 * It falls back to files on disk, or to a queued server download. Tapping a photo or its download
 * layout opens ImageDetailActivity with the image name, a user id and flag 2.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.cloud.clouduploader.DownloadFileFromServer;
import com.calrofen.familyorbit.cloud.clouduploader.DownloadModel;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.photoshare.ui.ImageDetailActivity;
import com.calrofen.familyorbit.photoshare.util.RecyclingBitmapDrawable;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MessengerRecyclerViewAdapter extends
        RecyclerView.Adapter<SimpleViewHolder> implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<SenderData> data;
    /**
     * Supplies the current user's id and names, which decide which messages count as sent by this
     * user and build the sender avatar.
     */
    Preferences prefs;
    /**
     * When set, supplies the avatar for every incoming row and the "userid" extra for the image
     * viewer; when null, the extra is 0 and incoming avatars are looked up per sender.
     */
    User receipntUser;
    private DataProvider dataProvider;
    private int type;
    /**
     * Maps the adapter positions of header rows to their raw timestamp strings; it is read only
     * when binding view type 0.
     */
    private HashMap<Integer, String> sectionHashMap;

    /**
     * The list and map are held by reference, not copied, so changes the caller makes to them are
     * seen on the next bind.
     */
    public MessengerRecyclerViewAdapter(final Context context,
                                        final List<SenderData> data, User receipntUser, HashMap<Integer, String> sectionHashMap) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
        prefs = AppController.getInstance().getPreferences();
        this.receipntUser = receipntUser;
        dataProvider = AppController.getInstance().getDbProvider();
        this.sectionHashMap = sectionHashMap;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        SimpleViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(
                        R.layout.chat_header_layout, parent, false);
                viewHolder = new SimpleViewHolder.listHeader(view);
                break;

            case 1:
                view = LayoutInflater.from(context).inflate(
                        R.layout.sendby_message_item_layout, parent, false);
                viewHolder = new SimpleViewHolder.sendBy(view);
                break;

            case 2:
                view = LayoutInflater.from(context).inflate(
                        R.layout.sendto_message_item_layout, parent, false);
                viewHolder = new SimpleViewHolder.sendTo(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the cast
        // in each case matches what onCreateViewHolder built for that position.
        final int TYPE = getItemViewType(position);
        switch (TYPE) {
            case 0:
                SimpleViewHolder.listHeader listHeader = (SimpleViewHolder.listHeader) holder;
                String time = sectionHashMap.get(position);
                // The tag keeps the raw timestamp, before it is reformatted for display on the
                // next line.
                holder.itemView.setTag(time);
                time = Helper.formatTimeStampForMsgHeader(time);
                listHeader.t.setText(time);
                listHeader.t.setEnabled(false);
                break;
            case 1:
                SenderData sendBy = null;
                // Integer.parseInt throws if the stored user id is not numeric. The looked-up user
                // must not be null, because its image path is read for the avatar further down
                // without a check.
                User user = AppController.getInstance().getUserManager().getUserDetails(Integer.parseInt(prefs.getuserId()));
                final SimpleViewHolder.sendBy sendBymsg = (SimpleViewHolder.sendBy) holder;
                sendBy = data.get(position);
                final String imageName;
                holder.itemView.setTag(sendBy);
                // Tints the spinner with the primary color on every bind, so recycled holders look
                // the same as fresh ones.
                sendBymsg.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                imageName = sendBy.getImageName();
                final String message = sendBy.getMessage();
                // A name of length 0 or 1 counts as no attachment. For example, "" or "x" takes
                // the text-only branch below.
                if (imageName != null && imageName.length() > 1) {
                    sendBymsg.msgPic.setVisibility(View.VISIBLE);
                    sendBymsg.msgBy.setVisibility(View.VISIBLE);
                    try {
                        // A caption that is null, empty or a single space hides the text view, so
                        // a photo-only row shows no blank bubble.
                        if (message == null || message.equals(" ") || message.equals("")) {
                            sendBymsg.msgBy.setVisibility(View.GONE);
                        } else {
                            sendBymsg.msgBy.setText(message);
                        }
                        // True only when the full image exists in the shared images folder.
                        // Otherwise the download layout is shown so the user can open the viewer.
                        boolean isPhotoAvialable = isPhotoAvailable(imageName);
                        if (isPhotoAvialable) {
                            sendBymsg.download_layout.setVisibility(View.GONE);
                            // The spinner shows only for status 0 or 1. Status 2, and any other
                            // value, hides it.
                            int status = dataProvider.checkPhotoStatus(imageName, -1);
                            Logs.e(LogDetails.TAG,imageName + "**********" + status);
                            if (status == 2) {
                                sendBymsg.progressBar.setVisibility(View.GONE);
                            } else if (status == 1 || status == 0) {
                                sendBymsg.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                sendBymsg.progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            sendBymsg.download_layout.setVisibility(View.VISIBLE);
                        }
                        Logs.e(LogDetails.TAG,isPhotoAvialable + "*****" + dataProvider.checkPhotoStatus(imageName,-1));
                        // The viewer gets the image name, the recipient's web id (or 0 when there
                        // is no recipient user) and flag 2.
                        sendBymsg.msgPic.setOnClickListener(new
                                                                    View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Logs.e(LogDetails.TAG,imageName + "--------------->");
                                                                            Intent intent = new Intent(context, ImageDetailActivity.class);

                                                                            intent.putExtra("image", imageName);
                                                                            if (receipntUser != null)
                                                                                intent.putExtra("userid", receipntUser.getWebId());
                                                                            else
                                                                                intent.putExtra("userid", 0);
                                                                            intent.putExtra("flag", 2);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    });

                        // Loads the thumbnail into msgPic. The returned drawable is non-null only
                        // on a memory cache hit, and here it is used only for logging.
                        BitmapDrawable value = getBitmapFromCache(imageName, sendBymsg.msgPic);
                        Logs.e(LogDetails.TAG,value + "&&");
                        // The download layout opens the same viewer with the same extras as
                        // tapping the picture.
                        sendBymsg.download_layout.setOnClickListener(new
                                                                             View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick(View v) {
                                                                                     Logs.e(LogDetails.TAG,imageName + "--------------->");
                                                                                     Intent intent = new Intent(context, ImageDetailActivity.class);

                                                                                     intent.putExtra("image", imageName);
                                                                                     if (receipntUser != null)
                                                                                         intent.putExtra("userid", receipntUser.getWebId());
                                                                                     else
                                                                                         intent.putExtra("userid", 0);
                                                                                     intent.putExtra("flag", 2);
                                                                                     context.startActivity(intent);
                                                                                 }
                                                                             });


                    } catch (Exception e) {
                        // Any failure while binding the attachment is only printed, and the bind
                        // goes on, so the time and avatar below are still set.
                        e.printStackTrace();
                    }
                } else {
                    // A text-only row hides all photo views, including ones a recycled holder may
                    // have shown for an earlier photo message.
                    sendBymsg.download_layout.setVisibility(View.GONE);
                    sendBymsg.progressBar.setVisibility(View.GONE);
                    sendBymsg.msgPic.setVisibility(View.GONE);
                    sendBymsg.msgBy.setVisibility(View.VISIBLE);
                    sendBymsg.msgBy.setText(message);
                }
                // Reuses the header's local variable. Message timestamps use a different format
                // than the header's.
                time = sendBy.getTimeStamp();

                time = Helper.formatTimeStampForMsg(time);
                sendBymsg.msgByTime.setText(time);
                // The sender's own avatar is built from preferences plus the image path from the
                // user record looked up above.
                Bitmap profilePic = ProfilePictureManager.getUserProfileImage(prefs.getuserId(), prefs.getFirstName(), prefs.getLastName(), user.getImagePath());
                sendBymsg.byPic.setImageBitmap(profilePic);
                break;

            case 2:
                SenderData sendTo = null;
                final SimpleViewHolder.sendTo sendTomsg = (SimpleViewHolder.sendTo) holder;
                sendTo = data.get(position);
                holder.itemView.setTag(sendTo);
                sendTomsg.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                // Mirrors the sent-by-me branch. The difference is that no photo status is read
                // here, so the spinner's visibility is not changed for incoming photos.
                final String receivedImageName = sendTo.getImageName();
                final String receivedMessage = sendTo.getMessage();
                if (receivedImageName != null && receivedImageName.length() > 1) {
                    sendTomsg.msgPic.setVisibility(View.VISIBLE);
                    sendTomsg.msgTo.setVisibility(View.VISIBLE);
                    try {
                        // Same rule as for sent messages: a null, empty or single-space caption
                        // hides the text view.
                        if (receivedMessage == null || receivedMessage.equals(" ") || receivedMessage.equals("")) {
                            sendTomsg.msgTo.setVisibility(View.GONE);
                        } else {
                            sendTomsg.msgTo.setText(receivedMessage);
                        }
                        boolean isPhotoAvaliable = isPhotoAvailable(receivedImageName);

                        if (isPhotoAvaliable) {
                            sendTomsg.download_layout.setVisibility(View.GONE);
                        } else {
                            sendTomsg.download_layout.setVisibility(View.VISIBLE);
                        }


                        sendTomsg.msgPic.setOnClickListener(new
                                                                    View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent intent = new Intent(context, ImageDetailActivity.class);
                                                                            Logs.e(LogDetails.TAG,receivedImageName + "**" + receivedMessage + "------------------------------------------------------------------------->>");

                                                                            intent.putExtra("image", receivedImageName);
                                                                            if (receipntUser != null)
                                                                                intent.putExtra("userid", receipntUser.getWebId());
                                                                            else
                                                                                intent.putExtra("userid", 0);
                                                                            intent.putExtra("flag", 2);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    });
                        // The drawable is returned only on a memory cache hit and is used here
                        // just for logging. The image view is filled either way.
                        BitmapDrawable value = getBitmapFromCache(receivedImageName, sendTomsg.msgPic);
                        Logs.e(LogDetails.TAG,value + "&&");
                        if (value != null)
                            Logs.e(LogDetails.TAG,"image name ===" + receivedImageName);
                        sendTomsg.download_layout.setOnClickListener(new
                                                                             View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick(View v) {
                                                                                     Logs.e(LogDetails.TAG,receivedImageName + "**" + receivedMessage + "------------------------------------------------------------------------->>");
                                                                                     Intent intent = new Intent(context, ImageDetailActivity.class);
                                                                                     intent.putExtra("image", receivedImageName);
                                                                                     if (receipntUser != null)
                                                                                         intent.putExtra("userid", receipntUser.getWebId());
                                                                                     else
                                                                                         intent.putExtra("userid", 0);

                                                                                     intent.putExtra("flag", 2);
                                                                                     context.startActivity(intent);
                                                                                 }
                                                                             });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sendTomsg.download_layout.setVisibility(View.GONE);
                    sendTomsg.progressBar.setVisibility(View.GONE);
                    sendTomsg.msgPic.setVisibility(View.GONE);
                    sendTomsg.msgTo.setVisibility(View.VISIBLE);
                    // Reads the message from the entry again, which gives the same value as
                    // receivedMessage.
                    sendTomsg.msgTo.setText(sendTo.getMessage());
                }
                time = sendTo.getTimeStamp();
                time = Helper.formatTimeStampForMsg(time);
                sendTomsg.msgToTime.setText(time);
                Bitmap picToUse = null;
                // With a recipient user set, every incoming row shows that user's avatar.
                // Otherwise the sender is looked up by the message's user id, and an unknown
                // sender leaves picToUse null, which clears the image.
                if (receipntUser != null) {
                    picToUse = ProfilePictureManager.getUserProfileImage("" + receipntUser.getWebId(), receipntUser.getFirstName(), receipntUser.getLastName(), receipntUser.getImagePath());
                } else {
                    User member = AppController.getInstance().getUserManager().getUserDetails(sendTo.getUserId());
                    if (member != null) {
                        picToUse = ProfilePictureManager.getUserProfileImage("" + member.getWebId(), member.getFirstName(), member.getLastName(), member.getImagePath());
                    }

                }
                sendTomsg.toPic.setImageBitmap(picToUse);

                break;
        }

    }

    /**
     * Counts header rows as well as messages, because headers sit in the same list as null
     * entries.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;
        if (data.get(position) == null) {
            viewType = 0;
        } else {
            SenderData object = data.get(position);
            int myId = Integer.parseInt(prefs.getuserId());
            int ownerUserId = object.getUserId();
            int sentTo = object.getSentTo();
            // Both branches compute the same value, so public messages (sentTo 0) and direct
            // messages are laid out alike.
            if (sentTo == 0) {
                //public message
                viewType = ownerUserId == myId ? 1 : 2;
            } else {
                viewType = ownerUserId == myId ? 1 : 2;
            }
        }
        return viewType;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Decodes on the calling thread. When the thumbnail file exists, it is decoded and also added
     * to the active fetcher's memory cache under the thumbnail name. Otherwise the full shared
     * image is decoded and cut down to a 70 by 70 thumbnail, which is not cached. On any exception
     * the placeholder drawable is returned.
     */
    public Bitmap getBitmap(String name) {
        Bitmap bmp = null;
        try {
            String thumbName = Helper.getThumbnailName(name);
            File thumbNailFile = new File(Helper.getThumbnailStoragePath() + File.separator + thumbName);
            Logs.e(LogDetails.TAG,thumbNailFile.exists() + "--------->");
            if (thumbNailFile.exists()) {
                bmp = BitmapFactory.decodeFile(Helper.getThumbnailStoragePath() + File.separator + thumbName);
                if (bmp != null) {
                    RecyclingBitmapDrawable value = new RecyclingBitmapDrawable(context.getResources(), bmp);
                    // Prefers HomeActivity's fetcher. If both static fetchers are null, the call
                    // on MemberChatActivity's throws and the catch below returns the placeholder.
                    if (HomeActivity.mImageFetcher != null) {
                        HomeActivity.mImageFetcher.getImageCache().addBitmapToCache(thumbName, value);
                    } else {
                        MemberChatActivity.mImageFetcher.getImageCache().addBitmapToCache(thumbName, value);
                    }

                }
            } else {
                Logs.e(LogDetails.TAG,thumbNailFile.exists() + "--------->" + Helper.getSharedImagesPath(-1));
                Bitmap bt1 = BitmapFactory.decodeFile(Helper.getSharedImagesPath(-1) + File.separator + name);

                // extractThumbnail scales and center-crops the decoded image to exactly 70 by 70
                // pixels.
                bmp = ThumbnailUtils.extractThumbnail(bt1, 70, 70);
            }

        } catch (Exception e) {
            e.printStackTrace();
            bmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.image_placeholder);

        }

        return bmp;
    }

    /**
     * Loads the thumbnail of name into imageView, trying in order: the memory cache, the stored
     * thumbnail file, the full stored image, and finally a server download. It returns the
     * drawable only on a memory cache hit and null otherwise, even when an image is set later.
     * The view is tagged with name, so that a decode finishing after the view has been given
     * another image leaves it alone.
     */
    public BitmapDrawable getBitmapFromCache(final String name, final ImageView imageView) {
        // The tag is set before any load starts, so the later check in onPostExecute can tell
        // whether the view has since been bound to another name.
        imageView.setTag(name);

        String thumbName = Helper.getThumbnailName(name);
        File thumbNailFile = new File(Helper.getThumbnailStoragePath() + File.separator + thumbName);
        BitmapDrawable value = null;
        // Reads the same cache that getBitmap and onPostExecute write to, keyed by thumbnail name,
        // so a thumbnail decoded once is found here on later binds.
        if (HomeActivity.mImageFetcher != null)
            value = HomeActivity.mImageFetcher.getImageCache().getBitmapFromMemCache(thumbName);
        else
            value = MemberChatActivity.mImageFetcher.getImageCache().getBitmapFromMemCache(thumbName);
        if (value != null) {
            imageView.setImageDrawable(value);
        } else {
            // onPreExecute runs on the UI thread, so getBitmap decodes the thumbnail there and
            // shows it at once. doInBackground then decodes the same file off the UI thread, and
            // the result replaces the image only if the tag still matches.
            if (thumbNailFile != null && thumbNailFile.exists()) {
                final String fileName = thumbName;
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Bitmap bmp = getBitmap(name);
                        imageView.setImageBitmap(bmp);
                    }

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bmp = BitmapFactory.decodeFile(Helper.getThumbnailStoragePath() + File.separator + fileName);
                        return bmp;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bmp) {
                        super.onPostExecute(bmp);
                        if (bmp != null) {
                            RecyclingBitmapDrawable value = new RecyclingBitmapDrawable(context.getResources(), bmp);
                            if (HomeActivity.mImageFetcher != null) {
                                // Stores the decode under the thumbnail name, so the next bind of
                                // this image takes the memory cache path.
                                HomeActivity.mImageFetcher.getImageCache().addBitmapToCache(fileName, value);
                            } else if (MemberChatActivity.mImageFetcher != null) {
                                MemberChatActivity.mImageFetcher.getImageCache().addBitmapToCache(fileName, value);
                            }
                            if (name.equals(imageView.getTag()))
                                imageView.setImageDrawable(value);
                        }

                    }
                }.execute();


            } else {
                // With no thumbnail but a full image on disk, getBitmap builds a 70 by 70
                // thumbnail synchronously, and that thumbnail is not written to the cache.
                File imageFile = new File(Helper.getSharedImagesPath(-1) + File.separator + name);
                if (imageFile.exists()) {
                    Bitmap bt = getBitmap(name);
                    imageView.setImageBitmap(bt);
                } else {
                    // queue the thumbnail for download and let the fetcher show it
                    DownloadModel model = DownloadModel.getDownloadModel(AppController.getInstance().getApplicationContext());
                    // The download model is fetched with the application context, and the download
                    // service is started on every miss, so each bind of an image that is still
                    // missing queues its thumbnail name again.
                    model.addThumbnailToDownloadQueue(thumbName);
                    Intent intent = new Intent(context, DownloadFileFromServer.class);
                    context.startService(intent);
                    // The fetcher is given the thumbnail name, the same key used for the memory
                    // cache lookup above.
                    if (HomeActivity.mImageFetcher != null) {
                        HomeActivity.mImageFetcher.loadImage(thumbName, imageView, 0, null);
                    } else {
                        MemberChatActivity.mImageFetcher.loadImage(thumbName, imageView, 0, null);
                    }
                }
            }


        }
        return value;
    }

    /**
     * Checks only the full image in the shared images folder, not the thumbnail. Any exception
     * while checking gives false.
     */
    public boolean isPhotoAvailable(String name) {
        boolean isPhotoScreenShotAvailable = false;
        try {
            File file = new File(Helper.getSharedImagesPath(-1) + File.separator + name);
            if (file.exists())
                isPhotoScreenShotAvailable = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPhotoScreenShotAvailable;
    }

}
