package com.velbeno.gifshow.detail;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.MyProfileActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.BaseHomeItemFragment;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.KwaiImageViewTest;
import com.velbeno.gifshow.model.response.PhotoResponse;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A photo opened from a list shows its detail page and plays its video through the proxy, and a private author's photo cannot be shared; its follow button follows the author; its likers' names link to their profiles. */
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
    return response.getItems().get(0);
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

  /** A video whose first address fails at the server plays from its next one, through the proxy. */
  @Test
  public void videoWhoseFirstAddressFailsPlaysFromTheNext() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    QPhoto photo = fetch(photoId);
    CDNUrl next = photo.entity.cdnUrls[0];
    photo.entity.cdnUrls = new CDNUrl[]{new CDNUrl("", next.url + "-gone"), next};

    PhotoDetailActivity page = open(photo);
    PhotoAccelerator accelerator = page.getDetailHelper();
    await(accelerator.player::isPlaying);
    // The player's read through the proxy, which finds nothing at the first address.
    try {
      new OkHttpClient().newCall(new Request.Builder().url(accelerator.player.getDataSource()).build()).execute().close();
    } catch (IOException e) {
      // The proxy closes the read it cannot serve.
    }
    await(Duration.ofMillis(100), () -> next.url.equals(accelerator.url) && accelerator.player.isPlaying());

    assertEquals(MainApplication.getProxyServer().getProxyUrl(next.url, accelerator.photoId), accelerator.player.getDataSource());
    assertTrue(accelerator.player.isPlaying());
  }

  /** A player whose address cannot be opened plays the next address it is given. */
  @Test
  public void playerWhoseAddressCannotBeOpenedPlaysTheNext() throws Exception {
    ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:1/gone"), new IOException("gone"));
    KwaiMediaPlayer player = new KwaiMediaPlayer();
    player.prepare("http://127.0.0.1:1/gone", null, null, false);
    player.prepare("http://127.0.0.1:1/next", null, null, false);
    await(player::isPrepared);
  }

  /** A playing video plays on after its seek bar is dragged and let go. */
  @Test
  public void videoPlaysOnAfterItsSeekBarIsDragged() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    PhotoDetailActivity page = open(photoId);
    PhotoAccelerator accelerator = page.getDetailHelper();
    await(accelerator.player::isPlaying);

    SeekBar seekBar = page.findViewById(R.id.player_seekbar);
    long time = SystemClock.uptimeMillis();
    seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
    seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, seekBar.getWidth() / 2, 1, 0));
    seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, seekBar.getWidth() / 2, 1, 0));
    assertFalse(accelerator.player.isPlaying());
    await(accelerator.player::isPlaying);

    assertTrue(accelerator.player.isPlaying());
  }

  /** A closed video page hears nothing of its video's download when the video is opened again. */
  @Test
  public void closedPageHearsNothingOfItsVideoOpenedAgain() throws Exception {
    String photoId = Seed.video(server, Seed.user(server, "Alice"), "Sunset at sea");
    GifshowActivity list = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    PhotoDetailActivity.launchForResult(new PhotoDetailActivity.PhotoDetailParam(list, fetch(photoId)));
    ActivityController<PhotoDetailActivity> closed = Robolectric.buildActivity(PhotoDetailActivity.class,
        shadowOf(list).getNextStartedActivity()).setup();
    await(closed.get().getDetailHelper().player::isPlaying);
    SeekBar closedSeekBar = closed.get().findViewById(R.id.player_seekbar);
    closed.pause().stop().destroy();

    PhotoDetailActivity page = open(photoId);
    await(page.getDetailHelper().player::isPlaying);
    // The player's read through the proxy, which downloads the video.
    new OkHttpClient().newCall(new Request.Builder().url(page.getDetailHelper().player.getDataSource()).build()).execute().body().bytes();
    SeekBar seekBar = page.findViewById(R.id.player_seekbar);
    await(() -> seekBar.getSecondaryProgress() == 10000);

    assertEquals(0, closedSeekBar.getSecondaryProgress());
  }

  /** A picture's page shows the picture (drawn for real, so that the window is shown and its images load). */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void picturePageShowsThePicture() throws Exception {
    String photoId = Seed.photo(server, Seed.user(server, "Alice"), "Red roofs", true);

    PhotoDetailActivity page = open(photoId);

    assertEquals(8, KwaiImageViewTest.awaitShownBitmap((KwaiImageView) page.findViewById(R.id.poster)).getWidth());
  }

  /** An atlas's page shows a dot for each of its pictures. */
  @Test
  public void atlasPageShowsADotForEachPicture() throws Exception {
    PhotoDetailActivity page = open(Seed.atlas(server, Seed.user(server, "Alice"), "Three roofs", 3));

    ViewGroup dots = page.findViewById(R.id.indicator);
    assertEquals(3, dots.getChildCount());
    assertTrue(dots.getChildAt(0).getHeight() > 0);
    assertEquals(dots.getChildAt(0).getHeight(), dots.getHeight());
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

  /** A private author's photo, tapped by a follower in home's follow tab, opens with its share button disabled and grey. */
  @Test
  public void privateAuthorsPhotoOpenedFromHomeCannotBeShared() throws Exception {
    String me = Accounts.signIn("5550100");
    String ann = Accounts.signIn("5550101");
    Seed.requestFollow(server, me, ann);
    MainApplication.getApiService().followAccept(me).blockingFirst();
    String photoId = Seed.photo(server, ann, "Red roofs", true);
    Accounts.signIn("5550100");
    ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
        new Intent(MainApplication.getInstance(), HomeActivity.class).setData(Uri.parse("kwai://home/following"))).setup();
    BaseHomeItemFragment tab = (BaseHomeItemFragment) home.get().tabHostFragment.getCurrentFragment();
    await(() -> tab.modelAdapter.getCount() > 0 && photoId.equals(tab.modelAdapter.items.get(0).entity.photoId)
        && tab.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
    // A second on, as a tap within a second of the start is not taken.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    tab.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
    PhotoDetailActivity page = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();

    ImageView share = page.findViewById(R.id.forward_button);
    assertFalse(share.isEnabled());
    assertEquals(R.drawable.nav_btn_share_gray_pressed, shadowOf(share.getDrawable()).getCreatedFromResId());
    home.pause().stop().destroy();
  }

  /** The page's follow button follows the author on the server, and the page hears the reply. */
  @Test
  public void followButtonFollowsTheAuthor() throws Exception {
    String alice = Seed.user(server, "Alice");
    String photoId = Seed.video(server, alice, "Sunset at sea");
    String bob = Accounts.signIn("5550100");
    PhotoDetailActivity page = open(photoId);

    page.findViewById(R.id.follow).performClick();
    await(() -> ShadowToast.shownToastCount() > 0);

    assertTrue(Seed.follows(server, bob, alice));
    assertEquals(page.getString(R.string.follow_successfully),
        ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
  }

  /** The names on the likers line open the likers' profiles, one's own name one's own. */
  @Test
  public void likersNamesOpenTheirProfiles() throws Exception {
    String alice = Accounts.signIn("5550100");
    String photoId = Seed.photo(server, Seed.user(server, "Bob"), "Red roofs", true);
    Seed.like(server, Seed.user(server, "Carol"), photoId);
    Seed.like(server, alice, photoId);
    PhotoDetailActivity page = open(photoId);

    TextView likers = page.findViewById(R.id.number_like);
    ColorURLSpan[] names = ((Spanned) likers.getText()).getSpans(0, likers.length(), ColorURLSpan.class);
    assertEquals(2, names.length);
    names[0].onClick(likers);
    Intent carol = shadowOf(page).getNextStartedActivity();
    assertEquals(ProfileActivity.class.getName(), page.getPackageManager().resolveActivity(carol, 0).activityInfo.name);
    ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, carol).setup().get();
    await(() -> shows(profile.getWindow().getDecorView(), "Carol"));

    names[1].onClick(likers);
    Intent own = shadowOf(page).getNextStartedActivity();
    assertEquals(MyProfileActivity.class.getName(), page.getPackageManager().resolveActivity(own, 0).activityInfo.name);
  }
}
