/*
 * Adapts PageList to typed pages: each loaded page's items are added to the shared list, and
 * whether more pages exist comes from the page's hasMore flag. When needsRefresh is true the list
 * is cleared first, so a refresh replaces the earlier items instead of appending to them.
 */
package com.velbeno.gifshow.retrofit.paging;

import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.retrofit.PageList;

import java.util.List;

public abstract class PagedListLoader<PAGE extends PageModel<MODEL>, MODEL> extends PageList {
    @Override
    protected void addPage(Object page, List list) {
        addPageItems((PAGE) page, list);
    }

    @Override
    protected final boolean hasMoreItems(Object page) {
        return ((PageModel) page).hasMore();
    }

    /** Whether items are appended without skipping ones already in the list. */
    protected boolean shouldAppendAll() {
        return true;
    }

    protected void addPageItems(PAGE page, List<MODEL> list) {
        if (needsRefresh()) {
            list.clear();
        }
        List<MODEL> items = page.getItems();
        // A page with null items adds nothing, but on refresh the list has already been cleared.
        if (items != null) {
            if (shouldAppendAll()) {
                list.addAll(items);
            } else {
                // When a subclass returns false from shouldAppendAll, each item is checked with
                // contains, which uses equals and scans the list; for example, list [A,B] plus
                // page [B,C] gives [A,B,C].
                for (MODEL next : items) {
                    if (!list.contains(next)) {
                        list.add(next);
                    }
                }
            }
        }
    }
}
