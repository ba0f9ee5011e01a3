/*
 * On every bind, walks the bound view's whole tree. Each view that LogManager gives a non-empty
 * name and that already has a click listener gets that listener replaced by a
 * TrackingClickListener that forwards to it. The current listener is read by reflection from
 * View's private listener holder, as View exposes no public getter for it. Views whose listener is
 * already a TrackingClickListener are left alone, so repeated binds of a recycled view do not
 * stack wrappers.
 */
package com.velbeno.gifshow.log.click;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.TrackingClickListener;
import com.velbeno.gifshow.recycler.Presenter;

import java.lang.reflect.Field;

public final class ClickTracker<T> extends Presenter<T> {
    @Override
    protected final void onBind(final T model, final Object o) {
        super.onBind(model, o);
        // Runs after super.onBind, so it sees the listeners present once the base bind has
        // finished.
        this.trackClicks(this.view);
    }

    /**
     * Depth-first: child groups recurse, leaf children are wrapped directly, and each group,
     * including the root, is wrapped after its children.
     */
    private void trackClicks(final View view) {
        if (view instanceof ViewGroup) {
            for (int childCount = ((ViewGroup)view).getChildCount(), i = 0; i < childCount; ++i) {
                final View child = ((ViewGroup)view).getChildAt(i);
                if (child instanceof ViewGroup) {
                    this.trackClicks(child);
                }
                else {
                    this.wrapClickListener(child);
                }
            }
        }
        this.wrapClickListener(view);
    }

    // Replaces the click listener of a named, clickable view with a tracking one that delegates to it.
    private void wrapClickListener(final View view) {
        MainApplication.getLogManager();
        if (!TextUtils.isEmpty(LogManager.getViewName(view)) && view.hasOnClickListeners()) {
            final View.OnClickListener clickListener = getClickListener(view);
            if (!(clickListener instanceof TrackingClickListener)) {
                view.setOnClickListener(new TrackingClickListener() {
                    @Override
                    public final void onViewClicked(final View view) {
                        // Exceptions thrown by the original listener are passed on to the caller.
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                });
            }
        }
    }

    // Reads the click listener currently set on the view through reflection.
    private static View.OnClickListener getClickListener(final View view) {
        try {
            // getDeclaredField throws rather than returning null, so a missing field ends in the
            // catch below and the method returns null.
            final Field declaredField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            Object value;
            if (declaredField != null) {
                declaredField.setAccessible(true);
                value = declaredField.get(view);
            }
            else {
                value = null;
            }
            final Field declaredField2 = Class.forName("android.view.View$ListenerInfo")
                    .getDeclaredField("mOnClickListener");
            if (declaredField2 != null && value != null) {
                return (View.OnClickListener)declaredField2.get(value);
            }
        }
        catch (Exception ex) {}
        return null;
    }
}
