/*
 * Keeps an editor timeline, a preview player and the project's cut ranges in step while the user
 * trims video. Player time updates scroll the timeline, toggle the tip view and drop selections
 * the playhead has left, while timeline callbacks seek, play, pause and push range edits back to
 * the player. Dragging a range handle goes through the splitter, which clamps the new bounds and
 * accepts them only if enough uncut video would remain. refreshRanges rebuilds the view models in
 * the editor state from its decoration and effect actions, shows the frame-delete ranges and
 * reloads the project. sendChangesToPlayer is held back while a range is being dragged.
 */
package com.velbeno.gifshow.v3.editor.crop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.resources.R;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.b.ActionRangeModels;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.v3.widget.AdvEditTimelineCoreView;
import com.velbeno.gifshow.v3.widget.AdvTimeLineView;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ProtoAction;
import com.velbeno.gifshow.widget.adv.QRangeView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.adv.model.ActionRangeViewModel;
import com.velbeno.gifshow.widget.adv.model.RangeItem;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CropHelper {
    /**
     * Selected action per action type, where a null value means nothing of that type is selected;
     * insertion order is kept, which fixes the order the time listener scans types in.
     */
    Map<Action.Type, Action> selectedActions = new LinkedHashMap<>();
    /**
     * Key under which timeline selections are stored; starts as NONE.
     */
    Action.Type selectedType = Action.Type.NONE;
    AdvEditorState editorModel;
    /**
     * Last clamped playback time in seconds; -1 until the first time update, so that first update
     * always passes the change check.
     */
    double currentTime = -1.0d;
    /**
     * Message 1 runs sendChangesToPlayer later, letting a burst of drag starts end in a single
     * send.
     */
    Handler uiHandler = new Handler() {

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    CropHelper.this.sendChangesToPlayer();
                    return;
                default:
                    return;
            }
        }
    };
    private Context context;
    /**
     * Serialized project from the last sync, used to skip rebinding the timeline when nothing
     * changed; null before the first sync.
     */
    private byte[] lastProjectBytes;
    private VideoSDKPlayerView.PreviewListener playerListener = new VideoSDKPlayerView.PreviewListener() {

        @Override
        public final void onTimeUpdate(PreviewPlayer previewPlayer, double time) {
            if (CropHelper.this.currentTime != time) {
                // Clamped to [0, project duration] so the playhead never scrolls past either end
                // of the timeline.
                CropHelper.this.currentTime = Math.min(Math.max(0.0d, time), EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject()));
                if (CropHelper.this.timelineCoreView != null) {
                    final AdvTimeLineView timeLineView = CropHelper.this.timelineCoreView.getTimeLineView();
                    final double position = CropHelper.this.currentTime;
                    // Auto-scrolling is skipped while the user scrolls or flings, so playback does
                    // not move the timeline under the gesture.
                    if (!timeLineView.userScrolling && !timeLineView.flinging) {
                        if (timeLineView.getWidth() == 0) {
                            // The timeline is not laid out yet, so scroll once it is
                            timeLineView.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeLineView.scrollTo((int) (position * timeLineView.pixelsPerSecond), 0);
                                }
                            });
                        } else {
                            timeLineView.scrollTo((int) (position * timeLineView.pixelsPerSecond), 0);
                        }
                    }
                }
                if (CropHelper.this.timelineCoreView != null) {
                    CropHelper.this.timelineCoreView.updateProgress();
                }
                CropHelper.this.updateTipVisibility();
                // Selection clean-up only runs when the user is not scrolling, so selections are
                // not dropped while the timeline is moved by hand.
                if (!CropHelper.this.timelineCoreView.getTimeLineView().userScrolling) {
                    boolean deselected = false;
                    for (Action.Type type : CropHelper.this.selectedActions.keySet()) {
                        if (type != null) {
                            Action action = CropHelper.this.getSelectedAction(type);
                            // An action stays selected while the time is within 0.05 s of its
                            // bounds; a range of 2.0 to 5.0 s is kept up to 5.05 s and dropped at
                            // 5.06 s.
                            if (action != null && (CropHelper.this.currentTime < action.getStartTime() - 0.05d || CropHelper.this.currentTime > action.getEndTime() + 0.05d)) {
                                CropHelper.this.selectedActions.put(type, null);
                                deselected = true;
                            }
                        }
                    }
                    // Any deselection also clears the selectedType entry, then rebinds the
                    // timeline if the project changed and pushes the new state to the player.
                    if (deselected) {
                        if (CropHelper.this.selectedType != null) {
                            CropHelper.this.selectedActions.put(CropHelper.this.selectedType, null);
                        }
                        CropHelper.this.syncTimelineWithProject();
                    }
                    if (deselected) {
                        CropHelper.this.sendChangesToPlayer();
                    }
                }
            }
        }

        @Override
        public final void onPause(PreviewPlayer previewPlayer) {
            if (CropHelper.this.timelineCoreView != null) {
                CropHelper.this.timelineCoreView.setPlaying(false);
            }
        }

        @Override
        public final void onPlay(PreviewPlayer previewPlayer) {
            if (CropHelper.this.timelineCoreView != null) {
                CropHelper.this.timelineCoreView.setPlaying(true);
            }
        }
    };
    AdvEditTimelineCoreView timelineCoreView;
    VideoSDKPlayerView playerView;
    private View tipView;
    QRangeView.RangeViewModel.RangeStyle textStyle;
    private QRangeView.RangeViewModel.RangeStyle defaultStyle;
    QRangeView.RangeViewModel.RangeStyle frameDeleteStyle;
    private ActionRangeViewModel.RangeSplitter rangeChangeListener = new ActionRangeViewModel.RangeSplitter() {

        @Override
        public final List<QRangeView.RangeViewModel<RangeItem>> split(ActionRangeViewModel viewModel, double startDelta, double endDelta) {
            double result;
            List<QRangeView.RangeViewModel<RangeItem>> accepted = new ArrayList<>();
            if ((viewModel.data instanceof ActionRangeModels.ActionRangeModel) && (((ActionRangeModels.ActionRangeModel) viewModel.data).payload instanceof ProtoAction)) {
                ProtoAction protoAction = (ProtoAction) ((ActionRangeModels.ActionRangeModel) viewModel.data).payload;
                // A handle may not shrink a range below min: 2 s for muted projects, 0.1 s
                // otherwise and always 0.1 s for filter and time effects, capped by the current
                // duration so an already shorter range stays valid.
                double minDuration = CropHelper.this.getMinimumDuration() != 0 ? CropHelper.this.getMinimumDuration() : 0.1d;
                if (protoAction.type == Action.Type.FILTER_EFFECT || protoAction.type == Action.Type.TIME_EFFECT) {
                    minDuration = 0.1d;
                }
                double min = Math.min(minDuration, protoAction.getDuration());
                double videoDuration = EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject());
                EditorProtoTypes.Point2D range = EditorSdk2Utils.createTimeRange(protoAction.getStartTime(), protoAction.getDuration());
                // Start handle: keeps the start at or after 0 and at least min before the end,
                // moving the start while the end stays put.
                if (startDelta != 0.0d) {
                    if (protoAction.getStartTime() + startDelta < 0.0d) {
                        startDelta = 0.0d - protoAction.getStartTime();
                    }
                    if (protoAction.getStartTime() + startDelta > protoAction.getEndTime() - min) {
                        startDelta = (protoAction.getEndTime() - min) - protoAction.getStartTime();
                    }
                    range.x = protoAction.getStartTime() + startDelta;
                    range.y = protoAction.getDuration() - startDelta;
                }
                // End handle: keeps the end at or before the video end and at least min after the
                // possibly moved start.
                if (endDelta != 0.0d) {
                    if (protoAction.getEndTime() + endDelta > videoDuration) {
                        endDelta = videoDuration - protoAction.getEndTime();
                    }
                    if (protoAction.getEndTime() + endDelta < range.x + min) {
                        endDelta = (range.x + min) - protoAction.getEndTime();
                    }
                    // Example with a 10 s video, a range of 2 to 5 s and min 0.1: startDelta -3 is
                    // clamped to -2, giving x 0 and y 5; endDelta +7 is clamped to +5, giving y
                    // 10.
                    range.y = (protoAction.getEndTime() + endDelta) - range.x;
                }
                // Rebuilds the cut list with this action's old range replaced by the candidate one
                // before measuring how much video would remain.
                List<EditorProtoTypes.Point2D> ranges = new ArrayList<>();
                ranges.addAll(Arrays.asList(CropHelper.this.playerView.getVideoProject().effects));
                int indexOf = ranges.indexOf(protoAction.proto);
                if (indexOf >= 0) {
                    ranges.remove(indexOf);
                }
                ranges.add(range);
                // Accepts only if at least 2 s (muted) or 1 s of uncut video remains; in the
                // example above the candidate covers all 10 s, leaving 0, so it is rejected.
                if (CropHelper.this.computeRemainingDuration(EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject()), ranges, null) >= (CropHelper.this.getMinimumDuration() != 0 ? CropHelper.this.getMinimumDuration() : 1.0d)) {
                    protoAction.setStartTime(range.x);
                    protoAction.setDuration(range.y);
                    result = 1.0d;
                } else {
                    result = 0.0d;
                    // The failure toast is shown at most once every 3000 ms while the user keeps
                    // dragging.
                    if (System.currentTimeMillis() - CropHelper.this.lastWarningTime > 3000) {
                        ToastUtil.alert(StringUtils.getString(MainApplication.getInstance(), R.string.cannot_crop_video));
                        CropHelper.this.lastWarningTime = System.currentTimeMillis();
                    }
                }
            } else {
                result = 0.0d;
            }
            if (result != 0.0d) {
                accepted.add(viewModel);
            }
            return accepted;
        }
    };
    long lastWarningTime;

    /**
     * Registers the preview listener under the key "CropHelper", binds the timeline to the player
     * and installs the timeline callbacks, then builds the initial ranges; the player's video
     * length and size are read here.
     */
    public CropHelper(Context context, VideoSDKPlayerView videoSDKPlayerView, AdvEditTimelineCoreView advEditTimelineCoreView, View view, AdvEditorState advEditorState) {
        this.context = context;
        this.playerView = videoSDKPlayerView;
        this.timelineCoreView = advEditTimelineCoreView;
        this.tipView = view;
        this.editorModel = advEditorState;
        this.playerView.setPreviewEventListener("CropHelper", this.playerListener);
        this.timelineCoreView.getTimeLineView().setVideoInfo(videoSDKPlayerView.getVideoLength(), videoSDKPlayerView.getVideoWidth(), videoSDKPlayerView.getVideoHeight());
        this.timelineCoreView.getTimeLineView().bindPlayer(videoSDKPlayerView.getPlayer());
        this.timelineCoreView.setTimeLineViewListener(new AdvEditTimelineCoreView.TimelineListener() {

            @Override
            public final void onPlayToggle() {
                if (CropHelper.this.playerView.isPlaying()) {
                    CropHelper.this.playerView.pause();
                } else {
                    double seekTime = -1.0d;
                    // Unless the canvas mode is 3, pressing play within 0.05 s of the end restarts
                    // from 0; in mode 3, pressing play within 0.05 s of the start seeks to the
                    // end. seekTime stays -1 when no seek is needed, and the range check below
                    // filters that out.
                    if (CropHelper.this.playerView.getVideoProject().canvas == null || CropHelper.this.playerView.getVideoProject().canvas.mode != 3) {
                        if (CropHelper.this.playerView.getPlayer().getCurrentTime() >= EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject()) - 0.05d) {
                            seekTime = 0.0d;
                        }
                    } else if (CropHelper.this.playerView.getPlayer().getCurrentTime() <= 0.05d) {
                        seekTime = EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject());
                    }
                    if (seekTime >= 0.0d && seekTime <= EditorSdk2Utils.getProjectDuration(CropHelper.this.playerView.getVideoProject())) {
                        CropHelper.this.playerView.seekTo(seekTime);
                    }
                    CropHelper.this.playerView.play();
                }
            }

            @Override
            public final void onDragStart() {
                // Replaces any pending send so repeated drag starts collapse into one, run 30 ms
                // later; it does nothing if a range drag is still in progress by then.
                CropHelper.this.uiHandler.removeMessages(1);
                CropHelper.this.uiHandler.sendEmptyMessageDelayed(1, 30);
            }

            @Override
            public final void onSeek(double time) {
                CropHelper.this.playerView.seekTo(time);
            }

            @Override
            public final void onRangeSelected(QRangeView.RangeViewModel rangeViewModel) {
                // A picked action is stored under selectedType; an ActionRangeViewModel without an
                // action model clears that entry, and other view model types leave the selection
                // alone.
                if (rangeViewModel instanceof ActionRangeViewModel) {
                    if (((ActionRangeViewModel) rangeViewModel).data instanceof ActionRangeModels.ActionRangeModel) {
                        Action action = ((ActionRangeModels.ActionRangeModel) ((ActionRangeViewModel) rangeViewModel).data).payload;
                        if (CropHelper.this.selectedType != null) {
                            CropHelper.this.selectedActions.put(CropHelper.this.selectedType, action);
                        }
                    } else if (CropHelper.this.selectedType != null) {
                        CropHelper.this.selectedActions.put(CropHelper.this.selectedType, null);
                    }
                }
            }

            @Override
            public final void onDragEnd(double time) {
                super.onDragEnd(time);
                // The playhead stays where the drag ended and playback stops.
                CropHelper.this.playerView.seekTo(time);
                CropHelper.this.playerView.pause();
            }

            @Override
            public final void onRangeChanged() {
                super.onRangeChanged();
                // Syncs first so the timeline reflects the edited project before the player gets
                // the change.
                CropHelper.this.syncTimelineWithProject();
                CropHelper.this.sendChangesToPlayer();
            }
        });
        refreshRanges();
    }

    /**
     * Does nothing while a range is being dragged, so the player is not updated on every drag
     * step; a later call from onRangeChanged or the time listener sends the change.
     */
    public final void sendChangesToPlayer() {
        if (!this.timelineCoreView.getTimeLineView().rangeDragging) {
            this.playerView.sendChangeToPlayer();
        }
    }

    // Shows the tip view while the current time lies inside one of the project's cut ranges
    public final void updateTipVisibility() {
        if (this.playerView != null) {
            boolean inside = false;
            EditorProtoTypes.Point2D[] ranges = this.playerView.getVideoProject().effects;
            int length = ranges.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                EditorProtoTypes.Point2D range = ranges[i];
                // range.x is the start and range.y the length, both in seconds; the bounds are
                // exclusive, so with a range of 2 to 5 s, time 4.9 shows the tip and 5.0 hides it.
                // Visibility 0 and 8 are View.VISIBLE and View.GONE.
                if (this.currentTime > range.x && this.currentTime < range.y + range.x) {
                    inside = true;
                    break;
                }
                i++;
            }
            if (this.tipView != null) {
                if (inside) {
                    DisplayUtils.setVisibility(this.tipView, 0, false);
                } else {
                    DisplayUtils.setVisibility(this.tipView, 8, false);
                }
            }
        }
    }

    /**
     * Returns null both for a type never selected and for one whose selection was cleared.
     */
    public final Action getSelectedAction(Action.Type type) {
        return this.selectedActions.get(type);
    }

    // Refreshes the timeline only when the serialized project differs from the last one seen
    final void syncTimelineWithProject() {
        EditorProtoTypes.ProjectData videoProject = this.playerView.getVideoProject();
        if (videoProject != null) {
            byte[] byteArray = MessageNano.toByteArray(videoProject);
            // The first call always rebinds because lastProjectBytes starts null.
            if (!Arrays.equals(byteArray, this.lastProjectBytes)) {
                this.timelineCoreView.getTimeLineView().bindPlayer(this.playerView.getPlayer());
            }
            // The bytes are stored on every call that has a project; a null project leaves the
            // previous bytes in place.
            this.lastProjectBytes = byteArray;
        }
    }

    /**
     * Collects view models of the given type as visible and frame-delete ones as hidden, marks the
     * one matching the selected action as selected, and returns them ordered by layer, lowest
     * first.
     */
    private List<ActionRangeViewModel> getRangeModels(Action.Type type) {
        List<ActionRangeViewModel> rangeModels = new ArrayList<>();
        Action action = getSelectedAction(type);
        for (Long id : this.editorModel.rangeMap.keySet()) {
            ActionRangeViewModel viewModel = this.editorModel.rangeMap.get(id);
            ActionRangeModels.ActionRangeModel rangeModel = (ActionRangeModels.ActionRangeModel) viewModel.data;
            // When type is FRAME_DELETE this branch catches those models first, so frame-delete
            // ranges come out visible.
            if (rangeModel.getActionType() == type) {
                rangeModel.callback.visible = true;
                rangeModels.add(viewModel);
            } else if (rangeModel.getActionType() == Action.Type.FRAME_DELETE) {
                rangeModel.callback.visible = false;
                rangeModels.add(viewModel);
            }
            // Selection is set on every model in the map, including ones not returned; a model
            // matches by the same action object or the same targetId, and only if it is
            // selectable.
            if (action != null && (rangeModel.payload == action || ((Action) rangeModel.payload).targetId == action.targetId) && viewModel.isSelectable()) {
                viewModel.setSelected(true);
            } else {
                viewModel.setSelected(false);
            }
        }
        Collections.sort(rangeModels, new Comparator<ActionRangeViewModel>() {

            @Override
            public final int compare(ActionRangeViewModel first, ActionRangeViewModel second) {
                // Ascending by layer; signum turns the difference into -1, 0 or 1.
                return (int) Math.signum((long) ((Action) ((ActionRangeModels.ActionRangeModel) first.data).payload).layer - ((Action) ((ActionRangeModels.ActionRangeModel) second.data).payload).layer);
            }
        });
        return rangeModels;
    }

    public final void refreshRanges() {
        // Styles must exist before the provider hands them to new view models.
        initStyles();
        AdvEditorState advEditorState = this.editorModel;
        EditorProtoTypes.ProjectData videoProject = this.playerView.getVideoProject();
        ActionRangeModels.RangeModelProvider rangeModelProvider = new CropStyleProvider(this);
        ActionRangeViewModel.RangeSplitter rangeSplitter = this.rangeChangeListener;
        List<Long> ids = new ArrayList<>();
        for (Action action : advEditorState.decorationActions) {
            boolean changed = false;
            EditorProtoTypes.MediaAsset proto = action.resolveProto(null);
            if (proto != null) {
                // A decoration's view model is rebuilt when its proto resolved against the current
                // project is a different object from the one resolved without a project, or when
                // none exists yet.
                changed = action.resolveProto(videoProject) != proto;
            }
            if (changed || !advEditorState.rangeMap.containsKey(Long.valueOf(action.targetId))) {
                advEditorState.rangeMap.put(Long.valueOf(action.targetId), new ActionRangeViewModel(new ActionRangeModels.ActionRangeModel(action.targetId, rangeModelProvider.createRangeModel(action), action), rangeModelProvider.createRangeModel(action), rangeSplitter));
            }
            ids.add(Long.valueOf(action.targetId));
        }
        Iterator<Action> it = advEditorState.effectActions.iterator();
        boolean hasFrameDelete = false;
        while (it.hasNext()) {
            Action next = it.next();
            // Effect view models are only created when missing; existing ones are kept as they
            // are.
            if (!advEditorState.rangeMap.containsKey(Long.valueOf(next.targetId))) {
                advEditorState.rangeMap.put(Long.valueOf(next.targetId), new ActionRangeViewModel(new ActionRangeModels.ActionRangeModel(next.targetId, rangeModelProvider.createRangeModel(next), next), rangeModelProvider.createRangeModel(next), rangeSplitter));
            }
            if (!hasFrameDelete && next.type == Action.Type.FRAME_DELETE) {
                hasFrameDelete = true;
            }
            ids.add(Long.valueOf(next.targetId));
        }
        // Drops view models whose action no longer exists; iterating a copy of the keys allows
        // removal from the map.
        for (Long id : new ArrayList<>(advEditorState.rangeMap.keySet())) {
            if (!ids.contains(id)) {
                advEditorState.rangeMap.remove(id);
            }
        }
        initStyles();
        syncTimelineWithProject();
        AdvTimeLineView timeLineView = this.timelineCoreView.getTimeLineView();
        List<QRangeView.RangeViewModel> rangeData = new ArrayList<>();
        // Only frame-delete ranges are handed to the timeline.
        rangeData.addAll(getRangeModels(Action.Type.FRAME_DELETE));
        timeLineView.setRangeData(rangeData);
        // Failures from the player's reload are reported as "advSdkV2Error" and do not abort the
        // refresh.
        try {
            this.playerView.getPlayer().loadProject();
        } catch (Exception e) {
            e.printStackTrace();
            LogDispatcher.reportError("advSdkV2Error", e);
        }
    }

    // Merges overlapping ranges and subtracts their lengths from the given duration
    final double computeRemainingDuration(double duration, List<EditorProtoTypes.Point2D> ranges, List<EditorProtoTypes.Point2D> mergedRanges) {
        // Sorts the caller's list by start and removes its first element, so the list is changed;
        // x is a start and y a length. An empty list returns duration unchanged.
        if (!ranges.isEmpty()) {
            Collections.sort(ranges, new Comparator<EditorProtoTypes.Point2D>() {

                @Override
                public final int compare(EditorProtoTypes.Point2D first, EditorProtoTypes.Point2D second) {
                    return (int) Math.signum(first.x - second.x);
                }
            });
            EditorProtoTypes.Point2D current = ranges.get(0);
            ranges.remove(0);
            for (EditorProtoTypes.Point2D next : ranges) {
                // Ranges merge only when they strictly overlap, so one starting exactly at the
                // current end is counted separately. Example: duration 10 with (1,2), (2,3),
                // (6,1): the first two merge into (1,4), subtracting 4 gives 6, then (6,1) leaves
                // 5.
                if (current.x + current.y > next.x) {
                    current = EditorSdk2Utils.createTimeRange(current.x, Math.max(current.x + current.y, next.x + next.y) - current.x);
                } else {
                    duration -= current.y;
                    // mergedRanges is optional; when given, it receives each merged range in start
                    // order.
                    if (mergedRanges != null) {
                        mergedRanges.add(current);
                    }
                    current = next;
                }
            }
            // The last open range is subtracted after the loop.
            duration -= current.y;
            if (mergedRanges != null) {
                mergedRanges.add(current);
            }
        }
        return duration;
    }

    /**
     * 2 s for muted projects, else 0; callers read 0 as a cue to use their own default, 0.1 s per
     * range or 1 s remaining.
     */
    final int getMinimumDuration() {
        if (this.playerView == null || this.playerView.getVideoProject() == null) {
            return 0;
        }
        return this.playerView.getVideoProject().muted ? 2 : 0;
    }

    /**
     * Creates each style once and keeps it; calling again leaves existing styles unchanged.
     */
    private void initStyles() {
        if (this.textStyle == null) {
            int parseColor = Color.parseColor("#CCF19B5D");
            this.textStyle = new QRangeView.RangeViewModel.RangeStyle(parseColor, parseColor, parseColor, parseColor, Color.parseColor("#CCF1805D"), 0, false);
        }
        if (this.defaultStyle == null) {
            int parseColor2 = Color.parseColor("#00000000");
            this.defaultStyle = new QRangeView.RangeViewModel.RangeStyle(parseColor2, parseColor2, parseColor2, parseColor2, parseColor2, 0, false);
        }
        if (this.frameDeleteStyle == null) {
            int parseColor3 = Color.parseColor("#CC525252");
            // Frame-delete ranges use the dashed rectangle drawable and pass true for the last
            // flag, unlike the other two styles.
            this.frameDeleteStyle = new QRangeView.RangeViewModel.RangeStyle(parseColor3, parseColor3, parseColor3, parseColor3, Color.parseColor("#CCA04C4E"), R.drawable.shape_dash_rectangle, true);
        }
    }

    /**
     * Number of cut ranges in the project, or 0 with no project or no cut array.
     */
    public final int getCutRangeCount() {
        if (this.playerView.getVideoProject() == null || this.playerView.getVideoProject().effects == null) {
            return 0;
        }
        return this.playerView.getVideoProject().effects.length;
    }
}
