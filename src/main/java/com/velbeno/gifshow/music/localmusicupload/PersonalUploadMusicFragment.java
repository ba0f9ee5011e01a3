/*
 * Lists the music uploaded by the user whose id, name and avatar URL arrive in the fragment
 * arguments, with a divider between rows. The pager is built from userId, which onCreate reads, so
 * the data source must be created after onCreate; before that the id is null. Resume, pause and
 * view teardown each post the matching MusicPlayerUpdateEvent, so playback follows the screen.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.os.Bundle;
import android.view.View;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.events.MusicPlayerUpdateEvent;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.list.UploadedMusicPager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;

import de.greenrobot.event.EventBus;

public final class PersonalUploadMusicFragment extends RecyclerFragment<Music> {

  private String userId;
  private String userName;
  private String userHeadUrl;
  /**
   * Holds the starting activity's intent extras, passed in under clip_args; it is package-visible
   * rather than private.
   */
  Bundle clipArgs;

  @Override
  protected final DataSource createDataSource() {
    return new UploadedMusicPager(userId);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    userId = getArguments().getString("user_id");
    userName = getArguments().getString("user_name");
    userHeadUrl = getArguments().getString("user_headurl");
    clipArgs = getArguments().getBundle("clip_args");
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
    return new PersonalUploadMusicAdapter(this);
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
    EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.RESET));
  }

}
