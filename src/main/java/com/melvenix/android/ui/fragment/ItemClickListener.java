package com.melvenix.android.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.Notice;
import com.melvenix.android.util.KeyboardUtils;

/**
 * A tap on a to-do opens its page, and it is taken as read on return; one without a page is read
 * at once.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final TodoNoticeFragment owner;

    ItemClickListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= owner.noticeAdapter.getCount()) {
            return;
        }
        Notice notice = owner.noticeAdapter.getNotice(position);
        if (TextUtils.isEmpty(notice.url)) {
            owner.markRead(notice);
        } else {
            owner.setPendingRead(notice);
            KeyboardUtils.openWebPage(owner.getActivity(), notice.url, notice.title);
        }
    }
}
