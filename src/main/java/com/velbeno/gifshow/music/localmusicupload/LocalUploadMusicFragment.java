/*
 * Shows the current user's uploaded music in a paged list and mixes pending local upload tasks
 * into it. Each page load first drops every task whose id already appears among LocalMusicStore's
 * entries. For a load from the head, mergeLocalMusic then puts the remaining tasks at the top, or
 * copies them onto entries with the same local path, before the base class redraws.
 * LocalMusicUploadController's task list and LocalMusicStore's music list are shared static state
 * that these methods read and change. removeMusic deletes one item from the task list, the data
 * source and the playback queue together.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.events.MusicPlayerUpdateEvent;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.list.UploadedMusicPager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.utility.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalUploadMusicFragment extends RecyclerFragment<Music> {

  private long categoryId;
  private String categoryName;
  private int enterType;

  @Override
  protected final DataSource createDataSource() {
    // The pager is keyed by the signed-in user's id, so MainApplication.currentUser must be set
    // before the list loads.
    return new UploadedMusicPager(MainApplication.currentUser.getUserId());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must have been set before onCreate runs; absent keys fall back to 0, an empty
    // name and -1.
    enterType = getArguments().getInt("enter_type", 0);
    categoryName = getArguments().getString("category_name", "");
    categoryId = getArguments().getLong("category_id", -1);
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    return view;
  }

  @Override
  public void onViewCreated(View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final DividerDecoration decoration = new DividerDecoration();
    decoration.defaultDivider =
        ContextCompat.getDrawable(getActivity(), AppResources.drawable.music_vertical_divider);
    // The 65 dp offset is converted to pixels for the screen density before it is applied.
    decoration.setHeaderOffset(DisplayUtils.dipToPx(MainApplication.getInstance(), 65.0f));
    getRecyclerView().addItemDecoration(decoration);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  protected final BaseRecyclerAdapter<Music> createAdapter() {
    return new MineMusicAdapter(this);
  }

  @Override
  public final void onPageLoaded(boolean fromHead, boolean localChanged) {
    final List<Music> tasks = LocalMusicUploadController.getInstance().getList();
    // Ids are collected first and deleted only after both loops end, so the task list is not
    // changed while it is being iterated.
    List<String> deleteIds = new ArrayList<>();
    if (tasks != null) {
      // Upload tasks whose music is already listed are finished and can be dropped.
      for (Music music : LocalMusicStore.getLocalMusics()) {
        for (Music music2 : tasks) {
          if (TextUtils.equals(music2.id, music.id)) {
            deleteIds.add(music2.id);
          }
        }
      }
    }
    for (String id : deleteIds) {
      LocalMusicUploadController.getInstance().deleteWork(id);
    }
    // Tasks are merged only on a head load; loading further pages leaves the merged entries where
    // they already are.
    if (fromHead) {
      // No redraw is requested here, because super.onPageLoaded follows at once.
      mergeLocalMusic(false);
    }
    super.onPageLoaded(fromHead, localChanged);
  }

  // Inserts pending upload tasks at the top of the list, or updates the entries with the same local path.
  public final void mergeLocalMusic(boolean refresh) {
    final List<Music> tasks = LocalMusicUploadController.getInstance().getList();
    boolean update = false;
    if (tasks != null) {
      int index = 0;
      for (Music task : tasks) {
        boolean exists = false;
        for (Music localMusic : LocalMusicStore.getLocalMusics()) {
          // An id match counts only when the task's id is non-empty, because two empty ids would
          // compare equal and hide every task that has no id yet.
          if (TextUtils.equals(localMusic.id, task.id) && !TextUtils.isEmpty(task.id)) {
            exists = true;
          } else if (!TextUtils.isEmpty(localMusic.localPath) && TextUtils.equals(localMusic.localPath, task.localPath)) {
            localMusic.copyFrom(task);
            exists = true;
            update = true;
          }
        }
        if (!exists) {
          // index grows only on inserts, so unmatched tasks keep their order: with tasks A and B
          // both new, A goes to position 0 and B to 1, above all loaded items.
          LocalMusicStore.insertMusic(index++, task);
          update = true;
        }
      }
    }
    // The list is shown again from its items, with no load, only when the caller asks and something changed.
    if (update && refresh) {
      super.onPageLoaded(false, false);
    }
  }

  public final void removeMusic(Music music) {
    // A music with no id is matched to its upload task by local path instead.
    if (TextUtils.isEmpty(music.id)) {
      LocalMusicUploadController.getInstance().deleteWorkByFileId(music.localPath);
    } else {
      LocalMusicUploadController.getInstance().deleteWork(music.id);
    }
    getDataSource().removeItem(music);
    MusicPlaybackManager.remove(music);
    if (MusicPlaybackManager.hasCurrentMusic()) MusicPlayerHelper.stop();
    MusicPlaybackManager.player.release();
  }

  @Override
  public final void finishLoading() {
    EventBus.getDefault().post(new MusicPlayerUpdateEvent(MusicPlayerUpdateEvent.State.RESET));
  }
}
