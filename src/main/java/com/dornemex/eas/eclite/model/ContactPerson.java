package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A person one can chat with.
 */
public class ContactPerson implements Serializable {

    public String id;
    public String name;
    public int status;
    public int reply;
}
