package com.melvenix.android.base;

/**
 * An event of the app's bus.
 */
public class BaseEvent {
}
