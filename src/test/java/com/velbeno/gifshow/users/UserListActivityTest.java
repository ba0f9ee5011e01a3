package com.velbeno.gifshow.users;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.MyProfileActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivityTest;
import com.velbeno.gifshow.entity.QUser;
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

/** The followers count on a profile opens the list of the server's followers. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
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
    public void followersListShowsServersFollowers() throws Exception {
        String alice = Accounts.signIn("13800000001");
        Seed.follow(server, Seed.user(server, "Bob"), alice);
        Seed.follow(server, Seed.user(server, "Carol"), alice);
        Seed.user(server, "Dave");

        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        MyProfileActivity.launchSelfProfile(home, null);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((PullToZoomStickyListView) profile.findViewById(R.id.list)).getHeaderView().findViewById(R.id.followers).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, started).setup().get();

        await(() -> list.listFragment.modelAdapter.getCount() == 2);
        assertEquals("Carol", list.listFragment.modelAdapter.items.get(0).getName());
        assertEquals("Bob", list.listFragment.modelAdapter.items.get(1).getName());
        RecyclerView rows = list.listFragment.getRecyclerView();
        await(() -> rows.getChildCount() > 0);
        assertEquals("Carol", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** Another user's profile opens their lists from its header's counts as well. */
    @Test
    public void anotherUsersCountsOpenTheirLists() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.follow(server, Seed.user(server, "Carol"), bob);

        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        ProfileActivity.start(home, new QUser(bob, "Bob", "U", null, null));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View header = ((PullToZoomStickyListView) profile.findViewById(R.id.list)).getHeaderView();
        header.findViewById(R.id.followers).performClick();
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        await(() -> list.listFragment.modelAdapter.getCount() == 1);
        assertEquals("Carol", list.listFragment.modelAdapter.items.get(0).getName());
        header.findViewById(R.id.following).performClick();
        assertEquals(Uri.parse("ks://users/following/" + bob), shadowOf(profile).getNextStartedActivity().getData());
    }

    /** A friend picked in the picker is still picked when a reload of the list brings the same user anew. */
    @Test
    public void aPickedFriendLoadedAgainIsStillPicked() throws Exception {
        String alice = Accounts.signIn("13800000001");
        Seed.follow(server, alice, Seed.user(server, "Bob"));
        Seed.follow(server, alice, Seed.user(server, "Carol"));
        // The @ button of a photo's page opens the picker.
        PhotoDetailActivity page = PhotoDetailActivityTest.open(Seed.photo(server, alice, "sunset", true));
        page.findViewById(R.id.at_button).performClick();
        SelectFriendsActivity picker = Robolectric.buildActivity(SelectFriendsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((SelectFriendsFragment) picker.getContentFragment()).getRecyclerView();
        await(() -> PhotoDetailActivityTest.shows(rows, "Carol"));
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.item_root).performClick();

        // Searching reloads the list: Bob comes back as a new user, still picked.
        ((EditText) picker.findViewById(R.id.editor)).setText("bo");
        await(() -> !PhotoDetailActivityTest.shows(rows, "Carol"));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checked_button)).isChecked());
    }
}
