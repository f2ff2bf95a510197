/*
 * Rebuilds a ProgressData from a Parcel by reading its fields in a fixed order: two longs, two
 * strings, then the piece index, offset and name arrays.
 */
package com.dornemex.eas.eclite.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ProgressData back in the order writeToParcel wrote it.
 */
class ProgressDataCreator implements Parcelable.Creator<ProgressData> {

    @Override
    public ProgressData createFromParcel(Parcel in) {
        ProgressData data = new ProgressData();
        // Each read must match the type and position of the matching write. Reordering or retyping
        // one side only would shift every later field.
        data.downloaded = in.readLong();
        data.total = in.readLong();
        data.info = in.readString();
        data.filePath = in.readString();
        data.pieceIndexes = in.createIntArray();
        data.pieceOffsets = in.createLongArray();
        data.pieceNames = in.createStringArray();
        return data;
    }

    @Override
    public ProgressData[] newArray(int size) {
        return new ProgressData[size];
    }
}
