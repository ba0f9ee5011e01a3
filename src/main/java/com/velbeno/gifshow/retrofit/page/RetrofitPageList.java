package com.velbeno.gifshow.retrofit.page;

import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;

/**
 * A PagedListLoader that can be reset to start over from the first page.
 */
public abstract class RetrofitPageList<PAGE extends PageModel<MODEL>, MODEL> extends PagedListLoader<PAGE, MODEL> {
    /** True while the next load asks for the first page. */
    protected final boolean isFirstPage() {
        return needsRefresh();
    }

    /** Drops the items and the last page, so the next load starts again from the first page. */
    public void reset() {
        clearItems();
        lastPage = null;
        hasMore = true;
    }
}
