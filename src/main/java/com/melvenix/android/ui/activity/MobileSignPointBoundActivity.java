/*
 * Lets the user pick a check-in radius from five fixed distances and returns it to the caller.
 * loadBounds reads the current choice from "preboundsvalue" and fills the list, and BoundAdapter
 * shows a check icon beside the matching entry. Tapping a row returns that string under
 * "signbound" with RESULT_OK, while swiping back finishes with no result data.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.base.adapter.CommonListAdapter;

import java.util.ArrayList;

public class MobileSignPointBoundActivity extends SwipeBackActivity {
    /**
     * bindView compares this by exact string equality, so only a value that matches one of the
     * labels gets a check.
     */
    String selectedBound;
    private ListView boundListView;
    BoundAdapter boundAdapter;
    private ArrayList<String> boundValues = new ArrayList<String>();

    private void initViews() {
        boundListView = (ListView) findViewById(R.id.managment_setcheckpointbound_listview);
    }

    private void loadBounds() {
        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry extras. A missing key leaves selectedBound null, equals
        // then returns false for every row, and no row is checked.
        selectedBound = bundle.getString("preboundsvalue");

        boundValues.add("50米");
        boundValues.add("100米");
        boundValues.add("200米");
        boundValues.add("300米");
        boundValues.add("500米");

        // boundAdapter must already exist here, which is why onCreate calls setupAdapter before
        // loadBounds.
        boundAdapter.setDataList(boundValues);
    }


    private void setupAdapter() {

        boundAdapter = new BoundAdapter(this);

        boundListView.setAdapter(boundAdapter);
    }

    private void bindListeners() {
        boundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                // The row position indexes boundValues, so the third row returns "200米".
                in.putExtra("signbound",boundValues.get(position));
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    private void bindTitleBar() {
        // Swipe-back calls finish without setResult, so the caller receives a cancelled result.
        getSwipeBackHelper().setSwipeBackListener(new TitleBar.ActionTempTriggerListener<Void>(null) {
            @Override
            protected void onAction(View view, Void data) {
                finish();
            }
        });

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle("签到范围");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_selectbound);
        initActionBar(this);

        initViews();

        setupAdapter();

        bindListeners();

        loadBounds();

        bindTitleBar();
    }

    class BoundAdapter extends CommonListAdapter<String> {

        public BoundAdapter(Context context) {
            super(context, R.layout.checkpoint_boundselect_item);
        }


        @Override
        protected void bindView(String item, View convertView, int position) {
            // The holder is cached in the row's tag, so a recycled row skips the findViewById
            // lookups.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.valueText = (TextView) convertView
                        .findViewById(R.id.tv_sign_boundvalue);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.im_sign_bound);
                convertView.setTag(holder);
            }

            holder.valueText.setText(item);

            // Every row resets the icon either way, so a recycled row never keeps a stale check.
            if (item.equals(selectedBound)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            TextView valueText;
            ImageView checkIcon;
        }
    }
}
