package com.velbeno.gifshow.media.buffer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velbeno.gifshow.media.MediaHostRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames kept as JPEG records in one file: a header "KBUF" with width and height, then per
 * picture its byte length, how many frames in a row show it, and its JPEG bytes. As elsewhere in the media module, getHeight() is the frame
 * width and getRotation() the frame height, while getWidth() is the pixel format.
 */
public class JpegBuffer implements VideoBuffer {
    private static final int MAGIC = 0x4b425546;
    private static final int HEADER_SIZE = 12;
    private static final int RECORD_HEADER_SIZE = 8;
    /** Codec id of the ARGB pixels that frames are read into. */
    private static final int ARGB_CODEC_ID = 28;

    private final File file;
    private RandomAccessFile data;
    private final int width;
    private final int height;
    /** Offset of the record of each frame; repeated frames share a record. */
    private final List<Long> offsets = new ArrayList<>();
    private long end = HEADER_SIZE;
    private ProgressCallback callback;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public JpegBuffer(int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        file = new File(MediaHostRegistry.host.getCacheDir(), System.currentTimeMillis() + "-" + hashCode() + ".buffer");
        data = new RandomAccessFile(file, "rw");
        data.setLength(0);
        data.writeInt(MAGIC);
        data.writeInt(width);
        data.writeInt(height);
    }

    /**
     * Opens a buffer file written earlier; throws when fileName holds no buffer.
     */
    public JpegBuffer(String fileName) throws IOException {
        if (fileName == null || !new File(fileName).isFile()) {
            throw new IOException("no buffer at " + fileName);
        }
        file = new File(fileName);
        data = new RandomAccessFile(file, "rw");
        if (data.length() < HEADER_SIZE || data.readInt() != MAGIC) {
            data.close();
            throw new IOException("not a frame buffer: " + fileName);
        }
        width = data.readInt();
        height = data.readInt();
        long length = data.length();
        while (end + RECORD_HEADER_SIZE <= length) {
            data.seek(end);
            int size = data.readInt();
            int count = data.readInt();
            if (size < 0 || count < 0 || end + RECORD_HEADER_SIZE + size > length) {
                break;
            }
            for (int i = 0; i < count; i++) {
                offsets.add(end);
            }
            end += RECORD_HEADER_SIZE + size;
        }
    }

    @Override
    public int getWidth() {
        return ARGB_CODEC_ID;
    }

    @Override
    public int getHeight() {
        return width;
    }

    @Override
    public int getRotation() {
        return height;
    }

    /** Frames live in a Java file, so there is no native handle. */
    @Override
    public int getNativeHandle() {
        return 0;
    }

    @Override
    public synchronized VideoBuffer setCallback(ProgressCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public synchronized int getFrameCount() {
        return offsets.size();
    }

    /**
     * Keeps the first count frames and drops the rest from the file; false when fewer frames
     * exist.
     */
    @Override
    public synchronized boolean seekFrame(int count) {
        if (count < 0 || count > offsets.size() || data == null) {
            return false;
        }
        while (offsets.size() > count) {
            offsets.remove(offsets.size() - 1);
        }
        try {
            end = HEADER_SIZE;
            if (!offsets.isEmpty()) {
                long last = offsets.get(offsets.size() - 1);
                int shown = 0;
                for (int i = offsets.size() - 1; i >= 0 && offsets.get(i) == last; i--) {
                    shown++;
                }
                data.seek(last);
                int size = data.readInt();
                data.writeInt(shown);
                end = last + RECORD_HEADER_SIZE + size;
            }
            data.setLength(end);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized boolean readFrame(int index, Bitmap frame) {
        if (frame == null || data == null || index < 0 || index >= offsets.size()) {
            return false;
        }
        try {
            data.seek(offsets.get(index));
            byte[] jpeg = new byte[data.readInt()];
            data.readInt();
            data.readFully(jpeg);
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (decoded == null) {
                return false;
            }
            new Canvas(frame).drawBitmap(decoded, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), paint);
            decoded.recycle();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized boolean writeFrame(Bitmap frame) {
        return appendFrame(frame, 1);
    }

    /**
     * Appends one frame, stored once and counted count times.
     */
    protected final synchronized boolean appendFrame(Bitmap frame, int count) {
        if (data == null) {
            return false;
        }
        Bitmap scaled = frame;
        if (frame.getWidth() != width || frame.getHeight() != height) {
            scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(scaled).drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try {
            data.seek(end);
            data.writeInt(jpeg.size());
            data.writeInt(count);
            data.write(jpeg.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        for (int i = 0; i < count; i++) {
            offsets.add(end);
        }
        end += RECORD_HEADER_SIZE + jpeg.size();
        return true;
    }

    /**
     * Takes a camera frame: data holds length bytes of a srcWidth x srcHeight picture in the given
     * codec format (26 NV21, 0 YV12, 28 RGBA). It is turned by rotation degrees, mirrored when
     * asked, cropped to the buffer's aspect ratio around its centre and stored count times.
     */
    @Override
    public boolean writeVideo(byte[] frame, int length, int format, int srcWidth, int srcHeight,
                              int rotation, boolean mirror, int count) {
        if (count <= 0) {
            return false;
        }
        boolean turned = rotation % 180 != 0;
        int turnedWidth = turned ? srcHeight : srcWidth;
        int turnedHeight = turned ? srcWidth : srcHeight;
        // The largest centred part of the turned picture with the buffer's aspect ratio.
        int cropWidth = Math.min(turnedWidth, turnedHeight * width / height);
        int cropHeight = Math.min(turnedHeight, turnedWidth * height / width);
        int left = (turnedWidth - cropWidth) / 2;
        int top = (turnedHeight - cropHeight) / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int tx = left + x * cropWidth / width;
                int ty = top + y * cropHeight / height;
                if (mirror) {
                    tx = turnedWidth - 1 - tx;
                }
                int sx, sy;
                switch ((rotation % 360 + 360) % 360) {
                    case 90:
                        sx = ty;
                        sy = srcHeight - 1 - tx;
                        break;
                    case 180:
                        sx = srcWidth - 1 - tx;
                        sy = srcHeight - 1 - ty;
                        break;
                    case 270:
                        sx = srcWidth - 1 - ty;
                        sy = tx;
                        break;
                    default:
                        sx = tx;
                        sy = ty;
                        break;
                }
                pixels[y * width + x] = toArgb(frame, format, srcWidth, srcHeight, sx, sy);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        boolean written = appendFrame(bitmap, count);
        bitmap.recycle();
        return written;
    }

    /**
     * The colour of pixel (x, y) of a width x height frame in codec format 26 (NV21), 0 (YV12) or 28
     * (RGBA).
     */
    public static int toArgb(byte[] frame, int format, int width, int height, int x, int y) {
        if (format == ARGB_CODEC_ID) {
            int i = (y * width + x) * 4;
            return (frame[i + 3] & 0xff) << 24 | (frame[i] & 0xff) << 16 | (frame[i + 1] & 0xff) << 8 | (frame[i + 2] & 0xff);
        }
        int luma = frame[y * width + x] & 0xff;
        int u, v;
        int chroma = width * height;
        if (format == 0) {
            // YV12: the V plane, then the U plane, each a quarter of the luma size.
            int i = (y / 2) * (width / 2) + x / 2;
            v = frame[chroma + i] & 0xff;
            u = frame[chroma + chroma / 4 + i] & 0xff;
        } else {
            // NV21: interleaved V and U at half resolution.
            int i = chroma + (y / 2) * width + (x & ~1);
            v = frame[i] & 0xff;
            u = frame[i + 1] & 0xff;
        }
        int c = luma - 16, d = u - 128, e = v - 128;
        int r = clamp((298 * c + 409 * e + 128) >> 8);
        int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((298 * c + 516 * d + 128) >> 8);
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    @Override
    public File getFile() {
        return file;
    }

    /** Closes the file and keeps it; the frames stay readable through the file name. */
    @Override
    public synchronized void close() {
        if (data != null) {
            try {
                data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            data = null;
        }
    }

    /** Closes and deletes the file. */
    @Override
    public synchronized void release() {
        close();
        file.delete();
        offsets.clear();
    }
}
