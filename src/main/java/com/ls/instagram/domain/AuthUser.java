package com.ls.instagram.domain;

/**
 * The signed-in account with its access token.
 */
public class AuthUser extends BaseUser {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
