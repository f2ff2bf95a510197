/*
 * Click handler that picks whom to call and opens the dialer with that person's default phone, or
 * shows a toast when there is no number.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * The phone button of a one-to-one chat dials the other person.
 */
class PhoneButtonClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    PhoneButtonClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A loaded personDetail wins; otherwise the group's single person is used, and null when
        // there is no group either.
        ContactPerson person = owner.personDetail != null ? owner.personDetail
                : owner.group != null ? owner.group.getSinglePerson() : null;
        // A null number and an empty one both lead to the toast saying the other side has no
        // public phone number.
        if (person != null && person.defaultPhone != null && person.defaultPhone.length() > 0) {
            owner.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + person.defaultPhone)));
        } else {
            owner.showToast("对方没有公开电话号码");
        }
    }
}
