package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.profile.ProfilePhotoAdapter;
import com.velbeno.gifshow.widget.pulltozoom.PullToZoomStickyListView;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** One's own profile counts and shows one's public, private and liked photos; a new background or avatar reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownProfileShowsPhotosByTabAndChangesBackground() throws Exception {
        String alice = Accounts.signIn("13800000001");
        Seed.photo(server, alice, "beach", true);
        Seed.photo(server, alice, "diary", false);
        Seed.like(server, alice, Seed.photo(server, Seed.user(server, "Bob"), "kitten", true));

        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        MyProfileActivity.launchSelfProfile(home, null);
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PullToZoomStickyListView list = page.findViewById(R.id.list);
        StickyListHeadersListView rows = (StickyListHeadersListView) list.getPullRootView();
        await(() -> ((ProfilePhotoAdapter) rows.getAdapter()).getRawCount() > 0);
        assertEquals("beach", ((ProfilePhotoAdapter) rows.getAdapter()).getRawPhoto(0).entity.caption);
        TextView posts = list.getHeaderView().findViewById(R.id.portfolio_button);
        await(() -> posts.getText().toString().startsWith("1\n"));
        assertEquals("1\n" + page.getString(R.string.private_post), ((TextView) list.getHeaderView().findViewById(R.id.private_button)).getText().toString());

        list.getHeaderView().findViewById(R.id.private_button).performClick();
        await(() -> ((ProfilePhotoAdapter) rows.getAdapter()).getRawCount() > 0
                && "diary".equals(((ProfilePhotoAdapter) rows.getAdapter()).getRawPhoto(0).entity.caption));
        list.getHeaderView().findViewById(R.id.liked_button).performClick();
        await(() -> ((ProfilePhotoAdapter) rows.getAdapter()).getRawCount() > 0
                && "kitten".equals(((ProfilePhotoAdapter) rows.getAdapter()).getRawPhoto(0).entity.caption));

        // Background: from the gallery, cropped, then uploaded.
        list.getHeaderView().findViewById(R.id.background).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(1);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        File picture = new File(page.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertNotNull(crop);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> Seed.field(server, alice, "background") != null);
    }

    /** The avatar opens on its own page, where one picked from the gallery and cropped reaches the server. */
    @Test
    public void avatarPickedOnItsPageReachesServer() throws Exception {
        String alice = Accounts.signIn("13800000001");
        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        MyProfileActivity.launchSelfProfile(home, null);
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((PullToZoomStickyListView) page.findViewById(R.id.list)).getHeaderView().findViewById(R.id.avatar).performClick();
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        avatar.findViewById(R.id.avatar).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(0);
        Intent gallery = shadowOf(avatar).getNextStartedActivity();
        shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/face.jpg")));
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
        await(() -> Seed.field(server, alice, "avatar") != null);
    }

    /** On a phone-sized screen, drawn as a phone draws it (its header shorter than the list), one's own profile opened from home lays out and shows one's works. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void ownProfileFromHomeShowsWorksOnAPhone() throws Exception {
        String alice = Accounts.signIn("13800000001");
        for (String caption : new String[] {"beach", "hill", "lake"}) {
            Seed.photo(server, alice, caption, true);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MyProfileActivity.launchSelfProfile(home, null);
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StickyListHeadersListView rows = (StickyListHeadersListView) ((PullToZoomStickyListView) page.findViewById(R.id.list)).getPullRootView();
        await(() -> ((ProfilePhotoAdapter) rows.getAdapter()).getRawCount() == 3);
    }
}
