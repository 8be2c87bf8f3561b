/*
 * Shows a combined wall of Facebook and Twitter posts in a list tab and lets the user post the
 * typed message to either network. A refresh fetches both feeds on a background task, then sorts
 * them and saves them through the wall proxy before handing the list to the adapter. Posting goes
 * through a dialog that picks the network. Facebook either posts straight away or logs in through
 * the SDK and resumes in onActivityResult. Twitter either tweets with a stored token or opens the
 * browser for authorization, and the static isStartedTwitterAuth flag tells onResume to finish
 * that exchange. Both paths clear the edit box and refresh on success.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.wall.WallHandler;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.adapters.WallAdapter;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.dialogs.WallSocialDialog;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.KeyBoardUtils;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class WallFragment extends TabFragment implements View.OnClickListener, SocialDialog.Interface {
	public static final String TAG = "com.ls.skiresort.ui.fragments.WallFragment";

	private CallbackManager callbackManager;

	/**
	 * Set by TwitterAuthenticateTask just before the browser opens, and read and cleared in
	 * onResume. Because it is static, it belongs to the class rather than to one fragment
	 * instance.
	 */
	public static boolean isStartedTwitterAuth;
	/**
	 * Callback URL prefix taken from the arguments. It is used both to request Twitter tokens and
	 * to recognise the redirect URI, and it stays null when no arguments were set.
	 */
	private String mTwitterCallback;
	/**
	 * All of its methods are empty, so the login result does nothing here; posting after login
	 * continues only through onActivityResult.
	 */
	private FacebookCallback<LoginResult> mStatusCallback = new SessionStatusCallback();
    /**
     * Stores the Twitter callback under the "twitterCallback" key, which onActivityCreated reads
     * back.
     */
    public static WallFragment getInstance(String t){
        WallFragment wallFragment = new WallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("twitterCallback", t);
        wallFragment.setArguments(bundle);
        return wallFragment;
    }

	private WallAdapter wallAdapter;
	/**
	 * Length limit for the edit box, computed in initView so that the message plus the hashtag
	 * that is appended later still fits.
	 */
	private int mMaxMessageLengh = 0;
	/**
	 * Non-null only while the network-choice dialog is showing; showChooseSocialDialog uses it to
	 * avoid opening a second dialog.
	 */
	private SocialDialog mSocialDialog = null;
	/**
	 * Starts empty, is replaced by the cached proxy items in initView, and is replaced again by
	 * each refresh result.
	 */
	private List<WallVO> mWallPosts = new ArrayList<WallVO>();


	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public String onCreateTabTitle(Context context) {
		return context.getString(R.string.WALL);
	}

	@Override
	public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view_wall, container, false);
		return view;
	}

	@Override
	public SwipeRefresher onCreateSwipeRefresher(View view) {
		// One refresh layout wraps the list and the other wraps the empty view, so a pull works
		// whether or not posts are shown.
		SwipeRefresher swipeRefresher = new SwipeRefresher((SwipeRefreshLayout) view.findViewById(R.id.swipeContainer), (SwipeRefreshLayout) view.findViewById(R.id.emptyViewContainer), this);
		swipeRefresher.initSwipeOptions();
		return swipeRefresher;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any login can start, so that onActivityResult always has a manager
		// to forward SDK results to.
		callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mTwitterCallback = args.getString("twitterCallback");
		}
		// Runs here rather than in onCreate because initView needs getView() to be non-null.
		initView();
	}

	void initView() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		String hashTag = profileProxy.getTwitter().getHashtag();
		// For example, a resource limit of 140 and a 4-character hashtag leave 136 characters for
		// the user's text.
		mMaxMessageLengh = getResources().getInteger(R.integer.wal_post_message_length) - hashTag.length();

		View view = getView();
		view.findViewById(R.id.btnSend).setOnClickListener(this);
		view.findViewById(R.id.txtSendBg).setBackgroundColor(profileProxy.getAscentColor());
		initEditMessage(view);
		ListView listView = (ListView) view.findViewById(R.id.pullRefreshListWall);
		// Fills the list with the saved posts first, so the tab shows cached content before any
		// network refresh.
		mWallPosts = Model.INSTANCE.getWallProxy().getWallItems();
		wallAdapter = new WallAdapter(view.getContext(), mWallPosts);
		setEmptyView(listView);
		listView.setAdapter(wallAdapter);
	}

	@Override
	public void onTabOpen() {
		// Fetches only when a refresh is due and the list is still empty; when offline it shows a
		// toast instead.
		if (!needToRefresh())
			return;

		if (mWallPosts.size() == 0) {
			if (!NetworkHelper.isOnline(getActivity()))
				PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
			else {
				showSwipeProgress();
				onRefresh();
			}
		}
	}

	@Override
	void onRefreshSuccess() {
		// An automatic refresh clears the wall-screen pull flag so onResume does not refresh
		// again, while a manual refresh leaves the flag unchanged.
		if (!isManualRefresh()) {
			PullSettings.setWallScreen(false);
		}
		// The network fetch runs off the main thread. onPostExecute checks getActivity() because
		// the fragment may have been detached by the time it finishes.
		new AsyncTask<Void, Void, List<WallVO>>() {

			@Override
			protected List<WallVO> doInBackground(Void... params) {
				return updateWallPost();
			}

			@Override
			protected void onPostExecute(List<WallVO> result) {
				if (getActivity() != null) {
					hideSwipeProgress();
					// mWallPosts takes the result even when it is null or empty; in that case the
					// adapter keeps its previous data and only a toast is shown.
					mWallPosts = result;
					if (result == null || result.isEmpty()) {
						PopUpHelper.showToast(getActivity(), getString(R.string.could_not_load_data_please_try_again_later));
						return;
					}
					ListView listView = (ListView) getActivity().findViewById(R.id.pullRefreshListWall);
					wallAdapter.setData(result);
					wallAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	/**
	 * Each network is fetched in its own try block, so a failure in one still keeps the posts from
	 * the other. When both fail, an empty list is saved and returned. The posts are sorted by
	 * WallVO's natural order before they are saved.
	 */
	private List<WallVO> updateWallPost() {
		List<WallVO> walItems = new ArrayList<WallVO>();
		try {
			walItems.addAll(WallHandler.getFacebookWallPost());
		} catch (JSONException e) {
			L.e(e.getMessage());
		} catch (IOException e) {
			L.e(e.getMessage());
		}
		try {
			walItems.addAll(WallHandler.getTwitterWallPost());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		WallProxy wallProxy = Model.INSTANCE.getWallProxy();
		Collections.sort(walItems);
		wallProxy.save(walItems);
		return walItems;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to the SDK is what lets its login callbacks fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// Posting resumes after the SDK's login only if publish_actions was granted.
		if (requestCode == FacebookProxy.REQUEST_CODE_AUTHORIZE && FacebookUtils.hasPermissions("publish_actions")) {
			postFacebookMessage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs when the user comes back from the Twitter browser page. The flag is cleared after
		// handling so that later resumes do not process the intent again.
		if (isStartedTwitterAuth) {
			handleAuthentication();
			isStartedTwitterAuth = false;
		}
		// Refreshes whenever the pull settings ask for it, or shows the no-internet message when
		// offline.
		if (PullSettings.needRefreshWallScreen()) {
			if (!NetworkHelper.isOnline(getActivity())) {
				showNoInternetMessage();
			} else {
				showSwipeProgress();
				onRefresh();
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// btnTwit logs out of Twitter, and btnSend starts the posting flow.
		if (id == R.id.btnTwit) {
			twitterLogOut();
		} else if (id == R.id.btnSend) {
			postMessage();
		}
	}

	@Override
	public void onChooseSocial(int id) {
		if (id == SocialDialog.MENU_FACEBOOK) {
			initFacebook();
		} else if (id == SocialDialog.MENU_TWITTER) {
			postTwitterMessage();
		}
		// The dialog is closed whichever network was chosen; for an unknown id it is only closed.
		hideDialog();
	}

	@Override
	public void onHandleDialogCancel() {
		hideDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard so it does not stay open over another screen after pausing.
		KeyBoardUtils.hideKeyboard(getActivity().findViewById(R.id.editMsg));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class SessionStatusCallback implements FacebookCallback<LoginResult> {

		@Override
		public void onSuccess(LoginResult loginResult) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {

		}
	}

	private void initFacebook() {
		// With an open session the message is posted at once. Otherwise the SDK login starts, and
		// posting resumes in onActivityResult only if publish_actions was granted.
		if (FacebookUtils.isSessionOpen()) {
			postFacebookMessage();
		} else {
			Model.INSTANCE.getFacebookProxy().login(getActivity(), mStatusCallback);
		}
	}

	private void postTwitterMessage() {
		String token = Model.INSTANCE.getProfileProxy().getTwitterOAuthToken();
		// A null or empty stored token sends the user through browser authorization first; any
		// other token is used directly to tweet.
		if (token == null || token.length() == 0) {
			new TwitterAuthenticateTask().execute();
		} else {
			new TwitterPostTweetTask().execute();
		}
	}

	private void postFacebookMessage() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		final EditText editMsg = (EditText) getActivity().findViewById(R.id.editMsg);
		// The text is read here on the main thread, so the post carries the text as it was when
		// the network was chosen.
		final String post = editMsg.getText().toString().trim();
		FacebookSessionHelper.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", post);
				FacebookUtils.publishFacebookPost(getActivity(), params, "" + profileProxy.getFacebook().getPageId(), new GraphRequest.Callback() {

					@Override
					public void onCompleted(final GraphResponse response) {
						// Result handling is wrapped in runOnUiThread because it touches views and
						// shows toasts.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A null response is treated as success. An error shows a generic
								// failure toast, logs the detailed message, and keeps the typed
								// text.
								if (response != null) {
									FacebookRequestError error = response.getError();
									if (error != null) {
										String errorMessage = getString(R.string.failed);
										PopUpHelper.showToast(getActivity(), errorMessage);
										L.i(error.getErrorMessage());
										return;
									}
								}
								showSwipeProgress();
								onRefresh();
								editMsg.setText("");
							}
						});
					}
				});
			}
		});
	}

	private void initEditMessage(View view) {
		EditText editMessage = (EditText) view.findViewById(R.id.editMsg);
		InputFilter[] fArray = new InputFilter[1];
		// Enforces the limit computed from the hashtag length in initView.
		fArray[0] = new InputFilter.LengthFilter(mMaxMessageLengh);
		editMessage.setFilters(fArray);
	}

	private void handleAuthentication() {
		/** This if conditions is tested once is redirected from twitter page. */
		Intent intent = getActivity().getIntent();
		Uri uri = intent.getData();
		// Only a redirect URI that starts with the callback prefix counts as a completed
		// authorization. Its oauth_verifier is passed on to exchange for an access token, and any
		// other URI ends with an authorization-failed toast.
		if (uri != null && uri.toString().startsWith(mTwitterCallback)) {
			// oAuth verifier
			String verifier = uri.getQueryParameter("oauth_verifier");
			/** Getting oAuth access token and posting the tweet */
			new TwitterGetAccessTokenAndPostTweetTask().execute(verifier);
		} else {
			PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
			return;
		}
	}

	private void postMessage() {
		FragmentActivity activity = getActivity();
		if (!NetworkHelper.isOnline(activity)) {
			PopUpHelper.showToast(activity, PopUpHelper.INTERNET_NOT_FOUND);
			return;
		}
		EditText editMsg = (EditText) activity.findViewById(R.id.editMsg);
		String msg = editMsg.getText().toString().trim();
		KeyBoardUtils.hideKeyboard(editMsg);
		// The keyboard is hidden first, and a message that is blank after trimming is rejected
		// before any network is offered.
		if (msg.length() == 0) {
			PopUpHelper.showToast(activity, "Message must not be empty");
		} else {
			showChooseSocialDialog();
		}
	}

	private void showChooseSocialDialog() {
		// Returns early so that at most one dialog is shown at a time.
		if (mSocialDialog != null) {
			return;
		}
		mSocialDialog = WallSocialDialog.newInstance();
		mSocialDialog.setInterface(this);
		mSocialDialog.show(getActivity().getSupportFragmentManager(), "choose_social_dialog");
	}

	private void twitterLogOut() {
		L.d("twitter log out");
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// Clears the stored Twitter information in the profile and resets the TwitterApp
		// singleton.
		profileProxy.clearTwitterInformation();
		TwitterApp.getInstance().reset();
	}

	/**
	 * Get Access Token
	 * */
	private class TwitterGetAccessTokenAndPostTweetTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * The view, the tweet text and the proxy are captured in onPreExecute on the main thread
		 * and reused by the background and post-execute steps.
		 */
		private EditText editMessage;
		private String tweet = null;
		private ProfileProxy profileProxy = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();
			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);
			tweet = editMessage.getText().toString();
			// The hashtag is appended directly with no separator; for example, "Great snow" and
			// "#ski" give "Great snow#ski".
			tweet += profileProxy.getTwitter().getHashtag();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			Twitter twitter = TwitterApp.getInstance().getTwitter();
			// A request token is fetched from TwitterApp again with the same callback so it can be
			// paired with the verifier.
			RequestToken requestToken = TwitterApp.getInstance().getRequestToken(mTwitterCallback);
			String verifier = args[0];

			try {
				// Get the access token
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				String token = accessToken.getToken();
				String secret = accessToken.getTokenSecret();

				// Save information in the application.
				profileProxy.setTwitterInfo(true, token, secret);
				// Save user information in the application.
				User user = twitter.showUser(accessToken.getUserId());
				String username = user.getName();
				String twitterImageUrl = user.getProfileImageURL();
				profileProxy.setTwitterUserName(username);
				profileProxy.setTwitterUserImageUrl(twitterImageUrl);

				// A null token or secret returns false without tweeting.
				if (token == null || secret == null)
					return false;
				TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweet);
				// After a successful tweet, records its text and marks it as newly posted and not
				// yet received back from the feed.
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
				return true;
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() != null) {
				handlePostTweetAndGetAccessTokenResult(result, editMessage, profileProxy);
			}
		}
	}

	private class TwitterPostTweetTask extends AsyncTask<Void, Void, Boolean> {
		private EditText editMessage;
		private String tweet = null;
		private ProfileProxy profileProxy = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();
			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);
			tweet = editMessage.getText().toString();
			tweet += profileProxy.getTwitter().getHashtag();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			try {
				String token = profileProxy.getTwitterOAuthToken();
				String secret = profileProxy.getTwitterOAuthTokenSecret();

				// The AccessToken is built from the stored values before they are checked for
				// null.
				AccessToken accessToken = new AccessToken(token, secret);
				if (token == null || secret == null)
					return false;
				TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweet);
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
				return true;
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() != null) {
				handlePostTweetAndGetAccessTokenResult(result, editMessage, profileProxy);
			}
		}
	}

	/**
	 * Get Request Token
	 * */
	private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {

		@Override
		protected RequestToken doInBackground(Void... params) {
			// Performs the request-token network call off the main thread; a null result means
			// authorization could not start.
			return TwitterApp.getInstance().getRequestToken(mTwitterCallback);
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			if (getActivity() == null) {
				return;
			}
			if (requestToken == null) {
				PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
				return;
			}
			// The flag is set before the browser opens so that onResume finishes the exchange when
			// the user returns.
			isStartedTwitterAuth = true;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
			startActivity(intent);
		}
	}

	/**
	 * On true, records the tweet time from CentralTimer, refreshes the wall and clears the edit
	 * box. On false, only a tweet-failed toast is shown and the typed text is kept.
	 */
	private void handlePostTweetAndGetAccessTokenResult(Boolean result, EditText editMessage, ProfileProxy profileProxy) {
		if (result) {
			Long tweetTime = CentralTimer.currentTimeMillis();
			profileProxy.setTwitterLastTweetTime(tweetTime);
			showSwipeProgress();
			onRefresh();
			editMessage.setText("");
		} else {
			PopUpHelper.showToast(getActivity(), getString(R.string.tweet_failed));
		}
	}

	private void hideDialog() {
		// Resetting the field to null allows the next post to show the dialog again; this method
		// expects the dialog to be showing.
		mSocialDialog.dismiss();
		mSocialDialog = null;
	}
}
