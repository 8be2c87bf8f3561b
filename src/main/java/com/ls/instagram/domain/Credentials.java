/*
 * Holds the client id, secret and redirect address, which can be read back through getters; the
 * website address can be set but not read through this class.
 */
package com.ls.instagram.domain;

/**
 * The app's Instagram client registration.
 */
public class Credentials {

    private String clientId;
    private String clientSecret;
    private String redirectUri;
    /**
     * This field has a setter but no getter, so nothing read from a Credentials object returns it.
     */
    private String websiteUrl;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
