package com.velbeno.gifshow.retrofit;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.service.KwaiApiService;
import com.velbeno.retrofit.RetrofitBuilderFactory;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.router.RouteType;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import io.reactivex.observers.TestObserver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/**
 * A request of the API service comes back parsed into ApiResponse; a reply whose result is not 1
 * fails as a KwaiException; a throttled one delays the next request to its path, and a captcha
 * one is sent again with the solved captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class KwaiApiServiceTest {
    private ApiServer server;
    private final List<String> userInfoBodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Built as MainApplication.getApiService() builds it, against the test host set now. */
    private static KwaiApiService apiService() {
        return RetrofitBuilderFactory.createBuilder(new KwaiRetrofitConfig(RouteType.API, RetrofitSchedulers.apiScheduler))
                .build().create(KwaiApiService.class);
    }

    private static KwaiException failure(io.reactivex.Observable<?> request) {
        try {
            request.blockingFirst();
        } catch (RuntimeException e) {
            return (KwaiException) e.getCause();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void replyIsParsedAndErrorResultFailsAsKwaiException() {
        ApiResponse<HomeFeedResponse> response = apiService().getHotItems(7, 1, true, 20, false, 0, 0, null).blockingFirst();
        assertEquals(1, response.result);
        assertNotNull(response.body.mLlsid);
        assertEquals(0, response.body.mQPhotos.size());

        KwaiException error = failure(apiService().userInfo("42"));
        assertEquals(21, error.getErrorCode());
        assertEquals("No such user", error.getMessage());
        assertEquals("/rest/n/user/info", error.mResponse.rawResponse.request().url().encodedPath());
    }

    /** A server on this machine that answers n/user/info with the replies in turn, and nothing else. */
    private MockWebServer userInfoServer(final String... replies) throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            private int next;

            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/rest/n/user/info") || next == replies.length) {
                    return new MockResponse().setResponseCode(404);
                }
                userInfoBodies.add(request.getBody().readUtf8());
                return new MockResponse().setBody(replies[next++]);
            }
        });
        mock.start(InetAddress.getByName("127.0.0.1"), 0);
        TestServer.use(mock.getPort());
        return mock;
    }

    @Test
    public void throttledReplyDelaysTheNextRequestToItsPath() throws Exception {
        MockWebServer throttling = userInfoServer(
                "{\"result\":13,\"error_msg\":\"slow down\",\"throttle_delay_ms\":600,\"throttle_duration_ms\":60000}",
                "{\"result\":1,\"data\":{\"users\":[]}}");
        KwaiApiService service = apiService();

        assertEquals(13, failure(service.userInfo("1")).getErrorCode());
        long start = System.nanoTime();
        assertEquals(1, service.userInfo("1").blockingFirst().result);
        assertTrue((System.nanoTime() - start) / 1000000 >= 600);
        throttling.shutdown();
    }

    @Test
    public void captchaReplyOpensThePageAndRetriesWithItsToken() throws Exception {
        MockWebServer captcha = userInfoServer("{\"result\":705,\"error_url\":\"https://app.example/captcha\"}",
                "{\"result\":1,\"data\":{\"users\":[]}}");
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();

        TestObserver<ApiResponse<UsersResponse>> observer = apiService().userInfo("1").test();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, "solved"));

        observer.awaitDone(10, TimeUnit.SECONDS);
        observer.assertValueCount(1);
        assertEquals(Arrays.asList("userIds=1", "userIds=1&captcha_token=solved"), userInfoBodies);
        captcha.shutdown();
    }
}
