/*
 * Buffers debug log lines on a dedicated background thread and appends them to a file on external
 * storage, cutting the file down when it passes 20 MB. The constructor starts the thread and posts
 * a first flush, and each flush re-posts itself 30 seconds later. An append also forces an early
 * flush once ten lines are pending. pendingLogs is read and changed only inside handleMessage on
 * that thread. Sharing copies the log to a per-user file, deletes the original and opens a send
 * chooser.
 */
package com.velbeno.gifshow.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public final class DebugFileLogger {
    public final LogWriteHandler handler;
    final List<String> pendingLogs;

    private static final String logDirectory;

    static {
        logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainApplication.appName + "/.debug/";
    }

    public static void shareLogFile(final GifshowActivity activity) {
        final File logFile = getLogFile();
        if (logFile == null || !logFile.exists()) {
            ToastUtil.alert("没有任何日志!");
            LogDispatcher.reportDeferred("ks://debug_log", "debug_log_empty");
            return;
        }
        // The shared copy sits beside debug.log and is named after the current user's id.
        final File shareFile = new File(logFile.getParent(), MainApplication.currentUser.getId() + "_log.txt");

        new Dialogs.ProgressTask<Void, Void>(activity) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!shareFile.exists()) {
                    ToastUtil.alert("发送失败!");
                    return;
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // 构建文件
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                // 设置文件类型
                shareIntent.setType("text/html");
                try {
                    // 选择页面所有具有分享功能的APP做分享
                    activity.startActivity(Intent.createChooser(shareIntent, "发送日志"));
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.alert("发送失败!");
                }
            }

            @Override
            protected Void doInBackground(Void... nothing) {
                // Runs before onPostExecute, which checks whether shareFile exists to tell whether
                // the copy worked. The original log is deleted after copying, so logging
                // afterwards starts a new file.
                IoUtils.copyFile(logFile, shareFile);
                IoUtils.deleteFile(logFile.getPath());
                return null;
            }
        }.executeOnExecutor(AsyncTask.BACKGROUND_EXECUTOR, new Void[0]);
    }

    /**
     * Creates the directory, and an empty debug.log if absent, then returns the file only if it is
     * a regular file. Otherwise it reports the parent's path and state and returns null, which
     * both callers treat as nothing to do.
     */
    static File getLogFile() {
        File parent = new File(logDirectory);
        File file = new File(parent, "debug.log");
        parent.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!file.isFile()) {
            LogDispatcher.reportDeferred("ks://debug_log", "create_file_failed",
                    "parent_path", parent.getPath(),
                    "parent_is_directory", parent.isDirectory(),
                    "parent_can_write", parent.canWrite());
            return null;
        }
        return file;
    }

    public final class LogWriteHandler extends Handler {
        private static final int WHAT_APPEND_LINE = 1;
        private static final int WHAT_FLUSH = 2;
        private static final int FLUSH_DELAY_MS = 30000;
        private static final int PENDING_LOGS_SIZE_THRESHOLD = 10;

        public LogWriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_APPEND_LINE:
                    String line = (String) msg.obj;
                    if (!TextUtils.isEmpty(line)) {
                        pendingLogs.add(line);
                        // Ten buffered lines trigger an immediate flush instead of waiting for the
                        // timer; null or empty lines are dropped without being counted.
                        if (pendingLogs.size() >= PENDING_LOGS_SIZE_THRESHOLD) {
                            sendEmptyMessage(WHAT_FLUSH);
                        }
                    }
                    break;
                case WHAT_FLUSH:
                    // Each flush posts one new delayed flush at its end, so dropping queued
                    // flushes first keeps a single timer chain. Without this, threshold-triggered
                    // flushes would start extra 30-second cycles.
                    removeMessages(WHAT_FLUSH);
                    if (!pendingLogs.isEmpty()) {
                        // The batch is copied out and the buffer cleared before writing, so a
                        // failed write loses that batch rather than retrying it.
                        List<String> lines = new ArrayList<>();
                        lines.addAll(pendingLogs);
                        pendingLogs.clear();
                        writeLines(lines);
                    }
                    sendEmptyMessageDelayed(WHAT_FLUSH, FLUSH_DELAY_MS);
                    break;
                default:
                    break;
            }
        }

        private void writeLines(List<String> lines) {
            File logFile = getLogFile();
            if (logFile == null) {
                return;
            }

            FileOutputStream outputStream = null;
            OutputStreamWriter writer = null;
            FileChannel optChannel = null;

            try {
                outputStream = new FileOutputStream(logFile, true);
                writer = new OutputStreamWriter(outputStream, "utf-8");
                optChannel = outputStream.getChannel();
                optChannel.lock();
                // Lines are written exactly as given with no separator added, so callers must
                // include their own line endings.
                for (String line : lines) {
                    writer.write(line);
                }
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
                IoUtils.closeQuietly(writer);
                IoUtils.closeQuietly(optChannel);
            }
            // A file above 20 * 1024 * 1024 = 20971520 bytes after writing is cut down to roughly
            // its newest 10 MB.
            final long MAX_LOG_FILE_SIZE = 20 * 1024 * 1024;
            if (logFile.length() > MAX_LOG_FILE_SIZE) {
                trimLogFile(logFile);
            }
        }

        private void trimLogFile(File logFile) {
            final int SIZE_OF_RETAINED_LOGS_IN_MB = 10;
            // Bytes to drop from the front of the file. For example, a 21 MB file gives 21 - 10 =
            // 11 MB skipped. A zero or negative result means the file is already small enough.
            final long SIZE_OF_SKIPPED_LOGS = logFile.length() - SIZE_OF_RETAINED_LOGS_IN_MB * 1024 * 1024;
            if (SIZE_OF_SKIPPED_LOGS <= 0) {
                return;
            }

            // The log is copied to a .temp sibling first because opening logFile for output
            // truncates it. The kept tail is then streamed back from that copy, which is deleted
            // in finally in every case.
            final File backup = new File(logFile.getPath() + ".temp");
            IoUtils.copyFile(logFile, backup);
            FileInputStream oldLog = null;
            FileOutputStream trimmedLog = null;
            FileChannel optChannel = null;

            try {
                oldLog = new FileInputStream(backup);
                trimmedLog = new FileOutputStream(logFile);
                optChannel = trimmedLog.getChannel();
                optChannel.lock();
                if (oldLog.skip(SIZE_OF_SKIPPED_LOGS) == SIZE_OF_SKIPPED_LOGS) {
                    final char CRLF = '\n';
                    int c;
                    // 跳到下一个换行符之后，保留的日志从完整的一行开始
                    while ((c = oldLog.read()) != -1 && (char) c != CRLF) {
                        // DO NOTHING
                    }
                    byte[] buffer = new byte[8192];
                    while ((c = oldLog.read(buffer)) != -1) {
                        trimmedLog.write(buffer, 0, c);
                    }
                    trimmedLog.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(oldLog);
                IoUtils.closeQuietly(trimmedLog);
                IoUtils.closeQuietly(optChannel);
                backup.delete();
            }
        }
    }

    public DebugFileLogger() {
        HandlerThread thread = new HandlerThread("FileLogger");
        thread.start();
        this.handler = new LogWriteHandler(thread.getLooper());
        this.pendingLogs = new ArrayList<>();
        // This first flush starts the periodic 30-second cycle; without it, lines would be written
        // only once ten had accumulated.
        handler.sendEmptyMessage(LogWriteHandler.WHAT_FLUSH);
    }
}
