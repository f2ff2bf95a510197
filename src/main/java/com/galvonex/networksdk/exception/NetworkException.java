package com.galvonex.networksdk.exception;

/**
 * A request that did not give a result: no connection, a server error or an unreadable reply.
 */
public class NetworkException extends Exception {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return -1;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
