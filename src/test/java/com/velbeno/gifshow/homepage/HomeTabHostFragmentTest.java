package com.velbeno.gifshow.homepage;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.intl.R;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.RecommendUsersActivity;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.homepage.helper.FollowTipsHelper;
import com.velbeno.gifshow.homepage.http.HomeHotPageList;
import com.velbeno.gifshow.login.remote.RemoteLogin;
import com.velbeno.gifshow.model.BottomGuideCard;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.page.list.PageListener;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The home feeds show the server's photos in the two-column grid: hot page after page, the
 * followed users' photos (or, with no follows, users to follow), nearby for guests with pull to
 * refresh, and a photo waved off by long press.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabHostFragmentTest {
  private final OkHttpClient http = new OkHttpClient();
  private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();
  private ApiServer server;
  private String base;

  @Before
  public void startServer() throws Exception {
    server = TestServer.start();
    base = "http://127.0.0.1:" + server.getPort() + "/rest/";
    // Signed out, with no feed pages kept from earlier tests in this process.
    MainApplication.currentUser.logout();
    CacheManager.getInstance().clearCache(true);
    // The phone has room on its disk: with none, the app's start clears the whole response cache,
    // the prefetched page with it.
    ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
  }

  @After
  public void closeTheAppAndStopServer() {
    // Closed, the screens leave the app's event bus, which outlives a test in this process.
    for (ActivityController<HomeActivity> controller : opened) {
      controller.pause().stop().destroy();
    }
    server.stop();
  }

  /** Starts the app on its home screen, as the launcher does, or on a tab as a kwai://home link does. */
  private HomeActivity open(String link) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
    opened.add(Robolectric.buildActivity(HomeActivity.class, link == null ? intent : intent.setData(Uri.parse(link))).setup());
    return opened.get(opened.size() - 1).get();
  }

  @Test
  public void hotTabShowsThePhotosAndLoadsTheNextPage() throws Exception {
    String ann = login("ann@example.com");
    // Enough pages that the server's stream does not start over while the list fills, though home
    // refreshes the tab more than once as it starts (each refresh and its prefetch take a page).
    for (int i = 0; i < 160; i++) {
      upload(ann, "photo " + i);
    }
    HomeActivity home = open("kwai://home/hot");
    BaseHomeItemFragment hot = (BaseHomeItemFragment) home.tabHostFragment.getCurrentFragment();
    await(Duration.ofMillis(100), () -> hot.modelAdapter.getCount() == 20 && !hot.getRefreshLayout().isRefreshing());
    Set<String> shown = photoIds(hot.modelAdapter.items);
    assertEquals(20, shown.size());
    // The tab keeps the next page prefetched; the user scrolls to the end once it is there.
    await(Duration.ofMillis(100), () -> {
      HomeFeedResponse next = (HomeFeedResponse) CacheManager.getInstance().get("hot_pre_fetch", HomeFeedResponse.class);
      return next != null && Collections.disjoint(shown, photoIds(next.getItems()));
    });
    hot.getRecyclerView().scrollBy(0, 100000);
    await(Duration.ofMillis(100), () -> hot.modelAdapter.getCount() >= 40);
    assertEquals(hot.modelAdapter.getCount(), photoIds(hot.modelAdapter.items).size());
    // A photo tapped in the grid opens its detail page.
    hot.getRecyclerView().scrollToPosition(0);
    await(() -> hot.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
    RecyclerView.ViewHolder firstHolder = hot.getRecyclerView().findViewHolderForAdapterPosition(0);
    firstHolder.itemView.performClick();
    assertEquals(PhotoDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  /** With a server that pages by the cursor, the hot feed prefetches the page after the one it has loaded, not that page again. */
  @Test
  public void hotPrefetchAsksForThePageAfterTheOneLoaded() throws Exception {
    final AtomicInteger stats = new AtomicInteger();
    MockWebServer pages = new MockWebServer();
    pages.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().contains("n/feed/stat")) {
          stats.incrementAndGet();
          return new MockResponse().setBody("{\"result\":1}");
        }
        Matcher cursor = Pattern.compile("pcursor=(\\d+)").matcher(request.getBody().readUtf8());
        int next = cursor.find() ? Integer.parseInt(cursor.group(1)) + 1 : 1;
        return new MockResponse().setBody("{\"result\":1,\"data\":{\"llsid\":\"1\",\"pcursor\":\"" + next
            + "\",\"feeds\":[{\"photo_id\":\"" + next + "\",\"user_id\":\"9\",\"caption\":\"page " + next + "\",\"ext_params\":{\"w\":30,\"h\":40}}]}}");
      }
    });
    TestServer.use(pages.getPort());
    HomeHotPageList hot = new HomeHotPageList(0);
    final int[] loaded = {0};
    hot.addListener(new PageListener() {
      @Override public void onPageLoading(boolean firstPage, boolean fromCache) {}
      @Override public void onPageLoaded(boolean firstPage, boolean fromCache) { loaded[0]++; }
      @Override public void onPageError(boolean firstPage, Throwable error) {}
    });
    hot.loadPage();
    // The first page and the refresh that follows it, each with its stat and its prefetch, the
    // refresh served from the prefetch: the page now prefetched comes after the one shown.
    await(() -> {
      HomeFeedResponse next = (HomeFeedResponse) CacheManager.getInstance().get("hot_pre_fetch", HomeFeedResponse.class);
      return loaded[0] == 2 && stats.get() == 2 && next != null && Long.parseLong(Collections.max(photoIds((List<QPhoto>) hot.getItems())))
          < Long.parseLong(Collections.min(photoIds(next.getItems())));
    });
    pages.shutdown();
  }

  /** A feed photo written in the server's JSON and read back keeps its author's follow state: one only asked to be followed is not followed. */
  @Test
  public void aPhotoWrittenAndReadBackKeepsItsAuthorsFollowRequest() throws Exception {
    QPhoto photo = GsonUtil.GSON.fromJson("{\"photo_id\":\"1\",\"user_id\":\"9\",\"followRequesting\":true,\"likers\":[],"
        + "\"comments\":[],\"ext_params\":{\"w\":30,\"h\":40},\"location\":{\"title\":\"Park\"}}", QPhoto.class);
    QUser author = GsonUtil.GSON.fromJson(GsonUtil.GSON.toJson(photo), QPhoto.class).entity.user;
    assertEquals(1, author.accountType);
  }

  @Test
  public void loggedInTheFollowTabShowsTheFollowedUsersPhotos() throws Exception {
    String ann = login("ann@example.com");
    String annId = upload(ann, "ann's");
    upload(login("bob@example.com"), "bob's");
    Accounts.signIn("13800000001");
    post("n/relation/follow", new FormBody.Builder().add("token", MainApplication.currentUser.getToken())
        .add("touid", annId).add("ftype", "1").build());

    HomeActivity first = open("kwai://home/hot");
    first.tabHostFragment.getTabLayout().getTabsContainer().getChildAt(0).performClick();
    assertEquals(Arrays.asList("ann's"), captions(first));

    // Opened again, the app shows the follow tab's page kept from before, then the server's newer one.
    upload(ann, "ann's second");
    opened.remove(0).pause().stop().destroy();
    assertEquals(Arrays.asList("ann's second", "ann's"), captions(open(null)));
    // No error alert: the page handed on from the first start is refreshed without a failure.
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void withNoFollowsTheFollowTabOffersUsersToFollow() throws Exception {
    String bob = Seed.user(server, "Bob");
    String me = Accounts.signIn("13800000001");
    HomeActivity home = open("kwai://home/following");
    await(() -> home.findViewById(R.id.recommend_friends_view) != null
        && ((RecyclerView) home.findViewById(R.id.recommend_friends_view)).getChildCount() == 2);
    // Under the header, Bob's row: his name and the follow button.
    View bobsRow = ((RecyclerView) home.findViewById(R.id.recommend_friends_view)).getChildAt(1);
    assertEquals("Bob", ((TextView) bobsRow.findViewById(R.id.name)).getText().toString());
    bobsRow.findViewById(R.id.follow_button).performClick();
    await(() -> Seed.follows(server, me, bob));
  }

  /** Guide-card tips on the follow tab show their cards, and their button opens the recommended users. */
  @Test
  public void followTipsShowTheirGuideCardsAndOpenRecommendedUsers() throws Exception {
    Accounts.signIn("13800000001");
    HomeActivity home = open("kwai://home/following");
    FollowTipsHelper tips = new FollowTipsHelper((RecyclerFragment<?>) home.tabHostFragment.getCurrentFragment());
    tips.guideCards = Arrays.asList(new BottomGuideCard(2, AppResources.Drawable2.waterflow_icon_begin_phone,
        AppResources.StringRes.guide_card_phone_title, AppResources.StringRes.guide_card_phone_detail, AppResources.StringRes.guide_card_phone_button_title));
    tips.showEmpty();

    View cards = home.findViewById(R.id.guide_card_layout);
    assertEquals(View.VISIBLE, cards.getVisibility());
    assertEquals(1, ((RecyclerView) cards.findViewById(R.id.guide_card_list)).getAdapter().getItemCount());
    ((View) cards.getParent()).findViewById(R.id.recommend_friends).performClick();
    // The button's click is debounced until the looper runs again, for every view after it too.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(RecommendUsersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void guestsOpenTheNearbyTabOnceTheServerAllowsItAndPullToRefresh() throws Exception {
    String ann = login("ann@example.com");
    upload(ann, "near");
    HomeActivity home = open("kwai://home/hot");
    View nearbyTab = home.tabHostFragment.getTabLayout().getTabsContainer().getChildAt(2);
    await(Duration.ofMillis(100), () -> nearbyTab.getVisibility() == View.VISIBLE);
    nearbyTab.performClick();
    assertEquals(Arrays.asList("near"), captions(home));

    upload(ann, "nearer");
    BaseHomeItemFragment nearby = (BaseHomeItemFragment) home.tabHostFragment.getCurrentFragment();
    nearby.getRefreshLayout().setRefreshing(true);
    nearby.new RefreshListener().onRefresh();
    assertEquals(Arrays.asList("nearer", "near"), captions(home));
  }

  @Test
  public void aLongPressedPhotoLeavesTheGridAsReduceSimilarIsTapped() throws Exception {
    String ann = login("ann@example.com");
    upload(ann, "one");
    upload(ann, "two");
    Accounts.signIn("13800000001");
    HomeActivity home = open("kwai://home/hot");
    assertEquals(Arrays.asList("two", "one"), captions(home));

    RecyclerView grid = ((BaseHomeItemFragment) home.tabHostFragment.getCurrentFragment()).getRecyclerView();
    View item = grid.getChildAt(0);
    Rect cover = new Rect();
    item.findViewById(R.id.player).getGlobalVisibleRect(cover);
    item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cover.centerX(), cover.centerY(), 0));
    item.performLongClick();
    home.findViewById(R.id.reduce_text).performClick();
    await(Duration.ofMillis(100), () -> ShadowToast.shownToastCount() > 0);
    assertEquals(Arrays.asList("one"), captions(home));
    // The server keeps the dislike: its hot feed leaves the photo out for this user.
    JsonObject hot = post("n/feed/hot", new FormBody.Builder().add("token", MainApplication.currentUser.getToken()).build());
    assertEquals(1, hot.getAsJsonArray("feeds").size());
  }

  /** On a phone, each cell of the hot grid, a video's and a picture's, shows its cover as wide as the cell. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-mdpi")
  public void hotGridCoversAreAsWideAsTheirCells() throws Exception {
    String bob = Seed.user(server, "Bob");
    Seed.video(server, bob, "dance");
    Seed.photo(server, bob, "cat", true);
    HomeActivity home = open("kwai://home/hot");
    assertEquals(2, captions(home).size());

    RecyclerView grid = ((BaseHomeItemFragment) home.tabHostFragment.getCurrentFragment()).getRecyclerView();
    await(() -> grid.getChildCount() > 2);
    for (int i = 0; i < 2; i++) {
      View cell = grid.getChildAt(i);
      assertEquals(cell.getWidth(), cell.findViewById(R.id.player).getWidth());
    }
  }

  /**
   * Home reads the other app's remote login service through RemoteLogin.Stub.asInterface: held in this
   * process it is the service itself, and reached as another process's its calls go through transactions.
   */
  @Test
  public void remoteLoginServiceAnswersInThisProcessAndThroughItsBinder() throws Exception {
    LoginUserResponse account = new LoginUserResponse();
    account.mToken = "ann-token";
    RemoteLogin.Stub service = new RemoteLogin.Stub() {
      @Override public String getToken() { return account.mToken; }
      @Override public String getUserId() { return "7"; }
      @Override public String getNickname() { return "ann"; }
      @Override public String getPhone() { return ""; }
      @Override public LoginUserResponse getLoginUser() { return account; }
      @Override public boolean isLoggedIn() { return true; }
    };
    IBinder remote = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service.transact(code, data, reply, flags);
      }
    };

    assertSame(service, RemoteLogin.Stub.asInterface(service));
    RemoteLogin proxy = RemoteLogin.Stub.asInterface(remote);
    assertEquals("ann-token", proxy.getToken());
    assertEquals("7", proxy.getUserId());
    assertEquals("ann-token", proxy.getLoginUser().mToken);
    assertTrue(proxy.isLoggedIn());
  }

  /** The captions in the current tab's grid, once it has loaded and stopped refreshing. */
  private static List<String> captions(HomeActivity home) throws InterruptedException {
    BaseHomeItemFragment tab = (BaseHomeItemFragment) home.tabHostFragment.getCurrentFragment();
    await(Duration.ofMillis(100), () -> tab.modelAdapter.getCount() > 0 && !tab.getRefreshLayout().isRefreshing());
    List<String> captions = new ArrayList<>();
    for (QPhoto photo : tab.modelAdapter.items) {
      captions.add(photo.caption);
    }
    return captions;
  }

  private static Set<String> photoIds(List<QPhoto> photos) {
    Set<String> ids = new HashSet<>();
    for (QPhoto photo : photos) {
      ids.add(photo.entity.photoId);
    }
    return ids;
  }

  /** Logs in (or signs up) another user through the server's own endpoint; returns the token. */
  private String login(String email) throws Exception {
    return post("n/user/login/emailV2", new FormBody.Builder().add("email", email).add("password", "pw").build())
        .get("token").getAsString();
  }

  /** Publishes a picture as that user; returns the user's id. */
  private String upload(String token, String caption) throws Exception {
    BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return post("n/upload/photo", new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("token", token).addFormDataPart("caption", caption)
        .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).get("user_id").getAsString();
  }

  private JsonObject post(String path, RequestBody body) throws Exception {
    String json = http.newCall(new Request.Builder().url(base + path).post(body).build()).execute().body().string();
    JsonObject reply = new JsonParser().parse(json).getAsJsonObject();
    assertEquals(json, 1, reply.get("result").getAsInt());
    return reply.has("data") ? reply.getAsJsonObject("data") : reply;
  }
}
