// Stand-in for com.facebook.login.LoginManager (facebook-login), a sign-in SDK that needs the Facebook app
// and servers. The host (a test) sets the account the next login signs in with (setHostAccount: the
// Graph "me" fields, e.g. id, first_name, last_name, email); with none set the login is cancelled, as
// when the user backs out of the Facebook screen. The outcome reaches the registered callback on the
// main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject hostAccount;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the account the next login signs in with, or null to make logins cancel (for the host). */
    public static synchronized void setHostAccount(JSONObject graphMeFields) {
        hostAccount = graphMeFields;
    }

    public static synchronized JSONObject getHostAccount() {
        return hostAccount;
    }

    /** The stand-in keeps no session between logins, so there is nothing to forget. */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> finishLogin(resultCode));
    }

    /** Starts the login; its result comes back as the SDK's activity result. */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int resultCode = getHostAccount() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            finishLogin(resultCode);
        });
    }

    private boolean finishLogin(int resultCode) {
        FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return false;
        }
        JSONObject account = getHostAccount();
        if (resultCode != Activity.RESULT_OK || account == null) {
            cb.onCancel();
            return true;
        }
        String userId = account.optString("id", "");
        if (userId.isEmpty()) {
            cb.onError(new FacebookException("The signed-in account has no id"));
            return true;
        }
        cb.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
        return true;
    }
}
