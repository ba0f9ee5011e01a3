/*
 * Pages through data that subclasses load as RxJava Observables and collects the models into one
 * list. loadPage starts at most one request at a time; each result goes through handlePageResult,
 * which updates hasMore, appends models through addPage, records lastPage and notifies listeners.
 * resetLoadState then clears the in-flight flag and any refresh request. needsRefresh is true
 * before the first page or after markRefreshRequested. A subclass can also supply a separate
 * refresh source through isPreferRefresh and createPageObservable.
 */
package com.velbeno.retrofit;

import com.velbeno.paging.source.DataSource;
import com.velbeno.page.list.PageListener;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableUnsubscribeOn;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;

public abstract class PageList<PAGE, MODEL> implements DataSource<PAGE, MODEL> {

    /**
     * The success and refresh consumers are built once and reused for every subscription; the
     * boolean they pass ends up as firstPage for listeners.
     */
    private final Consumer<PAGE> pageSuccessConsumer = new Consumer<PAGE>() {
        @Override
        public void accept(PAGE page) throws Exception {
            handlePageResult(page, false);
        }
    };

    private final Consumer<PAGE> pageRefreshConsumer = new Consumer<PAGE>() {
        @Override
        public void accept(PAGE page) throws Exception {
            handlePageResult(page, true);
        }
    };

    private final Consumer<? super Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Read before resetLoadState clears refreshRequested, so an error on a refresh is
            // still reported as a first-page error.
            boolean firstPage = PageList.this.needsRefresh();
            for (PageListener listener : PageList.this.listeners) {
                listener.onPageError(firstPage, throwable);
            }
            resetLoadState();
        }
    };

    /**
     * Set by loadPage on every start and left unchanged by resetLoadState.
     */
    protected boolean refreshing;

    /**
     * Starts true so the first loadPage can run; afterwards it follows hasMoreItems for the last
     * page.
     */
    public boolean hasMore = true;

    private Observable<PAGE> pageObservable;

    private io.reactivex.disposables.Disposable pageDisposable;

    /**
     * Guards loadPage against a second request while one is pending.
     */
    private boolean loading;

    protected boolean refreshRequested;

    public PAGE lastPage;

    private final List<MODEL> items = new ArrayList<MODEL>();

    final List<PageListener> listeners = new ArrayList<PageListener>();

    protected PageList() {
    }

    protected abstract Observable<PAGE> createObservable();

    protected abstract boolean hasMoreItems(PAGE page);

    protected abstract void addPage(PAGE page, List<MODEL> list);

    protected Observable<PAGE> createPageObservable() {
        return null;
    }

    protected boolean isPreferRefresh() {
        return false;
    }

    @Override
    public final void loadPage() {
        // For example, with hasMore false and refreshRequested true a load still starts, so
        // refresh works after the last page.
        if (!loading && (hasMore || refreshRequested)) {
            // On the refresh path this result only decides whether to continue and is then
            // replaced by createPageObservable.
            pageObservable = createObservable();
            // A null source ends paging quietly: loading is never set and no listener is called.
            if (pageObservable == null) {
                hasMore = false;
                return;
            }
            loading = true;
            if (needsRefresh() && isPreferRefresh()) {
                refreshing = true;
                pageObservable = createPageObservable();
                // needsRefresh is still true here because refreshRequested is only cleared when
                // the load ends.
                notifyListenersState(needsRefresh(), true);
                if (pageObservable != null) {
                    pageDisposable = pageObservable.subscribe(pageRefreshConsumer, errorConsumer);
                    return;
                } else {
                    // A null page reaches hasMoreItems and addPage, so both must accept null.
                    handlePageResult(null, true);
                    return;
                }
            }
            refreshing = false;
            notifyListenersState(needsRefresh(), false);
            if (pageObservable != null) {
                pageDisposable = pageObservable.subscribe(pageSuccessConsumer, errorConsumer);
            } else {
                handlePageResult(null, false);
            }
        }
    }

    @Override
    public void refresh() {
        // Sets the flag first so that loadPage passes its guard even when hasMore is false.
        markRefreshRequested();
        loadPage();
    }

    @Override
    public final void markRefreshRequested() {
        refreshRequested = true;
    }

    @Override
    public final void addListener(PageListener pageListener) {
        listeners.add(pageListener);
    }

    @Override
    public final void removeListener(PageListener pageListener) {
        listeners.remove(pageListener);
        // Cleanup happens only when the last listener leaves while a request exists.
        if (listeners.isEmpty() && pageObservable != null && pageDisposable != null) {
            // Last listener gone: unsubscribe the pending request on the retrofit scheduler
            Observable<PAGE> observable = this.pageObservable;
            Scheduler scheduler = RetrofitSchedulers.scheduler;
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null");
            io.reactivex.plugins.RxJavaPlugins.onAssembly(new ObservableUnsubscribeOn(observable, scheduler));
            // Disposing stops the pending result; resetting lets a later loadPage start a new
            // request.
            pageDisposable.dispose();
            resetLoadState();
        }
    }

    @Override
    public final PAGE getPage() {
        return lastPage;
    }

    @Override
    public final boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public final void cancel() {
        if (pageDisposable != null) {
            pageDisposable.dispose();
        }
        resetLoadState();
    }

    @Override
    public final boolean needsRefresh() {
        // True before any page has arrived and for the whole load that follows
        // markRefreshRequested.
        return lastPage == null || refreshRequested;
    }

    private void handlePageResult(PAGE page, boolean firstPage) {
        // Both hooks are given the raw page, including null.
        hasMore = hasMoreItems(page);
        addPage(page, items);
        // Kept until resetLoadState so the first page still reports as a refresh to listeners.
        refreshRequested = needsRefresh();
        lastPage = page;
        // notifyLoadFinished reads needsRefresh before it resets; lastPage is now set, so the
        // value comes from refreshRequested.
        notifyLoadFinished(firstPage);
    }

    private void notifyListenersState(boolean firstPage, boolean refresh) {
        for (PageListener listener : listeners) {
            listener.onPageLoading(firstPage, refresh);
        }
    }

    public void notifyLoadFinished(boolean firstPage) {
        boolean refresh = needsRefresh();
        for (PageListener listener : listeners) {
            listener.onPageLoaded(refresh, firstPage);
        }
        resetLoadState();
    }

    /**
     * hasMore, lastPage, items and pageDisposable are left as they are.
     */
    final void resetLoadState() {
        loading = false;
        refreshRequested = false;
        pageObservable = null;
    }

    @Override
    public final void clearItems() {
        items.clear();
    }

    @Override
    public final boolean isItemsEmpty() {
        return items.isEmpty();
    }

    @Override
    public final List<MODEL> getItems() {
        // Callers get a copy, so changing it does not change the stored list.
        List<MODEL> copy = new ArrayList<MODEL>(items.size());
        copy.addAll(items);
        return copy;
    }

    @Override
    public final void addItem(MODEL model) {
        items.add(model);
    }

    @Override
    public final void addItemAt(int position, MODEL model) {
        // Throws IndexOutOfBoundsException unless 0 <= position <= size; setItem needs position <
        // size.
        items.add(position, model);
    }

    @Override
    public final void setItem(int position, MODEL model) {
        items.set(position, model);
    }

    @Override
    public final boolean removeItem(MODEL model) {
        // Removes only the first equal element and returns whether one was found.
        return items.remove(model);
    }
}
