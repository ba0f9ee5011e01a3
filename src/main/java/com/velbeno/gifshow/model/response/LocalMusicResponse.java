package com.velbeno.gifshow.model.response;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * The music files on the device, as one page.
 */
public class LocalMusicResponse implements PageModel<Music>, Serializable {
    private static final long serialVersionUID = 2871797170883152601L;

    public List<Music> mMusics;

    public LocalMusicResponse(List<Music> musics) {
        this.mMusics = musics;
    }

    @Override
    public List<Music> getItems() {
        return mMusics;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
