package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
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

/** A name and an introduction typed in the profile editor reach the server and show on one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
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
    public void nameAndIntroductionReachServerAndShowOnOwnProfile() throws Exception {
        String alice = Accounts.signIn("13800000001");
        GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        MyProfileActivity.launchSelfProfile(home, null);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView title = profile.findViewById(R.id.title_tv);
        String oldName = MainApplication.currentUser.getName();
        await(() -> oldName.equals(title.getText().toString()));

        ((PullToZoomStickyListView) profile.findViewById(R.id.list)).getHeaderView().findViewById(R.id.profile_settings_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.singer_one);
        assertEquals(oldName, name.getText().toString());
        name.setText("Alice Liddell");
        ((EditText) editor.findViewById(R.id.button_close)).setText("I paint boats");
        editor.findViewById(R.id.right_btn).performClick();

        assertTrue(editor.isFinishing());
        await(() -> "Alice Liddell".equals(Seed.field(server, alice, "name")));
        await(() -> "Alice Liddell".equals(title.getText().toString()));
        assertEquals("Alice Liddell", MainApplication.currentUser.getName());
        await(() -> "I paint boats".equals(MainApplication.currentUser.text));
        assertEquals("I paint boats", Seed.field(server, alice, "text"));
    }
}
