/*
 * Holds one row of an app's scope, which is either a department or a person depending on its type;
 * the setters fill the fields and getName reads whichever one the type selects.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;

/**
 * A row of an app's scope: a department or a person.
 */
public class ScopeItem {

    public enum ScopeItemType {
        DEPARTMENT, MEMBER
    }

    private ScopeItemType type;
    private DepartmentInfo department;
    private ContactPerson person;

    public void setType(ScopeItemType type) {
        this.type = type;
    }

    public void setDepartment(DepartmentInfo department) {
        this.department = department;
    }

    public void setPerson(ContactPerson person) {
        this.person = person;
    }

    /**
     * Returns the department's name when the type is DEPARTMENT and the person's otherwise, so the
     * setter matching the type must be called first.
     */
    public String getName() {
        return type == ScopeItemType.DEPARTMENT ? department.name : person.name;
    }
}
