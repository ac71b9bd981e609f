/*
 * Plain record of a speed alert: record and user ids, the speed, start and end times, and start
 * and end coordinates. All values except the ids are strings, so nothing is parsed or checked
 * here. Only the record id can change after construction, through setRecId.
 */
package com.calrofen.familyorbit.model;

public class SpeedAlert {
    private long recId;
    private int userId;
    private String speed;
    private String startTime;
    private String endTime;
    /**
     * Coordinates are split per point: latStart and longStart give the start, and latEnd and
     * longEnd give the end.
     */
    private String latStart;
    private String longStart;
    private String latEnd;
    private String longEnd;


    public SpeedAlert(long recId, int userId, String speed, String startTime, String endTime, String latStart, String longStart, String latEnd, String longEnd) {
        this.recId = recId;
        this.userId = userId;
        this.speed = speed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.latStart = latStart;
        this.longStart = longStart;
        this.latEnd = latEnd;
        this.longEnd = longEnd;
    }

    public long getRecId() {
        return recId;
    }

    public int getUserId() {
        return userId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLatStart() {
        return latStart;
    }

    public String getLongStart() {
        return longStart;
    }

    public String getLatEnd() {
        return latEnd;
    }

    public String getLongEnd() {
        return longEnd;
    }
    public void setRecId(long rec_id){
        this.recId = rec_id;
    }
}
