/*
 * Fetches the powder report as JSON with a conditional request and stores it. createRequest reads
 * the Last-Modified value that an earlier onResponse saved and sends it back as If-Modified-Since,
 * so the two methods form a cycle through the profile proxy. The first run sends no condition, and
 * each later run sends the last stored timestamp.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderJHandler;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class PowderCommand extends BaseUrlCommand<Powder> {
    /**
     * Taken from the Model at construction and used for the save in onResponse.
     */
    private PowderProxy powderProxy;


    public PowderCommand(String url) {
        super(url);
        powderProxy = Model.INSTANCE.getPowderProxy();
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        String powderLastModified = Model.INSTANCE.getProfileProxy()
                .getPowderLastModified();

        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "POWDER"));

        // TextUtils.isEmpty covers both null and empty, so until a value is stored the request
        // goes out with no condition.
        if (!TextUtils.isEmpty(powderLastModified)) {
            builder.addHeader("If-Modified-Since", powderLastModified);
        }
        return builder.build();
    }

    @Override public ConvertMethod<Powder> createConvertMethod() {
        return new JsonConverter<>(new PowderJHandler());
    }

    @Override public void onResponse(ServerResponse<Powder> response) {
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        Powder powder = response.getSuccessResult();
        // Forced to id 0 before every save, so each report is stored under the same id.
        powder.setId(0l);
        powderProxy.save(powder);

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String lastModified = response.getHeaders().get("Last-Modified");

        // Without the header the previous timestamp stays, and the next request repeats it.
        if (lastModified != null) {
            profileProxy.setPowderLastModified(lastModified);
        }
    }
}
