/*
 * Holds an attachment's server fields, which are fixed at construction, and its local path and
 * download time, which setters fill once the file is kept on the device. It is Parcelable, so it
 * can be passed in Intents and Bundles. writeToParcel writes the six fields in a fixed order, and
 * CREATOR reads them back in that same order.
 */
package com.melvenix.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a post or mail: its server id, name, size in bytes and address; the local
 * path and download time once it is kept on the device.
 */
public class Attachment2 implements Parcelable {

    private String fileId;
    private String fileName;
    private long fileSize;
    private String url;
    private String localPath;
    private String downloadTime;

    public Attachment2(String fileId, String fileName, long fileSize, String url) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.url = url;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match createFromParcel: the four constructor fields first, then
        // localPath and downloadTime. Reordering either side would read fields into the wrong
        // slots.
        out.writeString(fileId);
        out.writeString(fileName);
        out.writeLong(fileSize);
        out.writeString(url);
        out.writeString(localPath);
        out.writeString(downloadTime);
    }

    public static final Creator<Attachment2> CREATOR = new Creator<Attachment2>() {
        @Override
        public Attachment2 createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the order fileId,
            // fileName, fileSize, url, as written.
            Attachment2 a = new Attachment2(in.readString(), in.readString(), in.readLong(), in.readString());
            // localPath and downloadTime have no constructor parameters, so they are set directly,
            // after the four constructor reads.
            a.localPath = in.readString();
            a.downloadTime = in.readString();
            return a;
        }

        @Override
        public Attachment2[] newArray(int size) {
            return new Attachment2[size];
        }
    };
}
