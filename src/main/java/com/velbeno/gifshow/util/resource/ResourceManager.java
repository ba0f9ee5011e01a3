/*
 * Downloads, unpacks and tracks four kinds of zipped resource packs, one per Category constant.
 * needDownload compares a server ConfigResponse against localConfig, the persisted record of what
 * is unpacked, and also checks that the category's directory still has files; readLatestConfig
 * must fill localConfig first, or every category counts as outdated. startDownload queues a URL
 * built from the first prefix, and the listener broadcasts progress, retries the next prefix on
 * error or a bad archive, and unzips on success. A successful unzip broadcasts SUCCESS and writes
 * that category's new resource name back through ResourceConfigStore.
 */
package com.velbeno.gifshow.util.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.download.DownloadCenter;
import com.velbeno.download.DownloadTask;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.download.KwaiDownloadListener;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.ConfigResponse;
import com.velbeno.gifshow.retrofit.ApiClient;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ArrayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.utils.DeviceInfo;
import com.velbeno.utility.utils.NetworkUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceManager {

    /**
     * Monotonic start time of the current attempt per category, reset by every CDN retry; the
     * listener callbacks read it to compute each attempt's cost.
     */
    private static final Map<Category, Long> elapsedStartTimes = new ConcurrentHashMap<>();
    /**
     * Wall-clock time of the first attempt, written only by startDownload, so the total_cost
     * logged after unzipping spans every CDN retry.
     */
    private static final Map<Category, Long> wallStartTimes = new HashMap<>();
    /**
     * Task id of the most recent attempt per category; a retry overwrites it, so isDownloading and
     * startDownload only see the latest attempt.
     */
    private static final Map<Category, Integer> downloadTaskIds = new HashMap<>();
    /**
     * Config describing the packs already on disk; loaded or created by readLatestConfig, then
     * updated one resource name at a time by markHaveDownloaded and persisted.
     */
    private static ConfigResponse localConfig;
    /**
     * Config passed to the most recent startDownload for any category; markHaveDownloaded copies
     * names from it and getUrlPrefixes reads its prefix lists.
     */
    private static ConfigResponse latestConfig;

    static {
        // Registered once, when the class is first loaded, so other components can request a
        // fetch-and-download by broadcasting a category.
        BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Acts only in the process whose name equals the package name; the same receiver
                // in other processes of the app ignores the request.
                if (MainApplication.packageName.equals(DeviceInfo.getProcessName(MainApplication.getInstance()))) {
                    Object category = intent.getSerializableExtra("resource.intent.action.EXTRA_CATEGORY");
                    // A missing extra or one of another type is ignored.
                    if (category instanceof Category) {
                        fetchConfigAndDownload((Category) category);
                    }
                }
            }
        };
        IntentFilter downloadFilter = new IntentFilter("resource.intent.action.DOWNLOAD_RESOURCE");
        // The flag argument exists from Android 13; RECEIVER_NOT_EXPORTED accepts broadcasts only
        // from this app, while older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainApplication.getInstance().registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MainApplication.getInstance().registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    /**
     * Reports a category as failed with progress 0; used when the config fetch fails, when no
     * further CDN prefix is left and when unzipping throws.
     */
    private static void sendFailedBroadcast(Category category) {
        Intent intent = new Intent("resource.intent.action.DOWNLOAD_STATUS");
        intent.putExtra("resource.intent.action.EXTRA_STATUS", ResourceIntent.Status.FAILED);
        intent.putExtra("resource.intent.action.EXTRA_CATEGORY", category);
        intent.putExtra("resource.intent.action.EXTRA_PROGRESS", 0f);
        Log.debug("category: " + category.name(), "failed");
        MainApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Only the FILTER directory is covered, and only once it has content; a .nomedia file keeps
     * the Android media scanner from indexing its files. Creation errors are printed and otherwise
     * ignored.
     */
    public static void ensureNoMediaFile() {
        File fileResDir = new File(Category.FILTER.getResourceDir());
        if (fileResDir.exists() && !ArrayUtils.isEmpty(fileResDir.listFiles())) {
            File noMediaFile = new File(fileResDir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getResourceDir(Category category) {
        return category.getResourceDir();
    }

    /**
     * The resource directory already ends with a separator, so relativePath is appended as is:
     * FILTER with "a/b.png" gives the app root directory plus "resource/a/b.png".
     */
    public static File getResourceFile(Category category, String relativePath) {
        return new File(category.getResourceDir() + relativePath);
    }

    public static void readLatestConfig(ConfigResponse configResponse) {
        // Runs its body only while localConfig is still null and a server config is given, so in
        // practice it loads once per process.
        if (configResponse != null && localConfig == null) {
            try {
                Gson gson = new Gson();
                // The dedicated store is tried first; if it is empty, the value kept by
                // PreferenceStore is used and copied into the store so later reads find it there.
                String loadConfig = ResourceConfigStore.loadConfig();
                if (TextUtils.isEmpty(loadConfig)) {
                    loadConfig = PreferenceStore.getResourceConfig();
                    if (!TextUtils.isEmpty(loadConfig)) {
                        ResourceConfigStore.saveConfig(loadConfig);
                    }
                }
                // Gson returns null for a null string; malformed JSON throws JsonSyntaxException,
                // which is printed and leaves localConfig null for the fallback below.
                localConfig = gson.fromJson(loadConfig, ConfigResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Fallback copies the server config but clears all four resource names, so each
            // category's needDownload sees a changed name wherever the server gives one: a new
            // mEmojiResource "e2.zip" compared with null returns true.
            if (localConfig == null) {
                LogDispatcher.reportDeferred("ks://resource_config", "configEmpty");
                localConfig = configResponse.clone();
                localConfig.mDefaultResource = null;
                localConfig.mMagicEmojiResource = null;
                localConfig.mEmojiResource = null;
                localConfig.mStickerResource = null;
                ResourceConfigStore.saveConfig(new Gson().toJson(localConfig));
            }
        }
    }

    /**
     * Returns false for a null config; otherwise returns true when localConfig has not been set
     * yet, and else defers to the category's own comparison.
     */
    public static boolean needDownload(ConfigResponse configResponse, Category category) {
        boolean result = false;
        if (configResponse != null) {
            if (category == Category.MAGIC_EMOJI_TRACK_DATA) {
                // Track data is never downloaded when AppFlags.RESTRICTED is set or on API levels
                // below 18.
                if (AppFlags.RESTRICTED || Build.VERSION.SDK_INT < 18) {
                    return result;
                }
            }
            if (localConfig == null) {
                LogDispatcher.reportDeferred(category.mEventUrl, "resourceUpdateNull");
                result = true;
            } else {
                result = category.needDownload(localConfig, configResponse);
            }
        }
        return result;
    }

    /**
     * Fetches a fresh config on the networking scheduler and continues on the async one;
     * startDownload still skips a category whose task is running, and a fetch error becomes a
     * FAILED broadcast.
     */
    public static void fetchConfigAndDownload(final Category category) {
        ApiClient.fetchConfig().subscribeOn(RetrofitSchedulers.NETWORKING).observeOn(RetrofitSchedulers.ASYNC).subscribe(new Consumer<ConfigResponse>() {
            @Override
            public final void accept(ConfigResponse configResponse) throws Exception {
                ResourceManager.startDownload(configResponse, category);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) throws Exception {
                ResourceManager.sendFailedBroadcast(category);
            }
        });
    }

    /**
     * Checks the four categories in declaration order on the async scheduler and starts each one
     * that needs a download; the result and any error are passed to empty consumers and dropped.
     */
    public static void downloadInBackground(final ConfigResponse configResponse) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                for (Category category : Category.values()) {
                    if (needDownload(configResponse, category)) {
                        LogDispatcher.reportDeferred(category.mEventUrl, "start", "background", Boolean.valueOf(true), "only_wifi", Boolean.valueOf(true));
                        startDownload(configResponse, category);
                    }
                }
                return new Object();
            }
        }).subscribeOn(RetrofitSchedulers.ASYNC).observeOn(RetrofitSchedulers.ASYNC).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * Leaves localConfig unchanged; once the directory lists no files, the next needDownload for
     * this category returns true even when the resource name is the same.
     */
    public static void deleteResource(Category category) {
        FileUtils.deleteContents(new File(category.getResourceDir()));
    }

    public static boolean isDownloading(Category category) {
        // Only the latest task id is checked; with no task started in this process the answer is
        // false.
        Integer downloadId = downloadTaskIds.get(category);
        return downloadId != null && DownloadCenter.DownloadManager.getInstance().isRunning(downloadId);
    }

    /**
     * Synchronized on the class, so two callers cannot both find no running task and queue
     * duplicate downloads; a category whose latest task still runs is skipped silently.
     */
    public static synchronized void startDownload(ConfigResponse configResponse, Category category) {
        Integer downloadId = downloadTaskIds.get(category);
        Log.debug("category: " + category.name(), "start download " + downloadId);
        if (downloadId == null || !DownloadCenter.DownloadManager.getInstance().isRunning(downloadId)) {
            Log.debug("category: " + category.name(), "start download " + downloadId + " success");
            // Set before the task starts because markHaveDownloaded and getUrlPrefixes read it
            // later; it is shared by all categories, so the last call wins.
            latestConfig = configResponse;
            wallStartTimes.put(category, System.currentTimeMillis());
            // The first attempt always uses the first prefix of the config, as built by
            // getDownloadUrl.
            startDownloadTask(category.getDownloadUrl(configResponse), category);
        }
    }

    /**
     * Starts one download attempt with a fresh listener and records its start time and task id;
     * called for the first attempt and again by switchToNextCdn for each retry.
     */
    private static void startDownloadTask(final String url, final Category category) {
        elapsedStartTimes.put(category, SystemClock.elapsedRealtime());
        // One-element arrays let the anonymous listener keep the latest byte counts, which the
        // completed, canceled and error callbacks put into their stat events.
        final long[] downloadedSize = new long[]{0};
        final long[] expectedSize = new long[]{0};
        KwaiDownloadListener kwaiDownloadListener = new KwaiDownloadListener() {
            @Override
            public final void progress(DownloadTask downloadTask, int soFarBytes, int totalBytes) {
                super.progress(downloadTask, soFarBytes, totalBytes);
                downloadedSize[0] = (long) soFarBytes;
                expectedSize[0] = (long) totalBytes;
                // Progress is a fraction from 0 to 1: 512 of 2048 bytes gives 0.25.
                float progress = ((float) soFarBytes) / ((float) totalBytes);
                Intent intent = new Intent("resource.intent.action.DOWNLOAD_STATUS");
                intent.putExtra("resource.intent.action.EXTRA_STATUS", ResourceIntent.Status.DOWNLOADING);
                intent.putExtra("resource.intent.action.EXTRA_CATEGORY", category);
                intent.putExtra("resource.intent.action.EXTRA_PROGRESS", progress);
                Log.debug("category: " + category.name(), "progress " + progress);
                MainApplication.getInstance().sendBroadcast(intent);
            }

            @Override
            public final void completed(final DownloadTask downloadTask) {
                super.completed(downloadTask);
                // Cost is measured from this attempt's start in elapsedStartTimes, not from the
                // first attempt.
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((Long) ResourceManager.elapsedStartTimes.get(category)).longValue();
                LogDispatcher.reportDeferred(category.mEventUrl, "download_success", "cost", Long.valueOf(elapsedRealtime), "url", url);
                // Unzipping runs on the background executor rather than in the listener callback;
                // a bad archive falls through to the next CDN like a network error, and FAILED is
                // broadcast only when no next prefix exists.
                ThreadPools.BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public final void run() {
                        if (!ResourceManager.unzipResource(new File(downloadTask.getTargetFilePath()), category)) {
                            if (!ResourceManager.switchToNextCdn(url, category)) {
                                ResourceManager.sendFailedBroadcast(category);
                            }
                        } else if (category == Category.EMOJI) {
                            EmojiHelper.loadEmojiOrder();
                        }
                    }
                });
                // The unzip is submitted, not awaited, so this event describes only the transfer,
                // with network and total cost both equal to this attempt's time.
                ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
                event.resourceType = ResourceManager.getResourceType(category);
                event.loadSource = 1;
                event.ratio = 1.0F;
                event.downloadedSize = downloadedSize[0];
                event.expectedSize = expectedSize[0];
                event.url = url;
                String host = NetworkUtils.getHost(url);
                event.host = host;
                event.ip = "";
                event.lastUrl = false;
                event.cdnFailCount = StringCounter.getHttpCount(host);
                event.cdnSuccessCount = StringCounter.getCount(host);
                event.loadStatus = 1;
                event.networkCost = elapsedRealtime;
                event.totalCost = elapsedRealtime;
                ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
                statPackage.cdnResourceLoadStatEvent = event;
                MainApplication.getLogManager().reportStat(statPackage);
            }

            @Override
            public final void canceled(DownloadTask downloadTask) {
                super.canceled(downloadTask);
                // Cancellation is only reported: no retry and no FAILED broadcast follow, and the
                // event differs from completed only in loadStatus 2.
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((Long) ResourceManager.elapsedStartTimes.get(category)).longValue();
                ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
                event.resourceType = ResourceManager.getResourceType(category);
                event.loadSource = 1;
                event.ratio = 1.0F;
                event.downloadedSize = downloadedSize[0];
                event.expectedSize = expectedSize[0];
                event.url = url;
                String host = NetworkUtils.getHost(url);
                event.host = host;
                event.ip = "";
                event.lastUrl = false;
                event.cdnFailCount = StringCounter.getHttpCount(host);
                event.cdnSuccessCount = StringCounter.getCount(host);
                event.loadStatus = 2;
                event.networkCost = elapsedRealtime;
                event.totalCost = elapsedRealtime;
                ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
                statPackage.cdnResourceLoadStatEvent = event;
                MainApplication.getLogManager().reportStat(statPackage);
            }

            @Override
            public final void error(DownloadTask downloadTask, Throwable throwable) {
                long elapsedRealtime = SystemClock.elapsedRealtime() - ((Long) ResourceManager.elapsedStartTimes.get(category)).longValue();
                // The logged reason is the exception class and message; the stat event below also
                // carries the full stack trace.
                LogDispatcher.reportDeferred(category.mEventUrl, "download_fail", "cost", Long.valueOf(elapsedRealtime), "url", url, "reason", throwable.getClass().getName() + ":" + throwable.getMessage());
                // Retry moves to the next prefix: with prefixes p0, p1, p2, a URL on p0 continues
                // on p1, while a URL on p2, or on no listed prefix, ends with FAILED.
                if (!ResourceManager.switchToNextCdn(url, category)) {
                    ResourceManager.sendFailedBroadcast(category);
                }
                ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
                event.resourceType = ResourceManager.getResourceType(category);
                event.loadSource = 1;
                event.ratio = 1.0F;
                event.downloadedSize = downloadedSize[0];
                event.expectedSize = expectedSize[0];
                event.url = url;
                String host = NetworkUtils.getHost(url);
                event.host = host;
                event.ip = "";
                event.lastUrl = false;
                event.cdnFailCount = StringCounter.getHttpCount(host);
                event.cdnSuccessCount = StringCounter.getCount(host);
                event.loadStatus = 3;
                event.networkCost = elapsedRealtime;
                event.totalCost = elapsedRealtime;
                event.extraMessage = throwable == null ? "" : android.util.Log.getStackTraceString(throwable);
                ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
                statPackage.cdnResourceLoadStatEvent = event;
                MainApplication.getLogManager().reportStat(statPackage);
            }
        };
        DownloadTask.DownloadRequest downloadRequest = new DownloadTask.DownloadRequest(url);
        int taskId = DownloadCenter.DownloadManager.getInstance().start(downloadRequest, kwaiDownloadListener);
        // The new id replaces any earlier id for this category, including the id of the attempt
        // that triggered a retry.
        downloadTaskIds.put(category, Integer.valueOf(taskId));
    }

    /**
     * Finds the first prefix, other than the last, that the URL contains and swaps it for the
     * following one, so "p0/f.zip" becomes "p1/f.zip"; String.replace swaps every occurrence.
     * Prefixes come from latestConfig, so a null or empty list means no retry.
     */
    private static synchronized boolean switchToNextCdn(String currentUrl, Category category) {
        List<String> urlPrefixes = category.getUrlPrefixes();
        if (!(urlPrefixes == null || urlPrefixes.isEmpty())) {
            // Stops one short of the end because the last prefix has no successor.
            for (int i = 0; i < urlPrefixes.size() - 1; i++) {
                if (currentUrl.contains(urlPrefixes.get(i))) {
                    String nextUrl = currentUrl.replace(urlPrefixes.get(i), urlPrefixes.get(i + 1));
                    LogDispatcher.reportDeferred(category.mEventUrl, "switch_cdn", "current", currentUrl, "next", nextUrl);
                    startDownloadTask(nextUrl, category);
                    Log.info("resourcemanager", "try next cdn");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without a broadcast when the archive is missing; otherwise unpacks it,
     * broadcasts SUCCESS or FAILED, and deletes the archive in either case.
     */
    static synchronized boolean unzipResource(File zipFile, Category category) {
        boolean success;
        // Holds the same class monitor as the synchronized methods, so an unzip cannot overlap
        // startDownload or a CDN switch.
        synchronized (ResourceManager.class) {
            if (!zipFile.exists()) {
                success = false;
            } else {
                long unzipStart = SystemClock.elapsedRealtime();
                File backupDir = null;
                try {
                    // The old resource directory is moved aside, restored if unzipping fails and removed otherwise
                    backupDir = new File(new File(category.getResourceDir()).getPath() + "_resource_" + SystemClock.elapsedRealtime());
                    new File(category.getResourceDir()).renameTo(backupDir);
                    // The target is getUnzipDir, one level above getResourceDir except for track
                    // data, where both are the same directory.
                    AppDirectories.unzip(zipFile, category.getUnzipDir());
                    ensureNoMediaFile();
                    Intent intent = new Intent("resource.intent.action.DOWNLOAD_STATUS");
                    intent.putExtra("resource.intent.action.EXTRA_STATUS", ResourceIntent.Status.SUCCESS);
                    intent.putExtra("resource.intent.action.EXTRA_CATEGORY", category);
                    intent.putExtra("resource.intent.action.EXTRA_PROGRESS", 1.0f);
                    Log.debug("category: " + category.name(), "success");
                    MainApplication.getInstance().sendBroadcast(intent);
                    // Runs only after the SUCCESS broadcast; if it is never reached, the stored
                    // name stays old and the next needDownload sees a changed name and asks for
                    // the pack again.
                    category.markHaveDownloaded();
                    Log.info("resourcemanager", "unzip success");
                    // total_cost uses the wall time set in startDownload, so it covers every
                    // download attempt plus unzipping.
                    LogDispatcher.reportDeferred(category.mEventUrl, "upzip_success", "cost", Long.valueOf(SystemClock.elapsedRealtime() - unzipStart), "total_cost", Long.valueOf(SystemClock.elapsedRealtime() - wallStartTimes.get(category).longValue()));
                    success = true;
                } catch (IOException e) {
                    // Partial contents are removed and the backup is renamed back; clearing
                    // backupDir then keeps the finally block from deleting the restored files.
                    if (backupDir != null && backupDir.exists()) {
                        File resourceDir = new File(category.getResourceDir());
                        FileUtils.deleteContents(resourceDir);
                        resourceDir.delete();
                        if (backupDir.renameTo(resourceDir)) {
                            backupDir = null;
                        }
                    }
                    sendFailedBroadcast(category);
                    Log.debug("resourcemanager", "unzip", e);
                    LogDispatcher.reportDeferred(category.mEventUrl, "upzip_fail", "cost", Long.valueOf(SystemClock.elapsedRealtime() - unzipStart), "reason", e.getClass().getName() + ":" + e.getMessage());
                    success = false;
                } finally {
                    // On success backupDir is still set, so the old resources are deleted here;
                    // the archive is deleted in every case.
                    zipFile.delete();
                    if (backupDir != null) {
                        FileUtils.deleteContents(backupDir);
                        backupDir.delete();
                    }
                }
            }
        }
        return success;
    }

    // Resource type reported in the CDN load statistics
    static int getResourceType(Category category) {
        int resourceType;
        switch (category) {
            case MAGIC_EMOJI_TRACK_DATA:
                resourceType = 4;
                break;
            case FILTER:
                resourceType = 6;
                break;
            case EMOJI:
                resourceType = 7;
                break;
            // STICKER has no case of its own and reports 0.
            default:
                resourceType = 0;
                break;
        }
        return resourceType;
    }

    /**
     * Each constant supplies its download URL, unzip directory, staleness check and the config
     * field it updates after a successful unzip; the constructor takes the folder name and the
     * event key used in logs.
     */
    public enum Category {
        FILTER("resource", "ks://download_video_music_resource") {
            final String getDownloadUrl(ConfigResponse configResponse) {
                // Joins the first shared prefix and the archive name with a separator: prefix P
                // and "f.zip" give "P/f.zip".
                return (String) configResponse.mUrlPrefixes.get(0) + File.separator + configResponse.mDefaultResource;
            }

            @Override
            final boolean needDownload(ConfigResponse oldConfig, ConfigResponse newConfig) {
                // Returns false only when the server name is empty or unchanged and the directory
                // still holds files; an unchanged name with an empty directory logs resourceLose,
                // and a new name logs resourceUpdate, both returning true.
                if (TextUtils.isEmpty(newConfig.mDefaultResource) || newConfig.mDefaultResource.equals(oldConfig.mDefaultResource)) {
                    File fileResDir = new File(getResourceDir());
                    if (fileResDir.exists() && !ArrayUtils.isEmpty(fileResDir.listFiles())) {
                        return false;
                    }
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceLose");
                    return true;
                }
                LogDispatcher.reportDeferred(this.mEventUrl, "resourceUpdate");
                return true;
            }

            @Override
            final String getUnzipDir() {
                // FILTER unzips into the root directory itself, so its resources sit in the root's
                // "resource" folder.
                return MainApplication.kwaiRootDir + File.separator;
            }

            @Override
            final void markHaveDownloaded() {
                // Without localConfig the whole latest config is stored, recording every
                // category's new name at once; otherwise only this category's name is copied,
                // leaving the others unchanged.
                if (ResourceManager.localConfig == null) {
                    LogDispatcher.reportDeferred("ks://resource_config", "configEmpty");
                    ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.latestConfig));
                    return;
                }
                ResourceManager.localConfig.mDefaultResource = ResourceManager.latestConfig.mDefaultResource;
                ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.localConfig));
            }
        },
        MAGIC_EMOJI_TRACK_DATA("magic_emoji_resource", "ks://download_track_data_resource") {
            final String getDownloadUrl(ConfigResponse configResponse) {
                return (String) configResponse.mUrlPrefixes.get(0) + File.separator + configResponse.mMagicEmojiResource;
            }

            @Override
            final boolean needDownload(ConfigResponse oldConfig, ConfigResponse newConfig) {
                // Same rule as FILTER, applied to mMagicEmojiResource.
                if (TextUtils.isEmpty(newConfig.mMagicEmojiResource) || newConfig.mMagicEmojiResource.equals(oldConfig.mMagicEmojiResource)) {
                    File fileResDir = new File(getResourceDir());
                    if (fileResDir.exists() && !ArrayUtils.isEmpty(fileResDir.listFiles())) {
                        return false;
                    }
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceLose");
                    return true;
                }
                LogDispatcher.reportDeferred(this.mEventUrl, "resourceUpdate");
                return true;
            }

            @Override
            final String getUnzipDir() {
                return MainApplication.kwaiRootDir + File.separator + this.mResource + File.separator;
            }

            @Override
            final String getResourceDir() {
                return getUnzipDir();
            }

            @Override
            final void markHaveDownloaded() {
                if (ResourceManager.localConfig == null) {
                    LogDispatcher.reportDeferred("ks://resource_config", "configEmpty");
                    ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.latestConfig));
                    return;
                }
                ResourceManager.localConfig.mMagicEmojiResource = ResourceManager.latestConfig.mMagicEmojiResource;
                ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.localConfig));
            }
        },
        STICKER("sticker_resource", "ks://sticker_resource") {
            final String getDownloadUrl(ConfigResponse configResponse) {
                // Sticker URLs use their own prefix list, which the getUrlPrefixes override below
                // also returns for CDN retries.
                return (String) configResponse.mStickerUrlPrefixes.get(0) + File.separator + configResponse.mStickerResource;
            }

            @Override
            final boolean needDownload(ConfigResponse oldConfig, ConfigResponse newConfig) {
                // Same rule as FILTER, applied to mStickerResource.
                if (TextUtils.isEmpty(newConfig.mStickerResource) || newConfig.mStickerResource.equals(oldConfig.mStickerResource)) {
                    File fileResDir = new File(getResourceDir());
                    if (fileResDir.exists() && !ArrayUtils.isEmpty(fileResDir.listFiles())) {
                        return false;
                    }
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceLose");
                    return true;
                }
                LogDispatcher.reportDeferred(this.mEventUrl, "resourceUpdate");
                return true;
            }

            @Override
            final String getUnzipDir() {
                return MainApplication.kwaiRootDir + File.separator + ".sticker" + File.separator;
            }

            @Override
            final List<String> getUrlPrefixes() {
                if (ResourceManager.latestConfig == null) {
                    return null;
                }
                return ResourceManager.latestConfig.mStickerUrlPrefixes;
            }

            @Override
            final void markHaveDownloaded() {
                if (ResourceManager.localConfig == null) {
                    LogDispatcher.reportDeferred("ks://resource_config", "configEmpty");
                    ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.latestConfig));
                    return;
                }
                ResourceManager.localConfig.mStickerResource = ResourceManager.latestConfig.mStickerResource;
                ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.localConfig));
            }
        },
        EMOJI("emoji_resource", "ks://download_emoji_resource") {
            final String getDownloadUrl(ConfigResponse configResponse) {
                return (String) configResponse.mUrlPrefixes.get(0) + File.separator + configResponse.mEmojiResource;
            }

            @Override
            final boolean needDownload(ConfigResponse oldConfig, ConfigResponse newConfig) {
                // Same rule as FILTER for mEmojiResource, but the log events also record whether
                // the directory exists and the old and new names.
                if (TextUtils.isEmpty(newConfig.mEmojiResource) || newConfig.mEmojiResource.equals(oldConfig.mEmojiResource)) {
                    File fileResDir = new File(getResourceDir());
                    if (fileResDir.exists() && !ArrayUtils.isEmpty(fileResDir.listFiles())) {
                        return false;
                    }
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceLose", "resourceDirExists", Boolean.valueOf(fileResDir.exists()));
                    return true;
                }
                File fileResDir2 = new File(getResourceDir());
                if (fileResDir2.exists() && !ArrayUtils.isEmpty(fileResDir2.listFiles())) {
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceUpdate", "emojiResourceEmpty", Boolean.valueOf(TextUtils.isEmpty(oldConfig.mEmojiResource)), "newEmojiResource", newConfig.mEmojiResource, "oldEmojiResource", oldConfig.mEmojiResource);
                } else {
                    LogDispatcher.reportDeferred(this.mEventUrl, "resourceUpdateAndLose", "emojiResourceEmpty", Boolean.valueOf(TextUtils.isEmpty(oldConfig.mEmojiResource)), "resourceDirExists", Boolean.valueOf(fileResDir2.exists()), "newEmojiResource", newConfig.mEmojiResource, "oldEmojiResource", oldConfig.mEmojiResource);
                }
                return true;
            }

            @Override
            final String getUnzipDir() {
                return MainApplication.kwaiRootDir + File.separator + ".emoji" + File.separator;
            }

            @Override
            final void markHaveDownloaded() {
                if (ResourceManager.localConfig == null) {
                    LogDispatcher.reportDeferred("ks://resource_config", "configEmpty");
                    ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.latestConfig));
                    return;
                }
                ResourceManager.localConfig.mEmojiResource = ResourceManager.latestConfig.mEmojiResource;
                ResourceConfigStore.saveConfig(new Gson().toJson(ResourceManager.localConfig));
            }
        };
        
        /**
         * Key under which LogDispatcher reports this category's download, unzip and staleness
         * events.
         */
        public String mEventUrl;
        /**
         * Folder name that the default getResourceDir appends to the unzip directory.
         */
        public String mResource;

        private Category(String resource, String eventUrl) {
            this.mResource = resource;
            this.mEventUrl = eventUrl;
        }

        String getResourceDir() {
            // STICKER, for example, gives the root's ".sticker/sticker_resource/" folder.
            return getUnzipDir() + this.mResource + File.separator;
        }

        abstract String getDownloadUrl(ConfigResponse configResponse);

        abstract String getUnzipDir();

        List<String> getUrlPrefixes() {
            // Retry prefixes come from latestConfig rather than from the config the first URL was
            // built from; before any startDownload there are none.
            if (ResourceManager.latestConfig == null) {
                return null;
            }
            return ResourceManager.latestConfig.mUrlPrefixes;
        }

        abstract void markHaveDownloaded();

        abstract boolean needDownload(ConfigResponse oldConfig, ConfigResponse newConfig);
    }
}
