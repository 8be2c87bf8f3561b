/*
 * Shows an Instagram OAuth login page in a WebView inside a dialog and catches the redirect to the
 * configured redirect URI. It takes the authorization code from that redirect and runs a
 * GetAccessTokenTask with it. The task's Response is reported to a DialogListener as complete or
 * error, and other redirects or a back press are reported as cancel. The dialog is its own
 * fallback listener, which only logs. onCreate creates the content layout before setUpTitle and
 * setUpWebView, because both add views to it, and the WebView starts loading the authUrl built by
 * the constructor. One shared ProgressDialog is shown when a page or the task starts and hidden
 * when it finishes.
 */
package com.ls.instagram.ws.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.httpclient.ErrorType;
import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Credentials;
import com.ls.instagram.tasks.GetAccessTokenTask;
import com.ls.instagram.ws.AuthCmdFactory;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

public class InstagramDialog extends Dialog implements DialogInterface.OnCancelListener, DialogListener {

	/**
	 * Marker that handleUrl searches for after the redirect URI; its length is skipped to reach
	 * the code value.
	 */
	private static final String CODE = "code=";

	private GetAccessTokenTask getUserTask;
	private ProgressDialog spinner;
	private WebView webView;
	private LinearLayout content;
	private TextView title;
	private Activity activity;
	private String authUrl;
	private DialogListener listener;
	private Credentials credentials;
	/**
	 * When false, onCreate removes all WebView cookies; when true, existing cookies are kept.
	 */
	private boolean updateAccsessToken;

	/**
	 * Width and height in density-independent units, converted to pixels in onCreate.
	 */
	static final float[] DIMENSIONS_LANDSCAPE = { 460, 260 };
	static final float[] DIMENSIONS_PORTRAIT = { 280, 420 };
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;

	public InstagramDialog(final Activity activity, final Credentials credentials,
			final DialogListener listener, boolean updateAccsessToken) {
		super(activity);
		this.activity = activity;
		// A null listener is replaced by this dialog, so later listener calls never hit null and
		// only log.
		this.listener = listener != null ? listener : this;
		this.credentials = credentials;
		this.updateAccsessToken = updateAccsessToken;
		this.authUrl = AuthCmdFactory.createOauthUrl(this.credentials);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spinner = new ProgressDialog(getContext());
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage("Loading...");
		// Cancelling the spinner goes to onCancel(DialogInterface), which closes this dialog too
		// and reports a cancel with an empty message.
		spinner.setOnCancelListener(this);
		content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		// setUpTitle requests FEATURE_NO_TITLE, which has to happen before addContentView adds
		// content to the window.
		setUpTitle();
		setUpWebView();
		final Display display = getWindow().getWindowManager()
				.getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: a portrait screen with
		// density 2.0 gives 280*2+0.5 = 560.5, so 560 px wide, and 420*2+0.5 = 840.5, so 840 px
		// high.
		final float[] dimensions = (display.getWidth() < display.getHeight()) ? DIMENSIONS_PORTRAIT
				: DIMENSIONS_LANDSCAPE;
		addContentView(content, new FrameLayout.LayoutParams(
				(int) (dimensions[0] * scale + 0.5f), (int) (dimensions[1]
						* scale + 0.5f)));
		if (!updateAccsessToken) {
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		// Back press closes the dialog through the superclass first, then reports a cancel with an
		// empty message.
		listener.onCancel("");
	}

	public void onCancel(final DialogInterface dialog) {
		dismiss();
		listener.onCancel("");
	}

	public void onComplete(AuthUser user) {
		L.d("Complited successfully : user name =[" + user.getUsername() + "]");
	}

	public void onError(final Response response) {
		L.d("Error type : [" + 
				response.getErrorType().name() + "], error code : [" 
				+ response.getCode() + "], error message : [" + response.getServerErrorMessage() + "]");
	}

	public void onError(final String errorMessage) {
		L.d("Error : [" + errorMessage + "]");
	}

	public void onCancel(final String cancelMessage) {
		L.d("Canceled by user.");
	}

	private void setUpTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		title = new TextView(getContext());
		title.setText("Instagram");
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
		content.addView(title);
	}

	private void setUpWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.loadUrl(authUrl);
		webView.setLayoutParams(FILL);
		content.addView(webView);
	}

	/**
	 * The overridden hooks run around the task's work: the spinner appears before it, and
	 * afterwards the spinner is hidden and the Response goes to handleGetUserResult.
	 */
	private void callGetUserTask(final String code) {
		this.getUserTask = new GetAccessTokenTask(getContext(), code, credentials) {

			protected void onPreExecute() {
				super.onPreExecute();
				showSpiner();
			};

			protected void onPostExecute(final Response response) {
				super.onPostExecute(response);
				dismissSpiner();
				handleGetUserResult(response);
			};
		};
		getUserTask.execute();
	}

	/**
	 * An IO_EXCEPTION response is reported as an error. A response equal to Response.Code200 has
	 * its data cast to AuthUser and sent to onComplete, and any other response goes to onError.
	 * The dialog is dismissed on every path.
	 */
	private void handleGetUserResult(final Response response) {
		ErrorType errorType = response.getErrorType();
		if (ErrorType.IO_EXCEPTION.equals(errorType)) {
			listener.onError(response);
			dismiss();
			return;
		}
		if (response.equals(Response.Code200)) {
			AuthUser user = (AuthUser) response.getData();
			listener.onComplete(user);
		} else {
			listener.onError(response);
		}
		dismiss();
	}

	private void showSpiner() {
		// Shows the spinner only while the activity is not finishing and this dialog is visible,
		// so it never opens over a closed dialog.
		if (!activity.isFinishing() && isShowing()) {
			spinner.show();
		}
	}
	
	private void dismissSpiner(){
		// Mirrors showSpiner: hides the spinner only if it is visible and the activity is not
		// finishing.
		if (!activity.isFinishing() && spinner.isShowing()) {
			spinner.dismiss();
		}
	}
	
	private class AuthWebViewClient extends WebViewClient {

		/**
		 * Returning true stops the WebView from loading the redirect URI itself; every other URL
		 * loads normally.
		 */
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			L.e("getRedirectUri : [" + credentials.getRedirectUri() + "]");
			L.d("Redirect Url : [" + url + "]");
			if (url.startsWith(credentials.getRedirectUri())) {
				handleUrl(url);
				return true;
			}
			return false;
		}

		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			L.d("Page error: " + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error closes the dialog and passes the error description to onError(String).
			dismiss();
			listener.onError(description);
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			L.d("Loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			showSpiner();
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			// The local title shadows the field, so the TextView is reached through
			// InstagramDialog.this; an empty page title keeps the previous heading.
			final String title = webView.getTitle();
			if (title != null && title.length() > 0) {
				InstagramDialog.this.title.setText(title);
			}
			L.d("onPageFinished URL: " + url);
			dismissSpiner();
		}

		private void handleUrl(final String url) {
			// For a redirect with "code=" after the redirect URI, the value of that parameter, up to
			// the next '&' or '#', is sent to the token task. For example, "cb?code=abc&x=1" gives
			// "abc". Any other redirect is reported as a cancel with the full URL.
			final int start = url.indexOf(CODE, credentials.getRedirectUri().length());
			if (start >= 0) {
				String code = url.substring(start + CODE.length()).split("[&#]")[0];
				callGetUserTask(code);
			} else {
				dismiss();
				listener.onCancel(url);
			}
		}
	};

}
