/*
 * Enum of client-side error kinds, each pairing a numeric code with a display message.
 */
package com.sylario.common_library.http;

/**
 * Failures found on the client side, with the code and message an ApiException carries.
 */
public enum ErrorType {
    /**
     * Code 1001 is what ApiException(JSON_PARSE_FAILED) reports through getErrCode.
     */
    JSON_PARSE_FAILED(1001, "数据解析错误");

    private final int code;
    private final String message;

    ErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
