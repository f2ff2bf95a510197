package com.melvenix.android.data;

import java.io.Serializable;

/**
 * Base of the records the app keeps.
 */
public class BaseData implements Serializable {
}
