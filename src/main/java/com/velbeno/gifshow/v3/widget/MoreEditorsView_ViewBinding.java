/*
 * Binds MoreEditorsView's more button and editor container from the source view. It also attaches
 * a click listener to the button that calls onClickMore. The button is kept in moreButton so that
 * unbind can detach that listener after clearing the target's fields.
 */
package com.velbeno.gifshow.v3.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class MoreEditorsView_ViewBinding implements Unbinder {
    private MoreEditorsView target;

    private View moreButton;

    public MoreEditorsView_ViewBinding(final MoreEditorsView target, View source) {
        this.target = target;

        View view;
        moreButton = view = Utils.findRequiredView(source, AppResources.IdRes.more_btn, "field 'mMoreBtn' and method 'onClickMore'");
        target.mMoreBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickMore();
            }
        });

        target.mEditorContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.editor_container, "field 'mEditorContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MoreEditorsView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMoreBtn = null;
        target.mEditorContainer = null;
        // Detaching the listener keeps a late click from calling onClickMore on a view whose
        // fields are now null.
        this.moreButton.setOnClickListener(null);
        this.moreButton = null;
    }
}
