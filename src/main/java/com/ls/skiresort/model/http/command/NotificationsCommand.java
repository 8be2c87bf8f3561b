/*
 * Posts a form to the notifications URL asking for notifications newer than the last known
 * timestamp, adding a Facebook id when one is held, and parses the JSON reply. On a non-empty
 * result it refreshes the new-notification count and saves the notifications through the events
 * proxy. On every successful response it also stores the Last-Modified header, which the next
 * request sends as the since field.
 */
package com.ls.skiresort.model.http.command;

import android.text.TextUtils;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.profile.NotificationsJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ConvertMethod;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

public class NotificationsCommand extends BaseUrlCommand<List<Notification>> {

    private ProfileProxy mProfileProxy = Model.INSTANCE.getProfileProxy();

    public NotificationsCommand(String url) {
        super(url);
    }

    @Override
    public OkHttpClient createClient() {
        return RequestManager.client();
    }

    @Override
    public Request createRequest() {
        ProfileProxy model = Model.INSTANCE.getProfileProxy();
        FormEncodingBuilder postData = new FormEncodingBuilder();
        postData.add("", "");

        // The Facebook id is added only when the Facebook proxy holds a user; otherwise the form
        // has no facebook_id field.
        if (!Model.INSTANCE.getFacebookProxy().isUserEmpty()) {
            String fbId = String.valueOf(Model.INSTANCE.getFacebookProxy().getFacebookUser().getId());
            postData.add("facebook_id", fbId);
        }

        // The stored Last-Modified value is sent as a form field named since rather than as an
        // HTTP header, and it is left out when null or empty.
        String lastModified = model.getNotificationsLastModified();
        if (!TextUtils.isEmpty(lastModified)) {
            postData.add("since", lastModified);
        }

        Request.Builder builder = TTApi.getDefaultBuilder();
        builder.url(getUrl());
        // Calling post makes this a POST with the form body, whereas the other commands use the
        // builder's default GET.
        builder.post(postData.build());
        builder.tag(new Tag("ALL", "Notifications"));
        return  builder.build();
    }

    @Override
    public ConvertMethod<List<Notification>> createConvertMethod() {
        return new JsonConverter<>(new NotificationsJHandler());
    }

    @Override
    public void onResponse(ServerResponse<List<Notification>> response) {
        if (response.isSuccessufl() && response.getSuccessResult() != null) {
            EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();

            List<Notification> notifications = response.getSuccessResult();
            // An empty list leaves the count and the stored notifications untouched. For example,
            // three new items reset the count and then pass 3 to setNewNotificationsCount before
            // the items are saved.
            if (!notifications.isEmpty()) {
                eventsProxy.resetNewNotificationsCount(App.getContext());
                eventsProxy.setNewNotificationsCount(App.getContext(), notifications.size());

                eventsProxy.saveNotifications(notifications);
            }

            // The timestamp is updated even when the list was empty, so the next since value
            // follows every successful reply that carries the header.
            String lastModifiedheader = response.getHeaders().get("Last-Modified");
            if (lastModifiedheader != null) {
                mProfileProxy.setNotificationsLastModified(lastModifiedheader);
            }
        }
    }
}
