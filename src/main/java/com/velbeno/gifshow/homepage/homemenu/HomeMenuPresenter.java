package com.velbeno.gifshow.homepage.homemenu;

import android.view.View;

import com.common.mvp.presenter.PresenterBase;

/**
 * Base of the drawer entries' presenters. The caller context they are bound with is the
 * HomeMenuController of the drawer.
 */
public class HomeMenuPresenter<T> extends PresenterBase<T> {
    protected View mRootView;

    @Override
    protected void onCreate() {
        this.mRootView = getView();
    }

    @Override
    protected void onBind(T data, Object caller) {
    }

    /**
     * Closes the drawer once an entry has been chosen.
     */
    protected final void onItemClicked() {
        ((HomeMenuController) this.callerContext).closeMenu();
    }
}
