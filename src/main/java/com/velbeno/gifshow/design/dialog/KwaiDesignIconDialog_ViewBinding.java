/*
 * ButterKnife view binding for the dialog. The constructor looks up the message, icon and two
 * button views in the inflated layout and assigns them to the dialog's fields. It also wires the
 * buttons' clicks to confirm and cancel. unbind reverses all of this exactly once.
 */
package com.velbeno.gifshow.design.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.design.DesignResources;

public class KwaiDesignIconDialog_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
     */
    private KwaiDesignIconDialog target;

    /**
     * The button views are kept so unbind can detach their click listeners.
     */
    private View positiveButton;

    private View negativeButton;

    @UiThread
    public KwaiDesignIconDialog_ViewBinding(final KwaiDesignIconDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given type;
        // the text names the field so the error is clear.
        target.mMessageView = Utils.findRequiredViewAsType(source, DesignResources.Id.message_tv, "field 'mMessageView'", TextView.class);
        target.mIconView = Utils.findRequiredViewAsType(source, DesignResources.Id.icon_iv, "field 'mIconView'", ImageView.class);
        View view;
        // The view is fetched once and then both cast into the field and given a listener, because
        // confirm is bound to the same id as mPositiveView.
        view = Utils.findRequiredView(source, DesignResources.Id.positive_btn, "field 'mPositiveView' and method 'confirm'");
        target.mPositiveView = Utils.castView(view, DesignResources.Id.positive_btn, "field 'mPositiveView'", TextView.class);
        positiveButton = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not call confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.confirm(clicked);
            }
        });
        view = Utils.findRequiredView(source, DesignResources.Id.negative_btn, "field 'mNegativeView' and method 'cancel'");
        target.mNegativeView = Utils.castView(view, DesignResources.Id.negative_btn, "field 'mNegativeView'", TextView.class);
        negativeButton = view;
        // The cancel method takes no argument, so the clicked view is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        KwaiDesignIconDialog target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessageView = null;
        target.mIconView = null;
        target.mPositiveView = null;
        target.mNegativeView = null;

        // Detaching the listeners stops the views from keeping a reference back to the dialog
        // through the anonymous listener classes.
        positiveButton.setOnClickListener(null);
        positiveButton = null;
        negativeButton.setOnClickListener(null);
        negativeButton = null;
    }
}
