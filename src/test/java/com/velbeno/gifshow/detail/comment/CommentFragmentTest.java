package com.velbeno.gifshow.detail.comment;

import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.logIn;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.open;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.shows;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.player.CommentPresenter;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.server.ApiServer;
import com.velbeno.server.StoreSeeder;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the detail page lists the photo's comments from the server, and a sent comment lands there. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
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

  @Test
  public void listShowsTheServersCommentsAndASentOneLandsThere() throws Exception {
    String alice = StoreSeeder.user(server, "Alice");
    String photoId = StoreSeeder.video(server, alice, "Sunset at sea");
    StoreSeeder.comment(server, photoId, StoreSeeder.user(server, "Carol"), "Lovely colours");
    logIn("bob@example.com");
    PhotoDetailActivity page = open(photoId);
    View list = page.findViewById(AppResources.Id.content_fragment);
    waitFor(() -> shows(list, "Lovely colours"));
    assertTrue(shows(list, "Lovely colours"));

    page.findViewById(AppResources.Id.editor_holder).performClick();
    waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(CommentPresenter.class.getName()) != null);
    FloatEditorFragment editor = (FloatEditorFragment) page.getSupportFragmentManager()
        .findFragmentByTag(CommentPresenter.class.getName());
    ((EditText) editor.getView().findViewById(R.id.editor)).setText("Nice one");
    editor.getView().findViewById(R.id.finish_button_wrapper).performClick();
    waitFor(() -> StoreSeeder.comments(server, photoId).size() == 2 && shows(list, "Nice one"));

    assertEquals(Arrays.asList("Lovely colours", "Nice one"), StoreSeeder.comments(server, photoId));
    assertTrue(shows(list, "Nice one"));
  }
}
