/*
 * Shows an editing screen for a contact's remarks: seven fixed fields, an optional read-only
 * customer-owner field, a CRM type label and any number of free key/value rows. onCreate binds the
 * views, reads the remark JSON, owner, CRM type and person id from the launching Intent, then
 * spreads the JSON array into the fixed fields by their Chinese names and turns every other entry
 * into an extra row. Saving rebuilds remarkList from the fixed fields followed by the extra rows,
 * turns it into a JSON array and sends it through NetManager together with the person id and the
 * shown CRM type. Tapping the CRM type row either shows the cached crmTypeOptions or first
 * requests them for the current user's open_eid.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.ExtraFriendRemark;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.galvonex.network.NetManager;
import com.galvonex.request.ModifyExtraFriendMoreRemarkByPersonId;
import com.galvonex.request.PullCrmTypeRequest;
import com.galvonex.ui.widget.EditableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class EditExtraFriendRemarkActivity extends SwipeBackActivity implements View.OnClickListener {
    private EditableItem itemName;
    private EditableItem itemCompany;
    EditableItem itemBelongCustomer;
    private EditableItem itemDepartment;
    private EditableItem itemJob;
    private EditableItem itemEmail;
    private EditableItem itemTel;
    private EditableItem itemPhone;
    private ImageView addRemarkButton;
    LinearLayout extraRemarkLayout;
    private LinearLayout crmTypeLayout;
    TextView crmTypeText;

    /**
     * Cached CRM type choices; while null or empty, tapping the type row sends a
     * PullCrmTypeRequest instead of showing a dialog.
     */
    String[] crmTypeOptions;

    private String remarkJson;
    String customerBelong;
    private String crmType;
    private String personId;

    private List<ExtraFriendRemark> remarkList;

    /**
     * Rebuilt on each save from the extra-row views; null when there are no extra rows.
     */
    private List<ExtraFriendRemark> extraRemarks;//可以自定义的备注项列表
    /**
     * Extra row whose key label is replaced when a result with request code 100 comes back; if it
     * is still null at that point, the result is ignored.
     */
    View tagView;

    private void initViews() {
        crmTypeLayout = (LinearLayout) findViewById(R.id.items_crm_type);
        itemName = (EditableItem) findViewById(R.id.item_name);
        itemCompany = (EditableItem) findViewById(R.id.item_company);
        itemDepartment = (EditableItem) findViewById(R.id.item_department);
        itemJob = (EditableItem) findViewById(R.id.item_job);
        itemEmail = (EditableItem) findViewById(R.id.item_email);
        itemTel = (EditableItem) findViewById(R.id.item_tel);
        itemPhone = (EditableItem) findViewById(R.id.item_phone);
        itemBelongCustomer = (EditableItem) findViewById(R.id.item_belong_customer);
        extraRemarkLayout = (LinearLayout) findViewById(R.id.ll_extra_remark);
        addRemarkButton = (ImageView) findViewById(R.id.iv_add_moreremark);

        crmTypeText = (TextView) findViewById(R.id.tv_crm_type);
        // Runs before readIntent, so crmType is still null here and the label always starts as
        // "客户"; fillViews overwrites it once the Intent value is known.
        crmTypeText.setText(StringUtils.isEmpty(crmType) ? "客户" : crmType);
    }

    private void bindListeners() {
        addRemarkButton.setOnClickListener(this);
        crmTypeLayout.setOnClickListener(this);
    }

    private void readIntent() {
        // Created before the Intent check, so fillRemarkList can add to it even when no extras
        // were passed.
        remarkList = new ArrayList<ExtraFriendRemark>();
        Intent intent = getIntent();
        if (intent != null) {
            remarkJson = intent.getStringExtra("extra_friends_remark_json");
            customerBelong = intent.getStringExtra("extra_friends_customer_belong");
            crmType = intent.getStringExtra("extra_friends_customer_type");
            personId = intent.getStringExtra("extra_friends_personid");
        }
    }

    /**
     * The owner field is shown, read-only, only when the label reads "客户" and an owner was passed;
     * in every other case it is hidden. JSON entries are matched on name: for example {name:"公司"}
     * fills itemCompany, while {name:"微信"} becomes an extra row.
     */
    private void fillViews(String json) {
        if (!StringUtils.isEmpty(crmType)) crmTypeText.setText(crmType);

        if (!StringUtils.isEmpty(crmTypeText.getText().toString())) {
            if ("客户".equals(crmTypeText.getText().toString())) {
                if (!StringUtils.isEmpty(customerBelong)) {
                    itemBelongCustomer.setValue(customerBelong);
                    itemBelongCustomer.setEditable(false);
                } else {
                    itemBelongCustomer.setVisibility(View.GONE);
                }
            } else {
                itemBelongCustomer.setVisibility(View.GONE);
            }
        } else {
            itemBelongCustomer.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(json)) {
            // An exception from any element ends the loop, so the entries after it are neither
            // shown nor sent on the next save.
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ExtraFriendRemark extraItem = ExtraFriendRemark.parse(jsonArray.getJSONObject(i));
                    // parse can yield null for an element; such elements are skipped and the loop
                    // goes on.
                    if (extraItem == null) continue;
                    if (extraItem.name.equals("姓名")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemName.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("公司名") || extraItem.name.equals("公司")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemCompany.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("部门")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemDepartment.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("职位")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemJob.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("邮箱")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemEmail.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("固话")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemTel.setValue(extraItem.value);
                        }
                    } else if (extraItem.name.equals("联系方式")) {
                        if (!StringUtils.isEmpty(extraItem.value)){
                            itemPhone.setValue(extraItem.value);
                        }
                    } else {
                        // Any name without a fixed field gets its own editable row, which is
                        // collected again and resent on save.
                        addExtraRemarkView(extraItem);
                    }

                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Inflates one key/value row and stores the remark object as the view's tag, so
     * collectExtraRemarks can write the edits back into that same object. The row is then appended
     * to extraRemarkLayout.
     */
    private void addExtraRemarkView(ExtraFriendRemark extraItem) {
        final View seperateView = getContentView();
        seperateView.setTag(extraItem);
        EditText value = (EditText) seperateView.findViewById(R.id.et_value);
        TextView canChangeText = (TextView) seperateView.findViewById(R.id.tv_value);
        ImageView delete = (ImageView) seperateView.findViewById(R.id.iv_delete);
        View divideView = seperateView.findViewById(R.id.tv_divider);
        TextView key = (TextView) seperateView.findViewById(R.id.tv_key);

        delete.setVisibility(View.VISIBLE);
        key.setVisibility(View.VISIBLE);
        key.setText(extraItem.name);

        value.setVisibility(View.VISIBLE);
        value.setText(extraItem.value);
        divideView.setVisibility(View.VISIBLE);
        key.setText(extraItem.name);
        // Tapping the key label hands this row and its label to RemarkKeyClickListener.
        key.setOnClickListener(new RemarkKeyClickListener(this, seperateView, key));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row also drops it from the next save, because collectExtraRemarks
                // reads only the current children.
                extraRemarkLayout.removeView(seperateView);
            }
        });
        extraRemarkLayout.addView(seperateView);
    }

    private View getContentView() {
        // With a null parent, the row root's layout_ attributes from XML are not kept; addView
        // later gives it the container's default layout params.
        return LayoutInflater.from(this).inflate(R.layout.setting_mycontact_item, null);
    }

    /**
     * Only title and value are copied; permission, publicid, type and uri are not set here.
     */
    private ExtraFriendRemark toRemark(EditableItem item) {
        ExtraFriendRemark items = new ExtraFriendRemark();
        items.name = item.getTitle();
        items.value = item.getValue();
        return items;
    }

    /**
     * Returns null rather than an empty array for a null or empty list. Null entries are left out,
     * and so is any entry whose put throws. Each object carries all six fields, including those
     * toRemark leaves unset.
     */
    private JSONArray toJsonArray(List<ExtraFriendRemark> items) {
        JSONArray jsonArray = null;
        if (items != null && items.size() > 0) {
            jsonArray = new JSONArray();
            for (int index = 0; index < items.size(); ++index) {
                ExtraFriendRemark extraFriendRemark = items.get(index);
                if (extraFriendRemark == null) continue;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("name", extraFriendRemark.name);
                    obj.put("value", extraFriendRemark.value);
                    obj.put("permission", extraFriendRemark.permission);
                    obj.put("publicid", extraFriendRemark.publicid);
                    obj.put("type", extraFriendRemark.type);
                    obj.put("uri", extraFriendRemark.uri);
                    jsonArray.put(obj);    //数组添加数据
                } catch (Exception ex) {
                }
            }
        }
        return jsonArray;
    }

    /**
     * Builds the full list first, so the request reflects the current screen. The CRM type sent is
     * the label text, which is "客户" when none was passed or chosen. The reply goes to
     * ModifyRemarkListener.
     */
    final void submitRemark() {
        fillRemarkList();
        ModifyExtraFriendMoreRemarkByPersonId remarkReq = new ModifyExtraFriendMoreRemarkByPersonId(new ModifyRemarkListener(this));
        remarkReq.setPersonId(personId);
        remarkReq.setCrmType(crmTypeText.getText().toString());
        remarkReq.setRemarks(toJsonArray(remarkList));
        NetManager.getInstance().send(remarkReq);
    }

    /**
     * The fixed fields go first, in the order name, company, phone, department, job, email, tel,
     * so toJsonArray always receives at least seven entries here. Extra rows follow in on-screen
     * order.
     */
    private void fillRemarkList() {
        if (remarkList != null) remarkList.clear();
        remarkList.add(toRemark(itemName));
        remarkList.add(toRemark(itemCompany));
        remarkList.add(toRemark(itemPhone));
        remarkList.add(toRemark(itemDepartment));
        remarkList.add(toRemark(itemJob));
        remarkList.add(toRemark(itemEmail));
        remarkList.add(toRemark(itemTel));
        extraRemarks = collectExtraRemarks();
        if (extraRemarks != null) remarkList.addAll(extraRemarks);
    }

    /**
     * Writes the trimmed key and value back into each row's tagged remark and marks it type "O"
     * with permission "W", replacing whatever the loaded JSON held. Rows without a tag are
     * skipped. Returns null, not an empty list, when the container has no children.
     */
    private List<ExtraFriendRemark> collectExtraRemarks() {
        int count = extraRemarkLayout.getChildCount();
        if (count <= 0) return null;

        List<ExtraFriendRemark> remarks = new ArrayList<ExtraFriendRemark>();
        for (int i = 0; i < count; ++i) {
            View v = extraRemarkLayout.getChildAt(i);
            if (v == null) continue;
            ExtraFriendRemark remark = (ExtraFriendRemark) v.getTag();
            if (remark == null) continue;
            remark.name = ((TextView) v.findViewById(R.id.tv_key)).getText().toString().trim();
            remark.value = ((EditText) v.findViewById(R.id.et_value)).getText().toString().trim();
            remark.type = "O";
            remark.permission = "W";
            remarks.add(remark);
        }
        return remarks;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("编辑备注");
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        // The right button sends the request straight away, with no check of the field contents
        // first.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRemark();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 100 carries the new key in
        // "extra_contact_tag", and an empty value leaves the label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    if (data != null) {
                        String newTag = data.getStringExtra("extra_contact_tag");
                        if (!TextUtils.isEmpty(newTag) && tagView != null) {
                            ((TextView) tagView.findViewById(R.id.tv_key)).setText(newTag);
                        }
                    }
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.items_crm_type:
                onCrmTypeClick();
                break;
            // New rows default to the key "微信" with permission "W" and no value; the key can be
            // changed by tapping it.
            case R.id.iv_add_moreremark: {
                ExtraFriendRemark markText = new ExtraFriendRemark();
                markText.name = "微信";  //默认微信，可改
                markText.permission = "W";   //是否允许修改
                addExtraRemarkView(markText);
                break;
            }
            default:
                break;
        }

    }

    private void onCrmTypeClick() {
        // Options are fetched only while the cache is empty, and CrmTypeListener receives the
        // reply.
        if (crmTypeOptions != null && crmTypeOptions.length > 0) {
            showCrmTypeChoices(crmTypeOptions);
        } else {
            PullCrmTypeRequest typeReq = new PullCrmTypeRequest(new CrmTypeListener(this));
            typeReq.setEid(CurrentUser.get().open_eid);
            NetManager.getInstance().send(typeReq);
        }
    }

    /**
     * Each dialog item is handled by CrmTypeItemClickListener, which is given the same options
     * array.
     */
    final void showCrmTypeChoices(final String[] crmTypeOptions) {
        DialogFactory.createBuilder(this).
                setItems(crmTypeOptions, new CrmTypeItemClickListener(this, crmTypeOptions)).show();
    }

    /**
     * Order matters here. initViews must come before fillViews, which writes into the bound views.
     * readIntent must also come before fillViews, so that crmType, customerBelong and remarkJson
     * are already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remark_edit);
        initActionBar(this);
        initViews();
        readIntent();
        fillViews(remarkJson);
        bindListeners();
    }

}
