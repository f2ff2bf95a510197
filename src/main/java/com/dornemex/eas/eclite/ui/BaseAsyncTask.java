package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;

/**
 * Background calls of the chat screens.
 */
public class BaseAsyncTask {

    /**
     * A reply handler in three steps: onSuccess or onError, then onAfter.
     */
    public abstract static class CallBack<T extends Response> implements Listener<T> {

        @Override
        public void onDataReceived(T resp) {
            if (resp.isOk()) {
                onSuccess(resp);
            } else {
                onError(null, resp.errorCode, resp.error);
            }
            onAfter();
        }

        public abstract void onSuccess(T resp);

        public abstract void onError(AtMostOnce operation, int errorCode, String errorMessage);

        public void onBefore() {
        }

        /**
         * Hands the handler a value it reads when the reply comes.
         */
        public CallBack<T> setParam(int param) {
            return this;
        }

        public void onAfter() {
        }
    }
}
