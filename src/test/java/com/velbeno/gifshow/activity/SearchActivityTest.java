package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.search.SearchFragment;
import com.velbeno.gifshow.search.tab.SearchHistoryFragment;
import com.velbeno.gifshow.search.tag.SearchTagFragment;
import com.velbeno.gifshow.search.user.SearchRecommendUserFragment;
import com.velbeno.gifshow.search.user.SearchRecommendUserTipsPresenter;
import com.velbeno.gifshow.search.user.SearchUserFragment;
import com.velbeno.gifshow.tag.activity.TagDetailActivity;
import com.velbeno.gifshow.widget.search.SearchLayout;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The search screen finds users and tags on the server, and a tap opens the user's profile or the tag's page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the search screen as the profile's search button does. */
    private static SearchActivity openSearch() {
        GifshowActivity profile = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        SearchActivity.start(profile);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    /** Types the keyword in the search box and confirms it from the keyboard. */
    private static void search(String keyword, SearchActivity search) {
        EditText editor = ((SearchLayout) search.findViewById(R.id.search_layout)).findViewById(R.id.editor);
        editor.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        editor.setText(keyword);
        shadowOf(Looper.getMainLooper()).idle();
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Signed in, with Bob's photos tagged #cats and #dogs, searches "cat" on the tag tab. */
    private SearchActivity searchCatOnTheTagTab() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        Seed.photo(server, bob, "#cats on a wall", true);
        Seed.photo(server, bob, "#dogs", true);

        SearchActivity search = openSearch();
        ((SearchFragment) search.getSupportFragmentManager().getFragments().get(0)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        search("cat", search);
        return search;
    }

    /** Bob Stone's id, once searchBobAmongBobAndCarol has seeded him. */
    private String bob;

    /** Signed in, with the users Bob Stone and Carol, searches "bob" and waits until its results show. */
    private SearchActivity searchBobAmongBobAndCarol() throws Exception {
        Accounts.signIn("13800000001");
        bob = Seed.user(server, "Bob Stone");
        Seed.user(server, "Carol");

        SearchActivity search = openSearch();
        search("bob", search);
        SearchUserFragment results = (SearchUserFragment) resultsOf(search);
        await(() -> !results.getDataSource().getItems().isEmpty() && results.getRecyclerView().getChildCount() > 0);
        return search;
    }

    /** The result list of the current tab. */
    private static Fragment resultsOf(SearchActivity search) {
        SearchFragment tabs = (SearchFragment) search.getSupportFragmentManager().getFragments().get(0);
        return tabs.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /** The search events the app has handed to its log service so far. */
    private static List<ClientEvent.SearchEvent> searchLogs() throws Exception {
        shadowOf(MainApplication.getLogManager().handler.getLooper()).idle();
        List<ClientEvent.SearchEvent> events = new ArrayList<>();
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ClientLog.ReportEvent event = sent.hasExtra("log") ? ClientLog.ReportEvent.parseFrom(sent.getByteArrayExtra("log")) : null;
            if (event != null && event.eventPackage.searchEvent != null) {
                events.add(event.eventPackage.searchEvent);
            }
        }
        return events;
    }

    @Test
    public void typedNameShowsMatchingUsersAndTapOpensProfile() throws Exception {
        SearchActivity search = searchBobAmongBobAndCarol();
        SearchUserFragment results = (SearchUserFragment) resultsOf(search);
        RecyclerView list = results.getRecyclerView();
        assertEquals(1, results.getDataSource().getItems().size());
        assertEquals("Bob Stone", results.getDataSource().getItems().get(0).getName());

        list.getChildAt(0).findViewById(R.id.avatar).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bob, ((QUser) started.getParcelableExtra("arg_user")).getId());
    }

    /** The box tapped again after a search shows the history with the keyword just searched. */
    @Test
    public void boxTappedAgainListsTheKeywordJustSearched() throws Exception {
        Accounts.signIn("13800000001");
        SearchActivity search = openSearch();
        SearchLayout layout = search.findViewById(R.id.search_layout);
        layout.findViewById(R.id.editor).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerFragment<?> history = (RecyclerFragment<?>) ((SearchHistoryFragment) layout.getSearchHistoryFragment()).getCurrentFragment();
        await(() -> history.getDataSource().getPage() != null);
        search("bob", search);
        shadowOf(Looper.getMainLooper()).idle();
        layout.findViewById(R.id.editor).requestFocus();
        await(() -> history.getDataSource().getItems().contains("bob"));
    }

    /** The tag tab finds the tags of the server's photos, and a tap opens that tag's page. */
    @Test
    public void tagTabFindsTagsAndTapOpensTagPage() throws Exception {
        SearchActivity search = searchCatOnTheTagTab();
        SearchTagFragment results = (SearchTagFragment) resultsOf(search);
        RecyclerView list = results.getRecyclerView();
        await(() -> !results.getDataSource().getItems().isEmpty() && list.getChildCount() > 0);
        assertEquals(1, results.getDataSource().getItems().size());

        list.getChildAt(0).findViewById(R.id.item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cats", started.getStringExtra("tag"));
    }

    /** The one user a search showed is logged, once, under that search's keyword when the next search starts. */
    @Test
    public void shownUserIsLoggedUnderItsKeyword() throws Exception {
        SearchActivity search = searchBobAmongBobAndCarol();
        SearchUserFragment results = (SearchUserFragment) resultsOf(search);
        search("carol", search);
        await(() -> !results.getDataSource().getItems().isEmpty() && "Carol".equals(results.getDataSource().getItems().get(0).getName()));
        List<ClientEvent.SearchEvent> logs = searchLogs();
        assertEquals(1, logs.size());
        assertEquals("bob", logs.get(0).keyword);
        assertEquals(bob, logs.get(0).searchResultPackage[0].contentId);
    }

    /** The tags a search showed are logged under that search's keyword when the next search has loaded. */
    @Test
    public void shownTagsAreLoggedUnderTheirKeyword() throws Exception {
        SearchActivity search = searchCatOnTheTagTab();
        SearchTagFragment results = (SearchTagFragment) resultsOf(search);
        await(() -> !results.getDataSource().getItems().isEmpty() && results.getRecyclerView().getChildCount() > 0);
        search("dog", search);
        await(() -> !results.getDataSource().getItems().isEmpty() && "dogs".equals(results.getDataSource().getItems().get(0).name));
        List<ClientEvent.SearchEvent> logs = searchLogs();
        assertEquals(1, logs.size());
        assertEquals("cat", logs.get(0).keyword);
        assertEquals("cats", logs.get(0).searchResultPackage[0].name);
    }

    /** A next page that fails over recommended users shown keeps them and pull-to-refresh. */
    @Test
    public void failedNextPageKeepsRecommendedUsers() throws Exception {
        Accounts.signIn("13800000001");
        Seed.user(server, "Bob");
        SearchActivity search = openSearch();
        SearchRecommendUserFragment recommended = (SearchRecommendUserFragment) resultsOf(search);
        await(() -> !recommended.getDataSource().getItems().isEmpty());
        int rows = recommended.modelAdapter.getCount();

        new SearchRecommendUserTipsPresenter(recommended).showError(false, new IOException("offline"));
        assertEquals(rows, recommended.modelAdapter.getCount());
        assertTrue(recommended.getRefreshLayout().isEnabled());
    }
}
