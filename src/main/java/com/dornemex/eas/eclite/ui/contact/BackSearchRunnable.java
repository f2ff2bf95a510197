package com.dornemex.eas.eclite.ui.contact;

/**
 * Back from a search: the colleague list shows the picks made in it.
 */
class BackSearchRunnable extends CancelSearchRunnable {

    BackSearchRunnable(PersonContactsSelectActivity owner) {
        super(owner);
    }
}
