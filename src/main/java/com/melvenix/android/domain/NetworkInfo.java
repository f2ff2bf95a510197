package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.account.Enterprise;
import com.melvenix.android.dao.NetworkDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A network (team) in the list of the user's teams: isALLowInto "1" for one the user is in, "0"
 * for one still under review.
 */
public class NetworkInfo {

    public String sub_domain_name;
    public String name;
    public String isALLowInto;
    public String type;
    public int message_count;

    public NetworkInfo(Enterprise team, boolean joined) {
        sub_domain_name = team.id;
        name = team.name;
        isALLowInto = joined ? "1" : "0";
        type = joined ? "JOINED" : "PENDING";
    }

    public String getSub_domain_name() {
        return sub_domain_name;
    }

    public String getName() {
        return name;
    }

    /**
     * The stored networks of the type ("ALL" for every one).
     */
    public static List<NetworkInfo> getNetwroks(String type) {
        List<NetworkInfo> list = new ArrayList<>();
        for (NetworkInfo info : new NetworkDao("").query()) {
            if ("ALL".equals(type) || type.equals(info.type)) {
                list.add(info);
            }
        }
        return list;
    }
}
