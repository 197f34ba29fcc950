/*
 * Holds the outcome of a client call: a state code, its description and a typed payload, with
 * chaining setters for the code and info.
 */
package com.gardebex.bfc.account.auth.client.response;

import android.text.TextUtils;

public class Response<T> {

    private T data;
    private String stateCode;
    private String stateInfo;

    public T getData() {
        return data;
    }

    public String getStateCode() {
        return stateCode;
    }

    public Response setStateCode(String stateCode) {
        this.stateCode = stateCode;
        return this;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public Response setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
        return this;
    }

    public boolean isSuccess() {
        // TextUtils.equals is null-safe, so an unset stateCode yields false; only the exact string
        // "0" counts as success.
        return TextUtils.equals(stateCode, "0");
    }

    @Override
    public String toString() {
        return "Response{" +
                "stateCode='" + stateCode + '\'' +
                ", stateInfo='" + stateInfo + '\'' +
                ", data=" + data +
                '}';
    }
}
