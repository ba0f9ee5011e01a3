/*
 * Abstract base for an editor that places timed decorations on a video, working on top of a host's
 * preview player and overlay view. Subclasses supply the editable ranges, a preview key and how an
 * action is applied. The fragment draws those ranges, plus extra ranges from the editor state, on
 * a timeline, and an inner mediator lets the overlay hit-test, select and delete on-screen
 * elements. bindEditor sets up the timeline, sets subtitles aside while the project is muted, and
 * attaches the mediator and a player listener; unbindEditor undoes these steps. Player callbacks
 * keep the timeline scrolled to the playback time and close the selection once playback leaves the
 * selected range.
 */
package com.velbeno.gifshow.v3.previewer;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.ResourceUtil;
import com.velbeno.gifshow.v3.editor.EditorDelegate;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.AdvEditor;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.StickerDrawable;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.utility.ThreadUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses implement the four abstract methods; getItems must return a modifiable list, because
 * deleting an element removes its range from it.
 */
public abstract class DecorationEditorFragment extends EditorFragment {


    /**
     * Holds the timeline strip, its play/pause control and its center indicator.
     */
    @BindView(R.id.bind_reason_tv)
    TimelineCoreView mTimelineCoreView;

    @BindView(R.id.sticker_gallery)
    RecyclerView mRecyclerView;

    @BindView(R.id.seek_bar)
    View mRoot;

    @BindView(R.id.sticker_box)
    View mTimelineContainer;

    /**
     * Source of the player, project, overlay view and editor state; every getter below returns
     * null while it is unset, and onCreateView binds only if it is already set.
     */
    public EditorDelegate editorHost;

    /**
     * Holds the project's subtitles array while this editor is bound; bindEditor fills it and
     * unbindEditor writes it back.
     */
    private EditorProtoTypes.TextClip[] savedEffects;

    /**
     * Created in onCreateView and installed on the overlay only while this fragment is bound and
     * shown; it is detached only if it is still the overlay's current listener, so a listener set
     * by someone else stays in place.
     */
    private ShowHideWatcher gestureHandler;

    /**
     * Registered under getPreviewKey() both in setupTimeline and in bindEditor, and removed under
     * the same key in unbindEditor.
     */
    private PlayerListener playerListener = new PlayerListener();

    /**
     * Range whose element is being edited on the overlay; while it is set, its proto and matching
     * asset have visible set to false, and onDecorationSelected commits it and clears it.
     */
    ActionRange selectedItem;

    public abstract String getPreviewKey();

    abstract void updateEditorState();

    abstract List<ActionRange> getItems();

    abstract void applyAction(Action action);


    /**
     * Last timestamp handled by onTimeUpdate; a repeated timestamp is ignored by comparing against
     * it.
     */
    double lastPlayerTime;

    /**
     * Callback object for the overlay view: it reads time and project through the fragment and
     * pushes every change to the player with sendChangeToPlayer.
     */
    private final class EditorMediator extends AdvEditor {

        @Override
        public final double getCurrentTime() {
            return getPlayer().getCurrentTime();
        }

        @Override
        public final double getVideoLength() {
            return getPlayer().getVideoLength();
        }

        @Override
        public final EditorProtoTypes.ProjectData getProject() {
            return DecorationEditorFragment.this.getProject();
        }

        @Override
        public final void notifyChanged() {
            getPlayer().sendChangeToPlayer();
        }

        /**
         * Walks the items from last to first, so the latest-added element wins where several
         * overlap; only TEXT and DECORATION actions active at the current playback time are
         * hit-tested. With items [A, B] both active and both containing the point, B is returned.
         */
        @Override
        public final StickerDrawable findElementAt(float x, float y) {
            List<ActionRange> items = getItems();
            if (items.isEmpty()) {
                return null;

            } else {
                for (int i = items.size() - 1; i >= 0; i--) {
                    Action action = items.get(i).data;
                    if (action.isActiveAt(advEditMediator.getCurrentTime())) {
                        boolean result;
                        switch (action.type) {
                            case TEXT:
                                result = true;
                                break;
                            case DECORATION:
                                result = true;
                                break;
                            default:
                                result = false;
                                break;
                        }
                        if (result && action.element.isInsideBounds(x, y)) {
                            return action.element;
                        }
                    }
                }
                return null;
            }
        }

        @Override
        public final void onElementDeselected(StickerDrawable stickerDrawable) {
            onDecorationSelected(stickerDrawable);
        }

        /**
         * Does nothing if the action id matches no item; otherwise it sets visible to false on the
         * matching asset and on the action's proto, sends the change to the player, records the
         * selection and highlights its range on the timeline.
         */
        @Override
        public final void onElementSelected(StickerDrawable stickerDrawable) {
            ActionRange range = findItemByActionId(stickerDrawable.actionId);
            if (range != null) {

                EditorProtoTypes.MediaAsset segment = findSegmentById(range.data.elementId);
                if (segment != null) {
                    segment.visible = false;
                }
                range.data.resolveProto(DecorationEditorFragment.this.getProject()).visible = false;
                getPlayer().sendChangeToPlayer();
                selectedItem = range;
                mTimelineCoreView.getTimeLineView().selectRange(range);
            }
        }

        /**
         * Null input is ignored. If the drawable is the current selection, its asset is removed
         * and the selection cleared. Then the matching range is dropped from getItems(), the
         * timeline is redrawn and its asset is removed from audioAssets. Finally the overlay
         * listener is told, the element is refreshed and the project is synced.
         */
        @Override
        public final void onElementDeleted(StickerDrawable stickerDrawable) {
            if (stickerDrawable != null) {
                if (selectedItem != null && stickerDrawable.actionId == selectedItem.data.elementId) {
                    // try remove selectedItem
                    EditorProtoTypes.MediaAsset poc = findSegmentById(selectedItem.data.elementId);
                    advEditMediator.getProject().audioAssets = AdvEditUtil.removeAsset(
                            advEditMediator.getProject().audioAssets, poc, getEditorData().anchorComparator
                    );
                    selectedItem = null;
                }
                ITimelineView.IRangeView.RangeModel range = findItemByActionId(stickerDrawable.actionId);
                if (range != null) {
                    EditorProtoTypes.MediaAsset mediaAsset = findSegmentById(
                            ((Action) range.data).resolveProto(DecorationEditorFragment.this.getProject()).id
                    );
                    // This mutates the subclass's list directly, so that list must support remove.
                    getItems().remove(range);
                    refreshTimeline();
                    advEditMediator.getProject().audioAssets = AdvEditUtil.removeAsset(
                            advEditMediator.getProject().audioAssets, mediaAsset, getEditorData().anchorComparator
                    );
                }
                if (advEditMediator.listener != null) {
                    advEditMediator.listener.onElementRemoved(stickerDrawable);
                }
                // Only the deleted element's id is refreshed on the overlay.
                advEditMediator.refreshElements(Arrays.asList(stickerDrawable.actionId));
                syncProject();
            }
        }

        @Override
        public final float getSnapUnit() {
            // Returns 0 while no editor state is available; onDragRange treats any positive value
            // as a request to round range ends.
            return getEditorData() != null ? getEditorData().timelineState.snapUnit : 0;
        }

    }

    /**
     * One mediator for the fragment's lifetime; bindEditor attaches it to the overlay and
     * unbindEditor detaches it.
     */
    AdvEditor advEditMediator = new EditorMediator();

    /**
     * Inflates the layout, binds views and creates the show/hide watcher that forwards to
     * callback.onEnter and onLeave. The editor is bound here only if editorHost was set
     * beforehand; otherwise a later bindEditor call does it. The EventBus check keeps a recreated
     * view from registering twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                AppResources.layout.fragment_editor_decoration, container, false
        );
        ButterKnife.bind(this, rootView);

        gestureHandler = new ShowHideWatcher(mRecyclerView, null, new ShowHideWatcher.Listener() {
            @Override
            public void onShow() {
                if (DecorationEditorFragment.this.callback != null) {
                    DecorationEditorFragment.this.callback.onEnter();
                }
            }

            @Override
            public void onHide() {
                if (DecorationEditorFragment.this.callback != null) {
                    DecorationEditorFragment.this.callback.onLeave();
                }
            }
        });

        if (getAdvEditorView() != null) {
            getAdvEditorView().setGestureListener(gestureHandler);
        }
        if (editorHost != null) {
            bindEditor();
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(rootView);
        return rootView;
    }

    /**
     * Hides the overlay and detaches the gesture listener only if it is still this fragment's,
     * then unregisters from EventBus to match the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editorHost != null && getAdvEditorView() != null) {
            getAdvEditorView().setVisibility(View.GONE);
            if (getAdvEditorView().getGestureListener() == gestureHandler) {
                getAdvEditorView().setGestureListener(null);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A hidden fragment gives up overlay gestures and takes them back when shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getAdvEditorView() != null) {
            if (hidden) {
                getAdvEditorView().setGestureListener(null);
            } else {
                getAdvEditorView().setGestureListener(gestureHandler);
            }
        }
    }

    /**
     * No-op while unbound; otherwise the toggle is forwarded to the host.
     */
    @Override
    protected void onVoiceToggled(boolean enable) {
        if (editorHost != null) {
            editorHost.onApplyChanged(enable);
        }
    }

    /**
     * Does nothing unless the fragment is attached and a host is set. The timeline is set up
     * before updateEditorState, and again after the gesture listener is installed when the overlay
     * exists.
     */
    public final void bindEditor() {
        if (isAdded() && editorHost != null) {
            // While the project's muted is set, subtitles is kept aside and replaced by an empty
            // array for the time the editor is bound.
            if (getPlayer() != null && getProject() != null && getProject().muted) {
                savedEffects = getProject().subtitles;
                getProject().subtitles = new EditorProtoTypes.TextClip[0];
                getPlayer().sendChangeToPlayer();
            }
            setupTimeline();
            updateEditorState();
            if (getAdvEditorView() != null) {
                getAdvEditorView().setGestureListener(gestureHandler);
                setupTimeline();
                getAdvEditorView().setVisibility(View.VISIBLE);
                getAdvEditorView().setAdvEditorMediator(advEditMediator);
                getPlayer().setPreviewEventListener(getPreviewKey(), playerListener);
            }
        }
    }

    /**
     * Reverses bindEditor: restores subtitles, commits any open selection, and detaches the overlay
     * and the player listener.
     */
    public void unbindEditor() {
        // Only a non-empty saved array is written back, and only while muted is still set.
        if (getPlayer() != null && savedEffects != null && savedEffects.length > 0 &&
                getProject() != null && getProject().muted) {
            getProject().subtitles = savedEffects;
            savedEffects = null;
            getPlayer().sendChangeToPlayer();
        }
        // An open selection is committed through onDecorationSelected before the overlay is reset,
        // so its action reaches applyAction.
        if (selectedItem != null) {
            onDecorationSelected(selectedItem.data.element);
        }
        if (getAdvEditorView() != null) {
            if (getAdvEditorView().getGestureListener() == gestureHandler) {
                getAdvEditorView().setGestureListener(null);
            }
            // The overlay is cleared before it is hidden and loses the mediator, and the player
            // listener is removed under the same preview key it was registered with.
            getAdvEditorView().reset();
            getAdvEditorView().setVisibility(View.GONE);
            getAdvEditorView().setAdvEditorMediator(null);
            getPlayer().setPreviewEventListener(getPreviewKey(), null);
        }
    }

    /**
     * Extra ranges built from the editor state in setupTimeline; they are drawn after getItems()
     * on the timeline, but the mediator never hit-tests or deletes them.
     */
    private List<ActionRange> timelineItems = new ArrayList<ActionRange>();

    private final class PlayerListener extends VideoSDKPlayerView.PreviewListener {

        @Override
        public void onTimeUpdate(PreviewPlayer player, double timestamp) {
            super.onTimeUpdate(player, timestamp);

            // Only a new timestamp triggers work, so repeated updates at the same time do nothing.
            if (lastPlayerTime != timestamp) {
                if (advEditMediator.listener != null) {
                    advEditMediator.listener.onTimeChanged(timestamp);
                }
                // Commits the selection once playback goes more than 0.05 past either bound,
                // unless the timeline is being dragged. The lower bound is getLeft() and the upper
                // bound is getLength(): with left 2.0 and length 5.0, timestamps 1.9 and 5.1
                // commit the selection, while 3.0 keeps it.
                if (selectedItem != null &&
                        !mTimelineCoreView.getTimeLineView().isDragging
                        && (timestamp < selectedItem.getLeft() - 0.05 || timestamp > selectedItem.getLength() + 0.05)) {
                    onDecorationSelected(selectedItem.data.element);
                }
                lastPlayerTime = timestamp;
                mTimelineCoreView.getTimeLineView().scrollToTime(lastPlayerTime, false);
            }
        }

        /**
         * Starting playback always closes any open selection.
         */
        @Override
        public void onPlay(PreviewPlayer player) {
            super.onPlay(player);
            mTimelineCoreView.setPlaying(true);
            if (selectedItem != null) {
                onDecorationSelected(selectedItem.data.element);
            }
        }

        @Override
        public void onPause(PreviewPlayer player) {
            super.onPause(player);
            mTimelineCoreView.setPlaying(false);
        }

        /**
         * Collects every rendered action id except the selected element's, so the element being
         * edited is not refreshed under the user. The refresh is posted through
         * ThreadUtils.runOnUiThread, and an empty list posts nothing.
         */
        @Override
        public void onActionsRendered(PreviewPlayer player, double timestamp, long[] actionIdArray) {
            super.onActionsRendered(player, timestamp, actionIdArray);

            final List<Long> ids = new ArrayList<>();
            for (long actionId : actionIdArray) {
                if (selectedItem == null ||
                        selectedItem != null && selectedItem.data.element.actionId != actionId) {
                    ids.add(actionId);
                }
            }
            if (!ids.isEmpty()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advEditMediator.refreshElements(ids);
                    }
                });
            }
        }
    }

    /**
     * Commits the current selection: its action goes to applyAction, the range found for the given
     * drawable is unmarked, selectedItem is cleared, the overlay listener is told and the timeline
     * redrawn. With no selection it only looks up the range. The drawable must be non-null, since
     * its actionId is read first.
     */
    protected final void onDecorationSelected(StickerDrawable stickerDrawable) {
        ActionRange actionRange = findItemByActionId(
                stickerDrawable.actionId
        );
        if (selectedItem != null) {
            applyAction(selectedItem.data);
            mTimelineCoreView.getTimeLineView().setRangeSelected(
                    actionRange, false
            );

            selectedItem = null;
            if (advEditMediator.listener != null) {
                advEditMediator.listener.onSelectionCleared();
            }
            refreshTimeline();
        }
    }

    private AdvEditorView getAdvEditorView() {
        return editorHost == null ? null : editorHost.getAdvEditor();
    }

    protected final EditorProtoTypes.ProjectData getProject() {
        return editorHost == null ? null : editorHost.getSdkProject();
    }

    /**
     * Lists getItems() first, then timelineItems. A selected range with leftSelected set is moved
     * to the end, so [A, S, B, X] is passed to setRanges as [A, B, X, S].
     */
    protected final void refreshTimeline() {
        List<ITimelineView.IRangeView.RangeModel> items = new ArrayList<>();
        items.addAll(getItems());
        items.addAll(timelineItems);

        if (selectedItem != null && selectedItem.leftSelected) {
            int selectedIndex = items.indexOf(selectedItem);
            if (selectedIndex >= 0) {
                items.remove(selectedItem);
                items.add(selectedItem);
            }
        }
        mTimelineCoreView.getTimeLineView().setRanges(items).refresh();
    }

    protected final VideoSDKPlayerView getPlayer() {
        return editorHost == null ? null : editorHost.getPlayer();
    }

    /**
     * Redraws the timeline, then compares the project's toString() with the snapshot stored in
     * timelineState. The timeline's changeRunnable is posted only when they differ; the snapshot
     * is then replaced and the project sent to the player. A bound host is required, since the
     * project and editor state are dereferenced.
     */
    protected final void syncProject() {
        refreshTimeline();
        String newVer = getProject().toString();
        if (!newVer.equals(getEditorData().timelineState.projectSnapshot)) {
            Runnable changeRunnable = mTimelineCoreView.getTimeLineView().changeRunnable;
            ThreadUtils.runOnUiThread(changeRunnable);
        }
        getEditorData().timelineState.projectSnapshot = newVer;
        getPlayer().sendChangeToPlayer();
    }

    /**
     * Binds timeline state to the center indicator, rebuilds timelineItems and syncs before the
     * listeners are installed, then registers the player listener. Scrolling to the current time
     * is posted 100 ms later on the view. A hidden timeline collapses its container and gives the
     * root 10dp of vertical padding; otherwise the padding is 0.
     */
    private void setupTimeline() {
        getEditorData().timelineState.bind(mTimelineCoreView.getCenterIndicator(), null);
        timelineItems = getEditorData().buildAdvItems();
        syncProject();
        mTimelineCoreView.getPlayStatusView().setOnClickListener(new PlayPauseClickListener(this));
        mTimelineCoreView.getTimeLineView().setTimelineState(getEditorData().timelineState);
        mTimelineCoreView.getTimeLineView().setTimelineListener(new TimelineDragListener(this));

        refreshTimeline();

        getPlayer().setPreviewEventListener(getPreviewKey(), playerListener);

        mTimelineCoreView.postDelayed(new ScrollToCurrentTimeRunnable(this), 100);

        if (getEditorData().timelineState.timelineHidden) {
            mTimelineContainer.setVisibility(View.GONE);
            mRoot.setPadding(mRoot.getPaddingLeft(), ResourceUtil.dpToPx(10), mRoot.getPaddingRight(), ResourceUtil.dpToPx(10));
        } else {
            mTimelineContainer.setVisibility(View.VISIBLE);
            mRoot.setPadding(mRoot.getPaddingLeft(), ResourceUtil.dpToPx(0), mRoot.getPaddingRight(), ResourceUtil.dpToPx(0));
        }
    }

    /**
     * Linear search of the project's audioAssets; the first asset with the id wins if ids repeat,
     * and null is returned when the array is null or nothing matches.
     */
    protected final EditorProtoTypes.MediaAsset findSegmentById(long id) {
        if (advEditMediator.getProject().audioAssets != null) {
            for (int i = 0; i < advEditMediator.getProject().audioAssets.length; i++) {
                EditorProtoTypes.MediaAsset poc = advEditMediator.getProject().audioAssets[i];
                if (poc.id == id) {
                    return poc;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first range in getItems() whose action elementId equals the given id, or null
     * when none does.
     */
    private ActionRange findItemByActionId(long actionId) {
        ActionRange actionRange = null;
        List<ActionRange> refItems = getItems();
        int l = refItems.size();
        for (int i = 0; i < l; i++) {
            if (refItems.get(i).data.elementId == actionId) {
                actionRange = refItems.get(i);
                break;
            }
        }
        return actionRange;
    }

    protected final AdvEditorState getEditorData() {
        return editorHost == null ? null : editorHost.getEditorData();
    }

    /**
     * Each debounced click toggles between play and pause based on the player's current state.
     */
    static final class PlayPauseClickListener extends DebouncedClickListener {
        final DecorationEditorFragment fragment;

        PlayPauseClickListener(DecorationEditorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDebouncedClick(View v) {
            if (this.fragment.getPlayer().isPlaying()) {
                this.fragment.getPlayer().pause();
            } else {
                this.fragment.getPlayer().play();
            }
        }
    }

    static final class TimelineDragListener implements ITimelineView.DragListener {
        final DecorationEditorFragment fragment;

        TimelineDragListener(DecorationEditorFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Pauses, then seeks to the touched time, and always consumes the touch.
         */
        @Override
        public final boolean onTouchTimeline(double timestamp) {
            this.fragment.getPlayer().pause();
            this.fragment.getPlayer().seekTo(timestamp);
            return true;
        }

        /**
         * Left handle: the new left is left+dx, clamped to between 0 and getLength()-0.1, and
         * right shifts by the same offset. With left 1.0, right 4.0, length 3.0 and dx 0.5, left
         * becomes 1.5 and right 3.5. Right handle: time is getLength()+dx, at least left+0.1 and
         * at most the timeline duration, and right moves by the change. With the same range and a
         * duration of 10, time is 3.5 and right becomes 4.5.
         */
        @Override
        public final boolean onDragHandle(ITimelineView.IRangeView.RangeHandler pressedHandler,
                                               final ITimelineView.IRangeView.RangeModel rangeModel, double dx) {
            double time = -1.0d;
            if (pressedHandler == ITimelineView.IRangeView.RangeHandler.LEFT) {
                time = Math.max(0.0d, Math.min(rangeModel.getLeft() + dx, rangeModel.getLength() - 0.1d));
                double right = rangeModel.getRight();
                double speedOffset = time - rangeModel.getLeft();
                rangeModel.setLeft(time);
                rangeModel.setRight(right - speedOffset);
            } else if (pressedHandler == ITimelineView.IRangeView.RangeHandler.RIGHT) {
                time = Math.min(this.fragment.getEditorData().timelineState.duration, Math.max(rangeModel.getLeft() + 0.1d, rangeModel.getLength() + dx));
                rangeModel.setRight(time - rangeModel.getLength() + rangeModel.getRight());
            }
            this.fragment.getPlayer().seekTo(time);
            this.fragment.mTimelineCoreView.getTimeLineView().updateRange(rangeModel);
            return true;
        }

        @Override
        public final boolean onDragRange(ITimelineView.IRangeView.RangeModel rangeView, double dtime) {
            // With snapping on and data present, both ends are rounded to whole numbers by
            // Math.round, so 2.4 becomes 2 and 2.6 becomes 3, before the range is committed.
            if (this.fragment.advEditMediator.getSnapUnit() > 0.0f && rangeView.data != null) {
                rangeView.setLeft(Math.round(rangeView.getLeft()));
                rangeView.setRight(Math.round(rangeView.getRight()));
                this.fragment.mTimelineCoreView.getTimeLineView().updateRange(rangeView);
            }
            this.fragment.mTimelineCoreView.getTimeLineView().scrollToTime(dtime, false);
            this.fragment.mTimelineCoreView.getTimeLineView().commitRange(rangeView);
            return true;
        }

        /**
         * Pauses the player. A range that is not leftSelected becomes the only selected range, and
         * its element is selected on the overlay, which needs the model to be an ActionRange.
         * Returns true only when seekOnClick is set, after seeking to the range start.
         */
        @Override
        public final boolean onReleaseRange(ITimelineView.IRangeView.RangeModel rangeModel) {
            this.fragment.getPlayer().pause();
            boolean valid = false;
            if (!rangeModel.leftSelected) {
                this.fragment.mTimelineCoreView.getTimeLineView().setRangeSelected(null, false);
                this.fragment.mTimelineCoreView.getTimeLineView().selectRange(rangeModel);
                this.fragment.advEditMediator.selectElement(((Action) ((ActionRange) rangeModel).data).element);
            }
            if (rangeModel.seekOnClick) {
                this.fragment.getPlayer().seekTo(rangeModel.getLeft());
                valid = true;
            }
            return valid;
        }
    }

    /**
     * Posted by setupTimeline after a 100 ms delay; scrolls the timeline to the player's current
     * time with the flag set to true.
     */
    static final class ScrollToCurrentTimeRunnable implements Runnable {
        final DecorationEditorFragment fragment;

        ScrollToCurrentTimeRunnable(DecorationEditorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            this.fragment.mTimelineCoreView.getTimeLineView().scrollToTime(this.fragment.getPlayer().getCurrentTime(), true);
        }
    }
}
