package com.velbeno.gifshow.recycler;

/**
 * PageHelper that ignores every call. Because isLoading() is always false,
 * RecyclerFragment.refresh reloads whenever the list is empty.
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

    }

    @Override
    public void showLoadMore() {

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
}
