/*
 * Builds a minimal failure response as a JSON string holding only stateCode and stateInfo, so a
 * callback that parses responses still gets one when no request was made.
 */
package com.gardebex.bfc.account.auth.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the response JSON the client hands to the callback when a request cannot reach the service.
 */
final class ErrorCode {

    private ErrorCode() {
    }

    /**
     * @return a {@linkplain com.gardebex.bfc.account.auth.client.response.Response} JSON with the given
     * stateCode and stateInfo and no data
     */
    static String createErrorResponse(String code, String msg) {
        final JSONObject json = new JSONObject();
        try {
            json.put("stateCode", code);
            json.put("stateInfo", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null code or msg leaves that key out, since JSONObject.put drops a null value.
        return json.toString();
    }
}
