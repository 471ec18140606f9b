/*
 * Holds one user's profile as ten values set once through the constructor and read back through
 * getters; there are no setters.
 */
package com.alnotor.alnotor.Models;

/**
 * One user as the fragments read it from users/<uid>.
 */
public class UsersModel {

    String userName, userFirstName, userCountry, userGender, userCity, userId, userImage, userInterestedIn, userEmail;
    /**
     * A Boolean object, so it can be null as well as true or false; unboxing a null result of
     * getOnlineOrOffline would throw.
     */
    Boolean onlineOrOffline;

    /**
     * Nine of the ten parameters are Strings, so callers must keep this exact order; swapped
     * arguments still compile.
     */
    public UsersModel(String userName, String userFirstName, String userCountry, String userGender, String userCity, String userId, String userImage, String userInterestedIn, String userEmail, Boolean onlineOrOffline) {
        this.userName = userName;
        this.userFirstName = userFirstName;
        this.userCountry = userCountry;
        this.userGender = userGender;
        this.userCity = userCity;
        this.userId = userId;
        this.userImage = userImage;
        this.userInterestedIn = userInterestedIn;
        this.userEmail = userEmail;
        this.onlineOrOffline = onlineOrOffline;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserInterestedIn() {
        return userInterestedIn;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public Boolean getOnlineOrOffline() {
        return onlineOrOffline;
    }
}
