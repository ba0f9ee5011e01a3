package com.velbeno.gifshow.log.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Base64;

import com.app.preference.PreferenceStore;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.store.LogRecordStore;
import com.velbeno.gifshow.log.store.LogStore;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Keeps the client log reports that LogManager hands over in a local store and uploads them in
 * batches to the client log url. A report sent with flush goes out at once with everything
 * stored; the others wait up to the server's log report interval. A batch the server does not
 * take stays stored for the next one, until its reports have failed MAX_FAILED_COUNT times.
 */
public class LogService extends Service {
    static final int MAX_FAILED_COUNT = 5;

    private final HandlerThread thread = new HandlerThread("log-service");
    private Handler handler;
    private LogStore store;
    private volatile boolean uploadScheduled;
    private boolean uploading;
    private int startedPageCount;

    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
        }
    };

    private final LogBinderInterface.LogBinderStub binder = new LogBinderInterface.LogBinderStub() {
        @Override
        public void logEvent(boolean flush, byte[] log) {
            add(flush, log);
        }

        @Override
        public int getStartedPageCount() {
            return startedPageCount;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread.start();
        handler = new Handler(thread.getLooper());
        store = new LogRecordStore(this, "client_log");
        // Reports an earlier run could not send go out first.
        handler.post(uploadTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            byte[] log = intent.getByteArrayExtra("log");
            if (log != null) {
                add(false, log);
            }
            if (intent.hasExtra("startPage")) {
                startedPageCount++;
            }
            if (intent.hasExtra("stopPage") && startedPageCount > 0) {
                startedPageCount--;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        thread.quit();
        super.onDestroy();
    }

    /**
     * Stores the report on the caller's thread, so that it is kept even when the process dies
     * right after, as it does on a crash.
     */
    final void add(boolean flush, byte[] log) {
        ClientLog.ReportEvent event;
        try {
            event = ClientLog.ReportEvent.parseFrom(log);
        } catch (Exception e) {
            return;
        }
        synchronized (store) {
            store.add(event);
        }
        if (flush) {
            handler.post(uploadTask);
        } else if (!uploadScheduled) {
            uploadScheduled = true;
            handler.postDelayed(uploadTask, PreferenceStore.getLogReportInterval());
        }
    }

    /**
     * Runs on the service thread, one upload at a time.
     */
    final void upload() {
        if (uploading) {
            // Reports that came during an upload go with the next batch.
            handler.removeCallbacks(uploadTask);
            handler.postDelayed(uploadTask, PreferenceStore.getLogReportInterval());
            return;
        }
        uploadScheduled = false;
        ClientLog.ReportEvent[] stored;
        synchronized (store) {
            stored = store.getAll();
        }
        if (stored == null) {
            return;
        }
        final List<ClientLog.ReportEvent> events = new ArrayList<>();
        for (ClientLog.ReportEvent event : stored) {
            if (event != null) {
                events.add(event);
            }
        }
        if (events.isEmpty()) {
            return;
        }
        ClientLog.BatchReportEvent batch = new ClientLog.BatchReportEvent();
        batch.event = events.toArray(new ClientLog.ReportEvent[events.size()]);
        final ClientLog.ReportEvent[] sent = batch.event;
        Map<String, String> params = new HashMap<>();
        params.put("log", Base64.encodeToString(MessageNano.toByteArray(batch), Base64.NO_WRAP));
        uploading = true;
        MainApplication.getApiService().requestCollect(WebUrls.CLIENT_LOG_URL, params)
                .map(new ResponseTransformer())
                .observeOn(AndroidSchedulers.from(thread.getLooper()))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        synchronized (store) {
                            store.removeAll(sent);
                        }
                        uploading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        synchronized (store) {
                            for (ClientLog.ReportEvent event : sent) {
                                store.recordFailure(event.clientIncrementId);
                                if (store.getFailedCount(event.clientIncrementId) >= MAX_FAILED_COUNT) {
                                    store.removeById(event.clientIncrementId);
                                }
                            }
                        }
                        uploading = false;
                    }
                });
    }
}
