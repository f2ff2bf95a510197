/*
 * Drives the top of the person page held by an XTUserInfoFragmentActivity, writing straight into
 * that activity's name view, portrait, contact rows and department rows. setHeaderInfo comes
 * first: it stores the user id and fallback title, shows a name from the chat target while no
 * detail is loaded, and asks the activity to fetch the detail. setPerson then fills everything
 * from the loaded person and has the activity redraw its sections. The call button only notifies
 * the optional listener; the message button notifies it and also opens a chat with the stored id.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.core.chat.ChatTargetInfo;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.ExtraItem;
import com.dornemex.eas.eclite.model.ParttimeJob;
import com.dornemex.eas.eclite.model.org.OrgInfo;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.client.R;

import java.util.List;

/**
 * The top of the person page: name and photo, the message and call buttons, and the rows filled
 * from the person (phone, e-mail, departments with job titles).
 */
class UserInfoHeaderController {

    interface UserHeaderControllerListener {
        void onWeTalkClick();

        void onCallMsgClick();
    }

    private final XTUserInfoFragmentActivity owner;
    final TextView callButton;
    final TextView chatButton;
    private UserHeaderControllerListener listener;
    private String userId;
    private String title;

    /**
     * Finds both buttons in the activity's layout, so the activity's content view must already be
     * set when this controller is built.
     */
    UserInfoHeaderController(final XTUserInfoFragmentActivity owner) {
        this.owner = owner;
        callButton = (TextView) owner.findViewById(R.id.tv_call);
        chatButton = (TextView) owner.findViewById(R.id.tv_sendmsg);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCallMsgClick();
                }
            }
        });
    }

    /**
     * Notifies the listener first, then opens the chat whether or not a listener is set; the chat
     * title prefers the activity's loaded person detail over the title given to setHeaderInfo.
     */
    void openChat() {
        if (listener != null) {
            listener.onWeTalkClick();
        }
        Intent chat = new Intent(owner, ChatActivity.class);
        chat.putExtra("userId", userId);
        chat.putExtra("title", owner.personDetail != null ? owner.personDetail.name : title);
        owner.startActivity(chat);
    }

    void setListener(UserHeaderControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows what the caller knows of the person and asks the server for the rest.
     */
    void setHeaderInfo(String userId, ChatTargetInfo headerInfo, String title, int groupType) {
        this.userId = userId;
        this.title = title;
        // A name from the loaded detail wins; the chat target's name only fills the view while no
        // detail exists.
        if (owner.personDetail == null && headerInfo != null) {
            owner.nameView.setText(headerInfo.name);
        }
        // A null or empty id skips the request, and setPerson can still supply an id later.
        if (userId != null && userId.length() > 0) {
            owner.requestUserDetail(userId);
        }
    }

    void setContacts(List<ExtraItem> contacts) {
    }

    void setProgressVisibility(int visibility) {
        owner.headerView.findViewById(R.id.user_info_progress).setVisibility(visibility);
    }

    void onPause() {
    }

    /**
     * Shows the person: name, photo, and their contact and department rows.
     */
    void setPerson(ContactPerson person) {
        if (person == null) {
            return;
        }
        // Keeps an id given earlier; the person's id is taken only when none was set, so the chat
        // still has a target.
        if (userId == null || userId.length() == 0) {
            userId = person.id;
        }
        owner.nameView.setText(person.name);
        ImageLoadOptions.load(owner, ImageHelper.getOriginalUrl(person.photoUrl), owner.portraitView,
                R.drawable.common_img_people);
        // Both lists are cleared and rebuilt on each call, so calling setPerson twice doesn't
        // duplicate rows; an empty phone or e-mail adds no row.
        owner.mLoginContacts.clear();
        if (person.defaultPhone != null && person.defaultPhone.length() > 0) {
            owner.mLoginContacts.add(row("P", "电话", person.defaultPhone));
        }
        if (person.email != null && person.email.length() > 0) {
            owner.mLoginContacts.add(row("E", "邮箱", person.email));
        }
        owner.orgInfos.clear();
        // Outside persons and persons without a department get no department rows, not even
        // part-time ones. The main department comes first with the manager flag; each part-time
        // job follows with isPartJob set to 1, which PartTimeJobPresenter filters on.
        if (!person.isExtPerson() && person.department != null) {
            OrgInfo main = new OrgInfo();
            main.orgId = person.orgId;
            main.orgName = person.department;
            main.jobTitle = person.jobTitle;
            main.isOrgHeader = person.manager;
            owner.orgInfos.add(main);
            if (person.parttimejob != null) {
                for (ParttimeJob job : person.parttimejob) {
                    OrgInfo part = new OrgInfo();
                    part.orgId = job.orgId;
                    part.orgName = job.department;
                    part.jobTitle = job.jobTitle;
                    part.isPartJob = 1;
                    owner.orgInfos.add(part);
                }
            }
        }
        // Redraws only after both lists are filled.
        owner.refreshAllSections();
    }

    /**
     * Builds one contact row; the type letter and label go on the row and the input type stays
     * empty.
     */
    private static ExtraItem row(String type, String name, String value) {
        ExtraItem item = new ExtraItem();
        item.type = type;
        item.name = name;
        item.value = value;
        item.inputType = "";
        return item;
    }
}
