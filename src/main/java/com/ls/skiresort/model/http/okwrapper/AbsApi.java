/*
 * Subclasses hand over an AbsCommand, which supplies the client, the request and the converter.
 * call runs the request on the calling thread and callAsync on OkHttp's own threads, and both pass
 * the raw Response through convert. convert builds the ServerResponse and always closes the body.
 */
package com.ls.skiresort.model.http.okwrapper;

import com.ls.logger.L;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Runs requests on OkHttp, blocking or enqueued. A failed or cancelled call comes back as an
 * unsuccessful ServerResponse, never as an exception or null. A command's onResponse runs before
 * the callback, so the callback finds its data saved.
 */
public abstract class AbsApi {

    protected static <T> void call(AbsCommand<T> command) {
        // Blocks the calling thread until the request has finished; the command's three factory
        // methods are called anew on each call.
        ServerResponse<T> response = call(command.createClient(), command.createRequest(), command.createConvertMethod());
        command.onResponse(response);
    }

    protected static <T> void callAsync(final AbsCommand<T> command, final RequestCallback<T> callback) {
        // Wraps the caller's callback so that the command always gets the response, even when the
        // callback passed in is null.
        callAsync(command.createClient(), command.createRequest(), command.createConvertMethod(), new RequestCallback<T>() {
            @Override
            public void onResponse(ServerResponse<T> response) {
                // Runs on an OkHttp worker thread, not the main thread, as does the caller's
                // callback.
                command.onResponse(response);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    protected static <T> ServerResponse<T> call(OkHttpClient client, Request request, ConvertMethod<T> convertMethod) {
        try {
            return convert(client.newCall(request).execute(), convertMethod);
        } catch (IOException e) {
            L.e(request.urlString() + ": " + e);
            // A network error gives a response built with no code, headers or result.
            return new ServerResponse<>();
        }
    }

    protected static <T> void callAsync(OkHttpClient client, Request request, final ConvertMethod<T> convertMethod, final RequestCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.e(request.urlString() + ": " + e);
                if (callback != null) {
                    // No Response exists in this branch, so there is no body to close.
                    callback.onResponse(new ServerResponse<T>());
                }
            }

            @Override
            public void onResponse(Response response) {
                ServerResponse<T> serverResponse = convert(response, convertMethod);
                if (callback != null) {
                    callback.onResponse(serverResponse);
                }
            }
        });
    }

    private static <T> ServerResponse<T> convert(Response response, ConvertMethod<T> convertMethod) {
        // Code and headers are kept for every response, including non-2xx ones, so callers can
        // read the status of a failed call.
        ServerResponse<T> serverResponse = new ServerResponse<>(response.code(), response.headers());
        try {
            // The flag is set only after the converter returns, so a converter exception leaves it
            // false and the result unset.
            if (response.isSuccessful()) {
                serverResponse.setSuccessResult(convertMethod.convert(response.body()));
                serverResponse.setSuccessful(true);
            }
        } catch (Exception e) {
            L.e(response.request().urlString() + ": " + e);
        } finally {
            try {
                // The body is closed after conversion, so the converter must read everything it
                // needs before returning and must not keep the stream.
                response.body().close();
            } catch (IOException e) {
                L.e(e.toString());
            }
        }
        return serverResponse;
    }
}
