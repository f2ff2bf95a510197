/*
 * Lays out login choices side by side as icon-over-text buttons. Tapping one closes the dialog and
 * passes its pair on. setListener must run before any tap, because the click handler calls the
 * listener without a null check.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.List;

/**
 * The other ways to log in, each an icon over its name; the chosen one is passed on.
 */
public class LoginTypeDialog extends Dialog {

    private final LinearLayout row;
    private TypeDialogListener listener;

    public LoginTypeDialog(Context context) {
        super(context, R.style.BottomDialog);
        row = new LinearLayout(context);
        row.setBackgroundResource(R.color.dialog_bg);
        // Raw pixels, not dp, so the gap changes with screen density.
        row.setPadding(0, 40, 0, 40);
        setContentView(row);
    }

    public void setListener(TypeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each type is (name string, icon drawable).
     */
    public void setLoginTypes(List<Pair<Integer, Integer>> types) {
        // Clears earlier buttons, so each call replaces the choices.
        row.removeAllViews();
        for (final Pair<Integer, Integer> type : types) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            // first is taken as a string resource id.
            item.setText(type.first);
            // second is drawn above the text as the icon.
            item.setCompoundDrawablesWithIntrinsicBounds(0, type.second, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Passes the same pair that built this button, so the caller can compare it
                    // with its own list.
                    listener.onTypeSelected(type);
                }
            });
            // Zero width with weight 1 gives each choice an equal share of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface TypeDialogListener {

        void onTypeSelected(Pair<Integer, Integer> type);
    }
}
