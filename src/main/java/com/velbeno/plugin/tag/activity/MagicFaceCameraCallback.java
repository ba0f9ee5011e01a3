/*
 * Turns the result of a magic-face availability check into a camera launch. It holds the page
 * activity, its progress dialog and the record mode, and it reads the face from the activity's
 * magicFace field. A face that is no longer available opens the camera with no face, so the camera
 * shows face selection, and a notice from the magic_face_has_removed string is shown. A face that
 * is already downloaded opens the camera at once. Otherwise the face is downloaded first, and the
 * camera opens only when the download completes.
 */
package com.velbeno.plugin.tag.activity;

import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.plugin.magicemoji.MagicFaceDownloadHelper;
import com.velbeno.plugin.magicemoji.MagicFaceManager;

public final class MagicFaceCameraCallback implements MagicFaceManager.MagicFaceAvailableCallback {
    final TagMagicFaceActivity activity;
    final ProgressDialogFragment dialog;
    /**
     * Handed unchanged to createCameraIntent, which stores it under the record_mode extra.
     */
    final int recordMode;

    public MagicFaceCameraCallback(TagMagicFaceActivity activity, ProgressDialogFragment dialog, int recordMode) {
        this.activity = activity;
        this.dialog = dialog;
        this.recordMode = recordMode;
    }

    @Override
    public final void onResult(boolean available) {
        // A null face makes createCameraIntent set show_magic_face_select instead of a face extra;
        // the toast goes to the next activity to resume, since this page stays behind the camera.
        if (!available) {
            dialog.dismiss();
            Intent intent = this.activity.createCameraIntent(recordMode, null);
            this.activity.startActivity(intent);
            ToastUtil.infoInPendingActivity(null, this.activity.getString(AppResources.string.magic_face_has_removed));
        } else if (MagicFaceManager.isMagicFaceDownloaded(this.activity.magicFace)) {
            Intent intent = this.activity.createCameraIntent(recordMode, this.activity.magicFace);
            this.activity.startActivity(intent);
            this.dialog.dismiss();
        } else {
            // The progress dialog stays up through the download and is dismissed in onError or
            // onCompleted.
            MagicFaceManager.getDownloadHelper().startDownload(this.activity.magicFace, new MagicFaceDownloadHelper.MagicFaceDownloadCallback() {
                // Progress updates are ignored; the dialog does not show a percentage.
                @Override
                public final void onProgress(MagicEmoji.MagicFace magicFace) {
                }

                @Override
                public final void onError(MagicEmoji.MagicFace magicFace) {
                    // On error only the dialog closes; the camera is not opened and the user stays
                    // on the page.
                    MagicFaceCameraCallback.this.dialog.dismiss();
                }

                @Override
                public final void onCompleted(MagicEmoji.MagicFace magicFace) {
                    // The face passed here is the one the download helper reports, not the
                    // activity field read again.
                    dialog.dismiss();
                    Intent intent = activity.createCameraIntent(recordMode, magicFace);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
