/*
 * Converts a JSON body by reading it whole as text, handing it to the JsonHandler and returning
 * what the handler built.
 */
package com.ls.skiresort.model.http.okwrapper;

import com.ls.skiresort.model.util.JsonHandler;
import com.squareup.okhttp.ResponseBody;

public class JsonConverter<T> implements ConvertMethod<T> {

    private JsonHandler<T> mHandler;

    public JsonConverter(JsonHandler<T> handler) {
        mHandler = handler;
    }

    @Override
    public T convert(ResponseBody body) throws Exception {
        mHandler.parse(body.string());
        return mHandler.getResult();
    }
}
