package com.velbeno.gifshow.detail.player;

import static com.velbeno.gifshow.TestLooper.await;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.open;
import static com.velbeno.gifshow.detail.PhotoDetailActivityTest.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.view.LikeView;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The like button of the detail page likes the photo on the server and counts one more; again, unlikes. */
@RunWith(RobolectricTestRunner.class)
public class LikePresenterTest {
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
  public void likeClickCountsOneMoreOnTheServerAndASecondTakesItBack() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    Accounts.signIn("5550100");
    PhotoDetailActivity page = open(photoId);

    LikeView like = page.findViewById(AppResources.Id.like_layout);
    like.performClick();
    await(() -> Seed.likes(server, photoId) == 1);

    assertEquals(1, Seed.likes(server, photoId));
    assertTrue(like.isSelected());
    assertEquals("1", like.getText().toString());

    like.performClick();
    await(() -> Seed.likes(server, photoId) == 0);
    assertEquals(0, Seed.likes(server, photoId));
    assertFalse(like.isSelected());
    assertEquals("0", like.getText().toString());
  }
}
