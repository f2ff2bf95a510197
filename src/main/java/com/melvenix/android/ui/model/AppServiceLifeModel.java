package com.melvenix.android.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens showing light apps about their apps' service: the portal loaded or missing,
 * the days left before it expires, new notices.
 */
public class AppServiceLifeModel {

    /** A screen showing a light app. */
    public interface Callback {

        void onPortalEmpty();

        void onAppObjectReady(Object object);

        void markHasNotice();

        void showExpiredDays(long days);
    }

    private static final List<Callback> CALLBACKS = new ArrayList<Callback>();

    public void register(Callback callback) {
        CALLBACKS.add(callback);
    }

    public void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    /** The app has a new notice: every screen showing apps marks it. */
    public void refreshAppNotice(String appId) {
        for (Callback callback : new ArrayList<Callback>(CALLBACKS)) {
            callback.markHasNotice();
        }
    }
}
