package com.ls.instagram.ws;

/**
 * Whether a request is identified by the user's access token or by the app's client id.
 */
public enum RequestType {
    ACCESS_TOKEN,
    CLIENT_ID
}
