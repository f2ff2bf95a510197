package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    static void signIn(String phone, String password) throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, phone);
        type(login, R.id.inputPassword, password);
        click(login, R.id.btn_login_next);
        waitFor(() -> login.isFinishing());
    }

    static ChatActivity open(String key, String value) {
        Intent intent = new Intent(TestApp.app(), ChatActivity.class);
        intent.putExtra(key, value);
        return TestApp.start(ChatActivity.class, intent);
    }

    @Test
    public void aGroupChatOpensWithItsMessagesAndReturnsTheLastOneOnFinish() throws Exception {
        signIn("13800000001", "abc123");
        final ChatActivity chat = open("groupId", "g1");
        waitFor(() -> chat.messageAdapter.getCount() == 25);
        assertEquals("项目组", chat.title);
        assertEquals("项目进度 25", ((MsgItem) chat.messageAdapter.getItem(24)).content);

        chat.finish();
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals("g1", result.getStringExtra("groupId"));
        assertEquals("m25", result.getStringExtra("lastMessageId"));
    }
}
