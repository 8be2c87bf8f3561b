/*
 * Downloads the events feed as XML, parses it with the events handler, and on success saves the
 * list through the events proxy from the shared Model. No conditional headers are sent and no
 * response headers are read, so every call fetches and saves the full list.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getevents.EventsHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class EventsCommand extends BaseUrlCommand<List<EventVO>> {

    public EventsCommand(String url) {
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
        builder.tag(new Tag("ALL", "EVENTS"));
        return builder.build();
    }

    @Override
    public ConvertMethod<List<EventVO>> createConvertMethod() {
        return new XmlConverter<>(new EventsHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<EventVO>> response) {
        // Failed responses and null results are skipped, leaving the stored events as they were.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            Model.INSTANCE.getEventsProxy().save(response.getSuccessResult());
        }
    }
}
