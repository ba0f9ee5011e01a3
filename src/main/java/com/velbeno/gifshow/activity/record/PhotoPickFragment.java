/*
 * Shows an album's media in a four-column grid under a collapsible app bar that holds a square
 * preview, and hands the user's choice on to camera, clip or edit screens. In single-pick mode a
 * tap selects one item, and refreshPreview shows it as a zoomable image or plays it on a
 * VideoPlayerThread. The image-to-video button turns off grid selection, which switches to
 * multi-pick mode, where tapped photos go into an ordered, reorderable checked list capped at 31.
 * The mode lives only in gridAdapter.selectionEnabled, and the checked list lives in
 * checkedAdapter; the grid, preview, done button and app bar handlers all read these two.
 * Submitting runs CropPhotosTask, whose background thread can wait on workLatch until
 * onEventMainThread gets a crop event whose createdAt matches photoCropId. EventBus registration
 * is made in onCreateView and undone in onDestroyView, and the latch must exist before the
 * background work starts.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.CustomAppBarBehavior;
import android.support.design.widget.FlingUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.preference.PreferenceStore;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.AsyncLoadRecyclerAdapter;
import com.velbeno.gifshow.adapter.ItemMoveCallback;
import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.adapter.OnItemLongClickListener;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.MediaItem;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.fragment.PhotoClickPreview;
import com.velbeno.gifshow.image.ImageReloadController;
import com.velbeno.gifshow.log.ActivityTimer;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogResources;
import com.velbeno.gifshow.log.VideoProduceLogger;
import com.velbeno.gifshow.media.player.VideoPlayerThread;
import com.velbeno.gifshow.media.util.MediaLocation;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.recycler.decoration.SpacingDecoration;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.AnimatorEndListener;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.VideoSizeChecker;
import com.velbeno.gifshow.widget.GuideLinePhotoView;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.FileUtils;
import com.velbeno.widget.NpaGridLayoutManager;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the offset listener so the last grid row's bottom padding follows the app bar while
 * it is partly scrolled. It implements ItemMoveCallback so DragSwipeCallback can reorder checked
 * photos by drag and remove them by swipe.
 */
public class PhotoPickFragment extends CameraActivity.CameraPageFragment implements AppBarLayout.OnOffsetChangedListener, ItemMoveCallback {

    @BindView(R.id.dir_select_btn)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.checked_prompt)
    RecyclerView mCheckedPhotosRV;
    @BindView(R.id.album_list)
    Button mImage2Video;
    @BindView(R.id.tab_video)
    GuideLinePhotoView mImageViewer;
    @BindView(R.id.pencil_width)
    ImageButton mLeftBtn;
    @BindView(R.id.tab_group)
    CoordinatorLayout mMainContent;
    @BindView(R.id.range_skip_undo)
    PhotoVideoPlayerView mPlayer;
    @BindView(R.id.tab_photo)
    FrameLayout mPlayerWrapper;
    @BindView(R.id.operation_divider)
    RecyclerView mRecyclerView;
    @BindView(R.id.pencil_thumb_iv)
    Button mRightBtn;
    @BindView(R.id.protocol_tv)
    TextView mTitleTv;
    @BindView(R.id.messenger_send_button)
    LinearLayout mTitleTvWrapper;
    @BindView(R.id.share_platform)
    ImageView mAlbumIndicator;
    /**
     * Grow animation from showPreview. hidePreview reverses it, and isReady only counts the
     * long-press preview as open once this is non-null.
     */
    ValueAnimator animator;
    /**
     * Viewer scale taken when the image-to-video switch starts; that animation shrinks the image
     * from this scale.
     */
    float initialScale;
    PhotoGridAdapter gridAdapter;
    /**
     * Paused and resumed with the fragment. Its duration goes to the clip and edit screens as the
     * pick time.
     */
    ActivityTimer pickLogger;
    /**
     * Set in onResume and cleared in onPause and onDestroyView. onCreateView loads the grid at
     * once only when this is true, because onResume loads by itself only while the grid is empty.
     */
    private boolean isResumed;
    /**
     * Kept after onDestroyView, so a later onCreateView reuses the same tree, bound views and
     * adapters instead of inflating again.
     */
    View rootView;
    com.facebook.drawee.controller.ControllerListener imageController;
    /**
     * Player for the selected video. It is released and set to null on stop, on view destruction,
     * and whenever a photo, another file or nothing is previewed.
     */
    private VideoPlayerThread videoPlayer;
    AppBarTouchListener appBarTouchListener;
    /**
     * Copied from the activity intent's tag extra when that is non-empty. It is passed on to the
     * camera, image clip, video clip and edit screens.
     */
    String tag;
    /**
     * Made with a count of one in CropPhotosTask.onPreExecute and counted down by the crop event
     * handler, so the background thread can block until the crop work reports.
     */
    private CountDownLatch workLatch;
    /**
     * Project from a matching Prepared crop event, or null after Failed or Canceled. onPostExecute
     * reads it for the project extras.
     */
    private MultiplePhotosProject cropProject;
    /**
     * True when duplicate paths were dropped before the crop work was prepared.
     */
    private boolean hasSamePhotos;
    private long cropStartTime;

    CheckedPhotoAdapter checkedAdapter;

    /**
     * createdAt of the current crop work. Crop events carrying any other id are ignored.
     */
    private long photoCropId;

    /**
     * Starts with an empty arguments bundle so getArguments is not null for updateAlbum, which
     * reads an album JSON under the key album.
     */
    public PhotoPickFragment() {
        setArguments(new Bundle());
    }

    /**
     * Inflates and binds only on the first call. Later calls refresh grid item 0 and detach
     * rootView from its old parent before returning it, because a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pickLogger = new ActivityTimer();
        if (getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("tag"))) {
            tag = getActivity().getIntent().getStringExtra("tag");
        }
        if (rootView != null) {
            if (gridAdapter != null) {
                // Position 0 is the camera cell (the grid click handler opens TakePictureActivity
                // for it), so only that cell is rebound when the view is reused.
                gridAdapter.notifyItemChanged(0);
            }
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(AppResources.Layout2.photo_picker, container, false);
            ButterKnife.bind(this, rootView);
            mImageViewer.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageController = new ImageReloadController(mImageViewer);
            // Limits pinch zoom; the double-tap handler below switches between the minimum and a
            // scale that fills the view.
            mImageViewer.setMinimumScale(0.5625f);
            mImageViewer.setMaximumScale(3.0f);
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            // The done action depends on the mode. Multi-pick submits the checked list. Otherwise
            // a type 1 item goes to clipVideo, and a type 0 item is cropped by ClipImageTask from
            // the viewer's current pan and zoom.
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMultiPickMode()) {
                        checkButtonClick();
                    } else {
                        MediaItem item = gridAdapter.selectedItem;
                        if (item != null) {
                            if (item.type == 1) {
                                clipVideo();
                            } else if (item.type == 0) {
                                FragmentActivity activity = getActivity();
                                if (activity instanceof GifshowActivity) {
                                    ClipImageTask clipTask = new ClipImageTask((GifshowActivity) activity, mImageViewer, item);
                                    clipTask.tag = tag;
                                    clipTask.execute(new Void[0]);
                                }
                            }
                        }
                    }
                }
            });
            // The indicator's rotation stands for the album list state. At 0 it is closed, so a
            // tap posts AlbumEvent; at any other angle the tap posts AlbumSelectedEvent. The event
            // handlers turn it to -180 and back to 0.
            mTitleTvWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAlbumIndicator.getRotation() == 0.0f) {
                        de.greenrobot.event.EventBus.getDefault().post(new AlbumListFragment.AlbumEvent());
                    } else {
                        de.greenrobot.event.EventBus.getDefault().post(new AlbumListFragment.AlbumSelectedEvent());
                    }
                }
            });
            // The app bar height is screen width plus title bar height, so the square preview fits
            // under the title. For example, a width of 1080 px and a title of 144 px give 1224 px.
            mAppBarLayout.getLayoutParams().height = DisplayUtils.getScreenWidth((Context) getActivity()) + MainApplication.getInstance().getResources().getDimensionPixelSize(
                    AppResources.Dimen.title_bar_height);
            // Tapping a checked thumbnail removes it from the list. The position check drops taps
            // on a holder that is already gone or stale, where getAdapterPosition can be -1 or
            // past the end.
            checkedAdapter = new CheckedPhotoAdapter(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int index, RecyclerView.ViewHolder ut) {
                    CheckedPhotoAdapter.ViewHolder holder = (CheckedPhotoAdapter.ViewHolder) ut;
                    if (holder.getAdapterPosition() >= checkedAdapter.getItemCount() || holder.getAdapterPosition() < 0) {
                        return;
                    }
                    CheckedPhotoItem checkedPhotoItem = (CheckedPhotoItem) checkedAdapter.getItem(holder.getAdapterPosition());
                    if (checkedPhotoItem != null) {
                        checkedAdapter.removeItemAt(holder.getAdapterPosition());
                        // Grid previews stay locked while 31 or more photos are checked, the same
                        // cap that addPhoto and checkButtonClick enforce.
                        gridAdapter.setPreviewLocked(checkedAdapter.getItemCount() >= 31);
                    }
                    updateDoneButton();
                }
            });
            // Only onChanged is overridden, so only full data-set notifications, such as the clear
            // in the image-to-video flow, run this. It previews and selects in the grid the first
            // checked item whose path passes VideoSizeChecker.isVideoSizeValid.
            checkedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    gridAdapter.setPreviewLocked(checkedAdapter.getItemCount() >= 31);

                    for (int i = 0; i < checkedAdapter.getItemCount(); ++i) {
                        CheckedPhotoItem checkedPhotoItem = (CheckedPhotoItem) checkedAdapter.getItem(i);
                        if (checkedPhotoItem != null && checkedPhotoItem.mediaItem != null && VideoSizeChecker.isVideoSizeValid(checkedPhotoItem.mediaItem.path)) {
                            gridAdapter.setSelectedItem(checkedPhotoItem.mediaItem);
                            showImagePreview(checkedPhotoItem.mediaItem);
                            break;
                        }
                    }
                }
            });
            // A horizontal (orientation 0), non-reversed strip of checked thumbnails.
            mCheckedPhotosRV.setLayoutManager(new NpaLinearLayoutManager(getActivity(), 0, false));
            mCheckedPhotosRV.setAdapter(checkedAdapter);
            DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(this);
            android.support.v7.widget.helper.ItemTouchHelper photoItemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(dragSwipeCallback);
            // attach the touch helper to the checked photo list, detaching it from any previous list first
            RecyclerView checkedPhotosRV = mCheckedPhotosRV;
            photoItemTouchHelper.attachToRecyclerView(checkedPhotosRV);

            // Cell width is the screen width less three gaps, split over four columns. When the
            // remainder isn't a multiple of four, the gap grows by one pixel. For example, 1080 −
            // 3 × 6 = 1062, and 1062 % 4 = 2, so the spacing becomes 7 and each cell gets 1062 / 4
            // = 265.
            int spaceSize = MainApplication.getInstance().getResources().getDimensionPixelSize(AppResources.Dimen.photo_item_space_size);
            int gridWidth = DisplayUtils.getScreenWidth((Context) getActivity()) - spaceSize * (4 - 1);
            int extraSpace = 0;
            if (gridWidth % 4 != 0) {
                extraSpace = 1;
            }
            // With no item animator, the rebinds caused by selection changes and preview locking
            // take effect in place, with no change animation.
            mRecyclerView.setItemAnimator(null);
            SpacingDecoration spacingDecoration = new SpacingDecoration(spaceSize + extraSpace, 4);
            spacingDecoration.includeEdge = false;
            mRecyclerView.addItemDecoration(spacingDecoration);
            mRecyclerView.setLayoutManager(new NpaGridLayoutManager(getActivity(), 4));

            // Each cell is gridWidth / 4 pixels. A tap at position 0 opens the camera with request
            // code 769, which onActivityResult handles. Other taps select the item only if
            // VideoSizeChecker.checkVideoSize accepts its path, then either refresh the single
            // preview or, in multi-pick mode, add photos (type 0) to the checked list.
            gridAdapter = new PhotoGridAdapter(getActivity(), mRecyclerView, gridWidth / 4,
                                               new OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(View v, int index, RecyclerView.ViewHolder ut) {
                                                       PhotoGridItemViewHolder holder = (PhotoGridItemViewHolder) ut;
                                                       if (getActivity() == null) {
                                                           return;
                                                       }
                                                       if (holder.getAdapterPosition() == 0) {
                                                           TakePictureActivity.startForResult(getActivity(), TakePictureActivity.TakePictureType.SHARE, tag, 769);
                                                           LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "recordphoto");
                                                       } else {
                                                           MediaItem lastItem = gridAdapter.selectedItem;
                                                           MediaItem selectedItem = (MediaItem) gridAdapter.getItem(holder.getAdapterPosition());
                                                           if (selectedItem != null && VideoSizeChecker.checkVideoSize(selectedItem.path)) {
                                                               gridAdapter.setSelectedItem(selectedItem);

                                                               if (!isMultiPickMode()) {
                                                                   // Skips the refresh when the same cell is tapped
                                                                   // again, so the photo isn't evicted and rebound and
                                                                   // the video player isn't touched.
                                                                   if (selectedItem != lastItem) {
                                                                       refreshPreview();
                                                                   }
                                                               } else {
                                                                   if (selectedItem.type == 0) {
                                                                       addPhoto(selectedItem);

                                                                       int position = holder.getAdapterPosition();
                                                                       LogManager logManager = MainApplication.getLogManager();
                                                                       // Puts the grid position on the clicked view under
                                                                       // tag_log_index just before reportClick is called
                                                                       // for that view.
                                                                       v.setTag(LogResources.Id.tag_log_index, Integer.valueOf(position));
                                                                       logManager.setViewName(v, "add_photo").reportClick(v, 1);
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }
                                               },
                                               new OnItemLongClickListener<PhotoGridItemViewHolder>() {
                                                   // A long press shows a full preview that grows out
                                                   // of the pressed cell, and only inside
                                                   // CameraActivity, where getPhotoClickPreview finds
                                                   // one. Returning true consumes the long press even
                                                   // when there is nothing to show.
                                                   @Override
                                                   public boolean onItemLongClick(final View v, int i) {
                                                       MediaItem selectedItem = (MediaItem) gridAdapter.getItem(i);
                                                       if (selectedItem != null) {
                                                           final PhotoClickPreview preview = getPhotoClickPreview();
                                                           if (preview != null) {
                                                               preview.showImage(selectedItem.path);
                                                               showPreview(v, preview);
                                                           }
                                                       }
                                                       return true;
                                                   }
                                               },
                                               new PhotoGridAdapter.SelectionFilter() {
                                                   @Override
                                                   public boolean accept(MediaItem object) {
                                                       if (checkedAdapter != null) {
                                                           for (int i = 0; i < checkedAdapter.getItemCount(); ++i) {
                                                               CheckedPhotoItem checkedPhotoItem = (CheckedPhotoItem) checkedAdapter.getItem(i);
                                                               if (checkedPhotoItem != null && checkedPhotoItem.mediaItem == object) {
                                                                   return true;
                                                               }
                                                           }
                                                       }
                                                       return false;
                                                   }
                                               }
            ) {
                // Routes every bind through bindPreview, so the last-row padding is recomputed
                // each time a cell is bound or rebound.
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder ut, int i) {
                    bindPreview((PhotoGridItemViewHolder) ut, i);
                }


                @Override
                public void bindPreview(PhotoGridItemViewHolder viewHolder, int position) {
                    super.bindPreview(viewHolder, position);

                    // This is the height of the content below the app bar. When all rows together
                    // (row height = grid width / 4) are taller than it, the last row is padded by
                    // grid height minus it plus the current offset. For example, with grid 1600,
                    // content 1900, app bar 1224 and offset −300: 1600 − 676 − 300 = 624.
                    int bottomOffset = mMainContent.getHeight() - mAppBarLayout.getHeight();
                    // the last row gets bottom padding so the grid can scroll the app bar fully out
                    if (isInLastRow(position) && mRecyclerView.getHeight() > 0
                            && getTotalRows() * (mRecyclerView.getWidth() / 4) > bottomOffset) {
                        viewHolder.itemView.setPadding(0, 0, 0,
                                mRecyclerView.getHeight() - bottomOffset + (getAppBarBehavior() != null ? getAppBarBehavior().getTopAndBottomOffset() : 0)
                        );
                    } else {
                        viewHolder.itemView.setPadding(0, 0, 0, 0);
                    }
                }
            };
            // Runs after a load finishes. In single-pick mode it selects the first item whose size
            // passes, or clears the selection for an empty result, then refreshes the preview. If
            // no loaded item passes, the earlier selection stays. Multi-pick mode returns early so
            // the checked-list preview is kept.
            gridAdapter.callback = new AsyncLoadRecyclerAdapter.ResultCallback2<MediaItem>() {
                @Override
                public void onResult(Collection<MediaItem> data) {
                    if (isMultiPickMode()) {
                        return;
                    }
                    if (!data.isEmpty()) {
                        for (MediaItem item : data) {
                            if (item != null && VideoSizeChecker.isVideoSizeValid(item.path)) {
                                gridAdapter.setSelectedItem(item);
                                break;
                            }
                        }
                    } else {
                        gridAdapter.setSelectedItem((MediaItem) null);
                    }
                    refreshPreview();
                }
            };
            // enables stable ids, which is only allowed before observers are registered
            RecyclerView.Adapter stableIdsAdapter = gridAdapter;
            if (stableIdsAdapter.hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            stableIdsAdapter.setHasStableIds(true);
            // Changes in adapter content do not resize the grid itself, so it can skip
            // re-measuring when items change.
            mRecyclerView.setHasFixedSize(true);
            // Limits the recycled views kept per view type: one for type 0 and fifty for type 1.
            mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 1);
            mRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 50);
            mRecyclerView.setAdapter(gridAdapter);
            // onOffsetChanged keeps the last row's padding in step while the app bar moves.
            mAppBarLayout.addOnOffsetChangedListener(this);

            // One instance is shared by the player, its wrapper and the image viewer's bottom
            // strip, so its gesture fields belong to whichever of them the touch started on.
            appBarTouchListener = new AppBarTouchListener();

            mRecyclerView.setOnTouchListener(new RecyclerTouchListener());

            // Turns on multi-pick mode. It clears selectionEnabled (isMultiPickMode reads only
            // that), turns off nested app bar scrolling, and over 400 ms shrinks the preview to a
            // thumbnail while the app bar shrinks to title plus checked-list height. The checked
            // list then starts over, holding the carried photo if there is one.
            mImage2Video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAdded()) {
                        return;
                    }
                    MediaItem selected = gridAdapter.selectedItem;
                    // photo is null when a video is selected, so only a photo selection is carried
                    // into the checked list.
                    final MediaItem photo = selected != null && selected.type != 0 ? null : selected;
                    gridAdapter.selectionEnabled = false;
                    gridAdapter.scheduleRefresh();
                    CustomAppBarBehavior appBarBehavior = getAppBarBehavior();
                    if (appBarBehavior != null) {
                        appBarBehavior.setNestedScrollEnabled(false);
                    }
                    // Per frame at fraction p, the viewer's side goes from its width to
                    // collapsedImageWidth, its left margin from 0 to minPaddingStart, and its top
                    // margin from 0 to expandedImageWidth; the app bar height goes from its height
                    // to maxPaddingTop. For example, a 1080 px side with 60 dp = 180 px at p = 0.5
                    // gives 630.
                    final float expandedAppBarHeight = DisplayUtils.dip2px(MainApplication.getInstance(), 12.0f);
                    final float expandedImageWidth = DisplayUtils.dip2px(MainApplication.getInstance(), 20.0f);
                    final float collapsedImageWidth = DisplayUtils.dip2px(MainApplication.getInstance(), 60.0f);
                    final float maxAxisY = mImageViewer.getWidth();
                    final float minAxisY = mAppBarLayout.getHeight();
                    final float maxPaddingTop = MainApplication.getInstance().getResources().getDimensionPixelOffset(AppResources.Dimen.title_bar_height)
                            + MainApplication.getInstance().getResources().getDimensionPixelOffset(AppResources.Dimen.checked_photo_list_height);
                    final float minPaddingStart = mCheckedPhotosRV.getPaddingLeft() + expandedAppBarHeight;
                    final float minScale;
                    final float maxScale;
                    final PhotoPickFragment fragment = PhotoPickFragment.this;
                    // The scale goes from the current scale down to the image's long-side to
                    // short-side ratio, which getImageAspectRatio keeps at 1 or more for a valid
                    // size.
                    minScale = fragment.getImageAspectRatio();
                    maxScale = initialScale = mImageViewer.getScale();
                    ValueAnimator appBarAnimator = ValueAnimator.ofFloat(0, 1);
                    appBarAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                    appBarAnimator.setDuration(400).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames that arrive after the fragment is detached are skipped, since
                            // the views may no longer be laid out.
                            if (getActivity() != null) {
                                float percent = (float) animation.getAnimatedValue();
                                Log.d("debug", "scale --- " + mImageViewer.getScale());
                                mImageViewer.setScale(maxScale + (percent * (minScale - maxScale)));
                                int newAxisY = (int) (minAxisY - ((minAxisY - maxPaddingTop) * percent));
                                int newWidth = (int) (maxAxisY - ((maxAxisY - collapsedImageWidth) * percent));
                                float newLeft = minPaddingStart * percent;
                                float newTop = expandedImageWidth * percent;
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImageViewer.getLayoutParams();
                                params.height = newWidth;
                                params.width = newWidth;
                                params.leftMargin = (int) newLeft;
                                params.topMargin = (int) newTop;
                                mAppBarLayout.getLayoutParams().height = newAxisY;
                                mAppBarLayout.requestLayout();
                            }
                        }
                    });
                    appBarAnimator.addListener(new AnimatorEndListener() {
                        @Override
                        public void onEnd() {
                            // After the shrink the player stops and the checked list appears. The
                            // rest waits for the list's next pre-draw, so it runs only once the
                            // list is being laid out.
                            if (getActivity() != null) {
                                ((ViewGroup.MarginLayoutParams) mImageViewer.getLayoutParams()).topMargin = (int) expandedImageWidth;
                                mPlayer.stop();
                                DisplayUtils.setViewVisibility(mCheckedPhotosRV, View.VISIBLE, false);
                                mCheckedPhotosRV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // Clearing and then notifying triggers the onChanged
                                        // observer above, before the carried photo is added. The
                                        // listener removes itself so it runs once, and returning
                                        // false cancels the current draw pass.
                                        checkedAdapter.clear();
                                        checkedAdapter.notifyDataSetChanged();
                                        if (photo != null && photo.type == 0 && !TextUtils.isEmpty(photo.path)) {
                                            addPhoto(photo);
                                        }
                                        mCheckedPhotosRV.getViewTreeObserver().removeOnPreDrawListener(this);
                                        DisplayUtils.setViewVisibility(mImageViewer, View.GONE, true);
                                        DisplayUtils.setViewVisibility(mImage2Video, View.GONE, true);
                                        updateDoneButton();
                                        return false;
                                    }
                                });
                            }
                        }

                    });
                    appBarAnimator.start();
                    // The player views are hidden at once, not when the animation ends, so only
                    // the shrinking image stays visible.
                    mPlayer.setVisibility(View.GONE);
                    mPlayerWrapper.setVisibility(View.GONE);
                    DisplayUtils.setViewVisibility(mImage2Video, View.GONE, true);

                    // Rebinds every cell, now that selectionEnabled is false and the multi-pick
                    // state applies.
                    gridAdapter.flushPending();
                    gridAdapter.notifyDataSetChanged();
                    LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "image_2_video");
                }
            });

            // On the player and its wrapper, every touch turns on nested scrolling and goes to
            // AppBarTouchListener, so dragging the video moves the app bar. The event is consumed
            // only when the behavior exists.
            View.OnTouchListener appbarTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CustomAppBarBehavior appBarBehavior = getAppBarBehavior();
                    if (appBarBehavior != null) {
                        appBarBehavior.setNestedScrollEnabled(true);
                        if (appBarTouchListener != null) {
                            appBarTouchListener.onTouch(v, event);
                        }
                        return true;
                    }
                    return false;
                }
            };
            mPlayerWrapper.setOnTouchListener(appbarTouchListener);
            mPlayer.setOnTouchListener(appbarTouchListener);
            // Every event reaches the viewer first for pan and zoom. A gesture that began in the
            // bottom edge strip also drags the app bar until up or cancel. Any other gesture shows
            // guide lines on down and hides them on up or cancel. Exceptions from the behavior are
            // caught so a touch never crashes the page.
            mImageViewer.setOnTouchListener(new View.OnTouchListener() {
                // Set on ACTION_DOWN in the edge strip and cleared on up or cancel, so it lasts
                // exactly one gesture.
                boolean touchingAppBar = false;
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    boolean handled = false;
                    if (mImageViewer != null) {

                        // a touch starting near the bottom edge drags the app bar instead of the image
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            Rect rect = new Rect();
                            v.getHitRect(rect);
                            if (rect.bottom - event.getY() < MainApplication.getInstance().getResources().getDimensionPixelSize(
                                    AppResources.Dimen.edge_height_for_trigger_scroll)) {

                                touchingAppBar = true;
                            }

                        }

                        mImageViewer.onTouchEvent(event);
                        try {
                            CustomAppBarBehavior appBarBehavior = getAppBarBehavior();
                            if(appBarBehavior != null && touchingAppBar) {
                                DebugLog.log(getPageName(),"appBarBehavior takeover");

                                appBarBehavior.setNestedScrollEnabled(true);
                                if (appBarTouchListener != null) {
                                    appBarTouchListener.onTouch(v, event);
                                }

                                if(event.getAction() ==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
                                    touchingAppBar=false;
                                }
                                handled = true;
                            }else {
                                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                    mImageViewer.hideGuideLines();
                                    DebugLog.log(getPageName(), "mImageViewer onTouch ActionUp");
                                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    mImageViewer.showGuideLines();
                                    DebugLog.log(getPageName(), "mImageViewer onTouch ActionDown");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return handled;
                }
            });
            // At the minimum scale, it zooms about the center to the scale at which the image
            // fills the view in both directions; at any other scale it returns to the minimum. For
            // example, view 1080×1080 and image bounds 1080×720: 1080·1080 > 1080·720, so the
            // scale is 1080 / 720 = 1.5.
            mImageViewer.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    try {
                        if (null == mImageViewer)
                            return false;

                        final float scale = mImageViewer.getScale();
                        final float min_scale = mImageViewer.getMinimumScale();

                        final int width = mImageViewer.getWidth();
                        final int height = mImageViewer.getHeight();
                        // The exact float comparison means the fill zoom happens only after the
                        // viewer has settled exactly on its minimum scale.
                        if (scale == min_scale) {
                            RectF displayRect = new RectF();
                            mImageViewer.getHierarchy().getActualImageBounds(displayRect);
                            final float w = Math.round(displayRect.right - displayRect.left);
                            final float h = Math.round(displayRect.bottom - displayRect.top);
                            float mScale;
                            if (height * w > width * h) {
                                mScale = height / h;
                            } else {
                                mScale = width / w;
                            }
                            mImageViewer.zoomTo(mScale, width / 2, height / 2);

                        } else {
                            mImageViewer.zoomTo(min_scale, width / 2, height / 2);

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // Sets the grid's source and the title on first creation; loading happens later in
            // onResume or below.
            updateAlbum();
        }

        // Covers a view recreated while the fragment is already resumed. onResume loads by itself
        // only when the grid has no items.
        if (isResumed) {
            gridAdapter.load();
        }

        // Registered on each call and unregistered in onDestroyView, so each created view holds
        // one registration.
        de.greenrobot.event.EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * Re-reads the album from the arguments, turns the indicator back to closed and reloads the
     * grid from the chosen source.
     */
    @Override
    public final void retry() {
        updateAlbum();
        mAlbumIndicator.animate().rotation(0.0f).start();
        gridAdapter.load();
    }

    /**
     * The album is parsed from the album argument as JSON, or else taken from the album manager's
     * default. The title always follows that choice, but the adapter only takes it when it is a
     * different instance, and no load starts here.
     */
    private void updateAlbum() {
        Bundle args = getArguments();
        Album selectedAlbum = null;
        String albumJson = args != null ? args.getString("album", "") : "";
        if (!TextUtils.isEmpty(albumJson)) {
            selectedAlbum = GsonUtil.ResponseParser.fromJson(albumJson, Album.class);
        } else {
            selectedAlbum = AppRuntime.getAlbumManager().getDefaultAlbum();
        }

        if (gridAdapter != null && selectedAlbum != gridAdapter.mediaSource) {
            gridAdapter.mediaSource = selectedAlbum;

        }
        mTitleTv.setText(selectedAlbum.name);
    }

    /**
     * Releasing here means onStart's refreshPreview creates a fresh player if a video is still
     * selected.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Multi-pick mode has no single preview, so only single-pick mode refreshes here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isMultiPickMode()) {
            refreshPreview();
        }
    }

    /**
     * Stops playback, cancels loading and unregisters from EventBus. rootView and both adapters
     * are kept so the next onCreateView can reuse them.
     */
    @Override
    public void onDestroyView() {
        isResumed = false;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        if (videoPlayer != null && !videoPlayer.released.get()) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (gridAdapter != null) {
            gridAdapter.cancelLoad();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Closes whatever is open and returns true: first the album list, told apart by the
     * indicator's rotation, then a visible long-press preview. Returns false when neither is open.
     */
    @Override
    public final boolean isReady() {
        if (mAlbumIndicator != null && mAlbumIndicator.getRotation() != 0) {
            de.greenrobot.event.EventBus.getDefault().post(new AlbumListFragment.AlbumSelectedEvent());
            return true;
        }
        if (animator != null && getPhotoClickPreview() != null && getPhotoClickPreview().getVisibility() == View.VISIBLE) {
            hidePreview(getPhotoClickPreview());
            return true;
        }
        return false;
    }

    /**
     * While the album list opens, both title buttons are hidden and the indicator turns to −180,
     * which the title click and isReady read as open.
     */
    public void onEventMainThread(AlbumListFragment.AlbumEvent event) {
        if (mAlbumIndicator != null) {
            DisplayUtils.setViewVisibility(mLeftBtn, View.INVISIBLE, true);
            DisplayUtils.setViewVisibility(mRightBtn, View.INVISIBLE, true);
            mAlbumIndicator.animate().rotation(-180.0f).start();
        }
    }


    /**
     * Undoes the AlbumEvent state: both buttons show again and the indicator goes back to 0, the
     * closed state.
     */
    public void onEventMainThread(AlbumListFragment.AlbumSelectedEvent event) {
        if (mAlbumIndicator != null) {
            DisplayUtils.setViewVisibility(mLeftBtn, View.VISIBLE, true);
            DisplayUtils.setViewVisibility(mRightBtn, View.VISIBLE, true);
            mAlbumIndicator.animate().rotation(0.0f).start();
        }
    }

    /**
     * Events from other crop work are dropped by comparing createdAt with photoCropId. Prepared
     * keeps the project, while Failed and Canceled clear it. All three count the latch down so
     * CropPhotosTask's background wait can end.
     */
    public void onEventMainThread(MultiplePhotosWorkManager.CropPhotoWorkEvent event) {
        if (event.info.createdAt == photoCropId) {
            switch (event.eventType) {
                case Prepared:
                    if (workLatch != null) {
                        workLatch.countDown();
                    }
                    cropProject = event.project;
                    break;
                case Failed:
                case Canceled:
                    if (workLatch != null) {
                        workLatch.countDown();
                    }
                    cropProject = null;
                    break;
            }
        }
    }

    /**
     * Works only while the app bar is partly scrolled. It walks back over up to four children from
     * the end. Each child in the last row gets the same padding formula as bindPreview with this
     * offset; the first child outside the last row has its padding cleared, and the walk stops
     * there.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int appBarOffset) {
        if (appBarOffset >= 0 || appBarOffset <= -mAppBarLayout.getTotalScrollRange()) {
            return;
        }

        for (int lastPosition = 1; lastPosition < 5; ++lastPosition) {
            if (mRecyclerView.getChildCount() < lastPosition) {
                continue;
            }
            View child = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - lastPosition);
            if (child != null) {
                int bottomOffset = mMainContent.getHeight() - mAppBarLayout.getHeight();
                int position = mRecyclerView.getChildAdapterPosition(child);
                if (!isInLastRow(position)) {
                    child.setPadding(0, 0, 0, 0);
                    break;
                }
                child.setPadding(0, 0, 0, mRecyclerView.getHeight() - bottomOffset + appBarOffset);
            }
        }
    }

    /**
     * Also pauses the pick timer, and pauses the player when a video player exists.
     */
    @Override
    public void onPause() {
        super.onPause();

        pickLogger.pause();
        isResumed = false;
        if (gridAdapter != null) {
            PhotoGridAdapter adapter = gridAdapter;
            // Stops thumbnail and media loading while paused. onResume resumes thumbnails, and
            // restarts media loading only if the grid is still empty.
            if (Fresco.getImagePipeline() != null) {
                Fresco.getImagePipeline().pause();
            }
            if (adapter != null) {
                adapter.cancelLoad();
            }
            gridAdapter.cancelLoad();
        }
        if (videoPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * Resumes the pick timer, the image pipeline and any video. Media is reloaded only when the
     * grid has no items, so a grid that is already filled keeps its contents.
     */
    @Override
    public void onResume() {
        super.onResume();

        pickLogger.resume();
        isResumed = true;
        if (Fresco.getImagePipeline() != null) {
            Fresco.getImagePipeline().resume();
        }
        if (gridAdapter != null && gridAdapter.getItemCount() == 0) {
            gridAdapter.load();
        }
        if (videoPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * For request 531, an OK result finishes the activity when need_finish_preview is missing or
     * true. Request 769 is the code the camera cell passes to TakePictureActivity, and an OK
     * result finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 531:
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getBooleanExtra("need_finish_preview", true) && getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 769:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
        }
    }

    /**
     * Returns null unless the app bar sits in a CoordinatorLayout with a CustomAppBarBehavior.
     * Every caller here checks for null and then skips its app bar work.
     */
    final CustomAppBarBehavior getAppBarBehavior() {
        if (mAppBarLayout != null && mAppBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            if (params.getBehavior() instanceof CustomAppBarBehavior) {
                return (CustomAppBarBehavior) params.getBehavior();
            }
        }
        return null;
    }

    /**
     * The long-press preview view belongs to CameraActivity. Under any other host this returns
     * null and no preview is shown.
     */
    final PhotoClickPreview getPhotoClickPreview() {
        return getActivity() instanceof CameraActivity ? ((CameraActivity) getActivity()).mPhotoClickPreview : null;
    }

    /**
     * Places the preview at the source cell's screen position less the status bar height, then
     * animates a value from 100 to 0. At value v the size is the screen size minus v/100 of the
     * gap down to the cell size, and the margins are the start margins times v/100. For example, a
     * start x of 300 at v = 50 gives a left margin of 150.
     */
    final void showPreview(final View sourceView, final PhotoClickPreview photoPreview) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoPreview.getLayoutParams();
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        final int nextX = location[0];
        final int nextY = location[1] - DisplayUtils.getStatusBarHeight(MainApplication.getInstance());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.leftMargin = nextX;
        params.topMargin = nextY;
        photoPreview.requestLayout();
        photoPreview.setVisibility(View.VISIBLE);
        final int startX = ((ViewGroup.MarginLayoutParams) photoPreview.getLayoutParams()).leftMargin;
        final int startY = ((ViewGroup.MarginLayoutParams) photoPreview.getLayoutParams()).topMargin;
        final int width = DisplayUtils.getScreenWidth((Context) getActivity());
        final int height = DisplayUtils.getScreenHeight((Context) getActivity());
        animator = Glider.glide(Skill.QuintEaseOut, 400, ValueAnimator.ofFloat(100, 0));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float result = (float) animation.getAnimatedValue();
                float frameX = startX * result / 100.0f;
                float frameY = (int) (0.0f - (0 - startY) * result / 100.0f);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoPreview.getLayoutParams();
                params.height = (int) (height - (height - sourceView.getHeight()) * result / 100.0f);
                params.width = (int) (width - result * (width - sourceView.getWidth()) / 100.0f);
                params.leftMargin = (int) frameX;
                params.topMargin = (int) frameY;
                photoPreview.requestLayout();
            }
        });
        // This clears lifecycle listeners only, such as an end listener left by an earlier
        // hidePreview; the update listener added above stays.
        animator.removeAllListeners();
        animator.start();
        // A dismiss from the preview plays the same reverse animation as the back press in
        // isReady.
        photoPreview.setPreviewCallback(new PhotoClickPreview.PreviewCallback() {
            @Override
            public boolean onDismiss() {
                hidePreview(getPhotoClickPreview());
                return false;
            }
        });
    }

    /**
     * Plays the grow animation backwards, then hides the preview and drops its sub-sample image
     * when it ends. The old end listeners are removed first so only this one runs. It does nothing
     * if no preview was ever shown.
     */
    final void hidePreview(final PhotoClickPreview photoPreview) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onEnd() {
                    photoPreview.setVisibility(View.GONE);
                    if (photoPreview.mSubSampleImageView != null) {
                        photoPreview.mSubSampleImageView.setImageDrawable(null);
                    }
                }
            });
            animator.reverse();
        }
    }

    /**
     * Returns early when nothing is selected, the file no longer exists or the fragment is
     * detached. It sends the file URI, a duration limit taken from record_mode, the tag and the
     * pick time to the edit plugin's clip screen. An OK result marks the host activity OK and
     * finishes it.
     */
    final void clipVideo() {
        MediaItem item = gridAdapter.selectedItem;
        if (item == null || !new File(item.path).exists()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int duration = CameraActivity.getRecordDuration(getActivity().getIntent().getIntExtra("record_mode", 0));
        final GifshowActivity activity = (GifshowActivity) getActivity();
        Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildClipIntent(getActivity());
        VideoProduceLogger.VideoProduceTime videoProduceTime = new VideoProduceLogger.VideoProduceTime();
        videoProduceTime.mPickTime = pickLogger.getDuration();
        intent.putExtra("video_produce_time", videoProduceTime);
        intent.setData(Uri.fromFile(new File(item.path)));
        intent.putExtra("CLIP_DURATION_LIMIT", duration);
        intent.putExtra("tag", tag);
        activity.startActivityForCallback(intent, 771, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public final int getPageIndex() {
        return 4;
    }

    @Override
    public final int getPageCount() {
        return 17;
    }

    /**
     * Moves the entry in the backing list only when both indexes are in range, then notifies the
     * move. Every visible label is renumbered as position + 1, because a move shifts the numbers
     * of the cells in between. For example, moving 0 to 2 on [A,B,C] gives [B,C,A], labelled 1, 2,
     * 3.
     */
    @Override
    public final boolean onItemMove(int i, int j) {
        List<CheckedPhotoItem> photoList = checkedAdapter.items;
        if (i >= 0 && i < photoList.size() && j >= 0 && j < photoList.size()) {
            photoList.add(j, photoList.remove(i));
        }
        checkedAdapter.notifyItemMoved(i, j);
        for (int index = 0; index < mCheckedPhotosRV.getChildCount(); ++index) {
            View childView = mCheckedPhotosRV.getChildAt(index);
            CheckedPhotoAdapter.ViewHolder holder = (CheckedPhotoAdapter.ViewHolder) mCheckedPhotosRV.getChildViewHolder(childView);
            if (holder != null) {
                holder.mLabelView.setText(String.valueOf(holder.getAdapterPosition() + 1));
            }
        }
        return true;
    }

    /**
     * A swipe removes the checked photo, then the preview lock and done button are updated just as
     * after a tap removal.
     */
    @Override
    public final void onItemDismiss(int i) {
        checkedAdapter.removeItemAt(i);
        gridAdapter.setPreviewLocked(checkedAdapter.getItemCount() >= 31);
        updateDoneButton();
    }

    /**
     * At 31 items it shows a toast and adds nothing. Otherwise the file is decoded at the device's
     * maximum size only to check that it is a readable image, and the bitmap is recycled at once.
     * The lock and the done button are updated in both cases.
     */
    final void addPhoto(MediaItem selectdItem) {
        if (checkedAdapter.getItemCount() >= 31) {
            ToastUtil.info(AppResources.StringRes.select_too_many, new Object[]{Integer.valueOf(31)});
        } else {
            final Bitmap bitmap = BitmapUtil.decodeSampled(selectdItem.path, DeviceUtils.getMaxImageSize(true), DeviceUtils.getMaxImageSize(true), false);
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                ToastUtil.alert(AppResources.StringRes.image_file_exception, new Object[0]);
                return;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            checkedAdapter.appendItem(new CheckedPhotoItem(selectdItem));
            // The scroll is posted so it runs after the list has taken in the new last item.
            mCheckedPhotosRV.post(new UiRunnable() {
                @Override
                protected void doRun() {
                    if (checkedAdapter.getItemCount() > 0) {
                        mCheckedPhotosRV.smoothScrollToPosition(checkedAdapter.getItemCount() - 1);
                    }
                }
            });
        }

        gridAdapter.setPreviewLocked(checkedAdapter.getItemCount() >= 31);
        updateDoneButton();
    }

    /**
     * Rejects an empty list or one over 31 items, then counts repeated paths for the report. For
     * example, [a,b,a,a] gives repeatedCount 2 and containsDuplicated true. CropPhotosTask then
     * does the real work.
     */
    final void checkButtonClick() {
        if (checkedAdapter.getItemCount() <= 0) {
            ToastUtil.info(AppResources.StringRes.select_too_few, new Object[]{1});
            return ;
        }
        if (checkedAdapter.getItemCount() > 31) {
            ToastUtil.info(AppResources.StringRes.select_too_many, new Object[]{31});
            return ;
        }
        if (getActivity() == null) {
            return ;
        }
        String[] selectedList = checkedAdapter.getPhotoPaths();
        boolean containsDuplicated = false;
        int repeatedCount = 0;
        if (selectedList != null && selectedList.length > 0) {
            Set<String> cullingHelper = new HashSet<>();
            for (String s : selectedList) {
                if (cullingHelper.contains(s)) {
                    ++repeatedCount;
                    containsDuplicated = true;
                }
                cullingHelper.add(s);
            }
        }
        LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "photo", "photos", selectedList.length + "");
        LogDispatcher.reportDeferred("ks://photo_movies", "photo", "repeatedPhoto", String.valueOf(containsDuplicated), "photos", selectedList.length, "repeatedCount", String.valueOf(repeatedCount));
        CropPhotosTask cropPhotosTask = new CropPhotosTask(selectedList);
        cropPhotosTask.execute(new Void[]{});
    }

    /**
     * Always enabled in single-pick mode; in multi-pick mode it is enabled only while the checked
     * list has items.
     */
    final void updateDoneButton() {
        mRightBtn.setEnabled(gridAdapter.selectionEnabled || !checkedAdapter.isEmpty());
    }

    /**
     * A photo (type 0) releases any player, hides the player views and binds the image. A video
     * (type 1) clears the image and keeps the current player if it plays the same file. With no
     * selection, everything is stopped and cleared. When a photo or video is selected in
     * single-pick mode and the app bar is moved, collapseAppBar then runs.
     */
    final void refreshPreview() {
        MediaItem item = gridAdapter.selectedItem;
        if (item != null) {
            if (item.type == 0) {
                MediaItem itemToShow = gridAdapter.selectedItem;
                if (itemToShow != null) {
                    if (videoPlayer != null && !videoPlayer.released.get()) {
                        videoPlayer.release();
                        videoPlayer = null;
                    }
                    mPlayer.stop();
                    mPlayer.setVisibility(View.INVISIBLE);
                    mPlayerWrapper.setVisibility(View.INVISIBLE);
                    mImageViewer.setVisibility(View.VISIBLE);
                    showImagePreview(itemToShow);
                    // An offset above −10 px counts as unscrolled, so the image-to-video button
                    // returns only when the app bar is at or near its rest position.
                    if (getAppBarBehavior() != null && getAppBarBehavior().getTopAndBottomOffset() > -10) {
                        showImage2VideoButton();
                    }
                }
            } else if (item.type == 1) {
                MediaItem itemToShow = gridAdapter.selectedItem;
                if (itemToShow != null) {
                    mImageViewer.setImageResource(0);
                    mImageViewer.setVisibility(View.INVISIBLE);
                    mPlayer.setVisibility(View.VISIBLE);
                    mPlayerWrapper.setVisibility(View.VISIBLE);
                    // Reuses the running player only when it plays the same absolute path; a
                    // different file stops and replaces it.
                    if (videoPlayer != null && !itemToShow.path.equals(videoPlayer.file.getAbsolutePath())) {
                        videoPlayer.release();
                        videoPlayer = null;
                        mPlayer.stop();
                    }
                    // Also replaces a player that was released elsewhere, for example in onStop,
                    // without being set to null.
                    if (videoPlayer == null || videoPlayer.released.get()) {
                        videoPlayer = new VideoPlayerThread(getActivity(), mPlayer, new File(itemToShow.path));
                        videoPlayer.start();
                    }
                }
            }
            // Nothing more is done when the behavior is missing, the offset is already 0, or the
            // mode is multi-pick.
            if ((getAppBarBehavior() == null || getAppBarBehavior().getTopAndBottomOffset() == 0) || isMultiPickMode()) {
                return;
            }
            collapseAppBar();
        } else {
            if (videoPlayer != null && !videoPlayer.released.get()) {
                videoPlayer.release();
                videoPlayer = null;
            }
            mPlayer.stop();
            mPlayer.setVisibility(View.INVISIBLE);
            mPlayerWrapper.setVisibility(View.INVISIBLE);
            mPlayerWrapper.setVisibility(View.INVISIBLE);
            mImageViewer.setVisibility(View.VISIBLE);
            mImageViewer.setImageResource(0);
        }
    }

    /**
     * With rows = ceil(count / 4), the last row starts at index (rows − 1) × 4. For example, 10
     * items make 3 rows, so positions above 7, namely 8 and 9, are in the last row.
     */
    final boolean isInLastRow(int position) {
        return position > (getTotalRows() - 1) * 4 - 1;
    }

    /**
     * Rounds up so a partly filled last row counts; 0 items give 0 rows.
     */
    final int getTotalRows() {
        return (int) Math.ceil(gridAdapter.getItemCount() * 1.0f / 4);
    }

    /**
     * Multi-pick mode is the state where grid selection is turned off, and the image-to-video
     * handler is the only code here that turns it off.
     */
    final boolean isMultiPickMode() {
        return !gridAdapter.selectionEnabled;
    }

    /**
     * The button appears only in single-pick mode, even when callers ask for it after a collapse
     * or a touch release.
     */
    final void showImage2VideoButton() {
        if (gridAdapter.selectionEnabled) {
            DisplayUtils.setViewVisibility(mImage2Video, View.VISIBLE, true);
        }
    }

    /**
     * Gives the long side over the short side of the drawable the viewer is currently showing. For
     * example, 1200×800 and 800×1200 both give 1.5. It falls back to 1 when the cast or lookup
     * throws.
     */
    final float getImageAspectRatio() {
        float minScale;
        try {
            com.facebook.drawee.generic.RootDrawable hier = (com.facebook.drawee.generic.RootDrawable) mImageViewer.getDrawable();
            Drawable current = hier.getCurrent();
            minScale = current.getIntrinsicWidth() * 1.0f / current.getIntrinsicHeight();
        } catch (Exception e) {
            minScale = 1.0f;
        }
        minScale = Math.max(minScale, 1.0f / minScale);
        return minScale;
    }

    /**
     * Evicts the file's URI from the memory cache first, so the viewer decodes the file again
     * instead of reusing a cached bitmap. It then binds the file at a square size equal to the
     * screen width.
     */
    final void showImagePreview(MediaItem itemToShow) {
        File file = new File(itemToShow.path);
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(file));
        final int screenWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance());
        mImageViewer.bindFile(file, screenWidth, screenWidth, imageController);
    }

    /**
     * Animates from 0 to getTotalScrollRange() + behavior.getTopAndBottomOffset() and feeds only the change since the
     * previous frame, so the steps add up to the total. For example, a range of 600 and a value of
     * -400 animate from 0 to 200.
     */
    final void expandAppBar() {
        CustomAppBarBehavior behavior = getAppBarBehavior();
        if (behavior != null) {
            final CustomAppBarBehavior updateBehavior = behavior;
            ValueAnimator collapseAppBarAnimator = Glider.glide(Skill.Linear, 250,
                    ValueAnimator.ofFloat(0, mAppBarLayout.getTotalScrollRange() + behavior.getTopAndBottomOffset()));
            collapseAppBarAnimator.setDuration(250);
            collapseAppBarAnimator.addListener(new AnimatorEndListener() {

                @Override
                public void onEnd() {

                    // Each frame's step is truncated to an int, so the sum can fall short. If the
                    // offset has not reached the full scroll range at the end, the remainder is
                    // sent as one more pre-scroll.
                    if (updateBehavior.getTopAndBottomOffset() != -mAppBarLayout.getTotalScrollRange()) {
                        updateBehavior.onNestedPreScroll(mMainContent, mAppBarLayout, mRecyclerView, 0,
                                updateBehavior.getTopAndBottomOffset() + mAppBarLayout.getTotalScrollRange(),
                                new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
                    }
                }
            });
            collapseAppBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float previousValue = 0;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newValue = (float) animation.getAnimatedValue();

                    float dy = (newValue - previousValue);
                    // Only the change since the previous frame is passed, so the behavior scrolls
                    // by a total close to the animated range.
                    updateBehavior.onNestedPreScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, (int) dy,
                                     new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
                    previousValue = newValue;
                }
            });

            collapseAppBarAnimator.start();
            behavior.onNestedScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, 0, 0, 0, ViewCompat.TYPE_TOUCH);
        }
    }

    /**
     * Animates from 0 to -behavior.getTopAndBottomOffset() in 250 ms. Each frame passes previous minus new, which is a
     * negative step. At the end the behavior is turned off and the image-to-video button may
     * reappear.
     */
    final void collapseAppBar() {
        final CustomAppBarBehavior behavior = getAppBarBehavior();
        if (behavior != null) {
            ValueAnimator collapseAppBarAnimator = Glider.glide(Skill.Linear, 250, ValueAnimator.ofFloat(0, -behavior.getTopAndBottomOffset()));
            collapseAppBarAnimator.setDuration(250);
            collapseAppBarAnimator.addListener(new AnimatorEndListener() {

                @Override
                public void onEnd() {
                    // Truncated steps can leave a nonzero offset, so one more scroll of twice that
                    // offset is sent before nested scrolling is turned off.
                    if (behavior.getTopAndBottomOffset() != 0) {
                        behavior.onNestedScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, 0, 0, 2 * behavior.getTopAndBottomOffset(), ViewCompat.TYPE_TOUCH);
                    }
                    behavior.setNestedScrollEnabled(false);
                    showImage2VideoButton();
                    emptyHook();
                }
            });

            final CustomAppBarBehavior updateBehavior = behavior;
            collapseAppBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float previousValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newValue = (float) animation.getAnimatedValue();
                    float dy = (previousValue - newValue);
                    updateBehavior.onNestedScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, 0, 0, (int) dy, ViewCompat.TYPE_TOUCH);
                    previousValue = newValue;
                }
            });

            collapseAppBarAnimator.start();
        }
    }

    /**
     * Moves the app bar by hand from raw finger Y. When a release leaves the offset partly
     * scrolled, collapseAppBar runs if the offset rose by more than 20 dp since the gesture began,
     * and expandAppBar otherwise. For example, from −500 to −400 at 60 px per 20 dp gives a delta
     * of 100 > 60, so it collapses.
     */
    final class AppBarTouchListener implements View.OnTouchListener {

        float lastTouchY;
        int initialTop;
        /**
         * Integer.MIN_VALUE means no gesture is under way. The offset is taken on the first event
         * and reset on up or cancel.
         */
        int startOffset = Integer.MIN_VALUE;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CustomAppBarBehavior behavior = getAppBarBehavior();
            if (behavior != null) {
                if (startOffset == Integer.MIN_VALUE) {
                    startOffset = behavior.getTopAndBottomOffset();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops any fling of the grid and the app bar so the drag is not fought by
                    // earlier momentum.
                    FlingUtils.stopFling(mRecyclerView);
                    FlingUtils.stopFling(mAppBarLayout);
                    lastTouchY = event.getRawY();
                    initialTop = mAppBarLayout.getTop();
                    DisplayUtils.setViewVisibility(mImage2Video, View.GONE, true);
                    DebugLog.log(getPageName(), "initAppBarOffset:" + startOffset);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // dy is positive when the finger moves up the screen. The same step is fed to
                    // both the nested scroll and the pre-scroll of the behavior.
                    float dy = lastTouchY - event.getRawY();
                    lastTouchY = event.getRawY();
                    behavior.onNestedScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, initialTop, 0, (int) dy, ViewCompat.TYPE_TOUCH);
                    behavior.onNestedPreScroll(mMainContent, mAppBarLayout, mRecyclerView, 0, (int) dy, new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    int newTop = behavior.getTopAndBottomOffset();
                    DebugLog.log(getPageName(), "appbarOffset:" + newTop + " TotalScrollRange:" + mAppBarLayout.getTotalScrollRange());
                    if (newTop < 0 && newTop > -mAppBarLayout.getTotalScrollRange()) {
                        int delta = newTop - startOffset;
                        if (delta > DisplayUtils.dip2px(getActivity(), 20.0f)) {
                            collapseAppBar();
                        } else {
                            expandAppBar();
                        }
                    } else if (newTop == 0) {
                        showImage2VideoButton();
                    }
                    startOffset = Integer.MIN_VALUE;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Runs behind a progress dialog. The background step keeps only readable images and, in
     * project mode, prepares a crop project and waits on workLatch. Afterwards the edit screen
     * opens with the kept paths. Project mode needs atlas upload enabled and more than one path.
     */
    public final class CropPhotosTask extends Dialogs.ProgressTask {
        private List<String> validPaths = new ArrayList<>();
        private String[] paths;
        private MediaLocation firstValidMedia;
        private boolean useProject;
        private boolean singlePicture;

        /**
         * validPaths keeps every readable path in order, duplicates included, and firstValidMedia
         * is the first readable image that has location data. In project mode the draft directory
         * is wiped and recreated, and paths are de-duplicated in order for the crop work. For
         * example, [a,b,a] crops [a,b] and sets hasSamePhotos.
         */
        private Void processPhotos() {
            firstValidMedia = null;
            if (paths != null) {
                for (String path : paths) {
                    Dimension size = BitmapUtil.getImageSize(path);
                    if (size.width <= 0 || size.height <= 0) {
                        continue;
                    }
                    validPaths.add(path);
                    if (firstValidMedia != null) {
                        continue;
                    }
                    MediaLocation location = new MediaLocation(path);
                    location.readLocation();
                    if (location.hasLocation) {
                        firstValidMedia = location;
                    }
                }
            }
            if (useProject) {
                MultiplePhotosProject project = new MultiplePhotosProject("draft");
                // The draft directory is deleted first so files from an earlier draft do not mix
                // with this crop.
                FileUtils.deleteDirectory(project.getProjectDir());
                project.initDirs();
                List<String> slimPaths = new ArrayList<>();
                for (String path : validPaths) {
                    if (!slimPaths.contains(path)) {
                        slimPaths.add(path);
                    }
                }
                String[] cropPaths = slimPaths.toArray(new String[slimPaths.size()]);
                project.signStr = MultiplePhotosProject.joinHashes(cropPaths);

                if (firstValidMedia != null && firstValidMedia.hasLocation) {
                    project.latitude = String.valueOf(firstValidMedia.latitude);
                    project.longitude = String.valueOf(firstValidMedia.longitude);
                }

                MultiplePhotosWorkManager.CropWorkInfo cropWorkInfo = new MultiplePhotosWorkManager.CropWorkInfo(project.getProjectDir(), cropPaths);
                // The id is stored before prepare is called so the event handler can match events
                // from this work.
                photoCropId = cropWorkInfo.createdAt;
                MultiplePhotosWorkManager.Holder.get().prepare(cropWorkInfo, project);
                hasSamePhotos = cropPaths.length != validPaths.size();
                // waits until the crop work reports back through CropPhotoWorkEvent
                try {
                    workLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        public CropPhotosTask(String[] photoPaths) {
            super((GifshowActivity) PhotoPickFragment.this.getActivity());
            paths = photoPaths;
            // singlePicture is false for every task built here and is passed unchanged to the edit
            // screen.
            useProject = PreferenceStore.isUploadAtlasEnabled() && paths != null && paths.length > 1;
            singlePicture = false;
            setTitle(AppResources.StringRes.loading);
        }

        /**
         * Runs before the background step. It creates a fresh one-count latch, clears the old
         * project and empties validPaths so a rerun starts from a clean state.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            cropStartTime = System.currentTimeMillis();

            workLatch = new CountDownLatch(1);
            cropProject = null;
            validPaths.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return processPhotos();
        }

        /**
         * Does nothing when no path was readable. The project extras (project id, atlas and long
         * picture counts, duplicate flag) are added only when a project arrived and project mode
         * is on. An edit result with no data, or with finish_record true (the default), finishes
         * the host activity as OK.
         */
        @Override
        protected void onPostExecute(Object voidResult) {
            super.onPostExecute((Void) voidResult);
            if (validPaths != null && !validPaths.isEmpty()) {
                Intent intent = new Intent();
                intent.setComponent(PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(getActivity()).getComponent());
                VideoProduceLogger.VideoProduceTime videoProduceTime = new VideoProduceLogger.VideoProduceTime();
                videoProduceTime.mPickTime = pickLogger.getDuration();
                intent.putExtra("video_produce_time", videoProduceTime);
                if (!TextUtils.isEmpty(tag)) {
                    intent.putExtra("tag", tag);
                }
                intent.putExtra("PHOTOS", validPaths.toArray(new String[validPaths.size()]));
                intent.putExtra("DELAY", 2000);
                intent.putExtra("SOURCE", "photo");
                if (cropProject != null && useProject) {
                    intent.putExtra("PROJECT_ID", cropProject.projectId);
                    MultiplePhotosProject.TypeProject typeProject = cropProject.getTypeProject(MultiplePhotosProject.Type.ATLAS);
                    if (typeProject != null && typeProject.pictures != null) {
                        intent.putExtra("ATLAS_COUNT", typeProject.pictures.size());
                    }
                    typeProject = cropProject.getTypeProject(MultiplePhotosProject.Type.LONGPICTURE);
                    if (typeProject != null && typeProject.pictures != null) {
                        intent.putExtra("LONG_PICTURE_COUNT", typeProject.pictures.size());
                    }
                    intent.putExtra("HAS_SAME_PHOTOS", hasSamePhotos);
                }
                intent.putExtra("ENABLE_UPLOAD_ATLAS", cropProject != null && useProject);
                VideoContext videoContext = new VideoContext().setPhotoCount(validPaths.size());
                videoContext.setLocation(firstValidMedia);
                intent.putExtra("VIDEO_CONTEXT", videoContext.toString());
                intent.putExtra("photoCropId", photoCropId);
                intent.putExtra("single_picture", singlePicture);
                ((GifshowActivity)getActivity()).startActivityForCallback(intent, 770, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (data == null || data.getBooleanExtra("finish_record", true)) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards drags to onItemMove and swipes to onItemDismiss using adapter positions. Long-press
     * drag and view swipe keep the base class defaults.
     */
    private static final class DragSwipeCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
        private final ItemMoveCallback callback;

        public DragSwipeCallback(ItemMoveCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return super.isLongPressDragEnabled();
        }

        // movement flags: drag left/right, swipe up/down
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 787215;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returning true tells the helper the move is done; onItemMove has already updated the
            // list and labels.
            callback.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            callback.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Watches grid touches without consuming them, since it always returns false and the grid
     * still scrolls normally. Nested app bar scrolling is on while the touch is inside the app
     * bar's hit rect in single-pick mode, and off outside it when the offset is 0.
     */
    private final class RecyclerTouchListener implements View.OnTouchListener {

        /**
         * Integer.MIN_VALUE means no gesture is under way. The first event stores the offset and
         * stops flings, and up or cancel resets it.
         */
        int lastAppBarOffset;
        Rect hitRect;

        RecyclerTouchListener() {
            lastAppBarOffset = Integer.MIN_VALUE;
            hitRect = new Rect();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CustomAppBarBehavior behavior = getAppBarBehavior();
            if (behavior != null) {
                if (lastAppBarOffset == Integer.MIN_VALUE) {
                    lastAppBarOffset = behavior.getTopAndBottomOffset();
                    FlingUtils.stopFling(mRecyclerView);
                    FlingUtils.stopFling(mAppBarLayout);
                }
                mAppBarLayout.getHitRect(hitRect);
                int currentOffset = behavior.getTopAndBottomOffset();
                if (hitRect.contains((int) event.getRawX(), (int) event.getRawY()) && !isMultiPickMode()) {
                    if (!behavior.nestedScrollEnabled) {
                        behavior.setNestedScrollEnabled(true);
                        DisplayUtils.setViewVisibility(mImage2Video, View.GONE, true);
                    }
                } else if (currentOffset == 0) {
                    behavior.setNestedScrollEnabled(false);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (currentOffset < 0 && currentOffset > -mAppBarLayout.getTotalScrollRange()) {
                        int delta = currentOffset - lastAppBarOffset;
                        // On release in the partial range, a fall of more than 20 dp, or a rise of
                        // less than 20 dp, expands; no change, a fall of up to 20 dp, or a rise of
                        // 20 dp or more collapses. For example, with 20 dp = 60 px, deltas of −100
                        // and 30 expand, while 0 and 100 collapse.
                        if (delta < DisplayUtils.dip2px(getActivity(), -20.0f) || (delta > 0 && delta < DisplayUtils.dip2px(getActivity(), 20.0f))) {
                            expandAppBar();
                        } else {
                            collapseAppBar();
                        }
                    } else if (currentOffset == 0) {
                        // Fully unscrolled on release: the image-to-video button may return in
                        // single-pick mode.
                        showImage2VideoButton();
                    }
                    lastAppBarOffset = Integer.MIN_VALUE;
                }
            }
            return false;
        }
    }

    /**
     * Called when collapseAppBar finishes; its body is empty, so it has no effect.
     */
    @SuppressWarnings("EmptyMethod")
    private static void emptyHook() {
    }
}
