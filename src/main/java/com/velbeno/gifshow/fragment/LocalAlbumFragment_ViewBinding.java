package com.velbeno.gifshow.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocalAlbumFragment_ViewBinding implements Unbinder {
    private LocalAlbumFragment target;
    private View[] clickViews;

    public LocalAlbumFragment_ViewBinding(final LocalAlbumFragment target, View source) {
        this.target = target;
        target.mBottomAction = Utils.findRequiredViewAsType(source, AppResources.Id.bottom_layout, "field 'mBottomAction'", LinearLayout.class);
        target.mDeleteButton = Utils.findRequiredViewAsType(source, AppResources.Id.delete_button, "field 'mDeleteButton'", Button.class);
        target.mEmptyView = Utils.findRequiredView(source, AppResources.Id.empty, "field 'mEmptyView'");
        target.mPhotoView = Utils.findRequiredViewAsType(source, AppResources.Id.grid, "field 'mPhotoView'", GridView.class);
        target.mLabelTv = Utils.findRequiredViewAsType(source, AppResources.Id.label, "field 'mLabelTv'", TextView.class);
        target.mJointButton = Utils.findRequiredViewAsType(source, AppResources.Id.joint_button, "field 'mJointButton'", Button.class);
        clickViews = new View[] {target.mDeleteButton, target.mJointButton,
                Utils.findRequiredView(source, AppResources.Id.right_btn, "method 'onClick'")};
        for (View view : clickViews) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public final void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        LocalAlbumFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBottomAction = null;
        target.mDeleteButton = null;
        target.mEmptyView = null;
        target.mPhotoView = null;
        target.mLabelTv = null;
        target.mJointButton = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
