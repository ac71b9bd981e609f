/*
 * Carries one text message record: a record id, the sending user, the recipient id, the text and a
 * timestamp string. All are set once in the constructor and read through getters; there are no
 * setters, though the package-private fields stay writable within this package.
 */
package com.calrofen.familyorbit.model;

public class Message {
    int recId;
    int userId;
    int sentTo;
    String message;
    String timeStamp;

    public Message(int recId, int userId, int sentTo, String message, String timeStamp) {
        this.recId = recId;
        this.userId = userId;
        this.sentTo = sentTo;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public int getRecId() {
        return recId;
    }

    public int getUserId() {
        return userId;
    }

    public int getSentTo() {
        return sentTo;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
