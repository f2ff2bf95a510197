package com.galvonex.network.exception;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * Base of the errors the server or the connection reports for an API call.
 */
public class ApiException extends NetworkException {

    public ApiException() {
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
