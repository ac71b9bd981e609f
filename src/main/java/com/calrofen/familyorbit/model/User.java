/*
 * Profile of a family member: a web id, name, contact details, an image path, status ints, and a
 * family id with its timestamp. The seven-argument constructor leaves isChildAccount, invisible
 * and familyId at 0 and timeStamp empty; the longer one sets them all. equals and hashCode let
 * User work as a key in hash-based collections, with identity based on the web id and the two
 * names.
 */
package com.calrofen.familyorbit.model;

public class User {
    /**
     * Filled from the constructors' userId parameter.
     */
    private int webId;
    private String firstName = "";
    private String lastName = "";
    private String emailId = "";
    private String phoneNumber = "";
    private String imagePath = "";
    private String timeStamp = "";
    private String invitationCode = "0";
    private int active;
    private int isChildAccount;
    private int invisible;
    private int familyId;

    public User(int userId, String firstName, String lastName, String emailId, String phoneNumber, String imageUrl, int active) {
        this.webId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailId = emailId;
        this.phoneNumber = phoneNumber;
        this.imagePath = imageUrl;
        this.active = active;
    }

    /**
     * familyTimeStamp is stored in timeStamp, the same field that setTimeStamp writes.
     */
    public User(int userId, String firstName, String lastName, String emailId, String phoneNumber, String imageUrl, int active, int isChildAccount, int invisible, int familyId, String familyTimeStamp) {
        this.webId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailId = emailId;
        this.phoneNumber = phoneNumber;
        this.imagePath = imageUrl;
        this.active = active;
        this.isChildAccount = isChildAccount;
        this.invisible = invisible;
        this.familyId = familyId;
        this.timeStamp = familyTimeStamp;
    }

    public int getWebId() {
        return webId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getInvisible() {
        return invisible;
    }

    public int getIsChildAccount() {
        return isChildAccount;
    }

    public int getActive() {
        return active;
    }

    /**
     * Writes isChildAccount, the value that getIsChildAccount returns.
     */
    public void setUserType(int userType) {
        this.isChildAccount = userType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof User))
            return false;
        else {
            User u = (User) obj;
            // Two users match only when web id, first name and last name all match, so the same id
            // with a changed name counts as a different user. firstName must be non-null here,
            // since equals is called on it.
            return (webId == u.webId && firstName.equals(u.firstName) && lastName.equals(u.lastName));
        }
    }

    /** Equal users have equal webIds, so the webId serves as the hash. */
    @Override
    public int hashCode() {
        return webId;
    }
}
