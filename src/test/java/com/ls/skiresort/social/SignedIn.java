package com.ls.skiresort.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity;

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
        AccessToken.setCurrentAccessToken(token(user.getId(), Arrays.asList("user_hometown", "user_friends")));
        facebookPrefs().edit().putString("USER", user.toJson()).commit();
        Model.INSTANCE.init(App.getContext());
    }

    /** A made-up token of the user, which the Graph stand-in (stubs/social) knows by its text "token-<id>". */
    private static AccessToken token(long id, Collection<String> permissions) {
        return new AccessToken("token-" + id, FacebookSdk.getApplicationId(), String.valueOf(id), permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    }

    /**
     * Facebook's login screen, which the app started through the SDK, as the user signs in there:
     * it returns to the activity, with the login's request code and RESULT_OK, a token of the user
     * with the permissions asked for (and those granted before).
     */
    @SuppressWarnings("unchecked")
    public static void answerLogin(Activity activity, long userId) throws ReflectiveOperationException, InterruptedException {
        // Robolectric records every start here, those the app made before the login among them.
        Intent[] login = new Intent[1];
        Backend.await("Facebook's login started", () -> {
            ShadowActivity.IntentForResult started;
            while (login[0] == null && (started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (FacebookActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    login[0] = started.intent;
                }
            }
            return login[0] != null;
        });
        answerLogin(activity, login[0], userId);
    }

    /** The same, for the login intent that the activity started. */
    public static void answerLogin(Activity activity, Intent login, long userId) throws ReflectiveOperationException {
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method asked = request.getClass().getDeclaredMethod("getPermissions");
        asked.setAccessible(true);
        Set<String> permissions = new HashSet<>((Set<String>) asked.invoke(request));
        if (AccessToken.getCurrentAccessToken() != null) {
            permissions.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        }
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        Parcelable signedIn = (Parcelable) result.invoke(null, request, token(userId, permissions));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", signedIn));
    }
}
