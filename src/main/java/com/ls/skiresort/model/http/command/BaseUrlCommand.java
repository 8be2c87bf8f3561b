/*
 * Base for commands that carry a target URL, set once in the constructor and read by subclasses
 * when they build requests.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.model.http.okwrapper.AbsCommand;

public abstract class BaseUrlCommand<S> implements AbsCommand<S> {

    private String mUrl;

    public BaseUrlCommand(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

}
