/*
 * Displays the cut-range editing panel: it binds a timeline and add/undo buttons, hands those
 * buttons to a SkipRangeClickPresenter, and receives AdvancedSkipRangeEvent on the main thread
 * through EventBus. ADD inserts a cut range at the current playback position into the project's
 * effects and records a matching ProtoAction. ROLLBACK removes the last effect range and one
 * action. CropHelper is rebuilt by setupCropHelper once both the delegate and the timeline exist,
 * and it holds the player, editor model and selected actions. The undo button is enabled only
 * while the helper reports at least one cut range.
 */
package com.velbeno.gifshow.v3.editor.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.events.AdvancedSkipRangeEvent;
import com.velbeno.gifshow.mvp.contract.AdvSkipRangeContract.AdvSkipRangeView;
import com.velbeno.gifshow.mvp.presenter.SkipRangeClickPresenter;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorDelegate;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.widget.AdvEditTimelineCoreView;
import com.velbeno.gifshow.v3.widget.AdvTimeLineView;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ProtoAction;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CropV3Fragment extends EditorFragment implements AdvSkipRangeView, AdvTimeLineView.VideoProgressGetter {
  private SkipRangeClickPresenter presenter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is reused across view recreations; it must be detached from its old parent
    // first because a view can belong to only one parent.
    if (rootView == null) {
      rootView = inflater.inflate(AppResources.LayoutRes.fragment_editor_crop_v3, container, false);
    }
    else {
      if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }
    bindViews(rootView);
    ButterKnife.bind(this, rootView);
    // Guarded so that a recreated view does not register the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    mTimeLineView.setVideoProgressGetter(this);
    // When called from here the delegate may still be null; setupCropHelper then does nothing and
    // CropEditor.onPrepare builds the helper later.
    setupCropHelper();
    presenter = new SkipRangeClickPresenter();
    presenter.attachView(this);

    // 单独绑定presenter
    presenter.mView.getAddButton().setOnClickListener(presenter);
    presenter.mView.getRollbackButton().setOnClickListener(presenter);

    if (cropHelper != null)
      mRangeSkipUndoView.setEnabled(cropHelper.getCutRangeCount() > 0);

    bindViews(rootView);
    return rootView;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // While the fragment is shown, its preview listener is registered under the "CropV3Fragment"
    // key and playback is paused. When it is hidden, auto-pause after time effects is turned off
    // and the listener is removed.
    if (editorController != null) {
      VideoSDKPlayerView player = editorController.getPlayer();
      if (player != null) {
        if (!hidden) {
          player.setPreviewEventListener("CropV3Fragment", previewListener);
          player.pause();
        }
        else if (player.getPlayer() != null) {
          player.getPlayer().setAutoPauseAfterTimeEffect(false);
          player.setPreviewEventListener("CropV3Fragment", null);
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels any pending timeline task and clears the listener the helper registered under
    // "CropHelper", so neither outlives the destroyed view.
    if (this.cropHelper != null) {
      CropHelper helper = this.cropHelper;
      if (helper.timelineCoreView != null && helper.timelineCoreView.getTimeLineView() != null) {
        AdvTimeLineView timeLineView = helper.timelineCoreView.getTimeLineView();
        if (timeLineView.pendingTask != null) {
          timeLineView.pendingTask.cancel();
        }
      }
      if (helper.playerView != null) {
        helper.playerView.setPreviewEventListener("CropHelper", null);
      }
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    presenter.detachView();

    // Also drops this fragment's own listener key, which onHiddenChanged and setupCropHelper may
    // have registered.
    if (editorController != null && editorController.getPlayer() != null)
      editorController.getPlayer().setPreviewEventListener("CropV3Fragment", null);
  }

  @Override
  protected final void onVoiceToggled(boolean on) {
    super.onVoiceToggled(on);
    // The toggle flag is forwarded as the apply decision and logged as "save" or "cancel".
    if (editorController != null) {
      editorController.onApplyChanged(on);
    }
    EditOperationLogger.logElementOperation(1, on ? "save" : "cancel", "");
  }

  /**
   * Replaces any previous helper with one built from the current player, timeline, content view
   * and editor data. It then syncs the tip, the undo button state and the preview listener.
   */
  final void setupCropHelper() {
    if (editorController != null && mTimeLineView != null) {
      cropHelper = new CropHelper(getActivity(),
              editorController.getPlayer(),
              mTimeLineView,
              editorController.getContentView(),
              editorController.getEditorData());
      cropHelper.updateTipVisibility();

      mRangeSkipUndoView.setEnabled(cropHelper.getCutRangeCount() > 0);

      editorController.getPlayer().setPreviewEventListener("CropV3Fragment", previewListener);
    }
  }

  @Override
  public final double getVideoPosition() {
    // Returns 0.0 when there is no delegate; otherwise it returns the player's current time, in
    // the same units as the project duration used by ADD.
    return editorController == null ? 0.0 : editorController.getPlayer().getPlayer().getCurrentTime();
  }

  @BindView(R.id.qrange_core_view)
  AdvEditTimelineCoreView mTimeLineView;
  @BindView(R.id.range_skip_undo)
  View mRangeSkipUndoView;
  @BindView(R.id.range_skip_add)
  View mRangeSkipAddView;

  @Override
  public final View getAddButton() {
    return mRangeSkipAddView;
  }

  @Override
  public final View getRollbackButton() {
    return mRangeSkipUndoView;
  }

  /**
   * Runs on the main thread through EventBus, and only while this fragment is registered between
   * onCreateView and onDestroyView.
   */
  public void onEventMainThread(AdvancedSkipRangeEvent event) {
    switch (event.operation) {
      case ADD: {
        CropHelper helper = this.cropHelper;
        // Clamps the start to at least 0.1 before the end, so a range can still be created at the
        // very end of the project; for a duration of 10 and a position of 9.95, the start becomes
        // 9.9.
        double position = Math.min(getVideoPosition(), EditorSdk2Utils.getProjectDuration(helper.playerView.getVideoProject()) - 0.1);
        List<EditorProtoTypes.Point2D> ranges = new ArrayList<>();
        // computeRemainingDuration fills ranges; the loop then finds the distance to the next range
        // start, defaulting to the whole duration.
        double keptDuration = helper.computeRemainingDuration(EditorSdk2Utils.getProjectDuration(helper.playerView.getVideoProject()),
                new ArrayList(Arrays.asList(helper.playerView.getVideoProject().effects)), ranges);
        // Defaults to the full duration when no range starts after the position. Otherwise it uses
        // the gap to the first range in list order whose start lies beyond the position.
        double gapToNext = EditorSdk2Utils.getProjectDuration(helper.playerView.getVideoProject());
        for (EditorProtoTypes.Point2D range : ranges) {
          if (range.x > position) {
            gapToNext = range.x - position;
            break;
          }
        }
        // The defaults are a 0.5 length with 1.0 kept in reserve. A nonzero minimum duration
        // replaces both values.
        double rangeLength = 0.5;
        double reserve = 1.0;
        if (helper.getMinimumDuration() != 0) {
          rangeLength = helper.getMinimumDuration();
          reserve = helper.getMinimumDuration();
        }
        // The length is the smallest of: the time left, the target length, the kept duration minus
        // the reserve, and the gap to the next range. For example, with duration 10, position 2,
        // kept 8, the next range at 3 and no minimum, this is min(8, 0.5, 7, 1) = 0.5; with a
        // minimum of 2 it is min(8, 2, 6, 1) = 1.
        double length = Math.min(EditorSdk2Utils.getProjectDuration(helper.playerView.getVideoProject()) - position,
                Math.min(rangeLength, Math.min(keptDuration - reserve, gapToNext)));
        // A zero or negative length adds nothing, but the undo button state and the log entry
        // below are still updated.
        if (length > 0.0) {
          EditorProtoTypes.Point2D range = EditorSdk2Utils.createTimeRange(position, length);
          helper.playerView.getVideoProject().effects = AdvEditUtil.addRange(helper.playerView.getVideoProject().effects, range);
          // selectedIndex is incremented before it is used, so each new action gets the next
          // index.
          ProtoAction action = new ProtoAction(range.hashCode(),
                  Action.Type.FRAME_DELETE, ++helper.editorModel.selectedIndex, position, length, range);
          helper.editorModel.effectActions.add(action);
          helper.selectedActions.put(Action.Type.FRAME_DELETE, action);
          helper.refreshRanges();
        }
        mRangeSkipUndoView.setEnabled(cropHelper.getCutRangeCount() > 0);
        EditOperationLogger.logElementOperation(1, "cutRanges", "cut");
      }
      break;
      case ROLLBACK: {
        CropHelper helper = this.cropHelper;
        // Only the last entry of the effects array is removed.
        if (helper.playerView.getVideoProject() != null && helper.playerView.getVideoProject().effects != null
                && helper.playerView.getVideoProject().effects.length > 0) {
          helper.playerView.getVideoProject().effects = AdvEditUtil.removeRange(helper.playerView.getVideoProject().effects,
                  helper.playerView.getVideoProject().effects.length - 1);
          // Finds the first ProtoAction whose range is no longer in the effects. If none is found,
          // index ends at size-1 and the last action is removed. An empty list leaves index at -1
          // and removes nothing.
          int index = -1;
          for (Action action : helper.editorModel.effectActions) {
            index++;
            if (action instanceof ProtoAction
                    && !AdvEditUtil.containsRange(helper.playerView.getVideoProject().effects,
                    ((ProtoAction) action).proto, helper.editorModel.precision, true)) {
              break;
            }
          }
          if (index >= 0 && index < helper.editorModel.effectActions.size()) {
            helper.editorModel.effectActions.remove(index);
          }
        }
        // Ranges and the undo state are refreshed even when there was nothing to remove.
        helper.refreshRanges();
        mRangeSkipUndoView.setEnabled(cropHelper.getCutRangeCount() > 0);
        EditOperationLogger.logElementOperation(1, "cutRanges", "revoke_cut");
      }
      break;
      default:
        break;
    }
  }

  EditorDelegate editorController;
  CropHelper cropHelper;

  @Override
  protected final boolean isRootShown() {
    // Reports false while the timeline view is not bound.
    return mTimeLineView != null ? mTimeLineView.isShown() : false;
  }

  /**
   * Any preview event from the player makes the editor leave through the inherited callback.
   */
  private VideoSDKPlayerView.PreviewListener previewListener = new VideoSDKPlayerView.PreviewListener() {
    @Override
    public void onPreviewEvent(PreviewPlayer player) {
      callback.onLeave();
    }
  };
}
