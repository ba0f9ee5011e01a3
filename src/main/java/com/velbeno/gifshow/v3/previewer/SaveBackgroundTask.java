/*
 * Writes the host activity's cover bitmap as a PNG into music_background.png in the application
 * files directory, off the main thread. This is the file MusicV3Fragment deletes and then hands to
 * the online music activity. Nothing is written when the activity is not a PreviewActivityHost or
 * has no cover.
 */
package com.velbeno.gifshow.v3.previewer;

import android.graphics.Bitmap;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.PreviewActivityHost;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveBackgroundTask extends AsyncTask<Void, Void, Void> {

  final MusicV3Fragment fragment;

  SaveBackgroundTask(MusicV3Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected final Void doInBackground(Void[] voids) {
    Bitmap photo = null;
    if (fragment.getActivity() instanceof PreviewActivityHost) {
      photo = ((PreviewActivityHost) fragment.getActivity()).getCoverBitmap();
    }
    if (photo != null) {
      File photoFile = new File(MainApplication.filesDir, "music_background.png");
      FileOutputStream fos = null;

      try {
        fos = new FileOutputStream(photoFile);
        // PNG is lossless, so the quality value 100 has no effect. An IOException is printed, and
        // the stream is closed in every case.
        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        IoUtils.closeQuietly(fos);
      }
    }
    return null;
  }
}
