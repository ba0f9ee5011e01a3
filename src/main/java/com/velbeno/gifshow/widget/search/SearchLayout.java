package com.velbeno.gifshow.widget.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.fragment.a.Retryable;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.widget.SearchHistory;
import com.velbeno.utility.DisplayUtils;

/**
 * A search box with a cancel and a clear button. Entering it opens searching and shows the
 * history panel that the host's creator makes; a keyword confirmed from the keyboard, the tips row
 * or the history is stored in the history of the panel's current tab and handed to the listener.
 */
public class SearchLayout extends LinearLayout implements SearchHistoryListener {

    /**
     * Makes the history panel when searching opens for the first time.
     */
    public interface SearchHistoryFragmentCreator {
        BaseRecyclerFragment create(SearchLayout layout);
    }

    /**
     * Makes a single history list, kept under the key that the host names.
     */
    public abstract static class SearchHistoryCreator implements SearchHistoryFragmentCreator {
        protected abstract String getHistoryKey();

        @Override
        public final BaseRecyclerFragment create(SearchLayout layout) {
            SearchHistoryListFragment fragment = new SearchHistoryListFragment();
            Bundle arguments = new Bundle();
            arguments.putString("history_key", getHistoryKey());
            fragment.setArguments(arguments);
            fragment.searchListener = layout;
            return fragment;
        }
    }

    public static final class SearchHistoryListFragment extends SearchResultFragment {
        @Override
        public String getTabTag() {
            return getArguments().getString("history_key");
        }
    }

    private final EditText editor;
    private final View clearButton;
    private final View cancelButton;
    private final TextView tipsView;
    private final View historyContainer;
    private SearchListener searchListener = new SearchListenerAdapter();
    private SearchHistoryFragmentCreator historyFragmentCreator;
    private BaseRecyclerFragment historyFragment;
    private boolean searching;
    private boolean showSearchTips;
    private int searchTipsFormatRes;

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.search_layout, this);
        editor = (EditText) findViewById(R.id.editor);
        clearButton = findViewById(R.id.clear_button);
        cancelButton = findViewById(R.id.cancel_button);
        tipsView = (TextView) findViewById(R.id.search_tips_text);
        historyContainer = findViewById(R.id.history_container);
        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                searchListener.onSearchFocusChanged(hasFocus);
                if (hasFocus && !searching) {
                    openSearch();
                } else if (hasFocus) {
                    if (historyFragment != null && historyFragment.isAdded()) {
                        ((Retryable) historyFragment).retry();
                    }
                    updatePanel();
                }
            }
        });
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                clearButton.setVisibility(keyword.isEmpty() ? GONE : VISIBLE);
                updatePanel();
                searchListener.onSearch(keyword);
            }
        });
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submit(editor.getText().toString(), false);
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.setText("");
                searchListener.onSearchCleared();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSearch(false);
            }
        });
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(editor.getText().toString(), false);
            }
        });
    }

    private void openSearch() {
        searching = true;
        cancelButton.setVisibility(VISIBLE);
        if (historyFragmentCreator != null) {
            if (historyFragment == null) {
                historyFragment = historyFragmentCreator.create(this);
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.history_container, historyFragment).commitAllowingStateLoss();
            } else if (historyFragment.isAdded()) {
                // The history may have grown since the panel last showed.
                ((Retryable) historyFragment).retry();
            }
        }
        updatePanel();
        searchListener.onSearchPanelOpen();
    }

    /**
     * While searching, the tips row offers the typed keyword where tips are on; else the history
     * shows.
     */
    private void updatePanel() {
        String keyword = editor.getText().toString();
        boolean tips = showSearchTips && searching && !keyword.isEmpty();
        tipsView.setVisibility(tips ? VISIBLE : GONE);
        if (tips) {
            tipsView.setText(getContext().getString(searchTipsFormatRes, keyword));
        }
        historyContainer.setVisibility(searching && !tips && historyFragment != null ? VISIBLE : GONE);
    }

    private void closeSearch(boolean fromHistory) {
        searching = false;
        editor.setText("");
        endEditing();
        cancelButton.setVisibility(GONE);
        searchListener.onSearchPanelClose(fromHistory);
    }

    private void endEditing() {
        tipsView.setVisibility(GONE);
        historyContainer.setVisibility(GONE);
        editor.clearFocus();
        if (getContext() instanceof Activity) {
            DisplayUtils.hideKeyboard((Activity) getContext());
        }
    }

    private void submit(String keyword, boolean fromHistory) {
        // An empty box searches nothing: a host's results first show for a keyword.
        if (keyword.isEmpty()) {
            return;
        }
        String tab = historyFragment instanceof SearchTabPage ? ((SearchTabPage) historyFragment).getTabTag() : null;
        if (tab != null) {
            SearchHistory.addHistory(tab, keyword);
        }
        if (fromHistory) {
            editor.setText(keyword);
            editor.setSelection(keyword.length());
        }
        endEditing();
        searchListener.onSearchSubmit(keyword, fromHistory, tab);
        searchListener.onSearchExit();
    }

    @Override
    public void onSearchHistoryClick(String keyword) {
        submit(keyword, true);
    }

    @Override
    public void onClearSearchHistory() {
        String tab = ((SearchTabPage) historyFragment).getTabTag();
        SearchHistory.initPrefs();
        SearchHistory.prefs.edit().putString(tab, "").apply();
        ((Retryable) historyFragment).retry();
    }

    /**
     * Leaves searching on a back press; returns whether the press was taken.
     */
    public boolean handleBackPressed() {
        if (!searching) {
            return false;
        }
        closeSearch(false);
        return true;
    }

    public boolean isSearching() {
        return searching;
    }

    public BaseRecyclerFragment getSearchHistoryFragment() {
        return historyFragment;
    }

    public void setSearchHint(int hintRes) {
        editor.setHint(hintRes);
    }

    public void setSearchHint(CharSequence hint) {
        editor.setHint(hint);
    }

    public void setSearchTipsFormatRes(int formatRes) {
        this.searchTipsFormatRes = formatRes;
    }

    public void setShowSearchTips(boolean showSearchTips) {
        this.showSearchTips = showSearchTips;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchHistoryFragmentCreator(SearchHistoryFragmentCreator creator) {
        this.historyFragmentCreator = creator;
    }
}
