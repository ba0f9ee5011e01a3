package com.velbeno.gifshow.model.response;

import com.velbeno.gifshow.music.history.HistoryMusic;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * The music the user used before, as one page.
 */
public class HistoryMusicResponse implements PageModel<HistoryMusic>, Serializable {
    private static final long serialVersionUID = -3875640231026853751L;

    public List<HistoryMusic> mMusics;

    public HistoryMusicResponse(List<HistoryMusic> musics) {
        this.mMusics = musics;
    }

    @Override
    public List<HistoryMusic> getItems() {
        return mMusics;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
