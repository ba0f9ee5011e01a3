package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J23: the settings show the account protection the server reports; the private-account switch
 * lands on the server, and the black list shows the blocked users and unblocks one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The settings row whose title (entry or switch name) is the text. */
    static View row(Activity activity, String title) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wrapper)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            for (int id : new int[] {R.id.entry_text, R.id.switch_name_tv}) {
                TextView text = row.findViewById(id);
                if (text != null && title.equals(text.getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks the row of the screen and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, String title, Class<T> type) {
        row(from, title).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void privateAccountSwitchAndBlackList() throws Exception {
        String me = Accounts.signIn("13800000001");
        String bob = Accounts.blockedBy(server, me, "Bob");
        AccountSecurityManager.verify(null); // as the home screen does on start
        await(AccountSecurityManager::isVerified);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView protection = row(settings, settings.getString(R.string.account_security)).findViewById(R.id.entry_sub_text);
        await(() -> protection.getText().toString().endsWith(settings.getString(R.string.account_unprotected)));

        PrivateSettingsActivity privacy = open(settings, settings.getString(R.string.privacy_setting), PrivateSettingsActivity.class);
        row(privacy, privacy.getString(R.string.set_private_user)).findViewById(R.id.switch_btn).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(0);
        await(() -> Accounts.option(server, me, "privacy_user"));
        await(() -> MainApplication.currentUser.isPrivateUser());

        BlacklistActivity blacklist = open(privacy, privacy.getString(R.string.black_list), BlacklistActivity.class);
        RecyclerView list = blacklist.findViewById(R.id.recycler_view);
        View[] bobRow = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.name);
                if (name != null && "Bob".contentEquals(name.getText())) {
                    bobRow[0] = list.getChildAt(i);
                }
            }
            return bobRow[0] != null;
        });
        bobRow[0].findViewById(R.id.toggle_blockuser).performClick();
        await(() -> !Accounts.blocks(server, me, bob));
        assertTrue(((ToggleButton) bobRow[0].findViewById(R.id.toggle_blockuser)).isChecked());
    }
}
