package com.velbeno.page.list;

/**
 * Told by a DataSource about each load. firstPage is true when the load replaces the list (a
 * first page or a refresh).
 */
public interface PageListener {
    void onPageLoading(boolean firstPage, boolean fromCache);

    void onPageLoaded(boolean firstPage, boolean fromCache);

    void onPageError(boolean firstPage, Throwable error);
}
