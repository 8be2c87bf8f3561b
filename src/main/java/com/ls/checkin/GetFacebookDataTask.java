/*
 * Background task that loads Facebook and profile data through CheckInFacade, registering the push
 * and device tokens passed as its first two parameters when the cached user was empty, and records
 * the update time unless loading throws.
 */
package com.ls.checkin;

import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

import java.io.IOException;

import org.json.JSONException;

public class GetFacebookDataTask extends AsyncTask<String, Void, Void> {

    @Override
    public Void doInBackground(String... params) {
        try {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            // An empty proxy needs the full user load first; otherwise only the profile lists are
            // refreshed.
            if (facebookProxy.isUserEmpty()) {
                CheckInFacade.INSTANCE.loadUserData();
                CheckInFacade.INSTANCE.loadProfileData();

                UserAboutVO facebookUser = facebookProxy.getFacebookUser();


                String pushToken = (params != null && params.length > 0) ? params[0] : null;
                String deviceToken = (params != null && params.length > 1) ? params[1] : null;

                // Both tokens must be present; a missing one skips registration without error.
                if (pushToken != null && deviceToken != null) {
                    TTApi.submitPushNotificationDeviceToken(facebookUser.getId(), deviceToken, pushToken);
                }

            } else {
                CheckInFacade.INSTANCE.loadProfileData();
            }
            // Reached only when no listed exception was thrown, so a failed load keeps the
            // previous update time.
            facebookProxy.setLastUpdateTime(System.currentTimeMillis());
        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        } catch (NullPointerException e) {
            L.e(e.toString());
        }
        return null;
    }
}
