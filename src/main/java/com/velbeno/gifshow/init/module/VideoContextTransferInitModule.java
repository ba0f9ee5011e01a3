/*
 * At application creation, this copies each entry of the video_context_map preferences into its
 * own .dat file under videoContextDir on a worker, then clears those preferences.
 */
package com.velbeno.gifshow.init.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class VideoContextTransferInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);

        // Moves stored video contexts from preferences into separate files
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences("video_context_map", Context.MODE_MULTI_PROCESS);
                Map<String, ?> keyMap = sp.getAll();
                // When there is nothing to move, the method returns early and the preferences are
                // not cleared.
                if (keyMap == null || keyMap.isEmpty())
                    return;
                Set<? extends Map.Entry<String, ?>> entries = keyMap.entrySet();
                for (Map.Entry<String, ?> entry : entries) {
                    String fileName = entry.getKey();
                    // This removes the first digit run that sits between two hyphens. For example,
                    // key a-12-b becomes file a-b.dat, so keys that differ only in that run share
                    // one file and only the first one written is kept.
                    fileName = fileName.replaceAll("-\\d+-", "-");
                    File dataFile = new File(MainApplication.videoContextDir,  fileName + ".dat");
                    // An existing file is never overwritten, and a failed write is only printed.
                    if (!dataFile.exists()) {
                        try {
                            FileUtils.writeString(dataFile, String.valueOf(entry.getValue()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The clear runs after the loop in every case, including for entries whose write
                // failed.
                sp.edit().clear().commit();
            }
        });
    }
}
