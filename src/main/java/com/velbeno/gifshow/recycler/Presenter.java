/*
 * Item presenter that exposes the current binding's position, extras and host fragment by casting
 * the PresenterBase binding state to ItemViewHolder.BindingState, and exposes the host as a
 * GifshowActivity.
 */
package com.velbeno.gifshow.recycler;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;

import junit.framework.Assert;

public class Presenter<T> extends PresenterBase<T> {
    /**
     * Assert throws AssertionFailedError for a grandchild or deeper subclass, so presenters may
     * extend this class only one level deep.
     */
    public Presenter() {
        // Only Presenter itself or its direct subclasses may be created
        Assert.assertTrue(this.getClass() == Presenter.class || this.getClass().getSuperclass() == Presenter.class);
    }

    /**
     * The cast to E is unchecked, so a wrong type argument surfaces as a ClassCastException where
     * the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    protected final <E> E getExtra(int key) {
        return (E) ((ItemViewHolder.BindingState) super.getBindingState()).extras.get(key);
    }

    public final GifshowActivity getHostActivity() {
        return (GifshowActivity) this.getHost();
    }

    @SuppressWarnings("unchecked")
    public final <R extends BaseRecyclerFragment> R getHostFragment() {
        return (R) ((ItemViewHolder.BindingState) super.getBindingState()).fragment;
    }

    public final int getPosition() {
        return ((ItemViewHolder.BindingState) super.getBindingState()).position;
    }
}
