// Stand-in for com.facebook.CallbackManager (facebook-core), a sign-in SDK that needs the Facebook app
// and servers. Holds the login callback LoginManager.registerCallback puts in it.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** Hands an activity result to the SDK; true when it was the SDK's own request. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
