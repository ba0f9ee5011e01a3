package com.velbeno.gifshow.util;

import android.content.Context;

import com.velbeno.utility.AsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * Readies the app's folder on external storage in the background: it keeps a ".nomedia" file,
 * so the gallery does not list the app's working files.
 */
public final class AppDirectories$1 extends AsyncTask<Void, Void, Void> {
    final Context context;
    final File rootDir;

    public AppDirectories$1(Context context, File rootDir) {
        this.context = context;
        this.rootDir = rootDir;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        File noMedia = new File(rootDir, ".nomedia");
        try {
            if (AppDirectories.isDirUsable(rootDir) && !noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
