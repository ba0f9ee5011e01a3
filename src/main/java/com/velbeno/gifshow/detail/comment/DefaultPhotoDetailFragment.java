/*
 * Hosts the photo detail page: it reads the photo parameter from the fragment arguments, puts a
 * CommentFragment in as child content, and once the activity exists it binds the overlay
 * presenter, wraps the window content in two swipe layouts and starts comment stay tracking. A
 * child lifecycle callback hands the comment list's RecyclerView to the outer scroll view and adds
 * the list's scroll into scrollBaseOffset, which getScrollDistance combines with the scroll view's
 * own offset. The values stored in onCreateView feed getPageCategory's statistics string. logger2
 * records enter, pause, stay and leave times and uploads them when the view is destroyed.
 */
package com.velbeno.gifshow.detail.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity.PhotoDetailParam;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.detail.player.DetailOverlayPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentStayController;
import com.velbeno.gifshow.log.PhotoDetailLogger;
import com.velbeno.gifshow.log.AppEventLogger;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.widget.SwipeLayout;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.RecyclerViewCompatScrollView;

import java.util.Locale;

import de.greenrobot.event.EventBus;

public final class DefaultPhotoDetailFragment extends PhotoDetailFragment {
  /**
   * Overlay presenter, created on the first onActivityCreated that has a photo and unbound in
   * onDestroyView; it stays null without a photo.
   */
  private PresenterBase<PhotoDetailParam> presenter;
  private SwipeLayout rightSwipeLayout;
  /**
   * Outer wrapper added to the decor view around rightSwipeLayout; it gets a swipe listener only
   * when ProfileActivity.isSameProfile returns false.
   */
  private SwipeLayout leftSwipeLayout;
  /**
   * Returned by getLogger and shared through detailContext; its timings are uploaded in
   * onDestroyView.
   */
  private final PhotoDetailLogger logger2 = new PhotoDetailLogger();
  /**
   * Kept so that a re-created view unregisters the old callbacks before it registers new ones.
   */
  private FragmentManager.FragmentLifecycleCallbacks commentViewCallbacks;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    new StringBuilder("onCreateView call at:").append(System.currentTimeMillis());
    View rootView = inflater.inflate(AppResources.Layout2.photo_detail, parent, false);
    new StringBuilder("inflate views call at:").append(System.currentTimeMillis());
    scrollView = (RecyclerViewCompatScrollView) rootView.findViewById(AppResources.Id.root_scroll_view);
    // The same "PHOTO" parcelable is later passed unchanged to the CommentFragment.
    detailParam = getArguments().getParcelable("PHOTO");
    if (detailParam != null) {
      detailParam.photo.setLastIndex(detailParam.sourceType);
    }
    this.logger2.setEnterTime(System.currentTimeMillis());
    if (detailParam != null) {
      photo = detailParam.photo;
      // The anchor ratios and source type are kept for getPageCategory, where scrollTop becomes
      // show_index and a -1 in either ratio drops the coordinate fields.
      this.scrollOffsetRatio = detailParam.anchorXRatio;
      this.viewportHeight = detailParam.anchorYRatio;
      this.scrollTop = detailParam.sourceType;
    } else {
      // Without a parameter the activity is closed but the view is still returned; photo stays
      // null, so no comment fragment is added and onActivityCreated skips its setup.
      getActivity().finish();
    }
    return rootView;
  }

  @Override
  public final PhotoDetailLogger getLogger() {
    return this.logger2;
  }

  @Override
  public final RecyclerViewCompatScrollView getScrollView() {
    return this.scrollView;
  }

  @Override
  public final int getScrollDistance() {
    // Total scroll is the scroll view's offset plus the list's summed dy; for example scrollY 300
    // with 500 pixels scrolled in the list gives 800.
    if (scrollView != null) {
      return scrollView.getScrollY() + this.scrollBaseOffset;
    }
    return this.scrollBaseOffset;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    new StringBuilder("onCreate call at:").append(System.currentTimeMillis());
    if (commentViewCallbacks != null) {
      getChildFragmentManager().unregisterFragmentLifecycleCallbacks(commentViewCallbacks);
    }
    commentViewCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
      @Override
      public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View v, Bundle savedInstanceState) {
        // Only the comment controller's view is wired; other child fragments are ignored.
        if (fragment == detailController) {
          scrollView.setRecyclerView(detailController.getRecyclerView());
          detailController.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              // dy is signed, so scrolling back up subtracts and the sum follows the list's
              // current offset.
              scrollBaseOffset += dy;
            }
          });
        }

      }
    };
    // Registered non-recursively, so only direct children trigger it, and it is in place before
    // the transaction below commits.
    getChildFragmentManager().registerFragmentLifecycleCallbacks(commentViewCallbacks, false);

    // Photos tagged 2 get no comment fragment; an existing controller is reused instead of
    // being recreated.
    if (photo != null && !photo.isTagged(2)) {
      if (detailController == null) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PHOTO", detailParam);
        detailController = new CommentFragment();
        detailController.setArguments(bundle);
      }

      getChildFragmentManager().beginTransaction().replace(AppResources.Id.content_fragment, detailController).commit();
    }

    // Runs the replace right away, so the comment fragment's view and the RecyclerView hookup
    // above exist when this method returns.
    getChildFragmentManager().executePendingTransactions();
  }


  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Stream 3 is the platform's music stream, so the volume keys control media volume on this
    // screen.
    getActivity().setVolumeControlStream(3);
    if (detailParam != null && detailParam.photo != null) {
      if (presenter == null) {
        presenter = new DetailOverlayPresenter((PhotoDetailActivity)getActivity());
        presenter.create(this.getView());
      }

      // In the end the decor view holds leftSwipeLayout, which holds rightSwipeLayout, which holds
      // the window's original content, so both swipe directions cover the whole screen.
      rightSwipeLayout = (SwipeLayout) ViewUtils.inflate(getActivity(), AppResources.Layout2.swipe_layout);
      rightSwipeLayout.setDirection(SwipeLayout.Direction.RIGHT);
      rightSwipeLayout.setOnSwipedListener(finishListener);
      leftSwipeLayout = (SwipeLayout) ViewUtils.inflate(getActivity(), AppResources.Layout2.swipe_layout);
      leftSwipeLayout.setDirection(SwipeLayout.Direction.LEFT);
      if(!ProfileActivity.isSameProfile(getLogPageParam(), photo.getUserId())) {
        leftSwipeLayout.setOnSwipedListener(swipeListener);
      }

      leftSwipeLayout.addView(rightSwipeLayout);
      ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
      if (decorView.getChildCount() > 0) {
        View child = decorView.getChildAt(0);
        // The child must leave the decor view before it can join another parent, or addView
        // throws.
        decorView.removeView(child);
        rightSwipeLayout.addView(child);
      }

      decorView.addView(leftSwipeLayout);

      // Built once and reused, so the presenter and the stay controller share one activity,
      // fragment, comment controller and logger.
      if (detailContext == null) {
        detailContext = new PhotoDetailFragment.DetailContext();
        detailContext.activity = (PhotoDetailActivity)getActivity();
        detailContext.fragment = this;
        // This is null for photos tagged 2, which get no comment fragment.
        detailContext.presenter = this.detailController;
        detailContext.logger = logger2;
      }

      presenter.bindData(detailParam, detailContext);
      this.detailModel = new CommentStayController(detailContext, getView().findViewById(AppResources.Id.photo_label));
      // Removes itself on the first layout pass, so updateStayState runs once, after the views
      // have been measured.
      getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }

          detailModel.updateStayState();
        }
      });
    }

  }

  @Override
  public final void onPause() {
    super.onPause();
    // Closes the comment pause and stay intervals and opens the other pause interval, which
    // onResume closes.
    logger2.exitPauseForComments();
    logger2.enterPauseForOthers();
    logger2.exitStayForComments();
    // The pause event needs detailContext from onActivityCreated, while the resume event is always
    // posted.
    if (detailContext != null) {
      EventBus.getDefault().post(new PlayEvent(photo, PlayEvent.Status.PAUSE));
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    logger2.exitPauseForOthers();
    EventBus.getDefault().post(new PlayEvent(photo, PlayEvent.Status.RESUME));
    AppEventLogger.logEvent("Video View", null);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (presenter != null) {
      presenter.unbind();
    }

    // Video type is 1 when the photo has at least one CDN URL and 0 otherwise; the leave time
    // pairs with setEnterTime from onCreateView.
    if (photo != null) {
      logger2.setLeaveTime(System.currentTimeMillis()).setVideoType(photo.getCdnUrls().length > 0 ? 1 : 0).setPlayVideoType(0).upload(getPageName());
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

  @Override
  public final String getPageCategory() {
    // photoinfo joins the previous user and photo id with a slash and uses "_" for a missing id,
    // so null and "p9" give "_/p9".
    String photoInfo = "";
    if(detailParam != null) {
      String pre_uid = detailParam.getPreUserId() != null ? detailParam.getPreUserId() : "_";
      String pre_photoid = detailParam.getPrePhotoId() != null ? detailParam.getPrePhotoId() : "_";
      photoInfo = String.format("%s/%s",pre_uid,pre_photoid);
    }
    // Coordinates are added only when both ratios differ from -1 and are printed with three
    // decimals in Locale.US, so 0.5 becomes 0.500 with a dot.
    return viewportHeight != -1.0F && scrollOffsetRatio != -1.0F ?
            LocaleStringUtils.format("created=%s&liked=%s&followed=%s&num_like=%s&num_comment=%s&num_play=%s&show_index=%s&coor_x=%s&coor_y=%s&exp_tag=%s&photo_id=%s&photo_type=%s&author_id=%s&photoinfo=%s&llsid=%s",
                    new Object[]{TimeUtil.formatTime(photo.created), photo.isLiked(), photo.entity.user.isPublicType(), photo.entity.likeCount, photo.entity.commentCount, photo.entity.playCount,
                            Integer.valueOf(scrollTop), String.format(Locale.US, "%.3f", new Object[]{Float.valueOf(scrollOffsetRatio)}), String.format(Locale.US, "%.3f", new Object[]{Float.valueOf(viewportHeight)}), photo.entity.expTag, photo.entity.photoId, photo.type, photo.getUserId(), photoInfo, photo.entity.llsid})
              : LocaleStringUtils.format("created=%s&liked=%s&followed=%s&num_like=%s&num_comment=%s&num_play=%s&show_index=%s&exp_tag=%s&photo_id=%s&photo_type=%s&author_id=%s&photoinfo=%s&llsid=%s",
                    new Object[]{TimeUtil.formatTime(photo.created), photo.isLiked(), photo.entity.user.isPublicType(), photo.entity.likeCount, photo.entity.commentCount, photo.entity.playCount,
                            scrollTop, photo.entity.expTag, photo.entity.photoId, photo.type, photo.getUserId(), photoInfo, photo.entity.llsid});
  }

  private final SwipeLayout.OnSwipedListener finishListener = new SwipeLayout.OnSwipedListener() {

    @Override
    public final void onSwiped() {
      // Skips the call when the fragment is detached or the activity is already finishing, so
      // repeated swipes finish it once.
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
      }

    }
  };
}
