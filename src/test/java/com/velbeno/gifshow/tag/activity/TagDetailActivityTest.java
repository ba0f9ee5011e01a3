package com.velbeno.gifshow.tag.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivityTest;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tag.detail.TagDetailFragment;
import com.velbeno.gifshow.tag.detail.TagMusicFragment;
import com.velbeno.plugin.tag.activity.TagMagicFaceActivity;
import com.velbeno.plugin.tag.magicface.TagMagicFaceFragment;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.PlaceSeed;
import com.velbeno.server.Seed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * A tag page shows the server's photos under the tag, its participate button opens the camera
 * with the tag, and its edit page changes the tag's description and cover on the server; music and magic face
 * pages show the photos made with them.
 */
@RunWith(RobolectricTestRunner.class)
public class TagDetailActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PhotoDetailActivityTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tagPageShowsTaggedPhotosAndEditedDescriptionReachesServer() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.photo(server, alice, "my #cats", true);
        Seed.photo(server, bob, "#cats asleep", true);
        Seed.photo(server, bob, "#cats at play", true);
        Seed.photo(server, bob, "#dogs", true);

        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        TagDetailActivity.start(home, "cats", true, null);
        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TagDetailFragment feed = (TagDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.tag_list);
        await(() -> feed.getDataSource().getItems().size() == 3 && page.findViewById(R.id.tag_cover) != null);
        Set<String> captions = new HashSet<>();
        for (Object photo : feed.getDataSource().getItems()) {
            captions.add(((QPhoto) photo).caption);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("my #cats", "#cats asleep", "#cats at play")), captions);
        // The first row's three photos, under the section head, share one top.
        RecyclerView grid = feed.getRecyclerView();
        int first = ((RecyclerFragment<?>) feed).adapter.headers.size();
        await(() -> grid.findViewHolderForAdapterPosition(first + 2) != null);
        for (int i = 1; i < 3; i++) {
            assertEquals(grid.findViewHolderForAdapterPosition(first).itemView.getTop(),
                    grid.findViewHolderForAdapterPosition(first + i).itemView.getTop());
        }

        page.findViewById(R.id.tag_participate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("cats", camera.getStringExtra("tag"));

        page.findViewById(R.id.tag_cover).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        TagEditActivity edit = Robolectric.buildActivity(TagEditActivity.class, started).setup().get();
        edit.findViewById(R.id.topic_description).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FloatEditorFragment editor = (FloatEditorFragment) edit.getSupportFragmentManager().findFragmentByTag(TagEditActivity.class.getName());
        ((EditText) editor.getView().findViewById(R.id.editor)).setText("Cats of the street");
        editor.getView().findViewById(R.id.finish_button).performClick();
        TextView description = edit.findViewById(R.id.description);
        await(() -> "Cats of the street".equals(description.getText().toString()));
        assertEquals("Cats of the street", PlaceSeed.tagDescription(server, "cats"));

        // A picture picked for the cover goes to the server as the tag's cover.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        byte[] pixels = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), pixels);
        edit.findViewById(R.id.edit_cover).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> PlaceSeed.tagCover(server, "cats") != null);
        assertArrayEquals(pixels, PlaceSeed.tagCover(server, "cats"));
    }

    /** A photo's music and magic face, named on its detail page, open the pages of the photos made with them. */
    @Test
    public void musicAndMagicFacePagesShowPhotosMadeWithThem() throws Exception {
        String bob = Seed.user(server, "Bob");
        String first = Seed.video(server, bob, "dance");
        String second = Seed.video(server, bob, "dance again");
        Seed.video(server, bob, "quiet");
        PlaceSeed.musicAndFace(server, bob, "Summer Song", server.addMagicFace("Cat ears", 1, new byte[] {1}), first, second);
        PhotoDetailActivity detail = PhotoDetailActivityTest.open(first);
        TextView musicLabel = detail.findViewById(R.id.music_tv);
        TextView faceLabel = detail.findViewById(R.id.magic_tv);
        await(() -> PhotoDetailActivityTest.shows(musicLabel, "Summer Song") && PhotoDetailActivityTest.shows(faceLabel, "Cat ears"));

        musicLabel.performClick();
        TagMusicActivity music = Robolectric.buildActivity(TagMusicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TagMusicFragment musicFeed = (TagMusicFragment) music.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        await(() -> musicFeed.getDataSource() != null && musicFeed.getDataSource().getItems().size() == 2);
        // Bob alone made the music: the header shows him as its singer, and no second one.
        await(() -> PhotoDetailActivityTest.shows(music.findViewById(R.id.singer_one), "Bob"));
        assertFalse(music.findViewById(R.id.singer_two).isShown());

        faceLabel.performClick();
        TagMagicFaceActivity face = Robolectric.buildActivity(TagMagicFaceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TagMagicFaceFragment faceFeed = (TagMagicFaceFragment) face.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        await(() -> faceFeed.getDataSource() != null && faceFeed.getDataSource().getItems().size() == 2);
    }

    /** A magic face page opened from a link with no face id in its path closes. */
    @Test
    public void magicFacePageFromLinkWithoutFaceIdCloses() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ks://tag"));
        TagMagicFaceActivity face = Robolectric.buildActivity(TagMagicFaceActivity.class, link).setup().get();
        assertTrue(face.isFinishing());
    }

    /** A singer's introduction of two short lines shows folded, with its "More" link, on the music's page. */
    @Test
    public void musicPageFoldsShortTwoLineSingerIntroduction() throws Exception {
        String singer = Accounts.signIn("13800000002");
        MainApplication.getApiService().changeUserData("user_text", "Sing\nDance").map(new ResponseTransformer<>()).blockingFirst();
        String video = Seed.video(server, singer, "dance");
        PlaceSeed.musicAndFace(server, singer, "Summer Song", null, video);
        PhotoDetailActivity detail = PhotoDetailActivityTest.open(video);
        TextView musicLabel = detail.findViewById(R.id.music_tv);
        await(() -> PhotoDetailActivityTest.shows(musicLabel, "Summer Song"));
        musicLabel.performClick();
        TagMusicActivity music = Robolectric.buildActivity(TagMusicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView introduction = music.findViewById(R.id.description_one);
        await(() -> introduction.getText().toString().startsWith("Sing") && introduction.getText().toString().endsWith(" More"));
    }
}
