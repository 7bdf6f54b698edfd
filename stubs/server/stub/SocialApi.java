/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): sign-in with a
 * Google or Facebook account (RegisterActivity.socialLogin, user_social_login).
 */
package stub;

import java.util.Map;

import stub.DataStore.ApiError;
import stub.DataStore.User;

/**
 * A social account signs in when a user registered with it (userregister with social_unique_id and
 * login_by); any other account is refused, and the app then finishes the registration through the
 * phone number and its code.
 */
final class SocialApi {

    public static final String ERR_SOCIAL_NOT_REGISTERED = "424";

    private SocialApi() {
    }

    /** Answers one of these endpoints, or null for another one. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        if (!endpoint.equals("user_social_login")) return null;
        String socialId = f.getOrDefault("social_unique_id", "").trim();
        String loginBy = f.getOrDefault("login_by", "").trim();
        if (socialId.isEmpty() || loginBy.isEmpty()) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, "social_unique_id and login_by are required");
        }
        synchronized (store) {
            for (User u : store.allUsers()) {
                if (socialId.equals(u.socialUniqueId) && loginBy.equalsIgnoreCase(u.loginBy)) {
                    return BackendServer.userJson(store.startSession(u, f), "Signed in successfully");
                }
            }
        }
        throw new ApiError(ERR_SOCIAL_NOT_REGISTERED, "No account registered with this " + loginBy + " account");
    }
}
