/*
 * Serializable holder of one backend user's fields. Every setter returns this, so a user can be
 * filled in a single chained expression.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * The logged-in user of the backend (App.User.*): id, name, contact, avatar, times, score and invite code and count.
 */
public class ApiUser implements Serializable {
    /**
     * A primitive long, so a user built without an id reports 0, not null; test for 0 to find an
     * unset id.
     */
    private long userID;
    private String userName;
    private String userEmail;
    private String userPhone;
    private String userFace;
    /**
     * The deadline, hit, score and time fields are primitive longs as well, and each reads 0 until
     * its setter is called.
     */
    private long userDeadtime;
    private long userHits;
    private long userScore;
    private long userLogtime;
    private long userJointime;
    private String inviteCode;
    private String inviteFromCode;
    /**
     * An int count that reads 0 until it is set.
     */
    private int inviteUsers;

    public long getUserID() {
        return userID;
    }

    /**
     * For example, new ApiUser().setUserID(7).setUserName(name) sets both fields and yields the
     * same object.
     */
    public ApiUser setUserID(long userID) {
        this.userID = userID;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ApiUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public ApiUser setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public ApiUser setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        return this;
    }

    public String getUserFace() {
        return userFace;
    }

    public ApiUser setUserFace(String userFace) {
        this.userFace = userFace;
        return this;
    }

    public ApiUser setUserDeadtime(long userDeadtime) {
        this.userDeadtime = userDeadtime;
        return this;
    }

    public ApiUser setUserHits(long userHits) {
        this.userHits = userHits;
        return this;
    }

    public ApiUser setUserScore(long userScore) {
        this.userScore = userScore;
        return this;
    }

    public long getUserLogtime() {
        return userLogtime;
    }

    public ApiUser setUserLogtime(long userLogtime) {
        this.userLogtime = userLogtime;
        return this;
    }

    public long getUserJointime() {
        return userJointime;
    }

    public ApiUser setUserJointime(long userJointime) {
        this.userJointime = userJointime;
        return this;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public ApiUser setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public ApiUser setInviteFromCode(String inviteFromCode) {
        this.inviteFromCode = inviteFromCode;
        return this;
    }

    public int getInviteUsers() {
        return inviteUsers;
    }

    public ApiUser setInviteUsers(int inviteUsers) {
        this.inviteUsers = inviteUsers;
        return this;
    }
}
