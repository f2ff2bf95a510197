/*
 * Loads a contact's photo, sized for the list, into an ImageView.
 */
package com.galvonex.ui.common;

import android.widget.ImageView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.client.R;

/**
 * A person's photo in a list.
 */
public class PersonAvatarView {

    /**
     * A null person sends a null URL to the loader; otherwise the photo URL is first sized to
     * size, with common_img_people as the default drawable.
     */
    public static void bindAvatar(ImageView view, ContactPerson person, int size) {
        ImageLoadOptions.load(view.getContext(), person == null ? null : ImageLoadOptions.getSizedUrl(person.photoUrl, size),
                view, R.drawable.common_img_people);
    }
}
