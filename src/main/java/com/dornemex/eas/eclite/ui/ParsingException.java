package com.dornemex.eas.eclite.ui;

/**
 * A reply that could not be read.
 */
public class ParsingException extends Exception {

    public ParsingException(Throwable cause) {
        super(cause);
    }
}
