/*
 * Fetches the main weather report as XML and spreads the parsed WeatherReportHandler.Data over two
 * proxies. Operating hours, resort status and the report list go to the reports proxy, and the
 * forecasts go to the forecast proxy.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.getwreport.WeatherReportHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ReportCommand extends BaseUrlCommand<WeatherReportHandler.Data> {

    public ReportCommand(String url) {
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

    @Override public ConvertMethod<WeatherReportHandler.Data> createConvertMethod() {
        return new XmlConverter<>(new WeatherReportHandler());
    }

    @Override public void onResponse(ServerResponse<WeatherReportHandler.Data> response) {
        // On a failure or a null result neither proxy is touched, so all four parts stay as they
        // were.
        if (!response.isSuccessufl() || response.getSuccessResult() == null) {
            return;
        }

        ReportsProxy reportsProxy = Model.INSTANCE.getReportsProxy();
        WeatherReportHandler.Data data = response.getSuccessResult();

        // No emptiness check is made here, unlike the live weather and additional report commands;
        // whatever the parser left in each field is passed on.
        reportsProxy.setOperatingHours(data.operatingHours);
        reportsProxy.setResortStatus(data.resortStatus);
        reportsProxy.save(data.reports);
        Model.INSTANCE.getXForecastProxy().save(data.forecasts);
    }
}
