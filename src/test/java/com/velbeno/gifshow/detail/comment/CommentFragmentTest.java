package com.velbeno.gifshow.detail.comment;

import static com.velbeno.gifshow.TestLooper.await;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.open;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.startServer;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.player.CommentPresenter;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail page lists the photo's comments from the server, and a sent comment lands there. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void listShowsTheServersCommentsAndASentOneLandsThere() throws Exception {
    String alice = Seed.user(server, "Alice");
    String photoId = Seed.video(server, alice, "Sunset at sea");
    Seed.comment(server, photoId, Seed.user(server, "Carol"), "Lovely colours");
    Accounts.signIn("5550100");
    PhotoDetailActivity page = open(photoId);
    View list = page.findViewById(AppResources.Id.content_fragment);
    await(() -> shows(list, "Lovely colours"));
    assertTrue(shows(list, "Lovely colours"));

    page.findViewById(AppResources.Id.editor_holder).performClick();
    await(() -> page.getSupportFragmentManager().findFragmentByTag(CommentPresenter.class.getName()) != null);
    FloatEditorFragment editor = (FloatEditorFragment) page.getSupportFragmentManager()
        .findFragmentByTag(CommentPresenter.class.getName());
    ((EditText) editor.getView().findViewById(R.id.editor)).setText("Nice one");
    editor.getView().findViewById(R.id.finish_button_wrapper).performClick();
    await(() -> Seed.comments(server, photoId).size() == 2 && shows(list, "Nice one"));

    assertEquals(Arrays.asList("Lovely colours", "Nice one"), Seed.comments(server, photoId));
    assertTrue(shows(list, "Nice one"));
  }

  @Test
  public void deletingOwnCommentRemovesItOnTheServerAndCountsOneLess() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    String carol = Seed.user(server, "Carol");
    for (int i = 1; i <= 4; i++) {
      Seed.comment(server, photoId, carol, "Comment " + i);
    }
    Seed.comment(server, photoId, Accounts.signIn("5550100"), "Bye for now");
    PhotoDetailActivity page = open(photoId);
    RecyclerView list = page.findViewById(AppResources.Id.recycler_view);
    await(() -> shows(list, "Bye for now"));

    View row = list.getChildAt(0);
    assertTrue(shows(row, "Bye for now"));
    row.findViewById(AppResources.Id.delete_button).performClick();
    await(() -> !shows(list, "Bye for now"));

    assertEquals(4, Seed.comments(server, photoId).size());
    assertFalse(shows(list, "Bye for now"));
    assertEquals(page.getString(R.string.n_comments, 4),
        ((TextView) page.findViewById(AppResources.Id.more_comments)).getText().toString());
  }
}
