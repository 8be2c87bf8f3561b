/*
 * Fetches beacon definitions as JSON, converts them with the beacons handler, and saves them
 * through the beacon proxy. It also stores the Last-Modified header on the profile proxy. The
 * request carries no If-Modified-Since header, so the stored timestamp is not used by this class.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.BeaconClass;
import com.ls.skiresort.domain.profile.BeaconsJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class IbeaconsCommand extends BaseUrlCommand<List<BeaconClass>> {

    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public IbeaconsCommand(String url) {
        super(url);
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        Request.Builder builder = TTApi.getDefaultBuilder();
        // The tag is set before the URL here; Request.Builder accepts either order.
        builder.tag(new Tag("ALL", "Beacons"));
        builder.url(getUrl());
        return builder.build();
    }

    @Override
    public ConvertMethod<List<BeaconClass>> createConvertMethod() {
        // The type argument is written out in full and matches the List<BeaconClass> that
        // onResponse receives.
        return new JsonConverter<List<BeaconClass>>(new BeaconsJHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<BeaconClass>> response) {
        // On failure or a null result nothing is saved, and the stored timestamp stays unchanged
        // too.
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            Model.INSTANCE.getBeaconProxy().saveBeacons(response.getSuccessResult());

            String lastModifiedheader = response.getHeaders().get("Last-Modified");
            if (lastModifiedheader != null) {
                mProfileProxy.setBeaconsLastModified(lastModifiedheader);
            }
        }
    }
}
