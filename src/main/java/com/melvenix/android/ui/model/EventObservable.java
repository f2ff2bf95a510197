/*
 * Keeps a list of observers that callers add and remove. Each observer accepts an update object
 * through onUpdate.
 */
package com.melvenix.android.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its observers about results of the owner's work.
 */
public class EventObservable {

    private final List<Observer> observers = new ArrayList<Observer>();

    public EventObservable(Object owner) {
    }

    public void addObserver(Observer observer) {
        // There is no duplicate check, so adding one observer twice keeps two entries and each
        // remove drops one of them.
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public interface Observer {

        void onUpdate(Object object);
    }
}
