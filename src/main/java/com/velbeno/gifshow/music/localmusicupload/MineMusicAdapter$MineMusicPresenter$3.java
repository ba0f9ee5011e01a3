package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.widget.UpLoadingCoverView;

final class MineMusicAdapter$MineMusicPresenter$3 implements View.OnClickListener {
        final MineMusicAdapter.MineMusicPresenter presenter;
        final Music music;

        MineMusicAdapter$MineMusicPresenter$3(MineMusicAdapter.MineMusicPresenter presenter, Music music) {
            this.presenter = presenter;
            this.music = music;
        }

        /**
         * The click is logged as "retry_uploading" first. The progress is then zeroed and redrawn
         * so the cover shows an empty bar before the upload restarts. The upload is keyed by
         * localPath, the same key used for status lookups.
         */
        @Override
        public final void onClick(View v) {
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.type = 1;
            elementPackage.name = "retry_uploading";
            MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
            UpLoadingCoverView upLoadingCoverView = this.presenter.mUpLoadingView;
            upLoadingCoverView.progress = 0.0f;
            upLoadingCoverView.invalidate();
            LocalMusicUploadController.getInstance().reUpload(this.music.localPath);
        }
    }
