package com.velbeno.plugin.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.intl.R;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public class VideoClipV2Activity_ViewBinding implements Unbinder {
    private VideoClipV2Activity target;

    public VideoClipV2Activity_ViewBinding(VideoClipV2Activity target, View source) {
        this.target = target;
        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.tv_get_verify_code, "field 'mPlayer'", VideoSDKPlayerView.class);
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.thumb2, "field 'mCoverImageView'", ImageView.class);
        target.mVideoChooseDuration = Utils.findRequiredViewAsType(source, R.id.tw__not_now_btn, "field 'mVideoChooseDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoClipV2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mPlayer = null;
        target.mCoverImageView = null;
        target.mVideoChooseDuration = null;
    }
}
