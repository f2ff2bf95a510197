package com.melvenix.android.event;

/**
 * The org chart changed.
 */
public class OrgChangeEvent {
}
