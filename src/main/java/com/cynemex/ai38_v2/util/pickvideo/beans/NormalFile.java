/*
 * Holds one document's path, name, size, MIME type and tick, and carries them through a Parcel.
 * Equality and hash code use the path alone, so the tick and the other fields do not tell entries
 * apart, and a set or map keeps one entry per path.
 */
package com.cynemex.ai38_v2.util.pickvideo.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document found on the device. Two entries are the same file when their paths are equal.
 */
public class NormalFile implements Parcelable {
    private String path;
    private String name;
    private long size;
    private String mimeType;
    private boolean selected;

    public NormalFile() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a change to one must be made to the
     * other.
     */
    protected NormalFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        mimeType = in.readString();
        // The tick travels as one byte, 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NormalFile)) {
            return false;
        }
        String other = ((NormalFile) o).path;
        // Two files with null paths are equal, which matches the hash code of 0 below.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
