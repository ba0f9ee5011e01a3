/*
 * Groups the edit-effect view interface with its enum of two effect tabs.
 */
package com.velbeno.gifshow.mvp.contract;

import com.velbeno.gifshow.mvp.base.MvpView;

public interface AdvEditEffectContract {

    interface AdvEditEffectView extends MvpView {

        enum EffectTabType {
            FilterEffect, TimelineEfefct
        }
    }
}
