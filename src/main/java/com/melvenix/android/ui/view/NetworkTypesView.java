/*
 * Lays out one clickable TextView per network type in a vertical column, taking each label from
 * NAMES at the same index as its key in TYPES, so the two arrays must stay in step. A click
 * records the clicked type as selected. It then tells the select listener which type was picked
 * and tells the change listener whether it differs from the previous one. The selection starts at
 * "ALL" and is not reported until a click.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The kinds of networks to list: all, the ones the user is in, the ones under review.
 */
public class NetworkTypesView extends LinearLayout {

    public interface NetworkTypeSelect {
        void onSelect(String type);
    }

    public interface NetworkTypeChange {
        void onChange(boolean changed);
    }

    private static final String[] TYPES = {"ALL", "JOINED", "PENDING"};
    private static final String[] NAMES = {"全部团队", "已加入", "审核中"};
    private NetworkTypeSelect selectListener;
    private NetworkTypeChange changeListener;
    private String selected = "ALL";

    public NetworkTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            final String type = TYPES[i];
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked out before selected is overwritten, otherwise every click would
                    // compare the type with itself. Starting from "ALL", a click on JOINED gives
                    // onSelect("JOINED") then onChange(true). A second click on JOINED still calls
                    // onSelect but passes false to onChange.
                    boolean changed = !type.equals(selected);
                    selected = type;
                    if (selectListener != null) {
                        selectListener.onSelect(type);
                    }
                    if (changeListener != null) {
                        changeListener.onChange(changed);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnTypeSelectListener(NetworkTypeSelect listener) {
        selectListener = listener;
    }

    public void setOnTypeChangeListener(NetworkTypeChange listener) {
        changeListener = listener;
    }
}
