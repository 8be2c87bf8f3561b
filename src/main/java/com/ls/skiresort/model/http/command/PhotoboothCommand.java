/*
 * Fetches photobooth data as JSON and stores it on the device. The constructor caches the profile
 * proxy. The three create methods supply the shared client, a request built from the default
 * builder and a JSON converter that uses PhotoboothJHandler. onResponse splits the parsed
 * PhotoboothGeneral into its settings and its entity list and gives both to the photobooth proxy,
 * then keeps the response's Last-Modified value in the profile proxy.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.PhotoboothGeneral;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotoboothSettings;
import com.ls.skiresort.domain.profile.PhotoboothJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class PhotoboothCommand extends BaseUrlCommand<PhotoboothGeneral> {

    /**
     * Taken once from the Model singleton at construction and used only to record Last-Modified.
     */
    private ProfileProxy mProfileProxy;

    public PhotoboothCommand(String url) {
        super(url);
        mProfileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "Photobooth"));
        builder.url(getUrl());
        return builder.build();
    }

    @Override public ConvertMethod<PhotoboothGeneral> createConvertMethod() {
        return new JsonConverter<>(new PhotoboothJHandler());
    }

    @Override public void onResponse(ServerResponse<PhotoboothGeneral> response) {
        // A failed call or a null parse result leaves both the stored photobooth data and the
        // saved timestamp unchanged.
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }
        PhotoboothGeneral photoboothGeneral = response.getSuccessResult();
        PhotoboothProxy photoboothProxy = Model.INSTANCE.getPhotoboothProxy();
        PhotoboothSettings photoboothSettings = photoboothGeneral.getPhotoboothSettings();
        // The settings are always stored with id 0, whatever the parser set, so every response
        // uses that one id.
        photoboothSettings.setId(0l);
        photoboothProxy.savePhotoboothSettings(photoboothSettings);
        photoboothProxy.savePhotobooth(photoboothGeneral.getPhotoboothEntities());

        // Only a header that is present gets stored; a response without it keeps the earlier
        // value.
        String lastModified = response.getHeaders().get("Last-Modified");
        if (lastModified != null) {
            mProfileProxy.setPhotoboothLastModified(lastModified);
        }
    }
}
