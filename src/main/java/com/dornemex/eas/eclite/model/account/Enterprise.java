package com.dornemex.eas.eclite.model.account;

import java.io.Serializable;

/**
 * A team (network) a user belongs to or waits to join.
 */
public class Enterprise implements Serializable {

    public String id;
    public String name;
    public String wbNetworkId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWbNetworkId() {
        return wbNetworkId;
    }
}
