package com.velbeno.gifshow.fragment;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.RecommendUsersActivity;
import com.velbeno.gifshow.activity.ReminderActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.interact.FollowController;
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

/** A private account accepts a follow request from its notice list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {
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
    public void followRequestIsAcceptedFromTheNoticeList() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.requestFollow(server, bob, alice);

        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://notifications"))).setup().get();
        RecyclerView notices = reminders.findViewById(R.id.recycler_view);
        await(() -> notices.getChildCount() > 0);
        View accept = notices.getChildAt(0).findViewById(R.id.accept_button);
        assertEquals(View.VISIBLE, accept.getVisibility());

        accept.performClick();
        await(() -> Seed.follows(server, bob, alice));
        await(() -> accept.getVisibility() == View.GONE);
    }

    /** A reminder list's empty tip shows its title and detail, and its button opens the recommended users. */
    @Test
    public void reminderTipShowsItsTextsAndItsButtonOpensRecommendedUsers() throws Exception {
        Accounts.signIn("13800000001");
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://notifications"))).setup().get();
        ReminderTabHostFragment host = (ReminderTabHostFragment) reminders.getSupportFragmentManager().findFragmentById(android.R.id.content);
        new ReminderTipHelper((NoticeListFragment) host.getCurrentFragment(), R.string.empty_prompt, R.string.pymk_message_prompt).showEmpty();

        View button = reminders.findViewById(R.id.guide_follow_friends);
        View tip = (View) button.getParent();
        assertEquals(reminders.getString(R.string.empty_prompt), ((TextView) tip.findViewById(R.id.title)).getText().toString());
        assertEquals(reminders.getString(R.string.pymk_message_prompt), ((TextView) tip.findViewById(R.id.detail)).getText().toString());
        button.performClick();
        // The button's click is debounced until the looper runs again, for every view after it too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecommendUsersActivity.class.getName(), shadowOf(reminders).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no notices, offered users show; a follow of one made elsewhere, on another copy of the user, shows on its row. */
    @Test
    public void aFollowMadeElsewhereShowsOnTheOfferedUsersRow() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");

        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://notifications"))).setup().get();
        await(() -> reminders.findViewById(R.id.recommend_friends_view) != null
                && ((RecyclerView) reminders.findViewById(R.id.recommend_friends_view)).getChildCount() == 2);
        View follow = ((RecyclerView) reminders.findViewById(R.id.recommend_friends_view)).getChildAt(1).findViewById(R.id.follow_button);
        assertEquals(View.VISIBLE, follow.getVisibility());

        new FollowController(new QUser(bob, "Bob", "M", null, null), "profile", "", "").follow(true);
        await(() -> follow.getVisibility() == View.GONE);
    }
}
