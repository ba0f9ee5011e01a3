package com.velbeno.gifshow.systemaccount;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Runs the periodic background tasks (the system account sync) and keeps PeriodJobService
 * scheduled, so they run again about every hour.
 */
public final class AlarmService implements BaseAlarmService {
    static final int JOB_ID = 1001;
    static final long PERIOD_MILLIS = 60 * 60 * 1000;

    public static void start(Context context) {
        schedule(context);
        new SystemAccountSyncTask().execute(new TaskCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    static void schedule(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return;
            }
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, PeriodJobService.class))
                .setPeriodic(PERIOD_MILLIS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }
}
