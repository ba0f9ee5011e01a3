/*
 * Shows search keywords as rows and adds one extra row at the end for clearing the history. The
 * item count is the keyword count plus one, or zero when there are no keywords, so an empty
 * history shows no clear row. The last position gets view type 2, with the clear layout and
 * ClearHistoryPresenter; every other position gets type 1, with the item layout and
 * SearchHistoryPresenter. Clicks on either row go to the listener when one is set.
 */
package com.velbeno.gifshow.widget.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.ViewUtils;

public final class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {
    /**
     * May be null; each click handler checks before calling it.
     */
    final SearchHistoryListener clickListener;
    private final int clearLayoutId;
    private final int itemLayoutId;

    class SearchHistoryPresenter extends Presenter {
        @BindView(R.id.place_autocomplete_prediction_primary_text)
        TextView mHistoryNameView;

        SearchHistoryPresenter() {
        }

        @Override
        protected final void onBind(Object model, Object callerContext) {
            // The model is the keyword string at this row.
            String keyword = (String) model;
            super.onBind(keyword, callerContext);
            this.mHistoryNameView.setText(keyword);
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // Binding runs after the base presenter has created its view, since the bindings look
            // up children of that view.
            ButterKnife.bind(this, this.view);
        }

        @OnClick({2131689929})
        void onSearchHistoryItemClick() {
            if (SearchHistoryAdapter.this.clickListener != null) {
                // Passes the keyword this row was bound to.
                SearchHistoryAdapter.this.clickListener.onSearchHistoryClick((String) this.model);
            }
        }
    }

    /**
     * Carries no keyword; it only reports a clear request.
     */
    class ClearHistoryPresenter extends Presenter<String> {
        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
        }

        @OnClick({2131689929})
        void onClearSearchHistoryClick() {
            if (SearchHistoryAdapter.this.clickListener != null) {
                SearchHistoryAdapter.this.clickListener.onClearSearchHistory();
            }
        }
    }

    public SearchHistoryAdapter(SearchHistoryListener searchHistoryListener, int itemLayoutId, int clearLayoutId) {
        this.clickListener = searchHistoryListener;
        this.itemLayoutId = itemLayoutId;
        this.clearLayoutId = clearLayoutId;
    }

    // The last position holds the "clear history" item.
    @Override
    public final int getItemViewType(int i) {
        return i == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public final int getItemCount() {
        // Example: three keywords give four rows, with positions 0 to 2 of type 1 and position 3
        // of type 2.
        return super.getItemCount() > 0 ? super.getItemCount() + 1 : 0;
    }

    @Override
    protected final View createItemView(ViewGroup viewGroup, int i) {
        return i == 2 ? ViewUtils.inflate(viewGroup, this.clearLayoutId) : ViewUtils.inflate(viewGroup, this.itemLayoutId);
    }

    @Override
    protected final Presenter<String> createPresenter(int i) {
        return i == 2 ? new ClearHistoryPresenter() : new SearchHistoryPresenter();
    }
}
