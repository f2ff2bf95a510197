/*
 * Edits a job title in a single text field, reusing the location-name layout. With
 * intent_is_from_roleinfo it only shows the joined role list, read-only. Otherwise the done button
 * passes the trimmed text to save(). save() either returns the title at once or sends it to the
 * server for PersonId and returns it only after the server reports success.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.openapi.SetJobTitleRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * Shows my roles ("intent_is_from_roleinfo"), or sets a job title: returned as "intent_job_result"
 * when only the title is wanted, or (an administrator editing "PersonId") saved on the server and
 * returned as "JOBNAME".
 */
public class SetMyJobActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.editcolleagueinfo_operate_jobtitle);
        final EditText job = (EditText) findViewById(R.id.location_name);
        job.setHint(R.string.editcolleagueinfo_operate_jobtitle);
        // Fills the field with the current title from extra_setjob. A missing extra leaves the
        // field empty.
        job.setText(getIntent().getStringExtra("extra_setjob"));
        if (getIntent().getBooleanExtra("intent_is_from_roleinfo", false)) {
            // My roles, as the profile lists them: shown, not edited.
            mTitleBar.setTopTitle(R.string.profile_role);
            // Joins the role names with the ideographic comma, so [A, B] shows as A、B. The cast
            // expects the extra to be a List.
            job.setText(TextUtils.join("、", (List<?>) getIntent().getSerializableExtra("intent_roleinfo_data")));
            job.setEnabled(false);
            // Returning here skips setting up the done button, so this mode has no way to save.
            return;
        }
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(job.getText().toString().trim());
            }
        });
    }

    void save(final String title) {
        // An empty title is ignored and the page stays open. Since the caller trims, a title of
        // only spaces counts as empty.
        if (title.length() == 0) {
            return;
        }
        // In result-only mode the caller keeps the title itself and no request is sent.
        if (getIntent().getBooleanExtra("intent_only_need_result", false)) {
            setResult(RESULT_OK, new Intent().putExtra("intent_job_result", title));
            finish();
            return;
        }
        SetJobTitleRequest request = new SetJobTitleRequest();
        request.personId = getIntent().getStringExtra("PersonId");
        request.jobTitle = title;
        HttpClient.send(this, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                // On failure the page stays open with the server's error, so the user can try
                // again.
                if (resp.isOk()) {
                    setResult(RESULT_OK, new Intent().putExtra("JOBNAME", title));
                    finish();
                } else {
                    ToastUtils.showToast(SetMyJobActivity.this, resp.error);
                }
            }
        });
    }
}
