package com.velbeno.gifshow.music.ugs;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.MusicActivityTest;
import com.velbeno.gifshow.music.localmusicupload.MusicChooseActivity;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * A song recorded from the music library's upload page is clipped and uploaded as the user's
 * music, which the library then lists; a name that is empty or taken is not clipped.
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
        clipper.finish();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        MusicClipActivity clip = Robolectric.buildActivity(MusicClipActivity.class,
                new Intent().putExtra("key_music_path", recording.getPath())).setup().get();
        await(() -> clip.prepared);
        return clip;
    }

    /**
     * The library's upload page opens the recorder; a song recorded past its least 3 s is clipped,
     * uploaded, and listed in the user's music, the library's last tab, though it was listed before.
     */
    @Test
    public void recordedSongIsUploadedIntoTheUsersMusic() throws Exception {
        String me = Accounts.signIn("13800000027");
        // The microphone hears silence at a device's pace: 16-bit mono at 44.1 kHz, 88 bytes a ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 88);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        MusicSeed.add(server, me, MusicType.LOCAL.mValue, "Whistling", "Me", new byte[] {1}, null);
        MusicActivity library = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ViewPager tabs = library.findViewById(R.id.view_pager);
        await(() -> tabs.getAdapter().getCount() == 3);
        tabs.setCurrentItem(2);
        MusicActivityTest.row(library, "Whistling");
        library.findViewById(R.id.right_btn).performClick();
        MusicChooseActivity upload = Robolectric.buildActivity(MusicChooseActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.music_record_btn).performClick();
        Intent recording = shadowOf(upload).getNextStartedActivity();
        MusicRecordActivity recorder = Robolectric.buildActivity(MusicRecordActivity.class, recording).setup().get();

        recorder.findViewById(R.id.record_button).performClick();
        // The recorder counts down from 20.00 s, and stops only after its least 3 s.
        TextView time = recorder.findViewById(R.id.record_time_tv);
        await(() -> Float.parseFloat(time.getText().toString()) < 16.9f);
        recorder.findViewById(R.id.record_button).performClick();
        await(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent clipping = shadowOf(recorder).getNextStartedActivity();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clipping.getStringExtra("key_music_path")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicClipActivity clip = Robolectric.buildActivity(MusicClipActivity.class, clipping).setup().get();
        await(() -> clip.prepared);
        ((EditText) clip.findViewById(R.id.music_name_edit_et)).setText("Humming");
        ((CheckBox) clip.findViewById(R.id.allow_use_cb)).setChecked(true);
        clip.findViewById(R.id.clip_btn).performClick();
        await(clip::isFinishing);

        shadowOf(recorder).receiveResult(clipping, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(recorder.isFinishing());
        shadowOf(upload).receiveResult(recording, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(upload.isFinishing());
        MusicActivityTest.row(library, "Humming");
        Music music = shadowOf(recorder).getResultIntent().getParcelableExtra("music");
        assertEquals(me, MusicSeed.uploader(server, music.id));
    }

    /** A name with a slash, as "AC/DC", is clipped like any other. */
    @Test
    public void nameWithASlashIsClipped() throws Exception {
        Accounts.signIn("13800000027");
        MusicClipActivity clip = openClip();
        ((EditText) clip.findViewById(R.id.music_name_edit_et)).setText("AC/DC");
        clip.findViewById(R.id.clip_btn).performClick();
        await(clip::isFinishing);

        Music music = shadowOf(clip).getResultIntent().getParcelableExtra("music");
        assertEquals("AC/DC", music.name);
        assertTrue(new File(music.url).length() > 0);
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
