package com.velbeno.gifshow.login;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.SelectCountryActivity;
import com.velbeno.gifshow.activity.SettingsActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.widget.letterlist.LetterSortedList;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A login asked for by currentUser.login runs through the phone login and leaves the server's
 * user signed in; logout from the settings closes the session. The phone login sends the country
 * code it shows, the device's or one picked from the country list.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The mobile network the device is on, by its country. */
    private static void onNetworkOf(String countryIso) {
        shadowOf(MainApplication.getInstance().getSystemService(TelephonyManager.class)).setNetworkCountryIso(countryIso);
    }

    /** Waits for the phone screen's country field to show the country code it resolved; returns its text. */
    private static String awaitCountryCode(Activity phone) throws InterruptedException {
        TextView country = phone.findViewById(R.id.country_code_tv);
        await(() -> country.length() > 0);
        return country.getText().toString();
    }

    /** From home's login text, the phone login screen. */
    private static PhoneAccountActivity phoneLoginFrom(HomeActivity home) {
        home.findViewById(R.id.left_tv).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.fast_login_phone).performClick();
        return Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Logs in on the phone screen with this number and a password; waits for the screen to close. */
    private static void logIn(PhoneAccountActivity phone, String number) throws InterruptedException {
        phone.phoneEdit.setText(number);
        phone.passwordEdit.setText("secret");
        LinearLayout form = (LinearLayout) phone.countryMessageLayout.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        await(phone::isFinishing);
    }

    @Test
    public void phoneLoginSignsInTheServersUser() throws Exception {
        GifshowActivity host = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        boolean[] loggedIn = new boolean[1];
        QCurrentUser.login(1, host, new LoginAction() {
            @Override
            public void onLoginFinished() {
                loggedIn[0] = true;
            }
        });
        Intent loginIntent = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        login.findViewById(R.id.fast_login_phone).performClick();
        Intent phoneIntent = shadowOf(login).getNextStartedActivity();
        PhoneAccountActivity phone = Robolectric.buildActivity(PhoneAccountActivity.class, phoneIntent).setup().get();
        awaitCountryCode(phone);
        logIn(phone, "13800000000");
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());

        shadowOf(login).receiveResult(phoneIntent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        await(login::isFinishing);
        shadowOf(host).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertTrue(loggedIn[0]);

        String userId = Accounts.byMobile(server, "13800000000");
        assertNotNull(userId);
        QCurrentUser me = MainApplication.currentUser;
        assertTrue(me.isLoggedIn());
        assertEquals(userId, me.getId());
        assertEquals("User " + userId, me.getName());
        String token = me.getToken();
        assertEquals(userId, Accounts.sessionUser(server, token));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView logout = settings.findViewById(R.id.login_button);
        assertEquals(settings.getString(R.string.logout), logout.getText().toString());
        logout.performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(0);
        assertTrue(settings.isFinishing());
        assertFalse(me.isLoggedIn());
        await(() -> Accounts.sessionUser(server, token) == null);
    }

    /** A wrong password for a known number signs nobody in; the phone screen stays with the server's message. */
    @Test
    public void wrongPasswordKeepsThePhoneScreenWithTheServersMessage() throws Exception {
        Accounts.signIn("13800000002");
        MainApplication.currentUser.logout();
        onNetworkOf("cn"); // +86, as the account signed up
        PhoneAccountActivity phone = Robolectric.buildActivity(PhoneAccountActivity.class,
                PhoneAccountActivity.createIntent(MainApplication.getInstance())).setup().get();
        awaitCountryCode(phone);
        phone.phoneEdit.setText("13800000002");
        phone.passwordEdit.setText("guess");
        LinearLayout form = (LinearLayout) ((ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(form.getChildCount() - 1).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Wrong password", message.getText().toString());
        assertFalse(phone.isFinishing());
        assertFalse(MainApplication.currentUser.isLoggedIn());
    }

    /** From home's login text: the phone login shows the network's country code; the one picked from the country list is sent. */
    @Test
    public void phoneLoginSendsTheCountryCodePicked() throws Exception {
        MainApplication.currentUser.logout();
        onNetworkOf("in");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            PhoneAccountActivity phone = phoneLoginFrom(home.get());
            assertTrue(awaitCountryCode(phone).endsWith(" +91"));

            phone.countryMessageLayout.performClick();
            Intent listIntent = shadowOf(phone).getNextStartedActivity();
            SelectCountryActivity list = Robolectric.buildActivity(SelectCountryActivity.class, listIntent).setup().get();
            ((EditText) list.findViewById(R.id.editor)).setText("Kingdom");
            shadowOf(((LetterSortedList) list.findViewById(R.id.country_list)).getListView()).performItemClick(0);
            shadowOf(phone).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            assertTrue(awaitCountryCode(phone).endsWith(" +44"));

            logIn(phone, "7700900123");
            assertEquals("+44", Accounts.countryCode(server, "7700900123"));
        } finally {
            // Closed, the screen leaves the app's event bus, which outlives a test in this process.
            home.pause().stop().destroy();
        }
    }

    /** On a network outside the first 35 countries (New Zealand), the phone login shows its name and code, and sends the code. */
    @Test
    public void phoneLoginShowsAndSendsTheNetworksCountry() throws Exception {
        MainApplication.currentUser.logout();
        onNetworkOf("nz");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            PhoneAccountActivity phone = phoneLoginFrom(home.get());
            assertEquals("New Zealand +64", awaitCountryCode(phone));
            logIn(phone, "211234567");
            assertEquals("+64", Accounts.countryCode(server, "211234567"));
        } finally {
            home.pause().stop().destroy();
        }
    }
}
