/*
 * An Event of type PHOTO_SHARE that adds a thumbnail string, a description and a photo name, all
 * fixed at construction and exposed through getters only. The copy constructor passes the source
 * to Event's copy constructor and copies the three strings; they are immutable, so sharing them
 * between copies has no side effects.
 */
package com.calrofen.familyorbit.model;

public class PhotoShareEvent extends Event {
    private String thumbnailPhoto;
    private String description;
    private String photoName;

    public PhotoShareEvent(long recordId, int userId, String timeStamp, String location, String thumbNailPhoto, String description, String photoName) {
        super(EVENT_TYPE.PHOTO_SHARE, recordId, userId, timeStamp, location);
        this.thumbnailPhoto = thumbNailPhoto;
        this.description = description;
        this.photoName = photoName;
    }

    public PhotoShareEvent(PhotoShareEvent photoShareEvent) {
        super(photoShareEvent);
        this.thumbnailPhoto = photoShareEvent.thumbnailPhoto;
        this.description = photoShareEvent.description;
        this.photoName = photoShareEvent.photoName;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoName() {
        return photoName;
    }
}
