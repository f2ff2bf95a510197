/*
 * Carries a download's byte counts, an info string, a file path and three piece arrays between
 * Android components as a Parcelable. Builder gathers values and build passes them to the private
 * constructor, while writeToParcel flattens every field in a fixed order that CREATOR must read
 * back in the same order.
 */
package com.dornemex.eas.eclite.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载进度信息，可通过 Parcel 传递。
 */
public class ProgressData implements Parcelable {
    ProgressData() {}

    private ProgressData(long current,long total,String info,String fpath,int[] p_indexes,long[] p_offsets,String[] p_names) {
        downloaded = current;
        this.total = total;
        this.info = info;
        this.filePath = fpath;
        pieceIndexes = p_indexes;
        pieceOffsets = p_offsets;
        pieceNames = p_names;
    }

    long downloaded;
    long total;
    String info;
    String filePath;
    int[] pieceIndexes;
    long[] pieceOffsets;
    String[] pieceNames;

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public static final Parcelable.Creator<ProgressData> CREATOR = new ProgressDataCreator();
    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the parcel layout: two longs, two strings, then the arrays.
        out.writeLong(downloaded);
        out.writeLong(total);
        out.writeString(info);
        out.writeString(filePath);
        out.writeIntArray(pieceIndexes);
        out.writeLongArray(pieceOffsets);
        out.writeStringArray(pieceNames);
    }

    public static class Builder {
        private long downloaded;
        private long total;
        private String info;
        private String filePath;
        private int[] pieceIndexes;
        private long[] pieceOffsets;
        private String[] pieceNames;


        /**
         * Both arguments unbox on assignment, so a null throws NullPointerException.
         */
        public void setProgress(Long current,Long total) {
            this.downloaded = current;
            this.total = total;
        }


        public ProgressData build() {
            // Only downloaded and total have a setter, so info, filePath and the piece arrays
            // reach the new instance as null.
            return new ProgressData(downloaded,total,info,filePath,pieceIndexes,pieceOffsets,pieceNames);
        }
    }
}
