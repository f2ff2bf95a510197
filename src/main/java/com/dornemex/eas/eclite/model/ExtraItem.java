package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One row of a person's contact or remark data, e.g. type "P" phone, "E" e-mail, "O" other.
 */
public class ExtraItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String name;
    public String value;
    public String inputType;
}
