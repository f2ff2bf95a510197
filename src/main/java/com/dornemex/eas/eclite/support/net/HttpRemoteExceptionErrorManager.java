package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.network.AbsException;

/**
 * A listener split in two: httpSuccess with the filled reply, or errorHappened with the error
 * code and the message.
 */
public abstract class HttpRemoteExceptionErrorManager implements Listener<Response> {

    protected abstract void httpSuccess(Response response);

    protected abstract void errorHappened(int httpCode, AbsException ae);

    @Override
    public void onDataReceived(Response resp) {
        if (resp.isOk()) {
            httpSuccess(resp);
        } else {
            errorHappened(resp.errorCode, new AbsException(resp.error));
        }
    }
}
