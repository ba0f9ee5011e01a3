package com.velbeno.gifshow.advertisement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.model.ActionType;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.Image;
import com.velbeno.server.TestServer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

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

/** A tapped banner opens its landing page, whose links are logged as clicks of the ad. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {
  private final MockWebServer server = new MockWebServer();

  @Before
  public void setUp() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setBody("{\"result\":1}");
      }
    });
    server.start();
    TestServer.use(server.getPort());
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void landingPageLogsTheLinksOpenedInItAsClicksOfTheAd() throws Exception {
    Advertisement ad = new Advertisement();
    ad.mId = 77;
    ad.mType = AdType.DISCOVERY;
    ad.mImage = new Image();
    ad.mImage.mFormat = "jpg";
    ad.mImage.mUrls = Collections.singletonList("https://ad.example/ad.jpg");
    Action web = new Action();
    web.mActionType = ActionType.WEB;
    web.mUrl = "https://ad.example/landing";
    ad.mActions = Collections.singletonList(web);

    GifshowActivity home = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    KwaiImageView banner = new KwaiImageView(home);
    AdHelper.bindAdView(ad, banner, null);
    banner.performClick();
    Intent started = shadowOf(home).getNextStartedActivity();
    AdWebViewActivity landing =
        Robolectric.buildActivity(AdWebViewActivity.class, started).setup().get();

    WebViewClient client = shadowOf(landing.mWebView).getWebViewClient();
    client.shouldOverrideUrlLoading(landing.mWebView, "https://ad.example/app.apk");

    boolean logged = false;
    RecordedRequest request;
    while (!logged && (request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
      String body = request.getBody().readUtf8();
      logged = request.getPath().contains("n/ad/stat") && body.contains("\"t\":\"AD_CLICK\"")
          && body.contains("\"id\":77") && body.contains("app.apk");
    }
    assertTrue(logged);
  }
}
