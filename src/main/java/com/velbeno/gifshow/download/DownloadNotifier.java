/*
 * Turns download task state into system notifications. While a task runs, the notification shows a
 * progress layout with a pause or resume button and a cancel button; when it finishes, a completed
 * layout opens the file when tapped; when it is removed, the notification is cancelled. Each built
 * notification is sent to one shared main-looper handler, keyed by task id. Before a new update is
 * sent, any update still queued for that id is dropped, and the handler posts each id at most once
 * per 110 ms. Every pending intent uses the task id as its request code, so each task keeps its
 * own buttons while repeated updates only replace their extras.
 */
package com.velbeno.gifshow.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.velbeno.download.DownloadCallback;
import com.velbeno.download.DownloadTask;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.NotificationUtil;
import com.velbeno.utility.StringUtils;

import java.io.File;

public final class DownloadNotifier implements DownloadCallback
{
    public DownloadNotifier()
    {
    }

    /**
     * Static, so the throttling times and the queued updates are shared by every DownloadNotifier
     * instance.
     */
    private static final Handler handler = new NotificationHandler();

    // Shows each notification id at most once every 110 ms; later updates are delayed.
    private static final class NotificationHandler extends Handler
    {
        public NotificationHandler()
        {
            super(Looper.getMainLooper());
        }

        /**
         * Holds the last post time for each message id, which is the task id; entries are only
         * added or overwritten here.
         */
        private final SparseArray<Long> lastShownTimes = new SparseArray<Long>();

        @Override
        public final void handleMessage(Message msg)
        {
            Long lastShownTime = lastShownTimes.get(msg.what);
            // Worked example: last shown at t=1000 and a message handled at t=1040 gives a delay
            // of 1000+110-1040 = 70 ms, so it is reposted for t=1110.
            if (lastShownTime != null && System.currentTimeMillis() - lastShownTime < 110)
            {
                // A copy is needed because the Looper recycles the original message after
                // handleMessage returns.
                sendMessageDelayed(Message.obtain(msg), lastShownTime + 110 - System.currentTimeMillis());
            }
            else
            {
                NotificationUtil.notifySafely((NotificationManager) MainApplication.getInstance().getSystemService("notification"), msg.what, (Notification) msg.obj);
                // The time is recorded after posting, and only on this branch, so the 110 ms
                // window counts from the actual post.
                lastShownTimes.put(msg.what, System.currentTimeMillis());
            }
        }
    }

    /**
     * Every task uses the same action, so the task id as request code is what keeps one cancel
     * PendingIntent per task; FLAG_UPDATE_CURRENT refreshes its extras.
     */
    private static PendingIntent createCancelIntent(DownloadTask task)
    {
        Intent intent = new Intent("download.intent.action.DOWNLOAD_CANCEL");
        intent.putExtra("download.intent.action.EXTRA_TASK_ID", task.getId());
        return PendingIntent.getBroadcast(MainApplication.getInstance(), task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static boolean isPausedOrError(DownloadTask task)
    {
        return task.isPaused() || task.isError();
    }

    /**
     * Example: 1572864 bytes gives "1.50MB". The default locale is used, so the decimal separator
     * can be a comma.
     */
    private static String formatSize(long bytes)
    {
        return String.format("%.2fMB", bytes / 1024f / 1024f);
    }

    @Override
    public final void addTask(DownloadTask task)
    {
        RemoteViews remoteViews = new RemoteViews(MainApplication.getInstance().getPackageName(), AppResources.Layout.notification_download_progress);
        // Every state-dependent choice in this method uses the same isPausedOrError test, so icon,
        // labels, colour, background and click action always change together.
        remoteViews.setImageViewResource(AppResources.Id.download_icon, isPausedOrError(task) ? AppResources.Drawable.icon_download_pause : AppResources.Drawable.icon_download_resume);
        remoteViews.setTextViewText(AppResources.Id.download_status, isPausedOrError(task) ? StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.download_pause) : StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.downloading));
        remoteViews.setTextViewText(AppResources.Id.download_name, task.getFilename());
        remoteViews.setTextViewText(AppResources.Id.download_percent, formatSize(task.getSmallFileSoFarBytes()) + "/" + formatSize(task.getSmallFileTotalBytes()));
        remoteViews.setTextViewText(AppResources.Id.download_control_text, isPausedOrError(task) ? StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.download_resume) : StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.download_pause));
        remoteViews.setTextColor(AppResources.Id.download_control_text, isPausedOrError(task) ? MainApplication.getInstance().getResources().getColor(AppResources.ColorRes.notification_download_resume_text_color) : MainApplication.getInstance().getResources().getColor(AppResources.ColorRes.notification_download_pause_text_color));
        remoteViews.setImageViewResource(AppResources.Id.download_control_background, isPausedOrError(task) ? AppResources.Drawable.button12 : AppResources.Drawable.button11);
        // Example: 5242880 of 10485760 bytes gives 50. If both values are zero, the float division
        // gives NaN, which the int cast turns into 0.
        remoteViews.setProgressBar(AppResources.Id.download_progress, 100, (int) (task.getSmallFileSoFarBytes() * 100f / task.getSmallFileTotalBytes()), false);

        // The control button sends the opposite of the current state: pause while running, resume
        // while paused or failed. Its request code equals the cancel intent's, but the action
        // differs, so the two PendingIntents stay distinct.
        Intent intent = new Intent(isPausedOrError(task) ? "download.intent.action.DOWNLOAD_RESUME" : "download.intent.action.DOWNLOAD_PAUSE");
        intent.putExtra("download.intent.action.EXTRA_TASK_ID", task.getId());
        remoteViews.setOnClickPendingIntent(AppResources.Id.download_control, PendingIntent.getBroadcast(MainApplication.getInstance(), task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(AppResources.Id.download_cancel, createCancelIntent(task));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MainApplication.getInstance()).setContent(remoteViews).setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(0);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(AppResources.Drawable.kwai_icon);
        // Drops a throttled update for this task that is still pending, so an older progress state
        // cannot appear after this one.
        handler.removeMessages(task.getId());
        handler.obtainMessage(task.getId(), notificationBuilder.build()).sendToTarget();
    }

    @Override
    public final void finishTask(DownloadTask task)
    {
        RemoteViews remoteViews = new RemoteViews(MainApplication.getInstance().getPackageName(), AppResources.Layout.notification_download_completed);
        remoteViews.setTextViewText(AppResources.Id.download_name, task.getFilename());
        // For .apk files the text shows the so-far byte count; for other files it shows the total.
        remoteViews.setTextViewText(AppResources.Id.download_detail, task.getFilename().endsWith(".apk") ?
                        StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.download_apk_success_prompt, formatSize(task.getSmallFileSoFarBytes())) :
                        StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.download_file_success_prompt, formatSize(task.getSmallFileTotalBytes()))
                );
        remoteViews.setOnClickPendingIntent(AppResources.Id.download_cancel, createCancelIntent(task));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MainApplication.getInstance()).setContent(remoteViews).setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(0);
        // The notification is not ongoing and cancels itself when tapped, so the user can dismiss
        // it.
        notificationBuilder.setOngoing(false);
        notificationBuilder.setAutoCancel(true);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Falls back to text/plain when no MIME type is found for the file name.
        String mimeType = StringUtils.getMimeType(task.getFilename());
        if (StringUtils.isEmpty(mimeType))
        {
            mimeType = "text/plain";
        }
        // Points at the downloaded file, task path plus file name.
        intent.setDataAndType(Uri.fromFile(new File(task.getPath(), task.getFilename())), mimeType);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(MainApplication.getInstance(), task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setSmallIcon(AppResources.Drawable.kwai_icon);

        handler.removeMessages(task.getId());
        handler.obtainMessage(task.getId(), notificationBuilder.build()).sendToTarget();
    }

    /**
     * The notification id here is the task id, the same value used as the message what in addTask
     * and finishTask.
     */
    @Override
    public final void removeTask(int taskId)
    {
        // A delayed update would show the removed task again.
        handler.removeMessages(taskId);
        ((NotificationManager) MainApplication.getInstance().getSystemService("notification")).cancel(taskId);
    }
}
