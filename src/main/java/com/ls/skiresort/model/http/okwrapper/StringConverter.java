/*
 * Returns the whole response body as text, without parsing it.
 */
package com.ls.skiresort.model.http.okwrapper;

import com.squareup.okhttp.ResponseBody;

public class StringConverter implements ConvertMethod<String> {

    @Override
    public String convert(ResponseBody body) throws Exception {
        return body.string();
    }
}
