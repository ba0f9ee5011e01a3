/*
 * Builds the music editing panel: a horizontal list of music items from MusicItemAdapter and two
 * volume seek bars, voice and music, on a 0..1000 scale. A click on an item toggles voice, opens
 * the recorder dialog, launches a local or online picker, clears the music, or resolves a built-in
 * track path. The record, picker, none and built-in routes end in setMusicClip, which gives the
 * clip its volume and passes it to musicListener. The flags supportVoiceControl and
 * waitActivityResult are mirrored into the arguments Bundle and read back in onCreateView.
 * onActivityResult acts only while waitingActivityResult is set.
 */
package com.velbeno.gifshow.v3.previewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.MusicPickerActivity;
import com.velbeno.gifshow.activity.preview.PreviewActivityHost;
import com.velbeno.gifshow.fragment.AudioRecorderDialog;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.music.MusicItemAdapter;
import com.velbeno.gifshow.v3.editor.music.MusicItemAdapter.MusicItem;
import com.velbeno.gifshow.widget.decoration.SpaceItemDecoration;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.IoUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.io.File;

/**
 * Editor panel for choosing a soundtrack and balancing voice and music volume. Selections, clips,
 * volumes and toggles are reported through musicListener, which may be null, so every call is
 * guarded.
 */
public class MusicV3Fragment extends EditorFragment implements AdapterView.OnItemClickListener {
  public MusicFragmentListener musicListener;

  /**
   * ButterKnife.bind in onCreateView assigns these fields, so they are null before the view
   * exists; that is why updateSeekBarsEnabled and setVolumes test the seek bars first.
   */
  @BindView(R.id.phone_icon)
  View mVoiceSeekBarLayout;

  @BindView(R.id.dir_select_panel)
  View mSeekBarFill;

  @BindView(R.id.phone_login_text)
  SeekBar mVoiceSeekBar;

  @BindView(R.id.signup_email_title_layout)
  SeekBar mMusicSeekBar;

  @BindView(R.id.bottom_seperator)
  TextView mVoiceName;

  private View voiceSeekBarContainer;
  private TextView musicTypeName;

  /**
   * Boxed so that a volume never set stays null; onCreateView then starts its seek bar at 0.
   */
  private Float voiceVolume, musicVolume;
  /**
   * musicEnabled starts false, so a view created before setSeekBarsEnabled(..., true) resets the
   * list to the none item and clears the clip.
   */
  private boolean voiceEnabled, musicEnabled;
  private RecyclerView.ItemDecoration itemDecoration;

  /**
   * setVoiceControlEnabled reads adapter.editor back to decide whether the voice item stays in the
   * list.
   */
  MusicItemAdapter adapter = new MusicItemAdapter(this);

  /**
   * Unless the host reports unlimited duration, the pickers are given maxDuration + 1000;
   * clipLimit caps the recorder.
   */
  private int maxDuration;
  private int clipLimit;
  /**
   * Set by both startActivityForResult overloads. While it is false, onActivityResult ignores
   * results.
   */
  private boolean waitingActivityResult = false;
  public boolean voiceControlSupported = true;

  /**
   * Creates an empty arguments Bundle so that the getArguments().putBoolean calls have a Bundle to
   * write into even when the host supplies none.
   */
  public MusicV3Fragment() {
    // Set default values.
    voiceEnabled = true;
    setArguments(new Bundle());
  }

  public boolean isLoaded = false;

  public final void setDurationLimits(int duration, int limit) {
    maxDuration = duration;
    clipLimit = limit;
  }

  /**
   * At most one download dialog is kept: an old one is dismissed before it is replaced, and the
   * field is cleared in onDestroyView.
   */
  private ResourceDownloadDialog filterDownloadDialog;

  /**
   * Scans the items in order and returns the first index whose titleRes matches, or -1 when there
   * is none.
   */
  private int indexOfItemType(int title) {
    for (int i = 0, count = adapter.getItemCount(); i < count; i += 1) {
      if (adapter.getItem(i) != null && adapter.getItem(i).titleRes == title) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    rootView = inflater.inflate(AppResources.LayoutRes.music_edit_v3, container, false);
    ButterKnife.bind(this, rootView);

    RecyclerView listView = rootView.findViewById(AppResources.IdRes.gallery_music_preview);
    final LinearLayoutManager layoutManager = new NpaLinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    // The decoration is kept across view recreation, and removing it before adding it leaves a
    // single copy on the list.
    if (itemDecoration == null) {
      itemDecoration =
          new SpaceItemDecoration(
              getResources().getDimensionPixelOffset(AppResources.DimenRes.margin_large));
    }
    listView.removeItemDecoration(itemDecoration);
    listView.addItemDecoration(itemDecoration);
    listView.setLayoutManager(layoutManager);
    listView.setAdapter(adapter);

    musicTypeName = (TextView) rootView.findViewById(AppResources.IdRes.music_type_name);
    Bundle args = getArguments();
    voiceSeekBarContainer = rootView.findViewById(AppResources.IdRes.voice_seek_bar_container);

    // Values saved in the arguments win; the current field values are only the defaults.
    voiceControlSupported = args.getBoolean("supportVoiceControl", voiceControlSupported);
    waitingActivityResult = args.getBoolean("waitActivityResult", waitingActivityResult);

    // Rebuilds the item list and shows or hides the voice bar container now that the container has
    // been found.
    setVoiceControlEnabled(voiceControlSupported);

    // Disable sound control for picture.
    if (getArguments() != null ? getArguments().getBoolean("work_is_picture") : false) {

      mVoiceSeekBarLayout.setVisibility(View.GONE);
      mSeekBarFill.setVisibility(View.GONE);
    } else {
      // Volume 0..1 maps onto progress 0..1000; for example, voiceVolume 0.25 gives 250 and null
      // gives 0.
      mVoiceSeekBar.setMax(1000);
      mVoiceSeekBar.setProgress((int) (1000 * (voiceVolume == null ? 0 : voiceVolume)));
      mVoiceSeekBar.setOnSeekBarChangeListener(
          new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // Android reports programmatic setProgress calls here as well, so setVolumes and
              // setMusicClip also send onVolumesChanged.
              notifyVolumeChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
          });
    }

    mMusicSeekBar.setMax(1000);
    mMusicSeekBar.setProgress((int) (1000 * (musicVolume == null ? 0 : musicVolume)));
    mMusicSeekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            notifyVolumeChanged();
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    // Applies the enabled flags, which may have been set before the bars existed.
    updateSeekBarsEnabled();

    // Clear music if music is disabled.
    if (!musicEnabled) {
      // selectIndex returns the adapter, which lets notifyDataSetChanged be chained onto it.
      adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_none)).notifyDataSetChanged();
      setMusicClip(null);
      if (musicListener != null) {
        musicListener.onMusicSelected(null);
      }
    }

    return rootView;
  }

  /**
   * The null checks let setSeekBarsEnabled run before the view is bound; the flags are applied
   * again from onCreateView.
   */
  private void updateSeekBarsEnabled() {
    if (null != mVoiceSeekBar) {
      mVoiceSeekBar.setEnabled(voiceEnabled);
      mVoiceName.setEnabled(voiceEnabled);
    }
    if (null != mMusicSeekBar) {
      mMusicSeekBar.setEnabled(musicEnabled);
      musicTypeName.setEnabled(musicEnabled);
    }
  }

  /**
   * Cached volumes are refreshed only when a listener exists. For example, progress 500 of max
   * 1000 gives 0.5.
   */
  final void notifyVolumeChanged() {
    if (musicListener != null) {
      voiceVolume = mVoiceSeekBar.getProgress() * 1f / mVoiceSeekBar.getMax();
      musicVolume = mMusicSeekBar.getProgress() * 1f / mMusicSeekBar.getMax();
      musicListener.onVolumesChanged(voiceVolume, musicVolume);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    // Clicks that arrive after the fragment is detached are dropped.
    if (isDetached()) {
      return;
    }

    if (position >= 0 && position < adapter.getItemCount()) {
      final MusicItem item = adapter.getItem(position);
      if (item == null) {
        return;
      }

      // The voice item only flips the adapter flag; the selection and the clip are left unchanged.
      if (item.titleRes == AppResources.StringRes.music_voice) {
        adapter.voiceEnabled = !adapter.voiceEnabled;
        adapter.notifyDataSetChanged();
        if (musicListener != null) {
          musicListener.onVoiceToggled(adapter.voiceEnabled);
        }
      } else if (item.titleRes == AppResources.StringRes.music_record) {
        // recordStarted stops a second recorder from opening. It is cleared on save, on stop, or
        // when show throws, and the log call below runs either way.
        if (!recordStarted) {
          recordStarted = true;
          AudioRecorderDialog dialog = new AudioRecorderDialog();
          dialog.maxDuration = clipLimit;
          dialog.listener =
              new AudioRecorderDialog.RecordListener() {
                @Override
                public void onRecordStart() {
                  if (musicListener != null) {
                    musicListener.onRecordComplete();
                  }
                }

                @Override
                public void onRecordReset() {
                  if (musicListener != null) {
                    musicListener.onRecordDismiss();
                  }
                }

                @Override
                public void onRecordSaved(String path, long duration) {
                  // A saved recording selects the record item and becomes a clip that spans the
                  // whole file, from 0 to duration.
                  adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_record)).notifyDataSetChanged();
                  setMusicClip(
                      new MusicClipInfo(
                              MusicClipInfo.MusicSource.RECORD,
                              MainApplication.getInstance()
                                  .getString(AppResources.StringRes.music_record),
                              path,
                              false)
                          .setOrigin(path, duration)
                          .setClip(path, 0, duration));
                  if (musicListener != null) {
                    musicListener.onMusicSelected(null);
                  }
                  recordStarted = false;
                }

                @Override
                public void onRecordStop() {
                  if (musicListener != null) {
                    musicListener.onRecordCancelled();
                  }
                  recordStarted = false;
                }
              };
          // If show throws, the flag is reset and neither the start callback nor the browse
          // callback is sent.
          try {
            dialog.show(getFragmentManager(), "recorder");
          } catch (Exception e) {
            e.printStackTrace();
            recordStarted = false;
            return;
          }
          if (musicListener != null) {
            musicListener.onRecordStart();
          }
          if (musicListener != null) {
            musicListener.onMusicBrowse();
          }

          ToastUtil.info(AppResources.StringRes.press_to_record);
        }
        EditOperationLogger.logElementOperation(3, "Music", "Record");
      } else if (item.titleRes == AppResources.StringRes.music_local) {
        // DURATION is -1 for an unlimited host, otherwise maxDuration + 1000; for example, 15000
        // becomes 16000.
        Intent intent = new Intent(getActivity(), MusicPickerActivity.class);
        if (getActivity() instanceof PreviewActivityHost
            && ((PreviewActivityHost) getActivity()).isDurationUnlimited()) {
          intent.putExtra("DURATION", -1);
        } else {
          intent.putExtra("DURATION", maxDuration + 1000);
        }
        // Request code 257 is matched in onActivityResult. The overridden startActivityForResult
        // sets waitingActivityResult.
        startActivityForResult(intent, 257);
        getActivity()
            .overridePendingTransition(
                AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
        EditOperationLogger.logElementOperation(3, "Music", "Local");
      } else if (item.titleRes == AppResources.StringRes.music_online) {
        // The old music_background.png is deleted before the online activity is given its path;
        // SaveBackgroundTask then writes a fresh file at that same location.
        File photoFile = new File(MainApplication.filesDir, "music_background.png");
        String photoFilePath = photoFile.getAbsolutePath();
        IoUtils.deleteQuietly(photoFilePath);
        int duration = -1;
        if (!(getActivity() instanceof PreviewActivityHost
            && ((PreviewActivityHost) getActivity()).isDurationUnlimited())) {
          duration = maxDuration + 1000;
        }
        Intent intent = MusicActivity.createIntent(getActivity(), photoFilePath, duration);
        startActivityForResult(intent, 258);
        getActivity()
            .overridePendingTransition(
                AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
        // Starts after the activity launch, on the thread pool, so the cover is written in
        // parallel.
        new SaveBackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        EditOperationLogger.logElementOperation(3, "Music", "OnlineMusic");
      } else if (item.titleRes == AppResources.StringRes.music_none) {
        adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_none)).notifyDataSetChanged();
        setMusicClip(null);
        if (musicListener != null) {
          musicListener.onMusicSelected(null);
        }
        EditOperationLogger.logElementOperation(3, "Music", "NoMusic");
      } else {
        // Any other item is a built-in track, whose path comes from the adapter.
        String path = adapter.getRandomUrl(position);
        // path may be a file path or a ks://asset uri
        if (path != null) {
          Uri uri = Uri.parse(path);
          if ("ks".equalsIgnoreCase(uri.getScheme())
              && "asset".equalsIgnoreCase(uri.getHost())) {
            File filterFile =
                ResourceManager.getResourceFile(
                    ResourceManager.Category.FILTER, uri.getLastPathSegment());
            if (filterFile.exists()) {
              path = filterFile.getAbsolutePath();
            } else {
              path = null;
            }
          }
        }
        // No usable path: the user is offered the resource download, and the selection falls back
        // to the none item with no clip.
        if (TextUtils.isEmpty(path)) {
          if (filterDownloadDialog != null) {
            filterDownloadDialog.dismiss();
          }
          filterDownloadDialog =
              new ResourceDownloadDialog(getActivity(), ResourceManager.Category.FILTER);
          filterDownloadDialog.show();
          adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_none)).notifyDataSetChanged();
          setMusicClip(null);
        } else {
          // A built-in track clip has origin and clip durations of 0, with the clip starting at 0.
          adapter.selectIndex(position).notifyDataSetChanged();
          setMusicClip(
              new MusicClipInfo(
                      MusicClipInfo.MusicSource.LOCAL,
                      MainApplication.getInstance().getString(adapter.getItemTitleRes(position)),
                      path,
                      true)
                  .setOrigin(path, 0)
                  .setClip(path, 0, 0));
        }
        // The listener is told in both branches, so a failed resolve is also reported.
        if (musicListener != null) {
          musicListener.onMusicSelected(null);
        }
        EditOperationLogger.logElementOperation(3, "Music", item.key);
      }
    }
  }

  /**
   * Caches both volumes and moves the bars when they exist. For example, 0.3 becomes progress 300,
   * and the progress listener then reports the volumes back.
   */
  public final void setVolumes(float vol, float music) {
    voiceVolume = vol;
    musicVolume = music;
    if (mVoiceSeekBar != null) {
      mVoiceSeekBar.setProgress((int) (1000 * vol));
    }
    if (mMusicSeekBar != null) {
      mMusicSeekBar.setProgress((int) (1000 * music));
    }
  }

  /**
   * When music is enabled while the none item is selected, the selection is cleared to -1 so that
   * no item shows as chosen.
   */
  public final void setSeekBarsEnabled(boolean v, boolean m) {
    voiceEnabled = v;
    musicEnabled = m;
    if (m
        && adapter != null
        && adapter.selectedIndex >= 0
        && adapter.getItem(adapter.selectedIndex).titleRes == AppResources.StringRes.music_none) {
      if (adapter != null) {
        adapter.selectIndex(-1).notifyDataSetChanged();
      }
    }
    updateSeekBarsEnabled();
  }

  /**
   * Stores the flag in the arguments and rebuilds the items from MUSIC_ITEMS. The voice item is
   * skipped only when adapter.editor is non-null and is not a MusicV3Fragment whose
   * voiceControlSupported is true; that flag is read after this method has assigned it.
   */
  public final void setVoiceControlEnabled(boolean voiceControlSupported) {
    getArguments().putBoolean("supportVoiceControl", voiceControlSupported);
    this.voiceControlSupported = voiceControlSupported;
    if (voiceSeekBarContainer != null) {
      voiceSeekBarContainer.setVisibility(this.voiceControlSupported ? View.VISIBLE : View.GONE);
    }
    adapter.items.clear();
    boolean supportVoiceControl =
        adapter.editor instanceof MusicV3Fragment
            && ((MusicV3Fragment) adapter.editor).voiceControlSupported;
    for (MusicItem item : MusicItemAdapter.MUSIC_ITEMS) {
      // If voice control is not supported, remove voice item.
      if (item.titleRes == AppResources.StringRes.music_voice
          && adapter.editor != null
          && !supportVoiceControl) {
        continue;
      }
      adapter.items.add(item);
    }
  }

  /**
   * Dismisses any download dialog so it does not outlive the view.
   */
  @Override
  public void onDestroyView() {
    if (filterDownloadDialog != null) {
      filterDownloadDialog.dismiss();
      filterDownloadDialog = null;
    }

    super.onDestroyView();
  }

  boolean recordStarted;

  // ////////////
  // Activity
  // ////////////
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    waitingActivityResult = true;
    getArguments().putBoolean("waitActivityResult", waitingActivityResult);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    super.startActivityForResult(intent, requestCode, options);
    waitingActivityResult = true;
    getArguments().putBoolean("waitActivityResult", waitingActivityResult);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (waitingActivityResult) {
      File file;
      // The same host check that the click handler uses to choose DURATION -1.
      boolean unlimitedDuration =
              (getActivity() instanceof PreviewActivityHost
                      && ((PreviewActivityHost) getActivity()).isDurationUnlimited())
                  ? true
                  : false;
      // A local pick is accepted only with RESULT_OK, a non-null intent and an existing file at
      // the URI path. parseClipInfo then builds the clip under the local label.
      if (257 == requestCode) {
        if (resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          file = (uri == null) ? null : new File(uri.getPath());
          if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_local)).notifyDataSetChanged();
            setMusicClip(
                MusicActivity.parseClipInfo(
                    data,
                    MusicClipInfo.MusicSource.LOCAL,
                    MainApplication.getInstance().getString(AppResources.StringRes.music_local),
                    path));
            if (musicListener != null) {
              musicListener.onMusicSelected(null);
            }
          }
        }
        // The flag is cleared for code 257 whatever the result; any code other than 257 or 258
        // leaves it set.
        waitingActivityResult = false;
      } else if (258 == requestCode) {
        if (resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          file = (uri == null) ? null : new File(uri.getPath());
          String musicMeta = data.getStringExtra("music_meta");
          Music selectedMusic = data.getParcelableExtra("music");

          // An online pick needs the same existing file, but the clip label is "online_music" and
          // the last argument is the music_meta extra. The picked Music goes to the listener and
          // into history.
          if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            adapter.selectIndex(indexOfItemType(AppResources.StringRes.music_online)).notifyDataSetChanged();
            int originDuration = 0;
            if (unlimitedDuration){
              originDuration = data.getIntExtra("result_duration", 0);
            }
            setMusicClip(
                MusicActivity.parseClipInfo(
                    data,
                    MusicClipInfo.MusicSource.ONLINE,
                    "online_music",
                    musicMeta));

            if (musicListener != null) {
              musicListener.onMusicSelected(selectedMusic);
            }
            MusicFileUtils.saveToHistory(selectedMusic);
          }
        }
        waitingActivityResult = false;
      }
      // Persists the flag whether it was cleared or left set.
      getArguments().putBoolean("waitActivityResult", waitingActivityResult);
    }
  }

  /**
   * With no clip or an empty origin path, the music bar drops to 0. Otherwise a bar at 0 jumps to
   * 500 and the clip gets 0.5; if not, the clip takes progress/1000, so 730 gives 0.73. Because
   * setProgress triggers notifyVolumeChanged, the listener hears onVolumesChanged before
   * onMusicClipChanged.
   */
  public final void setMusicClip(MusicClipInfo music) {
    if ((music == null || TextUtils.isEmpty(music.originFilePath))) {
      mMusicSeekBar.setProgress(0);
    } else {
      if (mMusicSeekBar.getProgress() == 0) {
        mMusicSeekBar.setProgress(500);
        music.musicVolume = 0.5f;
      } else {
        music.musicVolume = mMusicSeekBar.getProgress() / 1000f;
      }
    }

    // Index 1 shows the record label; every other index, including -1, shows the background label.
    if (adapter.selectedIndex == 1) {
      musicTypeName.setText(AppResources.StringRes.music_record);
    } else {
      musicTypeName.setText(AppResources.StringRes.music_background);
    }
    if (musicListener != null) {
      musicListener.onMusicClipChanged(music);
    }
  }

  public interface MusicFragmentListener {
    void onVolumesChanged(float vol, float music);

    void onMusicSelected(Music music);

    void onMusicClipChanged(MusicClipInfo musicClip);

    void onVoiceToggled(boolean enabled);

    void onRecordStart();

    void onRecordComplete();

    void onRecordDismiss();

    void onMusicBrowse();

    void onRecordCancelled();
  }
}
