/*
 * Stand-in for Play Games Services v2's snapshot metadata (see SnapshotsClient); Parcelable, as
 * the picker's result carries it.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The real SnapshotMetadata is an interface the service fills in; here it is a class that code
 * builds directly, with only name, timestamp and description.
 */
public class SnapshotMetadata implements Parcelable {
    private final String uniqueName;
    private final long lastModifiedTimestamp;
    private final String description;

    public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp, String description) {
        this.uniqueName = uniqueName;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
        this.description = description;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SnapshotMetadata{" + uniqueName + ", modified " + lastModifiedTimestamp + ", " + description + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeLong(lastModifiedTimestamp);
        dest.writeString(description);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readLong(), in.readString());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
