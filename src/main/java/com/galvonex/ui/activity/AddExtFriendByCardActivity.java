/*
 * Screen that turns a card image into a new external contact. start passes the image path, and
 * onCreate builds a CardPresenterImpl from it and starts it. The presenter reports back through
 * onDataReady, which hides the loading view and enables the title-bar save button. submitCard
 * gathers the name/phone pair, standard fields, free-form remark rows, CRM type and optional
 * organisation, and hands them to the presenter, whose outcome arrives in onSaveSuccess or
 * onSaveError. Remark rows and onActivityResult share pendingRemarkView, so a tag picked in
 * another screen lands on the row that asked for it.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ExtraItem;
import com.galvonex.ui.presenter.CardContract;
import com.galvonex.ui.presenter.CardPresenterImpl;
import com.galvonex.ui.widget.EditableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExtFriendByCardActivity extends SwipeBackActivity implements CardContract.View2 {
    private static final String TAG = AddExtFriendByCardActivity.class.getSimpleName();

    /**
     * Created in onCreate and replaced by whatever onDataReady delivers; onDestroy destroys
     * whichever instance is held last.
     */
    private CardContract.Presenter presenter;

    private ScrollView scrollView;

    /**
     * 姓名 手机号
     */
    private EditableItem nameItem;
    private EditableItem phoneItem;

    /**
     * 标准信息
     */
    private EditableItem companyItem;
    private EditableItem departmentItem;
    private EditableItem jobItem;
    private EditableItem emailItem;
    private EditableItem telItem;

    /**
     * 额外备注
     */
    LinearLayout extraRemarkLayout;

    /**
     * CRM类型
     */
    private LinearLayout crmTypeLayout;
    TextView crmTypeText;

    /**
     * 所属机构
     */
    EditableItem belongsItem;


    private LinearLayout loadingLayout;

    /**
     * The path travels as the "img_path" extra, which onCreate reads back to build the presenter.
     */
    public static void start(Context context, @NonNull String path) {
        Intent intent = new Intent(context, AddExtFriendByCardActivity.class);
        intent.putExtra("img_path", path);
        context.startActivity(intent);
    }

    private void initViews() {
        scrollView = findViewById(R.id.sl_items);

        // 姓名 手机号
        nameItem = findViewById(R.id.item_name);
        phoneItem = findViewById(R.id.item_phone);


        // 标准信息
        companyItem = findViewById(R.id.item_company);
        departmentItem = findViewById(R.id.item_department);
        jobItem = findViewById(R.id.item_job);
        emailItem = findViewById(R.id.item_email);
        telItem = findViewById(R.id.item_tel);

        // 额外备注
        extraRemarkLayout = findViewById(R.id.ll_extra_remark);

        // Crm类型
        crmTypeLayout = findViewById(R.id.items_crm_type);
        // Looked up inside crmTypeLayout rather than the whole window, so the id only has to be
        // unique within that row.
        crmTypeText = crmTypeLayout.findViewById(R.id.tv_crm_type);

        // 所属机构
        belongsItem = findViewById(R.id.item_belongs);

        loadingLayout = findViewById(R.id.ll_loading);
    }

    private void bindListeners() {
        // Relies on initViews having run first, or crmTypeLayout would still be null here.
        crmTypeLayout.setOnClickListener(new CrmTypeClickListener(this));
        findViewById(R.id.iv_add_moreremark).setOnClickListener(new AddRemarkClickListener(this));
    }


    @Override
    public void onDataReady(Object o) {
        // Any object other than a CardContract.Presenter makes this cast throw ClassCastException.
        setPresenter((CardContract.Presenter) o);
    }

    /**
     * The presenter has read the card: it is kept, and the form can be saved.
     */
    public void setPresenter(CardContract.Presenter presenter) {
        // This is the only place that turns the save button back on after initTitleBar disabled
        // it.
        this.presenter = presenter;
        loadingLayout.setVisibility(View.GONE);
        mTitleBar.setRightBtnEnable(true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("新增外部好友");
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setTopRightClickListener(new SaveClickListener(this));

        // Save stays disabled until setPresenter runs, so nothing can be saved before the
        // presenter has reported.
        mTitleBar.setRightBtnEnable(false);
    }


    @Override
    public void onSaveSuccess(String openEId) {
        // A blank id leaves the screen open with no message; only a real id opens the person
        // detail page and closes this screen.
        if (StringUtils.isBlank(openEId)) {
            return;
        }
        Context context = this;
        ActivityNavigator.openPersonDetail(context, openEId, 101);
        finish();
    }

    @Override
    public void onSaveError(String msg) {
        // A null or empty message falls back to a generic save-failed toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, "保存失败，请重试");
        } else {
            ToastUtils.showToast(this, msg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Request code 100 is the tag picker started from a remark row's key. The chosen tag
            // replaces that row's key label, which collectExtraRemarks later reads as the item
            // name.
            case 100: {
                if (data == null) return;
                String tag = data.getStringExtra("extra_contact_tag");
                if (TextUtils.isEmpty(tag)) return;
                if (pendingRemarkView == null) return;
                ((TextView) pendingRemarkView.findViewById(R.id.tv_key)).setText(tag);
            }
            break;

        }

    }

    /**
     * Remark row whose key was tapped last; set before the tag picker is launched and read when
     * its result returns.
     */
    View pendingRemarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ext_friend_by_card);
        initActionBar(this);
        initViews();
        bindListeners();

        // Built after initViews, so a presenter callback can already reach loadingLayout and the
        // title bar.
        presenter = new CardPresenterImpl(this,
                getIntent().getStringExtra("img_path"));
        presenter.start();

        AnalyticsTracker.trackEvent(this, "scan_card_enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because onDataReady can hand over null, since casting null succeeds.
        if (presenter != null)
            presenter.destroy();
    }

    /**
     * 提交名片
     */
    final void submitCard() {
        // 联系人
        Map<String, String> contactsMap = new HashMap<>();

        // 姓名手机号
        if (!nameItem.getValue().isEmpty() && !phoneItem.getValue().isEmpty())
            contactsMap.put(phoneItem.getValue(), nameItem.getValue());

        // CRM类型
        String crmType = crmTypeText.getText().toString();
        // 所属机构
        String belongs = null;
        // isShown is true only when the item and all its ancestors are visible, so a hidden
        // organisation field sends null whatever text it holds.
        if (belongsItem.isShown())
            belongs = belongsItem.getValue();

        // 额外信息
        List<ExtraItem> extraItems = new ArrayList<>();

        // 姓名
        addItemIfNotEmpty(extraItems, "姓名", nameItem.getValue());
        // 公司
        addItemIfNotEmpty(extraItems, "公司名", companyItem.getValue());
        // 部门
        addItemIfNotEmpty(extraItems, "部门", departmentItem.getValue());
        // 职位
        addItemIfNotEmpty(extraItems, "职位", jobItem.getValue());
        // 邮箱
        addItemIfNotEmpty(extraItems, "邮箱", emailItem.getValue());
        // 固话
        addItemIfNotEmpty(extraItems, "固话", telItem.getValue());

        // 其他信息
        extraItems.addAll(collectExtraRemarks());

        // The contact map has at most one entry, phone mapped to name, and only when both are
        // filled. Without it nothing is submitted and the user is asked for both.
        if (contactsMap.isEmpty()) {
            ToastUtils.showToast(this, "请填写姓名和手机号");
        } else {
            // Extra items keep their order: name, company, department, job, email, landline, then
            // remark rows from top to bottom.
            presenter.submit("", "", contactsMap, extraItems, crmType, belongs);

            // Counted as an add when the form is submitted, before the presenter reports the save
            // result.
            AnalyticsTracker.trackEvent(this,
                    getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + getResources().getString(R.string.extfriend_invite_scancard), "exfriend_invite");
        }
    }

    private List<ExtraItem> collectExtraRemarks() {
        List<ExtraItem> extraItems = new ArrayList<>();
        int childCount = extraRemarkLayout.getChildCount();
        if (childCount <= 0) return extraItems;
        for (int i = 0; i < childCount; i++) {
            View childAt = extraRemarkLayout.getChildAt(i);
            if (childAt == null)
                continue;

            // Rows without an ExtraItem tag are skipped. Tagged items are overwritten in place, so
            // the list holds the same objects stored on the views.
            ExtraItem mExtraItem = (ExtraItem) childAt.getTag();
            if (mExtraItem == null)
                continue;
            mExtraItem.name = ((TextView) childAt.findViewById(R.id.tv_key)).getText().toString().trim();
            mExtraItem.value = ((EditText) childAt.findViewById(R.id.et_value)).getText().toString().trim();
            // Remark rows are always marked type "O" and permission "W"; addItemIfNotEmpty does
            // not set either field.
            mExtraItem.type = "O";
            mExtraItem.permission = "W";
            extraItems.add(mExtraItem);
        }
        return extraItems;
    }

    final void addExtraRemarkRow(final ExtraItem mExtraItem) {
        // Inflated against extraRemarkLayout for its layout params but not attached, because
        // addView attaches it after its views are wired.
        final View mMyContactRow = LayoutInflater.from(this).inflate(R.layout.setting_mycontact_item, extraRemarkLayout, false);
        // This tag is the ExtraItem that collectExtraRemarks reads back and refills from the row's
        // key and value text.
        mMyContactRow.setTag(mExtraItem);
        EditText mValue = (EditText) mMyContactRow.findViewById(R.id.et_value);
        TextView mValueText = (TextView) mMyContactRow.findViewById(R.id.tv_value);
        ImageView mDelete = (ImageView) mMyContactRow.findViewById(R.id.iv_delete);
        View mDivider = mMyContactRow.findViewById(R.id.tv_divider);
        TextView mKey = (TextView) mMyContactRow.findViewById(R.id.tv_key);

        String key = mExtraItem.name;
        mDelete.setVisibility(View.VISIBLE);
        mKey.setVisibility(View.VISIBLE);
        mKey.setText(key);
        mValue.setVisibility(View.VISIBLE);
        mValue.setText(mExtraItem.value);
        mDivider.setVisibility(View.VISIBLE);

        mKey.setText(mExtraItem.name);
        mKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择标签后在 onActivityResult 中回填到该行
                pendingRemarkView = mMyContactRow;
                Intent crmIntent = new Intent(AddExtFriendByCardActivity.this, CRMContactSearchTagActivity.class);
                startActivityForResult(crmIntent, 100);
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A removed row drops out of the next submit, because collection walks only the
                // attached children.
                extraRemarkLayout.removeView(mMyContactRow);
            }
        });

        extraRemarkLayout.addView(mMyContactRow);
    }

    /**
     * 忽略空值
     */
    private void addItemIfNotEmpty(List<ExtraItem> extraItems, String key, String value) {
        // A null or empty value adds nothing; the items built here carry only a name and a value.
        if (TextUtils.isEmpty(value)) return;

        ExtraItem mExtraItem = new ExtraItem();
        mExtraItem.name = key;
        mExtraItem.value = value;
        extraItems.add(mExtraItem);
    }

}
