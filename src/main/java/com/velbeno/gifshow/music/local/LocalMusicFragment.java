/*
 * Recycler list fragment for local music, backed by a LocalMusicPager data source and a
 * LocalMusicAdapter tied to the parent fragment. It reads the entry type and category name from
 * its arguments. It redraws the list when a history entry is added or deleted, and posts a player
 * reset event when loading finishes.
 */
package com.velbeno.gifshow.music.local;

import android.os.Bundle;
import android.view.View;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.events.MusicPlayerUpdateEvent;
import com.velbeno.gifshow.music.MusicHostFragment;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.history.HistoryMusic;
import com.velbeno.gifshow.music.list.LocalMusicPager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.utility.DisplayUtils;

public class LocalMusicFragment extends RecyclerFragment implements MusicFileUtils.HistoryMusicListener {
    private int enterType;
    private String categoryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. Missing keys default to 0 and an empty string.
        this.enterType = getArguments().getInt("enter_type", 0);
        this.categoryName = getArguments().getString("category_name", "");
    }

    @Override
    protected final DataSource createDataSource() {
        return new LocalMusicPager();
    }

    @Override
    public final void onHistoryMusicDeleted(HistoryMusic history) {
        // Rebinds every visible row; no single position is derived from the history entry.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onHistoryMusicAdded(HistoryMusic history) {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void finishLoading() {
        // Posted on the default EventBus so subscribers can reset the player after a load.
        de.greenrobot.event.EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.RESET));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DividerDecoration dividerDecoration = new DividerDecoration();
        dividerDecoration.defaultDivider = android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.music_vertical_divider);
        // The header offset is 65 dp, converted to pixels with the application's display metrics.
        dividerDecoration.setHeaderOffset(DisplayUtils.dpToPx(MainApplication.getInstance(), 65.0F));
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    @Override
    protected final BaseRecyclerAdapter createAdapter() {
        // getParentFragment() must be a MusicHostFragment, or the cast throws ClassCastException.
        return new LocalMusicAdapter((MusicHostFragment) getParentFragment());
    }
}
