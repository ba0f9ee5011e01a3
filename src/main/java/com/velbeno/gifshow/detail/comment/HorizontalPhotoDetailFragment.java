/*
 * Shows a multi-image post as a horizontal photo pager above a comment list, with swipe gestures
 * around it. onCreateView reads the PHOTO argument, sizes the pager from the narrowest cover, and
 * wires the page counter, the dot indicator and the pager's edge-slide callbacks. onViewCreated
 * hosts the comment fragment and ties its list to the outer scroll view. onActivityCreated wraps
 * the activity's content in two SwipeLayouts, so one swipe side runs exitSwipeListener and the
 * other runs profileSwipeListener, and binds the overlay presenter. Delayed Runnables fade the
 * counter and hide the end hint, PhotoPagerAdapter builds one page per image URL, and
 * onDestroyView uploads the viewing statistics.
 */
package com.velbeno.gifshow.detail.comment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.detail.comment.action.CommentStayController;
import com.velbeno.gifshow.detail.player.DetailOverlayPresenter;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.widget.CircleIndicator;
import com.velbeno.gifshow.widget.PhotosScaleHelpView;
import com.velbeno.gifshow.widget.ScaleHelpView;
import com.velbeno.gifshow.widget.SwipeLayout;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.HorizontalRecyclerViewCompatScrollView;
import com.velbeno.widget.RecyclerViewCompatScrollView;
import com.velbeno.widget.viewpager.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Detail screen for a multi-image post; the pager, the comment fragment and the two swipe layouts
 * share the fields below through the anonymous listeners built in the constructor.
 */
public final class HorizontalPhotoDetailFragment extends PhotoDetailFragment {
    /**
     * Fades the page counter out; posted three seconds after showIndicatorTemporarily and
     * cancelled whenever that method runs again.
     */
    Runnable fadeIndicatorTask;
    /**
     * Hides the end-of-album hint; posted three seconds after the hint appears and cancelled when
     * the user pages away from the last image.
     */
    Runnable hideToastTask;
    private ObjectAnimator alphaAnimator;
    private CircleIndicator indicator;
    /**
     * True after scrolling has moved the pager out of view and the counter was set to GONE; it
     * lets the scroll listener re-show the counter only once per return.
     */
    private boolean indicatorHidden;
    private SwipeLayout innerSwipeLayout;
    private final SwipeLayout.OnSwipedListener exitSwipeListener;
    private View fillView;
    protected final SwipeLayout.OnSwipedListener profileSwipeListener;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Starts at 1 for the initially shown page and grows by one on each onPageSelected, so three
     * page changes report 4.
     */
    private int pageChangeCount;
    private CustomViewPager photoViewPager;
    private View playerView;
    private PresenterBase<PhotoDetailActivity.PhotoDetailParam> presenter;
    /**
     * Set on the first right-edge swipe made on the last page and never cleared in this class, so
     * the end hint is shown at most once per fragment.
     */
    private boolean reachedEnd;
    final PhotosScaleHelpView.OnScaleListener scaleListener;
    private View titleContainer;
    private TextView textIndicator;
    private View toastView;
    private int titleBarHeight;
    private int photoHeight;
    private View fullscreenContainer;
    /**
     * Zero-based index of the selected page, kept in step with the counter text by onPageSelected.
     */
    private int pageIndex;
    private SwipeLayout outerSwipeLayout;

    /**
     * Cached drawing of the current image for the scale helper; cleared on every page change so
     * the next snapshot is taken from the newly shown image.
     */
    private Bitmap snapshotBitmap;
    /**
     * Kept so a second onViewCreated can unregister the earlier callbacks before registering new
     * ones, instead of stacking them.
     */
    private FragmentManager.FragmentLifecycleCallbacks commentViewCallbacks;

    public HorizontalPhotoDetailFragment() {
        // Counts the first visible page, which produces no onPageSelected call.
        this.pageChangeCount = 1;
        this.scaleListener = new PhotosScaleHelpView.OnScaleListener() {

            @Override
            public final void onDoubleTap() {
                // A double tap on a photo clicks the hidden player view twice in a row, passing
                // the gesture on to whatever click handling that view has.
                HorizontalPhotoDetailFragment.this.playerView.performClick();
                HorizontalPhotoDetailFragment.this.playerView.performClick();
            }

            @Override
            public final void onScaleTouch(MotionEvent event) {
            }
        };
        this.indicatorHidden = false;
        this.hideToastTask = new Runnable() {

            @Override
            public final void run() {
                HorizontalPhotoDetailFragment.this.toastView.setVisibility(View.GONE);
            }
        };
        this.fadeIndicatorTask = new Runnable() {
            @Override
            public final void run() {
                // Starts a fade only when none is running, so repeated posts do not restart an
                // animation already in progress.
                if(HorizontalPhotoDetailFragment.this.alphaAnimator == null || !HorizontalPhotoDetailFragment.this.alphaAnimator
                        .isRunning()) {
                    // Fades from the counter's current alpha rather than from 1, so a partly faded
                    // counter does not jump back to full opacity first.
                    HorizontalPhotoDetailFragment.this.alphaAnimator =  ObjectAnimator.ofFloat(HorizontalPhotoDetailFragment.this.textIndicator,
                            "alpha", new float[]{HorizontalPhotoDetailFragment.this.textIndicator.getAlpha(), 0.0F});
                    HorizontalPhotoDetailFragment.this.alphaAnimator.setDuration(300L);
                    HorizontalPhotoDetailFragment.this.alphaAnimator.start();
                }

            }
        };
        this.exitSwipeListener = new SwipeLayout.OnSwipedListener() {
            @Override
            public final void onSwiped() {
                // shouldBlockExit returns false, so this check never stops the exit.
                if (HorizontalPhotoDetailFragment.shouldBlockExit()) {
                    return;
                }
                // Finishes the activity only while it is attached and not already finishing, so a
                // second swipe during the close does nothing.
                if (HorizontalPhotoDetailFragment.this.getActivity() != null && !HorizontalPhotoDetailFragment.this.getActivity().isFinishing()) {
                    HorizontalPhotoDetailFragment.this.getActivity().finish();
                }
                return;
            }
        };
        this.profileSwipeListener = new SwipeLayout.OnSwipedListener() {

            @Override
            public final void onSwiped() {
                if (HorizontalPhotoDetailFragment.this.getActivity() != null && !HorizontalPhotoDetailFragment.this.getActivity().
                        isFinishing()) {
                    // Photos carrying tag 2 never open the profile or show the hint from this
                    // swipe.
                    if (HorizontalPhotoDetailFragment.this.photo != null && HorizontalPhotoDetailFragment.this.photo.isTagged(2)) {
                        return;
                    }
                    // On the last page the first swipe only shows a hint; the next one opens the profile
                    if (!HorizontalPhotoDetailFragment.this.reachedEnd && HorizontalPhotoDetailFragment.this
                            .photoAdapter.getCount() - 1 == HorizontalPhotoDetailFragment.this.pageIndex) {
                        HorizontalPhotoDetailFragment.this.reachedEnd = true;
                        // Removing a pending hide first makes the hint stay a full three seconds
                        // even if an earlier hide was still queued.
                        ThreadUtils.removeCallbacks(HorizontalPhotoDetailFragment.this.hideToastTask);
                        HorizontalPhotoDetailFragment.this.toastView.setVisibility(View.VISIBLE);
                        ThreadUtils.postDelayed(HorizontalPhotoDetailFragment.this.hideToastTask, 3000L);
                    } else if (!ProfileActivity.isSameProfile(HorizontalPhotoDetailFragment.this.getLogPageParam(),
                            HorizontalPhotoDetailFragment.this.photo.getUserId())) {
                        ProfileActivity.startFromPhoto((GifshowActivity)HorizontalPhotoDetailFragment.this.getActivity(),
                                HorizontalPhotoDetailFragment.this.photo, (HorizontalPhotoDetailFragment.this.detailParam != null ?
                                        HorizontalPhotoDetailFragment.this.detailParam.preInfo : null), 100, (HorizontalPhotoDetailFragment
                                        .this.detailParam != null ? HorizontalPhotoDetailFragment.this.detailParam.sourceType : 0));
                        // Records the profile swipe under this page's name.
                        LogDispatcher.reportDeferred(HorizontalPhotoDetailFragment.this.getPageName(), "swipe_to_profile");
                    }
                }
                return;

            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole layout here; the comment fragment is added later, in onViewCreated.
        View view = inflater.inflate(AppResources.Layout2.photo_detail_horizonal, container, false);
        this.scrollView = ((RecyclerViewCompatScrollView) view.findViewById(AppResources.Id.root_scroll_view));
        this.photoViewPager = ((CustomViewPager) view.findViewById(AppResources.Id.view_pager_photos));
        this.fullscreenContainer = view.findViewById(AppResources.Id.fullscreen_container);
        this.playerView = view.findViewById(AppResources.Id.player);
        // The player view stays hidden; it is still used as a click target by the double-tap
        // listener.
        this.playerView.setVisibility(View.GONE);
        this.textIndicator = ((TextView) view.findViewById(AppResources.Id.text_indicator));
        this.toastView = view.findViewById(AppResources.Id.toast);
        this.fillView = view.findViewById(AppResources.Id.fill_view);
        // The PHOTO argument holds the detail parameters for the post being shown; without it the
        // activity is finished below.
        this.detailParam = getArguments().getParcelable("PHOTO");
        this.musicUrl = getArguments().getString("From");
        // Enter time pairs with the leave time set in onDestroyView to measure time spent on the
        // page.
        this.logger.setEnterTime(System.currentTimeMillis());
        // One pager page per URL in the post's image list.
        this.photoAdapter = new PhotoPagerAdapter(this.detailParam.photo.getAtlasUrlList());
        if (this.detailParam != null) {
            this.photo = this.detailParam.photo;
            // The anchor ratios and source type are copied into inherited fields that
            // getPageCategory reports as coor_x, coor_y and show_index.
            this.scrollOffsetRatio = this.detailParam.anchorXRatio;
            this.viewportHeight = this.detailParam.anchorYRatio;
            this.scrollTop = this.detailParam.sourceType;
            if (this.detailParam != null && this.detailParam.photo != null) {
                // Size the pager for the narrowest cover (smallest width/height ratio)
                QPhotoEntity.AtlasCoverSize[] coverSizes = this.detailParam.photo.getAtlasCoverSizes();
                // Starts at 5, so with no covers the pager height is a fifth of the screen width,
                // 216px on a 1080px-wide screen.
                float minRatio = 5f;
                for (int i = 0; i < coverSizes.length; ++i) {
                    float ratio;
                    // A cover with a zero width or height counts as square, which avoids dividing
                    // by zero.
                    if (coverSizes[i].height != 0f && coverSizes[i].width != 0f) {
                        ratio = coverSizes[i].width / coverSizes[i].height;
                    } else {
                        ratio = 1f;
                    }

                    if (ratio < minRatio) {
                        minRatio = ratio;
                    }
                }

                if (minRatio == 0f) {
                    minRatio = 1f;
                }

                RelativeLayout.LayoutParams pagerParams = ((RelativeLayout.LayoutParams)this.photoViewPager.getLayoutParams());
                // Height is screen width divided by the narrowest ratio: covers of 1.5 and 0.667
                // on a 1080px-wide screen give 1080 / 0.667, about 1620px.
                int pagerHeight = ((int)(((float)DisplayUtils.getScreenWidth(MainApplication.getInstance())) / minRatio));
                int titleBarOffset = this.getResources().getDimensionPixelSize(AppResources.Dimen.title_bar_height);
                // Clamps the pager to the screen height minus the status bar; at 1920px with a
                // 60px status bar the cap is 1860px, and the title bar offset is kept.
                if (pagerHeight > DisplayUtils.getScreenHeight(MainApplication.getInstance()) - DisplayUtils.getStatusBarHeight(MainApplication
                        .getInstance())) {
                    pagerHeight = DisplayUtils.getScreenHeight(MainApplication.getInstance()) - DisplayUtils.getStatusBarHeight(
                            MainApplication.getInstance());
                } else if (pagerHeight <= DisplayUtils.getScreenHeight(MainApplication.getInstance()) - DisplayUtils.getStatusBarHeight(
                        MainApplication.getInstance()) - titleBarOffset) {
                    this.titleBarHeight = this.getResources().getDimensionPixelSize(AppResources.Dimen.title_bar_height);
                    titleBarOffset = 0;
                }

                // When the pager overlaps the title bar area, the counter is pushed down by the
                // bar height so the bar does not cover it. A 1800px pager lies between 1716 and
                // 1860, so the counter moves down by 144px.
                if (titleBarOffset > 0) {
                    RelativeLayout.LayoutParams indicatorParams = ((RelativeLayout.LayoutParams)this.textIndicator.getLayoutParams());
                    indicatorParams.topMargin += titleBarOffset;
                    this.textIndicator.setLayoutParams(indicatorParams);
                }

                pagerParams.height = pagerHeight;
                // The final pager height is kept in photoHeight.
                this.photoHeight = pagerParams.height;
                this.photoViewPager.setLayoutParams(pagerParams);
            }

            this.photoViewPager.setAdapter(this.photoAdapter);
            this.photoAdapter.notifyDataSetChanged();
            this.indicator = ((CircleIndicator)view.findViewById(AppResources.Id.indicator));
            this.indicator.setViewPager(this.photoViewPager);
            // The dot indicator follows adapter data changes as well as page changes.
            this.photoAdapter.registerDataSetObserver(this.indicator.getDataSetObserver());
            PreferenceStore.shouldShowPhotosUserGuide();
            // The counter starts at the first page, for example "1/5".
            this.textIndicator.setText("1/" + this.photoAdapter.getCount());
            // Edge slides on the pager reuse the swipe listeners, so swiping past the last image
            // acts like the profile swipe and swiping before the first image acts like the exit
            // swipe.
            this.photoViewPager.setOnEdgeSlideListener(new CustomViewPager.OnEdgeSlideListener() {
                @Override
                public final void onRightEdgeSlide() {
                    HorizontalPhotoDetailFragment.this.profileSwipeListener.onSwiped();
                }

                @Override
                public final void onLeftEdgeSlide() {
                    HorizontalPhotoDetailFragment.this.exitSwipeListener.onSwiped();
                }
            });
            this.photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageSelected(int position) {
                    // Each selection counts as a page change for the atlas report in
                    // onDestroyView.
                    ++HorizontalPhotoDetailFragment.this.pageChangeCount;
                    HorizontalPhotoDetailFragment.this.snapshotBitmap = null;
                    // Converts the zero-based position to the one-based number shown, so position
                    // 2 of 5 reads "3/5".
                    ++position;
                    HorizontalPhotoDetailFragment.this.textIndicator.setText(position + "/" + HorizontalPhotoDetailFragment.this.photoAdapter
                            .getCount());
                    // Leaving the last page cancels any pending hide and removes the end hint at
                    // once.
                    if (position != HorizontalPhotoDetailFragment.this.photoAdapter.getCount()) {
                        ThreadUtils.removeCallbacks(HorizontalPhotoDetailFragment.this.hideToastTask);
                        HorizontalPhotoDetailFragment.this.toastView.setVisibility(View.GONE);
                    }

                    HorizontalPhotoDetailFragment.this.pageIndex = position - 1;
                }

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }
            });
            this.playBgm();
            // Shows the counter for three seconds, then fades it out.
            this.showIndicatorTemporarily();
        } else if (this.getActivity() != null) {
            // With no detail parameters, the activity is closed and the empty layout is still
            // returned.
            this.getActivity().finish();
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleContainer = view.findViewById(AppResources.Id.title_container);
        // The comment fragment is created only once and receives the same PHOTO argument, so
        // recreating the view reuses it.
        if (this.detailController == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("PHOTO", this.detailParam);
            this.detailController = new CommentFragment();
            this.detailController.setArguments(arguments);
        }

        if (this.commentViewCallbacks != null) {
            this.getChildFragmentManager().unregisterFragmentLifecycleCallbacks(this.commentViewCallbacks);
        }
        this.commentViewCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentViewCreated(FragmentManager fragmentManager, Fragment fragment, View fragmentView, Bundle fragmentState) {
                // Reacts only to the comment fragment's view, not to other child fragments.
                if (fragment == HorizontalPhotoDetailFragment.this.detailController) {
                    // Gives the outer scroll view the comment list so the two can coordinate
                    // scrolling.
                    HorizontalPhotoDetailFragment.this.scrollView.setRecyclerView(HorizontalPhotoDetailFragment.this.detailController
                            .getRecyclerView());
                    HorizontalPhotoDetailFragment.this.detailController.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Accumulates the list's vertical scroll: 30px down then 10px up adds
                            // 20 to scrollBaseOffset.
                            HorizontalPhotoDetailFragment.this.scrollBaseOffset += dy;
                        }
                    });
                }

            }
        };
        // Registered before the transaction below, so the callback is in place when the comment
        // fragment's view is created.
        this.getChildFragmentManager().registerFragmentLifecycleCallbacks(this.commentViewCallbacks, false);
        this.getChildFragmentManager().beginTransaction().replace(AppResources.Id.content_fragment, this.detailController).commit();
        // Runs the replace at once instead of waiting for the next pass of the main loop.
        this.getChildFragmentManager().executePendingTransactions();
        ((HorizontalRecyclerViewCompatScrollView)this.scrollView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect hitRect = new Rect();
                // The scroll view's hit rect only seeds the rect; getLocalVisibleRect overwrites
                // it with the checked view's visible part.
                HorizontalPhotoDetailFragment.this.scrollView.getHitRect(hitRect);
                // While the fill view is visible, the counter is re-shown once after having been
                // hidden, and the pager check below is skipped.
                if (HorizontalPhotoDetailFragment.this.fillView.getLocalVisibleRect(hitRect)) {
                    if (HorizontalPhotoDetailFragment.this.indicatorHidden) {
                        HorizontalPhotoDetailFragment.this.showIndicatorTemporarily();
                        HorizontalPhotoDetailFragment.this.indicatorHidden = false;
                    }

                    return;
                }

                // Hides the counter once the pager has scrolled fully out of view; indicatorHidden
                // prevents repeated hiding.
                if (!HorizontalPhotoDetailFragment.this.photoViewPager.getLocalVisibleRect(hitRect) && !HorizontalPhotoDetailFragment
                        .this.indicatorHidden) {
                    HorizontalPhotoDetailFragment.this.textIndicator.setVisibility(View.GONE);
                    HorizontalPhotoDetailFragment.this.indicatorHidden = true;
                }
            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routes the hardware volume keys to audio stream 3 while this activity is in front.
        this.getActivity().setVolumeControlStream(3);
        // The overlay presenter is created once and reused, but it is bound again below on each
        // call.
        if (this.presenter == null) {
            this.presenter = new DetailOverlayPresenter(((PhotoDetailActivity)this.getActivity()));
            this.presenter.create(this.getView());
        }

        // The inner layout takes RIGHT swipes and closes the activity.
        this.innerSwipeLayout = ((SwipeLayout)ViewUtils.inflate(this.getActivity(), AppResources.Layout2.swipe_layout));
        this.innerSwipeLayout.setDirection(SwipeLayout.Direction.RIGHT);
        this.innerSwipeLayout.setOnSwipedListener(this.exitSwipeListener);
        this.outerSwipeLayout = ((SwipeLayout)ViewUtils.inflate(this.getActivity(), AppResources.Layout2.swipe_layout));
        // The photo pager is listed in the outer layout's excludeViews, and the outer layout takes
        // LEFT swipes.
        this.outerSwipeLayout.excludeViews.add(this.photoViewPager);
        this.outerSwipeLayout.setDirection(SwipeLayout.Direction.LEFT);
        // The profile swipe is attached only when the user did not come from this author's
        // profile.
        if(!ProfileActivity.isSameProfile(this.getLogPageParam(), this.photo.getUserId())) {
            this.outerSwipeLayout.setOnSwipedListener(this.profileSwipeListener);
        }

        // Wrap the activity content in the two swipe layouts
        this.outerSwipeLayout.addView(this.innerSwipeLayout);
        ViewGroup decorView = ((ViewGroup)this.getActivity().getWindow().getDecorView());
        // Moves only the decor view's first child, the existing content, into the inner layout; if
        // there is none, the swipe layouts are added empty.
        if(decorView.getChildCount() > 0) {
            ViewGroup contentView = (ViewGroup)decorView.getChildAt(0);
            decorView.removeView(contentView);
            this.innerSwipeLayout.addView(contentView);
        }

        decorView.addView(this.outerSwipeLayout);
        // The shared detail context is built once and carries the activity, this fragment, the
        // comment fragment and the logger to the presenter.
        if (this.detailContext == null) {
            this.detailContext = new PhotoDetailFragment.DetailContext();
            this.detailContext.activity = ((PhotoDetailActivity)this.getActivity());
            this.detailContext.fragment = this;
            this.detailContext.presenter = this.detailController;
            this.detailContext.logger = this.logger;
        }

        this.presenter.bindData(this.detailParam, this.detailContext);
        // Tracks how long the comments area stays on screen, using the photo label view as its
        // reference.
        this.detailModel = new CommentStayController(this.detailContext, this.getView().findViewById(AppResources.Id.photo_label));
        this.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Re-checks the stay state after every layout pass, since scrolling and resizing
                // can change what is visible.
                HorizontalPhotoDetailFragment.this.detailModel.updateStayState();
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closes the comment pause and stay timing and opens pause timing for other causes.
        this.logger.exitPauseForComments();
        this.logger.enterPauseForOthers();
        this.logger.exitStayForComments();
        if (this.detailContext != null) {
            // Playback is paused only when the detail context exists, while onResume always posts
            // RESUME.
            EventBus.getDefault().post(new PlayEvent(this.photo, PlayEvent.Status.PAUSE));
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PlayEvent(this.photo, PlayEvent.Status.RESUME));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.unbind();
        }

        // Statistics are uploaded only when a photo was loaded.
        if (this.photo != null) {
            // Video type is 1 when the photo has any CDN URLs and 0 otherwise.
            this.logger.setLeaveTime(System.currentTimeMillis()).setVideoType(this.photo.getCdnUrls().length > 0 ? 1 : 0).setPlayVideoType(0).upload(this.getPageName());
            // Reports the image count (0 when no adapter exists) together with the number of pages
            // viewed.
            PhotoDetailLogger.reportAtlas(1, this.photoAdapter != null ? this.photoAdapter.getCount() : 0L, this.pageChangeCount);
        }

    }

    @Override
    public final int getPageCount() {
        return 7;
    }

    @Override
    public final int getPageIndex() {
        return 4;
    }

    @Override
    public final String getPageCategory() {
        // Coordinates are added only when both anchor ratios differ from -1. They are formatted
        // with Locale.US to three decimals, so 0.5 becomes "0.500" with a period on any device.
        return this.viewportHeight != -1f && this.scrollOffsetRatio != -1f ? String.format("created" + "=%s&liked=%s&followed=%s&" +
                "num_like=%s&" + "num_comment" + "=%s&num_play=%s&show_index=%s&coor_x=%s&coor_y=%s", TimeUtil.formatTime(this.photo.
                created), this.photo.isLiked(), this.photo.entity.user.isFollowed(), this.photo.entity.likeCount, this.photo
                .entity.commentCount, this.photo.entity.playCount, this.scrollTop, (String.format(Locale.US, "%.3f", this.scrollOffsetRatio)), (String
                .format(Locale.US, "%.3f", this.viewportHeight)))
                :
                String.format("created" + "=%s&liked=%s&followed=%s&" + "num_like=%s&" + "num_comment" + "=%s&num_play=%s&show_index=%s", TimeUtil
                        .formatTime(this.photo.created), this.photo.isLiked(), this.photo.entity.user.isFollowed(), this.photo.entity.likeCount, this
                        .photo.entity.commentCount, this.photo.entity.playCount, this.scrollTop);
    }

    /**
     * Returns false unconditionally, so an exit swipe goes on to finish the activity whenever it
     * can.
     */
    public static boolean shouldBlockExit() {
        return false;
    }

    private void showIndicatorTemporarily() {
        // Cancels a pending fade before showing the counter, so the three-second timer restarts
        // from this call.
        ThreadUtils.removeCallbacks(this.fadeIndicatorTask);
        this.textIndicator.setVisibility(View.VISIBLE);
        // Resets the alpha because an earlier fade may have left the counter transparent while
        // still VISIBLE.
        this.textIndicator.setAlpha(1f);
        ThreadUtils.postDelayed(this.fadeIndicatorTask, 3000L);
    }

    /**
     * Creates one page view per image URL and reports the first and last page views to analytics
     * once per adapter.
     */
    public final class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Each flag limits its report to once, even though the pager may create the same page
         * again later.
         */
        private boolean firstPageLogged;
        private boolean lastPageLogged;
        private List<String> imageUrls;

        public PhotoPagerAdapter(List<String> imageUrls) {
            super();
            this.imageUrls = imageUrls;
        }

        @Override
        public final int getCount() {
            return imageUrls.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their own view, since instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, int position) {
            final View itemView = LayoutInflater.from(container.getContext()).inflate(AppResources.Layout2.detail_photo_horizontal_item, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            final KwaiImageView imageView = ((KwaiImageView)itemView.findViewById(AppResources.Id.icon));
            // Binds the image view to the photo at this index in the album.
            imageView.bindPhoto(HorizontalPhotoDetailFragment.this.photo, position);
            // A one-image album reports both first and last page from position 0.
            if (position == 0 && !this.firstPageLogged) {
                AnalyticsReporter.reportPhotoView(HorizontalPhotoDetailFragment.this.photo, HorizontalPhotoDetailFragment.this.detailParam
                        .position);
                this.firstPageLogged = true;
            }

            if (position == this.imageUrls.size() - 1 && !this.lastPageLogged) {
                AnalyticsReporter.reportPhotoPlayFinished(HorizontalPhotoDetailFragment.this.photo, HorizontalPhotoDetailFragment.this.detailParam
                        .position);
                this.lastPageLogged = true;
            }

            // Starts loading covers from this position onward through the shared helper.
            PhotoDetailFragment.prefetchCovers(position, HorizontalPhotoDetailFragment.this.photo);
            final View coverView = itemView.findViewById(AppResources.Id.fill);
            PhotosScaleHelpView maskView = ((PhotosScaleHelpView)itemView.findViewById(AppResources.Id.mask));
            QPhotoEntity.AtlasCoverSize size = HorizontalPhotoDetailFragment.this.photo.getAtlasCoverSize(position);
            // Without a known cover size or with a zero width, the mask keeps its layout size.
            if (size != null && size.width != 0f) {
                // Full screen width, height by the cover's aspect ratio, at least 400px
                RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams)maskView.getLayoutParams());
                layout.width = DisplayUtils.getScreenWidth(MainApplication.getInstance());
                // Height follows the cover's aspect ratio at full screen width, and anything under
                // 400px is raised to 400. A 1000x200 cover on a 1080px-wide screen gives 216,
                // which becomes 400.
                layout.height = ((int)(((float)layout.width) * size.height / size.width));
                if (layout.height < 400) {
                    layout.height = 400;
                }

                maskView.setLayoutParams(layout);
            }

            maskView.setVerticalPhotosScaleHelper(HorizontalPhotoDetailFragment.this.scaleListener);

            maskView.setAssistListener(new ScaleHelpView.OnAssistListener() {
                @Override
                public final void onAssistStart() {
                    // The fill cover is visible only between the start and end of a scale gesture.
                    coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAssistTouch(MotionEvent event, boolean handled) {
                    // Touches the scale helper did not consume are passed to the image view
                    // itself.
                    if (!handled) {
                        imageView.onTouchEvent(event);
                    }
                }

                @Override
                public final void onAssistEnd() {
                    coverView.setVisibility(View.GONE);
                }

                @Override
                public final void onAssistLocation(int[] location) {
                    // getLocationOnScreen writes the first two entries, and the measured size goes
                    // into entries 2 and 3, so the array must hold at least four values.
                    imageView.getLocationOnScreen(location);
                    location[2] = imageView.getMeasuredWidth();
                    location[3] = imageView.getMeasuredHeight();
                }

                @Override
                public final Bitmap onAssistSnapshot() {
                    // Draws the image only once per page; later requests reuse the bitmap until
                    // onPageSelected clears it.
                    if(HorizontalPhotoDetailFragment.this.snapshotBitmap == null) {
                        int visibility = imageView.getVisibility();
                        // Forces the image visible while drawing so the snapshot has content, then
                        // restores its previous visibility.
                        imageView.setVisibility(View.VISIBLE);
                        HorizontalPhotoDetailFragment.this
                                .snapshotBitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), Bitmap.Config
                                .ARGB_8888);
                        Canvas canvas = new Canvas(HorizontalPhotoDetailFragment.this.snapshotBitmap);
                        imageView.draw(canvas);
                        imageView.setVisibility(visibility);
                    }

                    return HorizontalPhotoDetailFragment.this.snapshotBitmap;
                }
            });
            container.addView(itemView);
            // Tags each page with its position so it can be matched to its index later.
            itemView.setTag(Integer.valueOf(position));
            return itemView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView(((View) object));
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        }
    }
}
