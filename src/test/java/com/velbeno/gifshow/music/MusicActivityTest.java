package com.velbeno.gifshow.music;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.PhotoPickFragmentTest;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.history.HistoryMusic;
import com.velbeno.gifshow.music.localmusicupload.MusicChooseActivity;
import com.velbeno.gifshow.music.localmusicupload.PersonalUploadedMusicActivity;
import com.velbeno.gifshow.music.singer.ArtistActivity;
import com.velbeno.gifshow.music.ugs.MusicContributorActivity;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.MusicSeed;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The music library lists the server's channel music; a picked track is downloaded with its
 * lyrics and handed back to the screen that asked, with its file; so is one picked on the page of
 * the artist a row names, or on the music of a song's uploader, which its card opens. The songs
 * used before and a signed-in user's uploads have their own tabs. The upload page chooses a device
 * song even when the player cannot open its file.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown text view under the view whose text is the text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    public static View row(Activity activity, String text) throws Exception {
        View[] found = new View[1];
        await(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View row = found[0];
        while (row.getId() != R.id.item_root) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The row of the upload page's list of device songs that shows the text. */
    private static View uploadRow(MusicChooseActivity upload, String text) throws Exception {
        View[] found = new View[1];
        await(() -> (found[0] = find(upload.getWindow().getDecorView(), text)) != null);
        View row = found[0];
        while (row.getParent() != upload.findViewById(R.id.album_list)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The library, as the camera opens it for a song of at most 10 s. */
    private static MusicActivity openFromCamera() {
        GifshowActivity camera = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        camera.startActivityForResult(MusicActivity.buildIntent(camera, 10000), 553);
        return Robolectric.buildActivity(MusicActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    /** The library has closed with a pick whose file holds the audio; the pick's data. */
    private static Intent assertPicked(MusicActivity library, byte[] audio) throws Exception {
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Intent data = shadowOf(library).getResultIntent();
        assertArrayEquals(audio, Files.readAllBytes(new File(data.getData().getPath()).toPath()));
        return data;
    }

    /** A song used before: its file where the library's pick left it, saved to the history as the camera saves a pick. */
    private HistoryMusic used(String name, byte[] audio) throws Exception {
        Music music = new Music();
        // Not background music, which a channel would list too.
        music.type = MusicType.ELECTRICAL;
        music.id = MusicSeed.add(server, music.type.mValue, name, "Ann", audio, null);
        music.name = name;
        File file = MusicFileUtils.getMusicFile(music);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
        return MusicFileUtils.saveToHistory(music);
    }

    /** The tab of the songs used before, after the device's music when no channel is listed. */
    private static void openHistory(MusicActivity library) throws Exception {
        ViewPager tabs = library.findViewById(R.id.view_pager);
        await(() -> tabs.getAdapter().getCount() >= 2);
        tabs.setCurrentItem(1);
    }

    @Test
    public void songsUsedBeforeAreListedNewestFirstAndATapPicksOneWithItsFile() throws Exception {
        byte[] audio = "a track's bytes".getBytes("UTF-8");
        File older = new File(used("Sunny Day", audio).mTargetPath);
        older.setLastModified(older.lastModified() - 60000);
        used("Rainy Day", "another track's bytes".getBytes("UTF-8"));
        MusicActivity library = openFromCamera();
        openHistory(library);

        View sunny = row(library, "Sunny Day");
        RecyclerView list = (RecyclerView) sunny.getParent();
        assertTrue(list.getChildAdapterPosition(row(library, "Rainy Day")) < list.getChildAdapterPosition(sunny));
        sunny.performClick();
        await(library::isFinishing);
        assertPicked(library, audio);
    }

    @Test
    public void historyWithNoSongUsedBeforeShowsItsEmptyState() throws Exception {
        MusicActivity library = openFromCamera();
        openHistory(library);

        await(() -> find(library.getWindow().getDecorView(), library.getString(R.string.have_not_use_anyting)) != null);
    }

    @Test
    public void pickedChannelMusicComesBackToTheCameraWithItsFileAndLyrics() throws Exception {
        byte[] audio = "a track's bytes".getBytes("UTF-8");
        MusicSeed.add(server, MusicType.BGM.mValue, "Sunny Day", "Ann", audio, "[00:01.00]Sun");
        MusicActivity library = openFromCamera();

        row(library, "Sunny Day").performClick();
        await(library::isFinishing);
        Music picked = assertPicked(library, audio).getParcelableExtra("music");
        assertEquals("[00:01.00]Sun", picked.lyrics);
    }

    @Test
    public void songPickedOnTheArtistPageOfARowComesBackToTheCameraWithItsFile() throws Exception {
        MusicSeed.add(server, MusicType.BGM.mValue, "Sunny Day", "Ann", "a track's bytes".getBytes("UTF-8"), null);
        // Not background music: the library lists it only on the artist's page.
        byte[] audio = "another track's bytes".getBytes("UTF-8");
        MusicSeed.add(server, MusicType.ELECTRICAL.mValue, "Rainy Day", "Ann", audio, null);
        MusicActivity library = openFromCamera();

        row(library, "Ann").findViewById(R.id.description).performClick();
        ShadowActivity.IntentForResult toArtist = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(1001, toArtist.requestCode);
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, toArtist.intent).setup().get();
        row(artist, "Rainy Day").performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(artist).getNextStartedActivityForResult();
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, toPicker.intent).setup().get();
        await(picker::isFinishing);
        shadowOf(artist).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(library).receiveResult(toArtist.intent, shadowOf(artist).getResultCode(), shadowOf(artist).getResultIntent());
        assertPicked(library, audio);
    }

    /** A song's preview still loading when the artist's page is left plays only once the page is back. */
    @Test
    public void previewLoadingWhenTheArtistPageIsLeftPlaysOnlyOnceItIsBack() throws Exception {
        // Each song takes 1.5 s to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 1500));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MusicSeed.add(server, MusicType.BGM.mValue, "Sunny Day", "Ann", "a track's bytes".getBytes("UTF-8"), null);
        MusicSeed.add(server, MusicType.ELECTRICAL.mValue, "Rainy Day", "Ann", "another track's bytes".getBytes("UTF-8"), null);
        MusicActivity library = openFromCamera();
        row(library, "Ann").findViewById(R.id.description).performClick();
        ActivityController<ArtistActivity> artist = Robolectric.buildActivity(ArtistActivity.class,
                shadowOf(library).getNextStartedActivityForResult().intent).setup();

        row(artist.get(), "Rainy Day").findViewById(R.id.cover_image).performClick();
        artist.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayer preview = players.get(players.size() - 1);
        assertFalse(preview.isPlaying());
        artist.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isPlaying());
    }

    @Test
    public void songPickedFromItsUploadersMusicComesBackToTheCamera() throws Exception {
        String singer = Seed.user(server, "Bea");
        MusicSeed.add(server, singer, MusicType.OVERSEA_UGS.mValue, "Humming", "Bea", new byte[] {1}, null);
        byte[] audio = "a song's bytes".getBytes("UTF-8");
        MusicSeed.add(server, singer, MusicType.OVERSEA_UGS.mValue, "Whistling", "Bea", audio, null);
        MusicActivity library = openFromCamera();

        row(library, "Humming").findViewById(R.id.contributor_info_btn).performClick();
        Intent cardIntent = shadowOf(library).getNextStartedActivity();
        MusicContributorActivity card = Robolectric.buildActivity(MusicContributorActivity.class, cardIntent).setup().get();
        card.findViewById(R.id.contributor_avatar_iv).performClick();
        Intent uploadsIntent = shadowOf(card).getNextStartedActivity();
        PersonalUploadedMusicActivity uploads = Robolectric.buildActivity(PersonalUploadedMusicActivity.class,
                uploadsIntent).setup().get();
        row(uploads, "Whistling").performClick();
        Intent pickIntent = shadowOf(uploads).getNextStartedActivity();
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, pickIntent).setup().get();
        await(picker::isFinishing);
        shadowOf(uploads).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(card).receiveResult(uploadsIntent, shadowOf(uploads).getResultCode(), shadowOf(uploads).getResultIntent());
        shadowOf(library).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        assertPicked(library, audio);
    }

    /**
     * On the upload page, a device song whose file the player cannot open is chosen with no
     * preview, and the next song tapped plays.
     */
    @Test
    public void songThePlayerCannotOpenIsChosenOnTheUploadPageAndTheNextPlays() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/broken.mp3"), new IOException("unreadable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/rain.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PhotoPickFragmentTest.MediaStoreProvider.rows = new Object[][]{
                {"/sdcard/Music/broken.mp3", "Broken Song", "", "", 5000L, 1000L},
                {"/sdcard/Music/rain.mp3", "Rain", "", "", 5000L, 1000L}};
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.setupContentProvider(PhotoPickFragmentTest.MediaStoreProvider.class));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MusicChooseActivity upload = Robolectric.buildActivity(MusicChooseActivity.class).setup().get();

        uploadRow(upload, "Broken Song").performClick();
        assertTrue(upload.findViewById(R.id.right_btn).isEnabled());
        uploadRow(upload, "Rain").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(players.get(players.size() - 1).isPlaying());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void signedInUserFindsTheMusicUploadedInTheLastTab() throws Exception {
        String me = Accounts.signIn("13800000025");
        MusicSeed.add(server, me, MusicType.LOCAL.mValue, "My Song", "Me", "a track's bytes".getBytes("UTF-8"), null);
        GifshowActivity editor = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        MusicActivity library = Robolectric.buildActivity(MusicActivity.class,
                MusicActivity.createIntent(editor, null, -1)).setup().get();
        ViewPager tabs = library.findViewById(R.id.view_pager);
        // The device's music, the songs used before and mine: the library asks for background music, so uploads make no channel.
        await(() -> tabs.getAdapter().getCount() == 3);
        tabs.setCurrentItem(2);
        row(library, "My Song");
    }
}
