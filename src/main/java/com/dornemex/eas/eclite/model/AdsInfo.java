package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one module of the app (a screen such as "contact").
 */
public class AdsInfo implements Serializable {

    public String module;
    public List<CommonAd> ads = new ArrayList<CommonAd>();

    /** The ads of the module, or null when none is for it. */
    public static List<CommonAd> getCommonAdsByModule(List<AdsInfo> infos, String module) {
        if (infos != null) {
            for (AdsInfo info : infos) {
                if (module.equals(info.module)) {
                    return info.ads;
                }
            }
        }
        return null;
    }
}
