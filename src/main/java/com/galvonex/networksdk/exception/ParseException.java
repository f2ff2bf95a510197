package com.galvonex.networksdk.exception;

/**
 * The reply could not be read as the request expects.
 */
public class ParseException extends NetworkException {

    public ParseException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getErrorMessage() {
        return "数据解析失败";
    }
}
