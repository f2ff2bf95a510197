package com.kinggrid.iapprevision_iwebrevision;

import android.content.Context;

/**
 * Stand-in for the licence part of KingGrid's iWebRevision client: a licence is KingGrid's to
 * issue and check, and this stand-in has none to check a key against, so every key stays
 * unaccepted and the revision calls behind it refuse (return false).
 */
public class iAppRevision {

    private String lastError = "未设置授权";

    public void setCopyRight(Context context, String key, String userName) {
        lastError = "授权无效，无法保存签批";
    }

    public boolean isLicensed() {
        return false;
    }

    public String getLastError() {
        return lastError;
    }
}
