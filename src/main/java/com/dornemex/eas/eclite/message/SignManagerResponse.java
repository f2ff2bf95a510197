package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.DBOrg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Whether the user reports photo check-ins to managers (bool), and their open ids (managerId,
 * comma-separated); the managers themselves are kept in DBOrg.
 */
public class SignManagerResponse extends Response {

    public boolean bool;
    public String managerId;

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        bool = json.optBoolean("bool");
        managerId = json.optString("managerId");
        if (json.optJSONArray("managers") != null) {
            List<ContactPerson> managers = new Gson().fromJson(json.optJSONArray("managers").toString(),
                    new TypeToken<List<ContactPerson>>() {
                    }.getType());
            DBOrg.savePersons(managers);
        }
    }
}
