package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The icon of a person's share page, handed through from the page that opens it.
 */
public class ShareIconInfo implements Serializable {
}
