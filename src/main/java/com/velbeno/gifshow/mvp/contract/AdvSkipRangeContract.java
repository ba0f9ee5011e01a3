/*
 * Pairs a view exposing its add and rollback buttons with an abstract presenter bound to that
 * view, which SkipRangeClickPresenter extends.
 */
package com.velbeno.gifshow.mvp.contract;

import android.view.View;

import com.velbeno.gifshow.mvp.base.MvpView;
import com.velbeno.gifshow.mvp.presenter.BasePresenter;

public interface AdvSkipRangeContract {

    interface AdvSkipRangeView extends MvpView {

        View getAddButton();

        View getRollbackButton();
    }

    abstract class AdvSkipRangePresenter extends BasePresenter<AdvSkipRangeView> {

    }
}
