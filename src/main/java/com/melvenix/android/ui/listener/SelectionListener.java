package com.melvenix.android.ui.listener;

/**
 * A list whose rows are picked one at a time or several at once.
 */
public interface SelectionListener {

    void setMultiSelectMode(boolean isMultiSelect);
}
