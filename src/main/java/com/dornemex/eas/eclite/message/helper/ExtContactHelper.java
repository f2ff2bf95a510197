package com.dornemex.eas.eclite.message.helper;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.ExtFriendsRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppSettings;

/**
 * Pushed changes of the outside contacts, and the number of friend requests waiting.
 */
public class ExtContactHelper {
    private static ExtContactHelper instance;

    public static synchronized ExtContactHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExtContactHelper();
        }
        return instance;
    }

    /** The user's outside friends into the person store, where their pages read them; those no longer listed go. */
    public void onExtContactChanged(String updateTime) {
        PersonInfoResponse response = HttpClient.execute(new ExtFriendsRequest(), new PersonInfoResponse());
        if (response.isOk()) {
            Cache.delPersonsNotListed(response.people, "id like ?", "%" + AppConfig.EXT_ID_SUFFIX);
        }
    }

    /** Kept; the contacts tab hears of it and reloads. */
    public static void setApplyChangeNumber(int number) {
        AppSettings.getInstance().putString("ext_apply_number", String.valueOf(number));
        Context context = AppContextHolder.getContext();
        context.sendBroadcast(new Intent("dfine_extcontact_apply_no_change").setPackage(context.getPackageName()));
    }
}
