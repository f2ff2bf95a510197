/*
 * Turns each page call into either a direct change on the LightAppActivity host or an answer in
 * the JSResponse. There are three ways to answer. Simple calls set success or an error at once.
 * Picker calls go through controller.startForResult with a ResultReader that builds the JSON from
 * the opened screen's result Intent. Server calls go through send, which marks the response as
 * answered later and hands the reply to controller.answer. lookUp builds on send to fetch one
 * person. The calls share state on the host's public fields and in the ReplyContactCache
 * singleton. defback, createPop and hideOptionMenu change title-bar and back-key state that
 * resetTitlePopAndDefBack partly undoes.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.message.api.PersonInfoRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.message.api.TeamMember;
import com.dornemex.eas.eclite.message.openapi.ChangePersonOrgRequest;
import com.dornemex.eas.eclite.message.openapi.ChangePersonOrgResponse;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenRequest;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.WebTitleBarHost;
import com.dornemex.eas.eclite.ui.invites.InvitedElistNoNetwork;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.contact.CloudHubContactActivity;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventCenter;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsBridgeWebView;
import com.dornemex.eas.eclite.ui.FileShareActivity;
import com.galvonex.ui.activity.MobileContactSelectorActivity;
import com.melvenix.android.dailog.BubblePopupWindow;
import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.location.LocationHelper;
import com.melvenix.android.location.LocationHelperFactory;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.ui.baseview.impl.PopMenuItem;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.QuitWorkPlaceActivity;
import com.melvenix.android.ui.activity.SearchLocationActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.fragment.NetworkAllFragment;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.client.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.activity.KDGalleryActivity;
import ru.truba.touchgallery.model.GalleryImage;

/**
 * Answers the page's calls on the light-app screen: its title bar, menu, back key and closing, the
 * clipboard, the network, dialling, sharing, and opening apps, chats and people; and, through the
 * app's own screens and the server, picking people, departments, files, pictures, codes and places,
 * the user's location, teams and org chart, and people's details.
 */
class ActivityJSBridgeImpl implements ActivityJSBridge {

    /**
     * The calls read and write this activity's fields directly: titleBar, webContainer,
     * interceptBack, backInterceptor, callbackParam, titleBgColor and mAppId.
     */
    private final LightAppActivity host;
    /**
     * Starts screens for a result and answers later calls through a ResultReader; share also goes
     * through it.
     */
    private final LightAppController controller;

    ActivityJSBridgeImpl(LightAppActivity host, LightAppController controller) {
        this.host = host;
        this.controller = controller;
    }

    /**
     * optString gives "" for a missing key, so callers never get null. lookUp's isEmpty test
     * relies on this.
     */
    private static String param(JSRequest request, String name) {
        return request.getParams().optString(name);
    }

    /** Closes the page, handing its opener the page's "callbackParam". */
    @Override
    public void close(JSRequest request, JSResponse response) {
        // The value is stored on the host before finish() is called, so it is in place while the
        // activity finishes. A missing parameter stores "".
        host.callbackParam = param(request, "callbackParam");
        // Success is set before finishing, so the answer is ready before the screen goes away.
        response.setSuccess(true);
        host.finish();
    }

    @Override
    public void closeWebView(JSRequest request, JSResponse response) {
        close(request, response);
    }

    @Override
    public void setWebViewTitle(JSRequest request, JSResponse response) {
        // A missing "title" sets an empty title, which clears the current one.
        host.titleBar.setTopTitle(param(request, "title"));
        response.setSuccess(true);
    }

    @Override
    public void setWebViewTitleBar(JSRequest request, JSResponse response) {
        // The field is updated first, so that applyTitleColors sees the new colour when it runs.
        host.titleBgColor = host.parseColor(param(request, "titleBgColor"));
        host.applyTitleColors(host);
        response.setSuccess(true);
    }

    @Override
    public void hideOptionMenu(JSRequest request, JSResponse response) {
        // Only the menu button is hidden; the title bar stays. resetTitlePopAndDefBack and
        // createPop make the button visible again.
        host.titleBar.setPopUpBtnStatus(View.GONE);
        response.setSuccess(true);
    }

    @Override
    public void hideWebViewTitle(JSRequest request, JSResponse response) {
        hideNavigationBar(request, response);
    }

    @Override
    public void hideNavigationBar(JSRequest request, JSResponse response) {
        // Hides the whole bar, menu button included; showNavigationBar only sets the bar visible
        // again.
        host.titleBar.setVisibility(View.GONE);
        response.setSuccess(true);
    }

    @Override
    public void showNavigationBar(JSRequest request, JSResponse response) {
        host.titleBar.setVisibility(View.VISIBLE);
        response.setSuccess(true);
    }

    /** The page takes the back key: presses reach it as the back event. */
    @Override
    public void defback(JSRequest request, JSResponse response) {
        // The flag and the interceptor are set together and cleared together by
        // resetTitlePopAndDefBack. A second defback just replaces the interceptor.
        host.interceptBack = true;
        host.backInterceptor = new LightAppActivity.Interceptor() {
            @Override
            public void invoke(Object data) {
                // The web view is looked up each time the interceptor runs, so the event goes to
                // the current one. It is cast to JsBridgeWebView and gets whatever data the host
                // passes.
                JsEventCenter.getInstance().onEvent((JsBridgeWebView) host.webContainer.getWebView(), JsEvent.BACK, data);
            }
        };
        response.setSuccess(true);
    }

    /** The title bar's menu shows the page's items ("items": [{text}]); a tap reaches the page as the pop event. */
    @Override
    public void createPop(JSRequest request, JSResponse response) {
        // A missing "items" gives null; the loop guard then leaves the menu with no entries.
        JSONArray items = request.getParams().optJSONArray("items");
        // The list order matches the menu order, so a tapped position indexes straight into it; it
        // is final because the click listener captures it.
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; items != null && i < items.length(); i++) {
            // An entry without "text" becomes an empty menu label.
            texts.add(items.optJSONObject(i).optString("text"));
        }
        host.titleBar.getPopUpWindow().setMenuTexts(host, texts, new BubblePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(PopMenuItem menuItem, int adapterPos) {
                // The popup is closed before the page hears of the tap.
                host.titleBar.getPopUpWindow().dismiss();
                // For a tap on the second item "Share", the page gets {"index": 1, "text":
                // "Share"} as JsEvent.POP_ITEM_CLICK.
                Map<String, Object> tapped = new HashMap<String, Object>();
                tapped.put("index", adapterPos);
                tapped.put("text", texts.get(adapterPos));
                JsEventCenter.getInstance().onEvent((JsBridgeWebView) host.webContainer.getWebView(), JsEvent.POP_ITEM_CLICK, tapped);
            }
        });
        // The button is shown even if hideOptionMenu hid it, so the new items can be reached.
        host.titleBar.setPopUpBtnStatus(View.VISIBLE);
        response.setSuccess(true);
    }

    /** The title bar's menu is the screen's own again. */
    @Override
    public void closePop(JSRequest request, JSResponse response) {
        ((WebTitleBarHost) host).setupPopupMenu();
        response.setSuccess(true);
    }

    @Override
    public void resetTitlePopAndDefBack() {
        // Turns off back interception and shows the menu button again. The menu items createPop
        // set are kept; only closePop rebuilds the screen's own menu.
        host.interceptBack = false;
        host.backInterceptor = null;
        host.titleBar.setPopUpBtnStatus(View.VISIBLE);
    }

    @Override
    public void clipBoard(JSRequest request, JSResponse response) {
        // The page's "text", or "" when missing, goes to the clipboard through AndroidUtils.
        AndroidUtils.copyText(host, param(request, "text"));
        response.setSuccess(true);
    }

    @Override
    public void getNetworkType(JSRequest request, JSResponse response) {
        // The checks run in order: no network gives "none", then Wi-Fi gives "wifi", and any other
        // connection gives "mobile". On cellular the page gets {"network": "mobile"}.
        String type = !NetworkStateReceiver.isNetworkAvailable() ? "none" : NetworkUtils.isWifi(host) ? "wifi" : "mobile";
        try {
            response.setData(new JSONObject().put("network", type));
            response.setSuccess(true);
        } catch (JSONException e) {
            // Only a JSON building failure reaches here; the page then gets that message as its
            // error.
            response.setError(e.getMessage());
        }
    }

    @Override
    public void phoneCall(JSRequest request, JSResponse response) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param(request, "phoneNumber"))));
        response.setSuccess(true);
    }

    @Override
    public void share(JSRequest request, JSResponse response) {
        // The page's "title" and "url" go to the controller; success is answered without waiting
        // for the share to finish.
        controller.share(param(request, "title"), param(request, "url"));
        response.setSuccess(true);
    }

    @Override
    public void socialShare(JSRequest request, JSResponse response) {
        share(request, response);
    }

    @Override
    public void gotoApp(JSRequest request, JSResponse response) {
        // Opens another light app by "appId" with "urlParam"; the call answers at once.
        LightAppRuntime.openLightApp(host, param(request, "appId"), param(request, "urlParam"));
        response.setSuccess(true);
    }

    @Override
    public void gotoChat(JSRequest request, JSResponse response) {
        // Opens the group chat named by "groupId" and "groupName"; success is answered as soon as
        // it is started.
        ActivityNavigator.openGroupChat(host, param(request, "groupId"), "", param(request, "groupName"), false, false);
        response.setSuccess(true);
    }

    @Override
    public void chat(JSRequest request, JSResponse response) {
        // The chat starts only after the server returns the person, so the page's answer waits for
        // that reply and is an empty object.
        lookUp(request, response, new PersonAnswer() {
            @Override
            public JSONObject answer(ContactPerson person) throws JSONException {
                ActivityNavigator.startChat(host, person, "");
                return new JSONObject();
            }
        });
    }

    @Override
    public void personInfo(JSRequest request, JSResponse response) {
        lookUp(request, response, new PersonAnswer() {
            @Override
            public JSONObject answer(ContactPerson person) throws JSONException {
                // The detail screen is started by class name, and gets the person's id rather than
                // the openId the page passed.
                host.startActivity(new Intent().setClassName(host, "com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity")
                        .putExtra("userId", person.id));
                return new JSONObject();
            }
        });
    }

    @Override
    public void disableUseWideViewPort(JSRequest request, JSResponse response) {
        // Changes the settings of the current web view only; nothing here turns the wide viewport
        // back on.
        host.webContainer.getWebView().getSettings().setUseWideViewPort(false);
        response.setSuccess(true);
    }

    private static JSONObject person(ContactPerson p) throws JSONException {
        // org.json drops a key whose value is null, so a person without, say, a photo comes back
        // with no "photoUrl" key at all.
        return new JSONObject().put("openId", p.oid).put("name", p.name).put("photoUrl", p.photoUrl)
                .put("jobTitle", p.jobTitle).put("orgId", p.orgId).put("department", p.department).put("phone", p.defaultPhone);
    }

    /**
     * The people a picker hands back: in its result under the key, or (no key) through
     * ReplyContactCache, emptied first so that no earlier pick comes back or shows as picked.
     */
    private static LightAppController.ResultReader persons(final String key) {
        // Runs when persons(null) is evaluated as an argument, which happens before startForResult
        // opens the picker. The cache is therefore empty when the picker starts.
        if (key == null) {
            ReplyContactCache.getInstance().clear();
        }
        return new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                // With no key, the pick is read from the shared cache and the result Intent is not
                // used.
                List<?> picked = key == null ? ReplyContactCache.getInstance().getPersons()
                        : (List<?>) data.getSerializableExtra(key);
                JSONArray list = new JSONArray();
                // A null pick gives {"persons": []} instead of failing.
                for (Object p : picked == null ? new ArrayList<Object>() : picked) {
                    list.put(person((ContactPerson) p));
                }
                return new JSONObject().put("persons", list);
            }
        };
    }

    @Override
    public void selectPerson(JSRequest request, JSResponse response) {
        // Opens the org chart as a single-choice person picker; its pick is read from
        // ReplyContactCache.
        controller.startForResult(new Intent(host, NavOrgActivity.class).putExtra("intent_is_from_person_select", true)
                .putExtra("intent_isfrom_light_app_selectPerson", true).putExtra("is_multiple_choice", false), response, persons(null));
    }

    @Override
    public void selectPersons(JSRequest request, JSResponse response) {
        // PersonContactsSelectActivity returns its pick in the result Intent under
        // "personcontactselect_result".
        controller.startForResult(new Intent(host, PersonContactsSelectActivity.class), response,
                persons("personcontactselect_result"));
    }

    /** One of the group's other members, picked as the chat's @ picks one. */
    @Override
    public void selectPersonsInGroup(JSRequest request, JSResponse response) {
        // The group to pick from is passed on. The pick comes back under "reply_contact_result",
        // not through the cache.
        controller.startForResult(new Intent(host, SelectReplyContactActivity.class).putExtra("groupId", param(request, "groupId"))
                .putExtra("intent_from_chatsetting_showgroupparticitpan", true), response, persons("reply_contact_result"));
    }

    @Override
    public void selectCloudhubContact(JSRequest request, JSResponse response) {
        controller.startForResult(new Intent(host, CloudHubContactActivity.class), response, persons("select_cloudhub_contact_result"));
    }

    /** The phone's contacts, each with their name and number. */
    @Override
    public void selectMobileContact(JSRequest request, JSResponse response) {
        // The pick is read from ReplyContactCache, which persons(null) cleared before the selector
        // opened.
        controller.startForResult(new Intent(host, MobileContactSelectorActivity.class).putExtra("intent_isfrom_personcontactselect", true),
                response, persons(null));
    }

    @Override
    public void selectOrg(JSRequest request, JSResponse response) {
        controller.startForResult(new Intent(host, DepartmentSelectActivity.class), response, new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                // Missing extras are null, so their keys are dropped. "longName" is read from
                // "department_names", a different extra from "name".
                return new JSONObject().put("orgId", data.getStringExtra("department_id"))
                        .put("name", data.getStringExtra("department_name")).put("longName", data.getStringExtra("department_names"));
            }
        });
    }

    /** Several departments; those of "orgIds" come ticked. */
    @Override
    public void selectOrgs(JSRequest request, JSResponse response) {
        // optString turns numeric ids into text, so orgIds [12, "a"] gives ticked ["12", "a"].
        ArrayList<String> ticked = new ArrayList<String>();
        JSONArray orgIds = request.getParams().optJSONArray("orgIds");
        for (int i = 0; orgIds != null && i < orgIds.length(); i++) {
            ticked.add(orgIds.optString(i));
        }
        // The picker opens in multiple-choice mode with the ticked ids passed as its whitelist
        // extra.
        controller.startForResult(new Intent(host, DepartmentSelectActivity.class).putExtra("is_multiple_choice", true)
                .putStringArrayListExtra("extra_whitelist_lightapp", ticked), response, new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                JSONArray orgs = new JSONArray();
                // Each picked DepartmentInfo becomes {orgId, name}, in the picker's order.
                for (DepartmentInfo d : (List<DepartmentInfo>) data.getSerializableExtra("department_names_list")) {
                    orgs.put(new JSONObject().put("orgId", d.getId()).put("name", d.getName()));
                }
                return new JSONObject().put("orgs", orgs);
            }
        });
    }

    @Override
    public void selectDepts(JSRequest request, JSResponse response) {
        // Same as selectOrgs, including its "orgIds" pre-ticking.
        selectOrgs(request, response);
    }
    /** A file on the device: its name, size and place, and with content its bytes in base64. */
    private static JSONObject file(File f, boolean content) throws JSONException {
        // For "report.pdf" the extension is "pdf". File.length gives 0 for a file that is not
        // there.
        JSONObject json = new JSONObject().put("fileName", f.getName()).put("fileExt", FilenameUtils.getExtension(f.getName()))
                .put("fileSize", f.length()).put("localPath", f.getAbsolutePath());
        try {
            // With content, the whole file is read into memory and encoded as base64 on a single
            // line (NO_WRAP).
            return content ? json.put("fileData", Base64.encodeToString(FileUtils.readFileToByteArray(f), Base64.NO_WRAP)) : json;
        } catch (IOException e) {
            // The read failure is rethrown as a JSONException, so a reader fails through its one
            // declared exception.
            throw new JSONException(e.getMessage());
        }
    }

    /** Pictures from the image chooser in its mode ("picture", "camera", else up to max), with their bytes. */
    private void pickPictures(JSResponse response, String mode, int max) {
        // The chooser gets its mode and maximum count as extras; the reader turns each chosen
        // picture into a file entry.
        controller.startForResult(new Intent(host, MultiImageChooseActivity.class).putExtra("mode", mode).putExtra("max", max),
                response, new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        JSONArray pictures = new JSONArray();
                        for (ImageItem item : (List<ImageItem>) data.getSerializableExtra("result")) {
                            // Each picture's bytes are included, so the answer grows with the
                            // number and size of the pictures chosen.
                            pictures.put(file(new File(item.getOriginalUrl()), true));
                        }
                        return new JSONObject().put("pictures", pictures);
                    }
                });
    }

    @Override
    public void selectPic(JSRequest request, JSResponse response) {
        // An empty mode is passed, and the count is "count" or 9 when it is missing.
        pickPictures(response, "", request.getParams().optInt("count", 9));
    }

    /** The app's own functions a page may use: the camera ("camera") and the album ("gallery"). */
    @Override
    public void localFunction(JSRequest request, JSResponse response) {
        String func = param(request, "func");
        // "camera" opens the chooser in camera mode and "gallery" in "picture" mode, each with a
        // limit of one picture.
        if ("camera".equals(func) || "gallery".equals(func)) {
            pickPictures(response, "camera".equals(func) ? "camera" : "picture", 1);
        } else {
            // Any other "func", including a missing one, is answered with an error message that
            // contains the requested name.
            response.setError("没有这个本地功能：" + func);
        }
    }

    /** One of the user's files, as the chat's file picker offers them. */
    @Override
    public void selectFile(JSRequest request, JSResponse response) {
        // The reader returns only the chosen file's name, size and path, without its bytes.
        controller.startForResult(new Intent(host, MyFileActivity.class).putExtra("titleName", "选择文件"), response,
                new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        return file(new File(data.getStringExtra("filePath")), false);
                    }
                });
    }

    @Override
    public void gotoMyFile(JSRequest request, JSResponse response) {
        // The file screen is opened with its title from resources, and the call answers at once
        // without waiting for it.
        host.startActivity(new Intent(host, FileShareActivity.class).putExtra("titleName", host.getString(R.string.myfile_upload_byme)));
        response.setSuccess(true);
    }

    /**
     * A file on the server ("fileId", "fileName", "fileSize"): downloaded and opened by the attachment page, as my files
     * open it; answers once that page closes, with where the file was saved.
     */
    @Override
    public void showFile(JSRequest request, JSResponse response) {
        // The requested name is final because the reader needs it after the download screen
        // returns.
        final String name = param(request, "fileName");
        // The attachment carries the id, name and "fileSize" (0 when missing), with a download
        // path built by appending the fileId.
        controller.startForResult(new Intent(host, DownloadAttachmentActivity.class).putExtra("attachment", new Attachment2(
                param(request, "fileId"), name, request.getParams().optLong("fileSize"),
                "/openapi/client/v1/file/download?fileId=" + param(request, "fileId"))), response, new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                // The requested name replaces the saved file's own name in the answer.
                return file(new File(data.getStringExtra("filePath")), false).put("fileName", name);
            }
        });
    }

    /** The pictures "urls" in the gallery viewer, from "current" (an index or one of the urls). */
    @Override
    public void previewImage(JSRequest request, JSResponse response) {
        JSONArray urls = request.getParams().optJSONArray("urls");
        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        // Stays 0 when nothing in "current" matches, so the gallery then opens on the first
        // picture.
        int current = 0;
        for (int i = 0; urls != null && i < urls.length(); i++) {
            GalleryImage image = new GalleryImage();
            image.idOnServer = urls.optString(i);
            images.add(image);
            // "current" matches either a url or an index written as text. With urls [a, b, c], "1"
            // picks 1 and "c" picks 2. If several entries match, the last one wins.
            if (image.idOnServer.equals(param(request, "current")) || String.valueOf(i).equals(param(request, "current"))) {
                current = i;
            }
        }
        // The call answers as soon as the gallery starts, not when it closes.
        host.startActivity(new Intent(host, KDGalleryActivity.class).putExtra("extra_images", images)
                .putExtra("extra_currentindex", current));
        response.setSuccess(true);
    }

    /** A code read by the scan screen (camera or album picture). */
    @Override
    public void scanQRCode(JSRequest request, JSResponse response) {
        controller.startForResult(new Intent(host, QrCodeCameraPreviewActivity.class).putExtra("intent_is_from_type_key", "lightapp"),
                response, new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        // The scan screen's "qrcode_result" is handed back under the name
                        // "qrcode_str".
                        return new JSONObject().put("qrcode_str", data.getStringExtra("qrcode_result"));
                    }
                });
    }

    private static JSONObject place(LocationInfo place) throws JSONException {
        // A null name or address is dropped from the answer, because of how org.json handles null
        // values.
        return new JSONObject().put("latitude", place.getLatitude()).put("longitude", place.getLongitude())
                .put("name", place.getFeatureName()).put("address", place.getAddress());
    }

    /** A place searched by name, near "latitude"/"longitude" when given. */
    @Override
    public void selectLocation(JSRequest request, JSResponse response) {
        JSONObject p = request.getParams();
        // Only "latitude" is checked for. Without it the search gets a null start point; with it,
        // "longitude" is read alongside.
        controller.startForResult(new Intent(host, SearchLocationActivity.class).putExtra("search_location_key", p.has("latitude")
                ? new LocationInfo(p.optDouble("latitude"), p.optDouble("longitude")) : null), response, new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                return place((LocationInfo) data.getSerializableExtra("search_location_forresult_key"));
            }
        });
    }

    /** Where the device is, as the check-in locates it, with the place's name and address there. */
    @Override
    public void getLocation(JSRequest request, final JSResponse response) {
        // Each call creates its own LocationHelper, and only its callback answers this request.
        final LocationHelper locator = LocationHelperFactory.create(host);
        locator.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(final LocationInfo location) {
                // The device's fix is turned into reverse-geocode request parameters; the answer
                // is built from the server's reply.
                RequestParams regeo = GeocodeRequests.buildReverseGeocodeParams(location, "", 1, 1);
                // send marks the response as answered later again before the geocode request goes
                // out.
                send(regeo.request, (JsonResponse) regeo.response, response, new ReplyAnswer<JsonResponse>() {
                    @Override
                    public JSONObject answer(JsonResponse reply) throws JSONException {
                        // A reply without "data" throws here, so the call answers with an error.
                        // Otherwise the fix's coordinates are paired with the geocoded name and
                        // address.
                        JSONObject at = reply.reply.getJSONObject("data");
                        return place(new LocationInfo(location.getLatitude(), location.getLongitude(),
                                at.optString("featureName"), at.optString("address")));
                    }
                });
            }
        });
        // The response is marked as answered later before location starts, because the answer only
        // comes from the callback.
        response.later();
        locator.startLocation();
    }

    /** Switches to the team picked in the team list; answers with the team the user is in then. */
    @Override
    public void switchCompany(JSRequest request, JSResponse response) {
        // The reader ignores the result Intent and reads CurrentUser once the screen returns, so
        // the answer shows any team switch made there.
        controller.startForResult(new Intent(host, NetworkAllFragment.class), response, currentTeam());
    }

    /** Leaves the team through the quit screen (the last admin names new ones there). */
    @Override
    public void quitCompany(JSRequest request, JSResponse response) {
        controller.startForResult(new Intent(host, QuitWorkPlaceActivity.class), response, currentTeam());
    }

    private static LightAppController.ResultReader currentTeam() {
        return new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                // CurrentUser is read when the answer is built, not when the call was made.
                return new JSONObject().put("eid", CurrentUser.get().open_eid).put("companyName", CurrentUser.get().companyName);
            }
        };
    }

    /** The org chart in the administrator's edit mode. */
    @Override
    public void orgManage(JSRequest request, JSResponse response) {
        // Opens the org chart with the edit-mode extra; the answer is the current team once the
        // chart closes.
        controller.startForResult(new Intent(host, NavOrgActivity.class).putExtra("NavorgEditModle", true), response, currentTeam());
    }

    /** The managers of the department "orgId", set in its settings page opened from the chart (a back out of the chart cancels). */
    @Override
    public void setDepartmentHeader(JSRequest request, JSResponse response) {
        // Two extras tell the chart it was opened from a light app to set the heads of the
        // department "orgId".
        controller.startForResult(new Intent(host, NavOrgActivity.class).putExtra(NavOrgActivity.KEY_IS_FROM_LIGHTAPP_SETDEPT_HEADER, true)
                .putExtra(NavOrgActivity.KEY_IS_FROM_LIGHTAPP_ORGID, param(request, "orgId")), response, new LightAppController.ResultReader() {
            @Override
            public JSONObject read(Intent data) throws JSONException {
                // A result without the department id is taken as a cancellation and answered with
                // an error.
                if (!data.hasExtra("req_setdeptheader_orgid")) {
                    throw new JSONException("已取消");
                }
                // The persons reader is reused with a key, so ReplyContactCache is left alone. The
                // answer looks like {"persons": [...], "orgId": ..., "name": ...}.
                return persons("req_set_deptheader_result").read(data).put("orgId", data.getStringExtra("req_setdeptheader_orgid"))
                        .put("name", data.getStringExtra("req_setdeptheader_deptname"));
            }
        });
    }

    /**
     * Joins the team "eid" as the invited user's team list does; answers once that list closes: the team and whether
     * the user is in it or waits for an admin, or the server's refusal.
     */
    @Override
    public void joinBandCallback(JSRequest request, JSResponse response) {
        // The team to join is passed as "extra_eid"; the reader answers from the list's result
        // extras.
        controller.startForResult(new Intent(host, InvitedElistNoNetwork.class).putExtra("extra_eid", param(request, "eid")), response,
                new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        // "joined" is false when the list does not set it.
                        return new JSONObject().put("eid", data.getStringExtra("eid")).put("companyName", data.getStringExtra("companyName"))
                                .put("joined", data.getBooleanExtra("joined", false));
                    }
                });
    }

    /** Opens the team's company authentication app; answers once it closes, with what it hands back. */
    @Override
    public void enterpriseAuth(JSRequest request, JSResponse response) {
        // Opens the web view screen with an XtMenu extra; its "extra_light_app_call_back" result
        // is handed back as "callbackParam".
        controller.startForResult(new Intent(host, NewsWebViewActivity.class).putExtra("extra_xtmenu", new XtMenu("10203", null, null)),
                response, new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        return new JSONObject().put("callbackParam", data.getStringExtra("extra_light_app_call_back"));
                    }
                });
    }

    /** What a call answers of a request's reply. */
    private interface ReplyAnswer<R extends Response> {

        /**
         * A throw from here becomes the call's error answer, the same as a failed reply.
         */
        JSONObject answer(R reply) throws JSONException;
    }

    /** Sends the request; the call answers with what its reply gives, or with the reply's error. */
    private <R extends Response> void send(Request request, R reply, final JSResponse response, final ReplyAnswer<R> answer) {
        // The response is marked as answered later before the request goes out, because the answer
        // comes only from the listener.
        response.later();
        HttpClient.send(host, request, reply, new Listener<R>() {
            @Override
            public void onDataReceived(final R resp) {
                // The reader works on the captured reply instead of an Intent, which is why null
                // is passed as the data.
                controller.answer(response, new LightAppController.ResultReader() {
                    @Override
                    public JSONObject read(Intent data) throws JSONException {
                        // A failed reply is turned into a JSONException carrying the server's
                        // error, so failures take the same path as parse errors.
                        if (!resp.isOk()) {
                            throw new JSONException(resp.error);
                        }
                        // Runs only when the reply succeeded; this caller's answer builds the
                        // JSON.
                        return answer.answer(resp);
                    }
                }, null);
            }
        });
    }

    /** The app's ticket vouching for the user to this light app, as apps opened from messages get. */
    @Override
    public void validate(JSRequest request, JSResponse response) {
        LightAppTokenRequest ticket = new LightAppTokenRequest();
        // The ticket request names the current user's open team id, this light app's id, and the
        // user's openId and id.
        ticket.setEid(CurrentUser.get().open_eid);
        ticket.setAppId(host.mAppId);
        ticket.setOpenId(CurrentUser.get().oId);
        ticket.setUserId(CurrentUser.get().id);
        send(ticket, new LightAppTokenResponse(), response, new ReplyAnswer<LightAppTokenResponse>() {
            @Override
            public JSONObject answer(LightAppTokenResponse reply) throws JSONException {
                // The token from the reply is handed back under the name "ticket".
                return new JSONObject().put("ticket", reply.token);
            }
        });
    }

    /** The team's administrators. */
    @Override
    public void getAdminOpenId(JSRequest request, JSResponse response) {
        // The request and its reply object come prebuilt from GeocodeRequests; the reply is cast
        // to AdminsResponse.
        RequestParams admins = GeocodeRequests.buildRemoveSelfRequest();
        send(admins.request, (GeocodeRequests.AdminsResponse) admins.response, response, new ReplyAnswer<GeocodeRequests.AdminsResponse>() {
            @Override
            public JSONObject answer(GeocodeRequests.AdminsResponse reply) throws JSONException {
                JSONArray ids = new JSONArray();
                // Only each administrator's oid is kept, giving {"openIds": [...]}.
                for (TeamMember admin : reply.admins) {
                    ids.put(admin.oid);
                }
                return new JSONObject().put("openIds", ids);
            }
        });
    }

    /** What a call answers of a person. */
    private interface PersonAnswer {

        JSONObject answer(ContactPerson person) throws JSONException;
    }

    /** The person "openId" (the user when none is given) as the server has them. */
    private void lookUp(JSRequest request, JSResponse response, final PersonAnswer answer) {
        PersonInfoRequest find = new PersonInfoRequest();
        // With no "openId" the current user's oId is used. The server gets a one-element JSON
        // array as text, such as ["abc"].
        find.openIds = new JSONArray().put(param(request, "openId").isEmpty() ? CurrentUser.get().oId : param(request, "openId")).toString();
        send(find, new PersonInfoResponse(), response, new ReplyAnswer<PersonInfoResponse>() {
            @Override
            public JSONObject answer(PersonInfoResponse reply) throws JSONException {
                // An empty result is answered with an error. Otherwise only the first person
                // returned is used.
                if (reply.people.isEmpty()) {
                    throw new JSONException("没有这个人");
                }
                return answer.answer(reply.people.get(0));
            }
        });
    }

    @Override
    public void getPersonDepartment(JSRequest request, JSResponse response) {
        lookUp(request, response, new PersonAnswer() {
            @Override
            public JSONObject answer(ContactPerson person) throws JSONException {
                // The answer is only the person's orgId and department name.
                return new JSONObject().put("orgId", person.orgId).put("department", person.department);
            }
        });
    }

    @Override
    public void fetchAvatar(JSRequest request, JSResponse response) {
        lookUp(request, response, new PersonAnswer() {
            @Override
            public JSONObject answer(ContactPerson person) throws JSONException {
                return new JSONObject().put("photoUrl", person.photoUrl);
            }
        });
    }

    /** Calls the person as their page does: their phone in the dialer. */
    @Override
    public void freeCall(JSRequest request, JSResponse response) {
        lookUp(request, response, new PersonAnswer() {
            @Override
            public JSONObject answer(ContactPerson person) throws JSONException {
                // A person with no phone is answered with an error that includes their name, and
                // the dialer is not opened.
                if (TextUtils.isEmpty(person.defaultPhone)) {
                    throw new JSONException(person.name + "没有公开手机号");
                }
                host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + person.defaultPhone)));
                // The dialed number is also handed back to the page.
                return new JSONObject().put("phone", person.defaultPhone);
            }
        });
    }

    /** An administrator puts the person "openId" in the department "orgId" (one selectOrg picked). */
    @Override
    public void assignParent(JSRequest request, JSResponse response) {
        // The request is final so the reader can echo its fields.
        final ChangePersonOrgRequest move = new ChangePersonOrgRequest();
        move.openId = param(request, "openId");
        move.orgId = param(request, "orgId");
        send(move, new ChangePersonOrgResponse(), response, new ReplyAnswer<ChangePersonOrgResponse>() {
            @Override
            public JSONObject answer(ChangePersonOrgResponse reply) throws JSONException {
                // The answer repeats the ids that were sent, not values read from the server's
                // reply.
                return new JSONObject().put("openId", move.openId).put("orgId", move.orgId);
            }
        });
    }
}
