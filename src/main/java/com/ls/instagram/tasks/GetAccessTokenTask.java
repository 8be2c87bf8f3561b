/*
 * Exchanges an OAuth authorization code for an access token on a background thread. AuthCmdFactory
 * builds a POST command, the command is executed, and AccessTokenJHandler turns the JSON reply
 * into a Response whose data is an AuthUser. On a 200 result, Instagram.saveAuthUser stores that
 * user in shared preferences. A CommandException is caught and its error type is copied onto the
 * Response that is returned.
 */
package com.ls.instagram.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Credentials;
import com.ls.instagram.handler.AccessTokenJHandler;
import com.ls.instagram.ws.AuthCmdFactory;
import com.ls.instagram.ws.Instagram;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONObject;

public class GetAccessTokenTask extends AsyncTask<Void, Void, Response> {

    private Context context;
    private String code;
    private Credentials credentials;

    public GetAccessTokenTask(Context context, String code, Credentials credentials) {
        this.context = context;
        this.code = code;
        this.credentials = credentials;
    }

    @Override
    protected Response doInBackground(Void... params) {

        // Starts as UNKNOWN so that a failure before the handler runs still returns a Response.
        // Enum constants are single shared instances, so setErrorType below changes the UNKNOWN
        // constant itself.
        Response response = Response.UNKNOWN;
        RemoteCommand remoteCommand = null;

        try {
            remoteCommand = AuthCmdFactory.getAccessToken(code, credentials);
            remoteCommand.execute();

            JSONObject sourceJSON = (JSONObject) remoteCommand.getServerResponse().getData();
            response = new AccessTokenJHandler(sourceJSON).getResult();

            AuthUser user = (AuthUser) response.getData();
            // Only a 200 result is persisted, so a failed exchange never overwrites the stored
            // user.
            if (response.equals(Response.Code200)) {
                Instagram.saveAuthUser(context, user);
            }
        } catch (CommandException e) {
            response.setErrorType(e.getErrorType());

            L.e(e.getMessage());
        }

        return response;
    }
}
