package com.velbeno.retrofit.multipart;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Builds the parts of multipart requests: text fields, byte arrays and files, whole or a slice,
 * optionally reporting progress to a listener that may cancel the upload.
 */
public final class MultipartUtils {
    public static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain");
    private static final int CHUNK_SIZE = 8192;

    private MultipartUtils() {
    }

    public static Map<String, RequestBody> createPartMap(Map<String, String> params) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(TEXT_MEDIA_TYPE, entry.getValue() == null ? "" : entry.getValue()));
        }
        return parts;
    }

    public static MultipartBody.Part createPart(String name, byte[] data, String fileName) {
        return MultipartBody.Part.createFormData(name, fileName, RequestBody.create(DEFAULT_MEDIA_TYPE, data));
    }

    public static MultipartBody.Part createFilePart(String name, File file) {
        return createFilePartWithProgress(name, file, null);
    }

    public static MultipartBody.Part createFilePartWithProgress(String name, File file, MultipartProgressListener listener) {
        return createFilePart(name, file, 0, file.length(), listener, DEFAULT_MEDIA_TYPE);
    }

    /** A part holding size bytes of file from offset on. */
    public static MultipartBody.Part createFilePart(String name, File file, long offset, long size,
                                                    MultipartProgressListener listener, MediaType mediaType) {
        return MultipartBody.Part.createFormData(name, file.getName(), new FileSliceBody(file, offset, size, listener, mediaType));
    }

    static final class FileSliceBody extends RequestBody {
        private final File file;
        private final long offset;
        private final long size;
        private final MultipartProgressListener listener;
        private final MediaType mediaType;

        FileSliceBody(File file, long offset, long size, MultipartProgressListener listener, MediaType mediaType) {
            this.file = file;
            this.offset = offset;
            this.size = size;
            this.listener = listener;
            this.mediaType = mediaType;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return size;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(offset);
                byte[] buffer = new byte[CHUNK_SIZE];
                long written = 0;
                while (written < size) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, size - written));
                    if (read < 0) {
                        break;
                    }
                    sink.write(buffer, 0, read);
                    written += read;
                    if (listener != null && listener.onProgress((int) written, (int) size)) {
                        throw new IOException("upload cancelled");
                    }
                }
            } finally {
                in.close();
            }
        }
    }
}
