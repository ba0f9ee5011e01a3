/*
 * Shows a multi-image post as a vertical list of screen-width images inside a root scroll view,
 * with a comment fragment below it, plus a title bar and editor that slide away while scrolling
 * and a button that jumps past the images. onCreateView reads the "PHOTO" argument, sizes the list
 * to the summed image heights capped at one screen, wires the scroll listeners and restores a
 * scroll position kept per photo id in a static LRU cache; without that argument it finishes the
 * activity. onViewCreated then attaches the comment fragment, and onActivityCreated wraps the
 * window content in two nested swipe layouts and binds the overlay presenter. Scroll callbacks
 * call animateHide and animateBack, which each cancel the other's running set, and the two
 * smooth-scroll methods share one ValueAnimator, ending any running one before starting the next.
 */
package com.velbeno.gifshow.detail.comment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.preference.PreferenceStore;
import com.common.mvp.presenter.PresenterBase;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.activity.event.VisibilityEvent;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.detail.comment.action.CommentStayController;
import com.velbeno.gifshow.detail.player.DetailOverlayPresenter;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.widget.PhotosScaleHelpView;
import com.velbeno.gifshow.widget.ScaleHelpView;
import com.velbeno.gifshow.widget.SwipeLayout;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.VerticalRecyclerViewCompatScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VerticalPhotoDetailFragment extends PhotoDetailFragment {
    // Saved scroll state of the photo list, keyed by photo id.
    public static LruCache<String, Object> cache;

    private View editorHolder;
    private PresenterBase<PhotoDetailActivity.PhotoDetailParam> detailPresenter;
    RecyclerView photosRecyclerView;
    /**
     * Screen height in pixels, read once in onCreateView; it caps the list height, decides whether
     * the fast button shows, and scales the distances used by the fast button and by the
     * bottom-strip touch.
     */
    int screenHeight;
    private View playerView;
    private View titleContainer;
    /**
     * Title bar height in pixels; it starts the sum in computePhotosHeight and is how far above
     * the screen top the first image must go before onScrollDown hides the bars.
     */
    int titleBarHeight;
    /**
     * One snapshot bitmap shared by every list item, paired with the adapter position it was drawn
     * from; onAssistSnapshot redraws it only when asked for a different position.
     */
    private Bitmap assistBitmap;
    private int assistBitmapPosition;
    /**
     * Height of a strip at the bottom of the screen; a scale touch whose raw y falls inside it
     * scrolls the list up.
     */
    private int userClickAreaHeight;
    /**
     * Uncapped result of computePhotosHeight, unlike the list's layout height; it is the list
     * scroll distance used to jump past the images and is compared with screenHeight to decide
     * whether the fast button shows.
     */
    int photosHeight;
    View fastUpDownButton;
    private View commentWrapView;
    View photoDescView;
    /**
     * Shared by smoothScrollRoot and smoothScrollTo, so starting either one ends whatever run the
     * other left going.
     */
    private ValueAnimator scrollAnimator;
    /**
     * Set when a smoothScrollTo run starts and cleared on the frame whose value reaches its
     * target; while set, the list's scroll listener does not call animateBack.
     */
    private boolean isAutoScrolling;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    /**
     * Follows VisibilityEvent for atlas photos; while true, animateHide does nothing and
     * animateBack leaves the fast button untouched.
     */
    boolean isCommentOpen;
    private PhotoAdapter photoAdapter;
    /**
     * Incremented on every onBindViewHolder call, rebinds of recycled holders included, and
     * reported when the view is destroyed.
     */
    private int boundItemCount;
    private SwipeLayout rightSwipeLayout;
    private SwipeLayout leftSwipeLayout;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only listens while this
     * fragment's view exists.
     */
    private android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks commentLifecycleCallbacks;

    /**
     * Entry stored in cache for a photo: adapter position of the topmost attached child, that
     * child's top relative to the list, and whether the list was at its last image.
     */
    static final class ScrollState {
        int position;
        int offset;
        boolean atBottom;
    }

    /**
     * Scrolls the root scroll view, not the image list, by dy pixels over 300 ms. Each frame
     * scrolls by the change since the previous frame, counted from 0, so the steps add up to dy;
     * e.g. dy = 600 with frames at 150, 420 and 600 scrolls 150, 270 and 180. The bars are then
     * hidden, subject to animateHide's own conditions.
     */
    final void smoothScrollRoot(int dy) {
        if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
            // end() first jumps the previous run to its final value, so the rest of that distance
            // is applied at once before the new run starts.
            this.scrollAnimator.end();
            this.scrollAnimator.cancel();
        }
        // The anonymous listener keeps its own lastValue starting at 0, so each run's deltas are
        // independent of earlier runs.
        this.scrollAnimator = ValueAnimator.ofInt(dy);
        this.scrollAnimator.setDuration(300);
        this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int scrolled = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                if (VerticalPhotoDetailFragment.this.scrollView != null) {
                    VerticalPhotoDetailFragment.this.scrollView.scrollBy(0, scrolled - this.lastValue);
                }
                this.lastValue = scrolled;
            }
        });
        this.scrollAnimator.start();
        animateHide();
    }

    private static void ensureCache() {
        if (cache == null) {
            // Created lazily with room for 100 entries; LruCache drops the least recently used
            // photo once more are stored. Being static, entries outlive this fragment instance, so
            // reopening a photo in the same process can restore its position.
            cache = new LruCache<>(100);
        }
    }

    /**
     * Both accessors synchronize on the class, so lazy creation and puts from any fragment
     * instance do not interleave.
     */
    private static synchronized void putCache(String photoId, Object state) {
        ensureCache();
        cache.put(photoId, state);
    }

    private static synchronized Object getCache(String photoId) {
        ensureCache();
        return cache.get(photoId);
    }

    /**
     * Builds the view; all list setup, sizing and restoring happens only when the "PHOTO" argument
     * is present.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_detail_vertical, container, false);
        this.scrollView = (VerticalRecyclerViewCompatScrollView) v.findViewById(R.id.root_scroll_view);
        this.photosRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_photos);
        this.editorHolder = v.findViewById(R.id.editor_holder);
        this.titleContainer = v.findViewById(R.id.title_container);
        this.fastUpDownButton = v.findViewById(R.id.fast_up_down);
        this.playerView = v.findViewById(R.id.player);
        this.commentWrapView = v.findViewById(R.id.content_fragment);
        this.photoDescView = v.findViewById(R.id.photo_desc_container);
        this.detailParam = (PhotoDetailActivity.PhotoDetailParam) getArguments().getParcelable("PHOTO");
        this.musicUrl = getArguments().getString("From");
        this.logger.setEnterTime(System.currentTimeMillis());
        this.fastUpDownButton.setOnClickListener(this.fastUpDownClickListener);
        if (this.detailParam != null) {
            this.photo = this.detailParam.photo;
            // These values are kept for getPageCategory, which drops the coordinate fields when
            // either ratio is -1 and logs scrollTop as show_index.
            this.scrollOffsetRatio = this.detailParam.anchorXRatio;
            this.viewportHeight = this.detailParam.anchorYRatio;
            this.scrollTop = this.detailParam.sourceType;
            this.photoAdapter = new PhotoAdapter(this.detailParam.photo);
            this.photosRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // With auto-measure off the list takes its size from its layout params instead of from
            // its children, which the explicit height set below relies on.
            this.photosRecyclerView.getLayoutManager().setAutoMeasureEnabled(false);
            // The root scroll view starts out paired with the image list; onViewCreated later
            // replaces it with the comment list once that view is created.
            this.scrollView.setRecyclerView(this.photosRecyclerView);
            this.photosRecyclerView.setAdapter(this.photoAdapter);
            this.photoAdapter.notifyDataSetChanged();
            if (!PreferenceStore.shouldShowLongPhotosUserGuide()) {
            }
            this.screenHeight = DisplayUtils.getScreenHeight(MainApplication.getInstance());
            // getDimension returns a float pixel size that is truncated here, while the title bar
            // height uses getDimensionPixelSize, which rounds.
            this.userClickAreaHeight = (int) getActivity().getResources().getDimension(R.dimen.long_photos_user_click_area_height);
            this.titleBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            if (!(this.photosRecyclerView == null || this.photo == null)) {
                // The list's height is the photos' total capped at one screen; e.g. a 150 px title
                // bar and two 1080x1920 images on a 1080-wide, 1920-high screen give 3990, so the
                // list is 1920 high. A total of 0 leaves the inflated height.
                int imageHeightSum = computePhotosHeight();
                this.photosHeight = imageHeightSum;
                if (imageHeightSum != 0) {
                    if (imageHeightSum > this.screenHeight) {
                        imageHeightSum = this.screenHeight;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.photosRecyclerView.getLayoutParams();
                    layoutParams.height = imageHeightSum;
                    this.photosRecyclerView.setLayoutParams(layoutParams);
                }
            }
            ((VerticalRecyclerViewCompatScrollView) this.scrollView).setScrollUpDownListener(new VerticalRecyclerViewCompatScrollView.OnScrollUpDownListener() {
                @Override
                public final void onScrollDown() {
                    // Hide the bars once the list has scrolled past its first item or under the title bar.
                    boolean scrolledPastTop = false;
                    RecyclerView.LayoutManager layoutManager = VerticalPhotoDetailFragment.this.photosRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                            scrolledPastTop = true;
                        } else {
                            View firstChild = linearLayoutManager.getChildAt(0);
                            if (firstChild != null) {
                                int[] location = new int[2];
                                firstChild.getLocationOnScreen(location);
                                // The first image counts as scrolled past only once its top is a
                                // full title bar above the screen top; e.g. with a 150 px bar, y =
                                // -150 hides the bars and y = -149 does not.
                                if (location[1] <= 0 - VerticalPhotoDetailFragment.this.titleBarHeight) {
                                    scrolledPastTop = true;
                                }
                            }
                        }
                    }
                    if (scrolledPastTop) {
                        VerticalPhotoDetailFragment.this.animateHide();
                    }
                }

                @Override
                public final void onScrollUp(boolean isTop) {
                    boolean fillLayoutVisible = false;
                    if (isTop) {
                        // At the top of the root view the bars come back without checking the
                        // list.
                        VerticalPhotoDetailFragment.this.animateBack();
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = VerticalPhotoDetailFragment.this.photosRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        if (linearLayoutManager.findFirstVisibleItemPosition() <= 0) {
                            View firstChild = linearLayoutManager.getChildAt(0);
                            if (firstChild != null) {
                                // Only item 0 shows its fill layout, so a positive screen y here
                                // means the top of the first image has come back into view.
                                View fillLayout = firstChild.findViewById(R.id.fill_layout);
                                if (fillLayout != null) {
                                    int[] location = new int[2];
                                    fillLayout.getLocationOnScreen(location);
                                    if (location[1] > 0) {
                                        fillLayoutVisible = true;
                                    }
                                }
                            }
                        }
                    }
                    if (fillLayoutVisible) {
                        VerticalPhotoDetailFragment.this.animateBack();
                    }
                }
            });
            // Runs after photosHeight is known, since it compares it with screenHeight.
            initPhotoViews();
            // On every list scroll this shows the bars when the first item's fill layout is back
            // on screen, unless a smoothScrollTo run is in progress, and then saves the current
            // position for the photo.
            this.photosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    boolean fillLayoutVisible = false;
                    RecyclerView.LayoutManager layoutManager = VerticalPhotoDetailFragment.this.photosRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        if (linearLayoutManager.findFirstVisibleItemPosition() <= 0) {
                            View firstChild = linearLayoutManager.getChildAt(0);
                            if (firstChild != null) {
                                View fillLayout = firstChild.findViewById(R.id.fill_layout);
                                if (fillLayout != null) {
                                    int[] location = new int[2];
                                    fillLayout.getLocationOnScreen(location);
                                    if (location[1] > 0) {
                                        fillLayoutVisible = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!VerticalPhotoDetailFragment.this.isAutoScrolling && fillLayoutVisible) {
                        VerticalPhotoDetailFragment.this.animateBack();
                    }
                    // Remember the scroll position so it can be restored for this photo.
                    int offset = 0;
                    if (VerticalPhotoDetailFragment.this.photo != null) {
                        int position = 0;
                        LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) VerticalPhotoDetailFragment.this.photosRecyclerView.getLayoutManager();
                        // The topmost attached child's top relative to the list and its adapter
                        // position are exactly what scrollToPositionWithOffset takes back when the
                        // photo is reopened.
                        View firstChild = linearLayoutManager2.getChildAt(0);
                        if (firstChild != null) {
                            offset = firstChild.getTop();
                            position = linearLayoutManager2.getPosition(firstChild);
                        }
                        boolean isBottom = VerticalPhotoDetailFragment.this.isScrolledToBottom();
                        // A state at offset 0 and position 0 that is not at the bottom is stored
                        // as an empty state, which replaces any earlier entry for the photo.
                        if (offset != 0 || position != 0 || isBottom) {
                            ScrollState state = new ScrollState();
                            state.offset = offset;
                            state.position = position;
                            state.atBottom = isBottom;
                            VerticalPhotoDetailFragment.putCache(VerticalPhotoDetailFragment.this.photo.entity.photoId, state);
                        } else {
                            VerticalPhotoDetailFragment.putCache(VerticalPhotoDetailFragment.this.photo.entity.photoId, new ScrollState());
                        }
                    }
                }
            });
            // A missing entry yields position 0, offset 0 and not at bottom. A saved bottom state
            // replays the fast button's jump, posted with a 10 ms delay so it runs after
            // onCreateView has returned; any other state is applied directly with
            // scrollToPositionWithOffset.
            if (this.photo != null) {
                ScrollState state = (ScrollState) getCache(this.photo.entity.photoId);
                boolean atBottom = false;
                int position = 0;
                int offset = 0;
                if (state != null) {
                    atBottom = state.atBottom;
                    position = state.position;
                    offset = state.offset;
                }
                if (atBottom) {
                    this.photosRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Same steps as the fast button: scroll the list by photosHeight, then
                            // the root view by the description height plus a quarter screen, or a
                            // third of the screen when the description has no height yet; e.g. a
                            // 1920 screen with a 400 px description gives 400 + 480 = 880, and 640
                            // without one.
                            VerticalPhotoDetailFragment.this.smoothScrollTo(VerticalPhotoDetailFragment.this.photosHeight);
                            int n = VerticalPhotoDetailFragment.this.screenHeight / 3;
                            if (VerticalPhotoDetailFragment.this.photoDescView != null && VerticalPhotoDetailFragment.this.photoDescView.getHeight() != 0) {
                                n = VerticalPhotoDetailFragment.this.photoDescView.getHeight() + (VerticalPhotoDetailFragment.this.screenHeight / 4);
                            }
                            VerticalPhotoDetailFragment.this.smoothScrollRoot(n);
                            // 8 is View.GONE and 0 is View.VISIBLE throughout this class.
                            VerticalPhotoDetailFragment.this.fastUpDownButton.setVisibility(8);
                        }
                    }, 10);
                } else if (this.photosRecyclerView.getLayoutManager() != null && position >= 0) {
                    ((LinearLayoutManager) this.photosRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                }
            }
        } else {
            // Without the argument nothing is set up; photo stays null, which later lifecycle
            // methods check.
            getActivity().finish();
        }
        return v;
    }

    /**
     * Events change isCommentOpen only for atlas photos; a null event, a missing photo or a
     * non-atlas photo leaves it as it was.
     */
    public final void onEventMainThread(VisibilityEvent event) {
        if (event != null && this.photo != null && QPhoto.isAtlas(this.photo)) {
            if (event.visible) {
                this.isCommentOpen = true;
            } else {
                this.isCommentOpen = false;
            }
        }
    }

    /**
     * Creates the comment fragment once per fragment instance, reusing it on later view creations,
     * and places it into content_fragment.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.detailController == null) {
            Bundle commentFragmentBundle = new Bundle();
            commentFragmentBundle.putParcelable("PHOTO", this.detailParam);
            this.detailController = new CommentFragment();
            this.detailController.setArguments(commentFragmentBundle);
        }
        // When the comment fragment's view exists, the root scroll view is switched to the comment
        // list, and each comment scroll adds its dy to scrollBaseOffset, so that field accumulates
        // the comment list's vertical scroll.
        this.commentLifecycleCallbacks = new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentViewCreated(android.support.v4.app.FragmentManager fragmentManager, Fragment fragment, View fragmentView, Bundle fragmentSavedState) {
                if (fragment == VerticalPhotoDetailFragment.this.detailController) {
                    VerticalPhotoDetailFragment.this.scrollView.setRecyclerView(VerticalPhotoDetailFragment.this.detailController.getRecyclerView());
                    VerticalPhotoDetailFragment.this.detailController.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            VerticalPhotoDetailFragment.this.scrollBaseOffset += dy;
                        }
                    });
                }
            }
        };
        // Registered before the transaction so the callback is in place when the comment
        // fragment's view is created; false limits it to direct child fragments.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(this.commentLifecycleCallbacks, false);
        getChildFragmentManager().beginTransaction().replace(R.id.content_fragment, this.detailController).commit();
        // Runs the replace now instead of on a later pass of the main thread.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys adjust media volume on this
        // screen.
        getActivity().setVolumeControlStream(3);
        // Without the photo argument onCreateView has finished the activity, and nothing is bound.
        if (this.photo == null) {
            return;
        }
        // The overlay presenter is created and given the view only once per fragment instance.
        if (this.detailPresenter == null) {
            this.detailPresenter = new DetailOverlayPresenter((PhotoDetailActivity) getActivity());
            this.detailPresenter.create(getView());
        }
        this.rightSwipeLayout = (SwipeLayout) ViewUtils.inflate(getActivity(), R.layout.swipe_layout);
        this.rightSwipeLayout.setDirection(SwipeLayout.Direction.RIGHT);
        // A right swipe finishes the activity through rightSwipeListener.
        this.rightSwipeLayout.setOnSwipedListener(this.rightSwipeListener);
        this.leftSwipeLayout = (SwipeLayout) ViewUtils.inflate(getActivity(), R.layout.swipe_layout);
        this.leftSwipeLayout.setDirection(SwipeLayout.Direction.LEFT);
        // The left swipe gets swipeListener only when ProfileActivity.isSameProfile returns false
        // for the page's log parameter and the photo's user id; otherwise it has no listener set
        // here.
        if (!ProfileActivity.isSameProfile(getLogPageParam(), this.photo.getUserId())) {
            this.leftSwipeLayout.setOnSwipedListener(this.swipeListener);
        }
        // Nesting becomes decor view, then the left layout, then the right layout, then the
        // original content; both need a 200 px swipe to trigger.
        this.leftSwipeLayout.addView(this.rightSwipeLayout);
        this.leftSwipeLayout.setSwipeTriggerDistance(200);
        this.rightSwipeLayout.setSwipeTriggerDistance(200);
        // Wrap the activity content into the swipe layouts.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The content view is removed from the decor view before being added to the right layout,
        // since a view can have only one parent.
        if (decorView.getChildCount() > 0) {
            ViewGroup contentView2 = (ViewGroup) decorView.getChildAt(0);
            decorView.removeView(contentView2);
            this.rightSwipeLayout.addView(contentView2);
        }
        decorView.addView(this.leftSwipeLayout);
        // The shared context bundles the activity, this fragment, the comment fragment as
        // presenter and the logger; it is built once and passed to the presenter and the stay
        // controller.
        if (this.detailContext == null) {
            this.detailContext = new DetailContext();
            this.detailContext.activity = (PhotoDetailActivity) getActivity();
            this.detailContext.fragment = this;
            this.detailContext.presenter = this.detailController;
            this.detailContext.logger = this.logger;
        }
        this.detailPresenter.bindData(this.detailParam, this.detailContext);
        this.detailModel = new CommentStayController(this.detailContext, getView().findViewById(R.id.photo_label));
        // One-shot listener: it removes itself on the first layout pass and then updates the stay
        // state once the views have been laid out.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (!(VerticalPhotoDetailFragment.this.getView() == null || VerticalPhotoDetailFragment.this.getView().getViewTreeObserver() == null)) {
                    VerticalPhotoDetailFragment.this.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                VerticalPhotoDetailFragment.this.detailModel.updateStayState();
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The logger calls run in this order on every pause; the PAUSE event is posted only once
        // onActivityCreated has built detailContext.
        this.logger.exitPauseForComments();
        this.logger.enterPauseForOthers();
        this.logger.exitStayForComments();
        if (this.detailContext != null) {
            de.greenrobot.event.EventBus.getDefault().post(new PlayEvent(this.photo, PlayEvent.Status.PAUSE));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // RESUME is posted on every resume, with whatever photo is set.
        de.greenrobot.event.EventBus.getDefault().post(new PlayEvent(this.photo, PlayEvent.Status.RESUME));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onViewCreated; the field is cleared so a
        // second call skips it.
        if (this.commentLifecycleCallbacks != null) {
            getChildFragmentManager().unregisterFragmentLifecycleCallbacks(this.commentLifecycleCallbacks);
            this.commentLifecycleCallbacks = null;
        }
        if (this.detailPresenter != null) {
            this.detailPresenter.unbind();
        }
        if (this.photo != null) {
            // The leave time is logged with video type 1 when the photo has any CDN URLs and 0
            // otherwise, then the atlas report gets the image count, or 0 without an adapter, and
            // the bind count.
            this.logger.setLeaveTime(System.currentTimeMillis()).setVideoType(this.photo.getCdnUrls().length > 0 ? 1 : 0).setPlayVideoType(0).upload(getPageName());
            PhotoDetailLogger.reportAtlas(2, this.photoAdapter != null ? this.photoAdapter.getImageCount() : 0L, this.boundItemCount);
        }
    }

    @Override
    public final int getPageIndex() {
        return 4;
    }

    @Override
    public final int getPageCount() {
        return 7;
    }

    /**
     * Builds a query-style string of photo stats for logging. The two coordinate fields are added
     * only when neither ratio is -1, each formatted with Locale.US to three decimals so the
     * separator is a dot; e.g. 0.5 becomes 0.500.
     */
    @Override
    public final String getPageCategory() {
        if (this.viewportHeight == -1.0f || this.scrollOffsetRatio == -1.0f) {
            return String.format("created=%s&liked=%s&followed=%s&num_like=%s&num_comment=%s&num_play=%s&show_index=%s", new Object[]{TimeUtil.formatTime(this.photo.created), Boolean.valueOf(this.photo.isLiked()), Boolean.valueOf(this.photo.entity.user.isFollowed()), Integer.valueOf(this.photo.entity.likeCount), Integer.valueOf(this.photo.entity.commentCount), Integer.valueOf(this.photo.entity.playCount), Integer.valueOf(this.scrollTop)});
        }
        return String.format("created=%s&liked=%s&followed=%s&num_like=%s&num_comment=%s&num_play=%s&show_index=%s&coor_x=%s&coor_y=%s", new Object[]{TimeUtil.formatTime(this.photo.created), Boolean.valueOf(this.photo.isLiked()), Boolean.valueOf(this.photo.entity.user.isFollowed()), Integer.valueOf(this.photo.entity.likeCount), Integer.valueOf(this.photo.entity.commentCount), Integer.valueOf(this.photo.entity.playCount), Integer.valueOf(this.scrollTop), String.format(Locale.US, "%.3f", new Object[]{Float.valueOf(this.scrollOffsetRatio)}), String.format(Locale.US, "%.3f", new Object[]{Float.valueOf(this.viewportHeight)})});
    }

    /**
     * The fast up/down button jumps past the photos, so it shows only when they are taller than
     * the screen.
     */
    private void initPhotoViews() {
        this.fastUpDownButton.setVisibility(this.photosHeight > this.screenHeight ? 0 : 8);
    }

    /**
     * Slides the title, and for downloadable photos the editor, back to translation 0 and fades
     * the fast button in over 300 ms, cancelling a running hide first. Starting from the current
     * translation and alpha lets a half-finished hide reverse from where it stopped; if a show is
     * already running nothing new starts.
     */
    public final void animateBack() {
        new StringBuilder(" animateBack in mCommentWrapView.getTop()=").append(this.commentWrapView.getTop()).append(" mscreenHeight=").append(this.screenHeight);
        if (this.hideAnimatorSet != null && this.hideAnimatorSet.isRunning()) {
            this.hideAnimatorSet.cancel();
        }
        if (this.showAnimatorSet == null || !this.showAnimatorSet.isRunning()) {
            this.showAnimatorSet = new AnimatorSet();
            ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(this.titleContainer, "translationY", new float[]{this.titleContainer.getTranslationY(), 0.0f});
            ObjectAnimator editorAnimator = ObjectAnimator.ofFloat(this.editorHolder, "translationY", new float[]{this.editorHolder.getTranslationY(), 0.0f});
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.fastUpDownButton, "alpha", new float[]{this.fastUpDownButton.getAlpha(), 1.0f});
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(titleAnimator);
            if (this.photo.isDownloadable()) {
                animators.add(editorAnimator);
            }
            if (!this.isCommentOpen) {
                // The fast up/down button stays hidden while the description is in the lower half of the screen.
                boolean descInLowerHalf = false;
                int[] loc = new int[2];
                if (this.photoDescView != null) {
                    this.photoDescView.getLocationOnScreen(loc);
                    descInLowerHalf = loc[1] >= this.screenHeight / 2 && loc[1] < this.screenHeight;
                }
                // canScrollVertically(1) is true while the list can still scroll down, so the
                // button fades in only when there are images left below.
                if (!descInLowerHalf && this.photosRecyclerView.canScrollVertically(1)) {
                    fadeAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animator) {
                            // The button is made visible as the fade starts, since a hide leaves
                            // it gone.
                            VerticalPhotoDetailFragment.this.fastUpDownButton.setVisibility(0);
                        }

                        @Override
                        public final void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public final void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animator) {
                        }
                    });
                    animators.add(fadeAnimator);
                }
            }
            this.showAnimatorSet.setDuration(300);
            this.showAnimatorSet.playTogether(animators);
            this.showAnimatorSet.start();
        }
    }

    /**
     * Hides the bars: the title moves up by its own height, the editor moves down by its height
     * plus its bottom, and the button fades out. Nothing is hidden while comments are open or when
     * the list is scrolled to its end.
     */
    final void animateHide() {
        // The check comes before any cancelling, so when it fails a running show keeps going.
        if (!this.isCommentOpen && this.photosRecyclerView.canScrollVertically(1)) {
            if (this.showAnimatorSet != null && this.showAnimatorSet.isRunning()) {
                this.showAnimatorSet.cancel();
            }
            if (this.hideAnimatorSet == null || !this.hideAnimatorSet.isRunning()) {
                this.hideAnimatorSet = new AnimatorSet();
                ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(this.titleContainer, "translationY", new float[]{this.titleContainer.getTranslationY(), (float) (-this.titleContainer.getHeight())});
                // Example: an editor 120 px high whose bottom is at 1920 moves down by 2040 px;
                // the title, 150 px high, moves to -150.
                ObjectAnimator editorAnimator = ObjectAnimator.ofFloat(this.editorHolder, "translationY", new float[]{this.editorHolder.getTranslationY(), (float) (this.editorHolder.getHeight() + this.editorHolder.getBottom())});
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.fastUpDownButton, "alpha", new float[]{this.fastUpDownButton.getAlpha(), 0.0f});
                fadeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public final void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // After a hide finishes the button is gone and takes no touches until
                        // animateBack or initPhotoViews shows it again.
                        VerticalPhotoDetailFragment.this.fastUpDownButton.setVisibility(8);
                    }
                });
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(titleAnimator);
                if (this.photo.isDownloadable()) {
                    animators.add(editorAnimator);
                }
                animators.add(fadeAnimator);
                this.hideAnimatorSet.setDuration(300);
                this.hideAnimatorSet.playTogether(animators);
                this.hideAnimatorSet.start();
            }
        }
    }

    /**
     * True only when the last visible item is the last image and that child's bottom is within
     * screenHeight. getBottom() is relative to the RecyclerView, but it is compared with the
     * screen height.
     */
    private boolean isScrolledToBottom() {
        RecyclerView.LayoutManager layoutManager = this.photosRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            if (lastPosition == this.photoAdapter.getImageCount() - 1) {
                // getChildAt counts attached children from the top, so the index is the last
                // position minus the first visible one; e.g. first visible 3 and last visible 5
                // give child 2.
                View child = this.photosRecyclerView.getChildAt(lastPosition - linearLayoutManager.findFirstVisibleItemPosition());
                if (child != null) {
                    int bottom = child.getBottom();
                    new StringBuilder(" bbbb top=").append(child.getTop()).append(" screenHeight=").append(this.screenHeight).append(" height=").append(child.getHeight()).append(" bottom=").append(child.getBottom());
                    if (bottom <= this.screenHeight) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Title bar height plus the height of every photo scaled to the screen width.
    private int computePhotosHeight() {
        QPhotoEntity.AtlasCoverSize[] sizeList = this.photo.getAtlasCoverSizes();
        int imageHeightSum = this.titleBarHeight;
        int w = DisplayUtils.getScreenWidth(MainApplication.getInstance());
        for (QPhotoEntity.AtlasCoverSize coverSize : sizeList) {
            // A cover with width 0 adds nothing. Each term is added in float and the sum truncated
            // at every step; e.g. a 1080-wide screen and a 720x1280 cover add 1920.
            if (coverSize.width != 0.0f) {
                imageHeightSum = (int) (((float) imageHeightSum) + ((((float) w) * coverSize.height) / coverSize.width));
            }
        }
        return imageHeightSum;
    }

    /**
     * Gesture callbacks from each item's scale helper view, shared by all items.
     */
    final PhotosScaleHelpView.OnScaleListener scaleListener = new PhotosScaleHelpView.OnScaleListener() {
        @Override
        public final void onDoubleTap() {
            // A double tap is passed on as two consecutive clicks on the player view.
            VerticalPhotoDetailFragment.this.playerView.performClick();
            VerticalPhotoDetailFragment.this.playerView.performClick();
        }

        @Override
        public final void onScaleTouch(MotionEvent event) {
            // Only touches in the bottom strip act: the list scrolls up by 70% of the screen and
            // an event named long_photo_up is logged; e.g. screen 1920 and strip 200 mean raw y
            // above 1720 scrolls 1344 px.
            if (event.getRawY() > VerticalPhotoDetailFragment.this.screenHeight - VerticalPhotoDetailFragment.this.userClickAreaHeight) {
                VerticalPhotoDetailFragment.this.smoothScrollTo((VerticalPhotoDetailFragment.this.screenHeight * 7) / 10);
                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                elementPackage.type = 11;
                elementPackage.name = "long_photo_up";
                LogReporter.reportContentEvent(1, elementPackage, null);
            }
        }
    };
    /**
     * Jumps to the comments with the same scroll steps as the restored bottom state, hides the
     * button and logs long_photo_scroll_to_comment.
     */
    final View.OnClickListener fastUpDownClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.fast_up_down) {
                VerticalPhotoDetailFragment.this.smoothScrollTo(VerticalPhotoDetailFragment.this.photosHeight);
                int n = VerticalPhotoDetailFragment.this.screenHeight / 3;
                if (VerticalPhotoDetailFragment.this.photoDescView != null && VerticalPhotoDetailFragment.this.photoDescView.getHeight() != 0) {
                    n = VerticalPhotoDetailFragment.this.photoDescView.getHeight() + (VerticalPhotoDetailFragment.this.screenHeight / 4);
                }
                VerticalPhotoDetailFragment.this.smoothScrollRoot(n);
                VerticalPhotoDetailFragment.this.fastUpDownButton.setVisibility(8);
                view.setVisibility(8);
                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                elementPackage.type = 1;
                elementPackage.name = "long_photo_scroll_to_comment";
                LogReporter.reportContentEvent(1, elementPackage, null);
            }
        }
    };

    /**
     * Scrolls the image list by dy over 350 ms, frame by frame like smoothScrollRoot. When the
     * list is already at its last image it scrolls the root view instead, so the move carries on
     * past the images.
     */
    private void smoothScrollTo(final int dy) {
        if (isScrolledToBottom()) {
            smoothScrollRoot(dy);
            return;
        }
        if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
            this.scrollAnimator.end();
            this.scrollAnimator.cancel();
        }
        this.scrollAnimator = ValueAnimator.ofInt(dy);
        this.scrollAnimator.setDuration(350);
        this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int scrolled = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                if (VerticalPhotoDetailFragment.this.photosRecyclerView != null) {
                    VerticalPhotoDetailFragment.this.photosRecyclerView.scrollBy(0, scrolled - this.lastValue);
                }
                this.lastValue = scrolled;
                if (this.lastValue >= dy) {
                    VerticalPhotoDetailFragment.this.isAutoScrolling = false;
                }
            }
        });
        // Set before start so the list listener sees it on the very first scrolled frame.
        this.isAutoScrolling = true;
        this.scrollAnimator.start();
        animateHide();
    }

    private final SwipeLayout.OnSwipedListener rightSwipeListener = new SwipeLayout.OnSwipedListener() {
        @Override
        public final void onSwiped() {
            // Finishes the activity only when one is attached and not already finishing.
            if (VerticalPhotoDetailFragment.this.getActivity() != null && !VerticalPhotoDetailFragment.this.getActivity().isFinishing()) {
                VerticalPhotoDetailFragment.this.getActivity().finish();
            }
        }
    };

    /**
     * One item per atlas URL; each bind shows the image for its position, sizes it to the screen
     * width and the cover's aspect ratio, and connects the scale helper's assist callbacks to the
     * holder.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Each flag makes its report happen once per adapter, although items are bound again as
         * they scroll back into view.
         */
        private boolean firstItemLogged;
        private boolean lastItemLogged;
        private QPhoto photo;
        private List<String> imageUrls;

        public PhotoAdapter(QPhoto photo) {
            this.photo = photo;
            if (this.photo != null) {
                // A null photo leaves imageUrls null, which getImageCount turns into 0.
                this.imageUrls = this.photo.getAtlasUrlList();
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent the layout's own root params are not applied, so match-parent
            // width (-1) and wrap-content height (-2) are set here as LinearLayout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_photo_vertical_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new PhotoViewHolder(view);
        }

        public final int getImageCount() {
            return this.imageUrls == null ? 0 : this.imageUrls.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            holder.imageView.bindPhoto(this.photo, position);
            // Binding position 0 reports the photo as viewed, and binding the last position
            // reports it as finished, both with the caller's list position from detailParam.
            if (position == 0 && !this.firstItemLogged) {
                AnalyticsReporter.reportPhotoView(this.photo, VerticalPhotoDetailFragment.this.detailParam.position);
                this.firstItemLogged = true;
            }
            if (position == this.imageUrls.size() - 1 && !this.lastItemLogged) {
                AnalyticsReporter.reportPhotoPlayFinished(this.photo, VerticalPhotoDetailFragment.this.detailParam.position);
                this.lastItemLogged = true;
            }
            PhotoDetailFragment.prefetchCovers(position, this.photo);
            // Only item 0 shows its fill layout; the scroll listeners use its screen position to
            // tell whether the top of the images is in view.
            if (position == 0) {
                holder.fillLayout.setVisibility(0);
            } else {
                holder.fillLayout.setVisibility(8);
            }
            QPhotoEntity.AtlasCoverSize coverSize = this.photo.getAtlasCoverSize(position);
            final PhotosScaleHelpView photoScaleHelpView = holder.scaleHelpView;
            photoScaleHelpView.setVerticalPhotosScaleHelper(VerticalPhotoDetailFragment.this.scaleListener);
            // The tag holds the bound position, which onAssistSnapshot reads to decide
            // whether its snapshot is still current.
            photoScaleHelpView.setTag(Integer.valueOf(position));
            // Height is screen width times cover height over cover width; e.g. width 1080 and a
            // 720x1280 cover give 1920. Without a cover size or with width 0 the view keeps the
            // params it already has, which a recycled holder carries from its last bind.
            if (coverSize != null && coverSize.width != 0.0f) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoScaleHelpView.getLayoutParams();
                params.width = DisplayUtils.getScreenWidth(MainApplication.getInstance());
                params.height = (int) (params.width * coverSize.height / coverSize.width);
                photoScaleHelpView.setLayoutParams(params);
                // The fill view gets the same params object, so it matches the image's size.
                holder.fillView.setLayoutParams(params);
            }
            photoScaleHelpView.setAssistListener(new ScaleHelpView.OnAssistListener() {
                @Override
                public final Bitmap onAssistSnapshot() {
                    // Reuse the snapshot while it belongs to the same position.
                    int pos = ((Integer) photoScaleHelpView.getTag()).intValue();
                    if (!(VerticalPhotoDetailFragment.this.assistBitmap != null && VerticalPhotoDetailFragment.this.assistBitmapPosition == pos)) {
                        // The image view is made visible only while drawing and its old visibility
                        // is then put back, so a hidden image still gives a snapshot at its
                        // measured size.
                        int visibility = holder.imageView.getVisibility();
                        holder.imageView.setVisibility(0);
                        VerticalPhotoDetailFragment.this.assistBitmap = Bitmap.createBitmap(holder.imageView.getMeasuredWidth(), holder.imageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(VerticalPhotoDetailFragment.this.assistBitmap);
                        holder.imageView.draw(canvas);
                        holder.imageView.setVisibility(visibility);
                        VerticalPhotoDetailFragment.this.assistBitmapPosition = pos;
                    }
                    return VerticalPhotoDetailFragment.this.assistBitmap;
                }

                @Override
                public final void onAssistEnd() {
                    // The fill view is shown from onAssistStart to onAssistEnd.
                    holder.fillView.setVisibility(8);
                }

                @Override
                public final void onAssistTouch(MotionEvent event, boolean isScaled) {
                    if (!isScaled) {
                        // Touches reach the image view only while the helper reports it is not
                        // scaled.
                        holder.imageView.onTouchEvent(event);
                    }
                }

                @Override
                public final void onAssistStart() {
                    holder.fillView.setVisibility(0);
                }

                @Override
                public final void onAssistLocation(int[] outLocation) {
                    // Fills four slots: screen x and y from getLocationOnScreen, then measured
                    // width and height, so the caller must pass an array of at least four ints.
                    holder.imageView.getLocationOnScreen(outLocation);
                    outLocation[2] = holder.imageView.getMeasuredWidth();
                    outLocation[3] = holder.imageView.getMeasuredHeight();
                }
            });
            // Counted on every bind, so it can exceed the number of images.
            VerticalPhotoDetailFragment.this.boundItemCount = VerticalPhotoDetailFragment.this.boundItemCount + 1;
        }

        @Override
        public final int getItemCount() {
            return this.imageUrls.size();
        }

        /**
         * Looks up the image, fill layout, fill view and scale helper once per holder so binds do
         * not search the item tree again.
         */
        final class PhotoViewHolder extends RecyclerView.ViewHolder {
            public KwaiImageView imageView;
            public View fillLayout;
            public View fillView;
            public PhotosScaleHelpView scaleHelpView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.imageView = (KwaiImageView) itemView.findViewById(R.id.icon);
                this.fillLayout = itemView.findViewById(R.id.fill_layout);
                this.fillView = itemView.findViewById(R.id.fill);
                this.scaleHelpView = (PhotosScaleHelpView) itemView.findViewById(R.id.mask);
            }
        }
    }
}
