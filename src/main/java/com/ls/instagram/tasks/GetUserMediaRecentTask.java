/*
 * Fetches a user's recent media on a background thread. The first page is built for a user id with
 * the token saved by Instagram; a later page is built from a Pagination's next URL. UserCmdFactory
 * builds the GET command, the command is executed, and MediaJHandler turns the JSON into a
 * Response that holds MediaItemFull items on a 200 code. CommandException and
 * IllegalArgumentException are both caught and logged, so these failures still return a Response,
 * which stays UNKNOWN when nothing was parsed.
 */
package com.ls.instagram.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.handler.MediaJHandler;
import com.ls.instagram.ws.Instagram;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.Response;
import com.ls.instagram.ws.UserCmdFactory;
import com.ls.logger.L;

import java.util.List;

import org.json.JSONObject;

public class GetUserMediaRecentTask extends AsyncTask<Void, Void, Response> {
    /**
     * Only the default constructor sets this; the paging path never reads it.
     */
    private Context context;

    private String userId;
    /**
     * -1 makes UserCmdFactory omit the count parameter.
     */
    private int maxRecentCount;
    private Pagination pagination;

    /**
     * Next url API
     *
     * @param pagination
     */
    public GetUserMediaRecentTask(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Default API
     *
     * @param context
     * @param userId
     * @param maxRecentCount
     */
    public GetUserMediaRecentTask(Context context, String userId, int maxRecentCount) {
        this.context = context;
        this.userId = userId;
        this.maxRecentCount = maxRecentCount;
    }

    @Override
    protected Response doInBackground(Void... params) {
        Response response = Response.UNKNOWN;
        RemoteCommand remoteCommand = null;
        try {
            // A null pagination means the default constructor was used. The token is read from
            // shared preferences when the task runs, not when it is built.
            if (pagination == null) {
                // With no saved token the factory throws IllegalArgumentException, which is
                // caught below and leaves the UNKNOWN response.
                remoteCommand = UserCmdFactory.getUserMediaRecent(Instagram.getAccessToken(context), userId, maxRecentCount);
            } else {
                remoteCommand = UserCmdFactory.getUserMediaRecent(pagination.getNextUrl());
            }

            remoteCommand.execute();

            JSONObject sourceJSON = (JSONObject) remoteCommand.getServerResponse().getData();
            response = new MediaJHandler(sourceJSON).getResult();

            if (Response.Code200.equals(response)) {
                List<MediaItemFull> mediaItemFullList = (List<MediaItemFull>) response.getData();
                L.d("All MediaRecent's size = [" + mediaItemFullList.size() + "]");
            }

        } catch (CommandException e) {
            // Only CommandException carries an error type to copy; the IllegalArgumentException
            // branch below only logs.
            response.setErrorType(e.getErrorType());

            L.e(e.getMessage());
        } catch (IllegalArgumentException e) {
            L.e(e.getMessage());
        }

        return response;
    }
}
