package com.velbeno.gifshow.activity;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.HomeActivityTest;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.login.scroll.EmailLoginFunction;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.widget.uriviewer.UriFloatService;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The settings show the account protection the server reports and the bound phone; the
 * private-account and stranger-message switches land on the server, and the black list shows the
 * blocked users and unblocks one; an account with no phone binds one; account security lists this
 * device and renames it; in a test build About us' test settings turn on the URI viewer.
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
    public static <T extends Activity> T open(Activity from, String title, Class<T> type) {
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
        await(PreferenceStore::isAllowAdvPrivateOption); // the server's stat, which the app asks for in the foreground
        row(settings, "138****0001"); // the number signed in with, masked
        TextView protection = row(settings, settings.getString(R.string.account_security)).findViewById(R.id.entry_sub_text);
        await(() -> protection.getText().toString().endsWith(settings.getString(R.string.account_unprotected)));

        PrivateSettingsActivity privacy = open(settings, settings.getString(R.string.privacy_setting), PrivateSettingsActivity.class);
        row(privacy, privacy.getString(R.string.set_private_user)).findViewById(R.id.switch_btn).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(0);
        await(() -> Accounts.option(server, me, "privacy_user"));
        await(() -> MainApplication.currentUser.isPrivateUser());
        View strangerMail = row(privacy, privacy.getString(R.string.disable_stranger_mail));
        assertEquals(View.VISIBLE, strangerMail.getVisibility());
        strangerMail.findViewById(R.id.switch_btn).performClick();
        await(() -> Accounts.option(server, me, "message_deny"));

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

    @Test
    public void accountWithNoPhoneBindsOne() throws Exception {
        String me = Observable.wrap(new EmailLoginFunction(new LoginManager(), "ann@example.com", false, "secret").apply(null))
                .blockingFirst().mUserInfo.mId;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        BindPhoneActivity bind = open(settings, settings.getString(R.string.unbind_phone), BindPhoneActivity.class);
        TextView country = bind.findViewById(R.id.country_code_tv);
        await(() -> country.length() > 0); // the device's, which the bind sends
        LinearLayout form = (LinearLayout) ((ViewGroup) bind.findViewById(android.R.id.content)).getChildAt(0);
        int fields = form.getChildCount() - 1; // country code, number, password and SMS code, then the button
        ((EditText) form.getChildAt(fields - 3)).setText("13900000002");
        ((EditText) form.getChildAt(fields - 2)).setText("secret2");
        ((EditText) form.getChildAt(fields - 1)).setText("123456");
        form.getChildAt(fields).performClick();
        await(bind::isFinishing);
        assertEquals(me, Accounts.byMobile(server, "13900000002"));
        assertEquals(me, Accounts.sessionUser(server, MainApplication.currentUser.getToken()));
        row(settings, "139****0002");
    }

    /** Signed in, Settings, Account security lists this device under the name its stat sent; renamed there, the list and the server show the new name. */
    @Test
    public void accountSecurityRenamesThisDevice() throws Exception {
        // The device's Android id, which every request carries as did; Robolectric's phone has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ActivityController<HomeActivity> home = HomeActivityTest.openMenu();
        try {
            await(AccountSecurityManager::isVerified);
            home.get().findViewById(R.id.item_root).performClick();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
            await(PreferenceStore::isAllowAdvPrivateOption); // the stat, which sends the device's name
            AccountSecurityActivity security = open(settings, settings.getString(R.string.account_security), AccountSecurityActivity.class);
            ViewGroup list = (ViewGroup) ((ViewGroup) security.findViewById(android.R.id.content)).getChildAt(0);
            await(() -> list.getChildCount() == 2); // the protection switch, then the one device
            TextView device = (TextView) list.getChildAt(1);
            assertEquals(Build.MODEL, device.getText().toString());

            device.performClick();
            Intent started = shadowOf(security).getNextStartedActivity();
            ModifyTrustDeviceNameActivity rename = Robolectric.buildActivity(ModifyTrustDeviceNameActivity.class, started).setup().get();
            ((EditText) rename.findViewById(R.id.device_name)).setText("Ann's phone");
            rename.findViewById(R.id.right_btn).performClick();
            await(rename::isFinishing);
            shadowOf(security).receiveResult(started, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
            assertEquals("Ann's phone", device.getText().toString());
            assertEquals("Ann's phone", Accounts.trustDevices(server, Accounts.byMobile(server, "13800000001")).get("a1b2c3"));
        } finally {
            home.pause().stop().destroy();
        }
    }

    /** In a test build, eight taps on About us' logo open the test settings; their view-URI switch starts the URI viewer. */
    @Test
    public void aboutUsTestSettingsStartTheUriViewer() throws Exception {
        TestConfig.setTestChannel("test"); // a test build, as the test settings' channel field stores it
        try {
            AboutUsActivity about = openAboutUs();
            AlertDialog config = openTestSettings(about);
            config.findViewById(R.id.view_uri_switch).performClick();
            shadowOf(about).clearStartedServices();
            config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(UriFloatService.class.getName(), shadowOf(about).peekNextStartedService().getComponent().getClassName());
        } finally {
            TestConfig.setTestChannel(null);
            TestConfig.setEnableViewUri(false);
        }
    }

    /** In a test build, a webapp host picked in About us' test settings is shown again when they are reopened. */
    @Test
    public void aboutUsTestSettingsShowTheSavedWebappHost() throws Exception {
        TestConfig.setTestChannel("test");
        try {
            AboutUsActivity about = openAboutUs();
            AlertDialog config = openTestSettings(about);
            ((Spinner) config.findViewById(R.id.webapp_spinner)).setSelection(1);
            config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            config = openTestSettings(about);
            assertEquals(TestConfig.fanstopHosts.get(1), ((Spinner) config.findViewById(R.id.webapp_spinner)).getSelectedItem());
        } finally {
            TestConfig.setTestChannel(null);
            TestConfig.setWebappIdc("");
        }
    }

    private static AboutUsActivity openAboutUs() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return open(settings, settings.getString(R.string.app_about_us), AboutUsActivity.class);
    }

    /** Eight taps on About us' logo open the test settings. */
    private static AlertDialog openTestSettings(AboutUsActivity about) {
        for (int i = 0; i < 8; i++) {
            about.findViewById(R.id.logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the taps are counted once they stop
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
