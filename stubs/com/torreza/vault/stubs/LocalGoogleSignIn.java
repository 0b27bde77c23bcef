/*
 * STAND-IN for Google sign-in (play-services-auth's account chooser and the OAuth token that
 * authorises Drive requests), which this build cannot reach. signIn "signs in" one local account:
 * it keeps that account where the served library keeps its last signed-in account, so that
 * GoogleSignIn.getLastSignedInAccount returns it from then on, as after a real sign-in.
 * credential stands in for the account's OAuth credential: it marks each Drive request as the
 * account's (an Authorization header), which the Drive stand-in (LocalDriveServer) requires.
 */
package com.torreza.vault.stubs;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.HashSet;

public final class LocalGoogleSignIn {

    static final String ACCOUNT_ID = "local-account";
    static final String ACCOUNT_EMAIL = "vault.owner@localhost";
    static final String ACCOUNT_NAME = "Vault owner";

    private LocalGoogleSignIn() {
    }

    public static GoogleSignInAccount signIn(Context context, GoogleSignInOptions options) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(ACCOUNT_ID, null, ACCOUNT_EMAIL, ACCOUNT_NAME,
                null, null, null, System.currentTimeMillis() / 1000 + 3600, ACCOUNT_ID,
                new HashSet<>(options.getScopes()));
        // The library's own store of the last signed-in account (what a real sign-in updates).
        zbn.zbc(context).zbe(options, account);
        return account;
    }

    public static HttpRequestInitializer credential(final GoogleSignInAccount account) {
        return request -> request.getHeaders().setAuthorization("Bearer " + account.getId());
    }
}
