/*
 * Describes one photo with ids, name, file path, title, timestamp, status and a type flag, and
 * implements Android's Parcelable so it can be passed between components. writeToParcel writes the
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * sequence; the two must change together or values land in the wrong fields. Three constructors
 * fill different subsets of fields and leave the rest at their defaults.
 */
package com.calrofen.familyorbit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /**
     * Android calls this to rebuild Photo objects and arrays from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    /**
     * The -1 stays in place for photos built by the four-argument constructor, which never sets
     * recordId; the other two constructors overwrite it.
     */
    private long recordId = -1;
    private String picName;
    private String picFilePath;
    private String title;
    private String timeStamp;
    private int userId;
    private int deviceId;
    private int status;
    /**
     * Defaults to 0; only the four-argument constructor, the Parcel constructor and setTypeFlag
     * change it.
     */
    private int TYPE_FLAG = 0;

    public Photo(long recordId, int userId, int deviceId, String timeStamp,
                 String picName, int status, String title, String picFilePath) {
        this.recordId = recordId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.timeStamp = timeStamp;
        this.picName = picName;
        this.status = status;
        this.title = title;
        this.picFilePath = picFilePath;
    }

    /**
     * Reads four ints, one long, then four strings, matching writeToParcel exactly. Adding a field
     * means adding it at the same position in both.
     */
    public Photo(Parcel in) {
        userId = in.readInt();
        deviceId = in.readInt();
        status = in.readInt();
        TYPE_FLAG = in.readInt();
        recordId = in.readLong();
        picName = in.readString();
        picFilePath = in.readString();
        title = in.readString();
        timeStamp = in.readString();
    }

    /**
     * Sets only name, path, flag and timestamp. userId, deviceId and status stay 0, title stays
     * null and recordId stays -1.
     */
    public Photo(String picName, String picFilePath, int type_flag, String timestamp) {
        this.picName = picName;
        this.picFilePath = picFilePath;
        this.TYPE_FLAG = type_flag;
        this.timeStamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicName() {
        return picName;
    }

    public String getPicFilePath() {
        return picFilePath;
    }

    public int getUserId() {
        return userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public int getTYPE_FLAG() {
        return TYPE_FLAG;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Returning 0 signals that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeInt(userId);
        dest.writeInt(deviceId);
        dest.writeInt(status);
        dest.writeInt(TYPE_FLAG);
        dest.writeLong(recordId);
        dest.writeString(picName);
        dest.writeString(picFilePath);
        dest.writeString(title);
        dest.writeString(timeStamp);
    }

    public void setTypeFlag(int TYPE_FLAG) {
        this.TYPE_FLAG = TYPE_FLAG;
    }


    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
