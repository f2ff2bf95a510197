/*
 * Keeps the forwarding screen's selection of Group targets. init reads the mode and any
 * preselected targets from the intent. In multi-select mode the title bar's right button shows the
 * count and opens the confirm dialog for the whole selection. selectTarget toggles a group in or
 * out by groupId. setSelectionListener must come before init, which calls the listener.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.listener.SelectionListener;
import com.melvenix.android.ui.viewmodel.ForwardManager;

import java.util.ArrayList;

/**
 * The forwarding screen's picks: in multi-select mode the title's button sends to all of them.
 */
class ForwardManagerImpl implements ForwardManager {

    private final Intent intent;
    private final Activity activity;
    /**
     * getSelectedTargets hands out this same list, not a copy, so callers see and can change the
     * live selection.
     */
    private final ArrayList<Group> selected = new ArrayList<Group>();
    private SelectionListener listener;
    private int requestCode;

    ForwardManagerImpl(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init() {
        boolean multi = intent.getBooleanExtra("forward_multi_mode", false);
        listener.setMultiSelectMode(multi);
        // Preselected targets are taken only when they arrive as a serialized ArrayList; any other
        // extra type is ignored.
        if (intent.getSerializableExtra("out_share_object") instanceof ArrayList) {
            selected.addAll((ArrayList<Group>) intent.getSerializableExtra("out_share_object"));
        }
        if (multi) {
            ((MelveNixFragmentActivity) activity).getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with an empty selection does nothing.
                    if (!selected.isEmpty()) {
                        ForwardHelper.showForwardDialog(activity, selected, intent, requestCode);
                    }
                }
            });
            showCount();
        }
    }

    private void showCount() {
        ((MelveNixFragmentActivity) activity).getTitleBar().setRightBtnText("发送(" + selected.size() + ")");
    }

    @Override
    public void selectTarget(Group group, int requestCode) {
        // Remembers the latest request code, which the multi-send dialog later receives.
        this.requestCode = requestCode;
        for (Group g : selected) {
            // Groups without a groupId never match, so each such pick is added again rather than
            // toggled off.
            if (g.groupId != null && g.groupId.equals(group.groupId)) {
                // Returning right after the remove keeps the loop from going on over a list it
                // just changed.
                selected.remove(g);
                showCount();
                return;
            }
        }
        selected.add(group);
        showCount();
    }

    @Override
    public ArrayList<Group> getSelectedTargets() {
        return selected;
    }

    @Override
    public void onForwardResult(Intent data) {
        // Passes the forward's result data straight back to the caller, then closes the screen.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
