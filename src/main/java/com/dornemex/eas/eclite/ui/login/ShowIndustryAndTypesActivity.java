/*
 * Picker that lists dictionary entries and returns the chosen IndustryItem to its caller. Intent
 * flags pick one of three lists in a fixed order: the scale list, the type list under a given
 * industry id, or else the industry list; the title follows the same order. The items list is
 * shared by the adapter and the request callbacks, and each successful load replaces its contents
 * and refreshes the adapter. Tapping a row finishes with RESULT_OK and the item as an extra.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndustryTypeAdapter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.DictionaryRequest;
import com.dornemex.eas.eclite.message.api.DictionaryResponse;
import com.dornemex.eas.eclite.message.api.IndustryTypeRequest;
import com.dornemex.eas.eclite.support.net.KDException;
import com.dornemex.eas.eclite.support.net.NetRequstHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowIndustryAndTypesActivity extends SwipeBackActivity {

    /**
     * Set from intent extras in readIntentExtras, before any other setup in onCreate.
     */
    private boolean showScale = false;
    private boolean showIndustry = false;
    private boolean showType = false;
    private String industryId;

    ListView listView;

    IndustryTypeAdapter adapter;

    List<IndustryItem> items;

    private void readIntentExtras() {
        Intent intent = getIntent();
        showScale = intent.getBooleanExtra("intent_get_scale", false);
        showIndustry = intent.getBooleanExtra("intent_get_industry", false);
        showType = intent.getBooleanExtra("intent_get_type", false);
        industryId = intent.getStringExtra("intent_get_industry_id");
    }

    /**
     * Fetches the "scale" dictionary. The fail and error handlers are empty, so the list is left
     * as it was.
     */
    private void loadScaleList() {
        DictionaryRequest req = new DictionaryRequest();
        req.code = "scale";
        NetRequstHelper.request(ShowIndustryAndTypesActivity.this, req, new DictionaryResponse(),
                new NetRequstHelper.OnNetRequstCallback<DictionaryResponse>() {

                    @Override
                    public void netRequstSuccess(DictionaryResponse response) {
                        items.clear();
                        items.addAll(response.scaleList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void netRequstFail() {

                    }

                    @Override
                    public void netRequstError(KDException e) {

                    }
                });
    }

    /**
     * Fetches the "industry" dictionary; failures leave the list as it was.
     */
    private void loadIndustryList() {
        DictionaryRequest req = new DictionaryRequest();
        req.code = "industry";
        NetRequstHelper.request(ShowIndustryAndTypesActivity.this, req, new DictionaryResponse(),
                new NetRequstHelper.OnNetRequstCallback<DictionaryResponse>() {

                    @Override
                    public void netRequstSuccess(DictionaryResponse response) {
                        items.clear();
                        items.addAll(response.industryList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void netRequstFail() {

                    }

                    @Override
                    public void netRequstError(KDException e) {

                    }
                });
    }

    /**
     * Fetches the types under industry id pid into the shared list; failures leave it as it was.
     */
    private void loadTypeList(String pid) {
        IndustryTypeRequest req = new IndustryTypeRequest();
        req.pid = pid;
        NetRequstHelper.request(ShowIndustryAndTypesActivity.this, req, new DictionaryResponse(),
                new NetRequstHelper.OnNetRequstCallback<DictionaryResponse>() {

                    @Override
                    public void netRequstSuccess(DictionaryResponse response) {
                        items.clear();
                        items.addAll(response.typeList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void netRequstFail() {

                    }

                    @Override
                    public void netRequstError(KDException e) {

                    }
                });
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the items list, which is the list the adapter shows.
                IndustryItem item = items.get(position);
                Intent intent = null;
                intent = new Intent();
                intent.putExtra("intent_get_industry_bean", item);
                // intent_set_type is added only when neither the scale nor the industry flag was
                // set, that is when the industry list was shown.
                if (!showScale && !showIndustry)
                    intent.putExtra("intent_set_type", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Must follow initListView, since it sets the adapter on listView. showScale wins over
     * showIndustry: with both true the scale list loads.
     */
    private void setupList() {
        items = new ArrayList<IndustryItem>();
        adapter = new IndustryTypeAdapter(items, this);
        listView.setAdapter(adapter);
        if (showScale) {
            loadScaleList();
        } else if (showIndustry) {
            loadTypeList(industryId);
        } else {
            loadIndustryList();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Same precedence as setupList, so the title matches the list that loads.
        if (showScale) {
            mTitleBar.setTopTitle("请选择规模");
        } else if (showIndustry) {
            mTitleBar.setTopTitle("请选择类型");
        } else {
            mTitleBar.setTopTitle("请选择行业");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_industry_and_type);
        // Extras are read before the action bar and list are set up, so the flags are in place
        // when the title and list are chosen.
        readIntentExtras();
        initActionBar(this);
        initListView();
        setupList();
    }

}
