package com.velbeno.gifshow.widget.search;

/**
 * A page of the search history panel; its tag keys the history it shows and is the tab a search
 * from it runs on.
 */
public interface SearchTabPage {
    String getTabTag();
}
