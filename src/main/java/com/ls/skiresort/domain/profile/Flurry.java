package com.ls.skiresort.domain.profile;

/**
 * Flurry keys of the profile; without an Android key no session is started.
 */
public class Flurry {

    private String iosKey;
    private String androidKey;

    public String getIosKey() {
        return iosKey;
    }

    public void setIosKey(String iosKey) {
        this.iosKey = iosKey;
    }

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }
}
