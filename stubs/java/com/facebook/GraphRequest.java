// Stand-in for com.facebook.GraphRequest (facebook-core), a sign-in SDK that needs the Facebook app and
// servers. The "me" request answers, on the main looper, with the fields asked for (the "fields"
// parameter) of the account the host signed in with (LoginManager.setHostAccount).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;


public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is built at once, on the caller's thread, from the host account, with no
        // network request; only the callback waits for the main looper.
        final JSONObject me = answer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject answer() {
        JSONObject account = LoginManager.getHostAccount();
        if (account == null || accessToken == null
                || !account.optString("id").equals(accessToken.getUserId())) {
            // A token for another user gives a null object here, and the response carries no
            // error, unlike the real SDK.
            return null;
        }
        String fields = parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject out = new JSONObject();
        try {
            for (String f : fields.split(",")) {
                String key = f.trim();
                if (key.isEmpty()) {
                    continue;
                }
                if (key.equals("name") && !account.has("name")) {
                    out.put("name", (account.optString("first_name") + " " + account.optString("last_name")).trim());
                } else if (account.has(key)) {
                    out.put(key, account.get(key));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException("bad account fields", e);
        }
        return out;
    }
}
