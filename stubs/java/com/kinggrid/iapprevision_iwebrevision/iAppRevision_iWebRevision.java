package com.kinggrid.iapprevision_iwebrevision;

import android.graphics.Bitmap;

/**
 * Stand-in for KingGrid's iWebRevision client that saves a signature to a document's field on
 * its revision server; without an accepted licence (see iAppRevision) nothing is saved.
 */
public class iAppRevision_iWebRevision extends iAppRevision {

    public boolean saveRevision(String docId, Bitmap signature, String fieldName, String recordId,
                                String extra, boolean append) {
        return isLicensed();
    }

    public boolean updateDoc(String docId, String recordId, String userName) {
        return isLicensed();
    }
}
