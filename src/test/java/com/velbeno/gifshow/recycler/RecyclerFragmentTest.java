package com.velbeno.gifshow.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A list page loads pages into its list and shows the loading, empty and load-failed tips. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerFragmentTest {

  static final class Page implements PageModel<String> {
    final List<String> items;
    final boolean more;

    Page(boolean more, String... items) {
      this.items = Arrays.asList(items);
      this.more = more;
    }

    @Override
    public List<String> getItems() {
      return items;
    }

    @Override
    public boolean hasMore() {
      return more;
    }
  }

  /** Each load waits for the page or error that the test hands to its subject. */
  static final class WordList extends PagedListLoader<Page, String> {
    PublishSubject<Page> request;
    int loads;

    @Override
    protected Observable<Page> createObservable() {
      loads++;
      request = PublishSubject.create();
      return request;
    }
  }

  /** A list of words, one text row each, without pull-to-refresh so loading shows as a tip. */
  public static class WordsFragment extends RecyclerFragment<String> {
    final WordList words = new WordList();

    @Override
    protected DataSource<?, String> createDataSource() {
      return words;
    }

    @Override
    protected BaseRecyclerAdapter<String> createAdapter() {
      return new BaseRecyclerAdapter<String>() {
        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
          return new TextView(parent.getContext());
        }

        @Override
        protected Presenter<String> createPresenter(int viewType) {
          return new Presenter<String>() {
            @Override
            protected void onBind(String word, Object state) {
              ((TextView) getView()).setText(word);
            }
          };
        }
      };
    }

    @Override
    public boolean isRefreshEnabled() {
      return false;
    }
  }

  /** The same list with pull-to-refresh, as most list pages have. */
  public static class PullWordsFragment extends WordsFragment {
    @Override
    public boolean isRefreshEnabled() {
      return true;
    }
  }

  private WordsFragment fragment;

  private void show(WordsFragment page) {
    GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    fragment = page;
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void loadsPagesAndShowsLoadingEmptyAndFailedTips() {
    show(new WordsFragment());
    assertShown(tip(TipsType.LOADING));
    fragment.words.request.onError(new RuntimeException("offline"));
    ShadowLooper.idleMainLooper();
    assertNull(tip(TipsType.LOADING));
    View failed = tip(TipsType.LOADING_FAILED);
    assertShown(failed);

    failed.findViewById(AppResources.Id.retry_btn).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(tip(TipsType.LOADING_FAILED));
    fragment.words.request.onNext(new Page(true));
    ShadowLooper.idleMainLooper();
    assertShown(tip(TipsType.EMPTY));

    fragment.reload();
    fragment.words.request.onNext(new Page(true, "cat", "dog"));
    ShadowLooper.idleMainLooper();
    assertNull(tip(TipsType.EMPTY));
    // The last row is on screen, so the list asks for the next page by itself.
    assertEquals(4, fragment.words.loads);
    fragment.words.request.onNext(new Page(false, "emu"));
    ShadowLooper.idleMainLooper();
    assertEquals(4, fragment.words.loads);
    assertEquals(Arrays.asList("cat", "dog", "emu"), fragment.modelAdapter.getItems());
    assertEquals(3, fragment.getRecyclerView().getChildCount() - 1);
    assertEquals("dog", ((TextView) fragment.getRecyclerView().getChildAt(1)).getText().toString());
  }

  @Test
  public void pullToRefreshListShowsItsSpinnerTipsOverItAndNextPageErrorsAsToasts() {
    show(new PullWordsFragment());
    assertTrue(fragment.getRefreshLayout().isRefreshing());
    assertNull(tip(TipsType.LOADING));
    fragment.words.request.onNext(new Page(false));
    ShadowLooper.idleMainLooper();
    assertFalse(fragment.getRefreshLayout().isRefreshing());
    assertShown(tip(TipsType.EMPTY));

    fragment.reload();
    fragment.words.request.onNext(new Page(true, "cat"));
    ShadowLooper.idleMainLooper();
    assertNull(tip(TipsType.EMPTY));
    assertShown(fragment.getRecyclerView().getChildAt(0));

    // A next page that fails leaves the rows and tells the server's message in a toast.
    ApiResponse<Object> busy = new ApiResponse<>();
    busy.result = 20;
    busy.errorMessage = "Server busy";
    fragment.words.request.onError(new KwaiException(busy));
    ShadowLooper.idleMainLooper();
    assertNull(tip(TipsType.LOADING_FAILED));
    assertShown(fragment.getRecyclerView().getChildAt(0));
    TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
    assertEquals("Server busy", toast.getText().toString());
  }

  /** The tip of the type over the list, if one is shown. */
  private View tip(TipsType type) {
    return fragment.getView().findViewWithTag(type);
  }

  private static void assertShown(View view) {
    assertTrue(view.isShown());
    assertTrue(view.getHeight() > 0);
  }
}
