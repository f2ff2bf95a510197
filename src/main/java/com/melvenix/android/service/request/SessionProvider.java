package com.melvenix.android.service.request;

import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.model.account.ListCompaniesRequest;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.melvenix.android.dao.NetworkDao;
import com.melvenix.android.domain.NetworkInfo;
import com.melvenix.android.network.RequestParams;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls about the user's session and networks.
 */
public class SessionProvider {

    /**
     * All the user's networks; the reply is stored for NetworkInfo.getNetwroks.
     */
    public static RequestParams getAllNetworksRequest() {
        return new RequestParams(new ListCompaniesRequest(), new ListCompaniesResponse() {
            @Override
            protected void decode(Object data) throws JSONException {
                super.decode(data);
                List<NetworkInfo> networks = new ArrayList<>();
                for (Enterprise team : joined) {
                    networks.add(new NetworkInfo(team, true));
                }
                for (Enterprise team : pending) {
                    networks.add(new NetworkInfo(team, false));
                }
                new NetworkDao("").save(networks);
            }
        });
    }
}
