package com.velbeno.plugin.magicemoji.morphing;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velbeno.gifshow.magicemoji.AudioSource;
import com.velbeno.gifshow.magicemoji.FaceDetectListener;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.Marker;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.listener.Position;
import com.velbeno.gifshow.magicemoji.listener.Settings;
import com.velbeno.gifshow.magicemoji.model.BeautifyStrategy;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.LandmarkCache;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.face.FaceProcessor;
import com.velbeno.plugin.magicemoji.face.FaceProcessorApi;
import com.velbeno.plugin.magicemoji.filter.AudioFilter;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter$8;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiFilterBuilder;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.filter.ProxyGPUImageFilter;
import com.velbeno.plugin.magicemoji.filter.VirtualFaceFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPGPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.a_2;

/**
 * MagicRenderer over a GPUImage camera preview with face tracking. Effect groups are built on a
 * worker thread and swapped in on the main thread; the GL-side placeholder rewiring is queued
 * through gpuImageView.
 */
public final class PreviewController implements MagicRenderer {
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private long startTime;
    private int rawWidth;
    private int rawHeight;
    private float aspectRatio;

    SegmentCallback resultListener;
    RenderListener beautifyListener;
    Camera.PreviewCallback previewCallback;
    FaceDetectListener expressionListener;

    int softenLevel;
    int brightLevel;

    public MagicEmojiGroupFilter filterGroup;
    MagicEmojiGroupFilter extraFilterGroup;
    private GLSurfaceView glView;
    GPUImage gpuImageView;
    FaceProcessorApi faceTracker;
    Context context;
    String basePath;

    private HandlerThread handlerThread;
    private Handler workHandler;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    a_2 cameraWrapper;
    String currentPath;

    private SensorManager sensorManager;
    /**
     * One SensorState per Settings key, so filters sharing a key share one rotation listener.
     * registerSensors fills this map and unregisterSensors empties it.
     */
    Map<Object, SensorState> sensorListeners = new HashMap<>();

    /**
     * Latest path passed to loadEffect. A group built on the worker is installed only if
     * currentPath still equals this, so a load overtaken by a newer request is dropped.
     */
    String pendingPath = null;
    /**
     * Set back to true by applyFilter so the first-frame hook acts once per camera setup.
     */
    boolean waitingFirstFrame = true;
    /**
     * Written by the frame hook and handed to the expression listener together with the face
     * results.
     */
    long frameTimestamp = 0L;
    boolean beautifyDisabled = false;

    Marker expressionTriggerListener;
    FilterRegistry filterCallback;

    Camera.Parameters cameraParams;
    int width, height;
    int orientation;
    boolean frontFacing;

    @Override
    public final MagicRenderer setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        return this;
    }

    @Override
    public final MagicRenderer setSegmentCallback(SegmentCallback callback) {
        resultListener = callback;
        return this;
    }

    @Override
    public final MagicRenderer setFaceCallback(FaceDetectListener callback) {
        expressionListener = callback;
        return this;
    }

    @Override
    public final GPUImageFilter getOutputFilter() {
        return filterGroup;
    }

    @Override
    public final GPUImage getGPUImage() {
        return gpuImageView;
    }

    private BlockingDeque<Object> pendingEvents = new LinkedBlockingDeque<>();
    private BlockingDeque<Object> pendingTasks = new LinkedBlockingDeque<>();

    /**
     * Starts with a default group holding a passthrough filter, zero-level VP beautify and a
     * placeholder. It also starts the worker thread that builds effect groups.
     */
    public PreviewController(final Context context, final GLSurfaceView glSurface, final String basePath, final FilterRegistry callback) {
        this.context = context;
        faceTracker = new FaceProcessor(context);
        faceTracker.setCallback(new SegmentCallback() {
            @Override
            public final void onSegments(byte[] data, FaceDetectResult[] results) {
                // Runs for frames that went through faceTracker.processFrame. Settings filters get
                // the latest rotation values stored under their key, and Position filters are
                // sought to wall-clock milliseconds.
                if (filterGroup != null) {
                    filterGroup.setSegments(results);
                    if (filterGroup != null) {
                        for (GPUImageFilter f : filterGroup.getItems()) {
                            if (f instanceof Settings) {
                                if (sensorListeners.get(((Settings)f).getKey()) != null) {
                                    ((Settings)f).setValues(sensorListeners.get(((Settings)f).getKey()).rotationValues);
                                }
                            } else if (f instanceof Position) {
                                ((Position)f).seekTo(System.currentTimeMillis());
                            }
                        }
                    }
                }
                if (resultListener != null) {
                    resultListener.onSegments(data, results);
                }
                // Read once into a local so a concurrent setFaceCallback(null) cannot null it
                // between the check and the call.
                FaceDetectListener listener = expressionListener;
                if (listener != null) {
                    // Snapshot of every Settings value keyed by its key, plus the position of the
                    // last Position filter seen.
                    LandmarkCache cache = new LandmarkCache();
                    for (GPUImageFilter f : filterGroup.getItems()) {
                        if (f instanceof Settings) {
                            cache.landmarks.put(((Settings)f).getKey(), ((Settings)f).getValues());
                        } else if (f instanceof Position) {
                            cache.timestamp = ((Position)f).getPosition();
                        }
                    }
                    listener.onFrame(data, results,
                            currentPath, cameraWrapper, cache, frameTimestamp);
                }
            }
        });
        faceTracker.setModelPath(basePath);
        this.basePath = basePath;
        this.filterCallback = callback;

        glView = glSurface;
        gpuImageView = new GPUImage(context);
        gpuImageView.setGLSurfaceView(glSurface);
        // Frame hook: the plain preview callback always sees the frame first. Tracking runs only
        // when an effect or beautify needs it.
        gpuImageView.getRenderer().previewCallback = new VPGPUImageRenderer.PreviewCallback() {
            @Override
            public void onFrame(byte[] data, Camera camera, long timestamp) {
                // 先分发预览帧到其他地方去做计算
                if (previewCallback != null) {
                    previewCallback.onPreviewFrame(data, camera);
                }
                frameTimestamp = timestamp;
                // True once either group carries a config, that is, an effect has been built.
                // Beautify counts only when it is not disabled and a level is above 0.
                boolean group = (filterGroup != null && filterGroup.config != null || extraFilterGroup != null && extraFilterGroup.config != null);
                boolean beautify = !beautifyDisabled && (brightLevel > 0 || softenLevel > 0);
                // With nothing to render, tracking is skipped and the listener gets the frame with
                // null results, path and cache.
                if (!group && !beautify) {
                    FaceDetectListener listener = expressionListener;
                    if (listener != null) {
                        listener.onFrame(data, null, null, cameraWrapper, null, timestamp);
                    }
                    return ;
                }
                faceTracker.processFrame(data);
            }
        };
        // Acts only on the first call after waitingFirstFrame is set.
        gpuImageView.getRenderer().drawListener = new VPGPUImageRenderer.ReadyListener() {
            @Override
            public final void onReady() {
                if (!waitingFirstFrame) {
                    return ;
                }
                waitingFirstFrame = false;
                if (beautifyListener != null) {
                    long stallTime = System.currentTimeMillis();
                }
            }
        };

        MagicEmojiGroupFilter fg = new MagicEmojiGroupFilter(context);
        fg.addFilter(new GPUImageFilter());
        MagicEmojiFilterBuilder.applyBeautifyDefault(fg, 0, 0, BeautifyStrategy.VP_BEAUTIFY);
        // The placeholder is where extraFilterGroup is inserted when groups are swapped.
        fg.setPlaceHolderFilter(new ProxyGPUImageFilter());
        if (filterCallback != null) {
            filterCallback.addFilter(fg);
        }
        this.filterGroup = fg;
        gpuImageView.setFilter(filterGroup);

        // Worker messages carry an effect path in obj; loadEffect sends them with what 1.
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                String key = (String)message.obj;
                // An empty path still arrives when an effect is cleared. The default group set by
                // loadEffect then stays in place.
                if (TextUtils.isEmpty(key)) {
                    return ;
                }
                faceTracker.setModelPath(basePath);
                final MagicEmojiGroupFilter group;
                // On an IOException or a null group the load is abandoned and the current group
                // stays.
                try {
                    group = MagicEmojiFilterBuilder.createFilterWithStrategy(key, PreviewController.this.context, width, height, beautifyStrategy);
                } catch (IOException e) {
                    e.printStackTrace();
                    return ;
                }
                if (group == null) {
                    return ;
                }
                if (filterCallback != null) {
                    filterCallback.addFilter(group);
                }
                // The new group takes the geometry recorded by the latest applyFilter.
                group.setEnabled(frontFacing);
                group.setRange(width, height);
                group.setLevel(orientation);
                group.apply(cameraParams);
                Marker listener = expressionTriggerListener;
                group.queueAction("setOnExpressionTriggeredListener",
                        new MagicEmojiGroupFilter$8(group, listener));
                final MagicEmojiConfig config = group.config;
                faceTracker.setDualMode(config.mDisableFaceDetect);
                faceTracker.setThreadNum(config.mMaxFaceCount);

                // Set on the worker thread; the main-thread task compares it with pendingPath.
                currentPath = key;

                // The placeholder rewiring moves extraFilterGroup from the outgoing group to the
                // new one.
                final MagicEmojiGroupFilter previous = filterGroup;
                if (gpuImageView != null) {
                    gpuImageView.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (previous != null) {
                                previous.addToPlaceHolder(null);
                            }
                            if (extraFilterGroup != null) {
                                //插入extraFaceGroup滤镜
                                group.addToPlaceHolder(extraFilterGroup);
                            }
                        }
                    });
                }

                // Installation happens on the main thread. It is dropped if the camera was
                // detached or a newer loadEffect changed pendingPath meanwhile.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gpuImageView == null || cameraWrapper == null) {
                            return ;
                        }
                        if (TextUtils.isEmpty(currentPath) || !currentPath.equals(pendingPath)) {
                            return ;
                        }
                        try {
                            cameraWrapper.setPreviewCallback(gpuImageView.getRenderer());
                            filterGroup = group;
                            // Skin levels come from the effect only when beautify is allowed, the
                            // effect enables it and the strategy is ARC. Otherwise they are zeroed
                            // so earlier levels don't linger.
                            if (!beautifyDisabled && config.mBeautify.mEnabled && beautifyStrategy == BeautifyStrategy.ARC_BEAUTIFY) {
                                faceTracker.setSkinLevels(config.mBeautify.mSoften, config.mBeautify.mBright);
                            } else {
                                faceTracker.setSkinLevels(0, 0);
                            }
                            gpuImageView.setFilter(filterGroup);
                            filterGroup.stop();
                            // Pairs with the addFilter call made when the group was built.
                            if (filterCallback!=null) {
                                filterCallback.removeFilter(group);
                            }
                            registerSensors();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Adds one rotation-vector listener at game rate for each Settings key not yet in the map, so
     * repeated calls don't register twice.
     */
    final void registerSensors() {
        if (filterGroup != null) {
            for (GPUImageFilter f : filterGroup.getItems()) {
                if (f instanceof Settings && sensorListeners.get(((Settings)f).getKey()) == null) {
                    SensorState state = new SensorState();
                    state.listener = new RotationListener(PreviewController.this, Sensor.TYPE_ROTATION_VECTOR, state);
                    sensorListeners.put(((Settings)f).getKey(), state);
                    sensorManager.registerListener(state.listener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                            SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
    }

    private void unregisterSensors() {
        if (filterGroup != null) {
            for (GPUImageFilter f : filterGroup.getItems()) {
                if (f instanceof Settings && sensorListeners.get(((Settings)f).getKey()) != null) {
                    sensorManager.unregisterListener(sensorListeners.get(((Settings)f).getKey()).listener);
                }
            }
            sensorListeners.clear();
        }
    }

    /**
     * Dropping the camera wrapper makes loadEffect return early until applyFilter supplies a new
     * one. Exceptions from gpuImageView are swallowed.
     */
    @Override
    public final void prepare() {
        try {
            if (gpuImageView != null) {
                gpuImageView.detachCamera();
            }
        } catch (Exception ignored) {}
        cameraParams = null;
        cameraWrapper = null;
    }

    /**
     * layoutHeight is passed to Camera.getCameraInfo as the camera id, and layoutWidth is used as
     * a rotation in degrees.
     */
    @Override
    public final void applyFilter(a_2 cameraWrapper, int width, int height, int layoutWidth, int layoutHeight) {
        if (gpuImageView == null) {
            return ;
        }
        // Re-applying first resets the state of the previous camera.
        if (this.cameraWrapper != null) {
            prepare();
        }
        Camera.getCameraInfo(layoutHeight, cameraInfo);
        orientation = cameraInfo.orientation;
        boolean front = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.cameraWrapper = cameraWrapper;
        // A null wrapper leaves the controller without a camera.
        if (cameraWrapper == null) {
            gpuImageView.detachCamera();
            return ;
        }
        cameraParams = cameraWrapper.getParameters();
        if (cameraParams == null ) {
            return ;
        }
        faceTracker.setInputFormat(width, height,
                cameraParams.getPreviewFormat());
        // The front camera uses the mirrored rotation: 90 becomes 270, and the % 360 keeps 0 at 0
        // instead of 360.
        if (front) {
            gpuImageView.attachCamera(cameraWrapper, (360 - layoutWidth) % 360, true);
        } else {
            gpuImageView.attachCamera(cameraWrapper, layoutWidth, false);
        }

        rawWidth = width;
        rawHeight = height;

        // A rotation of 90 or 270 swaps the axes, so 1280x720 at 90 gives width 720 and height
        // 1280.
        if (layoutWidth % 180 == 90) {
            this.width = height;
            this.height = width;
        } else {
            this.width = width;
            this.height = height;
        }

        frontFacing = front;
        // For 720x1280: 720/1280 - 0.05 = 0.5125. A zero height gives 0 instead of an infinite
        // ratio.
        this.aspectRatio = this.height == 0 ? 0 : ((float) this.width / (float) this.height - 0.05f);
        if (filterGroup != null) {
            filterGroup.setEnabled(frontFacing);
            filterGroup.setRange(this.width, this.height);
            filterGroup.setLevel(orientation);
            filterGroup.apply(cameraParams);
        }
        faceTracker.setMirrored(front);
        faceTracker.setRotation(orientation);
        // The tracker is restarted after its format, mirroring and rotation are set.
        faceTracker.release();
        faceTracker.initialize();

        gpuImageView.getRenderer().setOutputSize(this.width, this.height);

        startTime = System.currentTimeMillis();
        this.waitingFirstFrame = true;
    }

    @Override
    public final void start() {
        faceTracker.release();
        if (filterGroup != null) {
            filterGroup.start();
        }
        unregisterSensors();
    }

    @Override
    public final void stop() {
        faceTracker.initialize();
        registerSensors();
        if (filterGroup != null) {
            filterGroup.stop();
        }
    }

    @Override
    public final void resume() {
        if (filterGroup != null) {
            filterGroup.resume();
        }
    }

    @Override
    public final void release() {
        if (filterGroup != null) {
            filterGroup.release();
        }
    }

    @Override
    public final void enable() {
        if (filterGroup != null) {
            filterGroup.refresh();
        };
    }

    @Override
    public final void setBeautifyStrategy(BeautifyStrategy strategy) {
        MagicLog.debug("TrackBeautify", "switchBeautifyStrategy: " + (strategy != null ? strategy.name() : "null"));
        if (strategy != null) {
            this.beautifyStrategy = strategy;
        }
    }

    /**
     * Never null, because setBeautifyStrategy ignores null.
     */
    BeautifyStrategy beautifyStrategy = BeautifyStrategy.ARC_BEAUTIFY;
    /**
     * 设置美颜参数
     *
     * @param soften 磨皮
     * @param bright 美白
     */
    @Override
    public final void setSize(int soften, int bright) {
        MagicLog.debug("TrackBeautify", "setFaceBeautify soft=" + soften + ", bright=" + bright);
        softenLevel = soften;
        brightLevel = bright;
        // Levels are stored for the per-frame check and for loadEffect, then applied on the main
        // thread. BeautifyTask skips them when the effect enables its own beautify.
        mainHandler.post(new BeautifyTask(this, false, soften, bright));
    }

    @Override
    public final void disable() {
        if (glView != null) {
            // Runs on the GL thread. Releases the first faceCount virtual faces and resets the
            // count to 0.
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VirtualFaceFilter.faces!=null) {
                        for (int i = 0; i < VirtualFaceFilter.faceCount; i++) {
                            VirtualFaceFilter.faces[i].release(i);
                            VirtualFaceFilter.faces[i] = null;
                        }
                        VirtualFaceFilter.faceCount = 0;
                    }
                    if (gpuImageView != null) {
                        gpuImageView.release();
                        String map = "queueEvent.map" + gpuImageView.getRenderer().pendingTasks.size();
                        String pre = "queueEvent.pre" + gpuImageView.getRenderer().runOnDraw.size();
                        String end = "queueEvent.end" + gpuImageView.getRenderer().runOnDrawEnd.size();
                        // Runs only when an EGL context is current on this thread.
                        if (((EGL10) EGLContext.getEGL()).eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT) {
                            gpuImageView.getRenderer().refresh();
                            map = "queueEvent.map2" + gpuImageView.getRenderer().pendingTasks.size();
                            pre = "queueEvent.pre2" + gpuImageView.getRenderer().runOnDraw.size();
                            end = "queueEvent.end2" + gpuImageView.getRenderer().runOnDrawEnd.size();
                        }
                    }
                }
            });
        }
    }

    /**
     * Quits the worker thread and stops audio in the current group's AudioFilters.
     */
    @Override
    public final void pause() {
        handlerThread.quit();
        context = null;
        if (filterGroup != null) {
            for (GPUImageFilter filter : filterGroup.getItems()) {
                if (filter instanceof AudioFilter) {
                    ((AudioFilter)filter).release();
                }
            }
        }
    }

    @Override
    public final void loadEffect(String path) {
        final String key = path;
        // Recorded before any early return, so the main-thread check always sees the latest
        // request.
        pendingPath = key;
        if (gpuImageView == null || cameraWrapper == null) {
            return ;
        }
        // Both empty: nothing to do. Same path: only the registry entry is removed. Otherwise a
        // default group with the current levels goes in at once and the build is queued.
        if (TextUtils.isEmpty(currentPath) && TextUtils.isEmpty(key)) {
            return ;
        } else if (!TextUtils.isEmpty(currentPath) && currentPath.equals(key)) {
            if (filterCallback != null) {
                filterCallback.removeFilter(filterGroup);
            }
        } else {
            if (filterGroup != null) {
                final MagicEmojiGroupFilter previous = filterGroup;
                unregisterSensors();
                final MagicEmojiGroupFilter group = new MagicEmojiGroupFilter(context);
                group.addFilter(new GPUImageFilter());
                MagicEmojiFilterBuilder.applyBeautifyDefault(group, softenLevel, brightLevel, beautifyStrategy);
                group.setPlaceHolderFilter(new ProxyGPUImageFilter());
                currentPath = null;
                filterGroup = group;
                gpuImageView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (previous != null) {
                            previous.addToPlaceHolder(null);
                        }
                        if (group != null) {
                            if (extraFilterGroup != null) {
                                //插入extraFaceGroup滤镜
                                group.addToPlaceHolder(extraFilterGroup);
                            }
                        }
                    }
                });
                if (filterCallback != null) {
                    filterCallback.addFilter(filterGroup);
                }
                gpuImageView.setFilter(filterGroup);
            }
            if (!beautifyDisabled) {
                setSize(softenLevel, brightLevel);
            }
            // Drops queued, unbuilt requests so only the latest path gets built. A build already
            // running is discarded later by the pendingPath check.
            workHandler.removeMessages(1);
            Message message = workHandler.obtainMessage(1);
            message.obj = key;
            workHandler.sendMessage(message);
        } 
    }

    /**
     * Only the first AudioSource counts, and only while the group is active; otherwise null.
     */
    public final AudioSource.AudioInfo findEmojiTrack() {
        if (filterGroup != null && filterGroup.isActive()) {
            for (GPUImageFilter f : filterGroup.getItems()) {
                if (f instanceof AudioSource) {
                    return ((AudioSource)f).getAudioInfo();
                }
            }
        }
        return null;
    }
}
