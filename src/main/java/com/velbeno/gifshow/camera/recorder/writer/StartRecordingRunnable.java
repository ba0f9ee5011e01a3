/*
 * Performs the recording setup that GpuRecordWriter.startRecording queues on the draw thread. It
 * re-runs the writer's init, resets the frame timing state, and builds a RecordSession and an
 * AvcEncoder sized to the output file. It also fills the writer's vertex and texture-coordinate
 * buffers so the rotated camera image covers the output frame. It then prepares and starts the
 * session's encoders, sets isRecording so onDraw begins encoding, and runs the callback.
 */
package com.velbeno.gifshow.camera.recorder.writer;

import com.velbeno.gifshow.camera.compatibility.HardwareEncodeCompatibilityTool;
import com.velbeno.gifshow.camera.recorder.encoder.AvcEncoder;
import com.velbeno.gifshow.camera.recorder.encoder.RecordSession;
import com.velbeno.gifshow.media.util.VPLog;

import java.nio.Buffer;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

final class StartRecordingRunnable
implements Runnable {
    final String outputPath;
    final float speed;
    final int cameraW;
    final int cameraH;
    final int cameraRotation;
    final int deviceRotation;
    final boolean flipHor;
    final boolean flipVer;
    final int addImageRotate;
    final int fileW;
    final int fileH;
    final int bitrate;
    final int fps;
    final GpuRecordWriter writer;
    final Runnable callback;

    StartRecordingRunnable(GpuRecordWriter writer, Runnable callback, int fps, String outputPath, float speed, int cameraW, int cameraH, int cameraRotation, int deviceRotation, boolean flipHor, boolean flipVer, int addImageRotate, int fileW, int fileH, int bitrate) {
        this.writer = writer;
        this.callback = callback;
        this.fps = fps;
        this.outputPath = outputPath;
        this.speed = speed;
        this.cameraW = cameraW;
        this.cameraH = cameraH;
        this.cameraRotation = cameraRotation;
        this.deviceRotation = deviceRotation;
        // Flip and extra rotation are fixed whatever is passed in
        this.flipHor = true;
        this.flipVer = false;
        this.addImageRotate = 0;
        this.fileW = fileW;
        this.fileH = fileH;
        this.bitrate = bitrate;
    }

    @Override
    public final void run() {
        // Once encodeStarted is set, a later run only invokes the callback.
        if (this.writer.encodeStarted) {
            this.callback.run();
            return;
        }
        this.writer.encodeStarted = true;
        // init runs onInit, which reallocates vertexBuffer with the unit quad and allocates
        // texCoordBuffer, so it has to come before those buffers are filled below.
        this.writer.init();
        VPLog.info("KSRecord", "startRecordingFile 0");
        HardwareEncodeCompatibilityTool.markWaitingStop();
        // The value -1 makes the next recorded onDraw take the first-frame branch.
        this.writer.firstFramePts = -1L;
        this.writer.lastFramePts = -1L;
        // For example, fps 30 gives 1,000,000,000 / 30 = 33,333,333 ns; fps 0 throws
        // ArithmeticException.
        this.writer.frameIntervalNs = TimeUnit.SECONDS.toNanos(1L) / (long)this.fps;
        this.writer.frameCount = 0;
        this.writer.encodeTimeMs = 0L;
        this.writer.droppedFrames.set(0);
        VPLog.debug("KSRecord", String.format("Entering startRecordingFile %s = outputPath, %f = speed, %d = _cameraW,\n      %d = _cameraH, %d = cameraRotation, %d = deviceRotation,\n      %b = flipHor, %b = flipVer, %d = addImageRotate, %d = fileW, %d = fileH", this.outputPath, Float.valueOf(this.speed), this.cameraW, this.cameraH, this.cameraRotation, this.deviceRotation, this.flipHor, this.flipVer, this.addImageRotate, this.fileW, this.fileH));
        this.writer.outputPath = this.outputPath;
        this.writer.speed = this.speed;
        long startTime = System.currentTimeMillis();
        try {
            long postTime = System.currentTimeMillis();
            this.writer.recordSession = new RecordSession(this.writer.outputPath);
            long muxerTime = System.currentTimeMillis();
            // The sum is normalized into 0..359 even when negative: 90 + (-180) = -90, which
            // becomes 270.
            Rotation rotation = Rotation.fromInt(((this.cameraRotation + this.deviceRotation) % 360 + 360) % 360);
            // At 90 or 270 degrees width and height swap, e.g. a 1280x720 camera at 90 gives
            // 720x1280.
            int rotatedWidth = rotation != Rotation.ROTATION_180 && rotation != Rotation.NORMAL ? this.cameraH : this.cameraW;
            int rotatedHeight = rotation != Rotation.ROTATION_180 && rotation != Rotation.NORMAL ? this.cameraW : this.cameraH;
            // Scale the quad so the camera image covers the output aspect ratio
            float ratioW = 1.0f;
            float ratioH = 1.0f;
            float ratioRef = (float)rotatedWidth / (float)rotatedHeight;
            float ratioSrc = (float)this.fileW / (float)this.fileH;
            // For 720x1280 against a 720x720 file, ratioRef 0.5625 < ratioSrc 1.0, so ratioH =
            // 0.5625; dividing y by it stretches the quad to about ±1.78, cropping top and bottom.
            // Both ratios stay at most 1, so the quad only ever grows.
            if (ratioRef > ratioSrc) {
                ratioW = ratioSrc / ratioRef;
            } else {
                ratioH = ratioRef / ratioSrc;
            }
            // Texture coordinates use a rotation of 180 minus deviceRotation, normalized the same
            // way (deviceRotation 270 gives 270), plus the horizontal flip fixed in the
            // constructor.
            float[] textureCoords = TextureUtil.getRotatedCoords(TextureUtil.TEXTURE_NO_ROTATION, Rotation.fromInt(((180 - this.deviceRotation) % 360 + 360) % 360), this.flipHor, this.flipVer);
            float[] vertexCoords = new float[]{GpuRecordWriter.VERTEX_COORDS[0] / ratioW, GpuRecordWriter.VERTEX_COORDS[1] / ratioH, GpuRecordWriter.VERTEX_COORDS[2] / ratioW, GpuRecordWriter.VERTEX_COORDS[3] / ratioH, GpuRecordWriter.VERTEX_COORDS[4] / ratioW, GpuRecordWriter.VERTEX_COORDS[5] / ratioH, GpuRecordWriter.VERTEX_COORDS[6] / ratioW, GpuRecordWriter.VERTEX_COORDS[7] / ratioH};
            ((Buffer)this.writer.vertexBuffer).clear();
            ((Buffer)this.writer.vertexBuffer.put(vertexCoords)).position(0);
            ((Buffer)this.writer.texCoordBuffer).clear();
            ((Buffer)this.writer.texCoordBuffer.put(textureCoords)).position(0);
            // The encoder size is the requested file size; onDraw sets its viewport to it.
            int encodeWidth = this.fileW;
            int encodeHeight = this.fileH;
            VPLog.debug("KSRecord", "encodeW=" + encodeWidth + " encodeH=" + encodeHeight);
            this.writer.encodeWidth = encodeWidth;
            this.writer.encodeHeight = encodeHeight;
            this.writer.videoEncoder = new AvcEncoder(this.writer.recordSession, this.writer.frameListener, this.writer.speed, encodeWidth, encodeHeight, this.bitrate);
            long videoEncodeTime = System.currentTimeMillis();
            long audioEncodeTime = System.currentTimeMillis();
            RecordSession session = this.writer.recordSession;
            long prepareStart = System.currentTimeMillis();
            // Prepare and start act on whichever encoders the session holds; a null one is
            // skipped.
            if (session.videoEncoder != null) {
                session.videoEncoder.prepare();
            }
            long videoPrepareEnd = System.currentTimeMillis();
            if (session.audioEncoder != null) {
                session.audioEncoder.prepare();
            }
            long audioPrepareEnd = System.currentTimeMillis();
            VPLog.debug("KSRecord", "------------  Muxer prepare:" + (audioPrepareEnd - prepareStart) + " 2: " + (videoPrepareEnd - prepareStart) + " 3: " + (audioPrepareEnd - videoPrepareEnd));
            long recordStart = System.currentTimeMillis();
            RecordSession startingSession = this.writer.recordSession;
            // The stop time starts equal to the start time; stopRecording overwrites it.
            startingSession.startTimeMs = System.currentTimeMillis();
            startingSession.stopTimeMs = startingSession.startTimeMs;
            if (startingSession.videoEncoder != null) {
                startingSession.videoEncoder.startRecording();
            }
            if (startingSession.audioEncoder != null) {
                startingSession.audioEncoder.startRecording();
            }
            long recordEnd = System.currentTimeMillis();
            VPLog.debug("KSRecord", "------------  StartRecording Time Whole:" + (recordEnd - startTime) + " Post Runnable:" + (postTime - startTime) + " Muxer: " + (muxerTime - postTime) + " VideoEncode: " + (videoEncodeTime - muxerTime) + " AudioEncode: " + (audioEncodeTime - videoEncodeTime) + " Muxer Prepare: " + (recordStart - audioEncodeTime) + " Muxer Start Record " + (recordEnd - recordStart));
            // isRecording is set only after the encoders have started, so onDraw encodes nothing
            // before then; the callback follows.
            this.writer.isRecording = true;
            this.callback.run();
        }
        catch (Exception e) {
            // On failure isRecording is cleared, the callback is not run, and the exception
            // propagates wrapped in a RuntimeException while encodeStarted stays true.
            this.writer.isRecording = false;
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        VPLog.info("KSRecord", "startRecordingFile 1");
    }
}
