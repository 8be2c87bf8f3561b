/*
 * Holds the next page's address and the ids that bound it; nextMinId can be set but has no getter,
 * so only the address and the max id can be read back.
 */
package com.ls.instagram.ws;

/**
 * Where the next page of a media list is found.
 */
public class Pagination {

    private String nextUrl;
    private String nextMaxId;
    private String nextMinId;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }

    public void setNextMaxId(String nextMaxId) {
        this.nextMaxId = nextMaxId;
    }

    public void setNextMinId(String nextMinId) {
        this.nextMinId = nextMinId;
    }
}
