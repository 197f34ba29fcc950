/*
 * Holds the access token of a token response, exposed only through a getter.
 */
package com.gardebex.bfc.account.auth.client.response;

/**
 * Data of a token (type 2) response.
 */
public class TokenResponse {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
