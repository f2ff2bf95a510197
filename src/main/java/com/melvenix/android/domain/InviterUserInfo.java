package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * Who invited the user, and to which team.
 */
public class InviterUserInfo implements Serializable {

    public String name;
    public String companyName;
}
