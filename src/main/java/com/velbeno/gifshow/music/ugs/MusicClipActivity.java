/*
 * Lets the user trim a recorded audio file to at most 20 seconds, name it, and return it as the
 * activity result. The file's path comes from the launching intent. A MediaPlayer prepares the
 * file asynchronously, and PreparedListener then sets the clip view's duration and the first
 * clipStart/clipEnd; the cursor callbacks move those bounds as the user drags. A
 * PeriodicTaskHandler loops the preview inside the bounds and moves the progress mark, while
 * onResume/onPause and the paused flag decide whether a finished seek may restart playback. clip()
 * checks the name with the server, then clipNamed() cuts the range to an .m4a on a background task
 * and, when the public-use box is ticked, uploads it before returning the music and clip extras;
 * any exit through finish() deletes the source recording.
 */
package com.velbeno.gifshow.music.ugs;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.dialog.ObservableDialogs;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.cache.PeriodicTaskHandler;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.upload.UgsUploadResult;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.MusicClipView;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;

import io.reactivex.functions.Consumer;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MusicClipActivity extends GifshowActivity implements MusicClipView.CursorChangedListener {
    @BindView(R.id.more_login_layout)
    MusicClipView mMusicClipView;
    @BindView(R.id.contributor_blur_layout)
    EditText mNameEt;
    @BindView(R.id.contributor_avatar_iv)
    CheckBox mAllowUseCb;

    /**
     * Last clipped output; clipAudio deletes the previous file before writing a new one, so a
     * repeated clip leaves only the newest file.
     */
    File outputFile;
    private String musicPath;
    /**
     * End of the selected range in ms: first min(duration, 20000) from prepare, then capped at the
     * duration and at 20000 by onEndCursorChanged.
     */
    int clipEnd;
    /**
     * Start of the range in ms, kept at 1 or more once prepare or the start cursor sets it.
     */
    int clipStart;

    MediaPlayer player;
    /**
     * Target of the timer's last seek; a clipStart that differs from it makes the timer seek
     * again, which is how a moved start cursor takes effect.
     */
    int lastSeekPosition;
    boolean prepared;
    /**
     * True between onPause and onResume; seek completion, prepare and the clip task's recovery
     * paths check it so they don't restart playback while the screen is hidden.
     */
    boolean paused;

    /**
     * Wall-clock time of the last range check, used to throttle it.
     */
    long lastProgressTime;
    private PeriodicTaskHandler progressTimer;

    @Override
    public final String getUrl() {
        return "ks://clip_music/ugs";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        setContentView(AppResources.Layout2.activity_record_clip);
        ButterKnife.bind(this);

        // The intent must carry key_music_path naming an existing file, otherwise the screen
        // closes before any player is created.
        this.musicPath = getIntent().getStringExtra("key_music_path");
        if (StringUtils.isEmpty((CharSequence) musicPath)) {
            finish();
            return;
        }

        mMusicClipView.setCursorChangedListener(this);
        mNameEt.setBackgroundColor(Color.TRANSPARENT);
        final File musicFile = new File(musicPath);
        if (!musicFile.exists()) {
            finish();
            return;
        }

        final File parentFile = musicFile.getParentFile();
        // The default name is the user's name, the music_record string and one more than the
        // number of entries in the recording's folder, e.g. a folder holding 3 entries gives the
        // suffix 4.
        mNameEt.setText(MainApplication.currentUser.getName() + getString(AppResources.StringRes.music_record) + (parentFile.list().length + 1));
        // The cursor stays hidden until the field is tapped, but the selection sits at the end so
        // typing appends to the default name.
        mNameEt.setCursorVisible(false);
        mNameEt.setSelection(mNameEt.getText().length());
        mNameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                mNameEt.setCursorVisible(true);
            }
        });


        // 初始化播放.
        try {
            // Preparation is asynchronous, and clip bounds are only set in PreparedListener. A
            // failure here is logged and closes the screen.
            this.player = new MediaPlayer();
            this.player.setDataSource(musicPath);
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.player.setOnPreparedListener(new PreparedListener());
            player.prepareAsync();
            // Each completed seek restarts playback unless the screen is paused or finishing; the
            // timer's seeks rely on this to loop back to clipStart.
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public final void onSeekComplete(MediaPlayer mediaPlayer) {
                    if (paused || isFinishing()) {
                        // do nothing.
                    } else {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Runs the range check and the progress update on the handler's period of 30.
        progressTimer = new PeriodicTaskHandler(30, new Runnable() {
            @Override
            public final void run() {
                // Loop playback inside the selected range, checked at most every 400 ms
                if ((System.currentTimeMillis() - lastProgressTime) >= 400) {
                    lastProgressTime = System.currentTimeMillis();
                    if (player != null) {
                        final int p = player.getCurrentPosition();
                        // Seeks back when playback has reached clipEnd, is at or before clipStart,
                        // or the start cursor moved since the last seek. Example: clipStart 1,
                        // clipEnd 15000 and position 15200 seek to 1.
                        if (p >= clipEnd || clipStart >= p || clipStart != lastSeekPosition) {
                            // The target is clamped to between 1 and the duration, so a start of 0
                            // becomes 1.
                            int seek = Math.min(Math.max(1, clipStart), player.getDuration());
                            player.seekTo(seek);
                            lastSeekPosition = seek;
                        }
                    }
                }

                if (player != null) {
                    final int pos = player.getCurrentPosition();
                    final int duration = player.getDuration();
                    // Progress is the position as a share of the whole track, scaled to the view's
                    // max, e.g. 5000 of 40000 ms with max 1000 gives 125; a zero duration is
                    // skipped because the share would be undefined.
                    if (duration > 0) {
                        float max = (float) mMusicClipView.getMax();
                        float percent = pos * 1.0f / player.getDuration();
                        int progress = (int) (percent * max);
                        mMusicClipView.setProgress(progress);
                    }
                }
            }
        });
        progressTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused first lets later seek completions restart playback again.
        paused = false;
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();

        // A zero-length recording is removed here even when the activity is destroyed without
        // going through finish().
        if (!TextUtils.isEmpty(musicPath)) {
            File file = new File(musicPath);
            if (file.length() == 0) {
                file.delete();
            }
        }

        super.onDestroy();
    }

    /**
     * Stops the timer and releases the player on a pool thread, where the field is nulled only
     * after release. It is called from onDestroy, and from onPrepared when preparation ends after
     * finish.
     */
    final void releaseResources() {
        if (player != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected final Void doInBackground(Void... params) {
                    try {
                        player.release();
                    } catch (Throwable ignored) {
                    }
                    player = null;
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(2131689788)
    void cancel() {
        this.finish();
    }

    @Override
    public void finish() {
        // Every route out through here, a successful clip included, deletes the source recording;
        // the clipped copy lives in its own subfolder and is kept.
        super.finish();
        if (!TextUtils.isEmpty(musicPath)) {
            new File(musicPath).delete();
        }
        overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
    }

    @OnClick(2131689794)
    void discard(View view) {
        cancel();
    }

    /**
     * An empty name is refused at once, and a name the user's music already has is refused by the
     * server (n/music/name/check); only a free name is clipped.
     */
    @OnClick(2131689793)
    void clip() {
        // The check trims whitespace, but the untrimmed text is what is sent and later used as the
        // name.
        if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
            ToastUtil.alert(R.string.origin_music_name_alert);
            return;
        }
        // The name is checked with the OVERSEA_UGS type value; only a response that passes
        // ResponseTransformer reaches clipNamed on the main thread, and errors are shown as a
        // toast.
        MainApplication.getApiService().musicNameCheck(mNameEt.getText().toString(), String.valueOf(MusicType.OVERSEA_UGS.mValue))
                .map(new ResponseTransformer<ActionResponse>())
                .observeOn(RetrofitSchedulers.MAIN)
                .subscribe(new Consumer<ActionResponse>() {
                    @Override
                    public final void accept(ActionResponse response) {
                        clipNamed();
                    }
                }, new ErrorToastConsumer());
    }

    /**
     * Runs clipAudio in a cancellable progress task on the thread pool, whose String result is the
     * output path, or null when clipping failed; a path leads to an upload or straight to the
     * result.
     */
    final void clipNamed() {
        final File musicFile = new File(musicPath);
        new Dialogs.ProgressTask(this) {
            // Whatever this holds is closed quietly when the task is cancelled.
            final AtomicReference<Closeable> closeableRef = new AtomicReference<>();

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                setTitle(AppResources.StringRes.clipping).cancelable = true;
                // Preview pauses while clipping; it resumes when clipping fails or is cancelled,
                // or when the upload fails.
                player.pause();
            }

            @Override
            protected final void onPostExecute(Object result) {
                final String path = (String) result;
                super.onPostExecute((Object) path);
                // A null or empty path means clipping failed, so preview resumes if the screen is
                // still in front.
                if (TextUtils.isEmpty(path) && !paused && player != null) {
                    player.start();
                }
                if (!TextUtils.isEmpty(path)) {
                    // The part map sent with an upload carries the name and the clip length in ms,
                    // e.g. clipStart 1 and clipEnd 15000 give duration 14999.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", mNameEt.getText().toString());
                    map.put("duration", String.valueOf(clipEnd - clipStart));
                    final Music music = new Music();
                    music.downloadPath = path;
                    music.artist = MainApplication.currentUser.getName();
                    music.type = MusicType.OVERSEA_UGS;
                    music.name = mNameEt.getText().toString();
                    music.duration = clipEnd - clipStart;
                    // Both downloadPath and url point at the local clipped file.
                    music.url = path;
                    // With public use allowed, the result is returned only after the server
                    // answers with a music id; otherwise it is returned at once.
                    if (mAllowUseCb.isChecked()) {
                        music.allowPublicToUse = true;
                        ObservableDialogs.wrap(MainApplication.getUploadService()
                                .uploadUgsMusic(MultipartUtils.createPartMap(map), MultipartUtils.createFilePartWithProgress("music", new File(path), null)))
                                .subscribe(new Consumer<ApiResponse<UgsUploadResult>>() {
                                    @Override
                                    public final void accept(ApiResponse<UgsUploadResult> response) throws Exception {
                                        UgsUploadResult result = response.body;
                                        // The server id is set before the intent is built, so the
                                        // music passed back carries it.
                                        music.id = result.mMusicId;

                                        // The source recording is removed and the output folder
                                        // synced before the result is set.
                                        musicFile.delete();
                                        AppDirectories.syncDirectory(new File(path).getParentFile());

                                        Intent intent = new Intent();
                                        intent.setData(Uri.fromFile(new File(path)));
                                        intent.putExtra("music", music);
                                        // In the new file the clip starts at 0 and lasts clipEnd -
                                        // clipStart ms, which is what the extras here and
                                        // putClipExtras report.
                                        intent.putExtra("start_time", 0);
                                        intent.putExtra("result_duration", clipEnd - clipStart);
                                        intent.putExtra("music_meta", MusicFileUtils.toJson(music).toString());
                                        MusicActivity.putClipExtras(intent, path, clipEnd - clipStart, path, 0, clipEnd - clipStart);
                                        // -1 is RESULT_OK.
                                        setResult(-1, intent);
                                        finish();
                                    }
                                }, new ErrorToastConsumer() {
                                    @Override
                                    public final void showError(Throwable throwable) throws Exception {
                                        super.showError(throwable);
                                        // On upload failure the error is shown and preview
                                        // resumes; the clipped file stays on disk and the screen
                                        // stays open.
                                        player.start();
                                    }
                                });
                    } else {
                        musicFile.delete();
                        AppDirectories.syncDirectory(new File(path).getParentFile());

                        Intent intent = new Intent();
                        intent.setData(Uri.fromFile(new File(path)));
                        intent.putExtra("music", music);
                        intent.putExtra("start_time", 0);
                        intent.putExtra("result_duration", clipEnd - clipStart);
                        intent.putExtra("music_meta", MusicFileUtils.toJson(music).toString());
                        MusicActivity.putClipExtras(intent, path, clipEnd - clipStart, path, 0, clipEnd - clipStart);
                        setResult(-1, intent);
                        finish();
                    }
                }
            }

            @Override
            protected final void onCancelled() {
                // Closes anything held in closeableRef, printing any error from closing, then
                // resumes preview unless paused.
                super.onCancelled();
                try {
                    IoUtils.closeQuietly(closeableRef.get());
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                if (!paused && player != null) {
                    player.start();
                }
            }

            // Runs on the pool thread. Output goes to a new folder under the recording's folder,
            // named by now() modulo 1000000, e.g. a now() of 52123456 gives folder 123456.
            private String clipAudio() {
                File parentFile = musicFile.getParentFile();
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }

                File dir = new File(parentFile, "" + (ThreadUtils.now() % 1000000));
                // An existing folder of that name is deleted first; File.delete removes only an
                // empty directory, so mkdirs otherwise reuses the folder.
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdirs();

                // The edited name is used as the file name, with characters invalid in file names
                // replaced by "_", plus ".m4a".
                outputFile = new File(dir, mNameEt.getText().toString().replaceAll("[\\\\/:*?\"<>|\\x00]", "_") + ".m4a");
                try {
                    // AudioClipper gets the full duration, the start and the length in ms. Any
                    // throwable shows a toast, deletes the partial output and returns null, which
                    // onPostExecute treats as failure.
                    AudioClipper.clip(musicFile, player.getDuration(), outputFile, clipStart, (clipEnd - clipStart));
                } catch (Throwable e) {
                    ToastUtil.info(AppResources.StringRes.fail_to_clip_audio);
                    outputFile.delete();
                    return null;
                }

                return outputFile.getPath();
            }

            @Override
            protected final String doInBackground(Object[] params) {
                return clipAudio();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onStartCursorChanged(long newCursor) {
        // The view reports long positions; they are narrowed to int, and a start of 0 or less
        // becomes 1 to match the timer's lower clamp.
        clipStart = (int) newCursor;
        if (clipStart <= 0) {
            clipStart = 1;
        }
    }

    @Override
    public final void onEndCursorChanged(long newCursor) {
        clipEnd = (int) newCursor;
        // The end is capped first at the duration, then at 20000 ms: 45000 on a 30000 ms track
        // becomes 30000, then 20000.
        if (clipEnd > player.getDuration()) {
            clipEnd = player.getDuration();
        }
        if (clipEnd > 20 * 1000) {
            clipEnd = 20 * 1000;
        }
    }

    /**
     * Handles prepare completion: limits the clip view to at most 20000 ms, selects from the start
     * up to that limit, and puts the progress mark at the start.
     */
    final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public final void onPrepared(final MediaPlayer mediaPlayer) {
            if (!isFinishing()) {
                prepared = true;
                int duration = mediaPlayer.getDuration();
                // A 45000 ms track gives 20000; a 12000 ms track keeps 12000.
                int max = Math.min(duration, 20 * 1000);
                mMusicClipView.setDuration(max);

                int defaultStartPos = 0;
                if (player != null) {
                    boolean hasDuration;
                    try {
                        hasDuration = player.getDuration() > 0L;
                    } catch (Exception e) {
                        hasDuration = false;
                    }
                    if (hasDuration) {
                        // defaultStartPos is 0, so the clamp makes the start 1.
                        int startPosition = Math.min(Math.max(1, defaultStartPos), player.getDuration());
                        clipStart = startPosition;
                        clipEnd = max;

                        int max2 = mMusicClipView.getMax();
                        float max3 = max2 * 1.0f;
                        float percent = startPosition * 1.0f / player.getDuration();
                        // Start 1 on a 20000 ms track with a view max of 1000 gives progress 0.
                        int progress = (int) (max3 * percent);
                        mMusicClipView.setProgress(progress);
                    }
                }

                if (isFinishing()) {
                    // 准备完成, 返现已经finish()了.
                    releaseResources();
                } else if (paused) {
                    mediaPlayer.pause();
                }
            }
        }
    }
}
