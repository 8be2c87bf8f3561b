/*
 * Sends GET or POST requests through Apache DefaultHttpClient with a fixed header map and
 * username/password credentials, and returns the response body as text. getData and postData both
 * go through httpRequest. httpRequest builds a new client for each call and shuts its connection
 * manager down in a finally block, even when execute throws. changeCredetials swaps the
 * credentials used by later calls, and the headers map passed to the constructor is kept by
 * reference.
 */
package com.ls.json;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClient {

	/**
	 * Codes that pick the branch in httpRequest; any other value sends nothing.
	 */
	private static final int METHOD_POST = 1;
	private static final int METHOD_GET = 2;
	/**
	 * May be null, in which case no extra headers are set.
	 */
	private HashMap<String, String> headers;
	private String username;
	private String password;

	public HttpClient(String username, String password, HashMap<String, String> headers) {
		this.username = username;
		this.password = password;
		this.headers = headers;
	}

	public void changeCredetials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getData(String url) throws ClientProtocolException, IOException {
		return httpRequest(METHOD_GET, url, null);
	}

	public String postData(String url, List<NameValuePair> params) throws ClientProtocolException,
			IOException {
		return httpRequest(METHOD_POST, url, params);
	}

	private String httpRequest(int method, String url, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		final DefaultHttpClient client = new DefaultHttpClient();
		try {
		UsernamePasswordCredentials usernamepswd = new UsernamePasswordCredentials(username,
				password);
		HttpResponse response = null;
		// A null host and port -1 match any host and any port, so the credentials are offered to
		// whichever server asks for them.
		AuthScope scope = new AuthScope(null, -1);
		client.getCredentialsProvider().setCredentials(scope, usernamepswd);
		if (method == METHOD_POST) {
			final HttpPost post = new HttpPost(url);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					post.setHeader(entry.getKey(), entry.getValue());
				}
			}
			// The parameters become an URL-encoded form body.
			post.setEntity(new UrlEncodedFormEntity(params));
			response = client.execute(post);
		} else if (method == METHOD_GET) {
			final HttpGet get = new HttpGet(url);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					get.setHeader(entry.getKey(), entry.getValue());
				}
			}
			response = client.execute(get);
		}
		// No response or no entity yields "", and so does an unknown method code; otherwise the
		// body comes back with each line ending in "\n".
		if (response != null && response.getEntity() != null) {
			return JsonHelper.convertStreamToString(response.getEntity().getContent());
		}
		return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
