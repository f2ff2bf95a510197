/*
 * Reads the phone's address book through the contacts provider, making one ContactItem per
 * phone-number row, and feeds the result to the attached view. readContacts is static, so it can
 * be called without a presenter. A null result means the contacts permission is missing, and
 * onCreate turns that into the permission hint.
 */
package com.dornemex.eas.eclite.ui.contact.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.dornemex.eas.eclite.ui.contact.view.LocalContactView;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.melvenix.android.domain.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's contacts (one row a number) for the phone-contacts page; without the
 * permission the page shows its permission hint.
 */
public class LocalContactPresenter {

    private final Context context;
    private LocalContactView view;

    public LocalContactPresenter(Context context) {
        this.context = context;
    }

    public void attachView(LocalContactView view) {
        this.view = view;
    }

    public void onCreate() {
        List<ContactItem> list = readContacts(context);
        // A null list shows the hint, and the same null is still handed to showContacts, so the
        // view must accept it.
        view.setPermissionVisible(list == null);
        view.showContacts(list, true);
    }

    /** "马上添加": invites the number typed in the search box. */
    public void addNow(EditText searchEdit) {
        context.startActivity(new Intent(context, InvitesPhoneNumberActivity.class)
                .putExtra("phone", searchEdit.getText().toString().trim()));
    }

    /**
     * The address book's numbers sorted by index letter, or null without the permission.
     */
    public static List<ContactItem> readContacts(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<ContactItem> list = new ArrayList<ContactItem>();
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key"}, null, null, null);
        // A null cursor gives an empty, non-null list, so in that case no permission hint is
        // shown.
        if (c == null) {
            return list;
        }
        try {
            int sortIndex = c.getColumnIndex("sort_key");
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The index letter comes from the provider's sort_key column when that column
                // exists and is non-null, otherwise from the display name. For example, "zhang
                // san" gives "Z", and a null or empty key gives "#".
                String sort = sortIndex >= 0 && c.getString(sortIndex) != null ? c.getString(sortIndex) : name;
                String letter = sort == null || sort.isEmpty() ? "#" : sort.substring(0, 1).toUpperCase(Locale.US);
                // Whitespace and hyphens are stripped, so "138-0000 1111" becomes "13800001111",
                // and a null number becomes empty. A letter outside A to Z, such as a digit, is
                // filed under "#".
                list.add(new ContactItem(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)),
                        name, phone == null ? "" : phone.replaceAll("[\\s-]", ""),
                        letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#"));
            }
        } finally {
            c.close();
        }
        // Sorting compares only the index letters, A to Z with "#" last. Rows with the same letter
        // keep their cursor order because Collections.sort is stable.
        Collections.sort(list, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem a, ContactItem b) {
                return a.getSort_key().equals(b.getSort_key()) ? 0 : "#".equals(a.getSort_key()) ? 1
                        : "#".equals(b.getSort_key()) ? -1 : a.getSort_key().compareTo(b.getSort_key());
            }
        });
        return list;
    }
}
