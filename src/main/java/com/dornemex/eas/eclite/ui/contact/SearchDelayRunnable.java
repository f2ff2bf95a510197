/*
 * Clears the activity's searchPending flag when it runs, so the activity no longer holds a new
 * search back.
 */
package com.dornemex.eas.eclite.ui.contact;

/**
 * Ends the pause between two searches.
 */
class SearchDelayRunnable implements Runnable {

    private final PersonContactsSelectActivity owner;

    SearchDelayRunnable(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchPending = false;
    }
}
