/*
 * Converts a JSON array of run records into RunVO objects that carry only a server id, an original
 * id and a GUID. getRuns does the parsing and throws on malformed JSON. getRunsHandler wraps it so
 * that errors are logged and each successful parse is appended to one result list.
 */
package com.ls.requests.locations;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunHandleUtils {

    public JsonHandler<List<RunVO>> getRunsHandler() {
        return new JsonHandler<List<RunVO>>() {
            List<RunVO> result = new ArrayList<RunVO>();

            @Override
            public void parse(String responce) {
                try {
                    result.addAll(getRuns(responce));
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }

            @Override
            public List<RunVO> getResult() {
                return result;
            }

        };
    }

    public List<RunVO> getRuns(String responce) throws JSONException {
        List<RunVO> result = new ArrayList<RunVO>();
        JSONArray ja = new JSONArray(responce);
        int n = ja.length();
        for (int i = 0; i < n; i++) {
            JSONObject json = ja.getJSONObject(i);
            RunVO runVO = new RunVO();

            // optLong gives 0 when the key is missing or not a number, so a run without server_id
            // gets server id 0.
            runVO.setServerId(json.optLong("server_id"));

            runVO.setId(json.optLong("original_id"));

            // GUID arrives as a hex string
            if (!json.isNull("GUID")) {
                // Only reached when GUID is present and not JSON null; otherwise the RunVO's GUID
                // stays as its constructor left it.
                runVO.setGUID(ConvertUtils.convertHexStringToByteArray(json.optString("GUID")));
            }

            result.add(runVO);
        }

        return result;
    }

}
