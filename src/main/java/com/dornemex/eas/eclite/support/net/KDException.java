package com.dornemex.eas.eclite.support.net;

/**
 * A call the server refused, with its code and message.
 */
public class KDException extends Exception {

    public final int errorCode;

    public KDException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
