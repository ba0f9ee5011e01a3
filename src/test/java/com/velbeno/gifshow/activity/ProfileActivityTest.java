package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.detail.CommentsActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivityTest;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.profile.ProfilePhotoAdapter;
import com.velbeno.gifshow.widget.pulltozoom.PullToZoomStickyListView;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * Another user's profile, opened by ProfileActivity.start or by its link, shows the server's
 * user and photos; its follow button follows and unfollows on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private int followEvents;

    public void onEventMainThread(FollowController.FollowEvent event) {
        followEvents++;
    }

    /** Opens the user's profile as an avatar click does, and waits until its header shows the name. */
    private ProfileActivity openProfile(String userId, String name) throws InterruptedException {
        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        ProfileActivity.start(home, new QUser(userId, null, "U", null, null));
        Intent started = shadowOf(home).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        TextView title = profile.findViewById(R.id.title_tv);
        await(() -> name.equals(title.getText().toString()));
        return profile;
    }

    /** Switches the profile to list mode and scrolls to its first photo; returns its row, whose header is the photo's action bar. */
    private static WrapperView listModePhoto(ProfileActivity profile) throws InterruptedException {
        PullToZoomStickyListView list = profile.findViewById(R.id.list);
        StickyListHeadersListView photos = (StickyListHeadersListView) list.getPullRootView();
        await(() -> ((ProfilePhotoAdapter) photos.getAdapter()).getRawCount() > 0);
        list.getHeaderView().findViewById(R.id.switch_mode_btn).performClick();
        ListView rows = photos.getWrappedList();
        rows.setSelection(1);
        await(Duration.ofMillis(100), () -> rows.getChildAt(0) instanceof WrapperView && ((WrapperView) rows.getChildAt(0)).hasHeader());
        return (WrapperView) rows.getChildAt(0);
    }

    @Test
    public void startedProfileShowsNameAndPhotos() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.photo(server, bob, "sunset", true);
        Seed.photo(server, bob, "hidden", false);

        ProfileActivity profile = openProfile(bob, "Bob");
        PullToZoomStickyListView list = profile.findViewById(R.id.list);
        ProfilePhotoAdapter photos = (ProfilePhotoAdapter) ((StickyListHeadersListView) list.getPullRootView()).getAdapter();
        await(() -> photos.getRawCount() > 0);
        assertEquals(1, photos.getRawCount());
        assertEquals("sunset", photos.getRawPhoto(0).entity.caption);
    }

    /** The user that ProfileActivity.start puts in its intent declares no file descriptors, which the system refuses in an intent, whatever its hash. */
    @Test
    public void startedIntentCarriesNoFileDescriptors() {
        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        QUser bob;
        do {
            bob = new QUser("7", "Bob", "U", null, null);
        } while ((bob.hashCode() & Parcelable.CONTENTS_FILE_DESCRIPTOR) == 0);
        ProfileActivity.start(home, bob);
        assertFalse(shadowOf(home).getNextStartedActivity().hasFileDescriptors());
    }

    /** A profile link names only the user's id: the user comes from the server, or one's own id opens one's own page. */
    @Test
    public void profileLinkLoadsUserAndOwnIdOpensOwnProfile() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ks://profile/" + bob))).setup().get();
        await(() -> profile.findViewById(R.id.title_tv) != null
                && "Bob".equals(((TextView) profile.findViewById(R.id.title_tv)).getText().toString()));

        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ks://profile/" + alice))).setup().get();
        await(own::isFinishing);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /** The header's follow button follows on the server and counts one follower more, and shows users to follow; its unfollow choice undoes it. */
    @Test
    public void followButtonFollowsAndUnfollows() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.user(server, "Carol");
        ProfileActivity profile = openProfile(bob, "Bob");
        View header = ((PullToZoomStickyListView) profile.findViewById(R.id.list)).getHeaderView();
        CheckBox follow = header.findViewById(R.id.follow_button);
        TextView followers = header.findViewById(R.id.followers);
        await(() -> "0".equals(followers.getText().toString()));
        assertFalse(follow.isChecked());

        EventBus.getDefault().register(this);
        follow.performClick();
        await(() -> followEvents == 1);
        assertTrue(Seed.follows(server, alice, bob));
        assertTrue(follow.isChecked());
        assertEquals("1", followers.getText().toString());
        // The follow opened the users recommended with it, whose rows hear the unfollow as well.
        RecyclerView recommended = header.findViewById(R.id.content_list);
        await(() -> recommended.getChildCount() == 1);

        follow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(0);
        await(() -> followEvents == 2);
        assertFalse(Seed.follows(server, alice, bob));
        assertFalse(follow.isChecked());
        assertEquals("0", followers.getText().toString());
    }

    /** In list mode a photo shows its action bar: the author's avatar, follow, like, share and more. */
    @Test
    public void listModeShowsThePhotosActionBar() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.photo(server, bob, "sunset", true);
        View bar = listModePhoto(openProfile(bob, "Bob")).getHeader();
        for (int id : new int[] {R.id.avatar, R.id.follow, R.id.like_layout, R.id.forward, R.id.more}) {
            assertTrue(bar.findViewById(id).isShown());
        }
    }

    /** A photo's "Show more comments" opens all its comments; one written there reaches the server and heads the list. */
    @Test
    public void allCommentsTakeANewComment() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        String photo = Seed.photo(server, bob, "sunset", true);
        for (int i = 1; i <= 5; i++) {
            Seed.comment(server, photo, bob, "Comment " + i);
        }
        ProfileActivity profile = openProfile(bob, "Bob");
        listModePhoto(profile).getItem().findViewById(R.id.more_comments).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        await(Duration.ofMillis(100), () -> PhotoDetailActivityTest.shows(list, "Comment 5"));

        comments.findViewById(R.id.editor_holder).performClick();
        await(() -> comments.getSupportFragmentManager().findFragmentByTag(CommentsActivity.class.getName()) != null);
        View editor = ((FloatEditorFragment) comments.getSupportFragmentManager().findFragmentByTag(CommentsActivity.class.getName())).getView();
        ((EditText) editor.findViewById(R.id.editor)).setText("Nice one");
        editor.findViewById(R.id.finish_button_wrapper).performClick();
        await(Duration.ofMillis(100), () -> Seed.comments(server, photo).contains("Nice one") && PhotoDetailActivityTest.shows(list.getChildAt(0), "Nice one"));
    }

    /** A follow the server refuses (one's own block list holds the user) leaves the button unfollowed. */
    @Test
    public void refusedFollowPutsButtonBack() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Accounts.blockedBy(server, alice, "Bob");
        ProfileActivity profile = openProfile(bob, "Bob");
        CheckBox follow = ((PullToZoomStickyListView) profile.findViewById(R.id.list)).getHeaderView().findViewById(R.id.follow_button);

        follow.performClick();
        assertTrue(follow.isChecked());
        await(() -> !follow.isChecked());
        assertFalse(Seed.follows(server, alice, bob));
    }
}
