package com.melvenix.android.base;

/**
 * The result of a load an observer is told about.
 */
public class LoadResult {
}
