/*
 * Wires a MineMusicPresenter's row views. The constructor finds each view by id in the source and
 * stores it in the presenter's fields. Clicks on the delete image go to the presenter's
 * onDeleteImgClick through a debouncing listener. The delete view is also kept in this binding, so
 * unbind can remove its listener after nulling the presenter fields. Unbind works once, and a
 * repeat call throws.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.widget.UpLoadingCoverView;

public class MineMusicAdapter$MineMusicPresenter_ViewBinding implements Unbinder {
    private MineMusicAdapter.MineMusicPresenter target;
    /**
     * Held here because the presenter's mDeleteImg is nulled during unbind, yet the listener still
     * has to be removed from that same view afterwards.
     */
    private View deleteImgView;

    public MineMusicAdapter$MineMusicPresenter_ViewBinding(final MineMusicAdapter.MineMusicPresenter target, View source) {
        this.target = target;
        target.mNameView = Utils.findRequiredViewAsType(source, Id.name, "field 'mNameView'", TextView.class);
        target.mAuthorView = Utils.findRequiredViewAsType(source, Id.author, "field 'mAuthorView'", TextView.class);
        // The view is first looked up without a type so it can serve both as the typed field and
        // as the click source, and the error message names both uses if the id is missing.
        View view = Utils.findRequiredView(source, Id.delete_img, "field 'mDeleteImg' and method 'onDeleteImgClick'");
        target.mDeleteImg = Utils.castView(view, Id.delete_img, "field 'mDeleteImg'", ImageView.class);
        deleteImgView = view;
        // The debouncing listener ignores clicks that follow one another too quickly, so a rapid
        // double tap on delete reaches onDeleteImgClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteImgClick(v);
            }
        });
        target.mTagView = Utils.findRequiredViewAsType(source, Id.tag, "field 'mTagView'", TextView.class);
        target.mCoverLayout = Utils.findRequiredViewAsType(source, Id.cover, "field 'mCoverLayout'", FrameLayout.class);
        target.mRetryView = Utils.findRequiredViewAsType(source, Id.retry_iv, "field 'mRetryView'", ImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, Id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
        target.mUploadFailedView = Utils.findRequiredViewAsType(source, Id.upload_failed_tv, "field 'mUploadFailedView'", TextView.class);
        target.mUpLoadingView = Utils.findRequiredViewAsType(source, Id.uploading_iv, "field 'mUpLoadingView'", UpLoadingCoverView.class);
    }

    @Override
    public void unbind() {
        MineMusicAdapter.MineMusicPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNameView = null;
        target.mAuthorView = null;
        target.mDeleteImg = null;
        target.mTagView = null;
        target.mCoverLayout = null;
        target.mRetryView = null;
        target.mPlayBtn = null;
        target.mUploadFailedView = null;
        target.mUpLoadingView = null;
        // Removing the listener drops the anonymous class, which still refers to the presenter
        // through the captured final target.
        deleteImgView.setOnClickListener((View.OnClickListener) null);
        deleteImgView = null;
    }
}
