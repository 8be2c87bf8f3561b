/*
 * Downloads the video list for one map as XML, parses it with VideosHandler and saves it under
 * that map's id, which it reads with getMapId. It works like the photos command except for its
 * handler, tag and proxy.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getvideos.VideosHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class VideosCommand extends BaseMapIdCommand<List<Video>> {

    public VideosCommand(String url, String mapId) {
        super(url, mapId);
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "Videos"));
        builder.url(getUrl());
        return builder.build();
    }

    @Override public ConvertMethod<List<Video>> createConvertMethod() {
        return new XmlConverter<>(new VideosHandler());
    }

    /**
     * Saves only on success with a non-null list. An empty list still reaches the proxy, while a
     * failure or a null result leaves that map's stored videos untouched.
     */
    @Override public void onResponse(ServerResponse<List<Video>> response) {
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Video> videos = response.getSuccessResult();
            Model.INSTANCE.getVideosProxy().save(getMapId(), videos);
        }
    }
}
