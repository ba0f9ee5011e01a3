package com.velbeno.gifshow.users.http;

import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.util.List;

/**
 * A list of users loaded page by page, for the requests that number their pages: the first page
 * is 1, each next page the one after the last loaded.
 */
public abstract class UsersPageList<PAGE extends PageModel<MODEL>, MODEL> extends PagedListLoader<PAGE, MODEL> {
    private int loadedPage;
    private int requestedPage;

    /** Works out the page the request about to be made asks for; call it in createObservable. */
    protected final void prepareRequest() {
        this.requestedPage = needsRefresh() ? 1 : this.loadedPage + 1;
    }

    /** The page number worked out by prepareRequest. */
    protected final int getPageCursor() {
        return this.requestedPage;
    }

    @Override
    protected void addPageItems(PAGE page, List<MODEL> list) {
        this.loadedPage = this.requestedPage;
        super.addPageItems(page, list);
    }
}
