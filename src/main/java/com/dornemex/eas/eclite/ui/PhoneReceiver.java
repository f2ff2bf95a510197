/*
 * Watches call broadcasts and, for known numbers, pops a caller-info window through CallTipHelper.
 * onReceive stores the context in mContext and stops early when NetworkInfoHelper reports no
 * network. Otherwise it branches on the call: an outgoing call shows a tip for the dialed number,
 * and ringing shows one for the caller. Off-hook cancels the pending end check and leaves the
 * Agora channel, and idle posts message 1 to the shared handler after a second. showCallTip looks
 * the number up first in the person cache and then in ContactDao. It fills the window's title,
 * name, company, job title and avatar from the first match.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.ContactDao;
import com.melvenix.android.logging.AppLogger;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.util.BitmapUtils;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.popup.CallTipHelper;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.dornemex.eas.eclite.ui.util.DisplayUtils;

import java.util.List;

public class PhoneReceiver extends BroadcastReceiver {
    private Context mContext;

    /**
     * Static, so one handler and its queued message 1 are shared by every receiver instance the
     * system creates for a broadcast.
     */
    private static Handler handler = new PhoneHandler();

    private void scheduleCallEndCheck() {
        if (handler == null) {
            CallTipHelper.dismissCallTip();
        } else {
            // Message 1 is delayed 1000 ms. An off-hook state arriving within that second removes
            // it before it runs.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void handleIncomingNumber(Context context, String incomingNumber) {
        if (!TextUtils.isEmpty(incomingNumber) &&
                !AppConfig.DEFAULT_PHONE_FILTER.equals(incomingNumber)) {
            if (AppConfig.INCOMING_PHONE_FILTER.equals(incomingNumber)) {
            }
        }
    }

    private void showCallTipIfPresent(String phoneNumber, boolean outgoingCall) {
        if (phoneNumber != null) {
            showCallTip(phoneNumber, outgoingCall);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // With no network nothing below runs: no log, no tip, no Agora leave and no end check.
        if (!NetworkInfoHelper.isNetworkAvailable())
            return;

        AppLogger.withTag("phoneReceiver").log(intent.getAction());

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            //如果是去电（拨出）
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            CallTipHelper.setOutgoing(true);
            // setOutgoing(true) is called first in every case, but the tip is only shown while
            // CallTipHelper.outgoingCallActive is false.
            if (!CallTipHelper.outgoingCallActive) {
                showCallTipIfPresent(phoneNumber, true);
            }
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //来电
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // Any tip still on screen is dismissed before the ringing number is looked up,
                    // so a new caller replaces the old window.
                    CallTipHelper.dismissCallTip();
                    handleIncomingNumber(context, incomingNumber);
                    showCallTipIfPresent(incomingNumber, false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接电
                    if (handler != null) {
                        // Cancels the end check scheduled by an earlier idle state so it cannot
                        // fire during the answered call.
                        handler.removeMessages(1);
                    }
                    Agora.leaveChannelByComingCall();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断
                    scheduleCallEndCheck();
                    break;
            }
        }
    }

    public void showCallTip(String phoneNumber, boolean outgoingCall) {
        // showCallTipIfPresent already filters null. Here the empty string and the literal text
        // "null" are also rejected.
        if (!"".equals(phoneNumber) && !"null".equals(phoneNumber)) {
            AppLogger.log("incoming tip phone : " + phoneNumber);
            try {
                // Matches only cached persons with sychFlag 1, bit 1 of status set, and this
                // number as defaultPhone.
                List<ContactPerson> personList = PersonCacheItem.getByPerson("sychFlag=1 and (status&1)==1 and defaultPhone=? ", phoneNumber);
                boolean isCompany = false;
                // ContactDao is queried only when the cache has no match. A hit there marks the
                // person as a company contact.
                if (personList.isEmpty()) {
                    ContactDao contactDao = new ContactDao(mContext, true);
                    ContactPerson company_person = contactDao.queryByPhone(phoneNumber);
                    if (company_person != null) {
                        personList.add(company_person);
                        isCompany = true;
                    }
                }

                if (!personList.isEmpty()) {
                    // With several matches, only the first is shown.
                    ContactPerson person = personList.get(0);
                    AppLogger.log("incoming tip name :" + person.name);
                    CallTipHelper.showCallTipWindow(mContext);
                    String appName = mContext.getResources().getString(R.string.app_name);
                    CallTipHelper.setCallTipTitle(
                            outgoingCall ?
                                    appName + "去电提示" :
                                    appName + "来电提示");
                    CallTipHelper.setCallTipName(
                            person.name);
                    String companyName = person.department;
                    // Company contacts show company_name in the company line; cached persons show
                    // their department.
                    if (isCompany) {
                        companyName = person.company_name;
                    }
                    CallTipHelper.setCallTipCompany(companyName);
                    CallTipHelper.setCallTipJobTitle(
                            person.jobTitle);
                    // Avatar order is: the in-memory bitmap as bytes; else the photo URL loaded
                    // into avatarView at 80 dp converted to pixels; else the default people
                    // drawable.
                    if (person.logoBitmap != null) {
                        CallTipHelper.setCallTipAvatar(BitmapUtils.toBytes(person.logoBitmap));
                    } else {
                        try {
                            if (!TextUtils.isEmpty(person.photoUrl)) {
                                ImageLoadOptions.load(mContext, person.photoUrl,
                                        CallTipHelper.avatarView,
                                        R.drawable.common_img_people,
                                        DisplayUtils.dip2px(AppContextHolder.getContext(), 80.0F)
                                );
                            } else {
                                CallTipHelper.setImageResource(R.drawable.common_img_people);
                            }
                        } catch (Exception e) {
                        }
                    }
                    CallTipHelper.showCallTipView();
                }
            } catch (Exception e) {
            }
        }
    }
}
