/*
 * Runs an editor panel where the user picks an effect from a horizontal list and holds a finger on
 * the preview to apply it. While the finger is down the player plays, touch points go to the
 * preview player in -1..1 coordinates, and a coloured range grows on the timeline. Each range
 * object is added to both the timeline and the editor state's audioItems list, and undo removes
 * the last entry from each and one touch from the player. Leaving the panel either stores the
 * touch data into the project or undoes the touches added since the last save, restoring the
 * project canvas value set aside by stashProjectTrack.
 */
package com.velbeno.gifshow.v3.editor.magicfinger;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PlayerListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.plugin.impl.edit.Dismissible;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.v3.editor.BackHandler;
import com.velbeno.gifshow.v3.editor.EditorDelegate;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.FrameCache;
import com.velbeno.gifshow.v3.widget.EditorTimeLineView;
import com.velbeno.gifshow.v3.widget.ExpandFoldHelperView;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.gifshow.widget.decoration.SpaceItemDecoration;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魔法手指
 */
public class MagicFingerFragment extends EditorFragment implements View.OnClickListener, BackHandler {

  private final String logTag = MagicFingerFragment.class.getSimpleName();

  @BindView(R.id.time_effect_recyclerview)
  View mParenttView;

  @BindView(R.id.adjust_wrapper)
  View mTipsView;

  @BindView(R.id.prompt_text)
  View mTopLayout;

  @BindView(R.id.bind_reason_tv)
  TimelineCoreView mTimelineCoreView;

  @BindView(R.id.share_to_button)
  View mUndoView;

  @BindView(R.id.login_edit_divider)
  View mBottomLayout;

  @BindView(R.id.prompt_emoji)
  View mRecyclerViewLayout;

  @BindView(R.id.login_name_line)
  TextView mSpeedBtn;

  @BindView(R.id.login_name_et)
  RecyclerView mRecyclerView;

  @BindView(R.id.country_code_iv)
  ExpandFoldHelperView mExpandFoldHelperView;

  private RecyclerView.ItemDecoration itemDecoration;
  /**
   * Created once, on the first onCreateView that has a player; onCreateView and resetPreview
   * register it under the same key.
   */
  private PlayerListener previewListener;
  /**
   * Set when the user drags the timeline; the next ACTION_DOWN then skips snapping to the previous
   * range end and clears it.
   */
  boolean seekPending;
  /**
   * Project canvas value set aside by stashProjectTrack; non-null means a value is stashed, and
   * onVoiceToggled puts it back and clears this.
   */
  private EditorProtoTypes.Transition savedTouchTrack;
  MagicFingerAdapter adapter;
  /**
   * -1 means no colour was chosen, and new ranges use the item's highlightColor instead.
   */
  int selectedColor = -1;
  /**
   * Player time captured in onPause; setupTimeline seeks back to it and resets it to 0, so without
   * a prior pause it seeks to the start.
   */
  private double pausedTime;
  /**
   * Kept equal to the size of audioItems after each touch and reset; the undo button is enabled
   * only while this is above 0.
   */
  int undoCount;
  /**
   * Range being stretched while a finger is held; created on ACTION_DOWN and set to null when the
   * player reports a pause.
   */
  ActionRange currentRange;
  /**
   * While null, every touch on the preview is consumed and nothing is recorded.
   */
  MagicFingerAdapter.MagicItem selectedItem;
  /**
   * Count of audioItems at the last save; on cancel, only native touches beyond this count are
   * undone.
   */
  private int touchDataSize = 0;
  EditorHost playerHolder;
  EditorDelegate editorDelegate;

  /**
   * Inflates and binds the views and fills the effect list; player listener, touch handling and
   * timeline are set up only when playerHolder is set.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(AppResources.LayoutRes.fragment_magic_finger, container, false);

    // A tap on the root view goes to onClick, which fades the effect list in or out.
    rootView.setOnClickListener(this);

    ButterKnife.bind(this, rootView);

    final int magicFingerItemMargin = DisplayUtils.dipToPx(MainApplication.getInstance(), 15.0f);

    // A layout manager is installed only if the list has none yet.
    if (mRecyclerView.getLayoutManager() == null) {
      NpaLinearLayoutManager linearLayoutManager = new NpaLinearLayoutManager(getContext(),
          LinearLayoutManager.HORIZONTAL, false);
      mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    if (itemDecoration == null) {
      itemDecoration = new SpaceItemDecoration(0, DisplayUtils.dipToPx(MainApplication.getInstance(), 5.0f), 0, magicFingerItemMargin);
    }

    // 1.adapter
    adapter = new MagicFingerAdapter(this);

    mRecyclerView.addItemDecoration(itemDecoration);
    mRecyclerView.setLayoutFrozen(false);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setHasFixedSize(true);

    // Must run after the adapter is created, because it writes the adapter's previewBitmap.
    refreshIcon();

    if (playerHolder != null) {
      // 2.preview && 3. timeline init
      mTimelineCoreView.setPlaying(false);
      final VideoSDKPlayerView playerView = (VideoSDKPlayerView) playerHolder.getPlayerView();

      mUndoView.setOnClickListener(this);
      mSpeedBtn.setOnClickListener(this);

      // With no recorded ranges there is nothing to undo.
      if (undoCount == 0) {
        mUndoView.setEnabled(false);
      }

      if (previewListener == null) {
        previewListener = new VideoSDKPlayerView.PreviewListener() {
          @Override
          public final void onPlay(PreviewPlayer previewPlayer) {
            super.onPlay(previewPlayer);
            mTimelineCoreView.setPlaying(true);
          }

          @Override
          public final void onPause(PreviewPlayer previewPlayer) {
            super.onPause(previewPlayer);
            mTimelineCoreView.setPlaying(false);
            if (currentRange != null) {
              if (playerView != null) {
                if (!isHidden()) {
                  // Right is treated as a length from left. With left 2.0, right 0.5 and pause at
                  // 3.1, the gap 1.1 exceeds 0.5, so right becomes 1.1; ranges only ever grow
                  // here.
                  if (currentRange != null && Math.abs(playerView.getCurrentTime() - currentRange.getLeft()) > Math.abs(currentRange
                      .getRight())) {
                    currentRange.setRight(playerView.getCurrentTime() - currentRange.getLeft());
                    mTimelineCoreView.getTimeLineView().updateRange(currentRange);
                  }
                  mTimelineCoreView.getTimeLineView().scrollToTime(playerView.getCurrentTime(), false);
                }
              }
              // Cleared even while hidden, so a range is never carried into the next touch.
              currentRange = null;
            }
          }

          @Override
          public final void onTimeUpdate(PreviewPlayer previewPlayer, double v) {
            super.onTimeUpdate(previewPlayer, v);
            if (isHidden()) {
              return;
            }

            if (currentRange != null && Math.abs(playerView.getCurrentTime() - currentRange.getLeft()) > Math.abs(currentRange.getRight())) {
              currentRange.setRight(playerView.getCurrentTime() - currentRange.getLeft());
              mTimelineCoreView.getTimeLineView().updateRange(currentRange);
            }
            mTimelineCoreView.getTimeLineView().scrollToTime(playerView.getCurrentTime(), false);
          }
        };
      }

      playerView.setPreviewEventListener("MagicFingerFragment", previewListener);
      // 4.touch callback
      mParenttView.setOnTouchListener(new View.OnTouchListener() {

        // Every touch is consumed. ACTION_DOWN starts a range and playback, ACTION_UP or
        // ACTION_CANCEL pauses playback, and the touch point is then forwarded to the player.
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
          if (selectedItem != null) {
            // The tip is hidden on the first touch and stays hidden.
            if (mTipsView != null && mTipsView.getAlpha() != 0.0f) {
              mTipsView.setAlpha(0.0f);
              mTipsView.setVisibility(View.INVISIBLE);
            }
            final PreviewPlayer previewPlayer = ((VideoSDKPlayerView) playerHolder.getPlayerView()).getPlayer();
            int vType = ((MagicFingerAdapter.TypedFilterItemInfo) selectedItem.mFilterItemInfo).filterType;
            // With no native player handle, or the effect's resource not yet ready, a loading
            // toast is shown and the touch is dropped before anything is recorded.
            if (previewPlayer.playerHandle == 0 ? true :
                !previewPlayer.isTouchResourceReadyNative(previewPlayer.playerHandle, vType)) {
              ToastUtil.info(AppResources.StringRes.loading);
              return true;
            }
            // pointId holds the masked action, not a pointer id.
            final int pointId = MotionEventCompat.getActionMasked(event);

            if (pointId == MotionEvent.ACTION_DOWN) {
              // TouchBegin
              ((VideoSDKPlayerView) playerHolder.getPlayerView()).play();
              if (playerHolder != null) {
                final VideoSDKPlayerView videoPlayerView = (VideoSDKPlayerView) playerHolder.getPlayerView();
                // The project's transform is replaced with a touch effect of the selected type
                // spanning 0 to the full duration, then pushed to the player.
                final EditorProtoTypes.ProjectData project = playerHolder.getState().sdkProject;
                // Count of timeline ranges before the new one, handed to the new action.
                final int touchSize = mTimelineCoreView.getTimeLineView().getViewModels().size();
                project.transform =
                    EditorSdk2Utils.createTouchEffect(((MagicFingerAdapter.TypedFilterItemInfo) selectedItem.mFilterItemInfo).filterType,
                        EditorSdk2Utils.createTimeRange(0.0, project.speed.duration));
                videoPlayerView.sendChangeToPlayer();

                double pts = videoPlayerView.getCurrentTime();

                if (!seekPending) {
                  List<ITimelineView.IRangeView.RangeModel> rangeModels = mTimelineCoreView
                      .getTimeLineView().getViewModels();

                  if (rangeModels != null && rangeModels.size() > 0) {
                    // Example: last range length 3.0 and current time 3.15 differ by 0.15 < 0.2,
                    // so the new range starts at 3.0; at 3.3 it keeps 3.3.
                    final double endPts = rangeModels.get(rangeModels.size() - 1).getLength();
                    if (Math.abs(pts - endPts) < 0.2) {
                      // Snap to the end of the previous range when close to it.
                      pts = endPts;
                    }
                  }
                }

                // Cleared here, so only the first touch after a timeline drag skips snapping.
                seekPending = false;
                currentRange = new ActionRange(new MagicFingerAction(selectedItem,
                    touchSize, pts));

                ITimelineView.IRangeView.RangeModel.ColorStyle style = ActionRange.DefaultStyleHolder.getDefaultStyle().copy();
                // A chosen colour keeps its RGB but gets alpha 99 of 255; 0xFFFF0000 becomes
                // argb(99, 255, 0, 0).
                if (selectedColor != -1) {
                  int red = Color.red(selectedColor);
                  int green = Color.green(selectedColor);
                  int blue = Color.blue(selectedColor);
                  style.normalColor = Color.argb(99, red, green, blue);
                } else {
                  style.normalColor = ((MagicFingerAdapter.TypedFilterItemInfo) selectedItem.mFilterItemInfo).highlightColor;
                }

                currentRange.style = style;

                // The same currentRange object goes into the timeline list and into audioItems, so
                // the growth done in the preview listener shows in both.
                List<ITimelineView.IRangeView.RangeModel> rangeModels = new ArrayList<>();
                rangeModels.addAll(mTimelineCoreView.getTimeLineView().getViewModels());
                rangeModels.add(currentRange);

                AdvEditorState state = getEditorModel();
                state.audioItems.add(currentRange);
                mTimelineCoreView.getTimeLineView().setRanges(rangeModels).refresh();

                // Taken from the list size rather than incremented, so it stays equal to the
                // stored ranges.
                undoCount = state.audioItems.size();
                mUndoView.setEnabled(true);
              }
              // The host callback gets onLeave when a touch starts and onEnter when it ends.
              if (callback != null) {
                callback.onLeave();
              }
            } else if (pointId == MotionEvent.ACTION_POINTER_DOWN) {
              // A second finger is rewritten as action 1, MotionEvent.ACTION_UP, and sent to the
              // parent view; it returns before the player sees this event.
              event.setAction(1);
              ((ViewGroup) v.getParent()).dispatchTouchEvent(event);
              return true;
            } else if (pointId == MotionEvent.ACTION_UP || pointId == MotionEvent.ACTION_CANCEL) {
              // Pausing ends the range through the preview listener's onPause once the player
              // reports the pause.
              if (playerHolder != null) {
                ((VideoSDKPlayerView) playerHolder.getPlayerView()).pause();
              }

              if (callback != null) {
                callback.onEnter();
              }
            }
            float x = event.getX();
            float y = event.getY();

            // transform from logical screen to OpenGL's coordinate system
            float ndcX = x / rootView.getWidth() * 2 - 1;
            float ndcY = y / rootView.getHeight() * 2 - 1;

            StringBuilder builder = new StringBuilder();
            builder.append("x = ").append(ndcX).append("; y = ").append(ndcY);

            // The raw action is passed with the point, so moves are forwarded as well as down and
            // up.
            playerView.getPlayer().onTouch(ndcX, ndcY, event.getAction());
            return true;
          } else {
            return true;
          }
        }
      });

      setupTimeline();
    }

    bindViews(rootView);

    // The expand/fold helper shows the speed button while expanding and hides it again on reset.
    mExpandFoldHelperView.bindView(mRecyclerViewLayout, mTopLayout);

    mExpandFoldHelperView.setExpandFoldListener(new ExpandFoldHelperView.ExpandFoldListener() {
      @Override
      public void onReset() {
        if (mSpeedBtn != null) {
          mSpeedBtn.setVisibility(View.GONE);
        }
      }

      @Override
      public void onExpanding() {
        if (mSpeedBtn != null) {
          mSpeedBtn.setVisibility(View.VISIBLE);
        }
      }
    });

    mBottomLayout.setOnClickListener(this);
    mTimelineCoreView.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Showing the panel again rebuilds the preview state through resetPreview.
    if (!hidden) {
      resetPreview();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    final int[] mLocationInfo = new int[2];
    // Resets only when the list's top lies above the bottom of the screen. With screen height
    // 1920, a top at 1500 resets and a top at 2000 does not.
    if (mRecyclerView != null) {
      mRecyclerView.getLocationOnScreen(mLocationInfo);
      final int screenHeight = DisplayUtils.getScreenHeight(MainApplication.getInstance());
      if (mLocationInfo[1] < screenHeight) {
        resetPreview();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (playerHolder != null) {
      // Saved so setupTimeline can seek back to the same point.
      pausedTime = ((VideoSDKPlayerView) playerHolder.getPlayerView()).getCurrentTime();
    }
  }

  @Override
  protected final void onVoiceToggled(boolean save) {
    super.onVoiceToggled(save);
    if (playerHolder != null) {
      final VideoSDKPlayerView vp = (VideoSDKPlayerView) playerHolder.getPlayerView();
      resetSpeed(true);
      if (save) {
        if (savedTouchTrack != null) {
          vp.getVideoProject().canvas = savedTouchTrack;
          savedTouchTrack = null;
        }

        vp.storeMagicTouchDataToProject(true);
        // Remembers how many magic finger ranges, and so touches, were saved.
        touchDataSize = getEditorModel().audioItems.size();

        if (editorDelegate != null) {
          editorDelegate.onApplyChanged(save);
        }
      } else {
        if (savedTouchTrack != null) {
          vp.getVideoProject().canvas = savedTouchTrack;
          savedTouchTrack = null;
        }
        if (editorDelegate != null) {
          final PreviewPlayer previewPlayer = vp.getPlayer();
          // Only the touches added since the last save are undone; after saved ones were undone
          // the count stays at 0 or more. With no player handle, nothing is undone.
          previewPlayer.undoTouch(previewPlayer.playerHandle == 0 ? 0 :
              Math.max(0, previewPlayer.getTouchDataSizeNative(previewPlayer.playerHandle) - touchDataSize));
          editorDelegate.onApplyChanged(save);
        }
      }
      EditOperationLogger.logElementOperation(5, save ? "save" : "cancel",
          "");
    }
  }

  /**
   * Shows the frame at time 0 in a square of 50 dp on each side as the list's preview image. The
   * Dismissible passed in re-runs this method on the UI thread, unless the fragment has no
   * activity.
   */
  private void refreshIcon() {
    final int size = DisplayUtils.dipToPx(MainApplication.getInstance(), 50);
    Bitmap bitmap = FrameCache.getInstance().getFrame(0.0, size, size, new Dismissible() {
      @Override
      public void dismiss() {
        final Activity activity = getActivity();
        if (activity == null) {
          return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshIcon();
          }
        });
      }
    });

    if (bitmap != null) {
      // Crops to the shorter side: a 120x90 frame becomes 90x90. A null frame is still handed to
      // the adapter.
      int clipSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
      bitmap = BitmapUtil.cropBitmap(bitmap, clipSize, clipSize);
    }

    adapter.previewBitmap = bitmap;
    adapter.notifyDataSetChanged();
  }

  /**
   * Rebuilds the timeline from the editor state. It wires play/pause and drag seeking, and seeks
   * the player to the time saved in onPause. Needs editorDelegate set whenever playerHolder is.
   */
  private void setupTimeline() {
    if (playerHolder != null) {
      editorDelegate.getEditorData().timelineState.bind(mTimelineCoreView.getCenterIndicator(), null);
      final VideoSDKPlayerView playerView = (VideoSDKPlayerView) playerHolder.getPlayerView();
      mTimelineCoreView.getPlayStatusView().setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          if (playerView.isPlaying()) {
            playerView.pause();
          } else {
            playerView.play();
          }
        }
      });

      mTimelineCoreView.getTimeLineView().setTimelineState(editorDelegate.getEditorData().timelineState);

      // Scrolls to the player's time 100 ms later, with the flag set to true.
      mTimelineCoreView.postDelayed(new Runnable() {
        @Override
        public final void run() {
          mTimelineCoreView.getTimeLineView().scrollToTime(playerView.getCurrentTime(), true);
        }
      }, 100L);
      mTimelineCoreView.getTimeLineView().setTimelineListener(new ITimelineView.DragListener() {
        @Override
        public boolean onTouchTimeline(double v) {
          seekPending = true;
          playerView.pause();
          playerView.seekTo(v);
          return true;
        }

        // Range drags and handle drags all return false.
        @Override
        public boolean onReleaseRange(ITimelineView.IRangeView.RangeModel rangeModel) {
          return false;
        }

        @Override
        public boolean onDragRange(ITimelineView.IRangeView.RangeModel rangeModel, double v) {
          return false;
        }

        @Override
        public boolean onDragHandle(ITimelineView.IRangeView.RangeHandler rangeHandler, ITimelineView.IRangeView.RangeModel rangeModel, double v) {
          return false;
        }
      });

      EditorTimeLineView timeLineView = mTimelineCoreView.getTimeLineView();
      AdvEditorState state = editorDelegate.getEditorData();
      // The timeline shows the items from buildAdvItems followed by a copyRange of each stored
      // magic finger range.
      List<ITimelineView.IRangeView.RangeModel> rangeModelList = new ArrayList<ITimelineView.IRangeView.RangeModel>(state.buildAdvItems());
      for (ActionRange videoItem : state.audioItems) {
        rangeModelList.add(videoItem.copyRange());
      }

      timeLineView.setRanges(rangeModelList).refresh();
      playerView.seekTo(pausedTime);
      pausedTime = 0;
    }
  }

  /**
   * Builds a JSON array with one object per stored MagicFingerAction, giving the effect name,
   * start time as location, and duration. Other entries are skipped, and it returns "" when there
   * is no editor state.
   */
  public final String buildMagicFingerJson() {
    if (getEditorModel() == null) {
      return "";
    }

    JSONArray jsonArray = new JSONArray();
    // Iterates a copy of the list, not the state's own list.
    List<ActionRange> audioItems = new ArrayList<>();
    audioItems.addAll(getEditorModel().audioItems);
    for (ActionRange audioItem : audioItems) {
      if (audioItem.data instanceof MagicFingerAction) {
        MagicFingerAction action = (MagicFingerAction) audioItem.data;
        JSONObject object = new JSONObject();
        try {
          object.put("magicFingerName", action.item.mFilterName);
          object.put("location", action.getStartTime());
          object.put("duration", action.getDuration());
        } catch (JSONException e) {
          // On a JSONException the partly filled object is still added to the array.
          e.printStackTrace();
        }
        jsonArray.put(object);
      }
    }

    return jsonArray.toString();
  }

  @Override
  public void onClick(View v) {
    if (v == rootView) {
      if (mRecyclerViewLayout.isShown()) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRecyclerViewLayout, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(100);
        alphaAnim.addListener(new Animator.AnimatorListener() {
          @Override
          public final void onAnimationStart(Animator animator) {

          }

          @Override
          public final void onAnimationEnd(Animator animator) {
            // The list is hidden at the end of the fade, and also when the fade is cancelled.
            mRecyclerViewLayout.setVisibility(View.INVISIBLE);
          }

          @Override
          public final void onAnimationCancel(Animator animator) {
            mRecyclerViewLayout.setVisibility(View.INVISIBLE);
          }

          @Override
          public final void onAnimationRepeat(Animator animator) {

          }
        });
        alphaAnim.start();
      } else {
        mRecyclerViewLayout.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mRecyclerViewLayout, "alpha", 0, 1.0f).setDuration(100).start();
      }
    } else if (v.getId() == AppResources.IdRes.undo_btn) {
      List<ITimelineView.IRangeView.RangeModel> rangeModels = new ArrayList<>(mTimelineCoreView.getTimeLineView().getViewModels());
      if (!rangeModels.isEmpty()) {
        // Removes the newest timeline model and seeks the player back to its start. It undoes one
        // touch, writes the touch data to the project with false, and pushes the change.
        ITimelineView.IRangeView.RangeModel model = rangeModels.remove(rangeModels.size() - 1);
        mTimelineCoreView.getTimeLineView().setRanges(rangeModels).refresh();
        if (playerHolder != null) {
          VideoSDKPlayerView playerView = (VideoSDKPlayerView) playerHolder.getPlayerView();
          playerView.seekTo(model.getLeft());
          playerView.getPlayer().undoTouch(1);
          playerView.storeMagicTouchDataToProject(false);
          playerView.sendChangeToPlayer();
        }
      }

      AdvEditorState state = getEditorModel();
      if (state != null) {
        if (!state.audioItems.isEmpty()) {
          state.audioItems.remove(state.audioItems.size() - 1);
        }
      }

      // Never goes below 0; the button is disabled once it reaches 0.
      if (undoCount > 0) {
        undoCount--;
      }
      if (undoCount == 0) {
        mUndoView.setEnabled(false);
      }

    } else if (v.getId() == AppResources.IdRes.speed_btn) {

      // The button text holds the speed state: only "1.0x" switches to half speed, and any other
      // text goes back to 1.0.
      if (mSpeedBtn.getText().equals("1.0x")) {
        if (playerHolder != null) {
          final EditorProtoTypes.ProjectData project = playerHolder.getState().sdkProject;
          mSpeedBtn.setText("0.5x");
          mSpeedBtn.setBackgroundResource(AppResources.DrawableRes.editor_speed_btn_half_bg);
          // Only the first track's speed is changed.
          EditorProtoTypes.VideoSegment track = project.tracks[0];
          track.speed = 0.5;
          ((VideoSDKPlayerView) playerHolder.getPlayerView()).sendChangeToPlayer();
        }
      } else {
        resetSpeed(false);
      }
    }
  }

  /**
   * Sets the first track back to speed 1 and pushes the change; with delay true the button label
   * is reset 200 ms later on the UI thread.
   */
  private void resetSpeed(boolean delay) {

    if (playerHolder != null) {
      final EditorProtoTypes.ProjectData project = playerHolder.getState().sdkProject;
      EditorProtoTypes.VideoSegment track = project.tracks[0];
      track.speed = 1;
      final VideoSDKPlayerView videoPlayerView = (VideoSDKPlayerView) playerHolder.getPlayerView();
      videoPlayerView.sendChangeToPlayer();
      if (delay) {
        ThreadUtils.runDelayed(new UiRunnable() {
          @Override
          public void doRun() {
            mSpeedBtn.setText("1.0x");
            mSpeedBtn.setBackgroundResource(AppResources.DrawableRes.editor_speed_btn_bg);
          }
        }, 200L);
      } else {
        mSpeedBtn.setText("1.0x");
        mSpeedBtn.setBackgroundResource(AppResources.DrawableRes.editor_speed_btn_bg);
      }
    }
  }

  /**
   * Pauses and stops looping, then stashes the canvas value and rebuilds the timeline. It syncs
   * undoCount with the stored ranges, registers the preview listener again, and enables undo to
   * match.
   */
  private void resetPreview() {
    if (playerHolder != null) {
      ((VideoSDKPlayerView) playerHolder.getPlayerView()).pause();
      ((VideoSDKPlayerView) playerHolder.getPlayerView()).setLoop(false);

      stashProjectTrack();
      setupTimeline();
      if (getEditorModel() != null) {
        undoCount = getEditorModel().audioItems.size();
      }
      if (playerHolder != null && previewListener != null) {
        ((VideoSDKPlayerView) playerHolder.getPlayerView()).setPreviewEventListener("MagicFingerFragment", previewListener);
      }
      mUndoView.setEnabled(undoCount > 0);
    }
  }

  @Override
  public final boolean onBackPressed() {
    if (mRecyclerViewLayout.isShown()) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean setChildrenVisibility(int viewId) {
    return viewId == AppResources.IdRes.tips;
  }

  /**
   * Stashes only when a player is present and nothing is already stashed, so repeated calls keep
   * the first value until onVoiceToggled restores it.
   */
  final void stashProjectTrack() {
    if (playerHolder != null && savedTouchTrack == null) {
      savedTouchTrack = ((VideoSDKPlayerView) playerHolder.getPlayerView()).getVideoProject().canvas;
      // Keep the project's current value aside and clear it in the project.
      ((VideoSDKPlayerView) playerHolder.getPlayerView()).getVideoProject().canvas = null;
      ((VideoSDKPlayerView) playerHolder.getPlayerView()).sendChangeToPlayer();
    }
  }

  /**
   * Dereferences editorDelegate directly, so it must be set before this is called.
   */
  final AdvEditorState getEditorModel() {
    return editorDelegate.getEditorData();
  }
}
