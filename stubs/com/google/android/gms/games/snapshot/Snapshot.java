/*
 * Stand-in for Play Games Services v2's open snapshot (see SnapshotsClient): its metadata, its
 * contents, and the version of the save it was opened at.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;
    public final int openedVersion;

    public Snapshot(SnapshotMetadata metadata, byte[] data, int openedVersion) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
        this.openedVersion = openedVersion;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
