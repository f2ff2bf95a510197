/*
 * Opens the tapped case's url as a web page titled with the case's title.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.util.KeyboardUtils;

/**
 * A case opens its page; the header and the footer are no cases.
 */
class AppCaseItemClickListener implements AdapterView.OnItemClickListener {

    private final AppCaseFragment owner;

    AppCaseItemClickListener(AppCaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header and footer, whose items are not AppCaseModel, so they fail
        // the check and nothing opens.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AppCaseModel) {
            KeyboardUtils.openWebPage(owner.getActivity(), ((AppCaseModel) item).url, ((AppCaseModel) item).title);
        }
    }
}
