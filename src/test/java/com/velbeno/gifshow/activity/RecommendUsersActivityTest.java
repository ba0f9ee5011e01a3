package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static com.velbeno.gifshow.activity.ReminderActivityTest.laidOut;
import static com.velbeno.gifshow.activity.ReminderActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.record.PhotoPickFragmentTest.MediaStoreProvider;
import com.velbeno.gifshow.fragment.RecommendUsersFragment;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.webview.WebJsBridge;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewActivityTest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** The recommended users screen lists the server's users, and a row's follow button follows on the server; the friends lists of other platforms and of the contacts. */
@RunWith(RobolectricTestRunner.class)
public class RecommendUsersActivityTest {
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
    public void listsRecommendedUsersAndFollows() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");

        RecommendUsersActivity screen = Robolectric.buildActivity(RecommendUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendUsersActivity.class)).setup().get();
        RecommendUsersFragment fragment = (RecommendUsersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        await(() -> fragment.modelAdapter.getItemCount() == 1);
        RecyclerView list = laidOut(fragment.getRecyclerView());
        assertTrue(shows(list, "Bob"));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = shows(list.getChildAt(i), "Bob") ? list.getChildAt(i) : row;
        }
        View follow = row.findViewById(R.id.follow_button);
        follow.performClick();
        await(() -> Seed.follows(server, alice, bob));
        await(() -> follow.getVisibility() == View.GONE);
    }

    /** Facebook friends: the SDK stand-in signs nobody in, so the server knows no friends there and the list offers to invite them. */
    @Test
    public void platformFriendsWithoutSignInOfferInvite() throws Exception {
        Accounts.signIn("13800000001");
        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        PlatformFriendsActivity.start(home, StartupResponse.FriendSource.FACEBOOK);
        PlatformFriendsActivity screen = Robolectric.buildActivity(PlatformFriendsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerFragment<?> friends = (RecyclerFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.users_list);
        await(() -> shows(friends.getView(), screen.getString(R.string.pymk_facebook_invite_button)));
        assertEquals(0, friends.modelAdapter.getItemCount());
    }

    /** Home's follow tab, with no follows, offers the contacts; its Contacts button opens the contacts list. */
    private static ContactsListActivity openContacts(ActivityController<HomeActivity> home) throws Exception {
        await(() -> shows(home.get().findViewById(R.id.platform_friends_view0), home.get().getString(R.string.contacts)));
        home.get().findViewById(R.id.platform_friends_view0).performClick();
        return Robolectric.buildActivity(ContactsListActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    private static ActivityController<HomeActivity> openFollowTab() {
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setData(Uri.parse("kwai://home/following"))).setup();
    }

    /** With none on the device, the contacts list shows its empty text. */
    @Test
    public void contactsWithNoFriendsShowTheirEmptyText() throws Exception {
        Accounts.signIn("13800000001");
        ActivityController<HomeActivity> home = openFollowTab();
        ContactsListActivity screen = openContacts(home);
        await(() -> shows(screen.findViewById(R.id.fragment_container), screen.getString(R.string.contacts_empty_prompt)));
        // Closed, home leaves the app's event bus, which outlives a test in this process.
        home.pause().stop().destroy();
    }

    /** Three contacts on the device, two of them accounts' numbers (one with its country code), uploaded by a web page: the contacts list shows those two. */
    @Test
    public void contactsUploadedByAPageListTheAccountsAmongThem() throws Exception {
        String bob = Accounts.signIn("13800000002");
        String carol = Accounts.signIn("13800000003");
        Accounts.signIn("13800000001");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, Robolectric.setupContentProvider(MediaStoreProvider.class));
        MediaStoreProvider.rows = new Object[][]{{"Bob", "138 0000 0002"}, {"Carol", "+86 138-0000-0003"}, {"Dan", "13900000009"}};
        WebViewActivity page = WebViewActivityTest.open("http://127.0.0.1:8080/help.html");
        WebJsBridge kwai = (WebJsBridge) shadowOf(page.mWebView).getJavascriptInterface("Kwai");
        WebViewActivityTest.callFromPage(() -> kwai.uploadContacts("{\"callback\":\"onUpload\"}"));
        await(() -> "onUpload({\"result\":1})".equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));

        ActivityController<HomeActivity> home = openFollowTab();
        ContactsListActivity screen = openContacts(home);
        RecyclerFragment<?> contacts = (RecyclerFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> contacts.modelAdapter.getItemCount() == 2);
        RecyclerView list = laidOut(contacts.getRecyclerView());
        assertTrue(shows(list, "User " + bob) && shows(list, "User " + carol));
        home.pause().stop().destroy();
    }
}
