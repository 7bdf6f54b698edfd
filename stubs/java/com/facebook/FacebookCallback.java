// Stand-in for com.facebook.FacebookCallback (facebook-core), a sign-in SDK that needs the Facebook app
// and servers.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
