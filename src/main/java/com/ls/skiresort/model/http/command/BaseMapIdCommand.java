/*
 * Extends the URL command with a map identifier fixed at construction, so results can be stored
 * per map.
 */
package com.ls.skiresort.model.http.command;

public abstract class BaseMapIdCommand<S> extends BaseUrlCommand<S> {

    private final String mMapId;


    public BaseMapIdCommand(String url, String mapId) {
        super(url);
        mMapId = mapId;
    }

    public String getMapId() {
        return mMapId;
    }
}
