/*
 * Looks up the detail TextView for a RecommendReasonTextPresenter when ButterKnife binds it, and
 * nulls that field on unbind. A second unbind throws IllegalStateException because the presenter
 * reference is already null.
 */
package com.velbeno.gifshow.fragment.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class RecommendReasonTextPresenter_ViewBinding implements Unbinder {
    private RecommendReasonTextPresenter presenter;

    public RecommendReasonTextPresenter_ViewBinding(RecommendReasonTextPresenter presenter, View source) {
        this.presenter = presenter;
        // Fails at once if the view is missing or is not a TextView.
        presenter.mTextView = Utils.findRequiredViewAsType(source, AppResources.Id.detail, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecommendReasonTextPresenter presenter = this.presenter;
        if (presenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.presenter = null;
        presenter.mTextView = null;
    }
}
