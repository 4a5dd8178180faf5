// Stand-in for the Facebook SDK's GraphResponse: only the failed answer exists here (no network
// and no account), so it carries an error and no JSON or raw body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    public String getRawResponse() {
        return null;
    }
}
