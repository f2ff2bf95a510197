/*
 * Inflates its own layout into itself, sets the title from the itemTitle attribute, and exposes
 * the text of the value field.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A form row: its title (the itemTitle attribute) and an editable value.
 */
public class EditableItem extends LinearLayout {

    private final TextView titleView;
    private final EditText valueView;

    public EditableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The true argument attaches the layout to this row, so the findViewById calls below find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.editable_item, this, true);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        valueView = (EditText) findViewById(R.id.et_item_value);
        // The TypedArray is recycled right after reading the title; reading it after recycle is
        // not allowed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableItem);
        titleView.setText(a.getString(R.styleable.EditableItem_itemTitle));
        a.recycle();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getValue() {
        // Trims the value, so a value of only spaces comes back as "".
        return valueView.getText().toString().trim();
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setEditable(boolean editable) {
        // Disabling keeps the shown text but stops the user from changing it.
        valueView.setEnabled(editable);
    }
}
