/*
 * Holds one phone address-book contact for listing and picking: its id, name, phone and sort key,
 * set at construction. It also keeps a mutable checked flag for selection, which is false until
 * setChecked changes it.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A contact of the phone's address book: name, number and its index letter.
 */
public class ContactItem implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private String sort_key;
    private boolean checked;

    public ContactItem(String id, String name, String phone, String sortKey) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.sort_key = sortKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSort_key() {
        return sort_key;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
