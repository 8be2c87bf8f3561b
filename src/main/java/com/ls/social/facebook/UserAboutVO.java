package com.ls.social.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Facebook user, or a friend, as read from the Graph "me" data.
 */
public class UserAboutVO {

    private long id;
    private String email;
    private String name;
    private String firstName;
    private String lastName;
    private String link;
    private String gender;
    private int timezone;
    private String locale;
    private String updateTime;
    private String ageRange;
    private String city;
    private String state;
    private String avatarUrl;

    /**
     * Every field under its own key; fromJson reads the same keys back.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("email", email);
            json.put("name", name);
            json.put("firstName", firstName);
            json.put("lastName", lastName);
            json.put("link", link);
            json.put("gender", gender);
            json.put("timezone", timezone);
            json.put("locale", locale);
            json.put("updateTime", updateTime);
            json.put("ageRange", ageRange);
            json.put("city", city);
            json.put("state", state);
            json.put("avatarUrl", avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Malformed text gives a user with id 0.
     */
    public static UserAboutVO fromJson(String jsonString) {
        UserAboutVO user = new UserAboutVO();
        try {
            JSONObject json = new JSONObject(jsonString);
            user.id = json.optLong("id");
            user.email = json.optString("email", null);
            user.name = json.optString("name", null);
            user.firstName = json.optString("firstName", null);
            user.lastName = json.optString("lastName", null);
            user.link = json.optString("link", null);
            user.gender = json.optString("gender", null);
            user.timezone = json.optInt("timezone");
            user.locale = json.optString("locale", null);
            user.updateTime = json.optString("updateTime", null);
            user.ageRange = json.optString("ageRange", null);
            user.city = json.optString("city", null);
            user.state = json.optString("state", null);
            user.avatarUrl = json.optString("avatarUrl", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
