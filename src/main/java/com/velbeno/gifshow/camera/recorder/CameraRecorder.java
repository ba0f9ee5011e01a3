/*
 * Records a camera take into a cache file. start prepares options, the frame budget and audio
 * capture; startRecording builds one of three encoders on first use and opens a segment; pause
 * closes that segment; finishRecording or cancel ends the take. Video reaches onFrame from the
 * camera preview callback or the magic emoji frame callback and goes to the encoder as MediaSample
 * objects, with repeat counts from a FrameRateController. An AudioThread reads the AudioRecord,
 * may process it or pass it through VoiceChange, and writes it to the same encoder once video has
 * started. Segment lists, the timestamp deque and VideoContext stats are shared by these paths and
 * end up in the RecordResult.
 */
package com.velbeno.gifshow.camera.recorder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Build;
import android.text.TextUtils;

import com.example.temp.voicechange.VoiceChange;
import com.google.gson.Gson;
import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.camera.compatibility.EncodeSchemeHelper;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeCompatibilityTool;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeConfig;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.device.MagicEmojiJson;
import com.velbeno.gifshow.camera.device.SensorRecorder;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.magicemoji.AudioSource;
import com.velbeno.gifshow.magicemoji.FaceDetectListener;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.LandmarkCache;
import com.velbeno.gifshow.media.builder.MediaBuilder;
import com.velbeno.gifshow.media.builder.VideoMaker;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.model.MediaSample;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.media.util.VPLog;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.morphing.PreviewController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera.PreviewCallback brings raw preview frames, FaceDetectListener brings frames with faces
 * and timestamps, and FilterRegistry hands over the filters that decide hardwareEncode. Methods
 * that change the take are synchronized; onFrame, setSpeed and the audio thread are not, so
 * recording, released and insertedBytes are volatile.
 */
public final class CameraRecorder implements Camera.PreviewCallback, FilterRegistry, FaceDetectListener {
    /**
     * getMagicFilterCallback, addFilter and startRecording read this without a null check, so it
     * must be assigned before they run.
     */
    public MagicEmojiSource magicEmoji;
    /**
     * Only finishRecording sets this; start, startRecording and cancel clear it. getStatus reports
     * EFinished while it is true.
     */
    private boolean finished;
    /**
     * A private copy made by start. startRecording writes rotation into it, and onFrame reads
     * displayRotation, rotation, mirrored and orientation for each sample.
     */
    public Options options;
    /**
     * The audio thread reads this once per chunk; null skips processing.
     */
    public AudioProcessor audioProcessor;
    /**
     * When false, startAudio only makes sure the audio thread exists and opens no AudioRecord.
     */
    private boolean audioEnabled;
    /**
     * When true, every startRecording opens a new Segment; when false, only the first one does.
     */
    private boolean appendMode;
    /**
     * Progress is the encoder frame count divided by this value, so start must set it before any
     * frame or segment removal is reported.
     */
    private int maxFrames;
    /**
     * Only written into the stats, as a string, by finishRecording.
     */
    public float playbackSpeed = 1.f;
    /**
     * True from the runnable posted in startRecording until pause; onFrame and the audio thread
     * drop data while it is false.
     */
    private volatile boolean recording;
    /**
     * Milliseconds per output frame, taken from the encode config at construction. It divides
     * maxDuration and 1000 for fps, so it must not be zero.
     */
    private final int frameDelay;
    /**
     * Built on the first startRecording of a take and kept across pauses. finishRecording and
     * cancel set it to null, and getFrameCount then falls back to lastFrameCount.
     */
    private RecorderControl encoder;
    /**
     * Receives fractions of maxFrames; may be null.
     */
    private ProgressListener progressListener;
    /**
     * Frame ranges recorded at one speed. The first entry is added when recording begins; setSpeed
     * closes it and opens the later ones.
     */
    private List<SpeedSegment> speedSegments;
    private List<Segment> segments;
    /**
     * Set by release and cleared by start; onFrame ignores frames while it is true.
     */
    private volatile boolean released;
    /**
     * A cache file named after the current time with a .audio suffix. It is deleted before the
     * encoder writes it, and buildResult reports its path.
     */
    private File outputFile;
    /**
     * Owned by startAudio and stopAudio; the audio thread reads it without taking the lock.
     */
    private AudioRecord audioRecord;
    private AudioThread audioThread;
    private CameraController camera;
    /**
     * Gives the repeat count for each frame and counts inserted frames for reportStats. clearState
     * runs for fresh takes, cancel and finish.
     */
    private FrameRateController frameController;
    /**
     * onFrame reads these lazily. pause clears them so the next take reads the preview format
     * again.
     */
    private Camera.Parameters cameraParams;
    /**
     * Timestamp of the first written frame of the take; entries in timestamps are offsets from it.
     */
    private long firstTimestamp = 0;
    private EncodeConfig encodeConfig;
    /**
     * Frame count saved by finishRecording, so getFrameCount still answers after encoder is set to
     * null.
     */
    private int lastFrameCount;
    /**
     * Result of the last finishRecording. buildResult returns it when no encoder exists, and
     * startRecording clears it.
     */
    private RecordResult cachedResult;
    /**
     * Decided by addFilter. It picks HardwareRecorder, the mediamuxer type and the recorder filter
     * added to a filter group.
     */
    public boolean hardwareEncode;
    /**
     * Set true in the constructor and not changed in this class; addFilter requires it for
     * hardware encoding.
     */
    private boolean hardwareAllowed;
    Context context;

    /**
     * Sum of the repeat counts of frames written in this take. While it is zero, onFrame
     * re-anchors firstTimestamp and the audio thread holds back audio.
     */
    private volatile int insertedBytes = 0;
    /**
     * 默认速度为1
     */
    public float speedRate = 1;

    /**
     * 每次onFrame的时间戳
     */
    final BlockingDeque<Long> timestamps = new LinkedBlockingDeque<>();
    /**
     * Stats and metadata for the take, filled in startRecording, onFrame and reportStats and
     * parsed into RecordResult.stats by buildResult.
     */
    final VideoContext videoContext;

    /**
     * Reads the encode config once, so frameDelay stays fixed for the recorder's life. start must
     * run before startRecording to set options and maxFrames.
     */
    public CameraRecorder(Context context, CameraController camera, CameraRecorder.ProgressListener listener) {
        this.frameController = new FrameRateController();
        this.context = context;
        this.camera = camera;

        this.encodeConfig = CameraSettings.CameraCacheDirs.getEncodeConfig();
        VPLog.info(TAG, "use hardware encode = " + encodeConfig.isUseHardwareEncode());

        this.frameDelay = this.encodeConfig.getDelay();
        this.speedSegments = new ArrayList<>();
        this.segments = new ArrayList<>();
        this.progressListener = listener;
        this.videoContext = new VideoContext();
        this.hardwareAllowed = true;
    }

    /**
     * Prepares a take without creating an encoder. maxFrames rounds up: maxDuration 10000 with
     * frameDelay 33 gives ceil(303.03) = 304. Timestamps are cleared only when no frames exist, so
     * a resumed take keeps its timing log.
     */
    public final synchronized void start(Options properties, int maxDuration, boolean audioEnabled, boolean appendMode) {
        this.audioEnabled = audioEnabled;
        this.appendMode = appendMode;
        this.finished = false;
        this.released = false;
        this.options = new Options(properties);
        this.maxFrames = (int) Math.ceil(maxDuration * 1.0 / frameDelay);
        if (getFrameCount() <= 0) {
            timestamps.clear();
        }
        // onFrame copies this camera orientation into each MediaSample.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(options.cameraId, info);
        options.orientation = info.orientation;

        // The AudioRecord starts running here, before recording begins; its data is only written
        // once video frames exist.
        startAudio();
        lastFrameCount = 0;
    }

    /**
     * Precondition: start has run and the camera is open. Frames are dropped until the posted
     * runnable sets recording.
     */
    public final synchronized void startRecording(int rotation) throws IOException {
        if (this.audioRecord == null) {
            startAudio();
        }
        // A fresh take (no encoder, or no frames yet) clears all frame-rate state; a resumed one
        // keeps it and only gets reset.
        if (encoder == null || encoder.getFrameCount() == 0) {
            frameController.clearState();
        }
        frameController.reset();
        finished = false;
        // pause stops the encoder, detaches the preview callback and closes any open segment, so
        // the steps below begin from a stopped state. The camera check runs only after it.
        pause();
        if (!camera.isOpened()) {
            throw new IllegalStateException("Start recording after camera opened");
        }
        // When getMagicFilterCallback gives null, frames come from the camera preview callback
        // instead.
        if (getMagicFilterCallback() == null) {
            camera.previewCallback = this;
        }
        // Zeroing insertedBytes makes onFrame take the next frame's timestamp as firstTimestamp.
        // It also keeps the audio thread from writing until a frame is accepted.
        if (encoder == null || encoder.getFrameCount() == 0) {
            firstTimestamp = 0;
            insertedBytes = 0;
        }
        options.rotation = rotation;
        if (!CameraSettings.CameraCacheDirs.isPreviewCallbackDisabled()) {
            magicEmoji.setFrameCallback(this);
        }
        lastFrameCount = 0;
        cachedResult = null;
        // The encoder and output file are built once per take; calls after pause reuse them.
        if (this.encoder == null) {
            File cacheDir = CameraSettings.CameraCacheDirs.getCacheDir();
            File output = new File(cacheDir, System.currentTimeMillis() + ".audio");
            output.delete();
            int encodeWidth = encodeConfig.getWidth();
            int encodeHeight = encodeConfig.getHeight();
            // The encode size is clamped to the preview size only when both sides exceed it. At
            // displayRotation 90 the preview sides are compared swapped, so an encode size of
            // 720x1280 against a 640x480 preview becomes 480x640.
            if (options.displayRotation % 180 == 90) {
                if (encodeWidth > options.height && encodeHeight > options.width) {
                    encodeWidth = options.height;
                    encodeHeight = options.width;
                }
            } else {
                if (encodeWidth > options.width && encodeHeight > options.height) {
                    encodeWidth = options.width;
                    encodeHeight = options.height;
                }
            }
            // Rotations of 90 and 270 swap the sides ((90/90)&1 = 1, (270/90)&1 = 1); 0 and 180
            // keep them.
            int destWidth = ((options.rotation / 90) & 1) == 1 ? encodeHeight : encodeWidth;
            int destHeight = ((options.rotation / 90) & 1) == 1 ? encodeWidth : encodeHeight;
            // Kept only when BufferRecorder is chosen and the camera parameters are null.
            int previewFormat = 26;

            videoContext.onRecordStart();
            final Camera.Parameters parameters = camera.getParameters();

            // Hardware encoding comes first. Otherwise BufferRecorder takes raw preview bytes when
            // there is no magic face and isReady is false, and MagicRecorder handles every other
            // case.
            if (hardwareEncode) {
                encoder = new HardwareRecorder(output, destWidth, destHeight, frameDelay,
                        context, options, magicEmoji);
            } else if (magicEmoji.getMagicFace() == null && !magicEmoji.isReady()) {
                if (parameters != null) {
                    previewFormat = MediaUtility.toCodecId(parameters.getPreviewFormat());
                }
                encoder = new BufferRecorder(output, previewFormat, destWidth, destHeight, frameDelay, maxFrames,
                        context, options, true, magicEmoji);
            } else {
                encoder = new MagicRecorder(output, destWidth, destHeight, frameDelay, maxFrames,
                        context, options, magicEmoji);
            }
            videoContext.setMuxerType(getMuxerType());
            videoContext.setEncoderType(encoder.getTypeName());
            outputFile = output;

            /* 开始录制前，开启感应器监听 */
            Context appContext = CameraSettings.CameraCacheDirs.getContext();
            // Sensor listeners are registered once per VideoContext, and sensors the device lacks
            // are skipped. The samples lock is held so onFrame cannot append during the clear. Any
            // failure is printed, and recording goes on without sensor data.
            if (videoContext.sensorRecorder.sensorManager == null) {
                SensorRecorder sensorRecorder = videoContext.sensorRecorder;
                try {
                    synchronized (sensorRecorder.samples) {
                        sensorRecorder.samples.clear();
                        sensorRecorder.sensorManager =
                                (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
                        Sensor orientationSensor =
                                sensorRecorder.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                        if (orientationSensor != null) {
                            sensorRecorder.sensorManager.registerListener(sensorRecorder, orientationSensor,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        Sensor accelerometer =
                                sensorRecorder.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        if (accelerometer != null) {
                            sensorRecorder.sensorManager.registerListener(sensorRecorder, accelerometer,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        Sensor gravity = sensorRecorder.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        if (gravity != null) {
                            sensorRecorder.sensorManager.registerListener(sensorRecorder, gravity,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        Sensor gyroscope = sensorRecorder.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                        if (gyroscope != null) {
                            sensorRecorder.sensorManager.registerListener(sensorRecorder, gyroscope,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Magic emoji settings are stored as a one-element JSON array. With none, the filter
            // info is cleared; a parse error leaves it unchanged.
            final String jsonString = MagicEmojiJson.toJsonString(magicEmoji);
            if (jsonString != null) {
                try {
                    JSONArray filterArray = new JSONArray();
                    filterArray.put(new JSONObject(jsonString));
                    videoContext.setFilterInfo(filterArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                videoContext.setFilterInfo(null);
            }
        }

        try {
            // The hardware marker is set before the encoder starts and cleared in pause after
            // encoder.stop succeeds. Exceptions are reported for hardware encoders and then
            // rethrown.
            if (encoder instanceof HardwareRecorder) {
                HardwareEncodeCompatibilityTool.markWaitingStop();
            }

            // Recording flags and segment bookkeeping are set inside this runnable, so frames and
            // audio that arrive before it runs are dropped.
            this.encoder.postWithDelay(this.speedRate, new Runnable() {
                @Override
                public void run() {
                    // The separate count becomes one more than the Separate value in the context
                    // JSON, which counts as 0 when absent.
                    videoContext.setSeparateCount(videoContext.mJson.optInt("Separate", 0) + 1);
                    // An interrupt only cuts short the audio thread's 50 ms sleep; the thread
                    // keeps looping until stopped is set.
                    if (audioThread != null) {
                        audioThread.interrupt();
                    }
                    recording = true;
                    // Only the first speed segment is opened here; setSpeed opens the rest. Both
                    // lists store the encoder's frame count and audio frame count at the start.
                    if (speedSegments.isEmpty()) {
                        SpeedSegment s = new SpeedSegment();
                        s.startFrame = encoder.getFrameCount();
                        s.timestamp = encoder.getAudioFrameCount();
                        s.speed = speedRate;
                        speedSegments.add(s);
                    }
                    Segment s = new Segment();
                    s.startFrame = encoder.getFrameCount();
                    s.timestamp = encoder.getAudioFrameCount();
                    // Outside append mode the take has one segment from its first start, and each
                    // pause moves that segment's end forward.
                    if (appendMode || segments.size() <= 0) {
                        segments.add(s);
                        // The context is saved on its own thread.
                        new Thread() {
                            @Override
                            public void run() {
                                VideoContext.save(context, true, videoContext);
                            }
                        }.start();
                    }
                }
            });
        } catch (Throwable e) {
            if (encoder instanceof HardwareRecorder) {
                HardwareEncodeCompatibilityTool.reportRecordException(e);
            }
            throw e;
        }
        // pause may have paused the filter group; it is resumed once the encoder is set up.
        if (magicEmoji != null && magicEmoji.getFilter() != null) {
            magicEmoji.getFilter().resume();
        }
    }

    /**
     * 停止录制时，结束当前片段
     */
    @SuppressWarnings("deprecation")
    public final synchronized void pause() {
        // Also runs before any encoder exists, since startRecording, cancel and finishRecording
        // all call it. Detaching the preview callback first stops new frames from the camera path.
        camera.previewCallback = null;
        // The filter group is paused only if a take was recording.
        if (magicEmoji != null && recording && magicEmoji.getFilter() != null) {
            PreviewController filter = magicEmoji.getFilter();
            if (filter.filterGroup != null) {
                filter.filterGroup.pause();
            }
        }
        if (encoder != null) {
            try {
                encoder.stop();
                if (encoder instanceof HardwareRecorder) {
                    HardwareEncodeCompatibilityTool.clearWaitingStop();
                }
            } catch (Throwable e) {
                if (encoder instanceof HardwareRecorder) {
                    HardwareEncodeCompatibilityTool.reportRecordException(e);
                }
                throw e;
            }
        }
        if (!CameraSettings.CameraCacheDirs.isPreviewCallbackDisabled()) {
            magicEmoji.setFrameCallback(null);
        }
        // Clearing cameraParams makes onFrame read the preview format again. The last segment ends
        // at the current frame count, so repeated pauses just move that end.
        recording = false;
        cameraParams = null;
        if (!segments.isEmpty()) {
            if (encoder != null) {
                segments.get(segments.size() - 1).endFrame = encoder.getFrameCount();
            }
        }
    }

    /**
     * Truncates the encoder back to where the newest segment began, then drops that segment, the
     * newest speed segment and the newest timestamp entry. It reports the shorter progress, e.g.
     * startFrame 150 of 300 frames gives 0.5. If resize throws IOException, nothing is removed.
     */
    public final synchronized void removeLastSegment() {
        if (encoder != null && !segments.isEmpty()) {
            Segment last = segments.get(segments.size() - 1);
            try {
                encoder.resize(last.startFrame, last.timestamp);
                videoContext.onSegmentRemoved();
                if (!speedSegments.isEmpty()) {
                    speedSegments.remove(speedSegments.size() - 1);
                }
                if (!segments.isEmpty()) {
                    segments.remove(segments.size() - 1);
                }
                timestamps.pollLast();
                if (progressListener != null) {
                    progressListener.onProgress(1.f * last.startFrame / maxFrames);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消录制
     */
    public final synchronized void cancel() {
        // Discards the take and clears every list, so the next startRecording builds a new
        // encoder; progress drops to 0.
        frameController.clearState();
        finished = false;
        pause();
        videoContext.onRecordStop();
        if (encoder != null) {
            encoder.cancel();
        }

        this.encoder = null;
        this.speedSegments.clear();
        this.segments.clear();
        this.timestamps.clear();
        if (progressListener != null) {
            progressListener.onProgress(0);
        }
        lastFrameCount = 0;
    }

    /**
     * Ends the take and returns its result, or the cached result when no encoder exists. A 20000
     * ms timer reports a timeout for hardware encoding if finishing takes longer, and the finally
     * block cancels it either way. Any error is logged, reported and rethrown.
     */
    public final synchronized RecordResult finishRecording() throws Exception {
        TimerTask task = new TimerTask() {
            @Override public void run() {
                if (hardwareEncode) {
                    HardwareEncodeCompatibilityTool.reportRecordTimeout();
                }
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 20000);
        try {
            // Set before pause so getStatus already reports EFinished.
            finished = true;
            pause();
            frameController.clearState();
            if (encoder != null) {
                // Saved before encoder is set to null so getFrameCount keeps the count.
                lastFrameCount = encoder.getFrameCount();
                Camera.CameraInfo info = new Camera.CameraInfo();
                if (options != null) {
                    Camera.getCameraInfo(options.cameraId, info);
                }
                boolean frontCamera = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                videoContext.onRecordStop();
                videoContext.onRecordFinish();
                videoContext.setFrontCamera(frontCamera);
                videoContext.setTorchOn(camera.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH));
                if (videoContext != null) {
                    videoContext.setSpeed("" + playbackSpeed);
                }

                if (encoder instanceof HardwareRecorder) {
                    HardwareEncodeCompatibilityTool.markWaitingStop();
                }
                // After finish, reportStats must run before buildResult, because buildResult
                // serializes videoContext and reportStats writes fps, insert rate and segments
                // into it.
                encoder.finish();
                if (encoder instanceof HardwareRecorder) {
                    HardwareEncodeCompatibilityTool.clearWaitingStop();
                }

                reportStats();

                // Must run while encoder is still set, or buildResult would only return
                // cachedResult.
                cachedResult = buildResult();
                cachedResult.speedSegments = new ArrayList<>(speedSegments);
                cachedResult.segments = new ArrayList<>(segments);
                AudioSource.AudioInfo emojiTrack =
                        magicEmoji.getFilter() != null ? magicEmoji.getFilter().findEmojiTrack() : null;
                // With an emoji audio track, VideoMaker.loopToLength builds a file from the output
                // and that track, and the result points at the new file.
                if (emojiTrack != null && !TextUtils.isEmpty(emojiTrack.srcPath)) {
                    File loop = VideoMaker.loopToLength(outputFile, new File(emojiTrack.srcPath),
                            cachedResult.frameRate);
                    cachedResult.videoPath = loop.getAbsolutePath();
                }
                encoder = null;

                // The returned result holds copies of these lists, so clearing them leaves its
                // lists intact.
                Thread cleaner = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        speedSegments.clear();
                        segments.clear();
                        timestamps.clear();
                    }
                });
                cleaner.start();
                // stopAudio also marks the audio thread stopped, so the next start creates a new
                // one.
                stopAudio();
            }
            return cachedResult;
        } catch (Throwable e) {
            e.printStackTrace();
            VPLog.debug(TAG, "", e);
            HardwareEncodeCompatibilityTool.reportRecordException(e);
            throw e;
        } finally {
            task.cancel();
            timer.cancel();
        }
    }

    /**
     * On collection, falls back to release.
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * stopAudio runs on every call. The rest runs once until start clears released. onFrame
     * ignores frames while released.
     */
    public final synchronized void release() throws IOException {
        stopAudio();
        if (!released) {
            released = true;
            if (audioThread != null) {
                audioThread.interrupt();
            }
        }
    }

    /**
     * Non-positive speeds become 1. A change closes the newest speed segment at the current frame
     * count and opens a new one with the new rate. Before any segment exists only speedRate
     * changes, and startRecording records it.
     */
    public final void setSpeed(float speed) {
        speedRate = (speed <= 0) ? 1 : speed;
        if (!speedSegments.isEmpty()) {
            SpeedSegment last = speedSegments.get(speedSegments.size() - 1);
            if (last.speed != speed) {
                last.endFrame = encoder.getFrameCount();
                SpeedSegment s = new SpeedSegment();
                s.startFrame = encoder.getFrameCount();
                s.timestamp = encoder.getAudioFrameCount();
                s.speed = speedRate;
                speedSegments.add(s);
                if (encoder instanceof MagicRecorder) {
                    MagicRecorder magicRecorder = (MagicRecorder) encoder;
                    float rate = speedRate;
                    magicRecorder.speed = rate;
                    // For MagicRecorder, targetFrameRate 30 at rate 2 gives setFrameRate(1000 /
                    // 60), about 16.67. A product of 0 skips the call.
                    if (magicRecorder.targetFrameRate * rate != 0) {
                        magicRecorder.gpuFilter.setFrameRate(1000f / (magicRecorder.targetFrameRate * rate));
                    }
                }
            }
        }
    }

    /* 视频编码的信息统计和日志 */
    private void reportStats() {
        // Called only from finishRecording after encoder.finish, while encoder is still set.
        // Hardware takes count the recorder's skipped frames; others count the controller's
        // inserted ones.
        final int insertedFrames = hardwareEncode ? ((HardwareRecorder) encoder).skippedCount : frameController.insertedFrames;

        if (insertedFrames > 0) {
            VPLog.warn(TAG, "total insert " + insertedFrames);
        }

        StringBuilder sb = new StringBuilder();
        Long ts;
        // Draining the deque leaves timestamps empty and joins the per-frame offsets into one
        // comma-separated list for the log.
        while ((ts = this.timestamps.poll()) != null) {
            sb.append(ts).append(",");
        }
        // Example: 30 inserted of 300 frames at frameDelay 33 gives insertRate 0.1 and fps
        // round(0.9 * 1000 / 33) = round(27.27) = 27.
        float insertRate = insertedFrames / (float)encoder.getFrameCount();
        int fps = Math.round((1 - insertRate) * 1000f / frameDelay);
        VPLog.debug(TAG, "total insert:" + insertedFrames + " total " + encoder.getFrameCount() + " fps:" + fps);
        final MagicEmoji.MagicFace face = this.magicEmoji != null ? this.magicEmoji.getMagicFace() : null;

        /* 视频编码器的参数调优 */
        if (face == null && this.speedSegments.size() == 1 && this.speedSegments.get(0).speed == 1.f) {
            boolean hardwareEncode = this.hardwareEncode;
            int size = encodeConfig.getWidth();
            Gson gson = new Gson();
            String pref = gson.toJson(EncodeSchemeHelper.getEncodeScheme(hardwareEncode, size).addNewValue(fps));
            HardwareEncodeConfig.saveRecordPfs(hardwareEncode, size, pref);
        }

        CameraSettings.CameraCacheDirs.logEvent("ks://error", "insertframe",
                "cnt", encoder.getFrameCount(),
                "insert", insertedFrames,
                "size", encoder.getWidth()
                        + "*" + encoder.getHeight(),
                "buffer", camera.getBufferCount(),
                "delay", frameDelay,
                "preview_times", sb.toString(),
                "fps", fps,
                "magic_id", face != null ? face.faceId : -1,
                "magic_name", face != null ? face.faceName : "",
                "beauty", magicEmoji != null ? magicEmoji.isReady() : false,
                "encode_type", videoContext.getEncodeType());

        // With zero frames, insertRate came from a division by zero, so -1 is stored instead.
        if (encoder.getFrameCount() > 0) {
            videoContext.setInsertRate(insertRate);
        } else {
            videoContext.setInsertRate(-1);
        }
        videoContext.setFps(fps);

        if (encoder instanceof HardwareRecorder) {
            videoContext.setBitrate(encodeConfig.getHardwareRecordBitrate());
        }

        // The final speed segment and the final segment are closed at the last frame, then both
        // lists go into the stats together with frameDelay.
        if (speedSegments.size() > 0) {
            speedSegments.get(speedSegments.size() - 1).endFrame = encoder.getFrameCount();
            videoContext.setSpeedSegments(speedSegments, frameDelay);
        }
        segments.get(segments.size() - 1).endFrame = encoder.getFrameCount();
        videoContext.setSegments(segments, frameDelay);
    }

    public enum RecordStatus {
        EUnStart,
        ERecording,
        EPause,
        EFinished,
    }

    /**
     * Finished wins. A take with no encoder or no frames counts as not started; otherwise
     * recording decides between ERecording and EPause. This method is not synchronized.
     */
    public final RecordStatus getStatus() {
        return finished ? RecordStatus.EFinished :
                encoder != null
                        && encoder.getFrameCount() != 0 ? (recording ? RecordStatus.ERecording : RecordStatus.EPause) : RecordStatus.EUnStart;
    }

    /** The encoder kind of this take, as the logs name it. */
    public final String getEncodeType() {
        return videoContext.getEncodeType();
    }

    /** The newest segment of the take, null before the first. */
    public final synchronized Segment getRecordingSegment() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public final synchronized int getFrameCount() {
        // Falls back to lastFrameCount, which start, startRecording and cancel set to 0.
        return encoder != null ? encoder.getFrameCount() : lastFrameCount;
    }


    /**
     * With an encoder, builds a new result that holds the live lists; finishRecording then swaps
     * in copies. stats is parsed from videoContext.toString(), and a JSON error leaves it null.
     * The encoder adds its own values through fillResult.
     */
    public final synchronized RecordResult buildResult() {
        if (encoder == null) {
            return cachedResult;
        }
        RecordResult r = new RecordResult();
        r.videoPath = outputFile.getAbsolutePath();
        try {
            JSONObject json = new JSONObject(videoContext.toString());
            r.stats = VideoContext.fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        r.frameDelay = encodeConfig.getDelay();
        r.speedSegments = speedSegments;
        r.segments = segments;
        encoder.fillResult(r);
        return r;
    }

    @Override
    public final void onFrame(byte[] data, FaceDetectResult[] faceRect, String faceInfo,
            jp.co.cyberagent.android.gpuimage.util.PreviewCamera camera, LandmarkCache landmarkCache, long timestamp) {
        // Entry for both frame paths. It is not synchronized, so it checks state first and drops
        // the frame unless data, camera and encoder exist, recording is on and the recorder is not
        // released.
        if (data == null || camera == null || encoder == null || !recording || released) {
            return;
        }
        if (insertedBytes == 0) {
            firstTimestamp = timestamp;
        }
        // Number of output frames this input stands for at the current speed and frame delay; 0 or
        // less drops the frame.
        int written = frameController.computeRepeats(timestamp, speedRate, this.frameDelay);
        if (written <= 0) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        timestamps.offer(timestamp - firstTimestamp);
        long addFameCost = -1;
        try {
            if (cameraParams == null) {
                cameraParams = camera.getParameters();
            }
            jp.co.cyberagent.android.gpuimage.util.PreviewCamera.PreviewSize size = this.camera.getPreviewSize();
            final int previewFormat = MediaUtility.toCodecId(cameraParams.getPreviewFormat());
            long s1 = System.currentTimeMillis();
            // A local copy, because cancel or finishRecording may null the field on another thread
            // while this frame is written.
            final RecorderControl encoder = this.encoder;

            // E.g. displayRotation 90 with rotation 270 gives (360 + 90 - 270) % 360 = 180.
            int rotation = (360 + options.displayRotation - options.rotation) % 360;
            MediaSample sample = new MediaSample();
            sample.data = data;
            sample.format = previewFormat;
            sample.width = size.width;
            sample.height = size.height;
            sample.frameRotation = rotation;
            sample.mirrored = options.mirrored;
            sample.frameCount = written;
            sample.faces = faceRect;
            sample.faceInfo = faceInfo;
            sample.orientation = options.orientation;
            sample.rotation = options.rotation;
            if (videoContext != null) {
                int currentFrameCount = encoder.getFrameCount();
                // One sensor sample is taken per multiple of 20 encoded frames crossed. At 38
                // frames, writing 3 gives 41/20 - 38/20 = 1; at 40 frames it gives 0. The first
                // frame of a take always takes one, and each appended sample is replaced by a new
                // empty one.
                int sensorCount = (currentFrameCount == 0) ? 1 : (sample.frameCount + currentFrameCount) / 20 - currentFrameCount / 20;
                for (int i = 0; i < sensorCount; i++) {
                    SensorRecorder sensorRecorder = videoContext.sensorRecorder;
                    synchronized (sensorRecorder.samples) {
                        sensorRecorder.samples.add(sensorRecorder.current);
                        sensorRecorder.current = sensorRecorder.new Sample();
                    }
                }
            }

            /* 编码的入口 */
            boolean success = encoder.writeSample(sample);
            // Counters and progress advance only when the encoder accepts the sample.
            if (success) {
                insertedBytes += written;
                if (progressListener != null) {
                    progressListener.onProgress((1.f * encoder.getFrameCount() / maxFrames));
                }
            }
            addFameCost = System.currentTimeMillis() - s1;
        } catch (Exception e) {
            VPLog.debug(TAG, "", e);
            e.printStackTrace();
        }
        final long cost = System.currentTimeMillis() - startTime;
        // Frames that take more than 20 ms in total are logged, together with the time spent in
        // the encode call.
        if (cost > 20) {
            CameraSettings.CameraCacheDirs.logEvent("ks://error", "record_time",
                    "addFrameCost", addFameCost,
                    "totalCost", cost,
                    "magic_id", magicEmoji != null && magicEmoji.getMagicFace() != null ? magicEmoji.getMagicFace().faceId : "",
                    "beauty", magicEmoji != null ? magicEmoji.isReady() : false,
                    "encode_type", videoContext.getEncodeType());
            VPLog.warn(TAG, "addFrameCost " + addFameCost + " totalCost " + cost);
        }
    }

	/* Audio */

    private final class AudioThread extends Thread {

        /**
         * Set by stopAudio. The loop checks it only between reads, so the thread ends after its
         * current chunk.
         */
        volatile boolean stopped;

        AudioThread() {
            super("audio_recorder");
        }

        /**
         * Sleeps in 50 ms steps while no AudioRecord exists, so it can run before audio is opened.
         */
        @Override
        public void run() {
            try {
                int frameRate, channelConfig, encoding;
                int bits = 2;
                VoiceChange vc = null;
                frameRate = channelConfig = encoding = 0;
                byte[] data = new byte[0];
                while (!stopped) {
                    if (audioRecord == null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // The buffer is sized once, at the minimum buffer size, using the Android
                    // constants. Only then are layout and format turned into MediaUtility values,
                    // which the processor, VoiceChange and encoder receive.
                    if (data.length == 0) {
                        frameRate = audioRecord.getSampleRate();
                        channelConfig = audioRecord.getChannelConfiguration();
                        encoding = audioRecord.getAudioFormat();
                        data = new byte[AudioRecord.getMinBufferSize(frameRate, channelConfig, encoding)];
                        channelConfig = MediaUtility.toChannelLayout(channelConfig);
                        encoding = MediaUtility.toAudioFormat(encoding);
                    }
                    int ret = audioRecord.read(data, 0, data.length);
                    // Failed or empty reads are skipped with no pause.
                    if (ret <= 0 || ret == AudioRecord.ERROR_BAD_VALUE || ret == AudioRecord.ERROR_INVALID_OPERATION) {
                        continue;
                    }
                    AudioProcessor processor = audioProcessor;
                    // Short reads are trimmed: 2048 bytes read into a 3584-byte buffer gives a
                    // 2048-byte copy, and full reads reuse the buffer. A processor gets the
                    // untrimmed buffer plus the count and may return null to drop the chunk.
                    byte[] output = ret < data.length ? Arrays.copyOf(data, ret) : data;
                    if (processor != null) {
                        output = processor.process(data, ret, encoding, channelConfig, frameRate);
                        if (output == null) {
                            continue;
                        }
                    }
                    // Audio is written only while recording and after at least one video frame was
                    // accepted, so it never starts ahead of the video.
                    if (recording && insertedBytes > 0) {
                        // For speeds other than 1, VoiceChange is built once per thread with the
                        // record's sample rate and channel count. It then receives speedRate * 100
                        // - 100, e.g. 2.0 gives 100 and 0.5 gives -50.
                        if (Float.compare(speedRate, 1.f) != 0) {
                            if (vc == null) {
                                vc = new VoiceChange();
                                vc.a();
                                vc.a(audioRecord.getSampleRate());
                                vc.b(audioRecord.getChannelCount());
                                // Chosen from the converted encoding code and fixed once vc
                                // exists.
                                bits = encoding == 3 ? 1 : 2;
                            }
                            vc.c((int) (speedRate * 100f - 100f));
                            output = vc.a(output, output.length, bits);
                        }
                        if (output == null || output.length == 0) {
                            continue;
                        }
                        // Read into a local because finishRecording and cancel null the field on
                        // other threads.
                        final MediaBuilder encoder = CameraRecorder.this.encoder;
                        if (encoder == null) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        encoder.writeAudio(output, output.length, encoding, channelConfig, frameRate);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the audio thread when none exists, even with audio disabled. A running, initialized
     * AudioRecord is kept; one in any other state goes through stopAudio before a new one is made.
     * Creation errors are only logged.
     */
    private void startAudio() {
        if (audioThread == null) {
            audioThread = new AudioThread();
            audioThread.start();
        }
        if (!audioEnabled) {
            return;
        }
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                    && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                return;
            } else {
                stopAudio();
            }
        }
        try {
            audioRecord = CameraController.createAudioRecord();
            if (audioRecord != null) {
                audioRecord.startRecording();
            }
            VPLog.debug(TAG, "初始化AudioRecord完成");
        } catch (Throwable e) {
            VPLog.debug(TAG, "初始化AudioRecord出错", e);
        }
    }

    /**
     * Also runs with no AudioRecord. Stop errors are logged, and the record is still released and
     * the thread marked stopped.
     */
    public final synchronized void stopAudio() {
        try {
            if (audioRecord != null) {
                audioRecord.stop();
            }
        } catch (Throwable e) {
            VPLog.info(TAG, "fail to stop audio record", e);
        }
        CameraController.releaseAudioRecord(audioRecord);
        audioRecord = null;
        if (audioThread != null) {
            audioThread.stopped = true;
            audioThread = null;
        }
    }

    private static final String TAG = "Recorder";

    public static final class Options {

        public enum PreviewSizeMode {
            SPECIAL_SIZE,
            MAX_SIZE,
        }

        public int previewFormat;
        public int cameraId;
        public int displayRotation;
        public int width;
        public int height;
        public int rotation;
        public boolean frontFacing;
        public boolean mirrored;
        public int orientation;
        public boolean hardwareEnabled;
        public boolean magicEmojiAvailable;
        public PreviewSizeMode sizeMode = PreviewSizeMode.SPECIAL_SIZE;

        /**
         * null gives defaults: camera 0, 640x480, NV21. frontFacing, rotation, orientation and
         * sizeMode are not copied; rotation and orientation are set later by startRecording and
         * start.
         */
        public Options(Options properties) {
            if (properties == null) {
                this.cameraId = 0;
                this.displayRotation = 0;
                this.width = 640;
                this.height = 480;
                this.previewFormat = ImageFormat.NV21;
                this.mirrored = false;
                this.hardwareEnabled = false;
            } else {
                this.cameraId = properties.cameraId;
                this.displayRotation = properties.displayRotation;
                this.width = properties.width;
                this.height = properties.height;
                this.frontFacing = properties.frontFacing;
                this.previewFormat = properties.previewFormat;
                this.mirrored = properties.mirrored;
                this.hardwareEnabled = properties.hardwareEnabled;
            }
        }

        public Options() {
            this(null);
        }

    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * videoPath is the encoder output or the looped file, and frameDelay comes from the encode
     * config. finishRecording returns copies of both segment lists.
     */
    public static final class RecordResult {
        public String videoPath, audioPath;
        public String bufferPath;
        public int width, height;
        public VideoContext stats;
        public int frameRate;
        public int frameDelay;
        public List<SpeedSegment> speedSegments;
        public List<Segment> segments;
    }

    /**
     * Frame range recorded at one speed. timestamp is the encoder's audio frame count at its
     * start, and endFrame is set when the speed changes or the take ends.
     */
    public static final class SpeedSegment {
        public int startFrame;
        public int endFrame;
        public float speed;
        public int timestamp;
    }

    /**
     * One stretch between startRecording and pause, in encoder frames. removeLastSegment resizes
     * the encoder back to startFrame and timestamp.
     */
    public static final class Segment {
        public int startFrame;
        public int endFrame;
        public int timestamp;
    }

    /**
     * The raw camera path: no faces or landmarks, wall-clock time as the timestamp, and the
     * recorder's own CameraController in place of the callback's Camera.
     */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        onFrame(data, null, null, this.camera, null, System.currentTimeMillis());
    }

    /**
     * Called with the whole read buffer and the byte count, then the converted format, layout and
     * sample rate in the bits, channels and sps slots. Returning null drops the chunk.
     */
    public interface AudioProcessor {
        byte[] process(byte[] audio, int length, int bits, int channels, int sps);
    }

    /**
     * Decides hardwareEncode on each added filter. The hardware path must be allowed, enabled in
     * the encode config and on API 18 or higher, and it is refused for a legacy-framework
     * MagicEmojiGroupFilter while a magic face is active. A group filter then gets RecorderFilter
     * for hardware, or an NV21 VPGPUImageRecorder otherwise.
     */
    @Override
    public final void addFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter filter) {
        hardwareEncode = (magicEmoji.getMagicFace() == null || !(filter instanceof MagicEmojiGroupFilter)
                || !((MagicEmojiGroupFilter) filter).isLegacyFramework())
                && (hardwareAllowed && encodeConfig.isUseHardwareEncode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        if (!(filter instanceof MagicEmojiGroupFilter)) {
            return;
        }
        if (hardwareEncode) {
            ((MagicEmojiGroupFilter) filter).addFilter(new RecorderFilter());
        } else {
            ((MagicEmojiGroupFilter) filter).addFilter(
                    new jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder(null, VPGPUImageColorFormat.OutputFormat.NV21));
        }
    }

    @Override
    public final void removeFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter filter) {

    }

    /**
     * Saves with the false flag, unlike the save startRecording runs with true.
     */
    public static void fillVideoContext(Context context, VideoContext videoContext) {
        VideoContext.save(context, false, videoContext);
    }

    /**
     * Reports mediamuxer when the encoder is a HardwareRecorder or hardware encoding is chosen,
     * and ffmpeg otherwise.
     */
    public final String getMuxerType() {
        return (encoder != null && encoder instanceof HardwareRecorder) || hardwareEncode ? "mediamuxer" : "ffmpeg";
    }

    /**
     * Returns this recorder when hardware encoding is chosen, a magic face is active or isReady is
     * true. Null makes startRecording attach the camera preview callback.
     */
    public final FaceDetectListener getMagicFilterCallback() {
        return hardwareEncode || magicEmoji.getMagicFace() != null || magicEmoji.isReady() ? this : null;
    }
}
