package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The app's plain dialog, without a system title; its buttons report to OnBtnClickListener.
 */
public class CommonDialog extends Dialog {

    public interface OnBtnClickListener {
        void onBtnClick(View view);
    }

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
