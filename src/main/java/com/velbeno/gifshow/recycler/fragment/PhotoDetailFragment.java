/*
 * Abstract detail-page base that adds looping background music, play-time accounting and cover
 * prefetching. playBgm builds URLs from the photo's atlas bgm CDN list. It plays a cached or local
 * file when one exists; otherwise it streams the http URL while downloading it to the cache path.
 * startPlayer reuses one MediaPlayer, and startPlayTimer and stopPlayTimer add each playing span
 * to totalPlayTime under playLock. onStop pauses and saves the position, onStart resumes from it,
 * and onDestroy releases the player and cancels the download.
 */
package com.velbeno.gifshow.recycler.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.TextureView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.download.DownloadTask;
import com.velbeno.download.DownloadCenter.DownloadManager;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.comment.action.CommentStayController;
import com.velbeno.gifshow.detail.comment.CommentFragment;
import com.velbeno.gifshow.download.KwaiDownloadListener;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.widget.SwipeLayout;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.HashUtils;
import com.velbeno.widget.RecyclerViewCompatScrollView;
import com.velbeno.widget.VerticalRecyclerViewCompatScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情Fragment基类
 * Detail Fragment Base Class
 */

public abstract class PhotoDetailFragment extends BaseRecyclerFragment {
    public PhotoDetailLogger getLogger() {
        return logger;
    }

    // ========================================================
    // 参数区域
    // Parameter area
    // ========================================================
    /**
     * 启动参数
     * start parameter
     */
    protected PhotoDetailActivity.PhotoDetailParam detailParam;

    protected QPhoto photo;

    protected int scrollBaseOffset;

    protected RecyclerViewCompatScrollView scrollView;
    protected int scrollTop;
    protected float viewportHeight;
    protected float scrollOffsetRatio;

    protected final PhotoDetailLogger logger = new PhotoDetailLogger();

    /**
     * Total milliseconds of music playback, summed by stopPlayTimer. playStartTime is -1 whenever
     * no span is open.
     */
    protected long totalPlayTime = 0;
    private long playStartTime = -1;
    /**
     * Guards playStartTime and totalPlayTime, which both the MediaPlayer listeners and the
     * lifecycle methods update.
     */
    private final Object playLock = new Object();

    protected CommentStayController detailModel;
    protected CommentFragment detailController;
    protected DetailContext detailContext;

    public static final class PhotoParam {
        public QPhoto photo;

        public PhotoParam(QPhoto photo) {
            this.photo = photo;
        }
    }

    /**
     * Plain holder that passes one detail page's activity, fragment, comment fragment, logger and
     * texture listeners around together. It has no behaviour of its own.
     */
    public static final class DetailContext {
        /**
         * 当前Activity
         * Current Activity
         */
        public PhotoDetailActivity activity;

        public PhotoDetailFragment fragment;

        public CommentFragment presenter;

        /**
         * 日志
         * Log
         */
        public PhotoDetailLogger logger;

        public List<TextureView.SurfaceTextureListener> listeners = new ArrayList<>();
    }

    public RecyclerViewCompatScrollView getScrollView() {
        return scrollView;
    }

    public int getScrollDistance() {
        // Uses the consumed vertical distance for a VerticalRecyclerViewCompatScrollView,
        // otherwise scrollY, and adds scrollBaseOffset in both cases. With no scroll view the
        // result is the offset alone. For example, scrollY 300 with offset 40 gives 340.
        return scrollView instanceof VerticalRecyclerViewCompatScrollView ? (((VerticalRecyclerViewCompatScrollView) scrollView).getConsumedScrollDistanceY() + scrollBaseOffset) : (scrollView != null ? scrollView.getScrollY() + scrollBaseOffset : scrollBaseOffset);
    }

    /**
     * 是否记录onResume统计
     * Whether to record onResume statistics
     */
    @Override
    protected final boolean shouldReportOnResume() {
        // Final, so subclasses cannot switch off the show report that
        // BaseRecyclerFragment.onResume sends.
        return true;
    }

    MediaPlayer mediaPlayer;
    protected File musicFile;
    protected String musicUrl;
    /**
     * Id of the started music download, or -1 if none was started. onDestroy cancels the download
     * only when the id is set.
     */
    private int downloadTaskId = -1;
    int savedPosition = 0; // 在onStop()保存, 再 onStart()恢复
    // save at onStop(), Restore at onStart()
    boolean resumePlayback = false; // 在onStop()设置为true, 在 onStart()恢复后重置为 false
    // Set to true in onStop() and reset to false after recovery in onStart()

    protected final SwipeLayout.OnSwipedListener swipeListener = new SwipeLayout.OnSwipedListener() {
        @Override
        public final void onSwiped() {
            // Opens the profile only while the activity exists and is not finishing, and only when
            // the photo is null or not tagged 2.
            if (getActivity() != null && !getActivity().isFinishing()
                    && (photo == null || !photo.isTagged(2))) {
                ProfileActivity.startFromPhoto((GifshowActivity) getActivity(), photo, detailParam.preInfo, 100, detailParam.sourceType);
                LogDispatcher.reportDeferred(getPageName(), "swipe_to_profile");
            }
        }
    };

    public final void playBgm() {
        if (photo == null) {
            return;
        }
        // 由CDN信息拼出背景音乐地址
        // Build the background music urls from the CDN info
        CDNUrl[] cdnUrls;
        // URLs are built only when the atlas info, its bgm and the cdnList are all present and the
        // path is non-empty. Otherwise cdnUrls is null and nothing plays.
        if (photo.entity.atlasInfo != null && photo.entity.atlasInfo.bgm != null
                && photo.entity.atlasInfo.bgm.cdnList != null) {
            QPhotoEntity.CDNInfo[] cdnInfos = photo.entity.atlasInfo.bgm.cdnList;
            String path = photo.entity.atlasInfo.bgm.path;
            if (!TextUtils.isEmpty(path)) {
                cdnUrls = new CDNUrl[cdnInfos.length];
                if (cdnInfos != null) {
                    int i = 0;
                    for (QPhotoEntity.CDNInfo info : cdnInfos) {
                        String cdn = info.cdn;
                        String url = TextUtils.isEmpty(cdn) ? path : !cdn.startsWith("http") ? "http://" + cdn + path : cdn + path;
                        cdnUrls[i] = new CDNUrl(cdn, url, info.freeTraffic);
                        i++;
                    }
                }
            } else {
                cdnUrls = null;
            }
        } else {
            cdnUrls = null;
        }
        // Only the first CDN entry is played; the other entries are built but not used here.
        String bgmUrl = cdnUrls != null && cdnUrls.length > 0 ? cdnUrls[0].url : "";
        if (!TextUtils.isEmpty(bgmUrl)) {
            float volume = 1.0f;
            if (photo.entity.atlasInfo != null && photo.entity.atlasInfo.bgm != null) {
                volume = photo.entity.atlasInfo.bgm.volume;
            }
            // A volume of zero or below becomes 0.5, and missing bgm info keeps the default of
            // 1.0. The same value is applied to both channels.
            if (volume <= 0) {
                volume = 0.5f;
            }

            Music music = new Music();
            music.type = MusicType.BGM;
            music.id = HashUtils.hash(bgmUrl);
            music.url = bgmUrl;

            File file = MusicFileUtils.getMusicFile(music);
            // When the cache file is missing, a non-http URL that names an existing local file is
            // played directly from that file.
            if (!file.exists()
                    && !TextUtils.isEmpty(bgmUrl)
                    && !bgmUrl.startsWith("http")
                    && (new File(bgmUrl)).exists()) {
                file = new File(bgmUrl);
            }
            String bgmPath = file.getPath();

            if (file.exists()) {
                startPlayer(bgmPath, volume);
            } else {
                // A non-http URL with no file behind it plays nothing. An http URL streams at once
                // while the download writes to the cache path, so a later playBgm from the
                // completion loop can find the file.
                if (bgmUrl.startsWith("http")) {
                    startPlayer(bgmUrl, volume);

                    DownloadTask.DownloadRequest request = new DownloadTask.DownloadRequest(music.url);
                    request.setDestinationDir(new File(bgmPath).getParent());
                    request.setDestinationFileName(new File(bgmPath).getName());
                    request.setAllowedNetworkTypes(3);
                    // The task id is kept so onDestroy can cancel the download. On success the
                    // listener only reports a deferred event with the music id.
                    downloadTaskId = DownloadManager.getInstance().start(request, new KwaiDownloadListener() {
                        @Override
                        public void completed(DownloadTask task) {
                            LogDispatcher.reportDeferred("ks://download_music_resource", "music_success", "id", music.id);
                        }
                    });
                }
            }
        }
    }

    private void startPlayer(String bgmPath, final float volume) {
        if (photo == null) {
            return;
        }
        musicFile = new File(bgmPath);
        // The single player is stopped if playing and then reset before the new source is set,
        // because setDataSource needs the idle state that reset returns it to.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(bgmPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(volume, volume);
            // prepareAsync returns at once. Playback and the timer start later in onPrepared,
            // which does nothing if the fragment has lost its activity.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(final MediaPlayer mp) {
                    if (getActivity() == null) {
                        return;
                    }
                    mp.start();
                    startPlayTimer();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Calls playBgm again, which rebuilds the URL and restarts the player, so the
                    // track loops.
                    playBgm(); // It will continue to play after playing once
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayTimer();
                    // Returning true keeps MediaPlayer from calling the completion listener, so a
                    // failed track is not restarted through playBgm.
                    return true;
                }
            });
        } catch (Throwable t) {
            // Any setup failure, such as an unusable data source, is only printed, and the player
            // is left unstarted.
            t.printStackTrace();
        }
    }

    /**
     * Opens a span only when none is open, so repeated starts from onPrepared and onStart do not
     * restart the clock.
     */
    final void startPlayTimer() {
        synchronized (playLock) {
            if (playStartTime <= 0) {
                playStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Adds the open span and then closes it. For example, a start at 10000 ms and a stop at 13500
     * ms add 3500; a second stop adds nothing.
     */
    final void stopPlayTimer() {
        synchronized (playLock) {
            if (playStartTime > 0) {
                totalPlayTime += (System.currentTimeMillis() - playStartTime);
            }
            playStartTime = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Only a player that is actually playing is paused and flagged, so onStart does not start
        // a stopped or still-preparing player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            stopPlayTimer();
            resumePlayback = true;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Seeks to the saved position and clears the flag, so a later start that did not follow a
        // stop leaves the player alone.
        if (mediaPlayer != null && resumePlayback) {
            mediaPlayer.seekTo(savedPosition);
            mediaPlayer.start();
            startPlayTimer();
            resumePlayback = false;
        }
    }

    @Override
    public void onPause() {
        getScrollDistance();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player and nulls it so later calls skip it, then cancels the download if
        // one was started.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (downloadTaskId != -1) {
            DownloadManager.getInstance().cancel(downloadTaskId);
        }
        super.onDestroy();
    }

    public static void prefetchCovers(int position, QPhoto mPhoto) {
        prefetchCovers(position, mPhoto, 2);
    }

    /**
     * Prefetches at most size images from position onward, stopping at the end of the list. For
     * example, position 4 with size 2 and 5 URLs fetches only index 4.
     */
    public static void prefetchCovers(int position, QPhoto mPhoto, int size) {
        // 预取图片
        // Prefetch Picture
        List<String> coverUrls = mPhoto.getAtlasUrlList();
        if (coverUrls == null) {
            return;
        }
        for (int i = 0; i < coverUrls.size() && i < size; i++) {
            int j = position + i;
            if (j < coverUrls.size()) {
                List<CDNUrl> cdnUrlList = mPhoto.getAtlasCdnUrls(j);
                if (!CollectionUtils.isEmpty(cdnUrlList)) {
                    // Only the first request built from that image's CDN list goes to Fresco's
                    // disk-cache prefetch, at low priority, with its source URI as the biz id.
                    ImageRequest request[] = ImageRequestFactory.createRequests(cdnUrlList.toArray(new CDNUrl[cdnUrlList.size()]));
                    if (request.length != 0) {
                        CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
                        builder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                        builder.bizId = request[0].getSourceUri().toString();
                        CoverImage extra = builder.setPhoto(mPhoto).build();
                        Fresco.getImagePipeline().prefetchToDiskCache(request[0], extra, Priority.LOW);
                    }
                }
            }
        }
    }
}
