/*
 * Fetches the IDs of completed challenges as JSON, marks each one through ChallengesProxy and
 * remembers the server's Last-Modified value. The next request sends that value back as
 * If-Modified-Since, so the stored timestamp links onResponse to later createRequest calls. It
 * shares the Challenges tag with the challenge-list command.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.StatsHandleUtils;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class CompletedChallengesCommand extends BaseUrlCommand<List<Long>> {
    public CompletedChallengesCommand(String url) {
        super(url);
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "Challenges"));

        // TextUtils.isEmpty treats null and empty alike, so when no timestamp is stored yet, no
        // conditional header is added and the request is unconditional.
        String lastModified = ChallengesProxy.getChallengesLastModified();
        if (!TextUtils.isEmpty(lastModified)) {
            builder.addHeader("If-Modified-Since", lastModified);
        }

        return builder.build();
    }

    @Override
    public ConvertMethod<List<Long>> createConvertMethod() {
        StatsHandleUtils handleUtils = new StatsHandleUtils();
        return new JsonConverter<>(handleUtils.getCompletedChallengesHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Long>> response) {
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Long> data = response.getSuccessResult();
            // Each ID is passed on separately. An empty list marks nothing but still lets the
            // timestamp below be updated.
            for (Long challengeId : data) {
                ChallengesProxy.setCompletedChallenges(challengeId);
            }

            // The timestamp is stored only when the header is present, so a response without it
            // keeps the previous value.
            String lastModifiedheader = response.getHeaders().get("Last-Modified");
            if (lastModifiedheader != null) {
                ChallengesProxy.setChallengesLastModified(lastModifiedheader);
            }
        }
    }
}
