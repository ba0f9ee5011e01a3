package com.velbeno.gifshow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.ReminderActivity;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: a private account accepts a follow request from its notice list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0).start();
        TestConfig.setTestIdc("127.0.0.1:" + server.getPort());
        TestConfig.setUploadTestIdc("127.0.0.1:" + server.getPort());
        TestConfig.setTestIdcPlainHttp(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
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
}
