/*
 * Callbacks for how the sign-in dialog ends: success passes the AuthUser, and failure arrives
 * either as a Response or as a message.
 */
package com.ls.instagram.ws.dialog;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.ws.Response;

/**
 * Result of the Instagram sign-in dialog.
 */
public interface DialogListener {

    void onComplete(AuthUser user);

    void onError(Response response);

    void onError(String errorMessage);

    void onCancel(String cancelMessage);
}
