/*
 * Parses server JSON about pros and users into ProsVO and UserVO objects. Each parsing method
 * takes the raw response text and throws JSONException on malformed input. Each get...Handler
 * method returns a JsonHandler that calls the matching parser from parse, logs any JSONException
 * and exposes what was built through getResult. The list handler appends across parse calls, while
 * the two single-object handlers replace their result on each successful parse.
 */
package com.ls.requests.pros;

import android.text.TextUtils;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.domain.profile.UserVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandleUtils {

    /**
     * A failed parse appends nothing, because getAllCheckedInPros builds its whole list before
     * returning.
     */
    public JsonHandler<List<ProsVO>> getAllCheckedInHandler() {
        return new JsonHandler<List<ProsVO>>() {
            List<ProsVO> result = new ArrayList<ProsVO>();

            @Override
            public void parse(String responce) {
                try {
                    result.addAll(getAllCheckedInPros(responce));
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }

            @Override
            public List<ProsVO> getResult() {
                return result;
            }

        };
    }

    /**
     * parse JSON and return all checked in pros in list
     * 
     * @param responce
     * @return
     * @throws JSONException
     */
    public List<ProsVO> getAllCheckedInPros(String responce) throws JSONException {
        List<ProsVO> result = new ArrayList<ProsVO>();
        JSONArray ja = new JSONArray(responce);
        int count = ja.length();
        for (int i = 0; i < count; i++) {
            ProsVO pro = new ProsVO();
            JSONObject jsonFriend = ja.getJSONObject(i);

            // Pros are keyed by the id field here, not by facebook_id.
            long id = TextParser.getLong(JsonHelper.getValue(jsonFriend, "id"));
            String name = JsonHelper.getValue(jsonFriend, "name");
            String sport = JsonHelper.getValue(jsonFriend, "sport");
            String image = JsonHelper.getValue(jsonFriend, "profile_image");

            pro.setId(id);
            pro.setName(name);
            pro.setSport(sport);
            pro.setProfileImage(image);

            result.add(pro);
        }
        return result;
    }

    public JsonHandler<UserVO> getUserHandler() {
        return new JsonHandler<UserVO>() {

            // Starts as an empty UserVO, so getResult never returns null; a failed parse leaves
            // the previous value in place.
            UserVO result = new UserVO();

            @Override
            public void parse(String responce) {
                try {
                    result = getUserHandlerPros(responce);
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }

            }

            @Override
            public UserVO getResult() {
                return result;
            }
        };
    }

    /**
     * parse JSON and return UserVO populated with data (only facebook_id and sportType)
     * 
     * @param responce
     * @return
     * @throws JSONException
     */
    public UserVO getUserHandlerPros(String responce) throws JSONException {
        UserVO vo = new UserVO();
        JSONObject json = new JSONObject(responce);
        // Unlike the other parsers, facebook_id is read directly as a long through
        // JsonHelper.parseLong.
        long facebook_id = JsonHelper.parseLong(json, "facebook_id");
        String sportType = JsonHelper.getValue(json, "sport");
        vo.setId(Long.valueOf(facebook_id));
        // A null or empty sport maps to position 0. Otherwise getPos matches the text against the
        // localized sport names: text equal to the third name gives 2, and unmatched text also
        // gives 0.
        int posType = TextUtils.isEmpty(sportType) ? 0 : SportType.getPos(sportType);
        vo.setSportTypeId(posType);
        return vo;
    }

    public JsonHandler<ProsVO> getSpecificProDetailHandler() {
        return new JsonHandler<ProsVO>() {
            // Starts null, so getResult returns null until a parse succeeds.
            ProsVO result;

            @Override
            public void parse(String responce) {
                try {
                    result = getSpecificProDetail(responce);
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }

            @Override
            public ProsVO getResult() {
                return result;
            }
        };
    }

    /**
     * Reads a single pro object rather than an array, and keeps the extra bio and dob fields as
     * raw strings.
     */
    public ProsVO getSpecificProDetail(String responce) throws JSONException {
        JSONObject json = new JSONObject(responce);
        ProsVO pro = new ProsVO();

        long id = TextParser.getLong(JsonHelper.getValue(json, "id"));
        String name = JsonHelper.getValue(json, "name");
        String sport = JsonHelper.getValue(json, "sport");
        String bio = JsonHelper.getValue(json, "bio");
        String dob = JsonHelper.getValue(json, "dob");
        String profileImage = JsonHelper.getValue(json, "profile_image");

        pro.setId(id);
        pro.setName(name);
        pro.setSport(sport);
        pro.setBio(bio);
        pro.setDob(dob);
        pro.setProfileImage(profileImage);
        return pro;
    }

}
