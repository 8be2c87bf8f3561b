/*
 * Fetches the directory as a list of departments in XML and stores them on the profile proxy. A
 * round trip of timestamps ties the two halves together: onResponse saves the Last-Modified
 * header, and createRequest later sends it as If-Modified-Since. This lets the server know which
 * version the client already holds.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DirectoryXmlHandler;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.skiresort.model.http.okwrapper.XmlConverter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class DirectoryCommand extends BaseUrlCommand<List<Department>> {

    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public DirectoryCommand(String url) {
        super(url);
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        // The timestamp is read fresh on each request, so the value saved by the most recent
        // successful response is the one sent.
        String lastModified = Model.INSTANCE.getProfileProxy().getDirectoryLastModified();

        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        builder.tag(new Tag("ALL", "Directory"));
        // TextUtils.isEmpty treats null and empty alike, and in either case no conditional header
        // is added.
        if (!TextUtils.isEmpty(lastModified)) {
            builder.addHeader("If-Modified-Since", lastModified);
        }
        return builder.build();
    }

    @Override
    public ConvertMethod<List<Department>> createConvertMethod() {
        return new XmlConverter<>(new DirectoryXmlHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Department>> response) {

        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            List<Department> departments = response.getSuccessResult();
            // Departments are saved before the timestamp is updated, so the stored timestamp is
            // written only after its data has been handed to the proxy.
            mProfileProxy.saveDepartments(departments);

            String lastModifiedheader = response.getHeaders().get("Last-Modified");
            if (lastModifiedheader != null) {
                mProfileProxy.setDirectoryLastModified(lastModifiedheader);
            }
        }
    }
}
