/*
 * Shows tag search results for a keyword passed to onSearch, loading pages of TagItem from the tag
 * search API and reporting which results the user actually saw. onSearch stores the keyword and
 * calls retry. retry skips the request when the keyword equals lastKeyword; otherwise it scrolls
 * to the top and reloads. A load error clears lastKeyword so the same keyword can load again.
 * Scroll callbacks, plus a post after each load, keep maxVisiblePosition at the furthest row seen.
 * reportSearchLog turns the items up to that row into one search report, sent before a successful
 * load replaces them and again when the fragment detaches. Each response's session id goes out
 * with the next request, is stamped on the items and becomes the page category.
 */
package com.velbeno.gifshow.search.tag;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.search.SearchAdvertisementListener;
import com.velbeno.gifshow.search.SearchQueryListener;
import com.velbeno.gifshow.tag.model.SearchTagResponse;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.widget.PositionTracker;

import io.reactivex.Observable;

import java.util.List;

public final class SearchTagFragment extends RecyclerFragment<TagItem> implements SearchQueryListener {

  /**
   * Query of the latest onSearch call; the request built in createDataSource reads it, so it must
   * be set before the loader runs.
   */
  String keyword;
  public SearchAdvertisementListener listener;
  /**
   * Session id taken from the last successful response; an empty value is sent to the API as null.
   */
  String sessionId;
  /**
   * Keyword of the load in progress or last loaded; retry treats an equal keyword as already
   * loaded. It is cleared on a load error and in onViewCreated.
   */
  private String lastKeyword;
  private boolean fromInput;
  /**
   * Keyword and input flag of the list on screen, copied from lastKeyword and fromInput only on a
   * successful load, so a report describes what was shown rather than a search still pending.
   */
  private String shownKeyword;
  private boolean shownFromInput;
  private List<Advertisement> advertisements;
  private PositionTracker scrollHelper;
  private List<TagItem> tagItems;
  /**
   * Highest adapter position seen since the last successful load, or -1 when none; reportSearchLog
   * sends nothing while it is negative.
   */
  private int maxVisiblePosition = -1;

  @Override
  protected final DataSource createDataSource() {
    return new PagedListLoader<SearchTagResponse, TagItem>() {
      @Override
      protected final Observable<SearchTagResponse> createObservable() {
        // Each request carries the current keyword and the previous session id.
        // ResponseTransformer unwraps the response, and the result is delivered on the main thread
        // because the page callbacks touch views.
        return MainApplication.getApiService().tagSearch(keyword, TextUtils.isEmpty(sessionId) ? null : sessionId, String.valueOf(30))
            .map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
      }
    };
  }

  @Override
  public final void onSearch(String query, boolean fromUserInput, String rankSessionId) {
    keyword = query;
    retry();
    fromInput = fromUserInput;
  }

  @Override
  public final void retry() {
    // A null or empty keyword does nothing, so a retry before the first search makes no request.
    if (!TextUtils.isEmpty(keyword)) {
      if (TextUtils.equals(keyword, lastKeyword)) { // keyword未变化时不重复加载
        if (listener != null) { // 把上次的广告也通知上层View
          // Re-sends the list kept from the last successful load, so the upper view gets its ads
          // again without a new request; the list is null if nothing has loaded yet.
          listener.onAdvertisementsLoaded(advertisements);
        }
      } else {
        lastKeyword = keyword;
        // Moves to the first row before reloading, so the new results are shown from their top.
        getRecyclerView().scrollToPosition(0);
        super.retry();
      }
    }
  }

  @Override
  public final void onPageError(boolean empty, Throwable error) {
    super.onPageError(empty, error);
    lastKeyword = null; // 加载出错后，再次出现相同的keyword要求刷新，需要处理一下这里
  }

  @Override
  public final void onPageLoaded(boolean isSuccess, boolean hasMore) {
    if (isSuccess) {
      // The report uses shownKeyword, shownFromInput and maxVisiblePosition as the previous load
      // left them, so it has to run before they are reassigned just below.
      reportSearchLog();

      maxVisiblePosition = -1;
      // The new session id comes from the page just loaded and is also stamped on every item
      // below.
      sessionId = ((SearchTagResponse) dataSource.getPage()).mUssid;
      shownKeyword = lastKeyword;
      shownFromInput = fromInput;

      if (listener != null) { // 通知上层View广告
        advertisements = ((SearchTagResponse) dataSource.getPage()).mAdvertisementList;
        listener.onAdvertisementsLoaded(advertisements);
      }
    }

    // 下面的代码需要放在reportSearchLog的后面
    tagItems = modelAdapter.items;
    // This also runs after a failed load, when the items get the session id kept from the last
    // success.
    List<TagItem> ls = getDataSource().getItems();
    for (TagItem t : ls) {
      t.ussid = sessionId;
    }

    // Posted so it runs after the RecyclerView lays out the new rows, recording the rows visible
    // without any scrolling; Math.max keeps a larger value already recorded.
    getRecyclerView().post(new Runnable() {
      @Override
      public void run() {
        if (null != scrollHelper)
          maxVisiblePosition = Math.max(scrollHelper.getLastVisiblePosition(), maxVisiblePosition);
      }
    });

    super.onPageLoaded(isSuccess, hasMore);
  }

  @Override
  protected final PageHelper createStatusHelper() {
    return new LoadingTipsPresenter(this) {
      @Override
      public final void showEmpty() {
        // The loading tip is removed before the empty tip is shown, and the empty tip's icon is
        // swapped; the returned tip view must contain an ImageView with the icon id.
        Tips.hideTips(SearchTagFragment.this.getRecyclerView(), new TipsType[]{TipsType.LOADING});
        View v = Tips.showTips(SearchTagFragment.this.getRecyclerView(), TipsType.EMPTY);
        ((ImageView) (v.findViewById(AppResources.Id.icon))).setImageResource(AppResources.Drawable2.icon_face_sad);
      }
    };
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getRecyclerView().addItemDecoration(new DividerDecoration());

    // Reset on every view creation, so a recreated view reloads even for the keyword it showed
    // last.
    keyword = null;
    lastKeyword = null;

    scrollHelper = PositionTracker.of(getRecyclerView()); // 初始化，在scroll监听器中使用
    getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Idle, like every scroll step, raises the maximum if more rows came into view.
          if (null != scrollHelper)
            maxVisiblePosition = Math.max(scrollHelper.getLastVisiblePosition(), maxVisiblePosition);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (null != scrollHelper)
          maxVisiblePosition = Math.max(scrollHelper.getLastVisiblePosition(), maxVisiblePosition);
      }
    });
  }

  @Override
  public final int getPageCount() {
    return 25;
  }

  @Override
  protected final BaseRecyclerAdapter<TagItem> createAdapter() {
    return new SearchRecommendTagAdapter();
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Reports the list still on screen when the fragment leaves, since no later load will trigger
    // the report.
    reportSearchLog();
  }

  // 上报已展示过的搜索结果（到最大可见位置为止）
  private void reportSearchLog() {
    // After a report tagItems is set to null, so the same list is not reported twice.
    if (maxVisiblePosition >= 0 && !CollectionUtils.isEmpty(tagItems)) {

      // Clamps to the last index: 12 items with maxVisiblePosition 15 give 11, a 12-element array
      // and positions 1 to 12.
      maxVisiblePosition = Math.min(maxVisiblePosition, tagItems.size() - 1);

      ClientContent.SearchResultPackage[] searchResults = new ClientContent.SearchResultPackage[maxVisiblePosition + 1];
      for (int i = 0; i <= maxVisiblePosition; ++i) {
        TagItem tagItem = tagItems.get(i);

        ClientContent.SearchResultPackage searchResult = new ClientContent.SearchResultPackage();
        searchResult.position = i + 1;

        // Items without content are logged by name, with contentType 3 and an empty id; items with
        // content use its id and a "title - subtitle" name.
        if (tagItem.content == null) {
          searchResult.contentType = 3;
          searchResult.contentId = "";
          searchResult.name = StringUtils.nullToEmpty(tagItem.name);
        } else {
          searchResult.contentType = 2;
          searchResult.contentId = tagItem.content.id;
          searchResult.name = String.format("%s - %s", tagItem.content.title, tagItem.content.subtitle);
        }
        searchResult.keyword = StringUtils.nullToEmpty(shownKeyword);
        searchResult.type = 2;

        searchResults[i] = searchResult;
      }

      LogManager.SearchParams p = new LogManager.SearchParams();
      // Source is 2 when the shown search came from user input, and 1 otherwise.
      if (shownFromInput) {
        p.source = 2;
      } else {
        p.source = 1;
      }

      ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
      urlPackage.page = 25;
      urlPackage.params = getPageCategory();
      urlPackage.category = getPageIndex();
      urlPackage.subPages = getPageName();

      p.keyword = shownKeyword;
      p.type = 2;
      p.urlPackage = urlPackage;
      p.searchResults = searchResults;

      MainApplication.getLogManager().reportSearch(p);

      tagItems = null;
    }
  }

  @Override
  public final String getPageCategory() {
    // With a session id the category becomes "session_id=" plus the id, and reportSearchLog copies
    // this value into its urlPackage params.
    return TextUtils.isEmpty(sessionId) ? super.getPageCategory() : "session_id=" + sessionId;
  }
}
