/*
 * Lets the user add a message to an image file and post both to Facebook or Twitter, chosen by the
 * type extra. The share button checks the network and then takes the chosen path. Each path signs
 * the user in first when there is no open session or saved token, and resumes the post once
 * sign-in returns. Facebook results come back through onActivityResult, where two pending flags
 * decide what to do next. The Twitter browser flow comes back through onNewIntent with an OAuth
 * verifier, and both paths end in onShared.
 */
package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.facebook.Permission;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Shares an image (a challenge badge, a trace screenshot) with a message on Facebook (TYPE 0, a
 * photo on the user's timeline) or Twitter (TYPE 1, a tweet with the image). Signs the user in
 * first when needed: Facebook through its login screen, Twitter through OAuth in the browser,
 * whose callback comes back to this activity.
 */
public class ShareActivity extends ParentActivity {

    /**
     * Values of the type extra; any value other than TYPE_TWITTER takes the Facebook path.
     */
    public static final int TYPE_FACEBOOK = 0;
    public static final int TYPE_TWITTER = 1;

    /**
     * Extra keys written by startActivity and read back by readExtras.
     */
    private static final String EXTRA_TYPE = "share.type";
    private static final String EXTRA_IMAGE_PATH = "share.image.path";

    private int mType;
    private String mImagePath;
    private EditText mEditMessage;
    private CallbackManager mCallbackManager;
    /**
     * Set while the Facebook login screen is open for this share.
     */
    private boolean mFacebookLoginPending;
    /**
     * Set while a Facebook post runs; it stays set when the post stopped to ask for the publish
     * permission.
     */
    private boolean mFacebookPostPending;

    /**
     * The path must point to a file on disk, since it is read with BitmapFactory.decodeFile and
     * with new File for the tweet media.
     */
    public static void startActivity(Activity activity, int type, String imageAbsolutePath) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IMAGE_PATH, imageAbsolutePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mCallbackManager = CallbackManager.Factory.create();
        readExtras(getIntent());

        ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
        mEditMessage = (EditText) findViewById(R.id.editShareMessage);
        Button btnShare = (Button) findViewById(R.id.btnShare);
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        btnShare.setBackground(profileProxy.getAppBtnSelector());
        if (mType == TYPE_TWITTER) {
            btnShare.setText(R.string.share_on_twitter);
            // The hashtag is filled in only on first creation, so text restored after a
            // configuration change is not overwritten.
            if (savedInstanceState == null) {
                mEditMessage.setText(profileProxy.getTwitter().getHashtag());
            }
        } else {
            btnShare.setText(R.string.share_on_facebook);
        }
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    /**
     * Type and path are taken only from an intent that carries an image path, so an intent without
     * one keeps the current values; a missing type falls back to Facebook.
     */
    private void readExtras(Intent intent) {
        if (intent.hasExtra(EXTRA_IMAGE_PATH)) {
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_FACEBOOK);
            mImagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        }
    }

    private void share() {
        // Neither network is called while offline; the user sees a toast and can press again.
        if (!NetworkHelper.isOnline(this)) {
            PopUpHelper.showToast(this, R.string.internet_not_found);
            return;
        }
        if (mType == TYPE_TWITTER) {
            shareOnTwitter();
        } else {
            shareOnFacebook();
        }
    }

    // ====================================
    //        Facebook
    // ====================================

    private void shareOnFacebook() {
        if (FacebookUtils.isSessionOpen()) {
            postFacebookImage();
        } else {
            // The login callbacks below stay empty because the result is read in onActivityResult,
            // and this flag tells it to post the image once the session is open.
            mFacebookLoginPending = true;
            Model.INSTANCE.getFacebookProxy().login(this, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK takes the login result (and stores the token) through this forward.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared first so a later result is not taken for this login; an open session
        // posts at once, anything else reports the failure.
        if (mFacebookLoginPending) {
            mFacebookLoginPending = false;
            if (FacebookUtils.isSessionOpen()) {
                postFacebookImage();
            } else {
                PopUpHelper.showToast(this, R.string.Login_failed);
            }
        } else if (mFacebookPostPending) {
            // The post asked for the publish permission and stopped; it runs again once granted.
            mFacebookPostPending = false;
            if (FacebookUtils.hasPermissions(Permission.PUBLISH_ACTIONS)) {
                postFacebookImage();
            } else {
                PopUpHelper.showToast(this, R.string.failed);
            }
        }
    }

    private void postFacebookImage() {
        // Set before the request so that, when publishFacebookImage stops to ask for the publish
        // permission, the result that comes back in onActivityResult retries the post.
        mFacebookPostPending = true;
        final Bundle params = new Bundle();
        params.putParcelable("picture", BitmapFactory.decodeFile(mImagePath));
        params.putString("caption", mEditMessage.getText().toString().trim());
        FacebookSessionHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FacebookUtils.publishFacebookImage(ShareActivity.this, params, "me", new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(final GraphResponse response) {
                        mFacebookPostPending = false;
                        // Posted to the UI thread because onShared shows a toast and may finish
                        // the activity; success means a response came back without an error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onShared(response != null && response.getError() == null);
                            }
                        });
                    }
                });
            }
        });
    }

    // ====================================
    //        Twitter
    // ====================================

    private void shareOnTwitter() {
        String token = Model.INSTANCE.getProfileProxy().getTwitterOAuthToken();
        // A null or empty saved token means no Twitter sign-in yet, so the browser sign-in runs
        // first and the post follows in onNewIntent.
        if (token == null || token.length() == 0) {
            new TwitterAuthenticateTask().execute();
        } else {
            // The cast makes execute receive an array holding one null, so doInBackground reads
            // args[0] as null and posts with the saved token.
            new TwitterPostTask().execute((String) null);
        }
    }

    /**
     * The browser returns here with the OAuth verifier once the user allowed the app.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Only a URL starting with the OAuth callback URL is treated as a sign-in result; any
        // other new intent is read as a new share request.
        if (uri != null && uri.toString().startsWith(TwitterApp.SHARE_CHALLENGE_ACTIVITY_CALLBACK_URL)) {
            String verifier = uri.getQueryParameter(TwitterApp.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
            if (verifier != null) {
                new TwitterPostTask().execute(verifier);
            } else {
                PopUpHelper.showToast(this, R.string.authorization_failed);
            }
        } else {
            readExtras(intent);
        }
    }

    private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {

        @Override
        protected RequestToken doInBackground(Void... params) {
            // A network call, so it runs here off the UI thread; a null token means none could be
            // obtained.
            return TwitterApp.getInstance().getRequestToken(TwitterApp.SHARE_CHALLENGE_ACTIVITY_CALLBACK_URL);
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            if (requestToken == null) {
                PopUpHelper.showToast(ShareActivity.this, R.string.authorization_failed);
                return;
            }
            // Opens the sign-in page in the browser; after approval it redirects to the callback
            // URL, which returns the user through onNewIntent.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
        }
    }

    /**
     * Takes the OAuth verifier when the user has just signed in (the access token is then fetched
     * and saved), or null to use the saved token.
     */
    private class TwitterPostTask extends AsyncTask<String, Void, Boolean> {
        private String mMessage;

        @Override
        protected void onPreExecute() {
            // Read here on the UI thread before the background work starts; unlike the Facebook
            // caption, it is sent untrimmed.
            mMessage = mEditMessage.getText().toString();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            TwitterApp twitterApp = TwitterApp.getInstance();
            try {
                AccessToken accessToken;
                String verifier = args[0];
                // With a verifier the access token is fetched and saved through setTwitterInfo, so
                // later shares skip the browser and take the saved-token branch.
                if (verifier != null) {
                    Twitter twitter = twitterApp.getTwitter();
                    RequestToken requestToken = twitterApp.getRequestToken(TwitterApp.SHARE_CHALLENGE_ACTIVITY_CALLBACK_URL);
                    accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    profileProxy.setTwitterInfo(true, accessToken.getToken(), accessToken.getTokenSecret());
                } else {
                    accessToken = new AccessToken(profileProxy.getTwitterOAuthToken(), profileProxy.getTwitterOAuthTokenSecret());
                }
                StatusUpdate status = new StatusUpdate(mMessage);
                status.setMedia(new File(mImagePath));
                twitterApp.getTwitterFactory().getInstance(accessToken).updateStatus(status);
                return true;
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                onShared(true);
            } else {
                PopUpHelper.showToast(ShareActivity.this, R.string.tweet_failed);
            }
        }
    }

    /**
     * Success confirms and closes the screen; failure leaves it open so the user can try again.
     */
    private void onShared(boolean success) {
        if (success) {
            PopUpHelper.showToast(this, R.string.share_done);
            finish();
        } else {
            PopUpHelper.showToast(this, R.string.failed);
        }
    }
}
