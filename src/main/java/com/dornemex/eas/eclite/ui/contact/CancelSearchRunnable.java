package com.dornemex.eas.eclite.ui.contact;

/**
 * After a search closed, the colleague list shows the picks made in it.
 */
class CancelSearchRunnable implements Runnable {

    final PersonContactsSelectActivity owner;

    CancelSearchRunnable(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.personAdapter.notifyDataSetChanged();
        owner.selectedAdapter.notifyDataSetChanged();
    }
}
