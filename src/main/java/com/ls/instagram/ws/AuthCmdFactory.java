/*
 * Builds the two OAuth steps against the Instagram API. The first is an authorization URL that
 * asks for a code. The second is a POST command that trades that code, together with the client
 * id, secret and redirect URI, for an access token. The URL is returned as a plain string, while
 * the token exchange returns an unexecuted RemoteCommand that the caller must execute.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.Credentials;

import org.apache.http.client.methods.HttpPost;

public class AuthCmdFactory extends BaseCmdFactory {

    public static final String OAUTH_AUTHORIZE = "oauth/authorize/";
    public static final String OAUTH_ACCESS_TOKEN = "oauth/access_token/";

    /**
     * These fragments already carry their query separators, so they must be joined in this order:
     * client_id first after "?", the others after "&".
     */
    public static final String CLIENT_ID_FORMATED    = "?client_id=";
    public static final String REDIRECT_URI_FORMATED = "&redirect_uri=";
    public static final String RESPONSE_TYPE_FORMATED = "&response_type=";

    public static final String CODE = "code";
    public static final String TOKEN = "token";

    private static final String AUTHORIZATION_CODE = "authorization_code";

    public static String createOauthUrl(Credentials credentials) {
        return createOauthUrl(credentials.getClientId(), credentials.getRedirectUri());
    }

    public static String createOauthUrl(String clientId, String redirectUri) {
        // For client id "abc" and redirect URI "x", the result ends in
        // "oauth/authorize/?client_id=abc&redirect_uri=x&response_type=code". Values are appended
        // as given, without URL encoding.
        String url = "https://api.instagram.com/" + OAUTH_AUTHORIZE + CLIENT_ID_FORMATED + clientId + REDIRECT_URI_FORMATED + redirectUri + RESPONSE_TYPE_FORMATED + CODE;
        return url;
    }

    public static RemoteCommand getAccessToken(String code, Credentials credentials) {
        // A null code fails fast here. Credentials are not checked, so a null Credentials throws
        // NullPointerException on the first getter.
        if (code == null) {
            throw new IllegalArgumentException("Code can't be null");
        }

        RemoteCommand remoteCommand = new RemoteCommand();
        remoteCommand.setHttpMethod(HttpPost.class);
        remoteCommand.setUrl("https://api.instagram.com/" + OAUTH_ACCESS_TOKEN);

        remoteCommand.addPostParam("client_id", credentials.getClientId());
        remoteCommand.addPostParam("client_secret", credentials.getClientSecret());
        // grant_type is fixed to authorization_code, the only grant this factory sends.
        remoteCommand.addPostParam("grant_type", AUTHORIZATION_CODE);
        remoteCommand.addPostParam("redirect_uri", credentials.getRedirectUri());
        remoteCommand.addPostParam("code", code);
        remoteCommand.setContentHandler(null);

        return remoteCommand;
    }
}
