/*
 * Downloads the challenge list as JSON, converts it with the challenges handler from
 * StatsHandleUtils, and on success hands the list to the static ChallengesProxy store. Unlike the
 * completed-challenges command, it sends no If-Modified-Since header and records no Last-Modified
 * value.
 */
package com.ls.skiresort.model.http.command;

import com.ls.requests.challenge.ChallengeVO;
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

public class ChallengesCommand extends BaseUrlCommand<List<ChallengeVO>> {

    public ChallengesCommand(String url) {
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
        return builder.build();
    }

    @Override
    public ConvertMethod<List<ChallengeVO>> createConvertMethod() {
        // A new StatsHandleUtils is created for each converter, and only its challenges handler is
        // used here.
        StatsHandleUtils handleUtils = new StatsHandleUtils();
        return new JsonConverter<>(handleUtils.getChallengesHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<ChallengeVO>> response) {
        // Failed responses and null results are ignored, so previously saved challenges stay as
        // they were.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<ChallengeVO> data = response.getSuccessResult();
            ChallengesProxy.save(data);
        }
    }
}
