package com.kinggrid.iapprevision_iwebrevision;

import android.graphics.Bitmap;

/**
 * Stand-in for the extended iWebRevision client (user and screen density sent along); without
 * an accepted licence (see iAppRevision) nothing is saved.
 */
public class iAppRevision_iWebRevisionEx extends iAppRevision {

    public boolean saveRevision(String docId, String userName, String recordId, String fieldName,
                                Bitmap signature, String type, String density) {
        return isLicensed();
    }

    public boolean updateDoc(String docId, String recordId, String userName) {
        return isLicensed();
    }
}
