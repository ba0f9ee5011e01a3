/*
 * Lists music found by searching for an artist name, which onCreate reads from the fragment
 * arguments. createDataSource gives that name to a MusicSearchPager as its keyword, so it must run
 * after onCreate or the keyword is null. Rows are separated by a default divider and drawn by
 * ArtistMusicAdapter. Resume, pause and view teardown post RESUME, PAUSE and RESET player events,
 * so playback follows the visible list.
 */
package com.velbeno.gifshow.music.singer;

import android.os.Bundle;
import android.view.View;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.events.MusicPlayerUpdateEvent;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.list.MusicSearchPager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;

import de.greenrobot.event.EventBus;

public final class ArtistMusicFragment extends RecyclerFragment<Music> {

  private String artistName;

  @Override
  protected final DataSource createDataSource() {
    MusicSearchPager pager = new MusicSearchPager(0);
    pager.setKeyword(artistName);
    return pager;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    artistName = getArguments().getString("artist_name");
  }

  @Override
  public final void onViewCreated(View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getRecyclerView().addItemDecoration(new DividerDecoration());
  }

  @Override
  protected final int getLayoutResId() {
    return AppResources.layout.artist_list_fragment;
  }

  @Override
  protected final BaseRecyclerAdapter<Music> createAdapter() {
    return new ArtistMusicAdapter();
  }

  @Override
  public final void onResume() {
    super.onResume();
    EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.RESUME));
  }

  @Override
  public final void onPause() {
    super.onPause();
    EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.PAUSE));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // RESET is posted only after the base class has torn down the view.
    EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.RESET));
  }

}
