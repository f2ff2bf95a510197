package com.melvenix.android.ui.fragment;

/**
 * Loads the to-do list again from its first page.
 */
class RefreshTask implements Runnable {

    private final TodoNoticeFragment owner;

    RefreshTask(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadData(true);
    }
}
