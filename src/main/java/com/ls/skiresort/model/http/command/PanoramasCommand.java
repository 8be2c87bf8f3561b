/*
 * Loads the panoramas for one map as XML, parses them with the panoramas handler and, on success,
 * saves them under the map id given at construction. The request is unconditional, and no response
 * headers are read.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.panoramas.PanoramasHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class PanoramasCommand extends BaseMapIdCommand<List<Panorama>> {


    public PanoramasCommand(String url, String mapId) {
        super(url, mapId);
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "PANORAMAS"));
        return builder.build();
    }

    @Override
    public ConvertMethod<List<Panorama>> createConvertMethod() {
        return new XmlConverter<>(new PanoramasHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Panorama>> response) {
        // Failures and null results skip the save, so the previously stored panoramas for the map
        // remain.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Panorama> data = response.getSuccessResult();
            // This calls save rather than saveWithClearingOldData, which the cameras command uses,
            // but the call has the same map-keyed shape.
            Model.INSTANCE.getPanoramasProxy().save(getMapId(), data);
        }
    }
}
