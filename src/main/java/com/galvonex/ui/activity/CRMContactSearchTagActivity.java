/*
 * Offers a fixed list of tags under an EditText header. Tapping a tag, or pressing done with
 * non-blank typed text, sets the tag as the result and finishes.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Picks a remark row's tag: a common one from the list, or one typed ("完成"). The tag goes back
 * as "extra_contact_tag".
 */
public class CRMContactSearchTagActivity extends SwipeBackActivity {

    /**
     * The tags show in this order, below the input header.
     */
    private static final String[] TAGS = {"微信", "QQ", "地址", "网址", "生日", "传真", "备注"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.contact_tag_hint);
        final EditText input = new EditText(this);
        input.setId(R.id.et_input);
        input.setHint(R.string.contact_tag_hint);
        ListView list = (ListView) findViewById(R.id.simple_list);
        // The header takes position 0, so every tag shifts down by one. getItemAtPosition below
        // accounts for that offset.
        list.addHeaderView(input);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TAGS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = parent.getItemAtPosition(position);
                // A header added with addHeaderView(View) has null data, so tapping the input row
                // fails this check and is ignored.
                if (tag instanceof String) {
                    back((String) tag);
                }
            }
        });
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. The trimmed text is returned, so " QQ " comes back as
                // "QQ".
                if (input.getText().toString().trim().length() > 0) {
                    back(input.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Both ways of choosing end here, so the result always carries "extra_contact_tag".
     */
    private void back(String tag) {
        setResult(RESULT_OK, new Intent().putExtra("extra_contact_tag", tag));
        finish();
    }
}
