/*
 * Runs a Volley request over HttpURLConnection, following redirects by hand and turning the final
 * answer into an Apache HttpResponse. performRequest merges headers and maps Volley's method code
 * to a verb, then loops: each pass opens a new connection, sends headers and body, and either
 * rewrites url, method and body from a redirect or builds the response. The headers map is shared
 * across passes and loses credentials when a redirect leaves the host.
 */
package com.ls.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection stack that follows redirects itself, also from one host or protocol to
 * another (HttpURLConnection alone never follows http to https). Subclasses may add headers by
 * overriding performRequest.
 */
public class RedirectHurlStack implements HttpStack {

    /**
     * With the first request, the loop makes at most six connections.
     */
    private static final int MAX_REDIRECTS = 5;

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy, so dropping credentials on a redirect leaves the request's own headers alone;
        // additional headers go in second and win on a clash.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        byte[] body = request.getBody();
        String url = request.getUrl();
        String method = getMethod(request, body);

        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The loop follows redirects itself so a change of host can drop credentials and a 303
            // can switch to GET.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            // Sends the request if it has not gone yet; -1 means no status code could be read from
            // the reply.
            int code = connection.getResponseCode();
            if (code == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            String location = connection.getHeaderField("Location");
            // A redirect code without a Location header goes back to the caller like any other
            // answer.
            if (isRedirect(code) && location != null) {
                connection.disconnect();
                // The location may be relative to the URL that answered.
                URL next = new URL(new URL(url), location);
                // Host names are compared without case and without port, so a move to another port
                // of the same host keeps Authorization and Cookie.
                if (!next.getHost().equalsIgnoreCase(new URL(url).getHost())) {
                    removeCredentials(headers);
                }
                // A 303 becomes a GET with no body, though HEAD stays HEAD; 301, 302, 307 and 308
                // resend the same method and body.
                if (code == HttpURLConnection.HTTP_SEE_OTHER) {
                    if (!"HEAD".equals(method)) {
                        method = "GET";
                    }
                    body = null;
                }
                url = next.toString();
                continue;
            }
            // Passes Volley's method code, not the verb, so a HEAD request still gets no body
            // entity.
            return toHttpResponse(connection, code, request.getMethod());
        }
        // Reached when the sixth answer in a row is a redirect.
        throw new IOException("Too many redirects: " + request.getUrl());
    }

    /**
     * DEPRECATED_GET_OR_POST picks POST only when there is a body; GET and any unknown code fall
     * to the default.
     */
    private static String getMethod(Request<?> request, byte[] body) {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                return body != null ? "POST" : "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "GET";
        }
    }

    private static boolean isRedirect(int code) {
        // 307 and 308 are written as numbers because HttpURLConnection has no constants for them.
        return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
    }

    private static void removeCredentials(Map<String, String> headers) {
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            // Names are matched without case, so "cookie" is removed too.
            if ("Authorization".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key)) {
                it.remove();
            }
        }
    }

    private static HttpResponse toHttpResponse(HttpURLConnection connection, int code, int method)
            throws IOException {
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
        if (hasResponseBody(method, code)) {
            BasicHttpEntity entity = new BasicHttpEntity();
            // Codes of 400 and up carry their body on the error stream; getInputStream throws for
            // them.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            entity.setContent(in);
            entity.setContentLength(connection.getContentLength());
            entity.setContentEncoding(connection.getContentEncoding());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is skipped here.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        return response;
    }

    private static boolean hasResponseBody(int method, int code) {
        // No entity for HEAD, any 1xx, 204 or 304, since those answers carry no body.
        return method != Request.Method.HEAD
                && !(100 <= code && code < 200)
                && code != HttpURLConnection.HTTP_NO_CONTENT
                && code != HttpURLConnection.HTTP_NOT_MODIFIED;
    }
}
