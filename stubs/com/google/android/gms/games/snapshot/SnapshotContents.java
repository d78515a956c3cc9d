/*
 * Stand-in for Play Games Services v2's snapshot contents (see SnapshotsClient).
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        // Always true here; the real contents can refuse a write.
        return true;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public byte[] bytes() {
        return data.clone();
    }
}
