/*
 * Lets the user pick and caption a cover for a multi-photo project. A seek bar chooses a start
 * photo, and in puzzle mode up to four consecutive photos are tiled into one bitmap. Seek and
 * layout changes call scheduleCover, which builds a CoverRenderTask whose key encodes the photo
 * indices, mode flags and filter. The task runs on a one-thread executor, reuses or fills a small
 * LruCache, and posts a filtered copy to frameHandler on the main thread. The handler recomputes
 * the key from the current seek position and shows the frame in the bound AtlasCoverEditor only if
 * it still matches, so late renders are not displayed. Text bubbles picked from a horizontal list
 * become the editor's text element, and getBitmap flattens editor and cover into the final image.
 */
package com.velbeno.gifshow.v3.previewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kwai.intl.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.TextBubbleAdapter;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;
import com.velbeno.gifshow.adapter.FilterPostprocessor;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.decoration.EdgeSpacingDecoration;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.cover.CoverInfo;
import com.velbeno.gifshow.v3.editor.cover.CoverStrategy.CoverHost;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment;
import com.velbeno.gifshow.v3.widget.CoverSeekBar;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;
import com.velbeno.gifshow.widget.adv.CopyableEditDrawable;
import com.velbeno.gifshow.widget.adv.ImageBubbleDrawable;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the CoverInfo source: getBitmap, getLabel and getValue report the chosen cover, its
 * caption text and a fixed 0.0.
 */
public class PhotosCoverEditorV3Fragment extends EditorFragment implements CoverInfo {
    /**
     * LruCache's default sizeOf counts entries, so at most four rendered covers are kept; the
     * bitmaps stored here are unfiltered, and because the key includes filter and intensity a
     * filter change misses the cache.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(4);//封面缓存
    /**
     * Keys queued or running on renderExecutor; synchronized because scheduleCover adds from the
     * main thread while the worker and the rejection handler remove.
     */
    private final Set<String> pendingKeys = Collections.synchronizedSet(new HashSet<String>());
    public AtlasCoverEditor coverEditor;
    public float coverProgress;
    public CoverHost completeCallback;
    public int currentIndex;
    /**
     * Volatile because CoverRenderTask.run reads it on the worker thread to decide whether its
     * result is still wanted.
     */
    public volatile String currentKey;
    /**
     * Last frame the handler accepted; getBitmap, refreshCoverEditor and a cancel restore all read
     * it.
     */
    public CoverFrame cachedFrame;
    public String projectDir;
    public ThumbnailAdapter thumbAdapter;
    public PhotoFilterV3Fragment.FilterBaseInfo filterInfo;
    public float filterIntensity;
    public boolean puzzleMode;
    /**
     * Snapshot restored by onVoiceToggled(false); it is cleared after either outcome.
     */
    public SavedState pendingState;
    @BindView(R.id.right_icon)
    ImageView mCompleteView;
    @BindView(R.id.prompt_tv)
    CoverSeekBar mSeekBar;
    @BindView(R.id.operation_layout)
    View mTextBox;
    @BindView(R.id.at_button)
    RecyclerView mTextBubbleListView;
    @BindView(R.id.empty_face_im)
    View mThumbBack;
    @BindView(R.id.empty_title)
    RecyclerView mThumbList;
    @BindView(R.id.notification_background)
    ImageView mModeSwitcher;
    public boolean allowCombine = true;
    /**
     * 1 outside puzzle mode, otherwise min(4, photos.size()), as set by refreshLayout.
     */
    public volatile int pictureCount = 1;
    public List<MultiplePhotosProject.PictureInfo> photos = new ArrayList<>();
    List<TextBubbleConfig> bubbleConfigs = new ArrayList<>();
    TextBubbleManager bubbleManager = new TextBubbleManager(true);
    /**
     * Core size 0 and maximum 1 give at most one worker thread, so renders run one after another;
     * up to 20 more can wait in the queue.
     */
    final ExecutorService renderExecutor = new ThreadPoolExecutor(
            0, 1, 0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(20), new RejectedExecutionHandler() {
        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                CoverRenderTask task = (CoverRenderTask) executor.getQueue().poll();//丢弃队首任务
                // Without this removal the dropped key would stay pending and scheduleCover would
                // never queue it again.
                pendingKeys.remove(task.key);//同时从pendingKeys移除，再提交新任务
                // Re-submitting now succeeds because polling freed one queue slot.
                executor.execute(r);
            }
        }
    });
    CoverSeekBar.OnCoverSeekBarChangeListener seekBarListener;
    private ShowHideWatcher gestureHelper;
    /**
     * Runs on the main looper so the editor's views are touched only from the UI thread.
     */
    private Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x11 && msg.obj instanceof CoverFrame) {
                CoverFrame frame = (CoverFrame) msg.obj;
                // The key below is rebuilt in the same format as the CoverRenderTask constructor;
                // if the two formats differ, no frame would ever match.
                int i = getProgressIndex();
                if (allowCombine && puzzleMode) {
                    i = Math.min(i, photos.size() - pictureCount);//拼图模式下限制起点，保证最后一组图片完整
                }
                currentIndex = i;//准备显示
                int[] indexes = new int[pictureCount];
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < indexes.length; j++) {
                    indexes[j] = i + j;
                    builder.append(indexes[j]).append(allowCombine).append(puzzleMode).append("_");
                }
                // Example: start 2 and two pictures with both flags true, no filter and intensity
                // 0.0 give "2truetrue_3truetrue_#empty#0.0".
                String key = builder.append("#").append(filterInfo != null ? filterInfo.mFilterItemInfo : "empty").append("#").append(filterIntensity).toString();
                // A frame rendered for an older seek position, mode or filter fails this check and
                // is dropped here, though it stays in bitmapCache.
                if (frame.key.equals(key)) {
                    cachedFrame = frame;
                    if (coverEditor != null) {
                        coverEditor.setCoverBitmap(frame.bitmap, bubbleConfigs);
                    }
                }
            }
        }
    };

    public PhotosCoverEditorV3Fragment() {
        // Ensures getArguments() is non-null when onCreateView reads allowCoverCombine.
        setArguments(new Bundle());
    }

    /**
     * May be called before the view exists; gestureHelper can then still be null at the next line,
     * and onCreateView calls this again so the watcher is created and attached once rootView is
     * set.
     */
    public final void bindEditor(AtlasCoverEditor coverEditor) {
        this.coverEditor = coverEditor;
        this.coverEditor.setGestureListener(gestureHelper);
        this.coverEditor.setEditorMode(AtlasCoverEditor.EditorMode.MOVE);
        this.coverEditor.setIsAtlasCover(true);

        this.coverEditor.setElementMoveLinterner(new ImageEditor.ElementMoveListener() {
            // Pairs each onEnter with a preceding move start, so an end without a start does not
            // fire onEnter.
            boolean moved;

            @Override
            public void onElementMoveStart() {
                moved = true;
                if (callback != null) {
                    callback.onLeave();
                }
            }

            @Override
            public void onElementMoveEnd() {
                if (callback != null && moved) {
                    callback.onEnter();
                    moved = false;
                }
            }
        });

        if (rootView != null) {
            // The watcher is created only once and reused by later binds.
            if (gestureHelper == null) {
                gestureHelper = new ShowHideWatcher(mTextBox, this.coverEditor, new ShowHideWatcher.Listener() {
                    @Override
                    public void onShow() {
                        if (callback != null) {
                            callback.onEnter();
                        }
                    }

                    @Override
                    public void onHide() {
                        if (callback != null) {
                            callback.onLeave();
                        }
                    }
                });
            }
            if (this.coverEditor != null) {
                this.coverEditor.setGestureListener(gestureHelper);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the current value, true by default, when the argument is absent.
        allowCombine = getArguments().getBoolean("allowCoverCombine", allowCombine);
        // The view is kept across onCreateView calls; a reused view must be detached from its old
        // parent before it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.layout.photos_cover_editor_v3, container, false);
        } else if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        if (thumbAdapter != null) {
            thumbAdapter.notifyDataSetChanged();
        }

        ButterKnife.bind(this, rootView);
        fadeViews.add(mTextBox);
        fadeViews.add(mCompleteView);
        fadeViews.add(mModeSwitcher);
        fadeViews.add(mThumbBack);

        mThumbList.setLayoutManager(new NpaLinearLayoutManager(getContext(), NpaLinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new ThumbnailAdapter();
        thumbAdapter.setFilterInfo(filterInfo, filterIntensity);
        mThumbList.setAdapter(thumbAdapter);
        // coverProgress is stored after scheduling and is what a cancel restores into the seek
        // bar.
        mSeekBar.setOnCoverSeekBarChangeListener(seekBarListener = new CoverSeekBar.OnCoverSeekBarChangeListener() {
            @Override
            public void onSeekProgress(float progress) {
                PhotosCoverEditorV3Fragment.this.scheduleCover(getProgressIndex());
                coverProgress = progress;
            }

            @Override
            public void onSeekStart() {
                PhotosCoverEditorV3Fragment.this.fadeOut();
            }

            @Override
            public void onSeekStop() {
                if (photos != null && photos.size() > 0) {
                    // Logs the position as a fraction, for example index 3 of 12 photos logs
                    // "0.25".
                    EditOperationLogger.logElementOperation(9, "pick_cover", String.valueOf((double) currentIndex / photos.size()));
                }
                PhotosCoverEditorV3Fragment.this.fadeIn();
            }
        });
        if (coverEditor != null) {
            bindEditor(coverEditor);
        }

        mTextBubbleListView.setLayoutManager(new NpaLinearLayoutManager(getContext(), NpaLinearLayoutManager.HORIZONTAL, false));
        mTextBubbleListView.addItemDecoration(new EdgeSpacingDecoration(getResources().getDimensionPixelSize(AppResources.dimen.margin_default), getResources().getDimensionPixelSize(AppResources.dimen.margin_default)));
        TextBubbleAdapter adapter = new TextBubbleAdapter();
        adapter.listener = new TextBubbleAdapter.OnBubbleClickListener() {
            @Override
            public void onClick(View v, TextBubbleConfig bubbleConfig, int position) {
                // The "more" entry reloads the selectable configs and refreshes the list instead
                // of adding a text element.
                if (bubbleConfig.imageResId == AppResources.drawable.edit_btn_more) {
                    bubbleConfigs = removeCopyBubble(bubbleManager.getSelectableConfigs());
                    refreshCoverEditor();
                    ((TextBubbleAdapter) mTextBubbleListView.getAdapter()).setBubbles(bubbleConfigs);
                    mTextBubbleListView.getAdapter().notifyDataSetChanged();
                    EditOperationLogger.logElementOperation(9, "pick_text", "text_more");
                } else {
                    EditOperationLogger.logElementOperation(9, "pick_text", bubbleConfig.imageName);
                    bubbleManager.moveToFront(bubbleConfig);
                    // Keeps the text already typed in the first element while swapping the bubble
                    // style.
                    String text = "";
                    ImageBubbleDrawable ele = getFirstElement();
                    if (ele != null) {
                        text = ele.text;
                    }
                    if (coverEditor != null) {
                        coverEditor.removeAllTextElements();
                        coverEditor.addTextElement(text, bubbleConfig, true, false);
                    }
                }

                if (bubbleConfig.imageName.startsWith("banner_")) {
                    LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "banner", "name", bubbleConfig.imageName);
                } else {
                    LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "edit", "name", "text");
                }
            }
        };
        // The copy bubble is left out of this list.
        bubbleConfigs = removeCopyBubble(bubbleManager.getSelectableConfigs());
        refreshCoverEditor();
        adapter.setBubbles(bubbleConfigs);
        mTextBubbleListView.setAdapter(adapter);

        refreshLayout();
        // Starts the first render for the stored index, so a reopened editor returns to the last
        // chosen cover.
        scheduleCover(currentIndex);
        mCompleteView.setImageResource(AppResources.drawable.editor_btn_sure);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (coverEditor != null) {
            // Detaching the gesture listener keeps a hidden fragment from reacting to touches on
            // the shared editor.
            if (hidden) {
                coverEditor.setGestureListener(null);
            } else {
                coverEditor.setGestureListener(gestureHelper);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (coverEditor != null) {
            coverEditor.setGestureListener(null);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops frames posted but not yet handled so none reach the editor after destroy.
        frameHandler.removeMessages(0x11);
        // Called after moveToFront may have reordered bubbles during the session.
        bubbleManager.saveOrder();
        super.onDestroy();
    }

    @Override
    protected final void onVoiceToggled(boolean accepted) {
        super.onVoiceToggled(accepted);
        // A rejected edit with a snapshot rolls every cover field back to the values saved in
        // pendingState.
        if (!accepted && pendingState != null) {
            currentIndex = pendingState.pageIndex;
            pictureCount = pendingState.pictureCount;
            puzzleMode = pendingState.puzzleMode;
            currentKey = pendingState.currentKey;
            cachedFrame = pendingState.frame;
            coverProgress = pendingState.progress;
            if (coverEditor != null) {
                // Clears the elements and pencil strokes before re-adding the single saved text
                // element.
                coverEditor.elements.clear();
                if (coverEditor.pencilLayer != null) {
                    coverEditor.pencilLayer.clear();
                }
                coverEditor.redraw();
                if (pendingState.editor != null) {
                    coverEditor.elements.add(pendingState.editor);
                    coverEditor.redraw();
                }
                if (cachedFrame != null && cachedFrame.bitmap != null) {
                    coverEditor.setCoverBitmap(cachedFrame.bitmap, bubbleConfigs);
                }
            }

            refreshLayout();
            // Detaching the listener keeps the restored progress from reaching seekBarListener and
            // scheduling a new render.
            mSeekBar.setOnCoverSeekBarChangeListener(null);
            mSeekBar.setProgress(coverProgress);
            mSeekBar.setOnCoverSeekBarChangeListener(seekBarListener);
        }
        EditOperationLogger.logElementOperation(9, accepted ? "save" : "cancel", "");
        pendingState = null;
    }

    @OnClick(R.id.right_icon)
    void onCompleteBtnClick(View btn) {
        if (completeCallback != null) {
            completeCallback.hide();
        }
    }

    private void notifyThumbChanged() {
        if (thumbAdapter != null) {
            thumbAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.notification_background)
    public void onModeSwitchClick() {
        // refreshLayout recomputes pictureCount from the new mode and re-renders if it changed.
        puzzleMode = !puzzleMode;
        refreshLayout();
    }

    @Override
    public final Bitmap getBitmap() {
        Bitmap bitmap;
        ImageBubbleDrawable editItem = getFirstElement();
        // Flattening is done only when there is non-empty caption text and a rendered frame;
        // otherwise the plain frame is returned.
        if (coverEditor != null && editItem != null && !TextUtils.isEmpty(editItem.text) && cachedFrame != null) {
            // Clears every element's selected flag before drawing, so the output does not show the
            // element as selected.
            for (CopyableEditDrawable r : coverEditor.getElements()) {
                r.selected = false;
            }
            bitmap = Bitmap.createBitmap(coverEditor.getWidth(), coverEditor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            coverEditor.drawContent(canvas, false);
            Rect rect = coverEditor.getEditorRect();
            // Crops the full editor render down to the editor rectangle.
            bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            int max = PreferenceStore.getImageMaxSize();
            if (bitmap.getWidth() > max || bitmap.getHeight() > max) {
                // Keeps aspect ratio: with max 1080, a 1440x1920 render gives scale min(0.75,
                // 0.5625) = 0.5625 and becomes 810x1080.
                float scale = Math.min((float) max / bitmap.getWidth(), (float) max / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
        } else if (cachedFrame != null) {
            // A mutable copy, so a caller changing the result does not alter cachedFrame.
            bitmap = cachedFrame.bitmap.copy(cachedFrame.bitmap.getConfig(), true);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Syncs the mode switcher, picture count, thumbnail strip and seek-bar width with puzzleMode
     * and photos.
     */
    public final void refreshLayout() {
        if (!allowCombine && mModeSwitcher != null) {
            mModeSwitcher.setVisibility(View.GONE);
        }
        if (mModeSwitcher != null) {
            mModeSwitcher.setImageResource(puzzleMode ? AppResources.drawable.photos_cover_picture_selector : AppResources.drawable.photos_cover_puzzle_selector);
        }
        // Example: in puzzle mode 3 photos give 3 and 10 photos give 4.
        int newPictureCount = puzzleMode ? Math.min(4, photos.size()) : 1;
        if (mSeekBar != null) {
            mSeekBar.setCoverCount(pictureCount);
        }
        // A new render is scheduled only when the count changes.
        if (newPictureCount != pictureCount) {
            pictureCount = newPictureCount;
            if (mSeekBar != null) {
                mSeekBar.setCoverCount(pictureCount);
            }
            scheduleCover(getProgressIndex());
        }
        if (mThumbList != null && getActivity() != null) {
            int maxWidth = DisplayUtils.getScreenWidth(getActivity()) - getResources().getDimensionPixelSize(AppResources.dimen.margin_default) * 2;
            int thumbWidth = getResources().getDimensionPixelSize(AppResources.dimen.cover_editor_thumbnail_width_v3);

            // This is a floor division. For example, 1000 px of space and 120 px thumbnails give
            // 1000 / 120 = 8 slots. The list width then becomes 8 * 120 = 960.
            int maxCount = maxWidth / thumbWidth;
            int thumbCount = Math.min(maxCount, photos.size());
            maxWidth = thumbWidth * thumbCount;
            mThumbList.getLayoutParams().width = maxWidth;
            mThumbList.setLayoutParams(mThumbList.getLayoutParams());

            // The seek bar gets the strip's width so its range lines up under the thumbnails.
            mSeekBar.getLayoutParams().width = maxWidth;
            mSeekBar.setLayoutParams(mSeekBar.getLayoutParams());
            thumbAdapter.clear();
            // If every photo fits, all are shown; otherwise thumbCount photos are sampled evenly
            // across the list.
            if (thumbCount >= photos.size()) {
                thumbAdapter.addItems(photos);
            } else {
                int totalWidth = 0;
                int size = photos.size();
                for (int i = 0; i < thumbCount; i++) {
                    // Example: 20 photos, 8 slots of 120 px, maxWidth 960: slot 1 gives 19 * 120 /
                    // 960 = 2 and slot 7 gives 19 * 840 / 960 = 16.
                    int index = Math.min((size - 1) * totalWidth / maxWidth, size);
                    totalWidth += thumbWidth;
                    thumbAdapter.addItem(photos.get(index));
                }
            }
            thumbAdapter.notifyDataSetChanged();
        }
    }

    private int getProgressIndex() {
        // Maps progress to a start index, clamped to [0, size - 1]; with 10 photos and 4 pictures,
        // progress 0.5 gives (6 + 0.5) * 0.5 = 3.25, which truncates to 3.
        return Math.max(0, Math.min(mSeekBar != null ? (int) ((photos.size() - pictureCount + 0.5) * mSeekBar.getProgress()) : 0, photos.size() - 1));
    }

    public void onEventMainThread(FloatEditorFragment.KeyboardChangeEvent event) {
        if (coverEditor != null) {
            // A negative windowY resets the offset and removes a text element left with empty
            // text.
            if (event.windowY < 0) {
                coverEditor.setTranslationY(0);
                ImageBubbleDrawable editItem = getFirstElement();
                if (editItem != null && TextUtils.isEmpty(editItem.text)) {
                    coverEditor.removeAllTextElements();
                }
            } else {
                AtlasCoverEditor e = coverEditor;
                // y below works out to windowY; example: height 1600, windowY 1000 and an element
                // bottom at 1200 move the editor up by 200.
                int translateY = coverEditor.getHeight() - event.windowY;
                if (e.getSelectedElement() != null) {
                    RectF rectF = e.getSelectedElement().getMappedBounds();
                    // The element's lower edge is clamped to the editor height, so the shift never
                    // exceeds what keeps the editor's bottom at windowY.
                    float max = Math.min(e.getHeight(), Math.max(rectF.top, rectF.bottom));
                    float y = e.getHeight() - translateY;
                    if (max > y) {
                        e.setTranslationY(y - max);
                    } else {
                        e.setTranslationY(0);
                    }
                }
            }
        }
    }

    public void onEventMainThread(PhotosEditPreviewV3Fragment.PhotosChangedEvent event) {
        // Without combining, the thumbnails follow the regular photo list; with combining they
        // follow the cover photo list.
        if (!allowCombine) {
            notifyThumbChanged();
        }
    }

    public void onEventMainThread(PhotosEditPreviewV3Fragment.CoverPhotosChangedEvent event) {
        if (allowCombine) {
            notifyThumbChanged();
        }
    }

    /**
     * In puzzle mode the start is clamped so the group of pictureCount photos fits; currentKey is
     * updated even when the key is already pending, so a task for that key still running will post
     * its frame.
     */
    public final void scheduleCover(int startIndex) {
        if (allowCombine && puzzleMode) {
            startIndex = Math.min(startIndex, photos.size() - pictureCount);//拼图模式下限制起点，保证最后一组图片完整
        }
        currentIndex = startIndex;
        CoverRenderTask task = new CoverRenderTask(startIndex, pictureCount);
        currentKey = task.key;
        if (!pendingKeys.contains(task.key)) {
            pendingKeys.add(task.key);
            renderExecutor.execute(task);
        }
    }

    /**
     * Mutates and returns the given list, removing at most one copy bubble; the break stops
     * iteration right after the removal, which would otherwise fail on the next step of the loop.
     */
    private static List<TextBubbleConfig> removeCopyBubble(List<TextBubbleConfig> list) {
        for (TextBubbleConfig c : list) {
            if (c.imageResId == AppResources.drawable.edit_btn_copy) {
                list.remove(c);
                break;
            }
        }
        return list;
    }

    final void refreshCoverEditor() {
        if (coverEditor != null) {
            // Passes null when nothing has been rendered yet.
            coverEditor.setCoverBitmap(cachedFrame != null ? cachedFrame.bitmap : null, bubbleConfigs);
        }
    }

    /**
     * Casts the first element to ImageBubbleDrawable; returns null when there is no editor or it
     * has no elements.
     */
    public final ImageBubbleDrawable getFirstElement() {
        List<CopyableEditDrawable> elements;
        if (coverEditor == null) {
            elements = null;
        } else {
            elements = coverEditor.getElements();
        }
        if (elements != null && elements.size() > 0) {
            return (ImageBubbleDrawable) elements.get(0);
        } else {
            return null;
        }
    }

    @Override
    public final String getLabel() {
        String text = null;
        if (coverEditor != null) {
            ImageBubbleDrawable bubble = getFirstElement();
            if (bubble != null) {
                text = bubble.text;
            }
        }
        return text;
    }

    @Override
    public final double getValue() {
        return 0.0;
    }

    @Override
    protected final void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        if (coverEditor != null) {
            coverEditor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for an index past the last photo; otherwise resolves the file inside
     * projectDir.
     */
    private File photoFileAt(int index) {
        if (index > photos.size() - 1) {
            return null;
        }
        MultiplePhotosProject.PictureInfo pictureInfo = photos.get(index);
        return MultiplePhotosProject.TypeProject.resolveProjectFile(projectDir, pictureInfo.imageName);
    }

    /**
     * Snapshot of the fields onVoiceToggled restores, including the single text element.
     */
    public final class SavedState {
        public CoverFrame frame;
        public int pageIndex;
        public int pictureCount;
        public boolean puzzleMode;
        public float progress;
        public String currentKey;
        public ImageBubbleDrawable editor;

        public SavedState() {
        }
    }

    /**
     * Loads the raw file as a low-resolution image first, then the same file through
     * FilterPostprocessor, so thumbnails show the current filter; reusing the old controller lets
     * Fresco recycle it.
     */
    final class ThumbnailPresenter extends Presenter {
        @Override
        protected final void onBind(Object model, Object caller) {
            MultiplePhotosProject.PictureInfo model1 = (MultiplePhotosProject.PictureInfo) model;
            KwaiImageView imageView = (KwaiImageView) view;

            File file = MultiplePhotosProject.TypeProject.resolveProjectFile(projectDir, model1.imageName);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file));
            builder.setPostprocessor(new FilterPostprocessor(filterInfo, filterIntensity, 0.0F));
            ImageRequest request = builder.build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = (com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(ImageRequest.fromUri(Uri.fromFile(file))))
                    .setOldController(imageView.getController()))
                    .setImageRequest(request);
            imageView.setController(controllerBuilder.build());
        }
    }

    public final class ThumbnailAdapter extends BaseRecyclerAdapter<MultiplePhotosProject.PictureInfo> {
        ThumbnailAdapter() {
        }

        @Override
        protected final View createItemView(ViewGroup parent, int viewType) {
            return ViewUtils.inflate(parent, AppResources.layout.photo_cover_editor_thumbnail_v3);
        }

        @Override
        protected final Presenter<MultiplePhotosProject.PictureInfo> createPresenter(int viewType) {
            return new ThumbnailPresenter();
        }

        /**
         * Writes the fragment's own fields, so the new filter also changes the keys of later
         * render tasks.
         */
        public final void setFilterInfo(PhotoFilterV3Fragment.FilterBaseInfo info, float intensity) {
            filterInfo = info;
            filterIntensity = intensity;
        }
    }

    /**
     * A rendered cover and the key it was rendered for; the handler compares the key against the
     * current state.
     */
    public final class CoverFrame {
        public Bitmap bitmap;
        public String key;

        public CoverFrame() {
        }
    }

    /**
     * The key is fixed at construction from the state at that moment, so later changes to mode or
     * filter do not alter a queued task.
     */
    private final class CoverRenderTask implements Runnable {
        final String key;
        final int startIndex;
        final int count;
        final int[] indices;

        CoverRenderTask(int startIndex, int count) {
            this.startIndex = startIndex;
            this.count = count;
            indices = new int[count];
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < indices.length; i++) {
                indices[i] = startIndex + i;
                builder.append(indices[i]).append(allowCombine).append(puzzleMode).append("_");
            }
            key = builder.append("#").append(filterInfo != null ? filterInfo.mFilterItemInfo : "empty").append("#").append(filterIntensity).toString();
        }

        @Override
        public final void run() {
            // A cache hit skips decoding but still goes through filtering and posting below.
            Bitmap coverBitmap = bitmapCache.get(key);
            if (coverBitmap == null) {
                // Portrait canvas: width is 0.75 of the display height and height is the full
                // display height; a 1920 display height gives 1440x1920.
                int w = DeviceUtils.getDisplayHeight(true);
                float scale = 0.75F;
                int h = (int) (w * scale);
                coverBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);

                // One dp in pixels, used as the width of the white divider lines.
                int density = DisplayUtils.dip2px(MainApplication.getAppContext(), 1.0F);
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setColor(Color.WHITE);
                linePaint.setStrokeWidth(density);
                try {
                    // Four photos form a 2x2 grid of half-width, half-height cells, 720x960 each
                    // in the example above.
                    if (count == 4) {
                        Bitmap c1 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex), h, w);
                        Bitmap c2 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 1), h, w);
                        Bitmap c3 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 2), h, w);
                        Bitmap c4 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 3), h, w);

                        c1 = BitmapUtil.cropBitmap(c1, (int) (h / 2.0F), (int) (w / 2.0F));
                        c2 = BitmapUtil.cropBitmap(c2, (int) (h / 2.0F), (int) (w / 2.0F));
                        c3 = BitmapUtil.cropBitmap(c3, (int) (h / 2.0F), (int) (w / 2.0F));
                        c4 = BitmapUtil.cropBitmap(c4, (int) (h / 2.0F), (int) (w / 2.0F));

                        Canvas canvas = new Canvas(coverBitmap);
                        canvas.drawBitmap(c1, 0, 0, linePaint);
                        canvas.drawBitmap(c2, c1.getWidth(), 0, linePaint);
                        canvas.drawBitmap(c3, 0, c1.getHeight(), linePaint);
                        canvas.drawBitmap(c4, c1.getWidth(), c1.getHeight(), linePaint);

                        canvas.drawLine(h / 2.0F, 0, h / 2.0F, w, linePaint);
                        canvas.drawLine(0, w / 2.0F, h, w / 2.0F, linePaint);
                    } else if (count == 3) {
                        // Three photos: the first fills the left half at full height, and the
                        // other two stack in the right half.
                        Bitmap c1 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex), h, w);
                        Bitmap c2 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 1), h, w);
                        Bitmap c3 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 2), h, w);

                        c1 = BitmapUtil.cropBitmap(c1, (int) (h / 2.0F), w);
                        c2 = BitmapUtil.cropBitmap(c2, (int) (h / 2.0F), (int) (w / 2.0F));
                        c3 = BitmapUtil.cropBitmap(c3, (int) (h / 2.0F), (int) (w / 2.0F));

                        Canvas canvas = new Canvas(coverBitmap);
                        canvas.drawBitmap(c1, 0, 0, linePaint);
                        canvas.drawBitmap(c2, c1.getWidth(), 0, linePaint);
                        canvas.drawBitmap(c3, c1.getWidth(), (int) (c1.getHeight() / 2.0F), linePaint);

                        canvas.drawLine(h / 2.0F, 0, h / 2.0F, w, linePaint);
                        canvas.drawLine(h / 2.0F, w / 2.0F, h, w / 2.0F, linePaint);
                    } else if (count == 2) {
                        // Two photos switch to a landscape canvas, 1920x1440 in the example, split
                        // into two half-width columns.
                        coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                        Bitmap c1 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex), w, h);
                        Bitmap c2 = BitmapUtil.decodeScaledFile(photoFileAt(startIndex + 1), w, h);

                        c1 = BitmapUtil.cropBitmap(c1, (int) (w / 2.0F), h);
                        c2 = BitmapUtil.cropBitmap(c2, (int) (w / 2.0F), h);

                        Canvas canvas = new Canvas(coverBitmap);

                        canvas.drawBitmap(c1, 0, 0, linePaint);
                        canvas.drawBitmap(c2, c1.getWidth(), 0, linePaint);

                        canvas.drawLine(w / 2.0F, 0, w / 2.0F, h, linePaint);
                    } else if (count == 1) {
                        // A single photo is decoded whole, without the scaled size.
                        coverBitmap = BitmapUtil.decodeFile(photoFileAt(startIndex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    coverBitmap = null;
                }
            }
            if (coverBitmap != null) {//位图不为空
                bitmapCache.put(key, coverBitmap);//存入缓存
                // Posts only when no key is wanted yet or this task's key is the one wanted.
                if (currentKey == null || currentKey.equals(key)) {//只发送当前需要的封面
                    CoverFrame frame = new CoverFrame();
                    // Filtering works on a copy because process changes the bitmap in place, and
                    // the cached bitmap must stay unfiltered.
                    frame.bitmap = coverBitmap.copy(coverBitmap.getConfig(), true);
                    frame.key = key;
                    new FilterPostprocessor(filterInfo, filterIntensity, 0.0F).process(frame.bitmap);
                    Message msg = frameHandler.obtainMessage();
                    msg.what = 0x11;
                    msg.obj = frame;
                    msg.sendToTarget();
                }
            }
            // The key is released even after a failure so scheduleCover can queue it again.
            pendingKeys.remove(key);
        }
    }
}
