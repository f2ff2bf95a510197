package com.melvenix.android.network;

/**
 * Gets a call's whole reply (its JsonResponse's JSON) when the server agreed, or the call with
 * the server's or the transport's error.
 */
public abstract class ReqCallBack<T> implements NetCallback<RequestParams> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(RequestParams request, AbsException exception);

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(RequestParams params) {
        if (params.response.isOk()) {
            onSuccess((T) ((JsonResponse) params.response).reply);
        } else {
            onFailure(params, new AbsException(params.response.error));
        }
    }
}
