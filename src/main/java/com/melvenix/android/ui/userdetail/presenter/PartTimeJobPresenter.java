/*
 * Keeps the part-time subset of a colleague's department rows and drives the list view and the row
 * view. The constructor filters the rows; onCreate and onActivityResult push the list to the view,
 * so setView must come first. updatePartTimeJob sends one change to the server and, on success,
 * updates the matching list entry for a department change and lets the item view redraw the row; a
 * failure shows the server's error.
 */
package com.melvenix.android.ui.userdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.request.PartTimeJobRequest;
import com.dornemex.eas.eclite.model.org.OrgInfo;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.userdetail.contract.PartTimeJobItemView;
import com.melvenix.android.ui.userdetail.contract.PartTimeJobView;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A colleague's part-time jobs: shows them, and changes one's department (type 2) or title
 * (type 1) on the server.
 */
public class PartTimeJobPresenter {

    private final Context context;
    private final List<OrgInfo> jobs;
    private String personId;
    private PartTimeJobView view;
    private PartTimeJobItemView itemView;

    public PartTimeJobPresenter(Context context, List<OrgInfo> jobs) {
        this.context = context;
        // A null list gives an empty one, and the copy means later adds don't touch the caller's
        // list.
        this.jobs = new ArrayList<OrgInfo>();
        // The person page hands over all its department rows: only the part-time ones are listed.
        for (OrgInfo job : jobs == null ? new ArrayList<OrgInfo>() : jobs) {
            if (job.isPartJob == 1) {
                this.jobs.add(job);
            }
        }
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setView(PartTimeJobView view) {
        this.view = view;
    }

    public void setItemView(PartTimeJobItemView itemView) {
        this.itemView = itemView;
    }

    public void onCreate() {
        view.showPartTimeJobs(jobs);
    }

    /**
     * A part-time job added on the add screen joins the list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // contains relies on OrgInfo's equals, so a duplicate is skipped only when equals treats
        // it as equal; the list is shown again either way.
        OrgInfo added = (OrgInfo) data.getSerializableExtra("select_parttimejob_result");
        if (added != null && !jobs.contains(added)) {
            jobs.add(added);
        }
        view.showPartTimeJobs(jobs);
    }

    public void updatePartTimeJob(final TextView textView, String jobTitle, String orgId, String orgName,
                                  final int type) {
        // Carries the new values for the item view; type 1 changes the title, type 2 the
        // department.
        final OrgInfo changed = new OrgInfo();
        changed.orgId = orgId;
        changed.orgName = orgName;
        changed.jobTitle = jobTitle;
        changed.isPartJob = 1;
        PartTimeJobRequest request = new PartTimeJobRequest();
        request.personId = personId;
        request.orgId = orgId;
        request.jobTitle = jobTitle;
        // A department change moves the job whose department the row still shows.
        OrgInfo moved = null;
        // The row's current text is matched against each department name. With duplicate names the
        // last match wins; for a title change no job is picked, so oldOrgId stays null.
        for (OrgInfo job : jobs) {
            if (type == 2 && textView.getText().toString().equals(job.orgName)) {
                moved = job;
            }
        }
        request.oldOrgId = moved == null ? null : moved.orgId;
        final OrgInfo movedJob = moved;
        HttpClient.send(context, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                if (!resp.isOk()) {
                    ToastUtils.showToast(context, resp.error);
                } else if (type == 2) {
                    // Only the entry's department moves; its title is left as it was.
                    if (movedJob != null) {
                        movedJob.orgId = changed.orgId;
                        movedJob.orgName = changed.orgName;
                    }
                    itemView.updateDeptText(textView, changed);
                } else {
                    itemView.updateJobText(textView, changed);
                }
            }
        });
    }
}
