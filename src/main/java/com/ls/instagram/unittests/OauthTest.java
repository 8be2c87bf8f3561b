/*
 * Builds a Credentials object from the class constants and, on construction, passes it to
 * AuthCmdFactory.createOauthUrl; the returned URL is not kept or checked. buildCredentials is
 * public and static, so other code can reuse the same credentials without creating an instance.
 */
package com.ls.instagram.unittests;

import com.ls.instagram.domain.Credentials;
import com.ls.instagram.ws.AuthCmdFactory;

public class OauthTest {
    public static final String WEBSITE_URL  = "http://instagram.com";
    public static final String REDIRECT_URI = "http://com.ls.instagram.com";

    public static final String CLIENT_ID        = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET    = "YOUR_CLIENT_SECRET";

    public static final String MT_HIGH_ID = "15752419";
    public static int MAX_RECENT_COUNT = 10;

    /**
     * Constructing the object runs test() right away.
     */
    public OauthTest(){
        test();
    }

    public static Credentials buildCredentials(){
        Credentials credentials = new Credentials();

        credentials.setClientId(CLIENT_ID);
        credentials.setClientSecret(CLIENT_SECRET);
        credentials.setRedirectUri(REDIRECT_URI);
        credentials.setWebsiteUrl(WEBSITE_URL);

        return credentials;
    }

    private void test(){
        AuthCmdFactory.createOauthUrl(buildCredentials());
    }
}
