/*
 * Holds the resort's Facebook page id, app id and app secret as plain strings; each stays null
 * until its setter is called.
 */
package com.ls.skiresort.domain.profile;

/**
 * The resort's Facebook page and app as given by the profile.
 */
public class Facebook {

    private String pageId;
    private String appId;
    private String appSecret;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
