/*
 * Forwards whatever the launching intent carries to exactly one target, either a group chat or a
 * person. It shows no layout of its own and closes as soon as the forward has been started.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.eas.eclite.base.ChatTarget;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardTask;

import java.util.Collections;

/**
 * Shares what the intent carries straight to the chat it names ("groupId"), or else to the person
 * ("userId" or "selectedPersonId"), and closes.
 */
public class DialogShareChoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("groupId");
        ChatTarget.Header target;
        // A non-empty groupId takes priority. The group comes from the cache, or is a bare Group
        // holding only its id when it is not cached.
        if (groupId != null && groupId.length() > 0) {
            Group group = Cache.loadGroup(groupId);
            if (group == null) {
                group = new Group();
                group.groupId = groupId;
            }
            target = group;
        } else {
            ContactPerson person = new ContactPerson();
            person.id = getIntent().getStringExtra("userId");
            // An absent or empty userId falls back to selectedPersonId, which may itself be
            // absent.
            if (person.id == null || person.id.length() == 0) {
                person.id = getIntent().getStringExtra("selectedPersonId");
            }
            target = person;
        }
        // The whole intent goes to ForwardTask, which reads the shared content from it.
        new ForwardTask(this, Collections.singletonList(target), getIntent()).send();
        finish();
    }
}
