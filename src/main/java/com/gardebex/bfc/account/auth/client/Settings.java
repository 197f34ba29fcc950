/*
 * Holds the client options: isDebug stays local for logging, while toJson sends only isDebugUrl
 * and host to the service.
 */
package com.gardebex.bfc.account.auth.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置类
 */

class Settings {
    private boolean isDebug = false;
    private boolean isDebugUrl = false;
    private String host;

    boolean isDebug() {
        return isDebug;
    }

    Settings setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    boolean isDebugUrl() {
        return isDebugUrl;
    }

    void setDebugUrl(boolean debugUrl) {
        isDebugUrl = debugUrl;
    }

    String getHost() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    /**
     * With isDebugUrl true and no host this yields {"isDebugUrl":true}, since a null value removes
     * the key.
     */
    String toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("isDebugUrl", isDebugUrl);
            json.put("host", host);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
