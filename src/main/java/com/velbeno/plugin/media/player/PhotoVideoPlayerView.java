/*
 * Wraps a video player behind a TextureView and adds a poster image, a seek bar, a download
 * progress bar and tap-to-toggle controls, and exposes the whole as one VideoPlayer. setVideoUrl
 * plays the cached file if it exists and otherwise plays through a local proxy whose download
 * progress drives the progress bar. The inner player is built lazily by initPlayer and is sent the
 * pause, audio and looping settings stored on this view. A 60 ms periodic task pulls position and
 * duration from the player into the seek bar and time labels. The nested listeners let a scale
 * helper view and a cover loader work on the same poster, texture and snapshot bitmap.
 */
package com.velbeno.plugin.media.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.player.VideoPlayer;
import com.velbeno.gifshow.music.cache.PeriodicTaskHandler;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.widget.ScaleHelpView;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;
import com.velbeno.video.proxy.tools.ProxyListenerAdapter;

import java.io.File;
import java.util.Locale;

public class PhotoVideoPlayerView extends FrameLayout implements VideoPlayer {
	/**
	 * Used by the single-tap handler: a tap that comes less than twice this long after a double
	 * tap is swallowed.
	 */
	static final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	private static final long ANIM_DELAY_CONST = 1000L;
	/**
	 * Shared scale for the seek bar, its secondary (download) progress and the progress bar, so a
	 * position of p ms in a video of d ms maps to p * 10000 / d.
	 */
	private static final int MAX_PROGRESS = 10000;
	/**
	 * Milliseconds between progress ticks of progressTimer.
	 */
	private static final int TIME_UPDATE_INTERVAL = 60;
	PlayerEventListener playerEventListener;
	public VideoPlayer videoPlayer;
	public String playKey;
	/**
	 * Set by pause and cleared by setDataSource and setVideoUrl; initPlayer reads it so a player
	 * built after pause() starts paused.
	 */
	boolean paused;
	public boolean hasError;
	/**
	 * Set once the video shows its first frame over the poster; reset() clears it.
	 */
	public boolean videoReady;
	public KwaiImageView posterView;
	TextureView textureView;
	SeekBar seekBar;
	ProgressBar progressBar;
	TextView currentPositionView;
	TextView durationView;
	ImageView playButton;
	ViewGroup controllerLayout;
	PeriodicTaskHandler progressTimer;
	/**
	 * True only when the play button paused playback; seek-bar dragging and onSeekComplete read it
	 * to avoid resuming a video the user paused.
	 */
	boolean userPaused;
	/**
	 * Target of the last seek-bar seek in ms, or -1 when none is pending; the progress tick shows
	 * it in place of the real position until playback reaches it.
	 */
	long seekTarget = -1;
	File playFile;
	/**
	 * One bitmap shared by poster snapshots and texture captures in ScaleAssistListener; release
	 * recycles it and sets it to null.
	 */
	Bitmap posterSnapshot;
	/**
	 * 视频宽高比
	 */
	private float ratio = 1;
	/**
	 * Integer.MAX_VALUE means no limit; onMeasure only applies these when they are positive and
	 * smaller than the computed size.
	 */
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;
	/**
	 * 是否自动隐藏控制面板
	 */
	boolean controlsAutoHide = false;
	/**
	 * Set by the progress tick when playback is within 200 ms of the end and cleared when the
	 * position moves backwards; onRelease also sets it.
	 */
	boolean nearEnd;
	public ScaleHelpView maskView;
	private boolean audioEnabled = true;
	boolean looping = true;
	private long totalPlayTime = 0;
	/**
	 * Wall-clock start of the current play span in ms, or -1 when no span is open; read and
	 * written under playTimeLock.
	 */
	long playStartTime = -1;
	final Object playTimeLock = new Object();
	/**
	 * Main-looper handler used only for delayed control hiding; every
	 * removeCallbacksAndMessages(null) call on it cancels all pending hides at once.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	PlayControlListener playControlListener;
	PlayProgressListener playProgressListener;
	TextView videoInfoView;
	/**
	 * Non-empty only while a proxy download is registered; setVideoUrl registers listeners and
	 * shows the progress bar only when it is empty, and releaseProxy clears it.
	 */
	String proxyUrl;
	private ProxyListener customProxyListener;
	/**
	 * Network url last passed to setVideoUrl, shown in the debug info overlay.
	 */
	String playingUrl;

	public PhotoVideoPlayerView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public PhotoVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public PhotoVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (progressTimer != null) {
			progressTimer.stop();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public String getVideoComment() {
		return "";
	}

	@Override
	public float getVideoAvgFps() {
		return 0;
	}

	@Override
	public int getBitrate() {
		return 0;
	}

	/**
	 * Reads the optional maxWidth and maxHeight attributes, inflates the layout, binds the child
	 * views, and wires the play button, the seek bar, the progress tick and tap detection. Every
	 * listener set here reads fields of this view, so later changes such as a new videoPlayer are
	 * seen without wiring again.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

		// The max size attributes default to Integer.MAX_VALUE when missing, which leaves
		// onMeasure unbounded.
		if (context != null && attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.videoplayer, defStyleAttr, 0);
			int maxWidth = ta.getDimensionPixelSize(AppResources.StyleableResources.videoplayer_maxWidth, Integer.MAX_VALUE);
			setMaxWidth(maxWidth);
			int maxHeight = ta.getDimensionPixelSize(AppResources.StyleableResources.videoplayer_maxHeight, Integer.MAX_VALUE);
			setMaxHeight(maxHeight);
			ta.recycle();
		}

		LayoutInflater.from(getContext()).inflate(AppResources.Layout2.custom_video_player, this, true);
		textureView = (TextureView) findViewById(AppResources.Id.texture_view);
		textureView.setScaleX(1.00001F);

		progressBar = (ProgressBar) findViewById(AppResources.Id.progress);
		// Both bars use MAX_PROGRESS so that positions and download fractions share one scale.
		progressBar.setMax(MAX_PROGRESS);

		posterView = (KwaiImageView) findViewById(AppResources.Id.poster);
		maskView = (ScaleHelpView) findViewById(AppResources.Id.mask);

		controllerLayout = (ViewGroup) findViewById(AppResources.Id.player_controller);
		playButton = (ImageView) findViewById(AppResources.Id.player_control_btn);
		seekBar = (SeekBar) findViewById(AppResources.Id.player_seekbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			seekBar.setSplitTrack(false);

		currentPositionView = (TextView) findViewById(AppResources.Id.player_current_position);
		durationView = (TextView) findViewById(AppResources.Id.player_duration);
		seekBar.setMax(MAX_PROGRESS);
		videoInfoView = (TextView) findViewById(AppResources.Id.video_info);
		// The info overlay is filled by the progress tick only while this test setting is on.
		if (TestConfig.isEnableVideoInfo()) {
			videoInfoView.setVisibility(View.VISIBLE);
		}

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoPlayer != null) {
					if (videoPlayer.isPlaying()) {
						// Pressing while playing pauses playback, keeps the controls shown and
						// marks the pause as the user's. Pressing while not playing schedules a
						// hide after 3 s and resumes.
						if (controlsAutoHide) {
							showControls();
						}
						userPaused = true;
						pause();
						if (playControlListener != null) {
							PlayControlListener listener = playControlListener;
						}
					} else {
						if (controlsAutoHide) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideControls(ANIM_DELAY_CONST);
								}
							}, 3000L);
						}
						userPaused = false;
						resume();
						if (playControlListener != null) {
							PlayControlListener listener = playControlListener;
						}
					}
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && videoPlayer != null) {
					// Maps the thumb to a time: progress 2500 on a 60000 ms video gives 2500 *
					// 60000 / 10000 = 15000 ms.
					seekTarget = (long) ((seekBar.getProgress() * 1.0f) * videoPlayer.getDuration() / (float) MAX_PROGRESS);
					videoPlayer.seekTo(seekTarget, null);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stop the tick so it does not move the thumb under the user's finger. Playback is
				// paused only if it was not already paused by the user.
				progressTimer.stop();
				if (videoPlayer != null && !userPaused) {
					videoPlayer.pause();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (videoPlayer != null) {
					// Seeks again to the last target and only restarts the tick and playback when
					// the seek completes, so the thumb does not jump back to the old position
					// first.
					videoPlayer.seekTo(seekTarget, new MediaPlayer.OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							if (!userPaused) {
								videoPlayer.resume();
							}
							progressTimer.start();
						}
					});
					hideControls(ANIM_DELAY_CONST);
					if (playControlListener != null) {
						PlayControlListener listener = playControlListener;
					}
				}
			}
		});

		// The tick runs on the main thread every 60 ms while started; setDataSource, setVideoUrl
		// and onSeekComplete start it, and pause, stop, release, reset and detaching stop it.
		progressTimer = new PeriodicTaskHandler(TIME_UPDATE_INTERVAL, new Runnable() {
			// Position seen on the previous tick, kept inside the runnable so a backward move,
			// such as a loop restart, can be detected.
			long lastPosition;

			@Override
			public void run() {
				if (videoPlayer != null) {
					long currentPosition = videoPlayer.getCurrentPosition();
					currentPositionView.setText(StringUtils.formatDuration(currentPosition));
					durationView.setText(StringUtils.formatDuration(videoPlayer.getDuration()));
					Log.debug("PhotoVideoPlayerView", "currentPosition:" + currentPosition + " mSeekToTarget:" + seekTarget);
					if (TestConfig.isEnableVideoInfo()) {
						StringBuilder builder = new StringBuilder();
						builder.append(String.format(Locale.US, "[%dx%d][fps: %.1f][kbps: %.2f]\n",
								videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), videoPlayer.getVideoAvgFps(), videoPlayer.getBitrate() / 1000f));
						if (getContext() instanceof PhotoDetailActivity && !StringUtils.isEmpty(playingUrl)) {
							PhotoDetailLogger logger = ((PhotoDetailActivity) getContext()).detailFragment.getLogger();
							builder.append("HttpDns: ").append(logger.getDnsResolverHost()).append(" -> ").append(logger.getDnsResolverName()).append(" -> ").append(logger.getDnsResolvedIP()).append("\n");
							builder.append("PlayingUrl: ").append(playingUrl).append("\n");
						}
						builder.append("video duration: ").append(StringUtils.formatSeconds(videoPlayer.getDuration())).append("s\n");
						builder.append("current time: ").append(StringUtils.formatSeconds(currentPosition)).append("s\n");
						builder.append(videoPlayer.getVideoComment());
						videoInfoView.setText(builder.toString());
					}

					// Holds the thumb on a pending seek target until playback passes it by 100 ms:
					// with target 15000, a reported 14950 still shows 15000, while 15120 clears
					// the target and shows 15120.
					if ((seekTarget >= 0 && seekTarget + 100 > currentPosition)) {
						currentPosition = seekTarget;
					} else {
						seekTarget = -1;
					}

					// Scales the position to the 0..10000 range: 30000 ms of 60000 ms gives 5000.
					seekBar.setProgress((int) ((currentPosition * 1.0f) * MAX_PROGRESS / videoPlayer.getDuration()));
					if (playProgressListener != null) {
						final PlayProgressListener listener = playProgressListener;
						// The zero-duration check keeps nearEnd from being set before the duration
						// is known.
						if (!nearEnd && videoPlayer.getDuration() != 0 && videoPlayer.getDuration() - currentPosition < 200) {
							nearEnd = true;
						}
						if (currentPosition < lastPosition) {
							nearEnd = false;
						}
					}
					lastPosition = currentPosition;
				}
			}
		});

		// Single taps toggle the controls only when controlsAutoHide is on; double taps only
		// record their time.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			public long lastTapTime;

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				long duration = SystemClock.elapsedRealtime() - lastTapTime;
				// onSingleTapConfirmed can fire after a double tap sequence, so a tap within twice
				// the double-tap timeout of the last double tap is ignored.
				if (duration < doubleTapTimeout * 2) return true;
				if (controlsAutoHide) {
					if (controllerLayout.getVisibility() == VISIBLE) {
						hideControls(0);
					} else {
						showControls();

						//还原为3秒无操作隐藏控制面板
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								hideControls(ANIM_DELAY_CONST);
							}
						}, 3000L);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				lastTapTime = SystemClock.elapsedRealtime();
				return true;
			}
		});
		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning false lets the poster and texture views still handle the event
				// themselves after the detector has seen it.
				return false;
			}
		};
		posterView.setOnTouchListener(touchListener);
		textureView.setOnTouchListener(touchListener);
	}

	public TextureView getTextureView() {
		return textureView;
	}

	public ImageView getPosterView() {
		return posterView;
	}

	/**
	 * ratio is width divided by height, as onMeasure uses it; a value of zero would make the
	 * height divisions in onMeasure divide by zero.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Does nothing unless controlsAutoHide is on; otherwise cancels all pending delayed hides and
	 * fades the controller out over the given ms, where 0 hides it at once.
	 */
	public final void hideControls(long duration) {
		if (controlsAutoHide) {
			handler.removeCallbacksAndMessages(null);
			DisplayUtils.setVisibilityAnimated(controllerLayout, View.GONE, duration);
		}
	}

	/**
	 * Sizes the view to the video ratio within the given specs, then shrinks it to maxHeight and
	 * maxWidth while keeping the ratio. Example: ratio 0.75 with width at most 1080 and height at
	 * most 1920 gives 1080 x 1440, and a maxHeight of 1200 then gives 900 x 1200.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width;
		int height;
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		// When both sides are exact the parent's size is kept and the ratio is not applied.
		if (heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
		} else {
			if (heightMode == MeasureSpec.EXACTLY) {
				// 给定高度,通过高度和默认图片宽高比确定宽度
				width = (int) ((ratio * height) + 0.5f);
			} else if (widthMode != MeasureSpec.EXACTLY && width > (height * ratio)) {
				// Reached when neither side is exact and the width is wider than the ratio allows,
				// so the width is cut down to match the height.
				width = (int) ((ratio * height) + 0.5f);
			} else {
				// 给定宽度或者未给定宽高
				// 对于未给定宽高的情况,通过此分支,按照默认图片宽高比确定高度
				height = (int) ((width / ratio) + 0.5f);
			}

		}

		// The height limit applies only if the width it implies is smaller than the current one,
		// so the result never grows.
		if ((maxHeight > 0) && maxHeight < height) {
			int calculateWidth = (int) ((ratio * maxHeight) + 0.5f);
			if (calculateWidth < width) {
				height = maxHeight;
				width = calculateWidth;
			}
		}

		// Same rule for the width limit, checked after the height limit so both can apply in turn.
		if ((maxWidth > 0) && maxWidth < width) {
			int calculateHeight = (int) ((maxWidth / ratio) + 0.5f);
			if (calculateHeight < height) {
				height = calculateHeight;
				width = maxWidth;
			}
		}

		// Both sides are passed as EXACTLY, so the children are laid out in the size computed
		// here.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public int getVideoWidth() {
		return videoPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return videoPlayer.getVideoHeight();
	}


	/**
	 * Plays a local file: hides the download bar, clears the paused flag, builds the player if
	 * needed and starts the progress tick.
	 */
	@Override
	public final void setDataSource(final File videoFile) {
		hideProgressView();
		paused = false;
		playFile = videoFile;
		if (videoPlayer == null) {
			initPlayer();
		}
		videoPlayer.setDataSource(videoFile);
		progressTimer.start();
	}

	@Override
	public final void prepare(String videoId, String url, File playFile) {
	}

	/**
	 * Plays the proxy cache file directly when it already exists; otherwise prepares the player on
	 * a proxy url. The videoId selects both the cache file and the proxy entry, and any error
	 * thrown while preparing is passed to ErrorHandler instead of propagating.
	 */
	public final void setVideoUrl(String url,
								  String httpDnsHandle,
								  final String videoId) {
		paused = false;
		this.playKey = videoId;
		playFile = MainApplication.getProxyServer().getCacheFile(videoId);
		this.playingUrl = url;
		// A complete cache file skips the proxy, so neither the download bar nor the proxy
		// listeners are set up.
		if (playFile.exists()) {
			setDataSource(playFile);
		} else {
			if (videoPlayer == null) {
				initPlayer();
			}
			try {
				// The proxy url and its listeners are created once per download; a second call
				// before releaseProxy reuses the same url and adds no listeners.
				if (StringUtils.isEmpty(proxyUrl)) {
					proxyUrl = MainApplication.getProxyServer().getProxyUrl(url, videoId);
					if (customProxyListener != null) {
						MainApplication.getProxyServer().addListener(customProxyListener, proxyUrl);
					}
					MainApplication.getProxyServer().addListener(new ProxyListenerAdapter() {
						@Override
						public void onProgress(long downloadSize, long totalSize, ProxyCacheInfo info) {
							// Download fraction on the shared scale: 2.5 MB of 10 MB gives 2500,
							// shown on the bar and as the seek bar's secondary progress.
							int progress = (int) (MAX_PROGRESS * downloadSize * 1.0f / totalSize);
							progressBar.setProgress(progress);
							seekBar.setSecondaryProgress(progress);
						}

						@Override
						public void onFinished(ProxyCacheInfo info) {
							// When the download completes, the bar is hidden and the secondary
							// progress is cleared, since the whole video is now buffered.
							hideProgressView();
							seekBar.setSecondaryProgress(0);
						}
					}, proxyUrl);

					DebugLog.log("PhotoVideoPlayerView", "start proxy");
					DebugLog.log("PhotoVideoPlayerView", "showProgressView");
					controllerLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
				}

				videoPlayer.prepare(proxyUrl, httpDnsHandle, playFile);
				progressTimer.start();
			} catch (Throwable e) {
				e.printStackTrace();
				ErrorHandler.handleError(MainApplication.getInstance(), e);
			}
		}
	}

	@Override
	public final boolean isPlaying() {
		return videoPlayer != null && videoPlayer.isPlaying();
	}

	/**
	 * Stops playback, the progress tick and the proxy download, but keeps the player, which
	 * release and reset do not.
	 */
	@Override
	public final void stop() {
		if (videoPlayer != null) {
			videoPlayer.stop();
		}
		progressTimer.stop();
		releaseProxy();
	}

	@Override
	public final void pause() {
		// paused is also read by initPlayer, so a player created later starts paused.
		paused = true;
		if (videoPlayer != null) {
			Log.debug("PhotoVideoPlayerView", "mVideoPlayer.pause");
			videoPlayer.pause();
		}
		progressTimer.stop();
	}

	@Override
	public final void resume() {
		Log.debug("PhotoVideoPlayerView", "resume");
		userPaused = false;
		if (videoPlayer != null) {
			Log.debug("PhotoVideoPlayerView", "mVideoPlayer.resume");
			videoPlayer.resume();
		}
		// Restart the progress updates only if they were stopped
		if (progressTimer.stopped) {
			progressTimer.stopped = false;
			progressTimer.sendEmptyMessageDelayed(0, progressTimer.interval);
		}
	}

	/**
	 * Releases the player but keeps the reference in videoPlayer; reset is the one that also sets
	 * it to null.
	 */
	@Override
	public final void release() {
		// Drops any scheduled control hide before releasing.
		handler.removeCallbacksAndMessages(null);
		Log.debug("PhotoVideoPlayerView", "cancel proxy on release");
		progressTimer.stop();
		if (videoPlayer != null) {
			videoPlayer.release();
		}
		releaseProxy();
		// The snapshot bitmap belongs to this view, so it is recycled here and ScaleAssistListener
		// allocates a new one when next needed.
		if (posterSnapshot != null) {
			posterSnapshot.recycle();
			posterSnapshot = null;
		}
	}

	/**
	 * The flag is stored so initPlayer can apply it to a player created later.
	 */
	@Override
	public void setAudioEnabled(boolean enabled) {
		audioEnabled = enabled;
		if (videoPlayer != null) {
			videoPlayer.setAudioEnabled(audioEnabled);
		}
	}

	@Override
	public void setOnPlayerEventListener(PlayerEventListener listener) {
		this.playerEventListener = listener;
	}

	@Override
	public long getDuration() {
		return videoPlayer != null ? videoPlayer.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final void seekTo(long msec, MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		videoPlayer.seekTo(msec, seekCompleteListener);
	}

	/**
	 * The flag is stored for the same reason: initPlayer sets it on each new player.
	 */
	@Override
	public void setLooping(boolean looping) {
		if (videoPlayer != null) {
			videoPlayer.setLooping(looping);
		}
		this.looping = looping;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Shows the poster first so the drawable is visible even if playback had hidden it.
	 */
	public void setPosterDrawable(Drawable drawable) {
		showPosterView();
		posterView.setImageDrawable(drawable);
	}

	/**
	 * Sum of completed play spans in ms; a span still open is not included until recordPlayTime
	 * closes it.
	 */
	public long getPlayTime() {
		return totalPlayTime;
	}

	public File getPlayFile() {
		return playFile;
	}

	/**
	 * Creates the inner player on the texture view and applies the stored paused, audio and
	 * looping state to it. Its event listener updates the poster, play button, error flag and
	 * play-time record before passing each event on to playerEventListener.
	 */
	private void initPlayer() {
		videoPlayer = new PhotoVideoPlayer(textureView);
		LogDispatcher.reportDeferred("ks://photoviewplayer", "ksplayer");
		if (paused) {
			videoPlayer.pause();
		}
		videoPlayer.setAudioEnabled(audioEnabled);
		videoPlayer.setOnPlayerEventListener(new PlayerEventListener() {
			@Override
			public void onPrepared(VideoPlayer player) {
				Log.debug("PhotoVideoPlayerView", "onPlayerStarted");
				de.greenrobot.event.EventBus.getDefault().post(new PlayerStartedEvent());
				playButton.setSelected(true);
				if (player.isPlaying()) {
					Log.debug("PhotoVideoPlayerView", "onPlayerStarted");
					if (posterView.getVisibility() != View.INVISIBLE) {
						posterView.setVisibility(View.INVISIBLE);
					}
					videoReady = true;
					// playStartTime is set only when no span is open, so a second prepare does not
					// restart the span that is being timed.
					synchronized (playTimeLock) {
						if (playStartTime <= 0) {
							playStartTime = System.currentTimeMillis();
						}
					}
					if (playerEventListener != null) {
						playerEventListener.onPrepared(player);
					}
				}
			}

			@Override
			public void onCompletion() {
				Log.debug("PhotoVideoPlayerView", "onPlayerStopped");
				playButton.setSelected(false);
				recordPlayTime();
				if (playerEventListener != null) {
					playerEventListener.onCompletion();
				}
			}

			@Override
			public void onStart(VideoPlayer player) {
				if (playerEventListener != null) {
					playerEventListener.onStart(player);
				}
			}

			@Override
			public void onPause(VideoPlayer player) {
				if (playerEventListener != null) {
					playerEventListener.onPause(player);
				}
			}


			@Override
			public boolean onError(VideoPlayer player, Throwable e, Object... extras) {
				LogDispatcher.reportError("playerror", e, extras);
				recordPlayTime();
				hasError = true;
				if (playerEventListener != null) {
					playerEventListener.onError(player, e, extras);
				}
				// False is returned whatever the outer listener returns.
				return false;
			}

			@Override
			public void onRelease(VideoPlayer player) {
				if (playerEventListener != null) {
					playerEventListener.onRelease(player);
				}
				// Marks the end as reached on release when a progress listener is set and the tick
				// had not already marked it.
				if (!nearEnd && playProgressListener != null) {
					PlayProgressListener listener = playProgressListener;
					nearEnd = true;
				}
			}
		});
		videoPlayer.setLooping(looping);
	}

	/**
	 * Makes the view ready for another photo or another url of the same photo: the player is
	 * released and dropped, so the next play builds a new one, the download is cancelled and the
	 * poster shows again. playKey and playFile stay.
	 */
	public final void reset() {
		if (videoPlayer != null) {
			videoPlayer.release();
			videoPlayer = null;
		}
		releaseProxy();
		progressTimer.stop();
		hasError = false;
		videoReady = false;
		showPosterView();
	}

	/**
	 * Drops the proxy cache entry for the current url and clears proxyUrl, so the next setVideoUrl
	 * registers fresh listeners.
	 */
	public final void releaseProxy() {
		if (!StringUtils.isEmpty(proxyUrl)) {
			MainApplication.getProxyServer().removeCache(proxyUrl);
		}
		proxyUrl = null;
	}

	/**
	 * Adds the time since playStartTime to the total and closes the span: a span from 10000 to
	 * 25000 ms adds 15000. Calling it with no open span only resets playStartTime to -1.
	 */
	final void recordPlayTime() {
		synchronized (playTimeLock) {
			if (playStartTime > 0) {
				totalPlayTime += System.currentTimeMillis() - playStartTime;
			}
			playStartTime = -1;
		}
	}

	public final void showPosterView() {
		if (posterView.getVisibility() != VISIBLE) {
			posterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels pending hides and any running fade before showing the controls, and hides the
	 * download bar so the two do not overlap.
	 */
	final void showControls() {
		handler.removeCallbacksAndMessages(null);
		controllerLayout.clearAnimation();
		controllerLayout.setVisibility(VISIBLE);

		progressBar.setVisibility(View.GONE);
	}

	final void hideProgressView() {
		DebugLog.log("PhotoVideoPlayerView", "hideProgressView");
		progressBar.setVisibility(View.GONE);
	}

	public void setCustomProxyListener(ProxyListener customProxyListener) {
		this.customProxyListener = customProxyListener;
	}

	public void setOnPlayProgressListener(PlayProgressListener playProgressListener) {
		this.playProgressListener = playProgressListener;
	}

	/**
	 * Posted on the default EventBus each time the inner player reports prepared.
	 */
	public static final class PlayerStartedEvent {
	}

	public interface PlayControlListener {
	}

	public interface PlayProgressListener {
	}

	/**
	 * When the cover image fails to load, binds the poster again from the photo at the large size
	 * with the given cover image.
	 */
	public static final class CoverFailureListener extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {
		final PhotoVideoPlayerView view;
		final QPhoto photo;
		final CoverImage coverImage;

		public CoverFailureListener(final PhotoVideoPlayerView view, final QPhoto photo, final CoverImage coverImage) {
			super();
			this.view = view;
			this.photo = photo;
			this.coverImage = coverImage;
		}

		@Override
		public final void onFailure(final String id, final Throwable t) {
			this.view.posterView.bindPhoto(this.photo, PhotoImageSize.LARGE, null, this.coverImage);
		}
	}

	/**
	 * Connects a ScaleHelpView to this player: it hides the poster or feeds video frames to the
	 * mask while the scale helper is active, reports the poster bounds, and provides snapshot
	 * bitmaps.
	 */
	public static final class ScaleAssistListener implements ScaleHelpView.OnAssistListener {
		private TextureView.SurfaceTextureListener surfaceTextureListener;
		final PhotoVideoPlayerView view;
		final QPhoto photo;

		public ScaleAssistListener(final PhotoVideoPlayerView view, final QPhoto photo) {
			// While set on the player, each new video frame is captured into the shared snapshot
			// and passed to the mask view.
			this.surfaceTextureListener = new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
				}

				@Override
				public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
				}

				@Override
				public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
					return false;
				}

				@Override
				public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
					ScaleAssistListener.this.view.maskView.updateSnapshot(ScaleAssistListener.this.captureTexture());
				}
			};
			this.view = view;
			this.photo = photo;
		}

		@Override
		public final void onAssistStart() {
			// Images hide the poster during the scale gesture; videos make the mask opaque and
			// start streaming frames to it.
			if (this.photo.isImage()) {
				this.view.posterView.setVisibility(View.GONE);
			} else {
				// -1 as an ARGB int is opaque white, and the 0 in onAssistEnd is fully transparent.
				this.view.maskView.setBackgroundColor(-1);
				this.setTextureListener(this.surfaceTextureListener);
			}
		}

		@Override
		public final void onAssistTouch(final MotionEvent event, final boolean interrupt) {
			if (!interrupt) {
				this.view.posterView.onTouchEvent(event);
			}
		}

		/**
		 * Undoes onAssistStart for the same photo type: the poster is shown again, or the mask is
		 * cleared and frame streaming stops.
		 */
		@Override
		public final void onAssistEnd() {
			if (this.photo.isImage()) {
				this.view.posterView.setVisibility(View.VISIBLE);
			} else {
				this.view.maskView.setBackgroundColor(0);
				this.setTextureListener(null);
			}
		}

		/**
		 * Fills location as x, y, width, height of the poster on screen, so the array must hold at
		 * least four entries.
		 */
		@Override
		public final void onAssistLocation(final int[] location) {
			this.view.posterView.getLocationOnScreen(location);
			location[2] = this.view.posterView.getMeasuredWidth();
			location[3] = this.view.posterView.getMeasuredHeight();
		}

		/**
		 * Returns a live frame only for a video that is playing; otherwise returns the poster
		 * snapshot, drawing it once and reusing it on later calls.
		 */
		@Override
		public final Bitmap onAssistSnapshot() {
			Bitmap bitmap;
			if (!this.photo.isImage() && this.view.isPlaying()) {
				bitmap = this.captureTexture();
			} else {
				// The poster is made visible only for the draw and then set back, so the snapshot
				// is taken even while playback has hidden the poster.
				if (this.view.posterSnapshot == null) {
					final int visibility = this.view.posterView.getVisibility();
					this.view.posterView.setVisibility(View.VISIBLE);
					this.view.posterSnapshot = Bitmap.createBitmap(this.view.posterView.getMeasuredWidth(), this.view.posterView.getMeasuredHeight(),
							Bitmap.Config.ARGB_8888);
					final Canvas canvas = new Canvas(this.view.posterSnapshot);
					this.view.posterView.draw(canvas);
					this.view.posterView.setVisibility(visibility);
				}
				bitmap = this.view.posterSnapshot;
			}
			return bitmap;
		}

		/**
		 * Only applies when the inner player is a PhotoVideoPlayer; with no player or another type
		 * the call does nothing.
		 */
		private void setTextureListener(final TextureView.SurfaceTextureListener listener) {
			if (this.view.videoPlayer instanceof PhotoVideoPlayer) {
				((PhotoVideoPlayer) this.view.videoPlayer).textureListener = listener;
			}
		}

		/**
		 * Copies the current texture frame into the shared snapshot bitmap, allocating it at the
		 * texture's measured size on first use. The same bitmap is also the poster snapshot cache,
		 * so a capture replaces any earlier poster snapshot.
		 */
		final Bitmap captureTexture() {
			if (this.view.posterSnapshot == null) {
				this.view.posterSnapshot = Bitmap.createBitmap(this.view.textureView.getMeasuredWidth(), this.view.textureView.getMeasuredHeight(),
						Bitmap.Config.ARGB_8888);
			}
			this.view.textureView.getBitmap(this.view.posterSnapshot);
			this.view.posterSnapshot.setPixel(0, 0, this.view.posterSnapshot.getPixel(0, 0));
			return this.view.posterSnapshot;
		}
	}
}
