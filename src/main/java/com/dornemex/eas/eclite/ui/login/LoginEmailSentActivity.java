/*
 * Shows the screen confirming that a login email was sent, and provides a static helper that sends
 * the email request. onCreate reads the address from the intent, builds the hint and a clickable
 * resend link, wires the next button and reduces the title bar to a back icon on a transparent
 * background. Leaving the screen plays the slide-back animation.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.ColorClickableSpan;
import com.melvenix.client.R;
import com.dornemex.account.api.request.email.EmailRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;

public class LoginEmailSentActivity extends MelveNixFragmentActivity {

    String email;
    private TextView hintView;
    private TextView resendView;
    private Button nextButton;
    Activity activity;

    /**
     * Static, so callers can send without an instance of this screen; the callback receives the
     * activity and address to act on the reply.
     */
    public static void sendEmail(final Activity activity, String email) {
        EmailRequest request = new EmailRequest();
        request.email = email;
        HttpClient.send(activity, request,
                new EmptyResponse(), new EmailSentCallback(activity, email));
    }

    protected void initEmailSentViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        hintView = (TextView) findViewById(R.id.tv_hint);
        resendView = (TextView) findViewById(R.id.tv_resend_email);

        // Without an address in the intent, the layout's default hint stays.
        if (email != null) {
            hintView.setText("系统已发送一封邮件到：\n" + email);
        }

        String hight = resendView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(hight);
        String keyStr = "重发";
        // If the resend keyword starts at index 4, the span covers characters 4 to 6. If it is
        // absent, indexOf gives -1, the check fails, and the text stays plain and unclickable.
        int start = hight.indexOf(keyStr);
        int end = start + keyStr.length();
        if (start >= 0 && end > 0) {
            // 设置部分文字点击事件
            ResendClickListener clickableSpan = new ResendClickListener(this);
            builder.setSpan(new ColorClickableSpan(hight, getResources()
                    .getColor(R.color.high_text_color), clickableSpan),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clickable spans only receive taps when the TextView uses LinkMovementMethod.
            resendView.setMovementMethod(LinkMovementMethod.getInstance());
            resendView.setText(builder);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-back transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_email_sent);
        email = getIntent().getStringExtra("login_sent_email");

        activity = this;

        // mTitleBar is used below, so initActionBar must run first; initEmailSentViews must
        // precede setListeners, which uses nextButton.
        initActionBar(this);

        initEmailSentViews();
        setListeners();

        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    protected void setListeners() {
        nextButton.setOnClickListener(new NextClickListener(this));
    }
}
