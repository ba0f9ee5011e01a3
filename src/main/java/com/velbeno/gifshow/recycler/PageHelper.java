package com.velbeno.gifshow.recycler;

/**
 * What a list page shows around its items while pages load: the loading, empty, error and "no
 * more" tips.
 */
public interface PageHelper {

    void showEmpty();

    void hideEmpty();

    /**
     * @param fromPaging true while a next page loads into a list that already has items
     */
    void showLoading(boolean fromPaging);

    void hideLoading();

    /**
     * Every page is loaded: shows the "no more" tip.
     */
    void showNoMore();

    /**
     * More pages can load: hides the "no more" tip.
     */
    void showLoadMore();

    void showError(boolean fromPaging, Throwable error);

    boolean isLoading();

    /**
     * Hides every tip.
     */
    void hideAll();

    boolean isShowingTips();
}
