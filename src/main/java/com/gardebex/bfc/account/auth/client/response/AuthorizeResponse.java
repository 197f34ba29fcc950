/*
 * Holds the authorization code of an authorize response; it has a getter and no setter.
 */
package com.gardebex.bfc.account.auth.client.response;

/**
 * Data of an authorize (type 1) response: the code to exchange for a token.
 */
public class AuthorizeResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
