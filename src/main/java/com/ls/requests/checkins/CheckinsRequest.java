/*
 * Holds the HttpClient passed to its constructor, plus one CheckinsHandleUtils that every instance
 * shares through a static field.
 */
package com.ls.requests.checkins;

import com.ls.json.HttpClient;

public class CheckinsRequest {

    /**
     * Convert JSON to POJO
     */
    private final static CheckinsHandleUtils jHandler = new CheckinsHandleUtils();

    /**
     * HttpClient
     */
    private final HttpClient httpClient;

    public CheckinsRequest(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

}
