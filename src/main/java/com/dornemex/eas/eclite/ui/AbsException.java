/*
 * Wraps a failure, keeping its message and cause, and prints a fixed failure text when there is no
 * message.
 */
package com.dornemex.eas.eclite.ui;

/**
 * What failed in a background step.
 */
public class AbsException extends Exception {

    public AbsException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    @Override
    public String toString() {
        return getMessage() == null ? "操作失败" : getMessage();
    }
}
