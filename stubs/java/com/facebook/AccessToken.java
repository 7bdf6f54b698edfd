// Stand-in for com.facebook.AccessToken (facebook-core), a sign-in SDK that needs the Facebook app and
// servers. The token of the signed-in account.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
