/*
 * Wraps a failure cause as an ApiException whose error code reads 0 until setErrorCode assigns
 * one.
 */
package com.galvonex.network.exception;

/**
 * 证书异常
 */

public class CertificateException extends ApiException {


    private int mErrorCode;

    public CertificateException(Throwable cause) {
        super(cause);
    }



    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
}
