/*
 * Loads deals as XML with the deals handler. On a successful non-null result, it saves them
 * through the deals proxy and records the Last-Modified header on the profile proxy. The request
 * itself is unconditional: this class stores the deals timestamp but never sends it back.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getdeals.DealsHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class DealsCommand extends BaseUrlCommand<List<Deals>> {

    /**
     * The profile proxy is captured when the command is constructed and is used only in onResponse
     * to store the timestamp.
     */
    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public DealsCommand(String url) {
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
        builder.tag(new Tag("ALL", "DEALS"));
        return builder.build();
    }

    @Override
    public ConvertMethod<List<Deals>> createConvertMethod() {
        return new XmlConverter<>(new DealsHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Deals>> response) {

        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            // Deals are saved before the header is read, so a missing header still leaves the
            // fresh deals stored.
            Model.INSTANCE.getDealsProxy().save(response.getSuccessResult());
            String lastModifiedheader = response.getHeaders().get("Last-Modified");
            if (lastModifiedheader != null) {
                mProfileProxy.setDealsLastModified(lastModifiedheader);
            }
        }
    }
}
