package com.velbeno.gifshow.music.history;

import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.paging.source.DataSource;

/**
 * The library's tab of the songs used before, newest first, as the library's caller may take
 * them (enter_type).
 */
public class HistoryMusicFragment extends RecyclerFragment<HistoryMusic> {

    @Override
    protected DataSource<?, HistoryMusic> createDataSource() {
        return new HistoryMusicListRequest(getArguments().getInt("enter_type", 0));
    }

    @Override
    protected PageHelper createStatusHelper() {
        return new HistoryEmptyTipsPresenter(this);
    }

    @Override
    protected BaseRecyclerAdapter<HistoryMusic> createAdapter() {
        return new HistoryMusicAdapter();
    }
}
