package com.velbeno.gifshow.widget.search;

/**
 * Told when an entry of a search history list is picked or the list is cleared.
 */
public interface SearchHistoryListener {
    void onSearchHistoryClick(String keyword);

    void onClearSearchHistory();
}
