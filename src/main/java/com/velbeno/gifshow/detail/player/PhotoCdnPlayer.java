/*
 * Chooses and rotates through playback URLs for a video photo, and logs each proxy download.
 * prepareCdnUrls turns every CDN URL into one entry per DNS-resolved IP plus the plain URL,
 * appends the first CDN URL again, and posts the current entry as a PhotoHolder on the instance
 * event bus. A LabelInfo event starts a proxy session whose callbacks add to playedDuration and
 * submit success, cancel or failure logs. After a failure, when there is a host and a network, the
 * list moves to the next URL on the main thread and the new entry is posted. The callbacks read
 * urlList, so prepareCdnUrls must have built it before a LabelInfo event arrives.
 */
package com.velbeno.gifshow.detail.player;

import android.os.Handler;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.PhotoDownloadLogger;
import com.velbeno.gifshow.model.PlayInfo;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.PhotoCdnUtil;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.http.RetryPolicy;
import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;
import com.velbeno.utility.PlayUrlList;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.ProxyCallback;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public final class PhotoCdnPlayer {
    /**
     * The photo's page URL, attached to every download log.
     */
    final String photoTag;
    public KwaiMediaPlayer player;
    /**
     * Running total over all proxy callbacks of endTime minus startTime; each log reports the
     * total so far, not the single session.
     */
    long playedDuration;
    final QPhoto photo;
    /**
     * Set only by prepareCdnUrls. It stays null for photos that are not video or that have a local
     * file available.
     */
    PlayUrlList<PlayInfo> urlList;
    public EventBus eventBus = null;
    public Handler mainHandler = new Handler();

    public PhotoCdnPlayer(KwaiMediaPlayer player, QPhoto photo, EventBus eventBus) {
        this.eventBus = eventBus;
        this.photo = photo;
        this.photoTag = PhotoDetailActivity.buildPageUrl(photo);
        this.player = player;
    }

    public final void prepareCdnUrls() {
        // Only a video photo without an available local file gets a URL list.
        if (this.photo != null && this.photo.type == PhotoType.VIEDO.toInt()) {
            QPhoto photo = this.photo;
            if (!PhotoCdnUtil.isLocalFileAvailable(photo)) {
                CDNUrl[] cdnUrls = photo.entity.cdnUrls;
                List<PlayInfo> array = new ArrayList<>();
                for (CDNUrl cdnUrl : cdnUrls) {
                    String url = cdnUrl.url;
                    String host = NetworkUtils.getHost(url);
                    // one entry per resolved IP, followed by the plain host url
                    for (ResolvedIp resolvedIp : MainApplication.getDnsResolver().resolve(host)) {
                        // Each IP entry replaces every occurrence of the host text in the URL with
                        // the IP and keeps the host separately. For example, a CDN URL whose host
                        // resolves to two IPs gives two IP entries followed by the unchanged URL:
                        // three entries.
                        array.add(new PlayInfo(host, url.replace(host, resolvedIp.ip), resolvedIp, cdnUrl.freeTrafficCdn));
                    }
                    array.add(new PlayInfo(host, url, null, cdnUrl.freeTrafficCdn));
                }
                // The first CDN URL is added again as the last entry; an empty URL is skipped.
                CDNUrl first = PhotoCdnUtil.getFirstCdnUrl(photo);
                String firstUrl = first.url;
                if (!TextUtils.isEmpty(firstUrl)) {
                    array.add(new PlayInfo(NetworkUtils.getHost(firstUrl), firstUrl, null, first.freeTrafficCdn));
                }
                this.urlList = new PlayUrlList<>();
                this.urlList.setList(array);
                // Subscribers on the instance bus receive the starting entry wrapped in a
                // PhotoHolder.
                PlayInfo current = this.urlList.getCurrent();
                DetailModels.PhotoHolder holder = new DetailModels.PhotoHolder(current);
                this.eventBus.post(holder);
            }
        }
    }

    public final void onEventMainThread(DetailModels.LabelInfo event) {
        // Starts a proxy session for event.label. event.description is passed to every download
        // log, and callback times are added to playedDuration whatever the outcome.
        MainApplication.getProxyServer().startProxy(new ProxyCallback() {

            @Override
            public final void onSuccess(ProxyCacheInfo info) {
                PhotoCdnPlayer.this.playedDuration += info.endTime - info.startTime;
                String host = PhotoCdnPlayer.this.getCurrentHost();
                // Counts a success for the current host before logging.
                StringCounter.increment(host);
                // The log records the URL index, the host, whether this is the last URL, and the
                // player duration, or 0 when there is no player.
                new PhotoDownloadLogger.SuccessDownloadLogger(event.description, info, PhotoCdnPlayer.this.photoTag, PhotoCdnPlayer.this.playedDuration, PhotoCdnPlayer.this.urlList.index, host, PhotoCdnPlayer.this.isLastUrl(), PhotoCdnPlayer.this.player != null ? PhotoCdnPlayer.this.player.getDuration() : 0L).submit();
                EventBus.getDefault().post(new PhotoDetailFragment.PhotoParam(PhotoCdnPlayer.this.photo));
            }

            @Override
            public final void onCancel(ProxyCacheInfo info) {
                PhotoCdnPlayer.this.playedDuration += info.endTime - info.startTime;
                String host = PhotoCdnPlayer.this.getCurrentHost();
                new PhotoDownloadLogger.CancelDownloadLogger(event.description, info, PhotoCdnPlayer.this.photoTag, PhotoCdnPlayer.this.playedDuration, PhotoCdnPlayer.this.urlList.index, host, PhotoCdnPlayer.this.isLastUrl()).submit();
            }

            @Override
            public final void onFailure(Throwable error, ProxyCacheInfo info) {
                String resolvedIp;
                PhotoCdnPlayer.this.playedDuration += info.endTime - info.startTime;
                if (error != null) {
                    String message = error.getMessage();
                    // A message containing ENOSPC (no space left on device) is also passed to
                    // ErrorHandler.
                    if (message != null && message.contains("ENOSPC")) {
                        ErrorHandler.handleError(MainApplication.getInstance(), error);
                    }
                    final String host = PhotoCdnPlayer.this.getCurrentHost();
                    // The failure is counted against the current host whatever the error.
                    StringCounter.incrementHttp(host);
                    // On a retryable error, the failing IP is removed from the DNS resolver. A
                    // plain-host entry has no IP and removes nothing.
                    if (RetryPolicy.shouldRetry(error)) {
                        if (PhotoCdnPlayer.this.urlList.getCurrent().resolvedIp != null) {
                            resolvedIp = PhotoCdnPlayer.this.urlList.getCurrent().resolvedIp.ip;
                        } else {
                            resolvedIp = null;
                        }
                        if (!TextUtils.isEmpty(resolvedIp)) {
                            MainApplication.getDnsResolver().remove(resolvedIp);
                        }
                    }
                    new PhotoDownloadLogger.FailedDownloadLogger(event.description, info, PhotoCdnPlayer.this.photoTag, PhotoCdnPlayer.this.playedDuration, PhotoCdnPlayer.this.urlList.index, host, PhotoCdnPlayer.this.isLastUrl(), error).submit();
                    // Without a host or a network, the list is not advanced and the current URL
                    // stays in place.
                    if (!TextUtils.isEmpty(host) && NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
                        PhotoCdnPlayer.this.mainHandler.post(new UiRunnable() {

                            // move on to the next url and announce it when it differs from the failed one
                            @Override
                            public final void doRun() {
                                String previousUrl = PhotoCdnPlayer.this.getCurrentUrl().url;
                                // On the last entry the index stays put, so the current URL equals
                                // the previous one and nothing is posted. For example, with three
                                // entries at index 2, a failure leaves the index at 2.
                                if (!PhotoCdnPlayer.this.isLastUrl()) {
                                    PhotoCdnPlayer.this.urlList.next();
                                }
                                PlayInfo current = PhotoCdnPlayer.this.urlList.getCurrent();
                                boolean changed = !TextUtils.equals(previousUrl, current.url);
                                if (changed) {
                                    PhotoCdnPlayer.this.eventBus.post(new DetailModels.PhotoHolder(current));
                                }
                            }
                        });
                    }
                }
            }
        }, event.label);
    }

    final boolean isLastUrl() {
        // True when the index equals size minus one; for example, three entries at index 2.
        return this.urlList.index == this.urlList.getSize() + -1;
    }

    final PlayInfo getCurrentUrl() {
        // Returns null before prepareCdnUrls has built a list.
        if (this.urlList != null) {
            return this.urlList.getCurrent();
        }
        return null;
    }

    final String getCurrentHost() {
        // Unlike getCurrentUrl, this reads urlList without a null check.
        return this.urlList.getCurrent().host;
    }
}
