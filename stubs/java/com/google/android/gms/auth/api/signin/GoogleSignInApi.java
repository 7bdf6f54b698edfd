// Stand-in for Google sign-in's GoogleSignInApi (play-services-auth), whose sign-in screen needs Play
// services. The host (a test) sets the account the next sign-in picks (setHostAccount); the sign-in
// intent carries it, and the host answers the intent with it as the sign-in screen would. With no
// account set, the sign-in is cancelled, as when the user backs out. Signing out needs no connected
// client.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** The action of the sign-in intent, which the host answers. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount hostAccount;

    /** Sets the account the next sign-in picks, or null to make sign-ins cancel (for the host). */
    public static synchronized void setHostAccount(GoogleSignInAccount account) {
        hostAccount = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        synchronized (GoogleSignInApi.class) {
            if (hostAccount != null) intent.putExtra(EXTRA_ACCOUNT, hostAccount);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(EXTRA_ACCOUNT);
        return new GoogleSignInResult(account, account != null ? Status.RESULT_SUCCESS : new Status(SIGN_IN_CANCELLED));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
