package com.velbeno.gifshow.widget.search;

/**
 * What a SearchLayout tells its host while the user searches.
 */
public interface SearchListener {
    /** The search box was entered; the history panel shows. */
    void onSearchPanelOpen();

    /** Searching was left, by the cancel button or the back key. */
    void onSearchPanelClose(boolean fromHistory);

    void onSearchFocusChanged(boolean hasFocus);

    /** The text in the box changed. */
    void onSearch(String keyword);

    /** A keyword was confirmed, from the keyboard, the tips row or a history entry of the tab. */
    void onSearchSubmit(String keyword, boolean fromHistory, String tab);

    /** Editing ended after a confirmed keyword; the results are to show. */
    void onSearchExit();

    /** The clear button emptied the box. */
    void onSearchCleared();
}
