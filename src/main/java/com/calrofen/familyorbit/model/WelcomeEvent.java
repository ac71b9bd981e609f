/*
 * An Event of type WELCOME that carries only a member count. Its record id is 0, its location is
 * empty, and its timestamp is a fixed string that is the same for every instance.
 */
package com.calrofen.familyorbit.model;

public class WelcomeEvent extends Event {


    int noOfMember = 0;


    public WelcomeEvent(int userId, int noOfMember) {
        super(EVENT_TYPE.WELCOME, 0, userId, String.valueOf(1598440600), "");
        this.noOfMember = noOfMember;
    }

    public WelcomeEvent(WelcomeEvent welcomeEvent) {
        super(welcomeEvent);
        this.noOfMember = welcomeEvent.noOfMember;
    }


    public int getNoOfMember() {
        return noOfMember;
    }
}
