package com.melvenix.android.base;

/**
 * The result an event observer is told about.
 */
public class BaseResult {
}
