package com.velbeno.gifshow.widget.stub;

import android.view.View;
import android.view.ViewStub;

/**
 * Holds a ViewStub whose layout is inflated only when one of its views is first asked for.
 */
public final class ViewStubHolder {

    private final ViewStub viewStub;
    private View inflated;

    public ViewStubHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public boolean isInflated() {
        return this.inflated != null;
    }

    /**
     * Inflates the stub if needed, then finds the view in its layout.
     */
    public View findView(int id) {
        if (this.inflated == null) {
            this.inflated = this.viewStub.inflate();
        }
        return this.inflated.getId() == id ? this.inflated : this.inflated.findViewById(id);
    }
}
