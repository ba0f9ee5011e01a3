package com.velbeno.gifshow.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.localmusicupload.MusicChooseActivity;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.ThreadUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * The music library: the music of each category, of the device and of the user, in tabs. A picked
 * music is downloaded and handed back as the result: its file as data, the music, its meta, and
 * the clip extras. For the editor (enter type 1) a music longer than the asked duration is clipped
 * to it; the camera (enter type 0) takes the whole file and clips while it records.
 */
public class MusicActivity extends GifshowActivity {
    static final int ENTER_TYPE_CAMERA = 0;
    static final int ENTER_TYPE_EDITOR = 1;

    /**
     * The camera's music picker; duration is the longest recording of its mode.
     */
    public static Intent buildIntent(Activity activity, int duration) {
        Intent intent = new Intent(activity, MusicActivity.class);
        intent.putExtra("enter_type", ENTER_TYPE_CAMERA);
        intent.putExtra("duration", duration);
        return intent;
    }

    /**
     * The editor's music picker; duration -1 takes any length. The background photo is shown
     * behind the lists once it has been written.
     */
    public static Intent createIntent(Activity activity, String backgroundPath, int duration) {
        Intent intent = new Intent(activity, MusicActivity.class);
        intent.putExtra("enter_type", ENTER_TYPE_EDITOR);
        intent.putExtra("duration", duration);
        intent.putExtra("background", backgroundPath);
        return intent;
    }

    /**
     * The clip of a result: the file it was cut from and its length, the clipped file, where the
     * clip starts in the origin and how long it is, all in milliseconds.
     */
    public static void putClipExtras(Intent intent, String originPath, int originLength, String clippedPath,
                                     int clipStart, int clipDuration) {
        intent.putExtra("clip_origin_path", originPath);
        intent.putExtra("clip_origin_length", originLength);
        intent.putExtra("clip_clipped_path", clippedPath);
        intent.putExtra("clip_start", clipStart);
        intent.putExtra("clip_duration", clipDuration);
    }

    /**
     * Reads the clip that putClipExtras wrote. A result without them counts as its data file
     * taken whole.
     */
    public static MusicClipInfo parseClipInfo(Intent data, MusicClipInfo.MusicSource source, String musicTypeName,
                                              String musicMeta) {
        String dataPath = data.getData() == null ? null : data.getData().getPath();
        String clippedPath = data.getStringExtra("clip_clipped_path");
        String originPath = data.getStringExtra("clip_origin_path");
        return new MusicClipInfo(source, musicTypeName, musicMeta, true)
                .setOrigin(TextUtils.isEmpty(originPath) ? dataPath : originPath, data.getIntExtra("clip_origin_length", 0))
                .setClip(TextUtils.isEmpty(clippedPath) ? dataPath : clippedPath, data.getIntExtra("clip_start", 0),
                        data.getIntExtra("clip_duration", 0));
    }

    /**
     * Picks the music for the caller of this screen. Another screen opens this one on the music,
     * with its extras, and hands the answer back as request 1001.
     */
    public static void pickMusic(Activity activity, Music music) {
        pickMusic(activity, music, null);
    }

    public static void pickMusic(Activity activity, Music music, Bundle extras) {
        if (activity instanceof MusicActivity) {
            ((MusicActivity) activity).selectMusic(music);
            return;
        }
        Intent intent = new Intent(activity, MusicActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("music", music);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public String getUrl() {
        return "ks://music";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.configure(AppResources.Drawable2.nav_btn_close_black, R.string.upload_music, AppResources.StringRes.select_music);
        actionBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MusicActivity.this, MusicChooseActivity.class));
            }
        };
        Music music = getIntent().getParcelableExtra("music");
        if (music != null) {
            selectMusic(music);
        } else if (savedInstanceState == null) {
            MusicHostFragment fragment = new MusicHostFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String background = getIntent().getStringExtra("background");
        if (!TextUtils.isEmpty(background) && new File(background).isFile()) {
            findViewById(R.id.root).setBackgroundDrawable(Drawable.createFromPath(background));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page this one opened (an artist's or an uploader's songs) hands its pick back as
        // request 1001, as this screen hands its own: it is the library's answer.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
    }

    /**
     * Fetches the music's url and lyrics into it, then its file, and answers with it.
     */
    void selectMusic(final Music music) {
        MusicFileUtils.fetchMusicWithLyrics(music).subscribe(new Consumer<Music>() {
            @Override
            public void accept(Music fetched) {
                new PickTask(MusicActivity.this, music).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // fetchMusicWithLyrics has shown the failure
            }
        });
    }

    /**
     * Downloads the music unless it is a file of the device or already cached, and clips it for
     * the editor.
     */
    static final class PickTask extends Dialogs.ProgressTask<Void, Intent> {
        final Music music;

        PickTask(GifshowActivity activity, Music music) {
            super(activity);
            this.music = music;
            setTitle(AppResources.StringRes.select_music);
        }

        @Override
        protected Intent doInBackground(Void... params) {
            try {
                File file;
                if ((music.type == MusicType.LOCAL || music.type == MusicType.OVERSEA_UGS)
                        && new File(music.url).isFile()) {
                    file = new File(music.url);
                } else {
                    file = MusicFileUtils.getMusicFile(music);
                    if (!file.isFile()) {
                        HttpUtil.downloadFile(music.url, file);
                    }
                }
                int duration = activity.getIntent().getIntExtra("duration", -1);
                int length = music.duration;
                File clipped = file;
                int clipLength = length;
                if (activity.getIntent().getIntExtra("enter_type", ENTER_TYPE_CAMERA) == ENTER_TYPE_EDITOR
                        && duration > 0 && length > duration) {
                    clipped = new File(MainApplication.filesDir, "music-" + ThreadUtils.nextId() + ".mp4");
                    AudioClipper.clip(file, length, clipped, 0, duration);
                    clipLength = duration;
                }
                Intent data = new Intent();
                data.setData(Uri.fromFile(clipped));
                data.putExtra("music", music);
                data.putExtra("music_meta", MusicFileUtils.toJson(music).toString());
                data.putExtra("start_time", 0);
                data.putExtra("result_duration", clipLength);
                putClipExtras(data, file.getPath(), length, clipped.getPath(), 0, clipLength);
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.alert(AppResources.StringRes.fail_to_play_music);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Intent data) {
            super.onPostExecute(data);
            if (data != null) {
                activity.setResult(RESULT_OK, data);
                activity.finish();
            }
        }
    }
}
