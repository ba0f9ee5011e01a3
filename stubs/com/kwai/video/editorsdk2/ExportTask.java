// Stand-in for the editor SDK's exporter (com.kwai.video.editorsdk2), whose native renderer cannot
// be had. It exports the project's first track as it is, with no effects drawn: the whole file is
// copied, or the clipped range of its tracks is remuxed with MediaExtractor and MediaMuxer. The
// listener is called as its callers read it: onError with the rendered frames' times when the
// file is done, onComplete when the export failed, onStart when it was cancelled.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ExportTask {
    private final EditorProtoTypes.ProjectData project;
    private final String outputPath;
    private final EditorProtoTypes.ClipRecord record;
    private volatile ExportListener listener;
    private volatile boolean cancelled;
    private Thread thread;

    public ExportTask(Context context, EditorProtoTypes.ProjectData project, String outputPath,
                      EditorProtoTypes.ClipRecord record) throws IOException {
        if (project == null || project.tracks == null || project.tracks.length == 0
                || project.tracks[0] == null || !new File(project.tracks[0].path).isFile()) {
            throw new IOException("The project has no track to export");
        }
        this.project = project;
        this.outputPath = outputPath;
        this.record = record;
    }

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /** Starts the export on its own thread; the listener is called from that thread. */
    public synchronized void run() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, "ExportTask");
        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public synchronized void release() {
        cancelled = true;
        listener = null;
    }

    final void export() {
        boolean done;
        try {
            EditorProtoTypes.VideoSegment track = project.tracks[0];
            File output = new File(outputPath);
            if (track.weight == null || track.weight.y <= 0) {
                done = copy(new File(track.path), output);
            } else {
                done = remux(track.path, output, track.weight.x, track.weight.y);
            }
        } catch (IOException | RuntimeException e) {
            done = false;
        }
        ExportListener listener = this.listener;
        if (listener == null) {
            return;
        }
        if (cancelled) {
            new File(outputPath).delete();
            listener.onStart();
        } else if (done) {
            listener.onProgress(1.0);
            listener.onError(this, new EditorProtoTypes.TimeStamp[0]);
        } else {
            new File(outputPath).delete();
            listener.onComplete(this);
        }
    }

    private boolean copy(File input, File output) throws IOException {
        long total = Math.max(1, input.length());
        long copied = 0;
        InputStream in = new FileInputStream(input);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while (!cancelled && (read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    copied += read;
                    ExportListener listener = this.listener;
                    if (listener != null) {
                        listener.onProgress(copied / (double) total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return !cancelled;
    }

    /** Copies the samples of every audio and video track from start for duration seconds. */
    private boolean remux(String inputPath, File output, double start, double duration) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] outputTracks = new int[count];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outputTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outputTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            long startUs = (long) (start * 1000000);
            long endUs = (long) ((start + duration) * 1000000);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time > endUs) {
                    break;
                }
                int outputTrack = outputTracks[extractor.getSampleTrackIndex()];
                if (outputTrack >= 0) {
                    info.set(0, size, Math.max(0, time - startUs),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(outputTrack, buffer, info);
                }
                ExportListener listener = this.listener;
                if (listener != null && duration > 0) {
                    listener.onProgress(Math.min(1.0, Math.max(0, time - startUs) / (duration * 1000000)));
                }
                extractor.advance();
            }
            muxer.stop();
            return !cancelled;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
