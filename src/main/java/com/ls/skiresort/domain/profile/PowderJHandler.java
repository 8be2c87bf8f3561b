/*
 * Builds a Powder from a JSON object holding alert_me, depth and time; on malformed source the
 * earlier result stays.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.model.util.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PowderJHandler extends JsonHandler<Powder> {

    private Powder powder = new Powder();

    @Override
    public void parse(String source) {
        try {
            JSONObject root = new JSONObject(source);
            powder = new Powder();
            powder.setAlertMe(root.optBoolean("alert_me"));
            // Missing keys give false, NaN and an empty string, which replace the Powder defaults.
            powder.setDepth(root.optDouble("depth"));
            powder.setTime(root.optString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Powder getResult() {
        return powder;
    }

}
