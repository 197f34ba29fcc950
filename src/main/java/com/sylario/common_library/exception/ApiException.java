/*
 * Unchecked exception carrying a numeric error code and its message, built either directly or from
 * an ErrorType.
 */
package com.sylario.common_library.exception;

import com.sylario.common_library.http.ErrorType;

/**
 * A failure the response converter found in a response: a server code that needs handling (such
 * as a forced logout) or a body that could not be parsed.
 */
public class ApiException extends RuntimeException {

    private final int errCode;
    private final String errMessage;

    public ApiException(int errCode, String errMessage) {
        // Passing the message to super makes getMessage return the same text as getErrMessage.
        super(errMessage);
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    public ApiException(ErrorType type) {
        // E.g. ErrorType.JSON_PARSE_FAILED yields errCode 1001 with that type's message.
        this(type.getCode(), type.getMessage());
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
