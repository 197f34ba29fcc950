/*
 * Holds the nickname and picture address from a user info response, each exposed only through a
 * getter.
 */
package com.gardebex.bfc.account.auth.client.response;

/**
 * Data of a user info (type 5) response.
 */
public class UserInfoResponse {

    private String nickName;
    private String pictureUrl;

    public String getNickName() {
        return nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
