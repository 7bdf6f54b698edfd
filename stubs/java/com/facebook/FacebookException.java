// Stand-in for com.facebook.FacebookException (facebook-core), a sign-in SDK that needs the Facebook app
// and servers.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
