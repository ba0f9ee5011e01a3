/*
 * Lets the user pick a video cover frame and an optional text bubble over it. Seek bar moves are
 * debounced, then `seekToProgress` decodes the frame for `progress` off the main thread and shows
 * it in the `ImageEditor`. A thumbnail strip is filled from `FrameCache`, and tapping a bubble in
 * the gallery replaces the editor's text element. `getBitmap` then combines the current frame and
 * the editor's elements into the cover. `videoPlayer` and `imageEditor` are set from outside, and
 * `reloadThumbs` (run on resume) only loads thumbnails and frames once the player is present.
 */
package com.velbeno.gifshow.v3.previewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.TextBubbleAdapter;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.edit.Dismissible;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.decoration.EdgeSpacingDecoration;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.rx.ConsumingTransformer;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.FrameCache;
import com.velbeno.gifshow.v3.editor.cover.CoverInfo;
import com.velbeno.gifshow.v3.editor.cover.CoverStrategy;
import com.velbeno.gifshow.v3.widget.CoverSeekBar;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.CopyableEditDrawable;
import com.velbeno.gifshow.widget.adv.ImageBubbleDrawable;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Implements `CoverInfo` through `getBitmap`, `getLabel` and `getValue`, which all read the shared
 * `progress` and the editor's first element.
 */
public class CoverEditorV3Fragment extends EditorFragment implements CoverInfo {
    /**
     * Assigned from outside or, in `onCreateView`, taken from `editorPresenter` when its cover
     * view is an `ImageEditor`.
     */
    public ImageEditor imageEditor;
    public VideoSDKPlayerView videoPlayer;
    /**
     * Fraction of the playable length, normally 0 to 1. `seekToProgress` ignores anything above 1,
     * and `resetProgress` sets it to 1 (last frame).
     */
    public float progress;
    /**
     * Last decoded frame. `seekToProgress`, `getBitmap` and a cancelled edit in `onVoiceToggled`
     * all overwrite it.
     */
    public Bitmap frameBitmap;
    /**
     * Kept in a field so `onVoiceToggled` can detach it while restoring the seek bar, then
     * reattach it.
     */
    CoverSeekBar.OnCoverSeekBarChangeListener seekBarListener;
    /**
     * Configs currently shown in the bubble gallery. `applyBubbleWidths` writes widths into the
     * ready ones.
     */
    List<TextBubbleConfig> bubbleConfigs = new ArrayList<>();
    /**
     * Assumes the inflated thumbnail item view is an `ImageView`.
     */
    static final class ThumbHolder extends Presenter<Bitmap> {
        @Override
        protected final void onBind(Bitmap bitmap, Object callerContext) {
            final ImageView imageView = (ImageView) this.view;
            imageView.setImageBitmap(bitmap);
        }
    }

    static final class ThumbAdapter extends BaseRecyclerAdapter<Bitmap> {
        @Override
        protected final Presenter<Bitmap> createPresenter(int viewType) {
            return new ThumbHolder();
        }

        @Override
        protected final View createItemView(ViewGroup parent, int viewType) {
            return ViewUtils.inflate(parent, AppResources.layout.cover_editor_thumbnail_item_v3);
        }
    }

    @BindView(R.id.empty_title)
    RecyclerView mThubmList;

    @BindView(R.id.operation_layout)
    View mTextBox;

    @BindView(R.id.at_button)
    RecyclerView mTextBubbleListView;

    @BindView(R.id.empty_face_im)
    View mThumbBack;

    @BindView(R.id.prompt_tv)
    CoverSeekBar mSeekBar;

    /**
     * Supplies the head and full bubble lists. `moveToFront` reorders it, and `saveOrder` persists
     * the order in `onDestroy`.
     */
    TextBubbleManager bubbleStore = new TextBubbleManager(true);

    public String sourcePath;

    private ThumbAdapter thumbAdapter;

    /**
     * Time between thumbnails, in the player's video-length units.
     */
    private double thumbInterval;

    /**
     * Held as a double so the interval division in `loadThumbs` is floating-point.
     */
    private double thumbCount;

    private Disposable seekDisposable;

    private Disposable frameDisposable;

    private Disposable pendingDisposable;

    /**
     * Start point for the latency report sent on every seek.
     */
    private long createTime;

    /**
     * One-pixel bitmap that fills thumbnail slots whose frame is not cached yet.
     */
    private Bitmap placeholderBitmap;

    /**
     * Created once in `bindEditor`, and only after the view exists. It is detached when the
     * fragment is hidden or its view destroyed.
     */
    private ShowHideWatcher gestureListener;

    public CoverStrategy.CoverHost editorPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        // Needed for `onEventMainThread` keyboard events; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Puts the editor into MOVE mode and wires callbacks so dragging or showing or hiding the text
     * box calls `callback.onLeave` and `callback.onEnter`. It ends by sizing bubbles for the
     * editor.
     */
    public final void bindEditor(ImageEditor editor) {
        imageEditor = editor;
        if (imageEditor != null) {
            // On the first call `gestureListener` may still be null; it is set again below once
            // created.
            imageEditor.setGestureListener(gestureListener);
            imageEditor.setEditorMode(ImageEditor.EditorMode.MOVE);
            final ImageEditor editor1 = this.imageEditor;
            if (editor1 != null) {
                editor1.setElementMoveLinterner(new ImageEditor.ElementMoveListener() {
                    // Ensures `onEnter` fires only after a matching move start, and once per drag.
                    boolean moving;

                    @Override
                    public final void onElementMoveStart() {
                        moving = true;
                        if (callback != null) {
                            callback.onLeave();
                        }
                    }

                    @Override
                    public final void onElementMoveEnd() {
                        if (callback != null && moving) {
                            callback.onEnter();
                            moving = false;
                        }
                    }
                });
                // The watcher needs `mTextBox`, which is only bound after the view is inflated.
                if (rootView != null) {
                    if (gestureListener == null) {
                        gestureListener = new ShowHideWatcher(mTextBox, editor1, new ShowHideWatcher.Listener() {
                            @Override
                            public final void onShow() {
                                if (callback != null) {
                                    callback.onEnter();
                                }
                            }

                            @Override
                            public final void onHide() {
                                if (callback != null) {
                                    callback.onLeave();
                                }
                            }
                        });
                    }
                    editor1.setGestureListener(gestureListener);
                }
            }
        }
        // Returns at once when there is no editor.
        scheduleBubbleUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and reused; on later calls it is detached from its old
        // parent so the framework can attach it again.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.layout.cover_editor_v3, container, false);
            ButterKnife.bind(this, rootView);

            fadeViews.add(mTextBox);
            fadeViews.add(mThumbBack);

            mThubmList.setLayoutManager(new NpaLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // Scrolling and layout are frozen, so the thumbnail strip acts as a fixed backdrop.
            mThubmList.setLayoutFrozen(true);

            mSeekBar.setOnCoverSeekBarChangeListener(
                    seekBarListener = new CoverSeekBar.OnCoverSeekBarChangeListener() {
                        @Override
                        public final void onSeekProgress(final float progress) {
                            // Each progress event cancels the pending timer, so only a value left
                            // unchanged for 100 ms is applied. Events at 0, 50 and 90 ms give one
                            // seek at about 190 ms.
                            cancelSeek();
                            seekDisposable = Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(RetrofitSchedulers.ASYNC)
                                    .observeOn(RetrofitSchedulers.MAIN).subscribe(new Consumer() {
                                        @Override
                                        public final void accept(Object o) throws Exception {
                                            // The player may have been cleared while the timer
                                            // ran.
                                            if (videoPlayer != null) {
                                                seekToProgress(progress);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public final void onSeekStart() {
                            fadeOut();
                        }

                        @Override
                        public final void onSeekStop() {
                            // Logs the field `progress`, which is the last value `seekToProgress`
                            // applied, not the listener's argument.
                            EditOperationLogger.logElementOperation(9, "pick_cover",
                                    String.valueOf(progress));
                            fadeIn();
                        }
                    });

            mTextBubbleListView.setLayoutManager(
                    new NpaLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            EdgeSpacingDecoration itemDecoration = new EdgeSpacingDecoration(
                    MainApplication.getInstance().getResources()
                            .getDimensionPixelSize(AppResources.dimen.margin_large),
                    MainApplication.getInstance().getResources()
                            .getDimensionPixelSize(AppResources.dimen.margin_large));
            mTextBubbleListView.addItemDecoration(itemDecoration);
            TextBubbleAdapter adapter = new TextBubbleAdapter();
            adapter.listener = new TextBubbleAdapter.OnBubbleClickListener() {
                @Override
                public final void onClick(View view, TextBubbleConfig config, int position) {
                    // The "more" entry swaps the gallery to the full selectable list, still
                    // without the copy button.
                    if (config.imageResId == AppResources.drawable.edit_btn_more) {
                        bubbleConfigs = bubbleStore.getSelectableConfigs();
                        bubbleConfigs = withoutCopyButton(bubbleConfigs);
                        scheduleBubbleUpdate();
                        ((TextBubbleAdapter) mTextBubbleListView.getAdapter())
                                .setBubbles(bubbleConfigs);
                        mTextBubbleListView.getAdapter().notifyDataSetChanged();
                        EditOperationLogger.logElementOperation(9, "pick_text", "text_more");
                    } else {
                        // A ready config with no width yet gets one computed before the editor
                        // uses it.
                        if (config.ready && config.width == 0) {
                            scheduleBubbleUpdate();
                        }
                        EditOperationLogger.logElementOperation(9, "pick_text", config.imageName);
                        bubbleStore.moveToFront(config);
                        ImageBubbleDrawable elements = getSelectedElement();
                        // Keeps the current element's text, so switching bubble style keeps what
                        // was typed. Since text elements are removed first, the editor holds at
                        // most one.
                        String text = "";
                        if (elements != null) {
                            text = elements.text;
                        }
                        if (imageEditor != null) {
                            imageEditor.removeTextElements();
                            imageEditor.addTextElement(text, config, true, false);
                        }
                    }
                    // Bubble names starting with `banner_` are reported under their own name;
                    // every other bubble is reported as plain "text".
                    if (config.imageName.startsWith("banner_")) {
                        LogDispatcher.reportDeferred(
                                ((GifshowActivity) getActivity()).getUrl(), "banner", "name",
                                config.imageName);
                    } else {
                        LogDispatcher.reportDeferred(
                                ((GifshowActivity) getActivity()).getUrl(), "edit", "name", "text");
                    }
                }
            };

            // The gallery starts with the head configs and grows only through the "more" entry.
            bubbleConfigs = bubbleStore.getHeadConfigs();
            bubbleConfigs = withoutCopyButton(bubbleConfigs);
            scheduleBubbleUpdate();
            adapter.setBubbles(bubbleConfigs);
            mTextBubbleListView.setAdapter(adapter);

        } else if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Restores the thumb position when the cached view is shown again.
        mSeekBar.setProgress(progress);

        // The presenter's cover view, when it is an `ImageEditor`, replaces any editor assigned
        // earlier.
        if (editorPresenter != null && editorPresenter.getCoverView() instanceof ImageEditor) {
            imageEditor = (ImageEditor) editorPresenter.getCoverView();
        }
        if (imageEditor != null) {
            bindEditor(imageEditor);
        }

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Detaches the gesture listener while hidden so touches on the shared editor don't toggle
        // this fragment's controls.
        super.onHiddenChanged(hidden);
        final ImageEditor editor = this.imageEditor;
        if (editor != null) {
            if (hidden) {
                editor.setGestureListener(null);
            } else {
                editor.setGestureListener(this.gestureListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageEditor != null) {
            imageEditor.setGestureListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending seek and frame work so their callbacks don't reach the destroyed fragment.
        EventBus.getDefault().unregister(this);
        bubbleStore.saveOrder();
        cancelSeek();
        cancelFrameLoad();
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds thumbnails and re-fetches the frame on each resume, since the player or editor
        // may have been set after creation.
        reloadThumbs();
    }

    /**
     * Decodes the frame synchronously and returns a new mutable copy. Text is drawn on it only
     * when the first element has text. Otherwise a plain copy is returned, or null when `progress`
     * is 0.
     */
    @Override
    public final Bitmap getBitmap() {
        if (getPlayer() == null) {
            return null;
        }
        frameBitmap = getPlayer().getFrameAtTime(
                Math.max(0.0D, getPlayer().getVideoLength() - 0.5D) * progress);
        ImageBubbleDrawable element = getSelectedElement();
        final ImageEditor.ElementSnapshot elementSnapshot;
        if (imageEditor == null) {
            elementSnapshot = null;
        } else {
            final ImageEditor editor = imageEditor;
            elementSnapshot = new ImageEditor.ElementSnapshot(editor.elements, editor.pencil,
                                                              editor.getWidth(), editor.getHeight());
        }
        if (element != null && !StringUtils.isEmpty((CharSequence) element.text)
                && elementSnapshot != null && frameBitmap != null) {
            Bitmap bitmap = frameBitmap.copy(frameBitmap.getConfig(), true);
            elementSnapshot.draw(new Canvas(bitmap));
            return bitmap;
        }
        // With no text and `progress` at 0, no cover is produced.
        if (progress != 0.0F && frameBitmap != null) {
            return frameBitmap.copy(frameBitmap.getConfig(), true);
        }
        return null;
    }

    public final void resetProgress() {
        // Returns early so the strip isn't rebuilt when already at the end. It reloads only while
        // a view exists.
        if (progress == 1) {
            return;
        }
        progress = 1;
        if (rootView != null) {
            reloadThumbs();
        }
    }

    @Override
    public final String getLabel() {
        if (imageEditor == null) {
            return null;
        }
        ImageBubbleDrawable element = getSelectedElement();
        if (element != null) {
            return element.text;
        }
        return null;
    }

    /**
     * Scales the full length, not length − 0.5 as the frame fetch does: with length 10 and
     * `progress` 1 this returns 10, while the frame comes from 9.5.
     */
    @Override
    public final double getValue() {
        if (getPlayer() != null) {
            return progress * getPlayer().getVideoLength();
        }
        return 0;
    }

    public void onEventMainThread(FloatEditorFragment.KeyboardChangeEvent event) {
        final ImageEditor editor = imageEditor;
        if (editor == null) {
            return;
        }
        // A negative `windowY` resets the lift and drops a text element left empty.
        if (event.windowY < 0) {
            editor.setTranslationY(0);
            final ImageBubbleDrawable element = getSelectedElement();
            if (element != null && StringUtils.isEmpty((CharSequence) element.text)) {
                editor.removeTextElements();
            }
        } else {
            int[] arrayOfInt = new int[2];
            editor.getLocationOnScreen(arrayOfInt);
            // Example: editor top 200 and height 1000 give bottomY 1200; with `windowY` 900,
            // `offsetY` is 300 and y is 700. An element bottom of 850 lifts the editor by 150.
            // Adding the current translation keeps y the same on later events, because the
            // on-screen location already includes the lift.
            int bottomY = arrayOfInt[1] + editor.getHeight();
            // how far the editor's bottom reaches below the keyboard top
            final int offsetY = bottomY - event.windowY;
            if (editor.getSelectedElement() != null) {
                float elementBottom = editor.getSelectedElement().getMappedBounds().bottom;
                float y = editor.getHeight() - offsetY + editor.getTranslationY();
                // lift the editor so the selected element stays above the keyboard
                if (elementBottom > y && y > 0) {
                    editor.setTranslationY(y - elementBottom);
                } else {
                    editor.setTranslationY(0);
                }
            }
        }
    }

    @Override
    protected final void onVoiceToggled(boolean visible) {
        super.onVoiceToggled(visible);
        // Closing with a stored snapshot restores its progress, frame and single element, which is
        // the path logged as "cancel".
        if (!visible && pendingSnapshot != null) {
            progress = pendingSnapshot.progress;
            frameBitmap = pendingSnapshot.bitmap;
            if (imageEditor != null) {
                ImageEditor editor = imageEditor;
                // Elements and pencil strokes are cleared first, so only the snapshot's element
                // remains.
                editor.elements.clear();
                if (editor.pencil != null) {
                    editor.pencil.clear();
                }
                editor.redraw();

                if (pendingSnapshot.element != null) {
                    editor = imageEditor;
                    editor.elements.add(pendingSnapshot.element);
                    editor.redraw();
                }

                if (frameBitmap != null) {
                    imageEditor.setEditingBitmap(frameBitmap);
                }
            }
            // The listener is detached so setting the restored progress doesn't start a new
            // debounced seek.
            mSeekBar.setOnCoverSeekBarChangeListener(null);
            mSeekBar.setProgress(progress);
            mSeekBar.setOnCoverSeekBarChangeListener(seekBarListener);
        }
        EditOperationLogger.logElementOperation(9, visible ? "save" : "cancel", "");
        // The snapshot is used at most once, whether or not it was applied.
        pendingSnapshot = null;
    }

    private void seekToProgress(float progress) {
        // `!(progress <= 1)` also rejects NaN; negative values are not filtered.
        if (getPlayer() == null || !(progress <= 1)) {
            return;
        }
        this.progress = progress;
        final double time = Math.max(0.0D, getPlayer().getVideoLength() - 0.5D) * this.progress;
        // Disposing the previous load lets only the latest requested frame reach the editor.
        cancelFrameLoad();
        frameDisposable =
                Observable.fromCallable(new Callable() {
                    @Override
                    public final Object call() throws Exception {
                        return getPlayer().getFrameAtTime(time);
                    }
                }).lift(new ConsumingTransformer() {
                    @Override
                    public final void consume(Object frame) {
                        // Stores the decoded frame before the main-thread subscriber shows it.
                        frameBitmap = (Bitmap) frame;
                    }
                }).subscribeOn(RetrofitSchedulers.ASYNC).observeOn(RetrofitSchedulers.MAIN).subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) throws Exception {
                        Bitmap bitmap = (Bitmap) o;
                        if (imageEditor != null) {
                            imageEditor.setEditingBitmap(bitmap);
                        }
                    }
                });

        long currentTimeMillis = System.currentTimeMillis();
        // Skips the report if `createTime` was never set or the clock moved backwards; the cost is
        // measured from `onCreate`, not from the seek.
        if (createTime > 0L && currentTimeMillis > createTime) {
            LogDispatcher.reportDeferred(
                    getActivity() instanceof GifshowActivity ?
                            ((GifshowActivity) getActivity()).getUrl() :
                            "",
                    "cover_editor_show_cover", "cost",
                    Long.valueOf(currentTimeMillis - createTime));
        }
    }

    private void cancelSeek() {
        if (seekDisposable != null && !seekDisposable.isDisposed()) {
            seekDisposable.dispose();
        }
    }

    private void cancelFrameLoad() {
        if (frameDisposable != null && !frameDisposable.isDisposed()) {
            frameDisposable.dispose();
        }
    }

    private void loadThumbs() {
        // A zero video size would divide by zero when scaling the item height.
        if (getPlayer() == null || getPlayer().getVideoWidth() == 0
                || getPlayer().getVideoHeight() == 0) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance());
        int itemDimen = MainApplication.getInstance().getResources()
                .getDimensionPixelSize(AppResources.dimen.cover_editor_thumbnail_width_v3);
        // Keeps the aspect ratio with integer division: 1920×1080 video and 100 px items give 1080
        // × 100 / 1920 = 56.
        int itemHeighy = getPlayer().getVideoHeight() * itemDimen / getPlayer().getVideoWidth();
        // Ceiling division so the strip covers the screen: 1080 / 100 gives 11 thumbnails.
        thumbCount = (screenWidth + itemDimen - 1) / itemDimen;
        // Dividing by count − 1 places the first frame at 0 and the last at the full length: with
        // length 10 and 11 thumbnails, every 1.0.
        thumbInterval = getPlayer().getVideoLength() / (thumbCount - 1);
        List<Bitmap> thumbList = new ArrayList<>();

        for (int i = 0; i < thumbCount; i++) {
            Bitmap thumb = FrameCache.getInstance().getFrame(i * thumbInterval, itemDimen,
                                                             itemHeighy, new Dismissible() {
                        @Override
                        public final void dismiss() {
                            // When `FrameCache` calls `dismiss`, the whole strip is rebuilt on the
                            // UI thread, but only if the player is not released and the fragment
                            // is still added.
                            if (!getPlayer().isReleased()) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (isAdded()) {
                                            loadThumbs();
                                        }
                                    }
                                });
                            }
                        }
                    });
            // Placeholders keep the list at `thumbCount` entries.
            if (thumb == null) {
                thumb = placeholderBitmap;
            }
            thumbList.add(thumb);
        }

        // Relies on `reloadThumbs` having created `thumbAdapter`. Only `reloadThumbs` and the
        // cache callback call this method.
        thumbAdapter.setItems(thumbList);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Mutates the list passed in and removes only the first copy button. The `break` is required,
     * since continuing the for-each after `remove` would throw `ConcurrentModificationException`.
     */
    static List<TextBubbleConfig> withoutCopyButton(List<TextBubbleConfig> configs) {
        for (TextBubbleConfig c : configs) {
            if (c.imageResId == AppResources.drawable.edit_btn_copy) {
                configs.remove(c);
                break;
            }
        }
        return configs;
    }

    final void scheduleBubbleUpdate() {
        if (imageEditor == null) {
            return;
        }

        // An editor not measured yet defers the update to the next layout pass; the listener
        // removes itself after one run.
        if (imageEditor.getWidth() == 0) {
            imageEditor.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            applyBubbleWidths();
                            imageEditor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        } else {
            applyBubbleWidths();
        }
    }

    private void applyBubbleWidths() {
        if (getActivity() == null || getActivity().isFinishing() || imageEditor == null ||
            imageEditor.getWidth() == 0) {
            return;
        }
        for (TextBubbleConfig config : bubbleConfigs) {
            if (config.ready) {
                // Ready bubbles take the editor's width plus 1 dp: 1080 px at density 3 gives
                // 1083.
                config.width =
                        imageEditor.getMeasuredWidth() + DisplayUtils.dipToPx(
                        MainApplication.getInstance(), 1);
            }
        }
    }

    /**
     * Treats the first element as the selected one, and assumes it is an `ImageBubbleDrawable`.
     */
    public final ImageBubbleDrawable getSelectedElement() {
        List<CopyableEditDrawable> elements =
                imageEditor != null ? imageEditor.getElements() : null;
        return elements != null && elements.size() > 0 ?
                (ImageBubbleDrawable) elements.get(0) :
                null;
    }

    public final void reloadThumbs() {
        // Does nothing until `onCreateView` has bound the strip.
        if (mThubmList == null) {
            return;
        }
        // A fresh adapter each time drops thumbnails made for an earlier player or screen.
        thumbAdapter = new ThumbAdapter();
        mThubmList.setAdapter(thumbAdapter);

        if (getPlayer() != null && imageEditor != null) {
            // Tells the editor the video's pixel size before the frame is loaded.
            imageEditor.setPreferWidth(getPlayer().getVideoWidth());
            imageEditor.setPreferHeight(getPlayer().getVideoHeight());
        }

        loadThumbs();

        // Re-fetches the frame for the stored progress.
        seekToProgress(progress);
    }

    public final VideoSDKPlayerView getPlayer() {
        return this.videoPlayer != null ? this.videoPlayer : null;
    }

    /**
     * Progress, element and frame that `onVoiceToggled` restores when the edit is closed without
     * saving.
     */
    public final class CoverSnapshot {
        public float progress;
        public ImageBubbleDrawable element;
        public Bitmap bitmap;

        public CoverSnapshot() {
        }
    }

    /**
     * Set from outside; `onVoiceToggled` clears it.
     */
    public CoverSnapshot pendingSnapshot;

    @Override
    protected final void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Once the enter animation ends, the player is hidden and the editor with its still frame
        // is shown instead.
        if (getPlayer() != null) {
            getPlayer().setVisibility(View.GONE);
        }
        if (imageEditor != null) {
            imageEditor.setVisibility(View.VISIBLE);
        }
    }
}
