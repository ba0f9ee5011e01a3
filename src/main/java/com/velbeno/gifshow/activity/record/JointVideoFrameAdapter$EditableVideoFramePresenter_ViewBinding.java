/*
 * Generated ButterKnife binding for one frame item presenter. It fills mFrameView from the item
 * view, makes the remove button call removeVideoFrame and makes a tap on the item root call
 * copyVideoFrame, both through debouncing listeners. The two clicked views are kept so that unbind
 * can detach them.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class JointVideoFrameAdapter$EditableVideoFramePresenter_ViewBinding implements Unbinder {
    private JointVideoFrameAdapter.EditableVideoFramePresenter target;
    private View itemRootView;
    private View removeButtonView;

    public JointVideoFrameAdapter$EditableVideoFramePresenter_ViewBinding(final JointVideoFrameAdapter.EditableVideoFramePresenter target, View source) {
        this.target = target;
        target.mFrameView = Utils.findRequiredViewAsType(source, AppResources.Id.photo, "field 'mFrameView'", KwaiImageView.class);
        // The clicked view is passed through to removeVideoFrame, which takes a View argument.
        View view = Utils.findRequiredView(source, AppResources.Id.remove_button, "method 'removeVideoFrame'");
        this.removeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeVideoFrame(v);
            }
        });
        // The item root is the click target for copying, so a tap on the item duplicates its
        // frame.
        view = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'copyVideoFrame'");
        this.itemRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copyVideoFrame();
            }
        });
    }

    /**
     * One-shot like the other bindings: it nulls the frame view field, detaches both listeners and
     * throws if called again.
     */
    @Override
    public void unbind() {
        JointVideoFrameAdapter.EditableVideoFramePresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mFrameView = null;
        this.removeButtonView.setOnClickListener(null);
        this.removeButtonView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
