package com.melvenix.android.network;

/**
 * Why a call failed; error is the message to show.
 */
public class AbsException extends Exception {

    public final String error;

    public AbsException(String error) {
        super(error);
        this.error = error;
    }

    @Override
    public String toString() {
        return error;
    }
}
