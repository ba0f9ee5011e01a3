package com.velbeno.gifshow.detail.player;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.detail.PhotoAccelerator;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.music.cache.PeriodicTaskHandler;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.widget.ScaleHelpView;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.ProxyCacheListener;
import com.velbeno.widget.RecyclerViewCompatScrollView;

import java.util.Locale;

import de.greenrobot.event.EventBus;

public final class PhotoMoreMenuPresenter extends BasePhotoPresenter {
    /**
     * Single taps within twice this system value after a double tap are ignored.
     */
    static final long DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    KwaiMediaPlayer player;
    ViewGroup controllerView;
    SeekBar seekBar;
    ImageView controlButton;
    /**
     * True after the user paused with the button; seeking then leaves playback paused instead of
     * resuming it.
     */
    boolean userPaused;
    PeriodicTaskHandler progressTimer;
    TextView durationView;
    TextView currentPositionView;
    View progressView;
    TextView videoInfoView;
    Handler handler;
    RecyclerViewCompatScrollView scrollView;
    /**
     * Makes the scroll and layout listeners get added only on the first bind, since
     * addOnLayoutChangeListener would otherwise stack copies.
     */
    private boolean listenersAdded;
    /**
     * Target of a user seek, in the same units as getDuration; -1 means none. While set, the
     * progress task shows it instead of the player's position.
     */
    long pendingSeekPosition = -1;
    /**
     * Highest position seen so far; a later smaller position is taken as the video looping.
     */
    long maxPlayedPosition;
    /**
     * Limits the finished-play report to once per presenter instance.
     */
    boolean replayLogged;
    /**
     * One instance reused for every progress post, so subscribers receive the same object with new
     * values each tick.
     */
    DetailModels.TimeRange progressInfo = new DetailModels.TimeRange();
    private ProxyCacheListener downloadListener;
    private ScaleHelpView maskView;
    /**
     * Minimum video duration for auto-hide; zero or less turns auto-hide off.
     */
    private long seekMinDuration = PreferenceStore.getVideoSeekMinDuration();
    private GestureDetector gestureDetector;

    public PhotoMoreMenuPresenter() {
        // Runs the delayed auto-hide callbacks; removeCallbacksAndMessages(null) clears every
        // pending one at once.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
        // Only this type gets controls; for any other type the player and cache listener are not
        // set up here.
        if (photo.type != PhotoType.VIEDO.toInt()) {
            return;
        }
        scrollView = context.fragment.getScrollView();
        if (!listenersAdded) {
            listenersAdded = true;
            // extra is how far the player view's bottom runs past the screen bottom. With its top
            // at 1700, height 608 and a 1920-high screen, extra is 388 and becomes the
            // controller's bottom margin. If the view ends above the bottom, the margin is 0.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public final void onScrollChange(NestedScrollView nestedScrollView, int currentX, int currentY, int oldX, int oldY) {
                    View playerView = scrollView.findViewById(R.id.player);
                    int[] location = new int[2];
                    playerView.getLocationOnScreen(location);
                    int extra = location[1] + playerView.getHeight() - DisplayUtils.getScreenHeight(activity);
                    if (extra > 0) {
                        ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = extra;
                    } else {
                        ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = 0;
                    }
                }
            });
            // Repeats the scroll calculation so the margin also follows layout changes that happen
            // without a scroll.
            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    View playerView = scrollView.findViewById(R.id.player);
                    int[] location = new int[2];
                    playerView.getLocationOnScreen(location);
                    int extra = location[1] + playerView.getHeight() - DisplayUtils.getScreenHeight(activity);
                    if (extra > 0) {
                        ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = extra;
                    } else {
                        ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = 0;
                    }
                }
            });
        }
        PhotoAccelerator helper = context.activity.getDetailHelper();
        player = helper.player;
        initSecondaryProgressListener();
        // Download progress for this helper's cache path now drives the seek bar's secondary
        // progress.
        MainApplication.getProxyServer().registerCacheListener(downloadListener, helper.cachePath);
    }

    private void initSecondaryProgressListener() {
        // Created once, so every cache path registered later shares the same listener.
        if (downloadListener == null) {
            downloadListener = new ProxyCacheListener() {
                @Override
                public final void onProgress(long downloaded, long all, ProxyCacheInfo cachedInfo) {
                    // Scales the downloaded share to the 0–10000 range: 3 MB of 12 MB gives 2500.
                    // If all is zero, the float result is infinity or NaN, which the int cast
                    // turns into Integer.MAX_VALUE or 0.
                    seekBar.setSecondaryProgress((int) (10000L * downloaded * 1.0f / all));
                }
            };
        }
    }

    @Override
    protected final void register() {
        super.register();
        getEventBus().register(this);

        seekBar = (SeekBar) findView(R.id.player_seekbar);
        // setSplitTrack only exists from API 21; turning it off draws the track unbroken under the
        // thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setSplitTrack(false);
        }
        maskView = (ScaleHelpView) findView(R.id.mask);
        durationView = (TextView) findView(R.id.player_duration);
        currentPositionView = (TextView) findView(R.id.player_current_position);
        controllerView = (ViewGroup) findView(R.id.player_controller);
        controlButton = (ImageView) findView(R.id.player_control_btn);
        progressView = findView(R.id.progress);
        // Every conversion between bar progress and time below multiplies or divides by this
        // 10000.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to time; 2500 on a 60000 duration gives 15000. Every user step
                    // seeks at once and records the target for the progress task.
                    pendingSeekPosition = (long) ((float) seekBar.getProgress() * 1.0f * player.getDuration() / 10000);
                    player.seekTo(pendingSeekPosition);
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
                // Progress ticks stop during the drag so they do not pull the thumb back. Playback
                // pauses only if the user had not paused already.
                progressTimer.stop();
                if (!userPaused) {
                    player.pause();
                }
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more to the last target. Playback and ticks resume only when that
                // seek completes, and only if the user had not paused.
                player.seekTo(pendingSeekPosition);
                player.setSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public final void onSeekComplete(IMediaPlayer mp) {
                        if (!userPaused) {
                            player.start();
                            progressTimer.start();
                        }
                    }
                });
                // With auto-hide on, pending hides are dropped and the controller fades out over
                // 1000.
                if (isAutoHideEnabled()) {
                    handler.removeCallbacksAndMessages(null);
                    DisplayUtils.setVisibilityAnimated(controllerView, View.GONE, 1000);
                }
            }
        });
        progressTimer = new PeriodicTaskHandler(60, new Runnable() {
            long lastPosition;

            @Override
            public final void run() {
                long position = player.getCurrentPosition();
                final long duration = player.getDuration();
                currentPositionView.setText(StringUtils.formatTime(position));
                durationView.setText(StringUtils.formatTime(duration));
                // A seek target stays on screen until the player catches up. With target 15000 the
                // bar shows 15000 while the player reports under 15100, and at 15100 or more the
                // target is cleared.
                if (pendingSeekPosition >= 0 && pendingSeekPosition + 100 > position) {
                    position = pendingSeekPosition;
                } else {
                    pendingSeekPosition = -1;
                }
                // A position of 15000 on a 60000 duration gives progress 2500.
                seekBar.setProgress((int) ((float) position * 1.0f * 10000 / duration));
                // The debug text is rebuilt on every tick, but only while the panel is visible.
                if (videoInfoView.getVisibility() == View.VISIBLE) {
                    updateVideoInfo(position);
                }
                // The tick that sees the position drop sends the report and leaves
                // maxPlayedPosition unchanged; after that it just tracks the latest position.
                if (!replayLogged && maxPlayedPosition > position) {
                    replayLogged = true;
                    AnalyticsReporter.reportPhotoPlayFinished(((PhotoDetailActivity.PhotoDetailParam) model).photo, ((PhotoDetailActivity.PhotoDetailParam) model).position);
                } else {
                    maxPlayedPosition = position;
                }
                progressInfo.start = position;
                progressInfo.end = duration;
                // getEventBus() may return null here, so the post is guarded.
                EventBus eventBus = getEventBus();
                if (eventBus != null) {
                    eventBus.post(progressInfo);
                }
                lastPosition = position;
            }
        });
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Pausing keeps the controller visible and cancels pending hides. Resuming
                // schedules a hide 3000 later that checks auto-hide again when it runs.
                if (player.isPlaying()) {
                    if (isAutoHideEnabled()) {
                        handler.removeCallbacksAndMessages(null);
                        controllerView.clearAnimation();
                        controllerView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    }
                    userPaused = true;
                    player.pause();
                } else {
                    if (isAutoHideEnabled()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (isAutoHideEnabled()) {
                                    handler.removeCallbacksAndMessages(null);
                                    DisplayUtils.setVisibilityAnimated(controllerView, View.GONE, 1000);
                                }
                            }
                        }, 3000);
                    }
                    userPaused = false;
                    player.start();
                }
            }
        });
        videoInfoView = (TextView) findView(R.id.video_info);
        // The debug panel starts visible only when the test config enables it.
        if (TestConfig.isEnableVideoInfo()) {
            videoInfoView.setVisibility(View.VISIBLE);
        }
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            long lastTapTime;

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                // With a 300 timeout, single taps in the 600 after a double tap return false and
                // change nothing.
                if ((SystemClock.elapsedRealtime() - lastTapTime) < DOUBLE_TAP_TIMEOUT * 2) {
                    return false;
                }
                // A tap toggles the controller: a visible one hides at once with duration 0. A
                // hidden one is shown with progressView hidden, and a hide is then posted for 3000
                // later; it acts only if auto-hide is on when it runs.
                if (controllerView.getVisibility() == View.VISIBLE) {
                    if (isAutoHideEnabled()) {
                        handler.removeCallbacksAndMessages(null);
                        DisplayUtils.setVisibilityAnimated(controllerView, View.GONE, 0);
                    }
                } else {
                    if (isAutoHideEnabled()) {
                        handler.removeCallbacksAndMessages(null);
                        controllerView.clearAnimation();
                        controllerView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (isAutoHideEnabled()) {
                                handler.removeCallbacksAndMessages(null);
                                DisplayUtils.setVisibilityAnimated(controllerView, View.GONE, 1000);
                            }
                        }
                    }, 3000);
                }
                return true;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                lastTapTime = SystemClock.elapsedRealtime();
                // Only records the time; returning false leaves the double tap unconsumed.
                return false;
            }
        });
        // onUnbind removes the same detector from the mask's list.
        maskView.gestureDetectors.add(gestureDetector);
    }

    @Override
    protected final void onUnbind() {
        getEventBus().unregister(this);
        // progressTimer and gestureDetector are created only in register, hence the null checks.
        if (progressTimer != null) {
            progressTimer.stop();
        }
        if (gestureDetector != null) {
            maskView.gestureDetectors.remove(gestureDetector);
        }
        // The cache listener is taken off every cache path it was registered for.
        if (downloadListener != null) {
            MainApplication.getProxyServer().unregisterCacheListener(downloadListener);
        }
        super.onUnbind();
    }

    public final void onEventMainThread(DetailModels.PhotoHolder holder) {
        // Acts only while attached to a fragment, taking the controller's current player and
        // registering the shared listener for its cache path.
        if (fragment != null) {
            PhotoAccelerator context = getPlayerController();
            player = context.player;
            initSecondaryProgressListener();
            MainApplication.getProxyServer().registerCacheListener(downloadListener, context.cachePath);
        }
    }

    public final void onEventMainThread(DetailModels.Sentinel sentinel) {
        // Sentinel starts the progress ticks and Placeholder stops them.
        progressTimer.start();
    }

    public final void onEventMainThread(DetailModels.Placeholder placeholder) {
        progressTimer.stop();
    }

    /**
     * Builds several lines of text: video size, fps, and kbps (bitrate divided by 1000). In
     * PhotoDetailActivity it adds the DNS resolution chain and playing URL. Then come duration and
     * position in seconds, the entity's expectFreeTraffic value, and the player's QoS first-screen
     * timings when present.
     */
    void updateVideoInfo(long position) {
        StringBuilder stringBuilder = new StringBuilder();
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        stringBuilder.append(String.format(Locale.US, "[%dx%d][fps: %.1f][kbps: %.2f]\n",
                player.videoWidth, player.videoHeight, player.getVideoFps(), player.getBitrate() / 1000f));
        if (getActivity() instanceof PhotoDetailActivity) {
            PhotoDetailLogger logger = ((PhotoDetailActivity) getActivity()).detailFragment.getLogger();
            stringBuilder.append("HttpDns: ").append(logger.getDnsResolverHost())
                    .append(" -> ").append(logger.getDnsResolverName())
                    .append(" -> ").append(logger.getDnsResolvedIP()).append("\n");
            PhotoAccelerator accelerator = getPlayerController();
            // Uses the accelerator's url, or the player's data source when no controller is
            // available.
            stringBuilder.append("PlayingUrl: ").append(accelerator != null ? accelerator.url : player.getDataSource()).append("\n");
        }
        stringBuilder.append("video duration: ").
                append(StringUtils.formatSeconds(player.getDuration())).append("s\n");
        stringBuilder.append("current time: ").
                append(StringUtils.formatSeconds(position)).append("s\n");
        if (model != null && ((PhotoDetailActivity.PhotoDetailParam) model).photo != null) {
            stringBuilder.append("是否免流: ").append(((PhotoDetailActivity.PhotoDetailParam) model).photo.entity.expectFreeTraffic + "\n ");
        }
        // Without QoS info, the timing lines are left out.
        KSYQosInfo qos = player.getQosInfo();
        if (qos != null) {
            stringBuilder.append("首屏总耗时："+qos.firstScreenTimeTotal+"ms\n");
            stringBuilder.append("-- 媒体流打开:"+qos.firstScreenTimeInputOpen+"ms\n");
            stringBuilder.append("---- HTTP建连:"+qos.firstScreenTimeHttpConnect+"ms\n");
            stringBuilder.append("-- 媒体流信息分析:"+qos.firstScreenTimeStreamFind+"ms\n");
            stringBuilder.append("-- 视频解码器初始化:"+qos.firstScreenTimeCodecOpen+"ms\n");
            stringBuilder.append("-- 解析出首个视频包:"+qos.firstScreenTimePktReceive+"ms\n");
            stringBuilder.append("-- 解码器收到首个视频帧:"+qos.firstScreenTimePreDecode+"ms\n");
            stringBuilder.append("-- 解码首个视频帧:"+qos.firstScreenTimeDecode+"ms\n");
            stringBuilder.append("-- 首个视频帧渲染:"+qos.firstScreenTimeRender+"ms\n");
            stringBuilder.append("video source info:"+qos.comment);
        }
        videoInfoView.setText(stringBuilder.toString());
    }

    boolean isAutoHideEnabled() {
        // Needs a prepared player whose duration exceeds the preference minimum; with a minimum of
        // 10000, a 9000 video keeps the controller shown.
        return player != null && player.isPrepared() && seekMinDuration > 0 && player.getDuration() > seekMinDuration;
    }
}
