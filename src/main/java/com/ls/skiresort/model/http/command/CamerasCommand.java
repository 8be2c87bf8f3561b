/*
 * Fetches the camera list for one map as XML, parses it with the camera handler and, on success,
 * replaces the stored cameras for that map. The client, request and converter come from the create
 * methods, and the converter's List<Camera> result is the type onResponse receives.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getcams.CamerasHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class CamerasCommand extends BaseMapIdCommand<List<Camera>> {

    public CamerasCommand(String url, String mapId) {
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
        builder.tag(new Tag("ALL", "Cameras"));
        return builder.build();
    }

    @Override
    public ConvertMethod<List<Camera>> createConvertMethod() {
        return new XmlConverter<>(new CamerasHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Camera>> response) {
        // Both checks are needed: a successful response with a null result would otherwise reach
        // the proxy. On failure the stored cameras are left unchanged.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Camera> data = response.getSuccessResult();
            // Keyed by the map id given at construction, so the clearing and saving apply to that
            // map.
            Model.INSTANCE.getCamerasProxy().saveWithClearingOldData(getMapId(), data);
        }
    }
}
