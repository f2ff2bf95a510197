/*
 * Drives the name-card screen. refresh fetches the current user's record by id and, on success,
 * shows it and renders a QR code of the card address into a Bitmap kept in a field. save writes
 * that bitmap as a PNG, to the cache folder for the share sheet or to the app's pictures folder
 * from the more menu. Saving or sharing the code before a successful refresh therefore only shows
 * the generation-failed toast. Text sharing needs no bitmap: it sends the card address with the
 * name and job title.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.message.api.PersonByIdsRequest;
import com.dornemex.eas.eclite.message.api.PersonByIdsResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.galvonex.qrcode.QrCodeEncoder;
import com.galvonex.ui.contract.NameCardPresenter;
import com.galvonex.ui.view.NameCardView;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * My card: my data from the server, and a QR code of my card's address; the code is shared as a
 * PNG, the card as its address, both through the system's share sheet.
 */
public class NameCardPresenterImpl implements NameCardPresenter {

    private final Activity activity;
    private NameCardView view;
    /**
     * Null until the first successful refresh, and replaced on each later one.
     */
    private Bitmap qrcode;

    public NameCardPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(NameCardView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Only start shows the loading view; the reply to every refresh hides it.
        view.showLoading();
        refresh();
    }

    private static String cardUrl() {
        // The card address carries the current user's openId as its id query parameter.
        return UrlUtils.buildUrl("/public/card?id=" + CurrentUser.get().openId);
    }

    @Override
    public void refresh() {
        PersonByIdsRequest request = new PersonByIdsRequest();
        // The request asks for one id as a JSON array, e.g. ["u1"].
        request.ids = new JSONArray().put(CurrentUser.get().id).toString();
        HttpClient.send(activity, request, new PersonByIdsResponse(), new Listener<PersonByIdsResponse>() {
            @Override
            public void onDataReceived(PersonByIdsResponse resp) {
                // Loading is hidden on success and failure alike.
                view.hideLoading();
                if (resp.isOk() && !resp.people.isEmpty()) {
                    view.onCardLoaded(resp.people.get(0), null);
                    // The code is built only after a successful load, from the card address rather
                    // than the returned person.
                    qrcode = QrCodeEncoder.encode(cardUrl());
                    view.showQrcode(qrcode);
                } else {
                    ToastUtils.showToast(activity, resp.error);
                }
            }
        });
    }

    @Override
    public void shareToWechat(String name, String jobTitle, ImageView qrcodeView) {
        // A null job title is left out along with its space, e.g. "Ann 的名片：" followed by the
        // address.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name + "的名片")
                .putExtra(Intent.EXTRA_TEXT, name + (jobTitle == null ? "" : " " + jobTitle) + " 的名片：" + cardUrl());
        activity.startActivity(Intent.createChooser(send, "分享名片"));
    }

    @Override
    public void shareQrcode(String name, String jobTitle, Display display) {
        // The PNG goes into the app's cache folder; FileProvider turns it into a content URI under
        // the package's ".fileprovider" authority, and the read-permission flag lets the receiving
        // app open it.
        File png = save(activity.getCacheDir());
        if (png == null) {
            // save has already shown a toast giving the reason.
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, name + "的名片")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", png))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, "分享二维码"));
    }

    /** The QR code as a PNG in the folder, or null (with a toast) when it cannot be written. */
    private File save(File dir) {
        if (qrcode == null) {
            ToastUtils.showToast(activity, "二维码生成失败");
            return null;
        }
        // One file name per user, so each save overwrites the previous PNG in that folder.
        File png = new File(dir, "namecard_" + CurrentUser.get().id + ".png");
        // try-with-resources closes the stream on every path, including failures.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A false result from compress is turned into an IOException, so both kinds of failure
            // end in the save-failed toast and null.
            if (!qrcode.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("QR code could not be encoded");
            }
            return png;
        } catch (IOException e) {
            ToastUtils.showToast(activity, "保存失败");
            return null;
        }
    }

    @Override
    public void showMoreMenu(View anchor) {
        new ListDialog(activity).showItems(Arrays.asList("保存二维码到手机", "分享二维码"), new ListDialog.SelectActionListener() {
            @Override
            public void onSelectedAction(int tag) {
                // Tag 0, the first item, saves the code; any other tag shares it.
                if (tag == 0) {
                    // This copy goes to the app's own pictures folder on external storage, and the
                    // toast names that folder.
                    File png = save(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    if (png != null) {
                        ToastUtils.showToast(activity, "二维码已保存到" + png.getParent());
                    }
                } else {
                    // Sharing from the menu uses the current user's name and job title and passes
                    // no Display.
                    shareQrcode(CurrentUser.get().name, CurrentUser.get().jobTitle, null);
                }
            }
        });
    }
}
