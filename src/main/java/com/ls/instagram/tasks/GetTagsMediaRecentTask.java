/*
 * Fetches recent media for a tag on a background thread. The first page is built from a tag, a
 * credential and id bounds; a later page is built from a Pagination's next URL. TagsCmdFactory
 * picks the command, the command is executed, and MediaJHandler turns the JSON into a Response
 * that holds a list of MediaItemFull on a 200 code. A CommandException is caught and its error
 * type is stored on the returned Response.
 */
package com.ls.instagram.tasks;

import android.os.AsyncTask;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.handler.MediaJHandler;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.RequestType;
import com.ls.instagram.ws.Response;
import com.ls.instagram.ws.TagsCmdFactory;
import com.ls.logger.L;

import java.util.List;

import org.json.JSONObject;

public class GetTagsMediaRecentTask extends AsyncTask<Void, Void, Response> {

    /**
     * Decides whether accessTokenClientID is sent as access_token or as client_id.
     */
    private RequestType theRequestType;

    private String tag;

    private String accessTokenClientID;
    /**
     * -1 leaves the count parameter out of the request; any other value is sent as count.
     */
    private int maxRecentCount;

    private String minId;
    private String maxId;

    /**
     * When this is non-null, the other fields are ignored and only its next URL is requested.
     */
    private Pagination pagination;

    /**
     * Next url API
     *
     * @param pagination
     */
    public GetTagsMediaRecentTask(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Default API
     */

    public GetTagsMediaRecentTask(RequestType theRequestType, String accessTokenClientID, String tag,
                                  int maxRecentCount, String minId, String maxId) {
        this.theRequestType = theRequestType;
        this.accessTokenClientID = accessTokenClientID;
        this.maxRecentCount = maxRecentCount;
        this.tag = tag;
        this.minId = minId;
        this.maxId = maxId;
    }

    @Override
    protected Response doInBackground(Void... params) {
        Response response = Response.UNKNOWN;
        RemoteCommand remoteCommand = null;
        try {
            // The paging constructor leaves the other fields unset and the default constructor
            // leaves pagination null, so this check alone picks the request.
            if (pagination == null) {
                remoteCommand = TagsCmdFactory.getTagsMediaRecent(theRequestType, accessTokenClientID, tag, maxRecentCount, minId, maxId);
            } else {
                remoteCommand = TagsCmdFactory.getTagsMediaRecent(pagination.getNextUrl());
            }

            remoteCommand.execute();

            JSONObject sourceJSON = (JSONObject) remoteCommand.getServerResponse().getData();
            response = new MediaJHandler(sourceJSON).getResult();

            // Calling equals on the constant means a null result compares false instead of
            // throwing.
            if (Response.Code200.equals(response)) {
                // The cast relies on MediaJHandler putting a List of MediaItemFull in the data of
                // a 200 response; the list is used here only to log its size.
                List<MediaItemFull> mediaItemFullList = (List<MediaItemFull>) response.getData();
                L.d("All MediaRecent's size = [" + mediaItemFullList.size() + "]");
            }

        } catch (CommandException e) {
            response.setErrorType(e.getErrorType());

            L.e(e.getMessage());
        }

        return response;
    }
}
