package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PortalApp;

/**
 * An app of the centre changed for the user: type 0 added (asked for), 1 removed.
 */
public class PortalModelEvent {

    private final PortalApp portalModel;
    private final int type;

    public PortalModelEvent(PortalApp portalModel, int type) {
        this.portalModel = portalModel;
        this.type = type;
    }

    public PortalApp getPortalModel() {
        return portalModel;
    }

    public int getType() {
        return type;
    }
}
