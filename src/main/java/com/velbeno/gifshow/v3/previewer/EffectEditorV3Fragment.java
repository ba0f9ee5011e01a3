/*
 * Edits time effects and held filter effects on a video preview, keeping an SDK ProjectData, an
 * AdvEditorState track and a TimelineCoreView in step. Effect picks arrive as EventBus events on
 * the main thread. A time effect replaces the project's canvas Transition and becomes the single
 * entry in track.transitionItems. A pressed filter effect appends a sticker to project.stickers
 * and a PendingEffect whose range PreviewListener grows as playback runs; release calls
 * togglePlayback, and the pause that follows lets commitFilterEffect fix the range. Nearly every
 * change ends in syncEditor, which rebuilds the timeline ranges and pushes the project to the
 * player, while refreshEditor waits, through mPendingRefresh, until both the view is added and
 * setEditorHost has supplied a delegate.
 */
package com.velbeno.gifshow.v3.previewer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Attachment;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Point2D;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Transition;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorDelegate;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.event.FilterEffectEvent;
import com.velbeno.gifshow.v3.event.TimeEffectEvent;
import com.velbeno.gifshow.v3.d.AdvEffectAction;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.MultiPartColorView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.gifshow.widget.decoration.SpaceItemDecoration;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectEditorV3Fragment extends EditorFragment {
    @BindView(R.id.calibration_view)
    View mFilterEffectContainer;
    @BindView(R.id.play_btn)
    RecyclerView mFilterEffectRecyclerView;
    @BindView(R.id.name_et)
    View mOpLayout;
    @BindView(R.id.password_et)
    RadioButton mFilterEffectBtn;

    @BindView(R.id.pause_btn)
    View mTimeEffectContainer;
    @BindView(R.id.undo_btn)
    RecyclerView mTimeEffectRecyclerView;
    @BindView(R.id.confirm_btn)
    RadioButton mTimeEffectBtn;
    @BindView(R.id.editor_left_btn)
    TimelineCoreView mTimelineCoreView;

    @BindView(R.id.thumbs_recycler_view)
    View mTabIndicator;
    @BindView(R.id.indicator)
    View mUnfoContainer;
    /**
     * Range last chosen on the timeline or created by applyEffectType; PreviewListener clears it
     * once playback leaves it, and applyEffectType reuses its start and duration for the next time
     * effect.
     */
    public ActionRange mSelectedRange;
    /**
     * Project string from the previous syncEditor call, compared against the current one to decide
     * whether a non-forced timeline refresh is due.
     */
    private String mLastProjectState;
    /**
     * Last time reported by PreviewListener.onTimeUpdate; commitFilterEffect uses it so a held
     * effect is not cut short when the player reports an earlier time after pausing.
     */
    private double mLastPlayerTime;
    /**
     * Supplies the player, the SDK project and the track; almost every method returns early or
     * goes through a null-checked getter while it is null.
     */
    public EditorDelegate mEditorDelegate;
    /**
     * Set when refreshEditor ran before the fragment was added or before the delegate and player
     * existed; setEditorHost then repeats the refresh.
     */
    private boolean mPendingRefresh;
    /**
     * True from togglePlayback until commitFilterEffect runs; it makes onPause commit and holds
     * back non-forced refreshes in syncEditor.
     */
    private boolean mCommitPending;
    /**
     * Null until the first switchTab; getActiveList treats null like the time tab, while
     * refreshEditor opens the filter tab in that case.
     */
    private AdvEffectAdapter.EffectAdapterType mCurrentTab = null;
    /**
     * One listener instance registered under the key "effectsEditor", so re-registering in
     * refreshEditor and onHiddenChanged replaces rather than adds.
     */
    private VideoSDKPlayerView.PreviewListener mPreviewListener = new PreviewListener();
    /**
     * Built lazily by styleRange the first time it is needed and never cleared afterwards.
     */
    private Map<AdvEffectAdapter.AdvEffect.AdvEffectType, ITimelineView.IRangeView.RangeModel.ColorStyle> mRangeStyles = new HashMap<>();
    /**
     * Shared by both effect lists; setupEffectList removes it before adding it so repeated setups
     * do not stack spacing.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Created on the first committed filter effect and reused for every later LONG_PRESS_EFFECT
     * report from this fragment.
     */
    private String mSessionId;
    private ShowHideWatcher mShowHideWatcher;
    /**
     * Set when a filter effect is pressed and cleared by commitFilterEffect; while it is set,
     * onTimeUpdate stretches its range.
     */
    public PendingEffect mPendingEffect;
    /**
     * Single summary range for all filter effects. Its data is replaced in refreshFilterRanges,
     * and refreshEditor makes it neither editable nor seekable.
     */
    private ActionRange mFilterSummaryRange = new ActionRange(
            new AdvEffectAction(-1, Action.Type.FILTER_EFFECT, -1, 0, 0, null, null, AdvEffectAdapter.AdvEffect.AdvEffectType.None)
    );

    /**
     * Holds either nothing or the single mFilterSummaryRange, so the filter tab draws one combined
     * multi-colour range.
     */
    private List<ActionRange> mFilterRanges = new ArrayList<>();
    /**
     * Ranges from track.buildAdvItems, added to the timeline on both tabs after the active list.
     */
    private List<ActionRange> mExtraRanges = new ArrayList<>();

    /**
     * Time of the last over-length toast in adjustEffectRange, in milliseconds, used to show it at
     * most once per 3000 ms.
     */
    long mLastHintTime;

    /**
     * Inflates and binds the views, then wires a ShowHideWatcher on mOpLayout so showing and
     * hiding it reach callback.onEnter and callback.onLeave.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.velbeno.gifshow.core.R.layout.fragment_editor_effects_v3, container, false);
        ButterKnife.bind(this, rootView);
        mShowHideWatcher = new ShowHideWatcher(mOpLayout, null, new ShowHideWatcher.Listener() {
            @Override
            public final void onShow() {
                EffectEditorV3Fragment.this.callback.onEnter();
            }

            @Override
            public final void onHide() {
                EffectEditorV3Fragment.this.callback.onLeave();
            }
        });

        // A delegate set before the view existed makes refreshEditor run here; otherwise
        // setEditorHost triggers it later.
        if (mEditorDelegate != null) {
            refreshEditor();
        }
        // The isRegistered check keeps a recreated view from registering this fragment on EventBus
        // a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(rootView);
        return rootView;
    }

    /**
     * Detaches the preview listener while hidden so time updates stop reaching the timeline, and
     * reattaches it together with the gesture listener when shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mEditorDelegate == null) {
            return;
        }
        if (hidden) {
            if (getPreviewView() != null) {
                getPreviewView().setPreviewEventListener("effectsEditor", null);
            }
        } else {
            if (getPreviewView() != null) {
                getPreviewView().setPreviewEventListener("effectsEditor", mPreviewListener);
            }
            if (mEditorDelegate.getAdvEditor() != null) {
                mEditorDelegate.getAdvEditor().setGestureListener(mShowHideWatcher);
            }
        }
    }

    /**
     * Builds a fresh AdvEffectAdapter for one list, the fourth argument being Undo for the filter
     * list and null for the time list, then restores its selection from the track. For the time
     * list the index of the first transition item's effect type is selected, for example index 2
     * when the third adapter entry matches, and 0 when nothing matches or no time effect exists.
     */
    private void setupEffectList(RecyclerView lv, AdvEffectAdapter.EffectAdapterType type) {
        int indicatorPaddingLeft = ViewUtils.dip2px(MainApplication.getAppContext(), 15.0f);
        AdvEffectAdapter adapter = new AdvEffectAdapter(
                indicatorPaddingLeft,
                type,
                type == AdvEffectAdapter.EffectAdapterType.TimeEffect,
                type == AdvEffectAdapter.EffectAdapterType.FilterEffect ? AdvEffectAdapter.AdvEffect.AdvEffectType.Undo : null
        );
        // Only the filter adapter is tied to mUnfoContainer, whose enabled state then follows the
        // adapter.
        if (type == AdvEffectAdapter.EffectAdapterType.FilterEffect) {
            adapter.container = mUnfoContainer;
            if (adapter.container != null) {
                adapter.container.setEnabled(adapter.enabled);
            }
        }
        // The layout manager is set once per RecyclerView, so a later refresh only swaps the
        // adapter.
        if (lv.getLayoutManager() == null) {
            lv.setLayoutManager(new NpaLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        if (mItemDecoration == null) {
            mItemDecoration = new SpaceItemDecoration(0, ViewUtils.dip2px(MainApplication.getAppContext(), -3.0f), 0, indicatorPaddingLeft);
        }
        // Removing first keeps the shared decoration from being added twice when refreshEditor
        // calls this again.
        lv.removeItemDecoration(mItemDecoration);
        lv.addItemDecoration(mItemDecoration);
        lv.setLayoutFrozen(false);
        lv.setAdapter(adapter);
        lv.setHasFixedSize(true);
        adapter.notifyDataSetChanged();

        if (getTrack() != null && type == AdvEffectAdapter.EffectAdapterType.TimeEffect) {
            ActionRange item = getTrack().transitionItems.size() > 0 ? getTrack().transitionItems.get(0) : null;

            int selectedIdx = 0;
            if (item != null) {
                AdvEffectAdapter.AdvEffect.AdvEffectType selectedType = ((AdvEffectAction) item.data).effectType;
                boolean found = false;
                for (AdvEffectAdapter.AdvEffect e : adapter.effects) {
                    if (e.type == selectedType) {
                        found = true;
                        break;
                    }
                    ++selectedIdx;
                }
                // an unknown effect falls back to the first entry
                if (!found) {
                    selectedIdx = 0;
                }
            }
            adapter.setSelectedIndex(selectedIdx >= 0 ? selectedIdx : 0);
        } else if (getTrack() != null && type == AdvEffectAdapter.EffectAdapterType.FilterEffect) {
            // The undo container and the adapter are enabled only while the track holds at least
            // one filter item.
            boolean hasEffects = getTrack() != null && getTrack().filterItems.size() > 0;
            adapter.setHasEffects(hasEffects);
            mUnfoContainer.setEnabled(hasEffects);
        }
    }

    /**
     * Shows the time-effect list and logs the tab choice; refreshEditor also calls it to restore
     * the tab.
     */
    @OnClick(R.id.confirm_btn)
    void onTimelineEffectClicked() {
        switchTab(AdvEffectAdapter.EffectAdapterType.TimeEffect);
        EditOperationLogger.logElementOperation(4, "time_effects", "");
    }

    @OnClick(R.id.password_et)
    void onFilterEffectClicked() {
        switchTab(AdvEffectAdapter.EffectAdapterType.FilterEffect);
        EditOperationLogger.logElementOperation(4, "filter_effects", "");
    }

    /**
     * Forwards the toggle to the delegate's onApplyChanged and logs "save" for on, "cancel" for
     * off.
     */
    @Override
    protected final void onVoiceToggled(boolean on) {
        if (mEditorDelegate != null) {
            mEditorDelegate.onApplyChanged(on);
        }
        EditOperationLogger.logElementOperation(4, on ? "save" : "cancel", "");
    }

    /**
     * Shows one container, hides the other, moves the tab indicator under the chosen button, then
     * redraws the timeline with that tab's ranges. The tab-switch event is logged only when a
     * different tab was already open, not on the first call.
     */
    private void switchTab(AdvEffectAdapter.EffectAdapterType tab) {
        boolean from = mCurrentTab != null && mCurrentTab != tab;
        switch (tab) {
            case TimeEffect: {
                if (from) {
                    logElement("time_effect_tab");
                }
                ViewUtils.setVisibility(mFilterEffectContainer, View.GONE, false);
                ViewUtils.setVisibility(mTimeEffectContainer, View.VISIBLE, false);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabIndicator.getLayoutParams();
                // Centres the indicator under the time button, which sits right of the filter
                // button: with both buttons 200 px wide and an indicator of 40 px the left margin
                // is 200 + (200 - 40) / 2 = 280.
                params.setMargins(
                        mFilterEffectBtn.getWidth() +
                                (mTimeEffectBtn.getWidth() - mTabIndicator.getWidth()) / 2, 0, 0, 0);
                mTabIndicator.setLayoutParams(params);
                mTabIndicator.requestLayout();
                break;
            }
            case FilterEffect: {
                if (from) {
                    logElement("filter_effect_tab");
                }
                ViewUtils.setVisibility(mFilterEffectContainer, View.VISIBLE, false);
                ViewUtils.setVisibility(mTimeEffectContainer, View.GONE, false);
                // Skipped while the indicator has no width yet, so an unmeasured layout keeps its
                // default margin; with the widths above the margin is (200 - 40) / 2 = 80.
                if (mTabIndicator.getWidth() > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabIndicator.getLayoutParams();
                    params.setMargins((mFilterEffectBtn.getWidth() - mTabIndicator.getWidth()) / 2, 0, 0, 0);
                    mTabIndicator.setLayoutParams(params);
                    mTabIndicator.requestLayout();
                }
                break;
            }
        }
        mCurrentTab = tab;
        refreshTimeline();
    }

    /**
     * Combines the active tab's ranges with mExtraRanges into a new list and hands it to the
     * timeline view, so the track lists themselves are not reordered.
     */
    private void refreshTimeline() {
        List<ActionRange> list = new ArrayList<>();
        if (getActiveList() != null) {
            list.addAll(getActiveList());
        }
        if (mExtraRanges != null) {
            list.addAll(mExtraRanges);
        }
        // the selected range is drawn last so it stays on top
        if (mSelectedRange != null && mSelectedRange.leftSelected && list.indexOf(mSelectedRange) >= 0) {
            list.remove(mSelectedRange);
            list.add(mSelectedRange);
        }
        // Replaces every range on the timeline with this list and redraws it.
        mTimelineCoreView.getTimeLineView().setRanges(list).refresh();
    }

    /**
     * Reports a tap-type element event carrying only the element name, with index and value set to
     * 0.
     */
    private static void logElement(String element) {
        ClientEvent.ElementPackage params = new ClientEvent.ElementPackage();
        params.name = element;
        params.type = 1;
        params.index = 0;
        params.value = 0;
        LogReporter.reportContentEvent(1, params, null);
    }

    public final VideoSDKPlayerView getPreviewView() {
        return mEditorDelegate != null ? mEditorDelegate.getPlayer() : null;
    }

    private AdvEditorState getTrack() {
        return mEditorDelegate != null ? mEditorDelegate.getEditorData() : null;
    }

    private ProjectData getProject() {
        return mEditorDelegate != null ? mEditorDelegate.getSdkProject() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mEditorDelegate != null) {
            mEditorDelegate.getAdvEditor().setVisibility(View.GONE);
        }
    }

    /**
     * A refresh deferred by refreshEditor is replayed as soon as the host arrives.
     */
    public final void setEditorHost(EditorDelegate host) {
        mEditorDelegate = host;
        if (mPendingRefresh) {
            refreshEditor();
        }
    }

    /**
     * Rebuilds the whole editor UI against the current delegate: binds timeline state, installs
     * click, drag and playback listeners, refreshes both effect lists and restores the open tab.
     * It pauses the player first. When the fragment is not added or the delegate or player is
     * missing, it only sets mPendingRefresh.
     */
    public final void refreshEditor() {
        if (isAdded() && mEditorDelegate != null && getPreviewView() != null) {
            getPreviewView().pause();
            if (mEditorDelegate != null && mEditorDelegate.getEditorData() != null) {
                // Binds the track's timeline state to the centre indicator so both show the same
                // time.
                mEditorDelegate.getEditorData().timelineState.bind(mTimelineCoreView.getCenterIndicator(), "");
            }
            if (mEditorDelegate != null && getTrack() != null) {
                // Tapping the undo container removes the newest filter effect and leaves the
                // player paused.
                mUnfoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        revokeLastFilter();
                        if (getPreviewView() != null) {
                            getPreviewView().pause();
                        }
                    }
                });

                // Extra ranges are taken from the track on each refresh, so the list follows the
                // current editor data.
                mExtraRanges = getTrack().buildAdvItems();
                mFilterSummaryRange.editable = false;
                mFilterSummaryRange.seekOnClick = false;
                syncEditor(true);

                // The play button toggles playback; with no player it does nothing.
                mTimelineCoreView.getPlayStatusView().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public final void onDebouncedClick(View v) {
                        if (getPreviewView() == null || getPreviewView().isPlaying()) {
                            if (getPreviewView() != null) {
                                getPreviewView().pause();
                            }
                        } else {
                            getPreviewView().play();
                        }
                    }
                });
                mTimelineCoreView.getTimeLineView().setTimelineState(getTrack().timelineState);
                // Dragging a whole range re-applies the selected range's effect type, which
                // replaces the project canvas and the single transition item with ones built from
                // the selected range.
                mTimelineCoreView.getTimeLineView().setTimelineListener(new ITimelineView.DragListener() {
                    @Override
                    public final boolean onDragRange(ITimelineView.IRangeView.RangeModel opt, double x) {
                        mTimelineCoreView.getTimeLineView().scrollToTime(x, false);
                        mTimelineCoreView.getTimeLineView().invalidateRange(opt);

                        if (mSelectedRange != null) {
                            applyEffectType(((AdvEffectAction) mSelectedRange.data).effectType);
                        }

                        return true;
                    }

                    @Override
                    public final boolean onDragHandle(ITimelineView.IRangeView.RangeHandler regoin, ITimelineView.IRangeView.RangeModel opt, double dx) {
                        // Only the grabbed edge moves: the left handle passes dx as dxLeft, the
                        // right handle as dxRight, and adjustEffectRange clamps it.
                        boolean left = regoin == ITimelineView.IRangeView.RangeHandler.LEFT;
                        dx = adjustEffectRange((AdvEffectAction) opt.data, left ? dx : 0, left ? 0 : dx);
                        if (Math.abs(dx) > 0.0001) {
                            mTimelineCoreView.getTimeLineView().updateRange(opt);
                        } else {
                            mTimelineCoreView.getTimeLineView().invalidateRange(opt);
                        }
                        // After a left-edge drag the player seeks to the range's left value, after
                        // a right-edge drag to its getLength value.
                        double seek = left ? opt.getLeft() : opt.getLength();
                        getPreviewView().seekTo(seek);

                        // Reports a move only when the clamped change exceeds 0.0001.
                        return Math.abs(dx) > 0.0001;
                    }

                    // Releasing a range that is not selected yet clears the old selection and
                    // selects it; the player seeks to its left edge only when seekOnClick is set.
                    @Override
                    public final boolean onReleaseRange(ITimelineView.IRangeView.RangeModel opt) {
                        getPreviewView().pause();

                        if (!opt.leftSelected) {
                            mTimelineCoreView.getTimeLineView().setRangeSelected(null, false);
                            mTimelineCoreView.getTimeLineView().selectRange(opt);
                            mSelectedRange = (ActionRange) opt;
                        }

                        if (opt.seekOnClick) {
                            getPreviewView().seekTo(opt.getLeft());
                        }

                        return opt.seekOnClick;
                    }

                    // Touching an empty part of the timeline pauses and seeks the player to that
                    // time.
                    @Override
                    public final boolean onTouchTimeline(double x) {
                        if (getPreviewView() != null) {
                            getPreviewView().pause();
                            getPreviewView().seekTo(x);
                        }

                        return true;
                    }
                });
                // Routes player time, play and pause events to PreviewListener under the
                // "effectsEditor" key.
                getPreviewView().setPreviewEventListener("effectsEditor", mPreviewListener);
                mEditorDelegate.getAdvEditor().setGestureListener(mShowHideWatcher);
                // Scrolls the timeline to the player's current time once 100 ms have passed.
                mTimelineCoreView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        mTimelineCoreView.getTimeLineView().scrollToTime(getPreviewView().getCurrentTime(), true);
                    }
                }, 100);
                // Filter ranges are rebuilt before refreshTimeline so the summary range is in
                // place when the timeline is drawn.
                refreshFilterRanges();
                refreshTimeline();
            }

            setupEffectList(mFilterEffectRecyclerView, AdvEffectAdapter.EffectAdapterType.FilterEffect);
            setupEffectList(mTimeEffectRecyclerView, AdvEffectAdapter.EffectAdapterType.TimeEffect);
            if (mTimeEffectBtn.isChecked()) {
                onTimelineEffectClicked();
            }

            // This call comes last, so it decides the visible tab: the filter tab when no tab was
            // chosen yet or it was the filter tab, else the time tab.
            if (mCurrentTab == null || mCurrentTab == AdvEffectAdapter.EffectAdapterType.FilterEffect) {
                onFilterEffectClicked();
            } else {
                onTimelineEffectClicked();
            }

            // The editor overlay is shown here and hidden again in onDestroyView.
            mEditorDelegate.getAdvEditor().setVisibility(View.VISIBLE);
            mEditorDelegate.getAdvEditor().setAdvEditorMediator(null);

            getPreviewView().setPreviewEventListener("effectsEditor", mPreviewListener);
            // Reached only after a full refresh, so a deferred refresh is not repeated.
            mPendingRefresh = false;
        } else {
            mPendingRefresh = true;
        }
    }

    /**
     * Moves one edge of a time effect by dxLeft or dxRight seconds, keeping the range inside the
     * video, at least min(0.1, duration) long and, for Repeat and Slow, at most 3 seconds long.
     * Returns 1 when start or duration changed; a 0 return means neither moved, which the drag
     * handler reads as no change.
     */
    private double adjustEffectRange(AdvEffectAction action, double dxLeft, double dxRight) {
        // A range already shorter than 0.1 s keeps its own length as the minimum, so clamping
        // never forces it wider.
        double mMinDuration = Math.min(0.1, action.getDuration());
        String unit = null;
        // For effect types other than Repeat and Slow the cap is the whole video length.
        double previewMax = getPreviewView().getVideoLength();
        // repeat and slow motion effects are limited to three seconds
        if (action.effectType == AdvEffectAdapter.AdvEffect.AdvEffectType.Repeat) {
            unit = StringUtils.getString(MainApplication.getAppContext(), com.velbeno.gifshow.core.R.string.effect_repeat);
            previewMax = 3.0;
        } else if (action.effectType == AdvEffectAdapter.AdvEffect.AdvEffectType.Slow) {
            unit = StringUtils.getString(MainApplication.getAppContext(), com.velbeno.gifshow.core.R.string.effect_slow);
            previewMax = 3.0;
        }

        double videoLength = getPreviewView().getVideoLength();

        double adjusted = 0;
        double actionStart = action.getStartTime();
        double actionEnd = action.getEndTime();
        double actionDuration = action.getDuration();

        double trackMaxDxLeft = 0;
        boolean limited = false;
        // Left edge example for Repeat, start 2, duration 2, end 4, dxLeft -2: trackMaxDxLeft is
        // max(0, 2 + 2 - 3) = 1, start + dx = 0 is below 1 so dxLeft becomes -1, giving start 1
        // and duration 3.
        if (dxLeft != 0) {
            trackMaxDxLeft = Math.max(0, action.getStartTime() + action.getDuration() - previewMax);

            // Flags a move that would exceed the cap so the hint toast can show, even though the
            // value is clamped below.
            if (action.getDuration() - dxLeft > previewMax) {
                limited = true;
            }

            if (action.getStartTime() + dxLeft < trackMaxDxLeft) {
                dxLeft = trackMaxDxLeft - action.getStartTime();
            }
            // Keeps the left edge at least the minimum duration before the end.
            if (action.getStartTime() + dxLeft > actionEnd - mMinDuration) {
                dxLeft = actionEnd - mMinDuration - action.getStartTime();
            }
            // Also caps the duration after the move at the effect's maximum.
            if (action.getEndTime() - action.getStartTime() - dxLeft > previewMax) {
                dxLeft = previewMax - action.getEndTime() + action.getStartTime();
            }
            actionStart = action.getStartTime() + dxLeft;
            actionDuration = action.getDuration() - dxLeft;
            adjusted = dxLeft;
        }

        // Right edge example for Slow in a 10 s video, start 2, duration 2, dxRight 5: limited is
        // true since 7 > 3, trackMaxDx is min(10, 3 + 2) = 5, so dxRight becomes 1 and the
        // duration 3.
        if (dxRight != 0) {
            limited = action.getDuration() + dxRight > previewMax;

            double trackMaxDx = Math.min(videoLength, previewMax + action.getStartTime());
            if (action.getEndTime() + dxRight > trackMaxDx) {
                dxRight = trackMaxDx - action.getEndTime();
            }
            // Keeps the end at least the minimum duration after the start.
            if (action.getEndTime() + dxRight < action.getStartTime() + mMinDuration) {
                dxRight = action.getStartTime() + mMinDuration - action.getEndTime();
            }
            actionDuration = action.getDuration() + dxRight;
            adjusted = dxRight;
        }

        // Start and duration are written back to the action only when one of them actually
        // changed.
        if (actionDuration != action.getDuration() || actionStart != action.getStartTime()) {
            action.setStartTime(actionStart);
            action.setDuration(actionDuration);
            adjusted = 1;
        }

        // The toast names the effect and appears for Repeat or Slow only, and at most once every
        // three seconds.
        if (unit != null && limited
                && (System.currentTimeMillis() - mLastHintTime) > 3000) {
            ToastUtil.alert(StringUtils.getString(MainApplication.getAppContext(), com.velbeno.gifshow.core.R.string.effect_max_time_hint, unit));
            mLastHintTime = System.currentTimeMillis();
        }

        return adjusted;
    }

    /**
     * Serializes the track's filter items, then its transition items, into a JSON array of objects
     * with effectName, location (start time) and duration. Returns an empty string when there is
     * no track.
     */
    public final String getEffectsJson() {
        if (getTrack() == null) {
            return "";
        }
        JSONArray serialized = new JSONArray();
        List<ActionRange> list = new ArrayList<>();
        list.addAll(getTrack().filterItems);
        list.addAll(getTrack().transitionItems);

        for (ActionRange item : list) {
            if (item.data instanceof AdvEffectAction) {
                AdvEffectAction action = (AdvEffectAction) item.data;
                // Effects without a type or of type None are left out of the output.
                if (action.effectType == null || action.effectType == AdvEffectAdapter.AdvEffect.AdvEffectType.None) {
                    continue;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("effectName", action.effectType.mLogName);
                    json.put("location", action.getStartTime());
                    json.put("duration", action.getDuration());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                serialized.put(json);
            }
        }
        return serialized.toString();
    }

    /**
     * Handles a pick in the time-effect list; Undo removes the newest filter effect and pauses,
     * any other type is applied as the time effect.
     */
    public void onEventMainThread(final TimeEffectEvent event) {
        if (mEditorDelegate == null || getPreviewView() == null) {
            return;
        }
        EditOperationLogger.logElementOperation(4, "time_effects", event.effect.type.mLogName);

        if (event.effect.type == AdvEffectAdapter.AdvEffect.AdvEffectType.Undo) {
            revokeLastFilter();
            getPreviewView().pause();
        } else {
            applyEffectType(event.effect.type);
        }
    }

    /**
     * Replaces the project's time effect with one of the given type and makes it the selected
     * timeline range, then seeks and plays from it. None removes the time effect; Reverse covers
     * the whole video; other types start at the timeline time or reuse the selected range's start
     * and duration, defaulting to 1.5 s.
     */
    private void applyEffectType(AdvEffectAdapter.AdvEffect.AdvEffectType type) {
        double currentTime = mTimelineCoreView.getTimeLineView().getCurrentViewTime();
        Transition canvas = new Transition();
        canvas.delay = EditorSdk2Utils.defaultDelay();
        ActionRange selection = null;
        // None writes a mode-0 canvas with an empty source and then clearTimeEffects sets the
        // canvas to null, so the project ends with no time effect.
        if (type == AdvEffectAdapter.AdvEffect.AdvEffectType.None) {
            canvas.mode = 0;
            getProject().canvas = canvas;
            canvas.source = EditorSdk2Utils.createRange(0, 0);
            syncEditor(true);
            clearTimeEffects();
        } else {
            AdvEditorState track = getTrack();
            AdvEffectAction prevAction = null;
            double start = 0;
            double duration = 0;
            // Keeps at least 0.1 s of video after the start: at 9.5 s in a 10 s video the start
            // stays 9.5 and the default duration shrinks to min(1.5, 0.5) = 0.5.
            start = Math.min(currentTime, getPreviewView().getVideoLength() - 0.1);
            if (type == AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse) {
                start = 0;
                duration = getPreviewView().getVideoLength();
            } else {
                Action.Type act = Action.Type.TIME_EFFECT;
                prevAction = null;
                ActionRange prevOption = null;
                // The currently selected range is the candidate whose start and duration are
                // carried over.
                if (mSelectedRange != null && mSelectedRange.data instanceof AdvEffectAction) {
                    prevOption = mSelectedRange;
                    prevAction = ((AdvEffectAction) prevOption.data);
                }
                ProjectData project = getProject();
                // the selected effect is reused only if it is still the one applied to the project
                if (prevAction != null) {
                    boolean prevActionValid = false;
                    if (act == Action.Type.TIME_EFFECT) {
                        // The candidate is kept only while its transition is still the project
                        // canvas or shares its delay; otherwise the defaults are used.
                        Transition transition = prevAction.syncTrack(project);
                        prevActionValid = transition != null && project.canvas != null &&
                                (project.canvas == transition || project.canvas.delay == transition.delay);
                    } else if (act == Action.Type.FILTER_EFFECT) {
                        Attachment from = prevAction.syncClip(project);
                        prevActionValid = from != null && AdvEditUtil.containsSticker(project.stickers, from, track.clipComparator, true);
                    }
                    if (!prevActionValid) {
                        prevAction = null;
                    }
                }

                start = prevAction != null ? prevAction.getStartTime() : start;
                duration = Math.min(prevAction != null ? prevAction.getDuration() : 1.5, getPreviewView().getVideoLength() - start);
            }

            selection = null;

            // Clearing first leaves exactly one time effect, the one created below, in
            // transitionItems.
            clearTimeEffects();

            // Repeat and Slow are limited to 3 seconds, the same cap adjustEffectRange applies
            // while dragging.
            if (type == AdvEffectAdapter.AdvEffect.AdvEffectType.Repeat || type == AdvEffectAdapter.AdvEffect.AdvEffectType.Slow) {
                duration = Math.min(duration, 3.0);
            }

            Point2D source = EditorSdk2Utils.createRange(start, duration);
            int timeEffectsMode;
            // Each type maps to a canvas mode (Reverse 3, Slow 2, Repeat 1, others 0); only Repeat
            // sets steps, to 3.
            switch (type) {
                case Reverse: {
                    timeEffectsMode = 3;
                    canvas.steps = 0;
                    break;
                }
                case Slow: {
                    timeEffectsMode = 2;
                    canvas.steps = 0;
                    break;
                }
                case Repeat: {
                    timeEffectsMode = 1;
                    canvas.steps = 3;
                    break;
                }
                default: {
                    timeEffectsMode = 0;
                    canvas.steps = 0;
                    break;
                }
            }
            canvas.mode = timeEffectsMode;
            canvas.source = source;
            getProject().canvas = canvas;
            // Reverse gets Integer.MAX_VALUE as the third argument, other types the incremented
            // track.maxEndTime counter.
            prevAction = new AdvEffectAction(
                    canvas.hashCode(), Action.Type.TIME_EFFECT,
                    type == AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse ? Integer.MAX_VALUE :
                            (++track.maxEndTime), start, duration, null, canvas, type
            );
            selection = new ActionRange(prevAction);
            // A Reverse range spans the whole video, so it cannot be edited and a tap on it does
            // not seek.
            selection.seekOnClick = type != AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse;
            selection.editable = type != AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse;
            mSelectedRange = selection;
            getTrack().transitionItems.add(selection);
            styleRange(selection);
            refreshTimeline();
            syncEditor(true);
        }

        // Only a newly created range is selected; the None path leaves selection null and skips
        // seeking.
        if (selection != null && selection.data instanceof AdvEffectAction) {
            AdvEffectAction action = (AdvEffectAction) selection.data;
            mTimelineCoreView.getTimeLineView().selectRange(selection);
            if (action.effectType == AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse) {
                getPreviewView().pause();
                double location = getPreviewView().getVideoLength();
                // Reverse plays from the video end, or from the action's end when the reported
                // length is below 0.5 s.
                seekPreview(location < 0.5 ? action.getEndTime() : location);
            } else if (action.effectType != AdvEffectAdapter.AdvEffect.AdvEffectType.None) {
                getPreviewView().pause();
                seekPreview(action.getStartTime());
            }
        }

        if (!TextUtils.isEmpty(type.mLogName)) {

        }
    }

    /**
     * Seeks and plays with auto-pause after the time effect switched on, so playback stops once
     * the effect has played.
     */
    private void seekPreview(double time) {
        VideoSDKPlayerView preview = getPreviewView();
        preview.pause();
        preview.seekTo(time);
        preview.getPlayer().setAutoPauseAfterTimeEffect(true);
        preview.play();
    }

    /**
     * Ends a held filter effect. While playing, it pauses and onPause commits. When already
     * paused, it commits at once. mCommitPending holds
     * back non-forced timeline refreshes meanwhile.
     */
    public final void togglePlayback() {
        mCommitPending = true;
        if (getPreviewView().isPlaying()) {
            getPreviewView().pause();
        } else {
            commitFilterEffect();
        }
    }

    /**
     * A press (selected) starts a filter effect at the current play position and plays; a release
     * goes to togglePlayback, which commits it. While playing forward the sticker covers from 0.05
     * s before the playhead to the video end, in reverse from 0 to 0.05 s after it: at 4.0 s in a
     * 10 s video that is (3.95, 6.05) forward and (0, 4.05) reverse.
     */
    public void onEventMainThread(final FilterEffectEvent event) {
        if (event.selected) {
            double transitionTime = getPreviewView().getCurrentTime();
            final AdvEffectAdapter.AdvEffect effect = event.effect;

            // Keeps the timeline from being scrolled by the user while the effect is held;
            // commitFilterEffect turns this off again.
            mTimelineCoreView.getTimeLineView().setIsUserPersistScroll(true);
            double from = transitionTime + (isReversePlayback() ? 0.05 : -0.05);
            boolean played = false;

            double fromTime = from;
            double videoLength = getPreviewView().getVideoLength() - from;

            if (isReversePlayback()) {
                videoLength = from;
                fromTime = 0;
            }

            // No effect is created, and playback is not started, when less than 0.1 s of video is
            // left in the playing direction.
            if (videoLength >= 0.1) {
                AdvEditorState track = getTrack();
                played = true;

                Attachment sticker = EditorSdk2Utils.createAttachment(EditorSdk2Utils.createRange(fromTime, videoLength));
                // The sticker's align is set from the effect type's mVisualEffectParam.
                sticker.align = effect.type.mVisualEffectParam;

                // the effect starts tiny and grows while the effect button is held
                AdvEffectAction action = new AdvEffectAction(
                        sticker.hashCode(),
                        Action.Type.FILTER_EFFECT,
                        ++track.maxEndTime,
                        from,
                        9.999999747378752e-05,
                        sticker,
                        null,
                        effect.type
                );

                ActionRange option = new ActionRange(action);
                double start = action.getStartTime();
                double duration = action.getDuration();

                // overrideEnabled stays true until commitFilterEffect clears it.
                action.overrideEnabled = true;
                action.setStartTime(start);
                action.setDuration(duration);

                // Held ranges cannot be edited or tapped to seek.
                option.seekOnClick = false;
                option.editable = false;
                styleRange(option);

                getProject().stickers = AdvEditUtil.appendSticker(getProject().stickers, sticker);
                // The reverse flag and video length are captured now so onTimeUpdate grows the
                // range in the direction playback had at press time.
                mPendingEffect = new PendingEffect(option, isReversePlayback(), getPreviewView().getVideoLength(), getTrack());
                getTrack().filterItems.add(option);

                refreshFilterRanges();

                // Not forced, so the timeline refresh is skipped when the project string is
                // unchanged, while the timeline is touched, or while a commit is pending.
                syncEditor(false);
            }

            if (played) {
                getPreviewView().play();
            }

            EditOperationLogger.logElementOperation(
                    4, "filter_effects", event.effect.type.mLogName
            );
        } else {
            togglePlayback();
        }
    }

    /**
     * True when the project canvas has mode 3, the mode applyEffectType gives to Reverse.
     */
    private boolean isReversePlayback() {
        return getPreviewView() != null
                && getProject() != null && getProject().canvas != null
                && getProject().canvas.mode == 3
                ;
    }

    /**
     * The filter tab shows mFilterRanges; any other tab, including none chosen yet, shows the
     * track's transition items.
     */
    private List<ActionRange> getActiveList() {
        return mCurrentTab == AdvEffectAdapter.EffectAdapterType.FilterEffect ? mFilterRanges : getTrack().transitionItems;
    }

    /**
     * Removes the newest filter effect whose sticker is still present in project.stickers, deletes
     * that sticker and seeks to where the effect began in playback order. When no such effect
     * exists only the ranges are refreshed and the project resynced.
     */
    final void revokeLastFilter() {
        logElement("revoke_filter_effect");
        Attachment[] stickersOld = getProject().stickers;
        AdvEditorState track = getTrack();
        VideoSDKPlayerView playerView = getPreviewView();
        int index = -1;
        // Scans from the end so the most recently added filter item wins; items whose sticker has
        // already gone from the project are skipped.
        for (int i = track.filterItems.size() - 1; i >= 0; --i) {
            if (track.filterItems.get(i).data instanceof AdvEffectAction) {
                Attachment data = ((AdvEffectAction) track.filterItems.get(i).data).syncClip(getProject());
                int idx = -1;
                if (data != null) {
                    idx = AdvEditUtil.indexOfSticker(stickersOld, data, track.clipComparator, true);
                }
                if (idx >= 0) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0 && index < track.filterItems.size()) {
            ActionRange added = track.filterItems.remove(index);
            if (added != null && added.data instanceof AdvEffectAction) {
                AdvEffectAction action = (AdvEffectAction) added.data;
                // The sticker index is looked up again before removal, and stickers are left
                // unchanged when it is not found.
                int idx = AdvEditUtil.indexOfSticker(stickersOld, action.syncClip(getProject()), track.clipComparator, true);
                if (idx != -1) {
                    getProject().stickers = AdvEditUtil.removeSticker(stickersOld, idx);
                }
            }

            // In reverse playback the effect begins at its end time, so the seek goes there
            // instead of to its start.
            if (added != null && added.data != null) {
                playerView.seekTo(isReversePlayback() ? ((Action) added.data).getEndTime() :
                        ((Action) added.data).getStartTime());
            }
        }

        refreshFilterRanges();
        syncEditor(false);
    }

    /**
     * Ends the held filter effect at the furthest point playback reached and clears
     * mPendingEffect, then logs a LONG_PRESS_EFFECT task and redraws the range. Returns the
     * committed action, or null when nothing was pending, though mCommitPending is cleared in both
     * cases.
     */
    private AdvEffectAction commitFilterEffect() {
        AdvEffectAction actionOut = null;

        double time;
        // Reverse playback moves toward 0, so the earliest of the timeline time, the player time
        // and mLastPlayerTime is taken; forward takes the latest, so a pause that reports an
        // earlier time does not shorten the effect.
        if (isReversePlayback()) {
            double reverseStart = mTimelineCoreView.getTimeLineView().getCurrentViewTime();
            double actualRevStart = Math.min(getPreviewView().getPlayer().getCurrentTime(), mLastPlayerTime);
            time = Math.min(reverseStart, actualRevStart);
        } else {
            double forwardStart = mTimelineCoreView.getTimeLineView().getCurrentViewTime();
            double actualFwStart = Math.max(getPreviewView().getPlayer().getCurrentTime(), mLastPlayerTime);
            time = Math.max(forwardStart, actualFwStart);
        }
        mCommitPending = false;

        if (mPendingEffect != null && mPendingEffect.effect != null && mPendingEffect.effect.data instanceof AdvEffectAction && ((AdvEffectAction) mPendingEffect.effect.data).effectType != null) {
            PendingEffect pendingEffect = mPendingEffect;
            double start = pendingEffect.effect.getLeft();
            double duration = pendingEffect.effect.getRight();
            ((AdvEffectAction) pendingEffect.effect.data).overrideEnabled = false;
            if (pendingEffect.reverse) {
                // In reverse the end stays fixed and the start moves back to the earlier of the
                // chosen time and the range's left value.
                double startOfEffect = Math.min(time, start);
                pendingEffect.effect.data.setDuration(pendingEffect.effect.data.getEndTime() - startOfEffect);
                pendingEffect.effect.data.setStartTime(startOfEffect);
            } else {
                // Forward keeps the start, and the end is never set below the range's left value
                // plus its right value.
                time = Math.max(time, start + duration);
                pendingEffect.effect.data.setDuration(time - pendingEffect.effect.data.getStartTime());
            }

            ActionRange option = pendingEffect.effect;
            // Clearing here stops onTimeUpdate from growing the committed range any further.
            mPendingEffect = null;

            mTimelineCoreView.getTimeLineView().setIsUserPersistScroll(false);

            actionOut = (AdvEffectAction) option.data;
            String name = actionOut.effectType.mLogName;
            double location = actionOut.getStartTime();
            double duration1 = actionOut.getDuration();

            // Location and duration are logged as strings clamped to at least 0.
            ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
            contentPackage.effectPackage = new ClientContent.EffectPackage();
            contentPackage.effectPackage.name = name;
            contentPackage.effectPackage.location = String.valueOf(Math.max(0, location));
            contentPackage.effectPackage.duration = String.valueOf(Math.max(0, duration1));
            if (TextUtils.isEmpty(mSessionId)) {
                mSessionId = MainApplication.getLogManager().randomId();
            }
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.action = 856;
            elementPackage.type = 1;
            elementPackage.name = "LONG_PRESS_EFFECT";
            LogManager.TaskParams params = new LogManager.TaskParams(7, 3);
            params.elementPackage = elementPackage;
            params.sessionId = mSessionId;
            params.contentPackage = contentPackage;
            MainApplication.getLogManager().reportTask(params);

            mTimelineCoreView.getTimeLineView().updateRange(option);

            // Forced so the player and timeline pick up the final range even when the project
            // string is unchanged.
            syncEditor(true);
        }

        return actionOut;
    }

    /**
     * Removes every time effect: empties transitionItems and sets the project canvas to null, then
     * forces a sync. The timeline is redrawn directly only when the time tab is open, since the
     * filter tab does not show these ranges.
     */
    private void clearTimeEffects() {
        if (getTrack() == null || getProject() == null) {
            return;
        }

        getTrack().transitionItems.clear();
        getProject().canvas = null;

        if (mCurrentTab == AdvEffectAdapter.EffectAdapterType.TimeEffect) {
            refreshTimeline();
        }

        syncEditor(true);
    }

    /**
     * Snapshot of a held filter effect: its range, whether playback was reversed when pressed, the
     * video length then, and the track it was added to.
     */
    public static final class PendingEffect {
        final ActionRange effect;
        final boolean reverse;
        final double videoLength;
        final AdvEditorState track;

        public PendingEffect(ActionRange effect, boolean reverse, double videoLength, AdvEditorState track) {
            this.effect = effect;
            this.videoLength = videoLength;
            this.reverse = reverse;
            this.track = track;
        }
    }

    /**
     * Rebuilds mFilterSummaryRange so it spans the whole video and carries one colour segment per
     * visible slice of each filter item, then adds or updates it on the timeline. When the track
     * has no filter items the filter range list is emptied instead.
     */
    private void refreshFilterRanges() {
        ActionRange all = mFilterSummaryRange;
        List<ActionRange> effects = getTrack().filterItems;
        // The attachment covers 0 to the video length; its anchor then gives the summary action's
        // start and start plus span.
        Attachment data = EditorSdk2Utils.createAttachment(EditorSdk2Utils.createRange(0, getPreviewView().getVideoLength()));
        all.data = new AdvEffectAction(
                data.hashCode(),
                Action.Type.FILTER_EFFECT,
                0,
                data.anchor.x, data.anchor.x + data.anchor.y,
                data, null,
                AdvEffectAdapter.AdvEffect.AdvEffectType.None);

        // later effects paint over earlier ones, splitting the covered segments
        int pixelsPerSecond = mTimelineCoreView.getTimeLineView().getPixelsForSecond();
        // Segments are in timeline pixels, using the timeline's current pixels per second.
        all.colorParts = new ArrayList<>();
        for (ActionRange option : effects) {
            MultiPartColorView.ColorSegment cur = new MultiPartColorView.ColorSegment(Math.max(0, (int) (option.getLeft() * pixelsPerSecond)),
                    (int) (option.getLength() * pixelsPerSecond),
                    option.getStyle().normalColor);

            Iterator<MultiPartColorView.ColorSegment> it = all.colorParts.iterator();
            List<MultiPartColorView.ColorSegment> tails = new ArrayList<>();
            while (it.hasNext()) {
                MultiPartColorView.ColorSegment segment = it.next();
                MultiPartColorView.ColorSegment newTail = null;
                // Each older segment is trimmed by the new one. Example with old segment 100 to
                // 300 and new 150 to 200: the second branch keeps 200 to 300, adds a tail 100 to
                // 150, and the new segment then fills 150 to 200.
                if (cur.start <= segment.start) {
                    segment.start = Math.max(segment.start, cur.end);
                } else if (cur.start <= segment.end && cur.end <= segment.end) {
                    newTail = new MultiPartColorView.ColorSegment(segment.start, cur.start, segment.color);
                    segment.start = cur.end;
                } else if (cur.start <= segment.end && cur.end >= segment.end) {
                    segment.end = cur.start;
                }
                // Fully covered segments end up empty and are dropped.
                if (segment.start >= segment.end) {
                    it.remove();
                }
                if (newTail != null && newTail.end > newTail.start) {
                    tails.add(newTail);
                }
            }
            // Tails are collected separately and added after the loop so the iterator is not
            // modified while it runs.
            all.colorParts.addAll(tails);
            all.colorParts.add(cur);
        }

        // The summary range is added only once; later calls only update its drawing.
        boolean hasEffects = getTrack() != null && getTrack().filterItems.size() > 0;
        if (hasEffects) {
            if (!mFilterRanges.contains(all)) {
                mFilterRanges.add(all);
                refreshTimeline();
            }
            mTimelineCoreView.getTimeLineView().updateRange(all);
        } else {
            mFilterRanges.clear();
            refreshTimeline();
        }

        // Keeps the filter adapter's undo state in step with whether any filter items remain.
        if (mFilterEffectRecyclerView != null && mFilterEffectRecyclerView.getAdapter() instanceof AdvEffectAdapter) {
            ((AdvEffectAdapter) mFilterEffectRecyclerView.getAdapter()).setHasEffects(hasEffects);
        }
    }

    /**
     * Redraws the timeline ranges, queues the timeline's refreshRunnable on the UI thread when
     * needed, and always sends the project to the player. The runnable runs when forced, or when
     * the project string changed while the timeline is not touched and no commit is pending.
     */
    private void syncEditor(boolean force) {
        if (getProject() == null || getPreviewView() == null) {
            return;
        }

        refreshTimeline();

        String current = getProject().toString();
        String templated = current;
        if (force || (!current.equals(mLastProjectState) && !mTimelineCoreView.getTimeLineView().isTouching) && !mCommitPending) {
            ThreadUtils.runOnUiThread(mTimelineCoreView.getTimeLineView().refreshRunnable);
        }
        // The new state is stored even when the refresh was skipped, so the next call compares
        // against it.
        mLastProjectState = templated;

        getPreviewView().sendChangeToPlayer();
    }

    /**
     * Deselects the current range on the timeline and redraws; does nothing when nothing is
     * selected.
     */
    public final void clearSelection() {
        if (mSelectedRange != null) {
            mTimelineCoreView.getTimeLineView().setRangeSelected(mSelectedRange, false);
            mSelectedRange = null;
            refreshTimeline();
        }
    }

    /**
     * Sets the range's colour style from its action's effect type; ranges whose data is not an
     * AdvEffectAction keep their style.
     */
    private void styleRange(ActionRange opt) {
        // The table holds every type that is not a timeline effect, plus Reverse; other timeline
        // types get no entry, so their ranges receive a null style.
        if (mRangeStyles.isEmpty()) {
            int shadow = Color.parseColor("#CCF1805D");
            for (AdvEffectAdapter.AdvEffect.AdvEffectType type : AdvEffectAdapter.AdvEffect.AdvEffectType.values()) {
                if (type.mIsTimelineEffect && type != AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse) {
                    continue;
                }

                // All colours come from the type's mEffectColor with one shared shadow, and only
                // Reverse gets the orange rectangle drawable.
                mRangeStyles.put(type, new ITimelineView.IRangeView.RangeModel.ColorStyle(type.mEffectColor, type.mEffectColor, type.mEffectColor, shadow,
                        type == AdvEffectAdapter.AdvEffect.AdvEffectType.Reverse ? com.velbeno.gifshow.core.R.drawable.shape_orange_rectangle : 0));
            }
        }
        if (!(opt.data instanceof AdvEffectAction)) {
            return;
        }

        opt.style = mRangeStyles.get(((AdvEffectAction) opt.data).effectType);
    }

    @Override
    protected final void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
    }

    /**
     * Connects player callbacks to the timeline: time updates scroll it, drop a selection that
     * playback has left, and grow a held filter effect; play and pause update the play button, and
     * a pause after togglePlayback commits the effect.
     */
    private final class PreviewListener extends VideoSDKPlayerView.PreviewListener {
        @Override
        public final void onTimeUpdate(PreviewPlayer player, double time) {
            super.onTimeUpdate(player, time);
            // Repeated reports of the same time are ignored, so nothing is redrawn while the
            // player is still.
            if (mLastPlayerTime != time) {
                if (mSelectedRange != null) {
                    if (!mTimelineCoreView.getTimeLineView().isDragging) {
                        // The selection survives 0.05 s either side of the range and is kept while
                        // the user drags.
                        if (time < mSelectedRange.getLeft() - 0.05 || time > mSelectedRange.getLength() + 0.05) {
                            clearSelection();
                        }
                    }
                }

                // a held filter effect grows with playback
                boolean dirty = false;
                if (mPendingEffect != null) {
                    PendingEffect pending = mPendingEffect;

                    if (pending.reverse) {
                        // Reverse growth moves the start back to the playhead, snapping to 0
                        // within 0.05 s of the beginning, and adds the moved amount to the
                        // duration.
                        double start = time < 0.05 ? 0 : time;
                        if (start < pending.effect.data.getStartTime()) {
                            double offset = pending.effect.data.getStartTime() - start;
                            pending.effect.data.setStartTime(start);
                            pending.effect.data.setDuration(pending.effect.data.getDuration() + offset);
                            dirty = true;
                        }
                    } else {
                        // Forward growth moves the end to the playhead, snapping to the recorded
                        // video length within 0.05 s of it: start 3.95 and time 5.0 give duration
                        // 1.05.
                        double end = time + 0.05 >= pending.videoLength ? pending.videoLength : time;
                        if (end > pending.effect.data.getEndTime()) {
                            pending.effect.data.setDuration(end - pending.effect.data.getStartTime());
                            dirty = true;
                        }
                    }
                }

                // Ranges are rebuilt only when the held effect actually grew.
                if (dirty) {
                    refreshFilterRanges();
                }

                mLastPlayerTime = time;
                mTimelineCoreView.getTimeLineView().scrollToTime(time, false);
            }
        }

        @Override
        public final void onPlay(PreviewPlayer player) {
            super.onPlay(player);
            mTimelineCoreView.setPlaying(true);
        }

        /**
         * Besides updating the play button, a pause commits the held effect when togglePlayback
         * requested it.
         */
        @Override
        public final void onPause(PreviewPlayer player) {
            super.onPause(player);
            mTimelineCoreView.setPlaying(false);
            // A pause commits the pending effect only while togglePlayback's request is open.
            if (mCommitPending && getPreviewView() != null) {
                commitFilterEffect();
            }
        }
    }
}
