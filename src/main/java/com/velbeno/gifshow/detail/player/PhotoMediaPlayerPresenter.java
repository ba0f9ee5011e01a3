package com.velbeno.gifshow.detail.player;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.view.TextureView;
import android.view.View;

import com.ksyun.media.player.IMediaPlayer;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoAccelerator;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogQueueCollector;
import com.velbeno.gifshow.model.PlayInfo;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment.DetailContext;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.Log;
import com.velbeno.utility.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * Drives video playback on the photo detail page. It prepares and starts the shared player, logs
 * prepare and buffering timing, and mutes the audio once the player scrolls out of view.
 */
public final class PhotoMediaPlayerPresenter extends BasePhotoPresenter {
    PhotoAccelerator playerController;
    PhotoDetailLogger logger;
    private int pauseThreshold = Integer.MAX_VALUE;
    private int maxPlayHeight = Integer.MAX_VALUE;
    private long lastPlayTimeMillis;
    int scrollY;
    private boolean audible = true;

    @Override
    protected final void registerEvents() {
        super.registerEvents();
        // This subscribes to both the default bus and the detail bus. The super call runs first
        // here and last in unregisterEvents, so the order is mirrored.
        EventBus.getDefault().register(this);
        getEventBus().register(this);
    }

    @Override
    protected final void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        getEventBus().unregister(this);
        super.unregisterEvents();
    }

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam model, DetailContext fragment) {
        // The controller and logger must be set before the listeners below are installed and
        // before startPlayback runs, because all of them use these fields.
        this.playerController = fragment.activity.getPhotoAccelerator();
        this.logger = fragment.logger;
        // The intent's "PHOTO" extra decides which visit log is written. A missing or wrongly
        // typed extra falls back to a plain visit.
        Parcelable param = this.activity.getIntent().getParcelableExtra("PHOTO");
        if (param != null && param instanceof PhotoDetailActivity.PhotoDetailParam) {
            PhotoDetailActivity.PhotoDetailParam slide = (PhotoDetailActivity.PhotoDetailParam) param;
            LogQueueCollector.getInstance()
                    .addPhotoLog(this.photo.getPhotoKey(), slide.getExpTag(), this.photo.entity.expTag,
                    String.format("%s/%s", slide.getPreUserId() == null ? "_" : slide.getPreUserId(), slide.getPrePhotoId() == null ? "_" : slide.getPrePhotoId()));
        } else {
            LogQueueCollector.getInstance().addData(this.photo.getPhotoKey());
        }

        // Prepare timing starts here. It ends in startPlayback, either right away or later from
        // onPrepared.
        this.logger.startPrepare();
        this.playerController.infoListener = new IMediaPlayer.OnInfoListener() {
            @Override
            public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // 701 / 702: buffering started / ended
                switch (what) {
                    case 701:
                        PhotoMediaPlayerPresenter.this.logger.startBuffering();
                        break;
                    case 702:
                        PhotoMediaPlayerPresenter.this.logger.endBuffering();
                        break;
                    default:
                        break;
                }

                return false;
            }
        };
        // This only acts while scrollPauseEnabled is set. The scrollY it caches is read again by
        // the RESUME branch.
        this.fragment.fragment.getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (PhotoMediaPlayerPresenter.this.fragment.activity.scrollPauseEnabled) {
                    PhotoMediaPlayerPresenter.this.scrollY = scrollY;
                    View player = PhotoMediaPlayerPresenter.this.findViewById(AppResources.Id.player);
                    // The sound is only on while the player is still within view
                    if (Math.abs(scrollY) < player.getHeight()) {
                        PhotoMediaPlayerPresenter.this.fragment.logger.exitPauseForComments();
                        PhotoMediaPlayerPresenter.this.setAudible(true);
                    } else {
                        PhotoMediaPlayerPresenter.this.fragment.logger.enterPauseForComments();
                        PhotoMediaPlayerPresenter.this.setAudible(false);
                    }
                }

            }
        });
        if (this.playerController.cached) {
            this.logger.setHasDownloaded(true);
        }

        // Play info may be null at bind time. If so, the PhotoHolder event supplies it later and
        // calls startPlayback again.
        PlayInfo info = this.playerController.loader.getPlayInfo();
        if (info != null) {
            this.logger.setDnsResolveResult(info.resolvedIp);
            this.logger.setPlayUrl(info.url);
        }

        this.startPlayback();
    }

    public final void onEventMainThread(DetailModels.PhotoHolder holder) {
        PlayInfo info = holder.photo;
        this.logger.setDnsResolveResult(info.resolvedIp);
        this.logger.setPlayUrl(info.url);
        this.startPlayback();
    }

    public final void onEventMainThread(PlayEvent event) {
        // Events for other photos, or for non-video photos, are ignored.
        if (event != null && event.photo.equals(this.photo) && this.photo.type == PhotoType.VIEDO.toInt()) {
            View placeholder;
            switch (event.action) {
                case PAUSE:
                    // The frame is grabbed only while playing with the poster hidden. This must
                    // happen before pause(), because isPlaying() is false afterwards.
                    if (this.playerController.player.isPlaying() && this.findViewById(AppResources.Id.poster).getVisibility() != View.VISIBLE) {
                        TextureView textureView = (TextureView) this.findViewById(AppResources.Id.texture_view);
                        if (textureView != null) {
                            Bitmap bmp = textureView.getBitmap(textureView.getMeasuredWidth(), textureView.getMeasuredHeight());
                            DetailModels.IconInfo iconInfo = new DetailModels.IconInfo();
                            iconInfo.icon = new BitmapDrawable(bmp);
                            this.getEventBus().post(iconInfo);
                        }
                    }

                    this.playerController.player.pause();
                    this.getEventBus().post(new DetailModels.Placeholder());
                    this.logger.setAverageFps(this.playerController.player.getAverageFps());
                    break;
                case RESUME:
                    this.getEventBus().post(new DetailModels.Spacer());
                    placeholder = this.findViewById(AppResources.Id.player);
                    // A player height of 0 (not yet laid out) counts as visible. Audio comes back
                    // only if the fragment is also resumed.
                    boolean shouldResume = this.fragment.fragment.isResumed() && (placeholder.getHeight() == 0 || Math.abs(this.scrollY) < placeholder.getHeight());
                    if (shouldResume) {
                        this.setAudible(true);
                    } else {
                        this.fragment.logger.enterPauseForComments();
                        this.setAudible(false);
                    }

                    if (!NetworkUtils.isNetworkConnected(this.activity)) {
                        (new Handler()).post(new Runnable() {
                            @Override
                            public final void run() {
                                ToastUtil.alert(AppResources.StringRes.error_prompt, new Object[]{PhotoMediaPlayerPresenter.this.getString(AppResources.StringRes.network_failed_tip)});
                            }
                        });
                    }

                    // RESUME restarts the existing player without preparing again. PLAY goes
                    // through startPlayback instead.
                    this.startPlayer();
                    break;
                case PLAY:
                    this.startPlayback();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Prepares the player and starts it now if it is already prepared, otherwise from onPrepared.
     * Any Throwable is reported through ErrorHandler instead of being thrown.
     */
    private void startPlayback() {
        Log.debug("PhotoMediaPlayerPresenter", "start call at:" + System.currentTimeMillis());

        try {
            PhotoAccelerator controller = this.playerController;
            boolean enableHwCodec = this.photo.entity.playerConfig != null && this.photo.entity.playerConfig.enableHwCodec;
            // The prepare flag is the inverse of enableHwCodec. A null playerConfig counts as
            // disabled, which gives prepare(true).
            controller.player.prepare(!enableHwCodec);
            if (this.playerController.player.isPrepared()) {
                this.logger.endPrepare();
                this.logger.setDuration(this.playerController.player.getDuration());
                this.startPlayer();
            } else {
                // This replaces any earlier preparedListener. The player does not start if it was
                // paused while preparing. Only this path logs the photo play to analytics.
                this.playerController.preparedListener = new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(IMediaPlayer player) {
                        PhotoMediaPlayerPresenter.this.logger.endPrepare();
                        PhotoMediaPlayerPresenter.this.logger.setDuration(player.getDuration());
                        if (!PhotoMediaPlayerPresenter.this.playerController.player.isPaused()) {
                            PhotoMediaPlayerPresenter.this.startPlayer();
                            AnalyticsReporter.reportPhotoView(((PhotoDetailActivity.PhotoDetailParam) PhotoMediaPlayerPresenter.this.model).photo, ((PhotoDetailActivity.PhotoDetailParam) PhotoMediaPlayerPresenter.this.model).position);
                        }

                    }
                };
            }

            // Posted whether playback started now or is waiting for onPrepared.
            EventBus.getDefault().post(new PhotoVideoPlayerView.PlayerStartedEvent());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorHandler.handleError(MainApplication.getInstance(), throwable);
        }

    }

    public final void startPlayer() {
        this.lastPlayTimeMillis = System.currentTimeMillis();
        this.playerController.player.start();
        if (this.playerController.player.isPrepared()) {
            // Sentinel is posted only when the player was already prepared at start.
            this.getEventBus().post(new DetailModels.Sentinel());
        }

    }

    public final void setAudible(boolean audible) {
        this.audible = audible;
        // Volume is all or nothing: 1.0 on both channels when audible, 0.0 when not.
        this.playerController.player.setVolume(this.audible ? 1.0F : 0.0F, this.audible ? 1.0F : 0.0F);
    }
}
