package com.velbeno.paging.source;

import com.velbeno.page.list.PageListener;

import java.util.List;

/**
 * A list that loads itself page by page: the last page, the items gathered so far, and listeners
 * told when a load starts, ends or fails.
 */
public interface DataSource<PAGE, MODEL> {
    void loadPage();

    void refresh();

    void markRefreshRequested();

    /** Whether the next load replaces the list: no page has arrived yet or a refresh was asked. */
    boolean needsRefresh();

    /** Drops the request in flight, if any. */
    void cancel();

    void addListener(PageListener pageListener);

    void removeListener(PageListener pageListener);

    PAGE getPage();

    boolean hasMorePages();

    void clearItems();

    boolean isItemsEmpty();

    List<MODEL> getItems();

    void addItem(MODEL model);

    void addItemAt(int position, MODEL model);

    void setItem(int position, MODEL model);

    boolean removeItem(MODEL model);
}
