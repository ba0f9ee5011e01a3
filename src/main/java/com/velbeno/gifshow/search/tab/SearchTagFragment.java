/*
 * Search result page for the tag tab. It reports its fixed tab tag and handles refresh by calling
 * retry.
 */
package com.velbeno.gifshow.search.tab;

import com.velbeno.gifshow.widget.search.SearchResultFragment;

public class SearchTagFragment extends SearchResultFragment {
    @Override
    public final String getTabTag() {
        return "search_tag_tab";
    }

    @Override
    public final void refresh() {
        retry();
    }
}
