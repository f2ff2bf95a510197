/*
 * Fills item_portal_app rows from a list of PortalApp, showing name, note and logo, with a
 * placeholder logo while the image loads. An app counts as added when its id is in addedAppIds or
 * PortalAppDao finds it, and an added app's button is disabled. Tapping the add button sends
 * AppAddRequest. On success the app is stored in the DAO, the list redraws and the activity's
 * result is set to RESULT_OK with the app under "portal". Tapping the row opens AppDetailActivity
 * with the same extra.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.common.net.api.portal.AppAddRequest;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.portal.AppDetailActivity;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * Rows of apps: logo, name and note; a tap shows the app's details. With the add button, an app
 * not yet added (by the server's list or on this device) can be added here, which the screen
 * returns to its caller.
 */
public class PortalAppAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PortalApp> apps;
    /**
     * Must not be null, because getView calls contains on it for every row.
     */
    private List<String> addedAppIds;
    private final PortalAppDao appDao;
    private final boolean showAddButton;

    public PortalAppAdapter(Activity activity, List<PortalApp> apps, List<String> addedAppIds, PortalAppDao appDao,
                            boolean showAddButton) {
        this.activity = activity;
        this.apps = apps;
        this.addedAppIds = addedAppIds;
        this.appDao = appDao;
        this.showAddButton = showAddButton;
    }

    /**
     * Does not redraw; call notifyDataSetChanged for the new ids to show.
     */
    public void setAddedAppIds(List<String> addedAppIds) {
        this.addedAppIds = addedAppIds;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public PortalApp getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a reused row gets every view and listener set again below,
        // so nothing from its earlier app remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_portal_app, parent, false);
        }
        final PortalApp app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.portal_app_name)).setText(app.getAppName());
        ((TextView) convertView.findViewById(R.id.portal_app_note)).setText(app.getAppNote());
        ImageLoaderUtils.loadImage(activity, app.getAppLogo(), (ImageView) convertView.findViewById(R.id.portal_app_logo),
                R.drawable.app_img_app_normal, false);
        Button add = (Button) convertView.findViewById(R.id.portal_app_add);
        add.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
        // The DAO check also covers an app added through this adapter, since a successful add
        // inserts it there while addedAppIds is left unchanged.
        boolean added = addedAppIds.contains(app.getAppId()) || appDao.getAppById(app.getAppId()) != null;
        add.setText(added ? "已添加" : "添加");
        add.setEnabled(!added);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays enabled until the reply arrives; only a successful reply
                // changes the row.
                HttpClient.send(activity, new AppAddRequest(app.getAppId()), new Response(), new Listener<Response>() {
                    @Override
                    public void onDataReceived(Response resp) {
                        // On failure the server's error text is toasted and nothing is stored, so
                        // the button stays enabled for another try.
                        if (!resp.isOk()) {
                            ToastUtils.showToast(activity, resp.error);
                            return;
                        }
                        appDao.insert(app);
                        // The redraw finds the app in the DAO, which turns its button to the
                        // added, disabled state.
                        notifyDataSetChanged();
                        // Each successful add overwrites the result, so the caller gets the last
                        // app added.
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("portal", app));
                    }
                });
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AppDetailActivity.class).putExtra("portal", app));
            }
        });
        return convertView;
    }
}
