/*
 * Fetches track settings as JSON with a conditional request and stores them. createRequest sends
 * the stored track settings timestamp as If-Modified-Since. onResponse saves the parsed settings
 * under a fixed id and records the new Last-Modified value through the profile proxy, and the next
 * request uses that value.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.TrackSettingsJHandler;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class TrackSettingsCommand extends BaseUrlCommand<TrackSettings> {

    /**
     * Obtained from the Model at construction; only onResponse uses it.
     */
    private TrackSettingsProxy trackSettingsProxy;

    public TrackSettingsCommand(String url) {
        super(url);
        this.trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        String lastModified = Model.INSTANCE.getProfileProxy().getTrackSettingsLastModified();
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "SETTINGS"));
        // Null or empty means no timestamp has been stored yet, so the request goes out without
        // the condition.
        if (!TextUtils.isEmpty(lastModified))
            builder.addHeader("If-Modified-Since", lastModified);
        return builder.build();
    }

    @Override public ConvertMethod<TrackSettings> createConvertMethod() {
        return new JsonConverter<>(new TrackSettingsJHandler());
    }

    @Override public void onResponse(ServerResponse<TrackSettings> response) {
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        TrackSettings trackSettings = response.getSuccessResult();
        // Set to 0 before each save, so every settings response uses the same id.
        trackSettings.setId(0l);
        trackSettingsProxy.save(trackSettings);
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String lastModified = response.getHeaders().get("Last-Modified");
        // Stored only if the header came back. createRequest reads it again through
        // getTrackSettingsLastModified.
        if (lastModified != null)
            profileProxy.setTrackSettingsLastModify(lastModified);
    }
}
