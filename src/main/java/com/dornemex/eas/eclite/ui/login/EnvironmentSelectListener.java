/*
 * Applies the item picked from the environment list by mapping its label to an EnvConfig
 * environment type, then toasts the server now in use. Labels are matched by equality against the
 * dev, test and custom strings passed in, so the list must contain those same strings.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

/**
 * Switches EnvConfig to the chosen environment; the custom one first asks for its address.
 */
class EnvironmentSelectListener implements ListDialog.SelectActionListener {

    private final Activity owner;
    private final List<String> items;
    private final String dev;
    private final String kdTest;
    private final String custom;

    EnvironmentSelectListener(Activity owner, List<String> items, String dev, String kdTest, String custom) {
        this.owner = owner;
        this.items = items;
        this.dev = dev;
        this.kdTest = kdTest;
        this.custom = custom;
    }

    @Override
    public void onSelectedAction(int tag) {
        // tag is used as an index into items, so it must be a position in that list.
        String item = items.get(tag);
        if (item.equals(custom)) {
            final EditText input = new EditText(owner);
            input.setText(EnvConfig.getCustomServer());
            new AlertDialog.Builder(owner).setTitle(item).setView(input)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The trimmed address is saved before select switches to type 3;
                            // pressing cancel changes nothing.
                            EnvConfig.setCustomServer(input.getText().toString().trim());
                            select(3);
                        }
                    }).show();
        } else {
            // The dev label maps to 1, the test label to 2 and any other label to 0; custom
            // becomes 3 only after its address is confirmed.
            select(item.equals(dev) ? 1 : item.equals(kdTest) ? 2 : 0);
        }
    }

    private void select(int type) {
        EnvConfig.setEnvironmentType(type);
        ToastUtils.showToast(owner, "已切换环境：" + EnvConfig.getServer());
    }
}
