package com.ls.skiresort.social;

import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

import java.lang.reflect.Field;

import java.util.Arrays;

import org.junit.rules.ExternalResource;

/**
 * A phone on which the user signed in with Facebook earlier: the SDK holds a (made-up) access
 * token, and the app stored the user that Facebook returned, then started again. After the test
 * nobody is signed in.
 */
public class SignedIn extends ExternalResource {

    @Override
    protected void after() {
        try {
            nobody();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserAboutVO user(long id, String firstName, String lastName) {
        UserAboutVO user = new UserAboutVO();
        user.setId(id);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setName(firstName + " " + lastName);
        user.setEmail(firstName.toLowerCase() + "@localhost");
        user.setGender("female");
        user.setAgeRange("21");
        return user;
    }

    /** A phone on which nobody signed in (the preferences may hold an earlier test's user). */
    public static void nobody() throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(null);
        facebookPrefs().edit().clear().commit();
        Model.INSTANCE.init(App.getContext());
    }

    private static SharedPreferences facebookPrefs() throws ReflectiveOperationException {
        // FacebookProxy keeps the preferences it was first given, which in a test JVM may be an
        // earlier test's: the user is stored where the app reads it.
        Field prefs = FacebookProxy.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return (SharedPreferences) prefs.get(null);
    }

    public void as(UserAboutVO user) throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(new AccessToken("made-up-token", FacebookSdk.getApplicationId(),
                String.valueOf(user.getId()), Arrays.asList("user_hometown", "user_friends"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        facebookPrefs().edit().putString("USER", user.toJson()).commit();
        Model.INSTANCE.init(App.getContext());
    }
}
