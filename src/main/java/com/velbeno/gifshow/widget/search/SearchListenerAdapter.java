package com.velbeno.gifshow.widget.search;

/**
 * A SearchListener that ignores every call; hosts override the ones they need.
 */
public class SearchListenerAdapter implements SearchListener {
    @Override
    public void onSearchPanelOpen() {
    }

    @Override
    public void onSearchPanelClose(boolean fromHistory) {
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onSearch(String keyword) {
    }

    @Override
    public void onSearchSubmit(String keyword, boolean fromHistory, String tab) {
    }

    @Override
    public void onSearchExit() {
    }

    @Override
    public void onSearchCleared() {
    }
}
