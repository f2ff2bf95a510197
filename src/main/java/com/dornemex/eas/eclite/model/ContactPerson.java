package com.dornemex.eas.eclite.model;

import com.melvenix.android.config.AppConfig;

import java.util.List;

/**
 * A person one can chat with: a colleague, an outside friend or a public account.
 */
public class ContactPerson extends Person {

    private static final long serialVersionUID = 1L;

    /** The person's open id, as check-in names its managers. */
    public String oid;
    public String wbUserId;
    public String clientId;
    public String company_name;
    public String remark_name;
    /** Below 0 the person cannot be opened; 0 not yet activated; 1 activated. */
    public int hasOpened = 1;
    /** 1 active, 0 left the team. */
    public int status = 1;
    /** 0 when a public account takes no replies. */
    public int reply = 1;
    /** 1 for team administrators. */
    public int isAdmin;
    public int share = 1;
    public List<AppInfo> menu;
    /** The avatar once loaded on this device (not kept with the person). */
    public transient android.graphics.Bitmap logoBitmap;

    public boolean hasOpened() {
        return hasOpened > 0;
    }

    public boolean isAcitived() {
        return hasOpened > 0 && status != 0;
    }

    public boolean isAdminRight() {
        return isAdmin == 1;
    }

    public boolean isCanShare() {
        return share != 0;
    }

    public boolean isExtPerson() {
        return id != null && id.endsWith(AppConfig.EXT_PERSON_SUFFIX);
    }

    public boolean isExtFriend() {
        return id != null && id.endsWith(AppConfig.EXT_ID_SUFFIX);
    }

    public boolean isPublicAccount() {
        return id != null && (id.startsWith("XT-") || id.endsWith(AppConfig.pubAccountSuffix));
    }
}
