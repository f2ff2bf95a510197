/*
 * Runnable posted on the profile page's handler after a move is submitted; it reruns the owner's
 * person-detail request.
 */
package com.melvenix.android.ui.userdetail;

/**
 * Loads my pending department move again.
 */
class PendingProfileRefresh implements Runnable {

    private final SetProfileActivity owner;

    PendingProfileRefresh(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestPersonDetail();
    }
}
