/*
 * An Event of type MONITOR_PHOTO that adds a photo count, a list of thumbnail strings and an array
 * of ids. The main constructor hands the shared fields to Event and stores the list as given. The
 * ids array is not set there and stays null until setIds is called.
 */
package com.calrofen.familyorbit.model;

import java.util.List;

public class MonitorPhotoEvent extends Event {
    private int photoCount;
    private List<String> thumbnailPhotoList;
    private long ids[];

    /**
     * photoCount is stored as passed and is not checked against the size of the thumbnail list.
     */
    public MonitorPhotoEvent(long recordId, int userId, int photoCount, String timeStamp, String location, List<String> thumbNailPhotoList) {
        super(EVENT_TYPE.MONITOR_PHOTO, recordId, userId, timeStamp, location);
        this.thumbnailPhotoList = thumbNailPhotoList;
        this.photoCount = photoCount;
    }

    /**
     * The copy holds the same thumbnail list and ids objects as the source, so changes to them show
     * through both events.
     */
    public MonitorPhotoEvent(MonitorPhotoEvent monitorPhotoEvent) {
        super(monitorPhotoEvent);
        this.thumbnailPhotoList = monitorPhotoEvent.thumbnailPhotoList;
        this.photoCount = monitorPhotoEvent.photoCount;
        this.ids = monitorPhotoEvent.ids;
    }


    public int getPhotoCount() {
        return photoCount;
    }

    public List<String> getThumbnailPhotoList() {
        return thumbnailPhotoList;
    }

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
