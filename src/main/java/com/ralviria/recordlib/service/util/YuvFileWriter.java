/*
 * Dumps raw frame bytes into a new file, named with a millisecond timestamp, in a folder on
 * external storage. The file is opened in the constructor, and if that fails the stream stays
 * null, so every later write and close does nothing. Frames are appended one after another without
 * separators, and close releases the stream.
 */
package com.ralviria.recordlib.service.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YuvFileWriter {

    private FileOutputStream fos;

    public YuvFileWriter() {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "video_capture_yuv";
        String fileName = "video_capture" + System.currentTimeMillis() + ".yuv";

        File f = new File(filePath);
        // The result is ignored. If the folder can't be made, opening the file fails and the
        // writer stays inactive.
        f.mkdirs();
        f = new File(filePath, fileName);

        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            fos = null;
            e.printStackTrace();
        }

    }

    /**
     * Returns the writer so calls can be chained. A failed write is printed and later writes are
     * still attempted.
     */
    public YuvFileWriter writeFrame(byte[] data) {

        if (fos != null) {
            try {
                fos.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
    /**
     * The stream is set to null only after a successful close, so a second close does nothing.
     */
    public void close(){
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
