// Stand-in for com.facebook.internal.CallbackManagerImpl (facebook-core), a sign-in SDK that needs the
// Facebook app and servers. Keeps the callbacks registered per request code.
package com.facebook.internal;

import com.facebook.CallbackManager;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request code of the login flow, as in the real SDK (0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    /** Called with an activity result meant for the SDK. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
