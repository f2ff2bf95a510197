/*
 * Represents one check-in kept for later upload, carrying position, Wi-Fi identifiers, photo and
 * token references, the config and record it belongs to, and its attachments. Each new instance
 * gets a generated id, which CheckinSignOfflineHelper uses as the row key. Attachments exist both
 * as a list and as JSON text. attachmentToJson must run before the record is written, and
 * fromCursor parses the stored JSON back into the list.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.BaseData;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckinSignOfflineData extends BaseData implements Serializable {

    public String id = "";
    /**
     * 经度
     */
    public double lng = 0;
    /**
     * 纬度
     */
    public double lat = 0;

    /**
     * Wifi名称
     */
    public String ssid = "";

    public String bssid = "";

    /**
     * 图片凭据Ids
     */
    public String photoIds = "";

    /**
     * 凭据token
     */
    public String token = "";
    public String xtoken;

    /**
     * 签到记录配置
     */
    public String configId = "";

    public String feature = "";
    public String featureDetail = "";

    /**
     * 签到的备注信息
     */
    public String remark = "";
    /**
     * 签到记录ID
     */
    public String recordId = "";
    /**
     * 签到时间
     */
    public long time = 0L;
    /**
     * 签到类型
     */
    public int clockInType = 0;
    /**
     * 附件组的JSON
     */
    public String attachmentJson = "";
    /**
     * Working copy of the attachments. attachmentJson is the stored form, and it is not refreshed
     * when this list changes.
     */
    public List<Attachment> attachment = new ArrayList<Attachment>();

    /**
     * Neither CheckinSignOfflineHelper writes this field nor fromCursor reads it, so it survives
     * only in memory or through Gson.
     */
    public int uploadState = 0;

    public CheckinSignOfflineData() {
        // Rows are matched by this id for update and delete, so each fresh record gets its own key
        // before any other field is set.
        id = AppUtils.generateId();
    }

    public static CheckinSignOfflineData fromCursor(Cursor cursor) {
        CheckinSignOfflineData checkinSignOfflineData = new CheckinSignOfflineData();
        // Numeric fields are stored as text and parsed back here. Any exception, such as from a
        // missing column, a null value or an unparsable number, stops reading at that point. The
        // error is logged and the record is returned with the fields read so far, plus defaults
        // for the rest.
        try {
            checkinSignOfflineData.id = cursor.getString(cursor.getColumnIndex("id"));
            checkinSignOfflineData.configId = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.CONFIGID));
            checkinSignOfflineData.attachmentJson = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.ATTACHMENTJSON));
            checkinSignOfflineData.lng = Double.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.LONGITUDE)));
            checkinSignOfflineData.lat = Double.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.LATITUDE)));
            checkinSignOfflineData.ssid = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.SSID));
            checkinSignOfflineData.bssid = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.BSSID));
            checkinSignOfflineData.photoIds = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.PHOTOIDS));
            checkinSignOfflineData.token = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.TOKEN));
            checkinSignOfflineData.xtoken = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.X_TOKEN));
            checkinSignOfflineData.configId = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.CONFIGID));
            checkinSignOfflineData.feature = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.FEATURE));
            checkinSignOfflineData.featureDetail = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.FEATUREDETAIL));
            checkinSignOfflineData.remark = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.REMARK));
            checkinSignOfflineData.recordId = cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.RECORDID));
            checkinSignOfflineData.time = Long.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.TIME)));
            checkinSignOfflineData.clockInType = Integer.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignOfflineHelper.SignOfflineDBInfo.CLOCKINTYPE)));
            Gson gson = new Gson();
            // Gson returns null for null or empty JSON, so attachment may be null after loading.
            checkinSignOfflineData.attachment = gson.fromJson(checkinSignOfflineData.attachmentJson, new TypeToken<List<Attachment>>() {
            }.getType());

        } catch (Exception e) {
            LogHelper.e("CheckinSignOffline", e.getMessage());
        }
        return checkinSignOfflineData;
    }

    /**
     * Gson runs the no-argument constructor and then overwrites fields present in the JSON. A JSON
     * object without an id therefore keeps a freshly generated one.
     */
    public static CheckinSignOfflineData fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, CheckinSignOfflineData.class);
    }

    public void attachmentToJson() {
        // Call this after changing attachment and before the record is saved, because only
        // attachmentJson is stored.
        attachmentJson = new Gson().toJson(attachment);
        if (attachmentJson == null) {
            attachmentJson = "";
        }

    }

    public void setStatusAttachment(List<Attachment> statusAttachment) {
        // Replaces the contents in place instead of swapping the list reference. Both the current
        // list and the argument must be non-null.
        this.attachment.clear();
        this.attachment.addAll(statusAttachment);


    }

}
