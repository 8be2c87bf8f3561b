/*
 * Fetches an extra weather report as XML, parses it into a WeatherMammoth with
 * WeatherMammothXmlHandler and hands it to the WeatherMammoth proxy. Unlike the profile and powder
 * commands, the request carries no conditional header and no timestamp is stored.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherMammothXmlHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ReportAdditionalCommand extends BaseUrlCommand<WeatherMammoth> {

    public ReportAdditionalCommand(String url) {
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

    @Override public ConvertMethod<WeatherMammoth> createConvertMethod() {
        return new XmlConverter<>(new WeatherMammothXmlHandler());
    }

    @Override public void onResponse(ServerResponse<WeatherMammoth> response) {
        // A failure or a null result stops here, before the proxy is even looked up.
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        WeatherMammothProxy weatherMammothProxy = Model.INSTANCE.getWeatherMammothProxy();
        WeatherMammoth weatherMammoth = response.getSuccessResult();

        // An empty parsed report is dropped without calling the proxy, so only a report with
        // content reaches saveWeatherMammoth.
        if (!weatherMammoth.isEmpty()) {
            weatherMammothProxy.saveWeatherMammoth(weatherMammoth);
        }
    }
}
