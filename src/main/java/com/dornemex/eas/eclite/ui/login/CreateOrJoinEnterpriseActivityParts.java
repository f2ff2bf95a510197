/*
 * Helpers for CreateOrJoinEnterpriseActivity. A watcher ties the confirm and clear buttons to
 * whether the name field holds text, and a callback handles the user-info reply. A back listener
 * reuses EnterpriseBackClickListener to close the screen.
 */
package com.dornemex.eas.eclite.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dornemex.eas.eclite.message.api.SetUserInfoResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.android.util.ToastUtils;

/** Create is on, and the clear button shows, while a name is typed. */
class CompanyInputWatcher implements TextWatcher {

    private final CreateOrJoinEnterpriseActivity owner;

    CompanyInputWatcher(CreateOrJoinEnterpriseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces alone count as empty; for example, "   " keeps Create off and hides the clear
        // button.
        boolean typed = s.toString().trim().length() > 0;
        owner.confirmButton.setEnabled(typed);
        owner.clearInputButton.setVisibility(typed ? View.VISIBLE : View.GONE);
    }
}

/** In the sample team: on to the main screen; else the link works again. */
class SendUserInfoCallback implements Listener<SetUserInfoResponse> {

    private final CreateOrJoinEnterpriseActivity owner;

    SendUserInfoCallback(CreateOrJoinEnterpriseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(SetUserInfoResponse resp) {
        if (resp.isOk()) {
            // The user from the reply is stored before the main screen opens.
            com.dornemex.eas.eclite.model.CurrentUser.put(resp.user);
            MainPageLauncher.getInstance().launch(owner, false);
        } else {
            ToastUtils.showToast(owner, resp.error);
            // Made clickable again on failure so the user can try once more.
            owner.experienceCompanyText.setClickable(true);
        }
    }
}

/**
 * Adds nothing but its constructor's parameter type, which limits it to this screen.
 */
class CreateEnterpriseBackListener extends EnterpriseBackClickListener {

    CreateEnterpriseBackListener(CreateOrJoinEnterpriseActivity owner) {
        super(owner);
    }
}
