/*
 * Holds Graph permission names as string constants used for login requests and permission checks.
 */
package com.ls.social.facebook;

public interface Permission {
    String PUBLISH_STREAM = "publish_stream";
    String PUBLISH_ACTIONS = "publish_actions";
    String USER_FRIENDS = "user_friends";
    String USER_HOMETOWN = "user_hometown";
    String PUBLIC_PROFILE = "public_profile";
}
