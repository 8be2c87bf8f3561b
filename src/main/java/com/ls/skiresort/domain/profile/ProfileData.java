/*
 * Pairs a raw JSONObject with a ProfileContainer in one mutable holder. Both start null and are
 * set independently, and nothing here checks that they match.
 */
package com.ls.skiresort.domain.profile;

import org.json.JSONObject;

public class ProfileData {

    private JSONObject object;
    private ProfileContainer profileContainer;

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public ProfileContainer getProfileContainer() {
        return profileContainer;
    }

    public void setProfileContainer(ProfileContainer profileContainer) {
        this.profileContainer = profileContainer;
    }

}
