/*
 * Collects the title, picture URL, join flag and two button listeners through setters. create then
 * builds a CommonDialog from the voice invite layout. create reads the fields once, so the setters
 * must be called before it. Each button dismisses the dialog before calling its listener.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvenix.client.R;

/**
 * The invitation to a voice meeting: its title and the group's picture, ignore and join. When
 * the user is in another meeting, it says that joining leaves that one.
 */
public class VoiceInviteDialogBuilder {
    private String title;
    private String headerUrl;
    /**
     * Defaults to true, which hides the leave note; false shows it.
     */
    private boolean needJoin = true;
    private CommonDialog.OnBtnClickListener ignoreListener;
    private CommonDialog.OnBtnClickListener joinListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setNeedJoin(boolean needJoin) {
        this.needJoin = needJoin;
    }

    public void setIgnoreListener(CommonDialog.OnBtnClickListener listener) {
        ignoreListener = listener;
    }

    public void setJoinListener(CommonDialog.OnBtnClickListener listener) {
        joinListener = listener;
    }

    public CommonDialog create(Context context) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setContentView(R.layout.dialog_voice_invite);
        ((TextView) dialog.findViewById(R.id.voice_invite_title)).setText(title);
        dialog.findViewById(R.id.voice_invite_leave_note).setVisibility(needJoin ? View.GONE : View.VISIBLE);
        // A null or empty URL skips the load, so the layout's own header image stays.
        if (!TextUtils.isEmpty(headerUrl)) {
            Glide.with(context).load(headerUrl).into((ImageView) dialog.findViewById(R.id.voice_invite_header));
        }
        button(dialog, R.id.voice_invite_ignore, ignoreListener);
        button(dialog, R.id.voice_invite_join, joinListener);
        return dialog;
    }

    /**
     * Dismisses first, then calls the listener if one was set. With a null listener the button
     * only closes the dialog.
     */
    private static void button(final CommonDialog dialog, int id, final CommonDialog.OnBtnClickListener listener) {
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBtnClick(v);
                }
            }
        });
    }
}
