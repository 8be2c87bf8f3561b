/*
 * Fetches the park report from a fixed URL, parses the XML into a single ParkVO and saves it
 * through the park proxy. It implements AbsCommand directly and takes no constructor arguments;
 * the target address is written into createRequest.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.AbsCommand;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.ls.skiresort.model.xml.park.ParkHandler;
import com.ls.skiresort.model.xml.park.ParkVO;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class ParkCommand implements AbsCommand<ParkVO> {
    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        // The address is hardcoded here, so changing the endpoint means editing this line, not the
        // caller.
        builder.url("http://www.resort-park.example/xml/park-report");
        builder.tag(new Tag("ALL", "PARK"));
        return builder.build();
    }

    @Override
    public ConvertMethod<ParkVO> createConvertMethod() {
        return new XmlConverter<>(new ParkHandler());
    }

    @Override
    public void onResponse(ServerResponse<ParkVO> response) {
        // Only a successful, non-null result is saved. On failure the park proxy is not called, so
        // whatever it holds stays as it was.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            ParkVO data = response.getSuccessResult();
            Model.INSTANCE.getParkProxy().save(data);
        }
    }
}
