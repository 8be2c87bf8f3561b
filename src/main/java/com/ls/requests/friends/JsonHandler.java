/*
 * Converts a JSON array of friends at the resort today into FriendVO objects, reading facebook_id,
 * name and sport from each element. Malformed JSON, or an element that is not an object, makes
 * org.json raise JSONException. That aborts the whole call, so no partial list is returned.
 */
package com.ls.requests.friends;

import com.ls.json.JsonHelper;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

    public List<FriendVO> getAllFriendsAtResortToday(String responce) throws JSONException {
        List<FriendVO> result = new ArrayList<FriendVO>();
        JSONArray ja = new JSONArray(responce);
        int count = ja.length();
        for (int i = 0; i < count; i++) {
            FriendVO friend = new FriendVO();
            JSONObject jsonFriend = ja.getJSONObject(i);

            long id = TextParser.getLong(JsonHelper.getValue(jsonFriend, "facebook_id"));

            String name = JsonHelper.getValue(jsonFriend, "name");
            String sport = JsonHelper.getValue(jsonFriend, "sport");

            friend.setFacebook_id(id);
            friend.setName(name);
            friend.setSport(sport);

            result.add(friend);
        }
        return result;
    }

}
