/*
 * Downloads the photo list for one map as XML, parses it with PhotosHandler and stores it under
 * that map's id. The map id comes in through the constructor and is read back with getMapId when
 * saving.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getphotos.PhotosHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class PhotosCommand extends BaseMapIdCommand<List<Photo>> {

    public PhotosCommand(String url, String mapId) {
        super(url, mapId);
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "Photos"));
        return builder.build();
    }

    @Override public ConvertMethod<List<Photo>> createConvertMethod() {
        return new XmlConverter<>(new PhotosHandler());
    }

    /**
     * Photos are saved only when the call succeeded and parsing produced a list. An empty list is
     * still saved, while a failure or a null result leaves that map's stored photos as they were.
     */
    @Override public void onResponse(ServerResponse<List<Photo>> response) {
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Photo> photos = response.getSuccessResult();
            Model.INSTANCE.getPhotosProxy().save(getMapId(), photos);
        }
    }
}
