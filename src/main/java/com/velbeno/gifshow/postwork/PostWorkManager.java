/*
 * Coordinates publish jobs that encode a video, upload a file, or encode and then upload, tracking
 * each as a PostWorkInfo under a local id. In the main process, addWork feeds the owned
 * EncodeManager and UploadManager and attaches anonymous listeners. These copy status into the
 * PostWorkInfo, refresh one notification per job and pass copies to PostWorkListeners. A finished
 * encode hands off to startUpload when the request also carries an upload. In other processes, the
 * same calls are forwarded over a bound PostWorkInterface, with requests serialized by the shared
 * gson.
 */
package com.velbeno.gifshow.postwork;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.app.preference.PreferenceStore;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.TextBubbleDetail;
import com.velbeno.gifshow.activity.share.UploadToPlatformActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.core.DecoratorBuffer;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.encode.EncodeInfo;
import com.velbeno.gifshow.encode.EncodeManager;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.VideoSizeInvalidEvent;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.retrofit.adapter.RetrofitTypeAdapter;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.gifshow.upload.UploadManager;
import com.velbeno.gifshow.upload.UploadRequest;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.NotificationUtil;
import com.velbeno.gifshow.util.TextBubbleJsonBuilder;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.VideoSizeChecker;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PostWorkManager {

    /**
     * Shared serializer used both to send a Request to the service process and for debug logging;
     * it is built once in the static block below, so every caller sees the same Intent and
     * VideoContext handling.
     */
    public static final Gson gson;

    /**
     * Owned by this manager and reachable from listeners such as EncodeBackupListener, which
     * unregister themselves through it.
     */
    public final EncodeManager encodeManager;
    final UploadManager uploadManager;
    /**
     * Holds a job only while its encode is in flight; the encode listener in addWork removes the
     * entry on COMPLETE or CANCELED.
     */
    public final Map<Integer, PostWorkInfo> postWorksByEncodeId;
    /**
     * Holds a job only while its upload is in flight; the upload listener in startUpload removes
     * the entry on COMPLETE or CANCELED, so failed uploads stay here for retry.
     */
    final Map<String, PostWorkInfo> postWorksByUploadId;
    /**
     * Every live job keyed by its post id, in insertion order; retry, cancel, exportVideo and
     * getWorkInfo look jobs up only here, so a job removed from this map can no longer be
     * controlled.
     */
    public final Map<Integer, PostWorkInfo> postWorks;
    /**
     * Text bubble details recorded when an encode with bubble info completes, keyed by post id; a
     * concurrent map because it is written from encode callbacks.
     */
    final Map<Integer, List<TextBubbleDetail>> textBubblesById;
    Context context;
    /**
     * Source of post ids, starting at 0 and incremented in addWork and in startUpload for
     * upload-only jobs; it is not shared across processes.
     */
    private int nextId;
    /**
     * Notified only from showProgressNotification and showStatusNotification, and only when
     * shouldNotify passes, so hidden encode-only jobs produce no listener callbacks.
     */
    private Set<PostWorkListener> listeners = new HashSet<PostWorkListener>();
    private NotificationManager notificationManager;
    final PublishLogger stats;
    /**
     * Stays null in the main process and, elsewhere, until onServiceConnected runs; the forwarding
     * branches check it and fall back to their default result (-1 or false) while it is null.
     */
    PostWorkInterface service;

    /**
     * Receives copies of the PostWorkInfo rather than the live object, so a listener sees a
     * snapshot taken when the event fired.
     */
    public interface PostWorkListener {
        void onProgressChanged(PostWorkInfo info);
        void onStatusChanged(PostWorkInfo.Status status, PostWorkInfo info);
    }

    static {
        // Intents cannot be mapped field by field, so they get a serializer and a deserializer
        // that go through a Parcel; VideoContext and Retrofit types get their own adapters.
        GsonBuilder builder = new GsonBuilder();
        // Intents are stored as Base64-encoded parcel bytes
        builder.registerTypeAdapter(VideoContext.class, new VideoContext.TypeAdapter()).registerTypeAdapter(Intent.class, new JsonSerializer<Intent>() {

            @Override
            public final JsonElement serialize(Intent src, Type typeOfSrc, JsonSerializationContext context) {
                // The Intent is written to a pooled Parcel, its raw bytes are taken with marshall,
                // and the Parcel is returned to the pool before the bytes become a Base64 JSON
                // string.
                Parcel parcel = Parcel.obtain();
                src.writeToParcel(parcel, 0);
                byte[] bs = parcel.marshall();
                parcel.recycle();
                // The decoder below passes the same Base64 flag, so a string produced here decodes
                // back to identical bytes.
                return new JsonPrimitive(Base64.encodeToString(bs, 2));
            }
        }).registerTypeAdapter(Intent.class, new JsonDeserializer() {

            @Override
            public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return decodeIntent(json);
            }

            private Intent decodeIntent(JsonElement json) throws JsonParseException {
                // json.getAsString throws for a non-primitive element, so only the string form
                // written by the serializer above can be decoded.
                byte[] bs = Base64.decode(json.getAsString(), 2);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bs, 0, bs.length);
                // unmarshall leaves the read position at the end of the data; rewinding to 0 is
                // required or readFromParcel would read nothing.
                parcel.setDataPosition(0);
                Intent intent = new Intent();
                // Any failure while reading is swallowed, so malformed bytes yield an empty Intent
                // instead of aborting the whole Request deserialization.
                try {
                    intent.readFromParcel(parcel);
                }
                catch (Exception ignored) {
                }
                parcel.recycle();
                return intent;
            }
        }).registerTypeAdapter(VideoContext.class, new VideoContext.TypeAdapter()).registerTypeAdapterFactory(new RetrofitTypeAdapter()).serializeSpecialFloatingPointValues();
        // serializeSpecialFloatingPointValues lets NaN and infinite float fields, such as progress
        // values, serialize instead of making Gson throw.
        gson = builder.create();
    }

    /**
     * Package-private entry used only by InstanceHolder; the byte argument is ignored and exists
     * only to give this overload a distinct signature from the private constructor.
     */
    PostWorkManager(Context context, byte b) {
        this(context);
    }

    /**
     * Lazy holder idiom: the JVM initializes InstanceHolder, and so builds the manager, on the
     * first call here, with class-initialization locking making that construction happen once.
     */
    public static PostWorkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the application context so the long-lived singleton does not hold an Activity, then
     * creates fresh managers and empty maps; nextId starts at 0.
     */
    private PostWorkManager(Context context) {
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
        this.encodeManager = new EncodeManager();
        this.uploadManager = new UploadManager();
        this.postWorksByEncodeId = new HashMap<>();
        this.postWorksByUploadId = new HashMap<>();
        this.postWorks = new LinkedHashMap<>();
        this.textBubblesById = new ConcurrentHashMap<>();
        this.stats = new PublishLogger();
        // Only non-main processes bind to PostWorkService, since they must forward work to the
        // process that owns the real EncodeManager and UploadManager.
        if (!DeviceInfo.isMainProcess(context)) {
            ServiceConnection connection = new ServiceConnection() {

                @Override
                public final void onServiceConnected(ComponentName name, IBinder service) {
                    // Runs asynchronously after bindService, so calls made right after
                    // construction in a secondary process still see a null service.
                    PostWorkManager.this.service = PostWorkInterface.PostWorkStub.asInterface(service);
                    DebugLog.log("ks://PostWorkManager", "onServiceConnected");
                }

                @Override
                public final void onServiceDisconnected(ComponentName name) {
                    PostWorkManager.this.service = null;
                    DebugLog.log("ks://PostWorkManager", "onServiceDisconnected");
                }
            };
            // BIND_AUTO_CREATE starts the service if needed; the connection is never unbound here,
            // so the binding lasts as long as the process.
            this.context.bindService(new Intent(this.context, PostWorkService.class), connection, Context.BIND_AUTO_CREATE);
        }
        AdvEditUtil.initialize();
    }

    /**
     * Returns false only when an encode exists, no upload is attached and the encode is hidden;
     * for example, a hidden export-only encode stays silent, but once startUpload attaches an
     * upload it notifies.
     */
    public static boolean shouldNotify(PostWorkInfo info) {
        return info.encodeInfo == null || info.uploadInfo != null || !info.encodeInfo.hidden;
    }

    /**
     * Returns the new post id, or -1 when a secondary process has no bound service yet or the
     * remote call fails; in the main process it throws if the request has neither part.
     */
    public final int addWork(Request request) {
        int postId = -1;

        if (DeviceInfo.isMainProcess(this.context)) {
            if (request.mEncodeRequest != null) {
                final EncodeManager encoder = this.encodeManager;
                final EncodeRequest encodeRequest = request.mEncodeRequest;
                // The encode id is taken from the manager's counter and advanced by hand here, so
                // two requests get consecutive encode ids, for example 4 then 5.
                final EncodeInfo info = new EncodeInfo(encoder.nextEncodeId, encodeRequest);
                encoder.nextEncodeId++;
                encoder.enqueue(info);
                final int encodeId = info.id;
                // Reads back the instance stored by enqueue and tracks that one, so later status
                // written by the manager is the object this job holds.
                EncodeInfo encodeInfo = this.encodeManager.pendingInfos.get(encodeId);
                final PostWorkInfo postWork = new PostWorkInfo(this.nextId++, encodeInfo);
                // The encode is tagged with the post's sessionId, and startUpload later sets the
                // same id on the upload, tying both stages to one session.
                encodeInfo.path = postWork.sessionId;
                postWork.request = request;
                this.postWorksByEncodeId.put(encodeId, postWork);
                this.postWorks.put(postWork.id, postWork);
                // One listener per job; it filters by the captured encodeId, because every
                // registered listener receives events for all encodes.
                this.encodeManager.addListener(new EncodeManager.EncodeListener() {

                    private float lastProgress;

                    @Override
                    public final void onStatusChanged(EncodeInfo.Status status, EncodeInfo encodeInfo) {
                        // Replacing encodeInfo before notifying makes getStatus and getProgress
                        // inside showStatusNotification reflect the new status.
                        if (encodeInfo.id == encodeId) {
                            postWork.encodeInfo = encodeInfo;
                            PostWorkManager.this.showStatusNotification(postWork, request);
                            if (status == EncodeInfo.Status.COMPLETE) {
                                // The bubble details stored are read from the request's edit
                                // payload, not from encodeInfo; the encodeInfo check only decides
                                // whether to store them.
                                if (encodeInfo != null && encodeInfo.advEditInfo != null
                                        && encodeInfo.advEditInfo.bubblesInfo != null) {
                                    int postId = postWork.id;
                                    List<TextBubbleDetail> textBubbleDetailList = request.mEncodeRequest.mEditProjectPayload.bubblesInfo.textBubbleDetails;
                                    PostWorkManager.this.textBubblesById.put(postId, textBubbleDetailList);
                                }
                                // After completion the listener unregisters and the encode-id
                                // entry is dropped; the job either continues as an upload under
                                // the same PostWorkInfo or, with no upload, leaves postWorks
                                // entirely.
                                PostWorkManager.this.encodeManager.removeListener(this);
                                PostWorkManager.this.postWorksByEncodeId.remove(encodeId);
                                if (request.mUploadRequest != null) {
                                    PostWorkManager.this.startUpload(request, postWork);
                                } else {
                                    PostWorkManager.this.postWorks.remove(Integer.valueOf(postWork.id));
                                }
                                String path = encodeInfo.outputPath;
                                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                    // The size check runs after the job has already been handed to
                                    // startUpload or removed; when it fails, an event is posted
                                    // and cancel(postWork.id, true) stops the upload, or returns
                                    // false if the job is already gone.
                                    if (!VideoSizeChecker.checkVideoSize(path)) {
                                        de.greenrobot.event.EventBus.getDefault().post(new VideoSizeInvalidEvent());
                                        PostWorkManager.this.cancel(postWork.id, true);
                                    }
                                }
                            } else if (status == EncodeInfo.Status.CANCELED) {
                                // A job whose request still carries an upload stays in postWorks
                                // after a canceled encode; cancelWithReason clears mUploadRequest
                                // for unfinished encodes, so a cancel made through it removes the
                                // job here.
                                PostWorkManager.this.encodeManager.removeListener(this);
                                PostWorkManager.this.postWorksByEncodeId.remove(encodeId);
                                if (request.mUploadRequest == null) {
                                    PostWorkManager.this.postWorks.remove(Integer.valueOf(postWork.id));
                                }
                            }
                        }
                    }

                    @Override
                    public final void onProgress(float progress, EncodeInfo encodeInfo) {
                        if (encodeInfo.id == encodeId) {
                            DebugLog.log("ks://PostWorkManager", "onProgressChanged", "progress",
                                    Float.valueOf(progress), "postProgress", Float.valueOf(postWork.getProgress()));
                            postWork.encodeInfo = encodeInfo;
                            float v = postWork.getProgress();
                            // Throttles redraws to changes of at least 0.01 in the job's overall
                            // progress, plus the final 1.0; with last 0.42, a value of 0.425 is
                            // skipped and 0.43 redraws and becomes the new baseline.
                            if (Math.abs(this.lastProgress - v) >= 0.01F || progress == 1.0F) {
                                this.lastProgress = v;
                                PostWorkManager.this.showProgressNotification(progress, postWork);
                            }
                        }
                    }
                });

                postId = postWork.id;
            } else if (request.mUploadRequest != null) {
                // Upload-only work skips the encoder; startUpload allocates the post id itself
                // because no PostWorkInfo is passed in.
                PostWorkInfo postWorkInfo = this.startUpload(request, null);
                postId = postWorkInfo.id;
            } else {
                throw new IllegalStateException("Encode request and upload request are both null");
            }
        } else if (this.service != null) {
            try {
                // The whole Request, including any Intents, is sent as JSON through the shared
                // gson; the id returned by the service is the post id in the main process.
                postId = this.service.getPostCode(gson.toJson(request));
            } catch (RemoteException ex) {
                ex.printStackTrace();
                LogDispatcher.reportError("sharebybinder", ex);
            }
        }

        return postId;
    }

    /**
     * In the main process, retries whichever stage failed: a failed encode is re-enqueued, or a
     * failed upload is retried through UploadManager; any other state logs and returns false.
     */
    public final boolean retry(int id) {
        boolean flag = false;
        if (DeviceInfo.isMainProcess(this.context)) {
            PostWorkInfo postWorkInfo = this.postWorks.get(id);
            if (postWorkInfo != null) {
                // The encode stage is checked first, so a job whose encode failed never reaches
                // the upload branch.
                if (postWorkInfo.encodeInfo != null && postWorkInfo.encodeInfo.status == EncodeInfo.Status.FAILED) {
                    EncodeManager encoder = this.encodeManager;
                    int encodeId = postWorkInfo.encodeInfo.id;
                    EncodeInfo encodeInfo = encoder.pendingInfos.get(encodeId);
                    // The manager's own pending copy must also still be FAILED; if it was dropped
                    // or changed, nothing is re-enqueued and false is returned.
                    if (encodeInfo != null && encodeInfo.status == EncodeInfo.Status.FAILED) {
                        encoder.enqueue(encodeInfo);
                        return true;
                    }
                    return false;
                }
                if (postWorkInfo.uploadInfo != null && postWorkInfo.uploadInfo.getStatus() == UploadInfo.Status.FAILED) {
                    return this.uploadManager.retry(postWorkInfo.uploadInfo.getId());
                }
            }
            // Reached only when no stage could be retried, including an unknown id, which logs a
            // null post work.
            DebugLog.log("ks://PostWorkManager", "retry", "id", Integer.valueOf(id), "postWorkInfo", gson.toJson(postWorkInfo));
        } else if (this.service != null) {
            try {
                // From a secondary process, the result is whatever the service's isPosted returns
                // for this id; RemoteException yields false.
                flag = this.service.isPosted(id);
            } catch (RemoteException ex) {
                ex.printStackTrace();
                LogDispatcher.reportError("sharebybinder", ex);
            }
        }

        return flag;
    }

    /**
     * Cancels both stages as far as they exist and reports whether an upload, or the encode for
     * encode-only work, was actually stopped; an unknown id returns false.
     */
    public final boolean cancelWithReason(int id, boolean cancelEncode, int reason) {
        boolean r = false;
        PostWorkInfo postWork = this.postWorks.get(id);
        DebugLog.log("ks://PostWorkManager", "cancel", "id", Integer.valueOf(id));
        if (postWork != null) {
            boolean cancelledEncode = false;
            if (postWork.encodeInfo != null) {
                if (postWork.encodeInfo.status != EncodeInfo.Status.COMPLETE) {
                    // Clearing the upload part of an unfinished encode means the addWork listener
                    // will not start an upload on COMPLETE and will drop the job on CANCELED.
                    postWork.request.mUploadRequest = null;
                    // Reason 18 skips this publish-step log; every other reason, including 17 from
                    // cancel, records it with the upload's session and start time, or the current
                    // time when no upload exists yet.
                    if (reason != 18) {
                        PublishLogger.logPublishStep(48, postWork.uploadInfo != null ? postWork.uploadInfo.getSessionId() : null,
                                2, 1, postWork.uploadInfo != null ? postWork.uploadInfo.mUploadStartTime : System.currentTimeMillis(),
                                buildAtlasDetail(postWork.uploadInfo));
                    }
                }
                if (cancelEncode) {
                    // The encode is only cancelled when requested; with cancelEncode false an
                    // unfinished encode keeps running but will no longer lead to an upload.
                    cancelledEncode = this.encodeManager.cancel(postWork.encodeInfo.id, reason);
                }
            }
            if (postWork.uploadInfo != null) {
                UploadManager uploadManager = this.uploadManager;
                String infoId = postWork.uploadInfo.getId();
                // The info is removed from the manager first, whatever its state; a queued or
                // failed upload is then marked CANCELED and its status dispatched directly.
                UploadInfo info = uploadManager.infos.remove(infoId);
                if (info != null && info.getStatus() != UploadInfo.Status.UPLOADING) {
                    info.mStatus = UploadInfo.Status.CANCELED;
                    uploadManager.dispatchStatus(info);
                    r = true;
                } else {
                    // An upload that is UPLOADING, or whose info was already gone, is stopped
                    // through its task: flagged cancelled, job and disposable stopped, then
                    // finished; with no task, false is returned.
                    UploadManager.UploadTask task = uploadManager.tasks.get(infoId);
                    if (task != null) {
                        task.cancelled = true;
                        if (task.job != null) {
                            task.job.cancel();
                        }

                        if (task.disposable != null) {
                            task.disposable.dispose();
                        }

                        task.finish();
                        r = true;
                    } else {
                        r = false;
                    }
                }
            } else {
                // Encode-only work reports the encoder's cancel result, which stays false when
                // cancelEncode was false.
                r = cancelledEncode;
            }
        }

        return r;
    }

    /**
     * Only requests cancellation by setting cancelRequested on the running task's info and the
     * pending info; it returns true for any known job whose encode is not COMPLETE, whether or not
     * either flag was set.
     */
    public final boolean cancelEncode(int id) {
        boolean r = false;
        final PostWorkInfo postWork = this.postWorks.get(id);
        if (postWork != null && postWork.encodeInfo != null && postWork.encodeInfo.status != EncodeInfo.Status.COMPLETE) {
            final int encodeId = postWork.encodeInfo.id;
            EncodeManager encodeManager = this.encodeManager;
            Integer encodeIdInteger = Integer.valueOf(encodeId);
            // Both the running task and the pending info are flagged because the encoder may be
            // working from either object.
            if (encodeManager.pendingInfos != null) {
                EncodeManager.EncodeTask task;
                EncodeInfo info;
                if (encodeManager.runningTasks != null && (task = encodeManager.runningTasks.get(encodeIdInteger)) != null) {
                    task.info.cancelRequested = true;
                }
                if ((info = encodeManager.pendingInfos.get(encodeIdInteger)) != null) {
                    info.cancelRequested = true;
                }
            }

            // Cleanup waits until the encode settles as COMPLETE or FAILED, then runs once and
            // unregisters.
            this.encodeManager.addListener(new EncodeManager.EncodeListener() {
                @Override
                public final void onStatusChanged(EncodeInfo.Status status, EncodeInfo encodeInfo) {
                    if (encodeInfo.id == encodeId) {
                        if (status == EncodeInfo.Status.COMPLETE || status == EncodeInfo.Status.FAILED) {
                            EncodeManager encodeManager = PostWorkManager.this.encodeManager;
                            int id = encodeId;
                            if (encodeManager.pendingInfos != null) {
                                EncodeInfo info = encodeManager.pendingInfos.get(id);
                                if (info != null) {
                                    VideoBuffer buffer = null;
                                    DecoratorBuffer.DecoratorInfo decorator = info.decoratorInfo;
                                    // The buffer file is reopened only if the path is set and the
                                    // file exists, wrapped in a DecoratorBuffer when decorator
                                    // info is present; an IOException is printed and cleanup
                                    // continues.
                                    if (!TextUtils.isEmpty(info.bufferPath)) {
                                        try {
                                            if (new File(info.bufferPath).exists()) {
                                                if (decorator != null) {
                                                    buffer = new DecoratorBuffer(BufferFactory.openBuffer(info.bufferPath), decorator);
                                                } else {
                                                    buffer = BufferFactory.openBuffer(info.bufferPath);
                                                }
                                            }
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    if (buffer != null) {
                                        buffer.release();
                                    }
                                    // For a decorator both the wrapper and its underlying
                                    // baseBuffer are released, then the temp file at bufferPath is
                                    // deleted even if opening failed.
                                    if (buffer instanceof DecoratorBuffer) {
                                        DecoratorBuffer decoratorBuffer = (DecoratorBuffer) buffer;
                                        decoratorBuffer.baseBuffer.release();
                                    }
                                    EncodeManager.deleteTempFile(info.bufferPath);
                                }
                            }
                            PostWorkManager.this.encodeManager.removeListener(this);
                        }
                    }
                }

                @Override
                public final void onProgress(float progress, EncodeInfo encodeInfo) {
                }
            });

            r = true;
        }

        return r;
    }

    /**
     * Default cancel path; it passes reason 17, which makes cancelWithReason write its
     * publish-step log for unfinished encodes.
     */
    public final boolean cancel(int id, boolean cancelEncode) {
        return this.cancelWithReason(id, cancelEncode, 17);
    }

    /**
     * In the main process, registers a one-shot listener that writes export metadata when the
     * job's encode completes; it returns true once registered, or false for an unknown job or one
     * without an encode.
     */
    public final boolean exportVideo(int id, final VideoContext videoContext) {
        boolean r = false;

        if (DeviceInfo.isMainProcess(this.context)) {
            PostWorkInfo postWorkInfo = this.postWorks.get(id);
            if (postWorkInfo == null || postWorkInfo.encodeInfo == null) {
                return r;
            }

            final int encodeId = postWorkInfo.encodeInfo.id;

            this.encodeManager.addListener(new EncodeManager.EncodeListener() {
                @Override
                public final void onStatusChanged(EncodeInfo.Status status, EncodeInfo encodeInfo) {
                    // Bubble text and details are copied into videoContext before it is
                    // serialized, so the cached metadata includes them.
                    if (encodeInfo.id == encodeId && status == EncodeInfo.Status.COMPLETE) {
                        if (encodeInfo.advEditInfo != null) {
                            TextBubbleJsonBuilder.TextBubbleInfo bubbleInfo = encodeInfo.advEditInfo.bubblesInfo;
                            if (bubbleInfo != null) {
                                videoContext.setTextBubbleContent(bubbleInfo.allFrameTexts);
                                videoContext.setTextBubbleDetails(GsonUtil.ResponseParser.toJson(bubbleInfo.textBubbleDetails));
                            }
                        }

                        if (!TextUtils.isEmpty(encodeInfo.outputPath)) {
                            File videoFile = new File(encodeInfo.outputPath);
                            FileMetaHelper fileMetaHelper = FileMetaHelper.getInstance();
                            Context context = PostWorkManager.this.context;
                            // The whole VideoContext, as its toString form, is cached against the
                            // encoded output file; nothing is written when outputPath is empty.
                            fileMetaHelper.writeCache(videoFile, videoContext.toString());
                        }

                        PostWorkManager.this.encodeManager.removeListener(this);
                    }
                }

                @Override
                public final void onProgress(float progress, EncodeInfo encodeInfo) {
                }
            });

            r = true;
        } else if (this.service != null) {
            try {
                // Secondary processes forward the post id and the VideoContext string; the
                // service's registerPost result becomes the return value.
                r = this.service.registerPost(id, videoContext.toString());
            } catch (RemoteException ex) {
                ex.printStackTrace();
                LogDispatcher.reportError("sharebybinder", ex);
            }
        }

        return r;
    }

    public final PostWorkInfo getWorkInfo(int id) {
        return this.postWorks.get(id);
    }

    /**
     * Starts the upload stage and returns the PostWorkInfo tracking it; with a null postWork a new
     * upload-only job is created, otherwise the upload is attached to the job that just finished
     * encoding.
     */
    public final PostWorkInfo startUpload(Request request, PostWorkInfo postWork) {
        UploadManager uploadManager = this.uploadManager;
        UploadRequest uploadRequest = request.mUploadRequest;
        UploadInfo uploadInfo = new UploadInfo(uploadRequest);
        uploadManager.enqueue(uploadInfo);
        final String uploadId = uploadInfo.getId();
        // Like the encode path, it tracks the instance stored by the manager and not the locally
        // built one.
        UploadInfo storedInfo = this.uploadManager.infos.get(uploadId);
        if (postWork == null) {
            // A new job consumes the next post id and has the upload tagged with its sessionId
            // before the first progress notification.
            postWork = new PostWorkInfo(this.nextId++, storedInfo);
            storedInfo.mSessionId = postWork.sessionId;
            this.showProgressNotification(postWork.getProgress(), postWork);
        } else {
            // Reusing the encode job keeps one post id, one notification slot and one session id
            // across both stages.
            storedInfo.mSessionId = postWork.sessionId;
            postWork.uploadInfo = storedInfo;
            this.showProgressNotification(postWork.getProgress(), postWork);
        }

        // Back up a video from the cover directory unless a backup already exists
        if (MainApplication.currentUser.isBackupEnabled() && postWork.uploadInfo != null) {
            // The backup needs backup enabled for the current user, an existing file whose path
            // matches the video pattern, a parent path containing the app files directory, and no
            // existing backup file.
            String filePath = postWork.uploadInfo.getFilePath();
            File uploadFile = new File(filePath);
            File originalVideoFile = AppDirectories.getBackupFile(filePath);
            if (uploadFile.exists()) {
                String parentDir = uploadFile.getParent();
                if (!TextUtils.isEmpty(parentDir) && BufferFactory.getVideoPattern().matcher(filePath).matches()
                        && parentDir.contains(MainApplication.filesDir.getAbsolutePath()) && !originalVideoFile.exists()) {
                    AppDirectories.backup(filePath);
                }
            }
        }

        final PostWorkInfo finalPostWork = postWork;

        // Re-putting an existing job under its same id keeps its place in the LinkedHashMap.
        this.postWorks.put(postWork.id, postWork);
        this.postWorksByUploadId.put(uploadId, postWork);
        UploadManager.UploadProgressListener uploadProgressListener = new UploadManager.UploadProgressListener() {

            private float lastProgress;

            @Override
            public final void onStatusChanged(UploadInfo.Status status, UploadInfo uploadInfo) {
                DebugLog.log("ks://PostWorkManager", "onStatusChanged", "status", status.toString());
                if (uploadInfo.getId().equals(uploadId)) {
                    finalPostWork.uploadInfo = uploadInfo;
                    PostWorkManager.this.showStatusNotification(finalPostWork, request);
                    // Finished or canceled uploads release their listener and both map entries;
                    // FAILED leaves them registered so retry and cancel can still find the job.
                    if (status == UploadInfo.Status.COMPLETE || status == UploadInfo.Status.CANCELED) {
                        PostWorkManager.this.uploadManager.progressListeners.remove(this);
                        PostWorkManager.this.postWorksByUploadId.remove(uploadId);
                        PostWorkManager.this.postWorks.remove(Integer.valueOf(finalPostWork.id));
                    }

                    if (status == UploadInfo.Status.COMPLETE && uploadInfo.getUploadResult() != null) {
                        long snapShowDeadline = uploadInfo.getUploadResult().getSnapShowDeadline();
                        // Only the first positive deadline is stored; once the preference is
                        // non-zero, later uploads leave it untouched.
                        if (snapShowDeadline > 0L && PreferenceStore.getFirstStoryPostDeadline() == 0L) {
                            PreferenceStore.setFirstStoryPostDeadline(snapShowDeadline);
                        }
                    }
                }
            }

            @Override
            public final void onProgressChanged(float progress, UploadInfo uploadInfo) {
                if (uploadInfo.getId().equals(uploadId)) {
                    finalPostWork.uploadInfo = uploadInfo;
                    float postProgress = finalPostWork.getProgress();
                    // Same 0.01 throttle as the encode listener, applied to the job's overall
                    // progress, which is also the value drawn.
                    if (Math.abs(this.lastProgress - postProgress) >= 0.01F || progress == 1.0F) {
                        this.lastProgress = postProgress;
                        PostWorkManager.this.showProgressNotification(this.lastProgress, finalPostWork);
                    }
                }
            }
        };
        // Added directly to the manager's listener collection; the removal on COMPLETE or CANCELED
        // above is what unregisters it.
        uploadManager.progressListeners.add(uploadProgressListener);

        return postWork;
    }

    public final void addListener(PostWorkListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(PostWorkListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Updates the job's single notification, keyed by post id, and then tells listeners; skipped
     * entirely when shouldNotify fails.
     */
    final void showProgressNotification(float progress, PostWorkInfo postWork) {
        if (shouldNotify(postWork)) {
            Intent intent = new Intent(this.context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("show_tab_type", 6);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
            NotificationCompat.Builder notificationBuilder = builder.setAutoCancel(false).setSmallIcon(Drawable2.notification_icon_small);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), Drawable2.notification_icon_large));
            // Progress is drawn on a 0 to 1000 scale by truncation; 0.4567 becomes 456.
            notificationBuilder = notificationBuilder.setProgress(1000, (int)(1000.0F * progress), false);
            // Any state other than ENCODING takes the upload branch, which reads uploadInfo, so
            // this method expects an upload to exist once encoding is over.
            if (postWork.encodeInfo != null && postWork.encodeInfo.status == EncodeInfo.Status.ENCODING) {
                notificationBuilder.setContentTitle(this.context.getString(StringRes.share_prepare)).setContentText(this.context.getString(StringRes.movie_building));
            } else {
                // The title shows the formatted size of the file being uploaded, read from disk at
                // each refresh.
                String size = FileUtils.formatSize(new File(postWork.uploadInfo.getFilePath()).length());
                notificationBuilder.setContentTitle(this.context.getString(StringRes.uploading_n, size)).setContentText(this.context.getString(StringRes.share_to_prompt, postWork.uploadInfo.getPrompt()))
                    .setTicker(this.context.getString(StringRes.share_to_prompt, postWork.uploadInfo.getPrompt()));
            }
            NotificationUtil.notifySafely(this.notificationManager, postWork.id, notificationBuilder.build());
            PostWorkInfo infoForListener = postWork.copy();
            // Listeners are called over a snapshot list, so one may add or remove listeners during
            // its callback without disturbing this loop.
            Iterator iterator = new ArrayList<PostWorkListener>(this.listeners).iterator();
            while (iterator.hasNext()) {
                PostWorkListener listener = (PostWorkListener)iterator.next();
                listener.onProgressChanged(infoForListener);
            }
        }
    }

    /**
     * Maps the job's combined status to a notification, toast and publish log; the notification is
     * posted under the post id, replacing earlier ones, and listeners then get a copy with the
     * status.
     */
    final void showStatusNotification(final PostWorkInfo postWork, Request request) {
        if (shouldNotify(postWork)) {
            NotificationCompat.Builder builder = null;
            Intent intent = new Intent(this.context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("show_tab_type", 6);
            // True only for uploads that carry atlas info; it picks the 607 log code and type 3 in
            // the upload branches below.
            boolean atlasFlag = postWork.uploadInfo != null && postWork.uploadInfo.getAtlasInfo() != null;
            DebugLog.log("ks://PostWorkManager", "PostWorkStatus", "status", postWork.getStatus());
            switch (postWork.getStatus()) {
                case ENCODE_PENDING: {
                    builder = new NotificationCompat.Builder(this.context);
                    builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
                    NotificationCompat.Builder iconBuilder = builder.setAutoCancel(false).setSmallIcon(Drawable2.notification_icon_small);
                    iconBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), Drawable2.notification_icon_large));
                    // The bar starts at 0 of the encode's progressMax and is not indeterminate.
                    builder = iconBuilder.setProgress(postWork.encodeInfo.progressMax, 0, false).setContentTitle(this.context.getString(StringRes.share_prepare)).setContentText(this.context.getString(StringRes.movie_prepare));
                    break;
                }

                case ENCODE_FAILED: {
                    // Without a retry intent no notification is built, but the build-error toast
                    // still appears.
                    if (postWork.encodeInfo.retryIntent != null) {
                        Intent workIntent = postWork.encodeInfo.retryIntent;
                        ComponentName cn = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(this.context).getComponent();
                        workIntent.setComponent(cn);
                        workIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        builder = new NotificationCompat.Builder(this.context);
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, workIntent, 0));
                        NotificationCompat.Builder iconBuilder = builder.setAutoCancel(true).setSmallIcon(Drawable2.notification_icon_small);
                        iconBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), Drawable2.notification_icon_large));
                        builder = iconBuilder.setTicker(this.context.getString(StringRes.movie_build_err))
                            .setContentTitle(this.context.getString(StringRes.movie_build_err))
                            .setContentText(this.context.getString(StringRes.click_to_rebuild));
                    }
                    ToastUtil.alert(StringRes.movie_build_err);
                    break;
                }

                case ENCODE_CANCELED:
                    // Canceling by post id removes whatever this job last showed, in either stage.
                    this.notificationManager.cancel(postWork.id);
                    break;
                case ENCODE_COMPLETE:
                    // When an upload follows, the notification is kept so the upload stage can
                    // update the same id.
                    if (request.mUploadRequest == null) {
                        this.notificationManager.cancel(postWork.id);
                    }
                    break;

                case UPLOAD_PENDING:
                    // A notification is built here only when the request carries no upload
                    // request.
                    if (request.mUploadRequest == null) {
                        String size = FileUtils.formatSize(new File(postWork.uploadInfo.getFilePath()).length());
                        builder = new NotificationCompat.Builder(this.context);
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
                        builder = builder.setAutoCancel(false).setSmallIcon(Drawable2.notification_icon_small);
                        builder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), Drawable2.notification_icon_large));
                        builder = builder.setContentTitle(this.context.getString(StringRes.uploading_n, size)).setContentText(this.context.getString(StringRes.share_to_prompt, postWork.uploadInfo.getPrompt()))
                            .setTicker(this.context.getString(StringRes.share_to_prompt, postWork.uploadInfo.getPrompt()));
                    }
                    break;

                case UPLOAD_COMPLETE: {
                    String message = this.context.getString(StringRes.publish_successfully);
                    // A positive local share platform id means the photo is also shared elsewhere;
                    // the uploaded user and photo ids form the data Uri for
                    // UploadToPlatformActivity.
                    if (postWork.uploadInfo.getLocalSharePlatformId() > 0) {
                        final Uri uri = Uri.parse("ks://uploaded/" + postWork.uploadInfo.getUploadResult().getUserId() + "/" + postWork.uploadInfo.getUploadResult().getPhotoId());
                        DebugLog.log("ks://PostWorkManager", "covertPostWork2JsonObject");
                        // Converting the job to a QPhoto runs on the thread pool, and the activity
                        // is started from onPostExecute; a null conversion only logs.
                        new AsyncTask() {

                            @Override
                            protected final Object doInBackground(Object[] params) {
                                return PostWorkConverter.toPhoto(postWork);
                            }

                            @Override
                            protected final void onPostExecute(Object result) {
                                QPhoto qPhoto = (QPhoto) result;
                                if (qPhoto == null) {
                                    DebugLog.log("ks://PostWorkManager", "covertPostWork2JsonObjectFail");
                                } else {
                                    qPhoto.setSource("p6");
                                    qPhoto.entity.detail.state = 0;
                                    PostWorkManager.this.context.startActivity(
                                            new Intent(PostWorkManager.this.context, UploadToPlatformActivity.class)
                                                    .setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .putExtra("upload_info", postWork.uploadInfo.toJson())
                                                    .putExtra("photo", qPhoto));
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    try {
                        SharePlatformUtils.checkForwardResults(this.context, postWork.uploadInfo.getUploadResult().getForwardResults());
                        // The notification is cleared only when checking forward results succeeds;
                        // other exceptions below are just reported, leaving the notification as it
                        // was.
                        this.notificationManager.cancel(postWork.id);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        LogDispatcher.reportError("share3rd", ex);
                        message = this.context.getString(StringRes.error_3rd_platform);
                        NotificationCompat.Builder errorBuilder = new NotificationCompat.Builder(this.context).setAutoCancel(true).setSmallIcon(Drawable2.notification_icon_small);
                        errorBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), Drawable2.notification_icon_large));
                        builder = errorBuilder.setContentTitle(this.context.getString(StringRes.share));
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0));

                        builder = builder.setContentText(this.context.getString(StringRes.error_3rd_platform))
                            .setTicker(this.context.getString(StringRes.error_3rd_platform));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogDispatcher.reportError("share3rd", ex);
                    }

                    // The result is logged whether or not forward checking succeeded; the photo id
                    // falls back to an empty string when there is no upload result.
                    int code = atlasFlag ? 607 : 48;
                    String sessionId = postWork.uploadInfo.getSessionId();
                    String photoId = (postWork.uploadInfo.getUploadResult() != null) ? postWork.uploadInfo.getUploadResult().getPhotoId() : "";
                    // Type 3 for atlas, otherwise 1 for an image file and 2 for anything else.
                    int type = atlasFlag ? 3 : (FileUtils.isImageFile(postWork.uploadInfo.getFilePath()) ? 1 : 2);
                    PublishLogger.logPhotoPublishResult(code, sessionId, photoId, type, postWork.uploadInfo.mUploadStartTime, buildAtlasDetail(postWork.uploadInfo));

                    if (message != null) {
                        ToastUtil.notify(message);
                    }
                    break;
                }

                case UPLOAD_FAILED: {
                    String message = null;
                    NotificationCompat.InboxStyle style = null;
                    NotificationCompat.InboxStyle inboxStyle;
                    // Transient network errors get a message naming both causes and a two-line
                    // inbox style; other failures show only the generic upload error.
                    if (HttpUtil.isTransientNetworkError(postWork.uploadInfo.getThrowable())) {
                        message = String.format("%s(%s)", this.context.getString(StringRes.upload_error), this.context.getString(StringRes.network_unavailable));
                        inboxStyle = new NotificationCompat.InboxStyle();
                        inboxStyle.setBigContentTitle(this.context.getString(StringRes.share));
                        inboxStyle.addLine(this.context.getString(StringRes.upload_error));
                        inboxStyle.addLine(this.context.getString(StringRes.network_unavailable));
                        style = inboxStyle;
                    } else {
                        message = this.context.getString(StringRes.upload_error);
                    }

                    NotificationCompat.Builder failedBuilder = new NotificationCompat.Builder(this.context);
                    failedBuilder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0));
                    builder = failedBuilder.setAutoCancel(true).setSmallIcon(Drawable2.notification_icon_small).setTicker(message)
                        .setContentTitle(this.context.getString(StringRes.share))
                        .setContentText(message);
                    // The inbox style is applied only on devices where DeviceInfo reports
                    // notification styles as supported.
                    if (style != null && !DeviceInfo.isNotificationStyleUnsupported()) {
                        builder.setStyle(style);
                    }

                    int code = atlasFlag ? 607 : 48;
                    String sessionId = postWork.uploadInfo.getSessionId();
                    int type = atlasFlag ? 3 : (FileUtils.isImageFile(postWork.uploadInfo.getFilePath()) ? 1 : 2);
                    PublishLogger.logAtlasPublish(code, sessionId, type, postWork.uploadInfo.mUploadStartTime, buildAtlasDetail(postWork.uploadInfo));

                    if (message != null) {
                        ToastUtil.alert(message);
                    }
                    break;
                }

                case UPLOAD_CANCELED: {
                    // Cancel shows an info toast rather than an alert, after removing the
                    // notification and logging the step.
                    String message = this.context.getString(StringRes.cancelled);
                    this.notificationManager.cancel(postWork.id);

                    int code = atlasFlag ? 607 : 48;
                    String sessionId = postWork.uploadInfo.getSessionId();
                    int type = atlasFlag ? 3 : (FileUtils.isImageFile(postWork.uploadInfo.getFilePath()) ? 1 : 2);
                    PublishLogger.logPublishStep(code, sessionId, type, 2, postWork.uploadInfo.mUploadStartTime, buildAtlasDetail(postWork.uploadInfo));
                    if (message != null) {
                        ToastUtil.info(message);
                    }
                    break;
                }
                default:
                    break;
            }

            // Cases that only cancel or only toast leave builder null, so nothing new is posted.
            if (builder != null) {
                Notification notification = builder.build();
                NotificationUtil.notifySafely(this.notificationManager, postWork.id, notification);
            }
            // Listeners receive the live status but a copy of the job, so changing the copy does
            // not affect tracking.
            PostWorkInfo infoForListener = postWork.copy();
            Iterator iterator = new ArrayList<PostWorkListener>(this.listeners).iterator();
            while (iterator.hasNext()) {
                PostWorkListener listener = (PostWorkListener)iterator.next();
                listener.onStatusChanged(postWork.getStatus(), infoForListener);
            }
        }
    }

    /**
     * Builds the atlas log package or returns null for non-atlas uploads; every upload log call
     * above passes its result through.
     */
    private static ClientTaskDetail.UploadAtlasDetailPackage buildAtlasDetail(UploadInfo uploadInfo) {
        if (uploadInfo != null && uploadInfo.getAtlasInfo() != null) {
            int elementCount = 0;
            int pictureCount = 0;
            int failedElementCount;

            if (uploadInfo.getAtlasInfo().mDonePictures != null) {
                elementCount = uploadInfo.getAtlasInfo().mDonePictures.size();
            }

            if (!TextUtils.isEmpty(uploadInfo.getAtlasInfo().mMusicFilePath)) {
                elementCount++;
            }

            ClientTaskDetail.UploadAtlasDetailPackage atlasDetail = new ClientTaskDetail.UploadAtlasDetailPackage();
            atlasDetail.encodeConfigId = uploadInfo.getEncodeConfigId();
            atlasDetail.fileLength = uploadInfo.getAtlasInfo().mTotalFileSize;
            // Completed bytes are progress times total, capped at total; with 1000 bytes and
            // progress 0.6 this gives 600.
            atlasDetail.completedLength = (long) Math.min(uploadInfo.getAtlasInfo().mTotalFileSize, uploadInfo.getProgress() * uploadInfo.getAtlasInfo().mTotalFileSize);
            atlasDetail.elementCount = elementCount;
            // Elements are finished pictures plus one when a music file is set; 5 pictures with
            // music and 4 done give 6 elements and 2 failed, never below 0.
            failedElementCount = Math.max(elementCount - uploadInfo.getAtlasInfo().mDoneCount, 0);
            atlasDetail.failedElementCount = failedElementCount;

            if (uploadInfo.getAtlasInfo().mDonePictures != null) {
                pictureCount = uploadInfo.getAtlasInfo().mDonePictures.size();
            }

            atlasDetail.pictureCount = pictureCount;
            // Type 1 when the mixed type equals the ATLAS value, otherwise 2.
            atlasDetail.type = uploadInfo.getAtlasInfo().mMixedType == MultiplePhotosProject.Type.ATLAS.getValue() ? 1 : 2;
            return atlasDetail;
        }

        return null;
    }

    /**
     * Serializable pair of an optional encode and an optional upload request; addWork needs at
     * least one, and the upload part may be cleared later by cancelWithReason.
     */
    public static class Request implements Serializable {
        UploadRequest mUploadRequest;
        /**
         * Final, while the upload part stays mutable through setUploadRequest and cancellation.
         */
        final EncodeRequest mEncodeRequest;

        public Request(EncodeRequest encodeRequest) {
            this.mEncodeRequest = encodeRequest;
            this.mUploadRequest = null;
        }

        public Request(UploadRequest uploadRequest) {
            this.mUploadRequest = uploadRequest;
            this.mEncodeRequest = null;
        }

        public Request(EncodeRequest encodeRequest, UploadRequest uploadRequest) {
            // For a non-atlas encode the upload must read the file the encode writes;
            // uploadRequest must therefore be non-null whenever a non-atlas encodeRequest is
            // passed.
            if (encodeRequest != null && !encodeRequest.isAtlasEncode() && !encodeRequest.getOutputPath().equals(uploadRequest.getFilePath())) {
                throw new IllegalArgumentException("encode target file and upload source file should be the same.");
            }

            this.mEncodeRequest = encodeRequest;
            this.mUploadRequest = uploadRequest;
        }

        /**
         * Returns this so it can be chained; unlike the two-argument constructor it does not check
         * that the paths match.
         */
        public Request setUploadRequest(UploadRequest uploadRequest) {
            this.mUploadRequest = uploadRequest;
            return this;
        }

        /**
         * False for upload-only requests, since only the encode part can mark an atlas.
         */
        public boolean isAtlasEncode() {
            return this.mEncodeRequest != null ? this.mEncodeRequest.isAtlasEncode() : false;
        }
    }

    /**
     * Holds the singleton, built with the application instance the first time getInstance touches
     * this class.
     */
    static final class InstanceHolder {
        static final PostWorkManager INSTANCE = new PostWorkManager(MainApplication.getInstance(), (byte) 0);
    }
}
