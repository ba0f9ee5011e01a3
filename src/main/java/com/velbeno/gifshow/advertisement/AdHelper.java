/*
 * Static helpers around ads. logAdEvent builds an AdLog, and dispatchLog sends it through the API
 * service as a multipart "log" part, moving the upload to a background executor when called on the
 * main thread. downloadAdResources fetches one image per ad that has a valid but uncached image
 * and renames each finished file to the path from getImageFilePath. Once every request has
 * completed or failed, it calls the ad manager's loadFromCache on the UI thread. hasValidImage and
 * isImageCached are the image checks AdCache applies. bindAdView shows an ad's image and, on
 * click, logs, runs the ad's actions and notifies a finish listener.
 */
package com.velbeno.gifshow.advertisement;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.download.DownloadTask;
import com.velbeno.download.DownloadCenter;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.advertisement.log.AdLog;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.download.KwaiDownloadListener;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.model.ActionType;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.Image;
import com.velbeno.gifshow.util.ActionHandler;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.DeviceInfo;

import io.reactivex.internal.functions.Functions;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdHelper {
    /**
     * Exact, case-sensitive strings: "JPG" or "jpeg" fail hasValidImage.
     */
    private static final Set<String> SUPPORTED_IMAGE_FORMATS = new HashSet(Arrays.asList(new String[]{"gif", "jpg"}));

    /**
     * Called after a click has processed all of the ad's actions.
     */
    public interface OnAdFinishListener {
        void onAdFinished();
    }

    public static void logAdEvent(EventType eventType, String url, Advertisement adv) {
        // Passing -1 leaves both durations unset, since only positive values are copied.
        logAdEvent(eventType, url, adv, -1, -1);
    }

    /**
     * adv must not be null because its mId is read; zero or negative durations leave the AdLog
     * fields at their defaults.
     */
    public static void logAdEvent(EventType eventType, String url, Advertisement adv, long stayDuration, long visibleStayDuration) {
        AdLog al = new AdLog();
        al.mEventType = eventType;
        al.mActionTime = System.currentTimeMillis();
        al.mId = adv.mId;
        al.mUrl = url;
        if (stayDuration > 0) {
            al.mStayDuration = stayDuration;
        }
        if (visibleStayDuration > 0) {
            al.mVisibleStayDuration = visibleStayDuration;
        }
        dispatchLog(al);
    }

    // Uploads off the main thread.
    public static void dispatchLog(final AdLog log) {
        // On a thread with no Looper, myLooper() is null and so unequal, and the upload runs
        // inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools.BACKGROUND_EXECUTOR.submit(new Runnable() {
                @Override
                public final void run() {
                    AdHelper.uploadLog(log);
                }
            });
        } else {
            uploadLog(log);
        }
    }

    private static void uploadLog(AdLog log) {
        String jsonLog = new Gson().toJson(log);
        // Both the result and any error go to empty consumers, so a failed upload is neither
        // retried nor reported.
        MainApplication.getApiService().adStatistics(DeviceInfo.getInfo(MainApplication.getInstance()), MultipartUtils.createPart("log", jsonLog.getBytes(), "file")).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The view's context must be a GifshowActivity because of the cast below. A format other than
     * gif or jpg sets no image, and a gif that fails to decode only prints its stack trace. Either
     * way the click handler is still installed.
     */
    public static void bindAdView(final Advertisement adv, final KwaiImageView adView, final OnAdFinishListener listener) {
        Image image = adv.mImage;
        File imageFile = new File(getImageFilePath(adv));
        switch (image.mFormat) {
            case "gif":
                try {
                    adView.setImageDrawable(new GifDrawable(imageFile));
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            case "jpg":
                // Search ads load from their first remote url instead of the cached file.
                if (adv.mType == AdType.SEARCH) {
                    adView.bindUrl(adv.mImage.mUrls.get(0));
                    break;
                } else {
                    adView.setImageURI(Uri.fromFile(imageFile));
                    break;
                }
        }
        // The page url is taken once, at bind time, and reused for every click.
        final String pageUrl = ((GifshowActivity) adView.getContext()).getUrl();
        final List<Action> actions = adv.mActions;
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no actions, a click does nothing at all: no log and no listener call.
                if (actions != null) {
                    AdHelper.logAdEvent(EventType.AD_CLICK, pageUrl, adv);
                    if (adv.mType == AdType.SEARCH) {
                        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                        elementPackage.name = "search_banner";
                        elementPackage.type = 16;
                        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
                        ClientContent.BannerPackage bannerPackage = new ClientContent.BannerPackage();
                        bannerPackage.identity = String.valueOf(adv.mId);
                        contentPackage.bannerPackage = bannerPackage;
                        ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
                        searchResultPackage.contentId = String.valueOf(adv.mId);
                        searchResultPackage.keyword = StringUtils.nullToEmpty(adv.mKeyword);
                        contentPackage.searchResultPackage = searchResultPackage;
                        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
                    }
                    for (Action action : actions) {
                        // Actions with an empty url or a null type are skipped; the rest run in
                        // list order, so one click can start several screens.
                        if (!TextUtils.isEmpty(action.mUrl) && action.mActionType != null) {
                            if (action.mActionType == ActionType.WEB) {
                                if (!TextUtils.isEmpty(action.mUrl)) {
                                    WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(v.getContext(), AdWebViewActivity.class, action.mUrl);
                                    // The ad travels as the builder's extra; AdWebViewActivity
                                    // reads an Advertisement from its intent's "extra" for its
                                    // show and stay logs.
                                    builder.mExtra = adv;
                                    v.getContext().startActivity(builder.build());
                                }
                            } else {
                                Map<String, String> params = new HashMap();
                                // Non-web actions get the ad's keyword under "keyword", which may
                                // be null.
                                params.put("keyword", adv.mKeyword);
                                ActionHandler.handleAction((Activity) v.getContext(), action, params);
                            }
                        }
                    }
                    // SplashActivity passes a listener that closes the splash at this point.
                    if (listener != null) {
                        listener.onAdFinished();
                    }
                }
            }
        });
    }

    public static boolean hasValidImage(Advertisement adv) {
        // False for a null image, null or empty urls, or a format outside the set; for example,
        // format "png" with one url fails.
        if (adv.mImage == null || adv.mImage.mUrls == null || adv.mImage.mUrls.isEmpty() || !SUPPORTED_IMAGE_FORMATS.contains(adv.mImage.mFormat)) {
            return false;
        }
        return true;
    }

    /**
     * Only ads that pass hasValidImage and are not yet cached are queued, with one request each.
     * An empty queue starts no download, so loadFromCache is not called from here.
     */
    public static void downloadAdResources(final List<Advertisement> advertisements) {
        List<DownloadTask.DownloadRequest> downloadRequests = new ArrayList();
        for (Advertisement adv : advertisements) {
            // Reads as: valid image and not yet cached.
            if (!(!hasValidImage(adv) || isImageCached(adv))) {
                // Only the first non-empty url is downloaded.
                Iterator it = adv.mImage.mUrls.iterator();
                while (it.hasNext()) {
                    String imageUrl = (String) it.next();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The ad is kept as the tag so the callbacks can find its id and its cache
                        // path.
                        downloadRequests.add(new DownloadTask.DownloadRequest(imageUrl).setTag(adv).setAllowedNetworkTypes(3));
                        break;
                    }
                }
            }
        }
        if (!downloadRequests.isEmpty()) {
            DownloadCenter.DownloadManager.init();
            // Starts at the request count; with 3 requests the reload runs after the third
            // completion or failure, in any mix.
            final AtomicInteger remaining = new AtomicInteger(downloadRequests.size());
            DownloadCenter.download(downloadRequests, new KwaiDownloadListener() {
                @Override
                public final void completed(DownloadTask task) {
                    totalCompleted(task);
                }

                @Override
                public final void error(DownloadTask task, Throwable e) {
                    super.error(task, e);
                    AdLog log = new AdLog();
                    EventType eventType = EventType.AD_RESOURCES_FAIL;
                    log.mEventType = eventType;
                    log.mActionTime = System.currentTimeMillis();
                    log.mId = ((Advertisement) task.getTag()).mId;
                    // Failure info is "SimpleClassName:message", or "null" when no throwable is
                    // given.
                    log.mFailedInfo = e == null ? "null" : e.getClass().getSimpleName() + ":" + e.getMessage();
                    AdHelper.dispatchLog(log);
                    // A failed download still counts toward the total, so one failure cannot block
                    // the reload.
                    totalCompleted(task);
                }

                @Override
                public final void blockComplete(DownloadTask task) throws Throwable {
                    // Moves the downloaded file to the per-ad path that isImageCached checks.
                    new File(task.getTargetFilePath()).renameTo(new File(AdHelper.getImageFilePath((Advertisement) task.getTag())));
                }

                private void totalCompleted(DownloadTask task) {
                    // The reload runs once every requested download has completed or failed.
                    if (remaining.decrementAndGet() == 0) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                MainApplication.getAdManager().loadFromCache();
                            }
                        });
                    }
                }
            });
        }
    }

    public static boolean isImageCached(Advertisement adv) {
        // The ad needs at least one url, because the path is built from the first one.
        return new File(getImageFilePath(adv)).isFile();
    }

    private static String getImageFilePath(Advertisement adv) {
        // Uses the first url's extension even when a later url was the one downloaded.
        String ext = LocaleStringUtils.toLowerCase(StringUtils.getFileExtension(adv.mImage.mUrls.get(0)));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(adv.mId);
        stringBuilder.append(ext);
        // The name is the ad id followed directly by the lowercased extension, placed in the app
        // cache directory.
        return new File(AppDirectories.getCacheDir(MainApplication.getInstance()), stringBuilder.toString()).getPath();
    }
}
