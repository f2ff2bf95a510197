package com.dornemex.eas.eclite.ui.contact;

/**
 * With the org-chart entry shown, the list starts at its top.
 */
class OrganizationShowRunnable implements Runnable {

    private final PersonContactsSelectActivity owner;

    OrganizationShowRunnable(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.personListView.setSelection(0);
    }
}
