package com.velbeno.gifshow.detail;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.response.PhotoResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J2: a photo opened from a list shows its detail page and plays its video through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  /**
   * Starts the API server stand-in and points the app at it; media players take any source. The
   * default event bus outlives the test before, whose main looper was cleared with its last
   * delivery still pending: its poster is told it is idle again.
   */
  public static ApiServer startServer() throws Exception {
    ApiServer server = TestServer.start();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
    posterField.setAccessible(true);
    Object poster = posterField.get(EventBus.getDefault());
    Field active = poster.getClass().getDeclaredField("handlerActive");
    active.setAccessible(true);
    active.set(poster, false);
    return server;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Fetches the photo as a feed holds it, and opens its page as a click on it does. */
  public static PhotoDetailActivity open(String photoId) {
    return open(fetch(photoId));
  }

  static QPhoto fetch(String photoId) {
    PhotoResponse response = MainApplication.getApiService().getPhotoInfos(photoId)
        .map(new ResponseTransformer<PhotoResponse>()).blockingFirst();
    return (QPhoto) response.getItems().get(0);
  }

  static PhotoDetailActivity open(QPhoto photo) {
    GifshowActivity list = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    PhotoDetailActivity.launchForResult(new PhotoDetailActivity.PhotoDetailParam(list, photo));
    Intent intent = shadowOf(list).getNextStartedActivity();
    return Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
  }

  public static boolean shows(View view, String text) {
    if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void videoPageShowsCaptionAndAuthorAndPlaysThroughTheProxy() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");

    PhotoDetailActivity page = open(photoId);
    PhotoAccelerator accelerator = page.getDetailHelper();
    await(accelerator.player::isPlaying);

    View root = page.getWindow().getDecorView();
    assertTrue(shows(root, "Sunset at sea"));
    assertTrue(shows(root, "Alice"));
    // The video info panel is shown only when the test settings turn it on.
    assertFalse(page.findViewById(R.id.video_info).isShown());
    String source = accelerator.player.getDataSource();
    assertEquals(MainApplication.getProxyServer().getProxyUrl(accelerator.url, accelerator.photoId), source);
    assertNotEquals(accelerator.url, source);
    assertTrue(accelerator.url.startsWith("http://127.0.0.1:" + server.getPort() + "/file/"));
    // What the player reads there is the video file the server holds.
    assertEquals(4096, new OkHttpClient().newCall(new Request.Builder().url(source).build()).execute().body().bytes().length);
    assertTrue(accelerator.player.isPlaying());
    assertFalse(page.isFinishing());
  }

  @Test
  public void pageOfAPhotoTheServerHasSinceHiddenCloses() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    QPhoto photo = fetch(photoId);
    Seed.hide(server, photoId);

    PhotoDetailActivity page = open(photo);
    await(page::isFinishing);

    assertTrue(page.isFinishing());
  }
}
