/*
 * Holds one lazily created Twitter client, set up with the consumer key and secret read from the
 * profile, and caches the OAuth request token that client fetches. getInstance builds the object
 * on first use. getRequestToken asks the current client for a request token once and keeps it.
 * setTwitterFactory swaps in a client bound to an access token. reset drops the shared instance,
 * so the next getInstance reads the credentials again and starts with no cached token.
 */
package com.ls.social.twitter;

import com.ls.skiresort.config.Model;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Singleton Twiiter App for sharing 
 */
public class TwitterApp {
	/**
	 * Null until the first getInstance and again after reset.
	 */
	private static TwitterApp instance;
	/**
	 * Stays null if fetching fails, so the next getRequestToken call tries again.
	 */
	private RequestToken requestToken = null;
	private TwitterFactory twitterFactory = null;
	private Twitter twitter;
	private final String mTwitterConsumerKey;
	private final String mTwitterConsumerSecret;
	
	/**
	 * Runs only from getInstance, so the profile's Twitter credentials are read once per instance.
	 */
	private TwitterApp(){
	    // Needed constants
		com.ls.skiresort.domain.profile.Twitter twitterParams = Model.INSTANCE.getProfileProxy().getTwitter();
        mTwitterConsumerKey = twitterParams.getConsumerKey();
        mTwitterConsumerSecret = twitterParams.getConsumerSecret();

        // Twitter Application configuration
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
	    configurationBuilder.setOAuthConsumerKey(mTwitterConsumerKey);
	    configurationBuilder.setOAuthConsumerSecret(mTwitterConsumerSecret);
	    Configuration configuration = configurationBuilder.build();
	    twitterFactory = new TwitterFactory(configuration);
	    twitter = twitterFactory.getInstance();
	}
	
	public static TwitterApp getInstance(){
		if (instance == null){
			instance = new TwitterApp();
		}
		return instance;
	}
	
	/**
	 * Clears only the static reference. Callers that still hold the old object keep its client and
	 * token.
	 */
	public void reset(){
        instance = null;
    }
	
    public TwitterFactory getTwitterFactory(){
        return twitterFactory;
    }
	
    /**
     * Replaces the unauthorized client with one carrying the access token. Later getTwitter and
     * getRequestToken calls use it.
     */
    public void setTwitterFactory(AccessToken accessToken){
        twitter = twitterFactory.getInstance(accessToken);
    }
    
	public Twitter getTwitter(){
	    return twitter;
	}
	
	/**
	 * The callbackUrl counts only on the first successful fetch. Later calls return the cached
	 * token even if they pass a different URL. On TwitterException the trace is printed and null
	 * is returned.
	 */
	public RequestToken getRequestToken(String callbackUrl){
		if (requestToken == null) {
		    try {
                requestToken = twitter.getOAuthRequestToken(callbackUrl);
            }
            catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }
	
	/**
	 * Callback URLs handed to getRequestToken.
	 */
	public static final String TABS_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.TabsActivity.Twitter_Auth";
	public static final String SHARE_CHALLENGE_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.ShareActivity.Twitter_Auth";
	public static final String FEEDBACK_TABS_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.FeedbackTabsActivity.Twitter_Auth";
	/**
	 * Name of the callback URL query parameter that carries the OAuth verifier.
	 */
	public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
}
