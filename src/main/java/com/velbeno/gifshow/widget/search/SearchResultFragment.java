package com.velbeno.gifshow.widget.search;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.widget.SearchHistory;
import com.velbeno.paging.source.DataSource;

import io.reactivex.Observable;

/**
 * The search history of one tab, newest first, with a row that clears it. Its tab tag keys the
 * stored history.
 */
public abstract class SearchResultFragment extends RecyclerFragment<String> implements SearchTabPage {
    public SearchHistoryListener searchListener;

    @Override
    protected BaseRecyclerAdapter<String> createAdapter() {
        return new SearchHistoryAdapter(searchListener, R.layout.search_history_item, R.layout.clear_history_item);
    }

    @Override
    protected DataSource<?, String> createDataSource() {
        return new PagedListLoader<SearchHistoryResponse, String>() {
            @Override
            protected Observable<SearchHistoryResponse> createObservable() {
                return Observable.just(new SearchHistoryResponse(SearchHistory.getHistory(getTabTag())));
            }
        };
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }
}
