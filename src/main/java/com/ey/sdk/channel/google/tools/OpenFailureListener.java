/*
 * Shows a tip when opening a snapshot fails. It chooses the message by whether the open used
 * metadata or a file name, and the owning continuation supplies both that flag and the game whose
 * activity shows the tip.
 */
package com.ey.sdk.channel.google.tools;

import com.ey.sdk.base.common.utils.ResourceUtils;
import com.google.android.gms.tasks.OnFailureListener;

public class OpenFailureListener implements OnFailureListener {

    public final OpenSnapshotContinuation owner;

    public OpenFailureListener(OpenSnapshotContinuation owner) {
        this.owner = owner;
    }

    // Handle an open failure
    @Override
    public void onFailure(Exception exception) {
        String message = owner.hasUniqueName ? ResourceUtils.getString(owner.game.activity,"R.string.error_opening_metadata")
                : ResourceUtils.getString(owner.game.activity,"R.string.error_opening_filename");
        GoogleSaveGame.showError(owner.game, exception, message);
    }
}
