/*
 * A long press on an unread to-do shows a one-entry list dialog offering "标为已读" (mark read), which
 * calls the fragment's markRead on that to-do.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.domain.Notice;

import java.util.Collections;

/**
 * A long press on an unread to-do offers to mark it read.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final TodoNoticeFragment owner;

    ItemLongClickListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count, such as the footer, are not handled.
        if (position >= owner.noticeAdapter.getCount()) {
            return false;
        }
        final Notice notice = owner.noticeAdapter.getNotice(position);
        // A read value of 1 means the to-do is already read, so nothing is offered.
        if (notice.read == 1) {
            return false;
        }
        new ListDialog(owner.getActivity()).showItems(Collections.<Object>singletonList("标为已读"),
                new ListDialog.SelectActionListener() {
                    @Override
                    public void onSelectedAction(int tag) {
                        owner.markRead(notice);
                    }
                });
        // Returning true consumes the long press.
        return true;
    }
}
