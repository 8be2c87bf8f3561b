/*
 * Turns a JSON array of today's resort check-ins into PeopleVO objects.
 * getAllCheckinsAtResortToday does the parsing and throws JSONException on malformed JSON.
 * getAllCheckinsAtResortTodayHandler wraps it in a JsonHandler: parse feeds the response text in,
 * and getResult hands back the collected list.
 */
package com.ls.requests.checkins;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinsHandleUtils {

    /**
     * Each call returns a fresh handler with its own list. If parsing throws, the error is only
     * logged and nothing is added, so after a first failed parse getResult returns an empty list.
     */
    public JsonHandler<List<PeopleVO>> getAllCheckinsAtResortTodayHandler() {
        return new JsonHandler<List<PeopleVO>>() {
            List<PeopleVO> result = new ArrayList<PeopleVO>();

            @Override
            public void parse(String responce) {
                try {
                    // addAll appends, so calling parse twice on one handler keeps both batches in
                    // the same list.
                    result.addAll(getAllCheckinsAtResortToday(responce));
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }

            @Override
            public List<PeopleVO> getResult() {
                return result;
            }

        };
    }

    /**
     * Parses the users checked in at a resort today from a JSON array.
     *
     * @param responce JSON array of check-ins
     * @return the checked in people
     * @throws JSONException
     */
    public List<PeopleVO> getAllCheckinsAtResortToday(String responce) throws JSONException {
        List<PeopleVO> result = new ArrayList<PeopleVO>();
        JSONArray ja = new JSONArray(responce);
        int count = ja.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = ja.getJSONObject(i);
            // The id is read as text and then converted to a long.
            long facebook_id = TextUtil.getLong(JsonHelper.parseString(json, "facebook_id"));
            int count2 = JsonHelper.parseInt(json, "total_checkins");
            String name = JsonHelper.parseString(json, "fname");
            String lastName = JsonHelper.parseString(json, "lname");
            boolean friend = JsonHelper.parseBoolean(json, "friend");
            PeopleVO vo = new PeopleVO();
            vo.setCheckins(count2);
            vo.setFacebookId(facebook_id);
            vo.setName(name);
            vo.setLastName(lastName);
            vo.setFirend(friend);
            result.add(vo);
        }
        return result;
    }

}
