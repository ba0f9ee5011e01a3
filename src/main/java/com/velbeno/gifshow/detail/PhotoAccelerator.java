/*
 * Prepares a media player for one photo and keeps it in a static map keyed by the photo's cache
 * key, where put stores it and take hands it out. The constructor prepares at once from a local
 * file when one exists. Otherwise, for videos it points cachePath at the local proxy, and in every
 * case it asks the CDN loader for play URLs. Each DetailModels.PhotoHolder posted on the
 * accelerator's own bus swaps in a fresh player when the current one already has a source, then
 * prepares it against the proxy URL with an optional host override. Player callbacks forward to
 * the public infoListener and preparedListener fields. release stops event delivery, drops the
 * proxy cache and releases the player.
 */
package com.velbeno.gifshow.detail;

import android.net.Uri;
import android.text.TextUtils;

import com.ksyun.media.player.IMediaPlayer;
import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.player.DetailModels;
import com.velbeno.gifshow.detail.player.PhotoCdnPlayer;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.PlayInfo;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.PhotoCdnUtil;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;
import com.velbeno.utility.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAccelerator {
    private static final String TAG = PhotoAccelerator.class.getSimpleName();
    /**
     * Accelerators waiting to be claimed, keyed by cache key; take removes the entry, so each
     * stored accelerator is handed out once, and it returns null when none is stored.
     */
    static Map<String, PhotoAccelerator> instances = new HashMap();
    /**
     * May be assigned by the owner at any time; the wrapper installed in prepare reads it on each
     * callback and returns false while it is null.
     */
    public IMediaPlayer.OnInfoListener infoListener;
    /**
     * Bus private to this photo: the accelerator subscribes to it for PhotoHolder events, prepare
     * posts LabelInfo on it, and it is handed to the loader.
     */
    public final EventBus eventBus = new EventBus();
    /**
     * Host from a PhotoHolder's resolved IP, passed to prepareWithHost; it stays null until the
     * first PhotoHolder and becomes null again when a PhotoHolder has no resolved IP.
     */
    String overrideUrl;
    public final String photoId;
    public IMediaPlayer.OnPreparedListener preparedListener;
    final QPhoto photo;
    /**
     * Replaced by a new instance on each PhotoHolder that arrives after a data source was set; the
     * loader's player reference is updated at the same time.
     */
    public KwaiMediaPlayer player = new KwaiMediaPlayer();
    public PhotoCdnPlayer loader;
    /**
     * First CDN URL, kept unchanged while url moves on to later play URLs.
     */
    String photoUrl;
    public String url;

    /**
     * What the player opens: an absolute local file path, a proxy URL for videos, or an empty
     * string for other photo types.
     */
    public String cachePath;
    /**
     * True when the photo came from a local file or when the proxy already holds this cache key.
     */
    public boolean cached;

    /**
     * A second accelerator for a key already stored is not kept; the first one stays, and an
     * IllegalStateException is reported to Bugly instead of being thrown.
     */
    static synchronized void put(String photoId, PhotoAccelerator accelerator) {
        synchronized (PhotoAccelerator.class) {
            if (instances.get(photoId) == null) {
                instances.put(photoId, accelerator);
            } else {
                Bugly.postCaughtException(new IllegalStateException("can not put more Accelerator:" + photoId));
            }
        }
    }

    static synchronized PhotoAccelerator take(String photoId) {
        PhotoAccelerator firstAccelerator;
        synchronized (PhotoAccelerator.class) {
            firstAccelerator = (PhotoAccelerator) instances.remove(photoId);
        }
        return firstAccelerator;
    }

    PhotoAccelerator(QPhoto photo) {
        this.photo = photo;
        // Cache key shared by the map, the proxy URLs and the proxy's isCached check.
        this.photoId = AppDirectories.getCacheKey(photo);
        this.loader = new PhotoCdnPlayer(this.player, photo, this.eventBus);
        this.photoUrl = PhotoCdnUtil.getFirstCdnUrl(photo).url;
        this.url = this.photoUrl;
        // The first CDN URL may point at a local file; only a path that is a regular file is
        // prepared immediately, and that happens before the bus registration below.
        if (PhotoCdnUtil.isLocalFileAvailable(photo)) {
            File file = new File(Uri.parse(this.url).getPath());
            if (file.isFile()) {
                this.cachePath = file.getAbsolutePath();
                this.cached = true;
                prepare();
            }
        }
        // EventBus matches onEventMainThread by its name and delivers PhotoHolder posts to it on
        // the main thread.
        this.eventBus.register(this);
        // An empty cachePath here means no usable local file was found; non-video photos keep an
        // empty path, so deleteCache later skips them.
        if (TextUtils.isEmpty(this.cachePath)) {
            if (photo.type == PhotoType.VIEDO.toInt()) {
                this.cachePath = MainApplication.getProxyServer().getProxyUrl(this.url, this.photoId);
                if (MainApplication.getProxyServer().isCached(this.photoId)) {
                    this.cached = true;
                }
            } else {
                this.cachePath = "";
            }
        }
        // The loader subscribes to its own bus before prepareCdnUrls starts the URL work.
        this.loader.eventBus.register(this.loader);
        this.loader.prepareCdnUrls();
    }

    private void prepare() {
        Log.debug(TAG, "prepare call at:" + System.currentTimeMillis());
        try {
            // A player that is already prepared or preparing is rejected; the exception falls into
            // the outer catch and goes to ErrorHandler, so no second prepare starts.
            if (this.player.isPrepared() || this.player.isPreparing()) {
                throw new IllegalStateException("Player just can be called on idle state");
            }
            // Wrappers are installed so that infoListener and preparedListener can still be set or
            // changed after prepare has run.
            this.player.setInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    return PhotoAccelerator.this.infoListener != null && PhotoAccelerator.this.infoListener.onInfo(mp, what, extra);
                }
            });
            this.player.prepareWithHost(this.cachePath, this.overrideUrl, new IMediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(IMediaPlayer mp) {
                    Log.debug(PhotoAccelerator.TAG, "onPrepared call at:" + System.currentTimeMillis());
                    if (PhotoAccelerator.this.preparedListener != null) {
                        PhotoAccelerator.this.preparedListener.onPrepared(mp);
                    }
                }
            }, new IMediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Prepare errors are logged against this photo's page URL along with the
                    // player's what and extra codes.
                    String buildPageUrl = PhotoDetailActivity.buildPageUrl(PhotoAccelerator.this.photo);
                    LogDispatcher.reportDeferred(buildPageUrl, "prepare_error",
                            "what", Integer.valueOf(what), "arg", Integer.valueOf(extra));
                    return false;
                }
            }, false);
            // The HEVC decoder name comes from an experiment value and falls back to the literal
            // default; it reaches the player as a JSON config whose single key is hevc_codec_name.
            String decoderName = ExperimentManager.getInstance()
                    .getValue(ExperimentManager.ExperimentKey.H265_DECODER_NAME, String.class, "libqy265dec");
            Log.debug(TAG, "Setting hevc_codec_name" + decoderName);
            JSONObject config = new JSONObject();
            try {
                config.put("hevc_codec_name", decoderName);
                this.player.setConfigJson(config.toString());
            } catch (JSONException e) {
                Log.debugError(TAG, "Ignore JSON exception", e);
            }
            // Reports what was opened and whether it was cached; in the constructor's local-file
            // case, this post happens before the accelerator has registered on its own bus.
            this.eventBus.post(new DetailModels.LabelInfo(this.cachePath, this.url, this.cached));
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorHandler.handleError(MainApplication.getInstance(), e);
        }
    }

    final void release() {
        // Unsubscribing and clearing the loader's pending main-handler messages come first, so a
        // late event cannot prepare a player after this one is released.
        PhotoCdnPlayer loader = this.loader;
        loader.eventBus.unregister(loader);
        loader.mainHandler.removeCallbacksAndMessages(null);
        this.eventBus.unregister(this);
        deleteCache();
        this.player.asyncRelease();
    }

    /**
     * A new play URL arrives. If the player already has a data source, its proxy cache is dropped
     * and the player is released and replaced by a new one, which is prepared here.
     */
    public void onEventMainThread(DetailModels.PhotoHolder photoHolder) {
        PlayInfo playInfo = photoHolder.photo;
        // An empty data source means the current player was never given a URL, so it can be
        // prepared directly.
        if (!TextUtils.isEmpty(this.player.getDataSource())) {
            deleteCache();
            this.player.asyncRelease();
            this.player = new KwaiMediaPlayer();
            // Keeps the loader driving the same player as this accelerator.
            this.loader.player = this.player;
        }
        String host = null;
        if (playInfo.resolvedIp != null) {
            host = playInfo.resolvedIp.host;
        }
        this.url = playInfo.url;
        this.overrideUrl = host;
        // Every new URL is opened through the proxy under the same cache key, even when the
        // constructor had used a local file.
        this.cachePath = MainApplication.getProxyServer().getProxyUrl(this.url, this.photoId);
        prepare();
    }

    private void deleteCache() {
        if (!TextUtils.isEmpty(this.cachePath)) {
            MainApplication.getProxyServer().removeCache(this.cachePath);
        }
    }
}
