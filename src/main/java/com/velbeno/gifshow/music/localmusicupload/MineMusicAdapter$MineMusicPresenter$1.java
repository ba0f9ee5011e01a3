package com.velbeno.gifshow.music.localmusicupload;

import com.velbeno.gifshow.model.Music;

import io.reactivex.functions.Consumer;

final class MineMusicAdapter$MineMusicPresenter$1 implements Consumer {
        final MineMusicAdapter.MineMusicPresenter presenter;

        MineMusicAdapter$MineMusicPresenter$1(MineMusicAdapter.MineMusicPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * The emitted value is ignored. The presenter's current model is cast to Music, which
         * throws if the model is another type.
         */
        @Override
        public final void accept(Object object) throws Exception {
            this.presenter.adapter.musicListener.handleMusic((Music) this.presenter.model);
        }
    }
