/*
 * Fetches live weather as XML, parses it into a WeatherTaos with WeatherTaosXmlHandler and stores
 * it through the WeatherTaos proxy. It follows the same flow as the additional report command: the
 * same tag, no conditional header and no stored timestamp.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.mammoth.WeatherTaos;
import com.ls.skiresort.domain.report.mammoth.WeatherTaosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherTaosXmlHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ReportLiveWeatherCommand extends BaseUrlCommand<WeatherTaos> {

    public ReportLiveWeatherCommand(String url) {
        super(url);
    }

    @Override public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "REPORT"));
        return builder.build();
    }

    @Override public ConvertMethod<WeatherTaos> createConvertMethod() {
        return new XmlConverter<>(new WeatherTaosXmlHandler());
    }

    @Override public void onResponse(ServerResponse<WeatherTaos> response) {
        // Returns early on a failure or a null result, before the proxy is fetched.
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        WeatherTaosProxy weatherTaosProxy = Model.INSTANCE.getWeatherTaosProxy();
        WeatherTaos weatherTaos = response.getSuccessResult();

        // An empty result is discarded, so saveWeatherTaos only ever receives a report with
        // content.
        if (!weatherTaos.isEmpty()) {
            weatherTaosProxy.saveWeatherTaos(weatherTaos);
        }
    }
}
