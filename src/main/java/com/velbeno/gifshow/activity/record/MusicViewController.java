/*
 * Runs the camera screen's music mode: loadMusic fetches a chosen track and its lyrics on a
 * background task, storing what it finds back into the intent, then on the main thread builds a
 * pitch-shifting background player with its controller. For lip-sync and karaoke tracks it also
 * starts a MediaPlayer preview, and a 100 ms timer drives the lyrics view from the preview
 * position. The shared fields music, player, lyrics and startTime define the selected track, and
 * isMusicSelected needs both music and player, so loadMusic must finish before the other paths act
 * on a track. Speed events set the recorder speed and the reciprocal player pitch, while nested
 * helpers show or hide the controls, count down before recording, follow decoded audio time and
 * cancel recording when the wired headset state changes.
 */
package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralviria.recordlib.service.util.audio.KSYBgmPlayer;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.media.player.MusicPlayerController;
import com.velbeno.gifshow.media.player.PitchShiftPcmProcessor;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.gifshow.music.cache.LyricsParser;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.cache.PeriodicTaskHandler;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.gifshow.widget.lazy.LazyViewStub;
import com.velbeno.gifshow.widget.lrc.LyricsView;
import com.velbeno.plugin.magicemoji.event.MagicFaceHolder;
import com.velbeno.utility.ActivityTask;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.CountDownTimer;
import com.velbeno.utility.Log;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.utils.NetworkUtils;

import com.app.preference.PreferenceStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class MusicViewController {
    @BindView(R.id.frame_view) View mLyricsLayout;
    @BindView(R.id.frame_outline) View mLyricsBtn;
    @BindView(R.id.outline_container) TextView mMusicTitleView;

    /**
     * Its background is cleared to resource 0 both when the countdown finishes and when it is
     * cancelled.
     */
    @BindView(R.id.last_frame) View mRecodingOverlay;
    /**
     * Shows the remaining countdown number on each tick and is emptied when the countdown
     * finishes.
     */
    @BindView(R.id.magic_emoji_tips_stub) TextView mRecordButtonOverlay;
    /**
     * RecordCountdownTimer.onFinish sets this back to null once recording has started.
     */
    CountDownTimer countdownTimer;
    @BindView(R.id.picture_list) View mSwitchMusicButton;

    @BindView(R.id.color_picker_layout) ImageView mSpeedView;
    @BindView(R.id.page_indicator) ViewStub mSpeedLyricStub;
    @BindView(R.id.bubble_hint) View mCameraMagicEmoji;
    final GifshowActivity activity;
    final CameraFragment cameraFragment;
    BroadcastReceiver headsetReceiver;
    /**
     * Both the lyrics view (lrc_view) and the speed control layout are looked up through this
     * stub, so it must be set before any method that touches them runs.
     */
    LazyViewStub viewFinder;
    /**
     * Preview player, used only for LIP and KARA tracks; stopPlayback releases it and sets it to
     * null, which is what isShowing and the timer callbacks check.
     */
    MediaPlayer mediaPlayer;
    PeriodicTaskHandler speedTimer;
    Music music;
    File musicFile;
    String pendingPath = null;
    /**
     * Falls back to musicFile when the intent carries no preview path.
     */
    private File previewFile;
    Lyrics cachedLyrics = null;
    Lyrics lyrics;
    /**
     * Offset in milliseconds into the track; every lyrics update passes startTime plus elapsed
     * time, and resets go back to startTime itself.
     */
    int startTime;
    /**
     * Together with music, a non-null value marks music mode as active (see isMusicSelected).
     */
    PitchShiftPcmProcessor player;
    MusicPlayerController musicPlayer;
    /**
     * Recorder speed; the player pitch is always set to its reciprocal, so 2.0 gives pitch 0.5 and
     * 0.5 gives pitch 2.0.
     */
    private float playbackSpeed = 1.0F;
    /**
     * Last headset state seen by HeadsetChangeReceiver; a change from this value cancels
     * recording.
     */
    boolean wiredHeadsetOn;
    /**
     * Polls the preview every 100 ms while it plays; created in loadMusic and stopped and nulled
     * in stopPlayback.
     */
    private PeriodicTaskHandler lyricsTimer;
    /**
     * Record duration the recorder was last configured for; isReopenNeeded compares the current
     * duration against it.
     */
    private int baseTime;

    /**
     * The activity is cast from the fragment's host, so the fragment must be attached to a
     * GifshowActivity; baseTime starts at the duration for the fragment's record mode.
     */
    public MusicViewController(final CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
        this.activity = (GifshowActivity) cameraFragment.getActivity();
        this.baseTime = CameraActivity.getRecordDuration(this.cameraFragment.recordMode);
    }

    /**
     * Full-screen layout used for LIP tracks: height -1 is MATCH_PARENT, rule 12 is
     * ALIGN_PARENT_BOTTOM, and max lines -1 lets every line show. Karaoke, gradient, fading edge
     * and highlight are all off, unlike the two-line layout refreshMusicView gives other types.
     */
    static void styleLyricsView(LyricsView view) {
        view.setEnabled(true);
        view.setEnableKara(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = -1;
        layoutParams.addRule(12);
        view.setLayoutParams(layoutParams);
        view.setMaxLine(-1);
        view.setTopPaddingLine(1);
        view.setLayoutType(0);
        view.setEnableGradient(false);
        view.setEnableFadingEdge(false);
        view.setEnableHighlight(false);
    }

    /**
     * Has no effect unless a track is selected. With isResume true, it drops all track state,
     * releases the background player, restores the buttons and hides the music views, reconfigures
     * the recorder and stops the preview. With isResume false, it stops the background player,
     * re-arms the controller and rewinds the lyrics to startTime.
     */
    public final void updateRecordingState(boolean isResume) {
        if (isMusicSelected()) {
            if (isResume) {
                music = null;
                musicFile = null;
                previewFile = null;
                lyrics = null;
                startTime = 0;
                if (this.player != null) {
                    this.player.bgmPlayer.release();
                    this.player = null;
                }

                this.mCameraMagicEmoji.setEnabled(true);
                ((ControlSpeedLayout) this.viewFinder.findView(AppResources.Id.control_speed_layout)).alignSpeedButton();
                this.mSwitchMusicButton.setSelected(false);
                this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
                this.mMusicTitleView.setVisibility(View.GONE);
                this.mLyricsLayout.setVisibility(View.GONE);
                hideSpeedControl();
                // baseTime is updated first so that later checks measure against the duration the
                // recorder is about to use.
                if (isReopenNeeded()) {
                    this.baseTime = this.cameraFragment.getRecordDuration();
                    Log.e("musicviewcontroller", "select reopen");
                }

                this.cameraFragment.reconfigureRecorder();
                // Runs last because it also rewinds the lyrics view, which was hidden just above.
                stopPlayback();
                return;
            }

            // musicPlayer is non-null here because loadMusic creates it in the same step as
            // player.
            this.player.bgmPlayer.stop();
            this.musicPlayer.pendingStart = true;
            this.player.enabled = true;
            this.speedTimer.stop();
            this.mCameraMagicEmoji.setEnabled(true);
            // LIP lyrics get the full-screen style back, because the view may have been restyled
            // while recording.
            if (this.lyrics != null && this.music.type == MusicType.LIP) {
                styleLyricsView((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view));
            }
            ((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(this.startTime, true);
        }
    }

    /** True while the preview of the track plays. */
    final boolean isShowing() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    final boolean isMusicSelected() {
        // music alone is not enough; without a player no playback can follow the recording.
        return (this.music == null || this.player == null) ? false : true;
    }

    private boolean isReopenNeeded() {
        // The recorder is reconfigured only when durations differ by more than one second: a base
        // of 15000 and a current value of 15800 differ by 800 (kept), while 17000 differs by 2000
        // (reopen).
        return Math.abs(this.cameraFragment.getRecordDuration() - this.baseTime) > 1000;
    }

    public final void showSpeedControl() {
        // If the magic-face controller forbids speed changes, the control and the button's
        // selected state are left as they were.
        if (this.cameraFragment.magicFaceViewController.isSpeedChangeAllowed()) {
            this.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(View.VISIBLE);
            this.mSpeedView.setSelected(true);
        }
    }

    public final void hideSpeedControl() {
        this.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(View.GONE);
        this.mSpeedView.setSelected(false);
    }

    /**
     * Returns to normal speed: pitch becomes 1 / 1.0 = 1.0, and the player and recorder are
     * updated only if they already exist.
     */
    public final void resetSpeed() {
        this.playbackSpeed = 1.0F;
        ((ControlSpeedLayout) this.viewFinder.findView(AppResources.Id.control_speed_layout)).alignSpeedButton();
        if (this.player != null) {
            this.player.setPitch(1.0F / this.playbackSpeed);
        }

        if (this.cameraFragment.recorder != null) {
            this.cameraFragment.recorder.setSpeed(this.playbackSpeed);
        }

    }

    /**
     * Needs music to be non-null, since it reads the track's name and type. Null or empty lyrics
     * disable both lyrics buttons and hide the view. Otherwise, KARA and all other types get a
     * two-line highlighted layout, LIP gets the full-screen style, and the view is loaded and
     * rewound to startTime.
     */
    final void refreshMusicView() {
        this.mMusicTitleView.setVisibility(View.VISIBLE);
        this.mMusicTitleView.setText(this.music.name);

        LyricsView lyricsView;
        if (this.lyrics == null || this.lyrics.mLines.isEmpty()) {
            this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
            this.mLyricsLayout.setEnabled(false);
            this.mLyricsBtn.setEnabled(false);
        } else {
            ((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view)).reset();
            switch (this.music.type) {
                case KARA :
                    lyricsView = (LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view);
                    lyricsView.setEnableKara(true);
                    RelativeLayout.LayoutParams karaLayoutParam = (RelativeLayout.LayoutParams) lyricsView.getLayoutParams();
                    karaLayoutParam.height = -1;
                    karaLayoutParam.addRule(12);
                    lyricsView.setLayoutParams(karaLayoutParam);
                    lyricsView.setMaxLine(2);
                    lyricsView.setTopPaddingLine(0);
                    lyricsView.setLayoutType(2);
                    lyricsView.setEnableGradient(false);
                    lyricsView.setEnableFadingEdge(false);
                    lyricsView.setEnableHighlight(true);
                    break;
                case LIP :
                    styleLyricsView((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view));
                    break;
                default :
                    lyricsView = (LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view);
                    lyricsView.setEnableKara(false);
                    RelativeLayout.LayoutParams defaultLayoutParam = (RelativeLayout.LayoutParams) lyricsView.getLayoutParams();
                    defaultLayoutParam.height = -1;
                    defaultLayoutParam.addRule(12);
                    lyricsView.setLayoutParams(defaultLayoutParam);
                    lyricsView.setMaxLine(2);
                    lyricsView.setTopPaddingLine(0);
                    lyricsView.setLayoutType(2);
                    lyricsView.setEnableGradient(false);
                    lyricsView.setEnableFadingEdge(false);
                    lyricsView.setEnableHighlight(true);
                    break;
            }

            ((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view)).setLyrics(this.lyrics);
            ((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(this.startTime, true);
            // The shown or hidden choice is stored per music type by onLyricsBtnClick, so the
            // user's last choice for this type is restored.
            if (AppSettings.isLyricsButtonVisible(this.music.type)) {
                this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.VISIBLE);
                this.mLyricsLayout.setSelected(true);
            } else {
                this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
                this.mLyricsLayout.setSelected(false);
            }
            this.mLyricsLayout.setEnabled(true);
            this.mLyricsBtn.setEnabled(true);
        }
        // OVERSEA_UGS tracks never show the lyrics button, even when lyrics were parsed.
        if (this.music.type == MusicType.OVERSEA_UGS) {
            this.mLyricsLayout.setVisibility(View.GONE);
        } else {
            this.mLyricsLayout.setVisibility(View.VISIBLE);
        }
        // The camera is reset with true only for the two lyric-driven types, LIP and KARA.
        this.cameraFragment.resetCamera(this.music.type == MusicType.LIP || this.music.type == MusicType.KARA);
        this.mSwitchMusicButton.setSelected(isMusicSelected());
    }

    /**
     * Reads the "music" parcelable, an optional data Uri pointing at a local file, "start_time",
     * "preview_file" and "lyrics". The background step fills a missing Uri or missing lyrics into
     * the intent, and onPostExecute then reads every value from that same intent on the main
     * thread.
     */
    final void loadMusic(Intent intent) {
        final Music loadingMusic = (Music) intent.getParcelableExtra("music");

        new Dialogs.ProgressTask(this.activity) {
            @Override
            protected final Object doInBackground(Object[] params) {
                return loadResources();
            }

            @Override
            protected final void onPostExecute(Object result) {
                // loadResources returns null on success or the caught exception, so a null err
                // means the track and its Uri are ready.
                Exception err = (Exception) result;
                super.onPostExecute((Object) err);
                if (err == null) {
                    MusicViewController.this.cameraFragment.cancelRecording(true);
                    // getData is non-null here: either the caller supplied it or loadResources set
                    // it to the downloaded or cached file.
                    MusicViewController.this.musicFile = new File(intent.getData().getPath());
                    MusicViewController.this.music = (Music) intent.getParcelableExtra("music");
                    MusicViewController.this.startTime = intent.getIntExtra("start_time", 0);
                    String previewPath = intent.getStringExtra("preview_file");
                    MusicViewController.this.lyrics = (Lyrics) intent.getSerializableExtra("lyrics");
                    MusicViewController.this.mSwitchMusicButton.setSelected(true);
                    // With no separate preview path, the preview plays the full music file.
                    if (TextUtils.isEmpty(previewPath)) {
                        MusicViewController.this.previewFile = MusicViewController.this.musicFile;
                    } else {
                        MusicViewController.this.previewFile = new File(previewPath);
                    }

                    MusicViewController.this.player = new PitchShiftPcmProcessor();
                    MusicViewController.this.player.listener = new KSYBgmPlayer.OnBgmPlayerListener() {
                        @Override
                        public final void onCompleted() {
                        }

                        @Override
                        public final void onError(int errorCode) {
                            // On a playback error the failure is reported with the file path, a
                            // toast is shown, and cancelRecording is posted to the UI thread
                            // through runOnUiThread.
                            LogDispatcher.reportDeferred("ks://audio_player", "error", "error_code", Integer.valueOf(errorCode), "error_file", MusicViewController.this.musicFile.getAbsolutePath());
                            ToastUtil.alert(AppResources.StringRes.fail_to_play_music, new Object[0]);
                            MusicViewController.this.activity.runOnUiThread(new ActivityTask<GifshowActivity>(MusicViewController.this.activity) {
                                @Override
                                protected final void execute() {
                                    MusicViewController.this.cameraFragment.cancelRecording(false);
                                }
                            });
                        }
                    };
                    MusicViewController.this.player.label = MusicViewController.this.musicFile.getAbsolutePath();
                    MusicViewController.this.musicPlayer = new MusicPlayerController(MusicViewController.this.player, MusicViewController.this.startTime);

                    // A preview is set up only for LIP and KARA tracks that have a preview file.
                    if ((MusicViewController.this.music.type == MusicType.LIP || MusicViewController.this.music.type == MusicType.KARA)
                            && (MusicViewController.this.music.type == MusicType.LIP || MusicViewController.this.music.type == MusicType.KARA)
                            && MusicViewController.this.previewFile != null) {
                        try {
                            MusicViewController.this.mediaPlayer = new MediaPlayer();
                            MusicViewController.this.mediaPlayer.setDataSource(MusicViewController.this.previewFile.getAbsolutePath());
                            // Playback starts only once asynchronous preparation completes; the
                            // null check covers stopPlayback having released the player in the
                            // meantime.
                            MusicViewController.this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public final void onPrepared(MediaPlayer mp) {
                                    if (MusicViewController.this.mediaPlayer != null) {
                                        MusicViewController.this.mediaPlayer.start();
                                    }
                                }
                            });
                            MusicViewController.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public final void onCompletion(MediaPlayer mp) {
                                    // At the end of the preview, stopPlayback releases the player
                                    // and rewinds the lyrics.
                                    MusicViewController.this.stopPlayback();
                                }
                            });
                            MusicViewController.this.mediaPlayer.prepareAsync();
                            // Every 100 ms the lyrics move to startTime plus the preview position,
                            // for example 30000 + 2500 = 32500 ms; exceptions thrown by the player
                            // during polling are ignored.
                            MusicViewController.this.lyricsTimer = new PeriodicTaskHandler(100, new Runnable() {
                                @Override
                                public final void run() {
                                    if (MusicViewController.this.mediaPlayer != null) {
                                        try {
                                            if (MusicViewController.this.mediaPlayer.isPlaying()) {
                                                int currentPosition = MusicViewController.this.mediaPlayer.getCurrentPosition();
                                                ((LyricsView) MusicViewController.this.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(MusicViewController.this.startTime + currentPosition, true);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                            MusicViewController.this.lyricsTimer.start();
                        } catch (Exception e) {
                        }
                    }

                    // Picking a track can change the record duration, so the recorder is
                    // reconfigured when the difference exceeds one second.
                    if (MusicViewController.this.isReopenNeeded()) {
                        MusicViewController.this.baseTime = MusicViewController.this.cameraFragment.getRecordDuration();
                        MusicViewController.this.cameraFragment.reconfigureRecorder();
                        Log.e("musicviewcontroller", "select reopen");
                    }
                    MusicViewController.this.refreshMusicView();
                    MusicViewController.this.showSpeedControl();
                }
            }

            // Returns null on success, or the exception after showing a toast. If there is no data
            // Uri, the cached music file is used, or downloaded and reported as a CDN load
            // statistic when it is not yet a file. Missing lyrics are parsed from the inline text,
            // or else downloaded from the lrc URL and read as UTF-8. The track is then saved to
            // history.
            private Exception loadResources() {
                Exception err = null;
                try {
                    if (intent.getData() == null) {
                        File musicFile = MusicFileUtils.getMusicFile(loadingMusic);
                        if (!musicFile.isFile()) {
                            // elapsedRealtime is monotonic, so the measured cost is not affected
                            // by changes to the wall clock.
                            long startTime = SystemClock.elapsedRealtime();
                            HttpUtil.downloadFile(loadingMusic.url, musicFile);
                            ClientStat.CdnResourceLoadStatEvent statEvent = new ClientStat.CdnResourceLoadStatEvent();
                            statEvent.resourceType = 5;
                            statEvent.loadSource = 1;
                            statEvent.ratio = PreferenceStore.getImageStatisticRatio();
                            statEvent.downloadedSize = musicFile.length();
                            statEvent.expectedSize = musicFile.length();
                            statEvent.url = loadingMusic.url;
                            statEvent.host = NetworkUtils.getHost(loadingMusic.url);
                            statEvent.cdnSuccessCount = StringCounter.getCount(statEvent.host);
                            statEvent.cdnFailCount = StringCounter.getHttpCount(statEvent.host);
                            statEvent.loadStatus = 1;
                            statEvent.totalCost = SystemClock.elapsedRealtime() - startTime;
                            statEvent.networkCost = statEvent.totalCost;
                            ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
                            statPackage.cdnResourceLoadStatEvent = statEvent;
                            MainApplication.getLogManager().reportStat(statPackage);
                        }
                        // Stored back into the intent so that onPostExecute can read the local
                        // path from getData.
                        intent.setData(Uri.fromFile(musicFile));
                    }
                    Lyrics lyrics = (Lyrics) intent.getSerializableExtra("lyrics");
                    LyricsParser parser;
                    if (lyrics == null) {
                        if (!TextUtils.isEmpty(loadingMusic.lyrics)) {
                            parser = new LyricsParser();
                            lyrics = LyricsParser.parse(loadingMusic.lyrics);
                        } else if (!TextUtils.isEmpty(loadingMusic.lrc)) {
                            // A failure while fetching the lrc file is only toasted here; the
                            // track still loads, just without lyrics.
                            try {
                                File lyricFile = MusicFileUtils.getLyricsFile(loadingMusic);
                                HttpUtil.downloadFile(loadingMusic.lrc, lyricFile);
                                parser = new LyricsParser();
                                lyrics = LyricsParser.parse(IoUtils.readAll(new InputStreamReader(new BufferedInputStream(new FileInputStream(lyricFile)), "UTF-8")));
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtil.info(AppResources.StringRes.no_space, new Object[0]);
                            }
                        }
                        // Only non-empty lyrics are attached, so empty parses fall into the
                        // disabled lyrics state in refreshMusicView.
                        if (!(lyrics == null || lyrics.mLines.isEmpty())) {
                            intent.putExtra("lyrics", lyrics);
                        }
                    }
                    MusicFileUtils.saveToHistory(loadingMusic);
                } catch (Exception e) {
                    err = e;
                    err.printStackTrace();
                    ToastUtil.info(AppResources.StringRes.no_space, new Object[0]);
                }
                return err;
            }
        }.executeOnExecutor(AsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * Ignored while the camera is opening or there is no recorder, and then playbackSpeed keeps
     * its old value. Otherwise a speed of 0.5 sets the recorder to 0.5 and the player pitch to
     * 2.0.
     */
    public void onEventMainThread(ControlSpeedLayout.SpeedEvent event) {
        if (!this.cameraFragment.isOpeningCamera && this.cameraFragment.recorder != null) {
            this.playbackSpeed = event.speed;
            this.cameraFragment.recorder.setSpeed(this.playbackSpeed);
            if (this.player != null) {
                this.player.setPitch(1.0F / this.playbackSpeed);
            }
        }
    }

    /**
     * The exit is logged only when a track is selected, but recording is cancelled in every case.
     */
    final void exitMusicMode() {
        if (isMusicSelected()) {
            LogDispatcher.reportDeferred(this.activity.getUrl(), "record_exit_music", "id", this.music.id, "channelID", this.music.getTimeString());
        }
        this.cameraFragment.cancelRecording(true);
    }

    /**
     * Selecting a magic face always leaves music mode.
     */
    public void onEventMainThread(MagicFaceHolder magicFace) {
        exitMusicMode();
    }

    /**
     * A logged-out user must log in unless the experiment value is exactly 1, and a missing value
     * counts as disabled; after login the method runs again. Any active recording is paused and
     * the preview stopped before the change/exit dialog (music active) or the picker opens.
     */
    @OnClick({R.id.picture_list}) void onSwitchMusicBtnClick() {
        StatLogger.logEvent("camera_music");
        if (!MainApplication.currentUser.isLogined()) {
            Integer enable = (Integer) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.LOGOUT_ENABLE_MUSIC, Integer.class);
            if (!(enable != null && enable.intValue() == 1)) {
                QCurrentUser.login(37, this.activity, new LoginAction() {
                    @Override
                    public final void onLoginFinished() {
                        MusicViewController.this.onSwitchMusicBtnClick();
                    }
                });
                return;
            }
        }
        if (this.cameraFragment.getRecordStatus() == CameraRecorder.RecordStatus.ERecording) {
            this.cameraFragment.pauseRecording(false);
        }
        stopPlayback();
        if (this.mSwitchMusicButton.isSelected()) {
            List<AlertListDialog.ListItem> list = new LinkedList<>();
            list.add(new AlertListDialog.ListItem(AppResources.StringRes.record_change_music));
            list.add(new AlertListDialog.ListItem(AppResources.StringRes.record_exit_musicmode, AppResources.ColorRes.list_item_red));
            AlertListDialog listDialog = new AlertListDialog(this.activity).addItems(list);
            listDialog.itemClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int position) {
                    // The track may have been cleared between showing the dialog and the click, so
                    // nothing happens without music.
                    if (MusicViewController.this.cameraFragment != null && MusicViewController.this.activity != null && MusicViewController.this.music != null) {
                        if (position == AppResources.StringRes.record_change_music) {
                            MusicViewController.this.cameraFragment.openMusicPicker();
                            LogDispatcher.reportDeferred(MusicViewController.this.activity.getUrl(), "record_change_music", "id", MusicViewController.this.music.id, "channelID", MusicViewController.this.music.getTimeString());
                        } else if (position == AppResources.StringRes.record_exit_musicmode) {
                            MusicViewController.this.exitMusicMode();
                        }
                    }
                }
            };
            listDialog.build();
        } else {
            this.cameraFragment.openMusicPicker();
        }
        // Reached on both the dialog and picker paths, but not when the login redirect returned
        // early.
        LogDispatcher.reportDeferred(this.activity.getUrl(), "record_music");
    }

    /**
     * Toggles lyrics only when lyrics exist: 0 is View.VISIBLE and 8 is View.GONE, so an INVISIBLE
     * view is left unchanged. The choice is stored per music type for refreshMusicView and
     * ShowMusicControlsTask.
     */
    @OnClick({R.id.frame_outline}) void onLyricsBtnClick() {
        if (this.lyrics != null) {
            String preUrl = this.activity.getUrl();
            if (this.viewFinder.findView(AppResources.Id.lrc_view).getVisibility() == 0) {
                this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
                this.mLyricsLayout.setSelected(false);
                AppSettings.setLyricsButtonVisible(false, this.music.type);
                LogDispatcher.reportDeferred(preUrl, "cancel_record_lyrics", "id", this.music.id);
            } else if (this.viewFinder.findView(AppResources.Id.lrc_view).getVisibility() == 8) {
                this.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.VISIBLE);
                this.mLyricsLayout.setSelected(true);
                AppSettings.setLyricsButtonVisible(true, this.music.type);
                LogDispatcher.reportDeferred(preUrl, "record_lyrics", "id", this.music.id);
            }
        }
    }

    /**
     * stop may throw if the player never finished preparing, so that exception is swallowed while
     * release still runs; the lyrics view is rewound to startTime in every case.
     */
    final void stopPlayback() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (Exception e) {
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.lyricsTimer != null) {
            this.lyricsTimer.stop();
            this.lyricsTimer = null;
        }
        ((LyricsView) this.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(this.startTime, true);
    }

    /**
     * Moves the lyrics to the decoded audio position: sampleCount * 1000 / sampleRate
     * milliseconds, so 88200 samples at 44100 Hz give 2000 ms, shown at startTime + 2000. It does
     * nothing without a player.
     */
    static final class LyricsTimeUpdater implements Runnable {
        final MusicViewController controller;

        LyricsTimeUpdater(MusicViewController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            if (this.controller.player != null) {
                PitchShiftPcmProcessor pitchShiftPcmProcessor = this.controller.player;
                // The float result is cast through long, so fractional milliseconds are truncated.
                int decodedTime = (int) (long) (pitchShiftPcmProcessor.sampleCount * 1000.0F / pitchShiftPcmProcessor.sampleRate);
                ((LyricsView) this.controller.viewFinder.findView(AppResources.Id.lrc_view)).updateTime(this.controller.startTime + decodedTime, true);
            }
        }
    }

    /**
     * Pre-recording countdown: each tick disables the magic-emoji button, shows the remaining
     * count, replays the given player from the start and animates the overlay for 600 ms. onFinish
     * clears the overlay and starts recording.
     */
    static final class RecordCountdownTimer extends CountDownTimer {
        final MediaPlayer mediaPlayer;
        final MusicViewController controller;

        RecordCountdownTimer(MusicViewController controller, MediaPlayer mediaPlayer) {
            super(3, 600);
            this.controller = controller;
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public final void onTick(int leftTime) {
            this.controller.mCameraMagicEmoji.setEnabled(false);
            this.controller.mRecordButtonOverlay.setText(String.valueOf(leftTime));
            if (this.mediaPlayer != null) {
                try {
                    // Seeking to 0 on every tick makes each tick replay the same clip from its
                    // beginning.
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                } catch (Exception e) {
                }
            }
            AnimationUtil.animate(this.controller.mRecordButtonOverlay, 600);
        }

        @Override
        public final void cancel() {
            super.cancel();
            this.controller.mRecodingOverlay.setBackgroundResource(0);
        }

        @Override
        public final void onFinish() {
            this.controller.mRecodingOverlay.setBackgroundResource(0);
            this.controller.mRecordButtonOverlay.setText("");
            this.controller.cameraFragment.startRecording();
            if (this.mediaPlayer != null) {
                // The player is released only after recording has been asked to start.
                this.mediaPlayer.release();
            }
            this.controller.countdownTimer = null;
        }
    }

    /**
     * Hides the lyrics view, title, lyrics button and speed control together, whether or not a
     * track is selected.
     */
    static final class HideMusicControlsTask extends ActivityTask<GifshowActivity> {
        final MusicViewController controller;

        HideMusicControlsTask(MusicViewController controller, GifshowActivity activity) {
            super(activity);
            this.controller = controller;
        }

        @Override
        public final void execute() {
            this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
            this.controller.mMusicTitleView.setVisibility(View.GONE);
            this.controller.mLyricsLayout.setVisibility(View.GONE);
            this.controller.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(View.GONE);
        }
    }

    static final class ShowMusicControlsTask extends ActivityTask<GifshowActivity> {
        final MusicViewController controller;

        ShowMusicControlsTask(MusicViewController controller, GifshowActivity activity) {
            super(activity);
            this.controller = controller;
        }

        /**
         * Acts only in music mode. The lyrics view shows only when the stored per-type preference
         * allows it and the lyrics are non-empty. The speed control appears only if the magic-face
         * controller allows speed changes.
         */
        @Override
        public final void execute() {
            if (this.controller.isMusicSelected()) {
                if (AppSettings.isLyricsButtonVisible(this.controller.music.type) && this.controller.lyrics != null && !this.controller.lyrics.mLines.isEmpty()) {
                    this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.VISIBLE);
                } else {
                    this.controller.viewFinder.findView(AppResources.Id.lrc_view).setVisibility(View.GONE);
                }

                this.controller.mMusicTitleView.setVisibility(View.VISIBLE);
                this.controller.mLyricsLayout.setVisibility(View.VISIBLE);
                if (this.controller.cameraFragment.magicFaceViewController.isSpeedChangeAllowed()) {
                    this.controller.viewFinder.findView(AppResources.Id.control_speed_layout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    static final class HeadsetChangeReceiver extends BroadcastReceiver {
        final MusicViewController controller;

        HeadsetChangeReceiver(MusicViewController controller) {
            this.controller = controller;
        }

        /**
         * The broadcast's own extras are not read; the current state comes from AudioManager and
         * is compared with the stored value, so repeated broadcasts with no change do nothing.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean wiredHeadsetOn = ((AudioManager) this.controller.activity.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
            if (wiredHeadsetOn != this.controller.wiredHeadsetOn) {
                this.controller.cameraFragment.cancelRecording(false);
                this.controller.wiredHeadsetOn = wiredHeadsetOn;
            }
        }
    }
}
