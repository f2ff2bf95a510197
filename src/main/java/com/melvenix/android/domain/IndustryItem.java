package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An entry of the server's dictionaries: an industry, a type or a team size.
 */
public class IndustryItem implements Serializable {

    public String id;
    public String name;
}
