/*
 * Backs up the output of a single encode job once it finishes. Events for any other encode id are
 * ignored. On COMPLETE the output path is passed to AppDirectories.backup unless the encode is
 * temporary, and the listener then removes itself from the manager's EncodeManager so later events
 * no longer reach it.
 */
package com.velbeno.gifshow.postwork;

import com.velbeno.gifshow.encode.EncodeInfo;
import com.velbeno.gifshow.encode.EncodeManager;
import com.velbeno.gifshow.util.AppDirectories;

public final class EncodeBackupListener implements EncodeManager.EncodeListener {
    final int encodeId;

    final com.velbeno.gifshow.postwork.PostWorkManager manager;

    public EncodeBackupListener(com.velbeno.gifshow.postwork.PostWorkManager manager, int encodeId) {
        super();
        this.manager = manager;
        this.encodeId = encodeId;
    }

    @Override
    public final void onProgress(float progress, EncodeInfo encodeInfo) {
    }

    @Override
    public final void onStatusChanged(EncodeInfo.Status status, EncodeInfo encodeInfo) {
        if(encodeInfo.id != this.encodeId) {
            return;
        }

        if(status == EncodeInfo.Status.COMPLETE) {
            if(!encodeInfo.isTemporary()) {
                AppDirectories.backup(encodeInfo.outputPath);
            }

            this.manager.encodeManager.removeListener(this);
        }
    }
}
