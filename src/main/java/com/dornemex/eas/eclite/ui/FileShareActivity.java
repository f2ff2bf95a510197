/*
 * Shows the file-sharing list for one category and hands the work to a FileSharePresenter.
 * onCreate reads the title and person-share extras from the launching intent and settles titleText
 * and personShareIconFlag. It then builds the presenter with the share type getShareType picks,
 * plus the ShareIconInfo and ContactPerson. initTitleBar reads those same two fields, and both are
 * set before initActionBar. The presenter is created in onCreate and released in onDestroy.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.ShareIconInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.presenter.FileShareBase;
import com.melvenix.android.ui.presenter.FileSharePresenter;
import com.melvenix.android.ui.presenter.FileSharePresenter.ShareType;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * 文件分享页面
 */
public class FileShareActivity extends SwipeBackActivity {
    /**
     * Comes from the "filepersonshareiconkey" extra. When true it hides the right title button,
     * and getShareType returns TYPE_ALL.
     */
    private boolean personShareIconFlag;
    private String titleText;
    private FileShareBase presenter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.file_common, false, true);
        mTitleBar.setSystemStatusBg(this);
        if (personShareIconFlag) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(titleText);
        mTitleBar.setTopLeftClickListener(new FileShareBackListener(this));
    }

    /**
     * Without isAll, the title is compared with the upload, download and collection strings. For
     * example, a title equal to R.string.myfile_download_byme gives TYPE_DOWNLOAD, while a null or
     * unmatched title falls through to TYPE_UPLOAD.
     */
    public ShareType getShareType(boolean isAll, String xtfileTitle) {

        if (isAll) {
            return ShareType.TYPE_ALL;
            /**
             *   判断是上传 下载还是收藏 个人分享页面
             */
        } else if (getResources().getString(R.string.myfile_upload_byme).equals(xtfileTitle)) {
            return ShareType.TYPE_UPLOAD;
        } else if (getResources().getString(R.string.myfile_download_byme).equals(xtfileTitle)) {
            return ShareType.TYPE_DOWNLOAD;
        } else if (getResources().getString(R.string.myfile_collection_byme).equals(xtfileTitle)) {
            return ShareType.TYPE_COLLECT;
        }
        return ShareType.TYPE_UPLOAD;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4 with RESULT_OK passes its data back to this page's caller and closes it.
        // Other OK results are consumed here without reaching super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);

        Bundle bunde = getIntent().getExtras();
        // Extras are read straight from the bundle, so the launching intent is expected to carry
        // them.
        titleText = bunde.getString("titleName");

        ContactPerson person = null;
        ShareIconInfo shareIconInfo = null;
        personShareIconFlag = getIntent().getBooleanExtra("filepersonshareiconkey", false);
        if (personShareIconFlag) {
            person = (ContactPerson) getIntent().getSerializableExtra("filepersondevoteuserid");
            shareIconInfo = (ShareIconInfo) getIntent().getSerializableExtra("filepersonshareiconinfokey");
            String userID = getIntent().getStringExtra("extra_wbuserid_key");
            // The cache lookup and the fallback title from the person's name happen only when a
            // user id was passed. A non-empty title passed in keeps priority over the name.
            if (!TextUtils.isEmpty(userID)) {
                if (person == null) {
                    person = Cache.getPersonByWbUserId(userID);
                }
                if (TextUtils.isEmpty(titleText) && person != null) {
                    titleText = person.name;
                }
            }
        }
        initActionBar(this);
        // personShareIconFlag is passed as isAll, so every person-share page uses TYPE_ALL
        // whatever its title.
        presenter = new FileSharePresenter(this, getShareType(personShareIconFlag, titleText), shareIconInfo, person);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }
}
