/*
 * Holds a user's id, name and access token; id and name stay as constructed, and only the token
 * can be replaced, through setAccessToken.
 */
package com.brarerix.collaboration.config.bean;

public class User {

    private String userId;
    private String userName;
    private String accessToken;

    public User(String userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
