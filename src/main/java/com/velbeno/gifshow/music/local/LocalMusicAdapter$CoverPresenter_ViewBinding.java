/*
 * Butter Knife binding for LocalMusicAdapter.CoverPresenter. The constructor finds the cover
 * image, play toggle, loading image and spectrum views under the given root and stores them in the
 * presenter's fields. unbind clears them again. Each lookup throws if the view is missing or has
 * the wrong type.
 */
package com.velbeno.gifshow.music.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.SpectrumView;

public class LocalMusicAdapter$CoverPresenter_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run.
     */
    private LocalMusicAdapter.CoverPresenter target;

    public LocalMusicAdapter$CoverPresenter_ViewBinding(LocalMusicAdapter.CoverPresenter target, View source) {
        this.target = target;
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'mCoverImageView'", KwaiImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingView'", ImageView.class);
        target.mSpectrumView = Utils.findRequiredViewAsType(source, R.id.spectrum, "field 'mSpectrumView'", SpectrumView.class);
    }

    @Override
    public void unbind() {
        LocalMusicAdapter.CoverPresenter target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCoverImageView = null;
        target.mPlayBtn = null;
        target.mLoadingView = null;
        target.mSpectrumView = null;
    }
}
