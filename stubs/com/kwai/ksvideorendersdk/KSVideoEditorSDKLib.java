// Stand-in for the native video render SDK (com.kwai.ksvideorendersdk), which cannot be had. It
// renders nothing: a watermark job writes the source video to the output as it is, with no logo.
package com.kwai.ksvideorendersdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KSVideoEditorSDKLib {
    public static void KSVideoEditorSDKLib_Init(String licence) {
    }

    public void addWatermark(KSTaskAddWatermark task) throws IOException {
        File output = new File(task.mDstVideo);
        InputStream in = new FileInputStream(task.mSrcVideo);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[64 * 1024];
                long total = new File(task.mSrcVideo).length();
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    task.mPercent = total > 0 ? (int) (done * 100 / total) : 100;
                }
                task.mPercent = 100;
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
