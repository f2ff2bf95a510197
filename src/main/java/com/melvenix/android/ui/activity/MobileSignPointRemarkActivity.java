/*
 * Edits a free-text remark and returns it to the caller under "signremarkkey" with RESULT_OK. The
 * field starts with the value passed as "signremarkkeyvalue". Pressing back, tapping either title
 * button or swiping back each returns the current text through the same extra, so leaving by any
 * of these routes counts as confirming.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;

public class MobileSignPointRemarkActivity extends SwipeBackActivity {

    ImageView clearButton;
    EditText remarkInput;

    private void initViews() {
        remarkInput = (EditText) findViewById(R.id.checkpoint_remark);
        clearButton = (ImageView) findViewById(R.id.checkpoint_remark_clear);

        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text. The setText("") below fires
                // this watcher again and hides the button.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkInput.setText("");
            }
        });

    }

    private void loadRemark() {
        Bundle bundle = getIntent().getExtras();
        String value = bundle.getString("signremarkkeyvalue");
        // An empty or missing value leaves the field blank. This runs after initViews, so the
        // watcher already attached shows the clear button for prefilled text.
        if (!StringUtils.isEmpty(value)) {
            remarkInput.setText(value);
        }
    }

    private void bindTitleBar() {
        getSwipeBackHelper().setSwipeBackListener(new TitleBar.ActionTempTriggerListener<Void>(null) {
            @Override
            protected void onAction(View view, Void data) {
                // Swipe-back also returns the typed text rather than cancelling.
                submitResult();
            }
        });


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of Back acts, so key repeats do not finish the activity
        // again; the event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("signremarkkey", remarkInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle("备注名称");
        mTitleBar.setRightBtnText("确定");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilepoint_addremark);
        initActionBar(this);
        initViews();
        loadRemark();
        bindTitleBar();
    }

    private void submitResult() {
        Intent intent = new Intent();
        String remark = remarkInput.getText().toString();
        // An empty field still returns RESULT_OK with an empty string, not a cancel.
        intent.putExtra("signremarkkey", remark);
        setResult(RESULT_OK, intent);
        finish();
    }
}
