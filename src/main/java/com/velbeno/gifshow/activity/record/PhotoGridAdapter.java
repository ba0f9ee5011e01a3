/*
 * Feeds a RecyclerView grid of MediaItem thumbnails loaded asynchronously from the media loader,
 * optionally limited to one album's bucket. addAll puts one shortcut entry (two on small screens)
 * at the head of an empty list, and bindPreview draws those positions as record and camera icons
 * instead of thumbnails. Items of type 1 are also tracked by position so flushPending can later
 * remove them all. Selection changes go through scheduleRefresh, which rebinds every row with
 * payload 0 so only updateSelection runs. A one-time long-press hint is overlaid on the first type
 * 0 item until the user long-presses one.
 */
package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.adapter.AsyncLoadRecyclerAdapter;
import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.adapter.OnItemLongClickListener;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.MediaItem;
import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.async.UiRunnable;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class PhotoGridAdapter extends AsyncLoadRecyclerAdapter {
    /**
     * One Handler is shared by all instances, bound to the looper of the thread that initializes
     * this class; scheduleRefresh posts refreshTask to it.
     */
    private static final Handler uiHandler = new Handler();
    Album mediaSource;
    MediaItem selectedItem;
    jp.co.cyberagent.android.gpuimage.GPUImage imageFilter;
    CameraController cameraConfig;
    private Context context2;
    private RecyclerView recyclerView;
    private SelectionFilter selectionFilter;
    /**
     * Maps the list position of each tracked type 1 item to that item.
     */
    private SparseArray<MediaItem> videoItemsByPosition = new SparseArray<MediaItem>();
    /**
     * Holds the same positions as videoItemsByPosition, kept ascending. flushPending reads both in
     * parallel, so the two must stay the same size.
     */
    private List<Integer> sortedPositions = new LinkedList<Integer>();
    final OnItemClickListener<PhotoGridItemViewHolder> itemClickListener;
    final OnItemLongClickListener<PhotoGridItemViewHolder> itemLongClickListener;
    boolean selectionEnabled = true;
    private boolean previewLocked = false;
    private int thumbSize;
    /**
     * Index of the first item of type 0, or -1 when there is none; the long-press hint is placed
     * only at this position.
     */
    private int firstVideoPosition = -1;
    private Runnable refreshTask = new UiRunnable() {
        @Override
        protected final void doRun() {
            // Removing any other queued copy of this runnable collapses several scheduleRefresh
            // calls into one notification. Payload 0 then makes onBindViewHolder run only
            // updateSelection.
            uiHandler.removeCallbacks(this);
            if (PhotoGridAdapter.this.getItemCount() > 0) {
                PhotoGridAdapter.this.notifyItemRangeChanged(0, PhotoGridAdapter.this.getItemCount(), Integer.valueOf(0));
            }
        }
    };
    private GuideOverlay guideOverlay;
    /**
     * Stays true until flushPending is first called; only after that does onDataLoaded flush type
     * 1 items after each load.
     */
    private boolean pendingRefresh = true;
    private int gridSpacing = 0;
    private int itemCount = 0;
    private int lastPosition = 0;

    public interface SelectionFilter {
        boolean accept(final MediaItem item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.list_item_video, parent, false);
        final PhotoGridItemViewHolder holder = new PhotoGridItemViewHolder(itemView);
        // Width -1 is MATCH_PARENT, so the cell fills its grid column while its height is fixed to
        // thumbSize.
        holder.previewWrapper.getLayoutParams().width = -1;
        holder.previewWrapper.getLayoutParams().height = this.thumbSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        this.bindPreview((PhotoGridItemViewHolder) viewHolder, position);
    }

    public PhotoGridAdapter(final Context context, final RecyclerView recyclerView, final int thumbSize, final OnItemClickListener<PhotoGridItemViewHolder> itemClickListener, final OnItemLongClickListener<PhotoGridItemViewHolder> itemLongClickListener, final SelectionFilter selectionFilter2) {
        super(context);
        this.thumbSize = thumbSize;
        this.recyclerView = recyclerView;
        this.context2 = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.selectionFilter = selectionFilter2;
        // The hint overlay exists only while the preference says it has not been shown yet.
        if (!PreferenceStore.hasAtlasLongPressGuideShown()) {
            this.guideOverlay = new GuideOverlay();
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // State 0 is the idle state: image loading resumes when scrolling stops and
                    // pauses while the list is dragged or settling.
                    case 0:
                        Fresco.getImagePipeline().resume();
                        break;
                    default:
                        Fresco.getImagePipeline().pause();
                        break;
                }
            }
        });
    }

    public final void setPreviewLocked(final boolean locked) {
        this.previewLocked = locked;
        this.scheduleRefresh();
    }

    public final void setSelectedItem(final MediaItem selectedItem) {
        this.selectedItem = selectedItem;
        this.scheduleRefresh();
    }

    private AsyncLoadRecyclerAdapter<MediaItem, PhotoGridItemViewHolder> addVideoItem(final MediaItem item) {
        // The item is appended through the superclass first, so indexOf can find its position
        // before it is tracked.
        super.addItem(item);
        if (item.type == 1) {
            final int position = this.indexOf(item);
            if (position >= 0) {
                this.videoItemsByPosition.put(position, item);
                this.sortedPositions.add(position);
                Collections.sort(this.sortedPositions, new Comparator() {
                    @Override
                    public final int compare(final Object o, final Object o2) {
                        final Integer left = (Integer)o;
                        final Integer right = (Integer)o2;
                        // Returns 1 when left is larger, so positions sort ascending, matching
                        // addVideoItemAt.
                        return (right < left) ? 1 : ((right > left) ? -1 : 0);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Records type 1 items in videoItemsByPosition and sortedPositions, kept ascending.
     */
    private AsyncLoadRecyclerAdapter<MediaItem, PhotoGridItemViewHolder> addVideoItemAt(final int position, final MediaItem item) {
        super.addItemAt(position, item);
        if (item.type == 1) {
            this.videoItemsByPosition.put(position, item);
            this.sortedPositions.add(position);
            Collections.sort(this.sortedPositions);
        }
        return this;
    }

    @Override
    public final long getItemId(final int position) {
        final MediaItem item = (MediaItem)this.getItem(position);
        // Falls back to the position as the id when no item exists there.
        return (item != null) ? item.id : position;
    }

    @Override
    public final RecyclerAdapter addItem(final Object o) {
        return this.addVideoItem((MediaItem)o);
    }

    @Override
    public final RecyclerAdapter addItemAt(final int index, final Object o) {
        return this.addVideoItemAt(index, (MediaItem)o);
    }

    @Override
    public final RecyclerAdapter addAll(final Collection collection) {
        // Leading entries for the record (small screens only) and camera shortcuts.
        if (this.isEmpty()) {
            if (DeviceSpec.isSmallScreen()) {
                // The shortcut entries use ids 0 and 1 and type -1, so they are never tracked as
                // type 1 items.
                this.addVideoItemAt(0, new MediaItem(0L, "", 0L, 0L, -1));
                this.addVideoItemAt(1, new MediaItem(1L, "", 0L, 0L, -1));
            }
            else {
                this.addVideoItemAt(0, new MediaItem(0L, "", 0L, 0L, -1));
            }
        }
        final Iterator<? extends MediaItem> iterator = collection.iterator();
        // Each item goes through addVideoItem so type 1 items are tracked as they are appended.
        while (iterator.hasNext()) {
            this.addVideoItem((MediaItem)iterator.next());
        }
        return this;
    }

    public void bindPreview(final PhotoGridItemViewHolder holder, final int position) {
        final MediaItem item = (MediaItem)this.getItem(position);
        // Shortcut rows are recognized by position alone. On small screens position 0 is record
        // and 1 is camera; otherwise position 0 is camera. This relies on addAll having inserted
        // those entries at the head.
        final boolean isRecordEntry = DeviceSpec.isSmallScreen() && position == 0;
        final boolean isCameraEntry = (DeviceSpec.isSmallScreen() && position == 1) || (!DeviceSpec.isSmallScreen() && position == 0);
        if (isRecordEntry) {
            holder.previewBorder.setVisibility(8);
            holder.preview.setImageResource(AppResources.Drawable2.photo_icon_record_normal);
            holder.preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.preview.setBackgroundResource(AppResources.ColorRes.surface_color6_normal);
            holder.videoMarker.setVisibility(8);
        }
        else if (isCameraEntry) {
            holder.previewBorder.setVisibility(8);
            holder.preview.setImageResource(AppResources.Drawable2.photo_icon_camera_normal);
            holder.preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.preview.setBackgroundResource(AppResources.ColorRes.surface_color6_normal);
            holder.videoMarker.setVisibility(8);
        }
        else {
            holder.preview.setBackgroundResource(AppResources.Drawable2.placeholder);
            if (this.selectionEnabled && this.selectedItem != null && item == this.selectedItem) {
                holder.previewBorder.setVisibility(0);
            }
            else {
                holder.previewBorder.setVisibility(8);
            }
            // The scale type is set only when it differs, which avoids redundant view updates on
            // rebinding.
            if (holder.preview.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                holder.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (item != null) {
                if (item.type == 0) {
                    // Type 0 items are decoded from the file at one eighth of the screen width by
                    // thumbSize. Type 1 items load by URI at thumbSize square and show the marker
                    // with their duration.
                    holder.preview.bindFile(new File(item.path), DisplayUtils.getScreenWidth(MainApplication.getInstance()) / 8, this.thumbSize);
                    holder.videoMarker.setVisibility(8);
                }
                else if (item.type == 1) {
                    holder.preview.setPlaceHolderImage(AppResources.Drawable2.placeholder);
                    holder.preview.bindUri(Uri.fromFile(new File(item.path)), this.thumbSize, this.thumbSize);
                    holder.videoMarker.setVisibility(0);
                    // Duration is in milliseconds and is shown as minutes and zero-padded seconds;
                    // 125000 gives 125000 / 60000 = 2 and 125 % 60 = 5, so the label reads "2:05".
                    holder.label.setText(String.format("%d:%02d", item.duration / 60000L, item.duration / 1000L % 60L));
                }
                else {
                    holder.preview.setImageResource(0);
                }
            }
            else {
                holder.preview.setImageResource(0);
            }
        }
        // updateSelection runs last, so its border visibility overrides the one set above for
        // every position.
        this.updateSelection(holder, item, position);
        // Both listeners read the holder's current adapter position when triggered. A payload-only
        // update does not replace them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final int current = holder.getAdapterPosition();
                if (PhotoGridAdapter.this.itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    PhotoGridAdapter.this.itemClickListener.onItemClick(view, current, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(final View view) {
                // Only type 0 items react. The item is the one captured at bind time, while the
                // position is read at long-press time.
                if (PhotoGridAdapter.this.itemLongClickListener != null && item != null && item.type == 0) {
                    PhotoGridAdapter.this.itemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    if (PhotoGridAdapter.this.guideOverlay != null) {
                        // The first qualifying long press records the hint as shown and drops the
                        // overlay, so it never reappears for this adapter.
                        PhotoGridAdapter.this.guideOverlay.updateGuide(true);
                        PhotoGridAdapter.this.guideOverlay = null;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void updateSelection(final PhotoGridItemViewHolder holder, final MediaItem mediaItem, final int position) {
        // The border shows at any nonzero position when either the selection mode is on and the
        // item is selectedItem, or the selection mode is off and selectionFilter accepts the item.
        if (position != 0 && ((this.selectionEnabled && mediaItem == this.selectedItem) || (!this.selectionEnabled && this.selectionFilter != null && this.selectionFilter.accept(mediaItem)))) {
            holder.previewBorder.setVisibility(View.VISIBLE);
        }
        else {
            holder.previewBorder.setVisibility(View.GONE);
        }
        // The preview is disabled whenever previewLocked is set, and at position 0 when the
        // selection mode is off.
        if ((position == 0 && !this.selectionEnabled) || this.previewLocked) {
            holder.preview.setEnabled(false);
        }
        else {
            holder.preview.setEnabled(true);
        }
        if (mediaItem != null && mediaItem.type == 0) {
            // Math.min can only lower the stored index; while it is -1 it stays -1 until
            // updateFirstVideoPosition rescans.
            this.firstVideoPosition = Math.min(position, this.firstVideoPosition);
        }
        if (this.guideOverlay != null) {
            // The single hint view is shown only in the wrapper at firstVideoPosition and removed
            // from every other bound wrapper, since recycled wrappers may still contain it.
            if (position == this.firstVideoPosition && mediaItem != null && mediaItem.type == 0 && !this.selectionEnabled) {
                this.guideOverlay.showGuide(holder.previewWrapper);
            }
            else {
                this.guideOverlay.hideGuide(holder.previewWrapper);
            }
        }
    }

    @Override
    public final RecyclerAdapter removeItem(final Object o) {
        final MediaItem mediaItem = (MediaItem)o;
        if (mediaItem != null && mediaItem.type == 1) {
            // Tracking is dropped before super.removeItem, while indexOf can still find the item.
            final int position = this.indexOf(mediaItem);
            if (position >= 0) {
                this.videoItemsByPosition.remove(position);
                // Integer.valueOf makes List.remove match the element rather than treat the
                // position as an index; the same applies in removeItemAt.
                this.sortedPositions.remove(Integer.valueOf(position));
            }
        }
        return super.removeItem(mediaItem);
    }

    @Override
    public final void onDataLoaded(final Collection list) {
        // Tracking from the previous load is discarded before the superclass handles the new data.
        this.videoItemsByPosition.clear();
        this.sortedPositions.clear();
        super.onDataLoaded(list);
        if (!this.pendingRefresh) {
            this.flushPending();
        }
        // The first type 0 position is recomputed because the list contents changed.
        this.updateFirstVideoPosition();
    }

    final void scheduleRefresh() {
        uiHandler.post(this.refreshTask);
    }

    @Override
    public final RecyclerAdapter removeItemAt(final int index) {
        final MediaItem item = (MediaItem)this.getItem(index);
        if (item != null && item.type == 1) {
            // Both videoItemsByPosition and sortedPositions drop the index.
            this.videoItemsByPosition.remove(index);
            this.sortedPositions.remove(Integer.valueOf(index));
        }
        return super.removeItemAt(index);
    }

    @Override
    public final Collection loadData(final AsyncTask asyncTask) {
        // Loads the album's bucket, or passes null when no album is set. Each loaded item is
        // handed to the superclass notifier and posted on its handler, while a null item cancels
        // pending notifier posts; nothing is forwarded when callback is null.
        return AppRuntime.getMediaLoader().loadMedia((this.mediaSource != null) ? this.mediaSource.bucketId : null, asyncTask, new AppRuntime.LoadCallback() {
            @Override
            public final void onItemLoaded(final Object o) {
                final MediaItem item = (MediaItem)o;
                if (PhotoGridAdapter.this.callback != null) {
                    PhotoGridAdapter.this.notifier.setValue(item);
                    if (item == null) {
                        PhotoGridAdapter.this.handler.removeCallbacks(PhotoGridAdapter.this.notifier);
                    }
                    else {
                        PhotoGridAdapter.this.handler.post(PhotoGridAdapter.this.notifier);
                    }
                }
            }
        });
    }

    public final void flushPending() {
        this.pendingRefresh = false;
        if (this.getItemCount() > 0) {
            // Removes every tracked type 1 item, walking sortedPositions from the highest position
            // down so the lower positions still to be removed do not shift. super.removeItem
            // bypasses this class's override, so the tracking structures are not touched during
            // the loop.
            for (int i = this.videoItemsByPosition.size() - 1; i >= 0; --i) {
                super.removeItem(this.videoItemsByPosition.get((int)this.sortedPositions.get(i)));
            }
        }
        this.updateFirstVideoPosition();
    }

    private void updateFirstVideoPosition() {
        this.firstVideoPosition = -1;
        // Linear scan that stops at the first type 0 item and leaves -1 when none exists.
        for (int i = 0; i < this.getItemCount(); ++i) {
            if (this.getItem(i) != null && ((MediaItem)this.getItem(i)).type == 0) {
                this.firstVideoPosition = i;
                break;
            }
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Resuming on detach keeps a pause triggered by scrolling from outliving the list.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder viewHolder) {
        final PhotoGridItemViewHolder photoGridItemViewHolder = (PhotoGridItemViewHolder)viewHolder;
        super.onViewRecycled(photoGridItemViewHolder);
        // The reset to the placeholder and CENTER_CROP keeps a recycled cell from briefly showing
        // an old thumbnail or a shortcut icon's scaling.
        photoGridItemViewHolder.preview.setImageResource(AppResources.Drawable2.placeholder);
        photoGridItemViewHolder.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, final List list) {
        final PhotoGridItemViewHolder photoGridItemViewHolder = (PhotoGridItemViewHolder)viewHolder;
        if (list == null || list.isEmpty()) {
            // Without a payload the row is fully rebound; payloads that are not Integer are
            // ignored.
            this.bindPreview(photoGridItemViewHolder, position);
        }
        else if (list.get(0) instanceof Integer) {
            // Payload 0 refreshes only the selection state.
            switch ((int)list.get(0)) {
                case 0:
                    this.updateSelection(photoGridItemViewHolder, (MediaItem)this.getItem(position), position);
                    break;
            }
        }
    }

    /**
     * Owns one lazily built hint TextView that sits in at most one wrapper at a time. added
     * records that the hint has been marked shown, after which showGuide no longer inserts it.
     */
    private static final class GuideOverlay
    {
        boolean added;
        TextView textView;

        private GuideOverlay() {
            this.added = false;
        }

        public final void updateGuide(final boolean markShown) {
            this.removeGuide();
            // The preference is written once per overlay, and only if the hint view was ever
            // built.
            if (markShown && !this.added && this.textView != null) {
                this.added = true;
                PreferenceStore.markAtlasLongPressGuideShown();
            }
        }

        public final void showGuide(final ViewGroup viewGroup) {
            if (this.textView == null) {
                final Context context = viewGroup.getContext();
                this.textView = new TextView(context);
                this.textView.setText(AppResources.StringRes.long_press_to_preview);
                // Unit 1 is density-independent pixels, so the text is 14dp; gravity 17 centers
                // it.
                this.textView.setTextSize(1, 14.0f);
                this.textView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white_gray));
                this.textView.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.translucent_40_black));
                this.textView.setGravity(17);
                this.textView.setId(AppResources.Id.user_guide);
            }
            // The view is detached from any previous wrapper first, because a View can have only
            // one parent.
            this.updateGuide(false);
            if (!this.added) {
                // -1 for width and height fills the wrapper with the translucent hint.
                viewGroup.addView(this.textView, -1, -1);
            }
        }

        public final void removeGuide() {
            // Keeps detaching until the view has no parent.
            while (this.textView != null && this.textView.getParent() != null) {
                ((ViewGroup)this.textView.getParent()).removeView(this.textView);
            }
        }

        public final void hideGuide(final ViewGroup viewGroup) {
            // Removes the view only if it is a direct child of this wrapper, leaving it in place
            // when another cell holds it.
            if (viewGroup != null && this.textView != null && viewGroup.indexOfChild(this.textView) >= 0) {
                viewGroup.removeView(this.textView);
            }
        }
    }
}
