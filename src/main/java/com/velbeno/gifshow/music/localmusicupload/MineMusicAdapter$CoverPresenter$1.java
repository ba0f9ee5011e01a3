package com.velbeno.gifshow.music.localmusicupload;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.upload.UploadInfo;

import javax.annotation.Nullable;

final class MineMusicAdapter$CoverPresenter$1 extends com.facebook.drawee.controller.BaseControllerListener {
    final MineMusicAdapter.CoverPresenter presenter;
    final Music music;

    MineMusicAdapter$CoverPresenter$1(MineMusicAdapter.CoverPresenter presenter, Music music) {
      this.presenter = presenter;
      this.music = music;
    }

    /**
     * Both callbacks apply the same rule. The play button shows and the cover is enabled only when
     * the music has a non-empty id and its local upload status is not FAILED. Otherwise both stay
     * as they were.
     */
    @Override // com.facebook.drawee.controller.BaseControllerListener
    public final void onFinalImageSet(String s, @Nullable Object obj, @Nullable Animatable animatable) {
      if (!TextUtils.isEmpty(music.id)
          && LocalMusicUploadController.getInstance().getUploadStatus(music.localPath) != UploadInfo.Status.FAILED) {
        presenter.mPlayBtn.setVisibility(View.VISIBLE);
        presenter.mCoverImageView.setEnabled(true);
      }
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        if (!TextUtils.isEmpty(music.id)
                && LocalMusicUploadController.getInstance().getUploadStatus(music.localPath) != UploadInfo.Status.FAILED) {
            this.presenter.mPlayBtn.setVisibility(View.VISIBLE);
            this.presenter.mCoverImageView.setEnabled(true);
        }
    }
}
