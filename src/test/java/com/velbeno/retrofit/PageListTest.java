package com.velbeno.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.page.list.PageListener;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** A PagedListLoader on a Retrofit service asks page after page by the cursor of the last one. */
@RunWith(RobolectricTestRunner.class)
public class PageListTest {
    private final MockWebServer server = new MockWebServer();

    interface FeedService {
        @GET("feed")
        Observable<Page> feed(@Query("pcursor") String cursor);
    }

    static final class Page implements PageModel<String> {
        String pcursor;
        List<String> items;

        @Override
        public List<String> getItems() {
            return items;
        }

        @Override
        public boolean hasMore() {
            return pcursor != null && !"no_more".equals(pcursor);
        }
    }

    static final class FeedLoader extends PagedListLoader<Page, String> {
        final FeedService service;

        FeedLoader(FeedService service) {
            this.service = service;
        }

        @Override
        protected Observable<Page> createObservable() {
            return service.feed(needsRefresh() ? null : ((Page) lastPage).pcursor);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsPageAfterPageByCursorUntilNoMore() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"pcursor\":\"2\",\"items\":[\"a\",\"b\"]}"));
        server.enqueue(new MockResponse().setBody("{\"pcursor\":\"no_more\",\"items\":[\"c\"]}"));
        server.enqueue(new MockResponse().setBody("{\"pcursor\":\"5\",\"items\":[\"x\"]}"));
        FeedService service = RetrofitBuilderFactory.createBuilder(new TestConfig(server.url("/").toString()))
                .build().create(FeedService.class);
        FeedLoader loader = new FeedLoader(service);
        final List<String> events = new ArrayList<>();
        loader.addListener(new PageListener() {
            @Override
            public void onPageLoading(boolean firstPage, boolean fromCache) {
                events.add("loading " + firstPage);
            }

            @Override
            public void onPageLoaded(boolean firstPage, boolean fromCache) {
                events.add("loaded " + firstPage);
            }

            @Override
            public void onPageError(boolean firstPage, Throwable error) {
                events.add("error " + error);
            }
        });

        loader.refresh();
        loader.loadPage();
        loader.loadPage();

        assertEquals(Arrays.asList("a", "b", "c"), loader.getItems());
        assertFalse(loader.hasMorePages());
        assertEquals(Arrays.asList("loading true", "loaded true", "loading false", "loaded false"), events);
        assertEquals(2, server.getRequestCount());
        assertEquals("/feed", server.takeRequest().getPath());
        assertEquals("/feed?pcursor=2", server.takeRequest().getPath());

        // A refresh starts again from the first page and replaces the items.
        loader.refresh();
        assertEquals(Arrays.asList("x"), loader.getItems());
        assertTrue(loader.hasMorePages());
        assertEquals("/feed", server.takeRequest().getPath());
    }

    @Test
    public void loadsAgainAfterLastListenerLeftDuringLoad() {
        final List<PublishSubject<Page>> requests = new ArrayList<>();
        FeedLoader loader = new FeedLoader(cursor -> {
            PublishSubject<Page> request = PublishSubject.create();
            requests.add(request);
            return request;
        });
        final List<String> events = new ArrayList<>();
        PageListener listener = new PageListener() {
            @Override
            public void onPageLoading(boolean firstPage, boolean fromCache) {
            }

            @Override
            public void onPageLoaded(boolean firstPage, boolean fromCache) {
                events.add("loaded " + firstPage);
            }

            @Override
            public void onPageError(boolean firstPage, Throwable error) {
            }
        };

        // The screen is left while its first page loads, then opened again.
        loader.addListener(listener);
        loader.loadPage();
        loader.removeListener(listener);
        loader.addListener(listener);
        loader.loadPage();

        assertEquals(2, requests.size());
        Page page = new Page();
        page.items = Arrays.asList("a");
        requests.get(1).onNext(page);
        assertEquals(Arrays.asList("a"), loader.getItems());
        assertEquals(Arrays.asList("loaded true"), events);
    }

    static final class TestConfig implements RetrofitConfig {
        private final String baseUrl;

        TestConfig(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        @Override
        public OkHttpClient getHttpClient() {
            return new OkHttpClient();
        }

        @Override
        public Gson getGson() {
            return new Gson();
        }

        @Override
        public Scheduler getScheduler() {
            return Schedulers.trampoline();
        }

        @Override
        public Call<Object> adaptRequest(Call<Object> originCall) {
            return originCall;
        }

        @Override
        public Observable<?> adaptResult(Observable<?> originObservable, Call<Object> requestCall) {
            return originObservable;
        }
    }
}
