package com.velbeno.gifshow.detail.player;

import static com.velbeno.gifshow.TestLooper.await;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.open;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner removes a photo through the "more" menu; the server drops it and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class MorePresenterTest {
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Picks the entry with the text of the string from the menu the "more" button opens. */
  static void choose(PhotoDetailActivity page, int text) {
    page.findViewById(AppResources.Id.more_button).performClick();
    ListView menu = ShadowDialog.getLatestDialog().findViewById(AppResources.Id.alert_dialog_list);
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      View row = menu.getAdapter().getView(i, null, menu);
      TextView label = row.findViewById(AppResources.Id.qlist_alert_dialog_item_text);
      if (label.getText().toString().equals(page.getString(text))) {
        menu.performItemClick(row, i, i);
        return;
      }
    }
    fail("no entry " + page.getString(text));
  }

  @Test
  public void ownerRemovesThePhotoOnTheServerAndThePageCloses() throws Exception {
    String photoId = Seed.video(server, Accounts.signIn("5550100"), "My clip");
    PhotoDetailActivity page = open(photoId);

    choose(page, AppResources.StringRes.remove);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(page::isFinishing);

    assertEquals(-1, Seed.likes(server, photoId));
    assertTrue(page.isFinishing());
  }

  @Test
  public void viewerReportsOnAWebPageAndBlacklistsTheAuthor() throws Exception {
    String alice = Seed.user(server, "Alice");
    String photoId = Seed.video(server, alice, "Sunset at sea");
    String bob = Accounts.signIn("5550100");
    PhotoDetailActivity page = open(photoId);

    choose(page, AppResources.StringRes.inform);
    Intent report = shadowOf(page).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
    assertTrue(report.getStringExtra("web_url").contains("photoId=" + photoId));

    choose(page, AppResources.StringRes.add_blacklist);
    await(() -> Accounts.blocks(server, bob, alice));
    assertTrue(Accounts.blocks(server, bob, alice));
  }

  @Test
  public void ownerMakesThePhotoPrivate() throws Exception {
    String photoId = Seed.video(server, Accounts.signIn("5550100"), "My clip");
    PhotoDetailActivity page = open(photoId);

    choose(page, AppResources.StringRes.to_private_photo);
    await(() -> !Seed.isPublic(server, photoId));
    assertFalse(Seed.isPublic(server, photoId));
  }

  /** A change that does not reach the server leaves the photo public: the menu still offers to make it private. */
  @Test
  public void privacyChangeThatFailsKeepsThePhotoPublic() throws Exception {
    String photoId = Seed.video(server, Accounts.signIn("5550100"), "My clip");
    PhotoDetailActivity page = open(photoId);
    server.stop();

    choose(page, AppResources.StringRes.to_private_photo);
    await(() -> ShadowToast.shownToastCount() > 0);
    page.findViewById(AppResources.Id.more_button).performClick();
    ListView menu = ShadowDialog.getLatestDialog().findViewById(AppResources.Id.alert_dialog_list);
    TextView first = menu.getAdapter().getView(0, null, menu).findViewById(AppResources.Id.qlist_alert_dialog_item_text);
    assertEquals(page.getString(AppResources.StringRes.to_private_photo), first.getText().toString());
  }
}
