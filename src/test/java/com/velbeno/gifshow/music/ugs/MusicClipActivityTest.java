package com.velbeno.gifshow.music.ugs;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.MusicSeed;
import com.velbeno.server.TestServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J25: a recorded song is clipped and uploaded as the user's music, and handed back with the id the
 * server gave it; a name that is empty or taken is not clipped.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicClipActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The clip screen, as the record screen opens it, on three seconds of a 1000 Hz mono recording. */
    private static MusicClipActivity openClip() throws Exception {
        File recording = new File(MainApplication.sInternalDir, "ugs/record-1.m4a");
        recording.getParentFile().mkdirs();
        AudioClipper clipper = new AudioClipper(recording);
        byte[] pcm = new byte[6000];
        clipper.writeSample(pcm, pcm.length, 1, 4, 1000);
        clipper.finish2();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        MusicClipActivity clip = Robolectric.buildActivity(MusicClipActivity.class,
                new Intent().putExtra("key_music_path", recording.getPath())).setup().get();
        await(() -> clip.prepared);
        return clip;
    }

    @Test
    public void recordingIsClippedAndUploadedAsTheUsersMusic() throws Exception {
        String me = Accounts.signIn("13800000027");
        MusicClipActivity clip = openClip();
        ((EditText) clip.findViewById(R.id.music_name_edit_et)).setText("Humming");
        ((CheckBox) clip.findViewById(R.id.allow_use_cb)).setChecked(true);
        clip.findViewById(R.id.clip_btn).performClick();

        await(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Music music = shadowOf(clip).getResultIntent().getParcelableExtra("music");
        assertEquals("Humming", MusicSeed.name(server, music.id));
        assertEquals(me, MusicSeed.uploader(server, music.id));
        assertTrue(new File(shadowOf(clip).getResultIntent().getData().getPath()).isFile());
    }

    /** An emptied name is refused at once, and a name the user's music already has by the server. */
    @Test
    public void emptyOrTakenNameIsNotClipped() throws Exception {
        String me = Accounts.signIn("13800000027");
        MusicSeed.add(server, me, MusicType.OVERSEA_UGS.mValue, "Humming", "Me", new byte[] {1}, null);
        MusicClipActivity clip = openClip();
        EditText name = clip.findViewById(R.id.music_name_edit_et);
        ((CheckBox) clip.findViewById(R.id.allow_use_cb)).setChecked(true);

        name.setText(" ");
        clip.findViewById(R.id.clip_btn).performClick();
        await(() -> ShadowToast.showedCustomToast(clip.getString(R.string.origin_music_name_alert), android.R.id.message));
        name.setText("Humming");
        clip.findViewById(R.id.clip_btn).performClick();
        await(() -> ShadowToast.showedCustomToast("The name is taken", android.R.id.message));
        assertFalse(clip.isFinishing());
    }
}
