/*
 * Holds one member's device settings: a panic timeout, number and text, plus a set of int flags,
 * all set through one of two constructors and read back through getters. The 17-argument
 * constructor fills every field. The 14-argument one omits the child-dashboard,
 * receive-notification and family-locator flags, which then keep Java's default of 0. Setters
 * exist only for some flags, so the ids, the panic values and the location, photo and contact
 * flags can change only by direct field access from this package.
 */
package com.calrofen.familyorbit.model;

public class MemberSettings {
    /**
     * Package-private like the other unmarked fields here, so classes in this package can read and
     * write it without going through the getter.
     */
    int userId;
    int deviceId;
    int panicTimeout;
    String panicNumber;
    /**
     * Like the other is-prefixed fields, this is an int; nothing in this class limits its range.
     */
    int isContact;
    String panicText;
    int isLocation;
    int isPhoto;
    int isDataUsage;
    int isCall;
    int isSms;
    int isEvents;
    int isApp;
    int isWebsite;
    /**
     * Private, unlike the flags above, and left at 0 by the shorter constructor.
     */
    private int isChildDashboard;
    private int isReceiveNotification;
    private int isAccessFamilyLocator;

    public void setIsAccessFamilyLocator(int accessFamilyLocator) {
        this.isAccessFamilyLocator = accessFamilyLocator;
    }

    public int getIsWebsite() {
        return isWebsite;
    }

    public void setIsWebsite(int isWebsite) {
        this.isWebsite = isWebsite;
    }

    public void setIsReceiveNotification(int isReceiveNotification) {
        this.isReceiveNotification = isReceiveNotification;
    }

    public void setIsChildDashboard(int isChildDashboard) {
        this.isChildDashboard = isChildDashboard;
    }

    /**
     * Argument order differs from field order: panicText comes after isContact, and the three
     * private flags come before isLocation. Since most arguments are ints, a swapped pair still
     * compiles.
     */
    public MemberSettings(int userId, int deviceId, int panicTimeout, String panicNumber, int isContact, String panicText, int isChildDashboard, int isReceiveNotification, int isAccessFamilyLocator, int isLocation, int isPhoto, int isDataUsage, int isCall, int isSms, int isEvents, int isApp, int isWebsite) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.panicTimeout = panicTimeout;
        this.panicNumber = panicNumber;
        this.isContact = isContact;
        this.panicText = panicText;
        this.isChildDashboard = isChildDashboard;
        this.isReceiveNotification = isReceiveNotification;
        this.isAccessFamilyLocator = isAccessFamilyLocator;
        this.isLocation = isLocation;
        this.isPhoto = isPhoto;
        this.isDataUsage = isDataUsage;
        this.isCall = isCall;
        this.isSms = isSms;
        this.isEvents = isEvents;
        this.isApp = isApp;
        this.isWebsite = isWebsite;
    }
    /**
     * Leaves isChildDashboard, isReceiveNotification and isAccessFamilyLocator at 0, so their
     * getters return 0 for objects built here until the matching setters are called.
     */
    public MemberSettings(int userId, int deviceId, int panicTimeout, String panicNumber, int isContact, String panicText, int isLocation, int isPhoto, int isDataUsage, int isCall, int isSms, int isEvents, int isApp, int isWebsite) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.panicTimeout = panicTimeout;
        this.panicNumber = panicNumber;
        this.isContact = isContact;
        this.panicText = panicText;
        this.isLocation = isLocation;
        this.isPhoto = isPhoto;
        this.isDataUsage = isDataUsage;
        this.isCall = isCall;
        this.isSms = isSms;
        this.isEvents = isEvents;
        this.isApp = isApp;
        this.isWebsite = isWebsite;
    }

    public int getUserId() {
        return userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPanicTimeout() {
        return panicTimeout;
    }

    public String getPanicNumber() {
        return panicNumber;
    }

    public int getIsContact() {
        return isContact;
    }

    public String getPanicText() {
        return panicText;
    }
    public int getIsLocation() {
        return isLocation;
    }
    public int getIsPhoto() {
        return isPhoto;
    }
    public int getIsSms() {
        return isSms;
    }

    public void setIsSms(int isSms) {
        this.isSms = isSms;
    }

    public int getIsCall() {
        return isCall;
    }

    public void setIsCall(int isCall) {
        this.isCall = isCall;
    }

    public int getIsDataUsage() {
        return isDataUsage;
    }

    public void setIsDataUsage(int isDataUsage) {
        this.isDataUsage = isDataUsage;
    }

    public int getIsApp() {
        return isApp;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }

    public int getIsEvents() {
        return isEvents;
    }

    public void setIsEvents(int isEvents) {
        this.isEvents = isEvents;
    }

    public int getIsChildDashboard() {
        return isChildDashboard;
    }

    public int getIsReceiveNotification() {
        return isReceiveNotification;
    }

    public int getIsAccessFamilyLocator() {
        return isAccessFamilyLocator;
    }
}
