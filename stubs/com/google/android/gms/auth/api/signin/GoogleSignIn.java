/*
 * Stand-in for Google Sign-In (play-services-auth; a sign-in service). Google's account picker is
 * a host program that is not here: the sign-in intent goes out to it, and its answer comes back as
 * it would, RESULT_OK with the chosen account's id token in the extra "googleSignInAccount", or
 * RESULT_CANCELED with none. Nothing here signs anybody in by itself.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACCOUNT = "googleSignInAccount";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(ACCOUNT);
        if (idToken == null) return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
