// Stand-in for com.facebook.GraphResponse (facebook-core), a sign-in SDK that needs the Facebook app and
// servers. The answer to a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
