/*
 * Wraps a list of history keywords as a single page; hasMore is always false, so a pager stops
 * after this page.
 */
package com.velbeno.gifshow.widget.search;

import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryResponse implements PageModel<String>, Serializable {
    private static final long serialVersionUID = 3987935134074524200L;
    private final List<String> mList;

    public SearchHistoryResponse(List<String> list) {
        // Keeps the caller's list reference, so later changes to that list show through getItems.
        this.mList = list;
    }

    @Override
    public List<String> getItems() {
        return this.mList;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
