/*
 * Holds the check-ins API base address, login and password as plain strings, each null until its
 * setter is called.
 */
package com.ls.skiresort.domain.profile;

/**
 * Base address and HTTP Basic credentials of the check-ins API.
 */
public class CheckinsApi {

    private String url;
    private String login;
    private String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
