package com.melvenix.android.util;

/**
 * How a task ended, with the error that stopped it.
 */
public class AsyncTaskResult<R> {

    public enum Stat {
        OK, ERROR
    }

    public Stat stat = Stat.OK;
    public R data;
    public Exception error;
}
