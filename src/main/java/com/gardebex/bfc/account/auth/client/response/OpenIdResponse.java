/*
 * Holds the unionId returned by an openId response, exposed through a getter.
 */
package com.gardebex.bfc.account.auth.client.response;

/**
 * Data of an openId (type 4) response.
 */
public class OpenIdResponse {

    private String unionId;

    public String getUnionId() {
        return unionId;
    }
}
