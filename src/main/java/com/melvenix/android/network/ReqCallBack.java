package com.melvenix.android.network;

/**
 * A callback that gets the result as one value and a failure with the call that failed.
 */
public abstract class ReqCallBack<T> extends NetworkCallback {

    public abstract void onSuccess(T result);

    public abstract void onFailure(RequestParams request, AbsException exception);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... data) {
        onSuccess((T) data[0]);
    }

    @Override
    public void onFailure(Object... data) {
        onFailure((RequestParams) data[0], (AbsException) data[1]);
    }
}
