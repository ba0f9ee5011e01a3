package com.velbeno.gifshow.recycler;

/**
 * PageHelper that ignores every call. Because isLoading() is always false,
 * RecyclerFragment.refresh reloads whenever the list is empty. The "no more" tip goes through
 * showNoMoreTips and hideNoMoreTips, which subclasses fill.
 */
public class NoopStatusHelper implements PageHelper {
    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showLoading(boolean fromPaging) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNoMore() {
        showNoMoreTips();
    }

    @Override
    public void showLoadMore() {
        hideNoMoreTips();
    }

    public void showNoMoreTips() {

    }

    public void hideNoMoreTips() {

    }

    @Override
    public void showError(boolean fromPaging, Throwable e) {

    }

    public void onReloadRequested() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void hideAll() {
        hideEmpty();
        hideLoading();
        hideNoMoreTips();
        onReloadRequested();
    }

    @Override
    public boolean isShowingTips() {
        return false;
    }

    /**
     * Whether the helper has content of its own to show in place of an empty list.
     */
    public boolean hasData() {
        return false;
    }
}
