package com.galvonex.ui.presenter;

import android.content.Context;

import com.dornemex.eas.eclite.message.api.AddExtFriendRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.model.ExtraItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reads the card picture and saves the form as a new outside friend. Reading the card's text is
 * the device's recognition engine, not part of this build: its stand-in reads no fields, so the
 * form is filled by hand.
 */
public class CardPresenterImpl implements CardContract.Presenter {

    private CardContract.View2 view;
    private final String imagePath;

    public CardPresenterImpl(CardContract.View2 view, String imagePath) {
        this.view = view;
        this.imagePath = imagePath;
    }

    @Override
    public void start() {
        view.onDataReady(this);
    }

    @Override
    public void submit(String extId, String remark, Map<String, String> contacts, List<ExtraItem> items,
                       String crmType, String belongs) {
        AddExtFriendRequest request = new AddExtFriendRequest();
        request.extId = extId;
        request.remark = remark;
        request.contacts = new JSONObject(contacts).toString();
        request.items = new Gson().toJson(items);
        request.crmType = crmType;
        request.belongs = belongs;
        HttpClient.send((Context) view, request, new PersonInfoResponse(), new Listener<PersonInfoResponse>() {
            @Override
            public void onDataReceived(PersonInfoResponse resp) {
                if (view == null) {
                    return;
                }
                if (resp.isOk() && !resp.people.isEmpty()) {
                    view.onSaveSuccess(resp.people.get(0).id);
                } else {
                    view.onSaveError(resp.error);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
