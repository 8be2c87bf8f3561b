/*
 * Fetches one resort map's details as XML, parses them into a ResortMap and, on success, updates
 * the stored map under the map id given at construction. The report sub-category from the parsed
 * map is recorded separately, through a static ResortMapProxy call, before the instance update.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getmap.ResortMapHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class MapDetailsCommand extends BaseMapIdCommand<ResortMap> {


    public MapDetailsCommand(String url, String mapId) {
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
        // This request carries one more label than the other commands: REPORT, alongside ALL and
        // the feed name.
        builder.tag(new Tag("ALL", "REPORT", "MapDetails"));
        return builder.build();
    }

    @Override
    public ConvertMethod<ResortMap> createConvertMethod() {
        return new XmlConverter<>(new ResortMapHandler());
    }

    @Override
    public void onResponse(ServerResponse<ResortMap> response) {
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            ResortMap data = response.getSuccessResult();
            ResortMapProxy model = Model.INSTANCE.getResortMapProxy();
            // setReportPalSubCat is static, while update goes through the Model's proxy instance;
            // both calls use the same map id.
            ResortMapProxy.setReportPalSubCat(getMapId(), data.getReportPalSubCat());
            model.update(getMapId(), data);
        }
    }
}
