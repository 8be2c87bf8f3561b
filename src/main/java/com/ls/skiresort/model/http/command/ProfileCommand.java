/*
 * Fetches the user's profile as JSON with a conditional request, stores it and then refreshes the
 * check-in configuration. The timestamp read in createRequest is the one onResponse saved from the
 * Last-Modified header of the last successful response.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileData;
import com.ls.skiresort.domain.profile.ProfileJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ProfileCommand extends BaseUrlCommand<ProfileData> {

    private ProfileProxy mProfileProxy;

    public ProfileCommand(String url) {
        super(url);
        mProfileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        String profileLastModified = mProfileProxy.getProfileLastModified();

        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.tag(new Tag("ALL", "PROFILE"));
        builder.url(getUrl());
        // Always sent. The testing header below is added only when the debug option for the test
        // profiler is on.
        builder.addHeader("Platform", "Android");
        if (Model.INSTANCE.getDebugProxy().getDebugOptions().isTestProfiler())
            builder.addHeader("X-Testing", "yep");

        // Skipped when no timestamp has been stored, so the first request has no condition.
        if (!TextUtils.isEmpty(profileLastModified)) {
            builder.addHeader("If-Modified-Since", profileLastModified);
        }

        return builder.build();
    }

    @Override
    public ConvertMethod<ProfileData> createConvertMethod() {
        return new JsonConverter<>(new ProfileJHandler());
    }

    @Override
    public void onResponse(ServerResponse<ProfileData> response) {
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        ProfileData profileData = response.getSuccessResult();
        // Only the object inside ProfileData is saved, not the wrapper.
        mProfileProxy.save(profileData.getObject());
        // Runs after the save, so the check-in configuration is rebuilt once the new profile is
        // stored.
        Model.INSTANCE.reinitCheckInConfig();
        String lastModified = response.getHeaders().get("Last-Modified");

        // A missing header keeps the previous timestamp, and the next request sends that value
        // again.
        if (lastModified != null) {
            mProfileProxy.setProfileLastModified(lastModified);
        }
    }
}
