package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.fragment.MessageSummaryFragment;
import com.velbeno.gifshow.fragment.NewsFragment;
import com.velbeno.gifshow.fragment.NoticeListFragment;
import com.velbeno.gifshow.fragment.MessagesFragment;
import com.velbeno.gifshow.fragment.ReminderTabHostFragment;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyMessage;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.StoreAccess;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab lists the server's conversations; a message sent from the chat lands on the server and shows there. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list with its rows bound, as a screen of 480 by 800 lays it out. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Whether a text view under the view holds the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the reminders at the link, through the activity the link resolves to. */
    private static ReminderActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ReminderActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
    }

    @Test
    public void noticesAndNewsTabsListWhatTheServerHolds() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        String carol = Seed.user(server, "Carol");
        Seed.follow(server, bob, alice);
        Seed.follow(server, alice, carol);
        Seed.follow(server, carol, bob);

        ReminderActivity reminder = open("kwai://notifications");
        ReminderTabHostFragment host = (ReminderTabHostFragment) reminder.getSupportFragmentManager().findFragmentById(android.R.id.content);
        NoticeListFragment notices = (NoticeListFragment) host.getCurrentFragment();
        await(() -> notices.modelAdapter.getItemCount() == 1);
        assertTrue(shows(laidOut(notices.getRecyclerView()), "Bob"));

        host.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        NewsFragment news = (NewsFragment) host.getCurrentFragment();
        await(() -> news.modelAdapter.getItemCount() == 1);
        assertTrue(shows(laidOut(news.getRecyclerView()), "Carol"));
    }

    @Test
    public void messagesTabListsDialogsAndChatSends() throws Exception {
        String alice = Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        StoreAccess.message(server, bob, alice, "hello alice");
        NotifyManager.getInstance().postMessage(new NotifyMessage(NotifyType.NEW_PRIVATE_MESSAGE, 1));

        ReminderActivity reminder = open("kwai://messages");
        ReminderTabHostFragment host = (ReminderTabHostFragment) reminder.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The unread private message badges the private-message tab alone.
        ViewGroup tabs = host.getTabLayout().getTabsContainer();
        assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.irb_iconify).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.irb_iconify).getVisibility());
        MessageSummaryFragment summaries = (MessageSummaryFragment) host.getCurrentFragment();
        await(() -> summaries.modelAdapter.getItemCount() == 1);
        View row = laidOut(summaries.getRecyclerView()).getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("hello alice", ((TextView) row.findViewById(R.id.message)).getText().toString());

        row.findViewById(R.id.subject_wrap).performClick();
        Intent started = shadowOf(reminder).getNextStartedActivity();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        MessagesFragment messages = (MessagesFragment) chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
        await(() -> messages.modelAdapter.getItemCount() == 1);

        chat.findViewById(R.id.editor_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View editor = ((FloatEditorFragment) chat.getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getName())).getView();
        ((EditText) editor.findViewById(R.id.editor)).setText("hi bob");
        editor.findViewById(R.id.finish_button_wrapper).performClick();
        await(() -> StoreAccess.messages(server).contains(alice + ">" + bob + ":hi bob"));
        await(() -> messages.modelAdapter.getItemCount() == 2);
        assertTrue(shows(laidOut(messages.getRecyclerView()), "hi bob"));
    }
}
