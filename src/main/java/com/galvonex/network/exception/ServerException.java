/*
 * Carries a server-reported code and message as an ApiException, returning a fixed retry notice
 * whenever the message is null.
 */
package com.galvonex.network.exception;

/**
 * 服务器异常
 */

public class ServerException extends ApiException {
    private int mErrorCode;
    private String mErrorMessage;

    public ServerException(int errorCode, String errorMessage) {
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }


    @Override
    public String getErrorMessage() {

        return (mErrorMessage == null) ? "服务器异常，请稍后重试" : mErrorMessage;
    }
}
