// Stand-in for com.facebook.login.LoginResult (facebook-login), a sign-in SDK that needs the Facebook app
// and servers.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
