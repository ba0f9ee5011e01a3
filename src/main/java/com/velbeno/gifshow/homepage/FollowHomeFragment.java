/*
 * Shows the feed of followed users, loaded by FollowFeedLoader, and listens to PostWorkManager for
 * finished uploads. A finished upload is converted to a QPhoto off the main thread and kept in
 * pendingPhotos. If this tab is current, the photo is also put at the top of the list, and the
 * next refreshed page either fills it with server data or drops it. Each refresh can turn the
 * page's recommended users into a header view, and rebuilds guide cards when a FollowTipsHelper is
 * the status helper. A failed refresh sets pendingRefresh so that onStart retries it, and
 * event-bus handlers react to dislike, like, follow and refresh events.
 */
package com.velbeno.gifshow.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.GooglePlayIgnoreFeature;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.events.PhotoPublishEvent;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.fragment.FollowPromptTips;
import com.velbeno.gifshow.fragment.RecommendUserAdapter;
import com.velbeno.gifshow.homepage.helper.FollowTipsHelper;
import com.velbeno.gifshow.homepage.helper.ScrollOffsetHelper;
import com.velbeno.gifshow.homepage.http.FollowFeedLoader;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.BottomGuideCard;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.UserRecommendResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.postwork.PostWorkConverter;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.widget.ScrollToTopHelper;
import com.velbeno.gifshow.widget.decoration.SpaceItemDecoration;
import com.velbeno.gifshow.widget.dislike.DislikeEvent;
import com.velbeno.gifshow.widget.dislike.SimilarPhotoReducer;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowHomeFragment extends BaseHomeItemFragment implements PostWorkManager.PostWorkListener {
  /**
   * Header that holds the recommended-user list. Null means no header exists, and onPageLoaded
   * builds one only while it is null.
   */
  View recommendView;
  /**
   * Inner list inside recommendView. Its adapter is detached in onDestroyView.
   */
  private RecyclerView recommendList;
  /**
   * Guide cards rebuilt on each qualifying refresh and handed to the FollowTipsHelper.
   */
  private List<BottomGuideCard> guideCards;
  /**
   * Last page read for guide cards; it may be null.
   */
  private HomeFeedResponse feedResponse;
  /**
   * Set when a refresh fails and cleared when any load starts; onStart retries the refresh while
   * it is still set.
   */
  private boolean pendingRefresh = false;
  /**
   * Locally uploaded photos waiting to be matched against a refreshed feed; onPageLoaded drops
   * them once matched or missing.
   */
  private List<QPhoto> pendingPhotos = new ArrayList<>();

  @Override
  protected final DataSource createDataSource() {
    if (AppSettings.getHomeType() == 6
      && MainApplication.getStartupTracker() != null) {
      MainApplication.getStartupTracker().onDataFetchStart();
    }
    return new FollowFeedLoader(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getRecyclerView().addOnScrollListener(ScrollOffsetHelper.scrollListener);
    // Registers for upload status callbacks. onDestroyView removes the registration, so the two
    // calls must stay paired.
    MainApplication.getPostWorkManager().addListener(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (recommendList != null) {
      // Detaching the adapter lets the recommend list drop its RecommendUserAdapter when the view
      // goes away.
      recommendList.setAdapter(null);
    }
    MainApplication.getPostWorkManager().removeListener(this);
  }

  @Override
  protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
    // The second argument equals the value getPage returns, 16.
    HomePhotoAdapter photoAdapter = new HomePhotoAdapter(3, 16);
    photoAdapter.cardListener = new SimilarPhotoReducer(this);
    return photoAdapter;
  }

  @Override
  protected final PageHelper createStatusHelper() {
    return new FollowPromptTips(this);
  }

  @Override
  public final void onPageError(boolean refresh, Throwable error) {
    super.onPageError(refresh, error);
    // A failed refresh is retried only while pull-to-refresh is enabled. A KwaiException with
    // error code 13 is not retried.
    if ((!(error instanceof KwaiException) || ((KwaiException) error).mErrorCode != 13)
      && refresh && getRefreshLayout().isEnabled()) {
      pendingRefresh = true;
    }
  }

  @Override
  public final void onPageLoading(boolean refresh, boolean hasData) {
    super.onPageLoading(refresh, hasData);
    // Any load that starts clears the retry flag, so onStart won't refresh twice.
    pendingRefresh = false;
  }


  public void onEventMainThread(DislikeEvent event) {
    List<QPhoto> photos = modelAdapter.items;
    for (int i = 0; i < photos.size(); i++) {
      if ((!event.isLive && event.identity.equals(photos.get(i).entity.photoId))
        || (event.isLive && event.identity.equals((photos.get(i).entity.liveStreamId)))) {
        ((DataSource<?, QPhoto>) getDataSource()).removeItem(photos.remove(i));
        modelAdapter.notifyDataSetChanged();
        break;
      }

    }
  }


  public void onEventMainThread(HomeRefreshEvent event) {
    reload();
  }


  public void onEventMainThread(LikeEvent event) {
    List<QPhoto> photos = modelAdapter.items;
    for (int i = 0; i < photos.size(); i++) {
      if (event.photo != null && event.photo.equals(photos.get(i))) {
        photos.get(i).setLiked(event.photo.isLiked());
        photos.get(i).setFavorite(event.photo.isFavorite());
        modelAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  public void onEventMainThread(FollowEvent event) {
    // After a successful follow the feed reloads, unless the fragment is resumed and its tips view
    // is showing.
    if (!event.failed && (!isResumed() || !statusHelper.isShowingTips())) {
      getDataSource().refresh();
    }
  }

  @Override
  public final int getPage() {
    return 16;
  }

  @Override
  public final void refresh() {
    super.refresh();
    NotifyManager notifyManager = NotifyManager.getInstance();
    // The parent tab host refreshes its badge only while there is a new-update count or a pending
    // new-live message.
    if (notifyManager.getCount(NotifyType.NEW_UPDATE) > 0
      || notifyManager.hasMessage(NotifyType.NEW_LIVE_MESSAGE)) {
      ((HomeTabHostFragment) getParentFragment()).refreshBadge();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Retries a refresh that failed while the fragment was away.
    if (pendingRefresh) {
      getDataSource().refresh();
    }
  }

  @Override
  protected final List<Advertisement> loadAdvertisements() {
    return MainApplication.getAdManager().getDisplayableAds(AdType.FOLLOW);
  }

  @Override
  public final void onPageLoaded(boolean refresh, boolean fromCache) {
    super.onPageLoaded(refresh, fromCache);
    // A refresh answered from cache turns the refresh indicator on.
    if (refresh && fromCache) {
      getRefreshLayout().setRefreshing(true);
    }
    if (refresh && !pendingPhotos.isEmpty()) {
      // Sync photos published locally with their copies in the refreshed list.
      List<QPhoto> list = getDataSource().getItems();
      // Matching uses QPhoto.equals. If a match is found, server data is copied into the local
      // photo. If the server copy has an atlas, the entry is dropped. Otherwise the local object
      // replaces the server copy at that index and stays pending for the next refresh. A pending
      // photo that is not in the list is dropped.
      for (Iterator<QPhoto> iterator = pendingPhotos.iterator(); iterator.hasNext(); ) {
        QPhoto photo = iterator.next();
        if (list.contains(photo)) {
          int index = list.indexOf(photo);
          QPhoto newPhoto = list.get(index);
          photo.copyFrom(newPhoto);
          if (newPhoto.getAtlas() != null) {
            iterator.remove();
          } else {
            getDataSource().setItem(index, photo);
          }
        } else {
          iterator.remove();
        }
      }
      // Pushes the updated data-source items into the adapter and scrolls to the top.
      updateBanner();
    }

    if (AppSettings.getHomeType() == 6
      && MainApplication.getStartupTracker() != null) {
      MainApplication.getStartupTracker().onDataFetchFinish(fromCache);
    }

    // Any load dismisses the new-live notification, not just a refresh.
    NotifyManager.getInstance().dismiss(NotifyType.NEW_LIVE_MESSAGE);
    if (refresh) {
      HomeFeedResponse response = (HomeFeedResponse) getDataSource().getPage();
      UserRecommendResponse mUserRecommendResponse = response.mUserRecommendResponse;
      // If there are no feed items or no recommended users, the startup tracker is told at once
      // that the view is visible. The header is removed only when the feed itself is empty.
      if (CollectionUtils.isEmpty(response.getItems()) ||
              mUserRecommendResponse == null ||
              mUserRecommendResponse.getItems() == null ||
              mUserRecommendResponse.getItems().isEmpty()) {
        if (MainApplication.getStartupTracker() != null) {
          MainApplication.getStartupTracker().setVisibleThreshold(0);
          MainApplication.getStartupTracker().onViewVisible();
        }
        if (CollectionUtils.isEmpty(response.getItems())) {
          adapter.removeHeaderView(recommendView);
          recommendView = null;
        }
      } else if (recommendView == null) {
        List<QUser> mUsers = mUserRecommendResponse.mUsers;
        // Walking backwards keeps each removal from shifting an index that has not been checked
        // yet. Public-type users are removed from the response's own list.
        for (int i = mUsers.size() - 1; i >= 0; i--) {
          if (mUsers.get(i).isPublicType()) {
            mUsers.remove(i);
          }
        }
        // If every user was public, no header is built and the view is reported visible, as in the
        // empty case.
        if (mUsers.isEmpty()) {
          if (MainApplication.getStartupTracker() != null) {
            MainApplication.getStartupTracker().setVisibleThreshold(0);
            MainApplication.getStartupTracker().onViewVisible();
          }
        } else {
          recommendView = ViewUtils.inflate(getRecyclerView(),
                  AppResources.Layout2.recommend_user_container);
          TextView label = (TextView) recommendView.findViewById(AppResources.Id.label);
          if (!TextUtils.isEmpty(mUserRecommendResponse.mLabel)) {
            label.setText(mUserRecommendResponse.mLabel);
          }
          if (ExperimentConfig.hideRecommendDivider()) {
            recommendView.findViewById(AppResources.Id.bottom_divide).setVisibility(View.GONE);
          }
          recommendList = (RecyclerView) recommendView.findViewById(
                  AppResources.Id.content_list);
          LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
          // New layout managers start at position 0 anyway, so this only makes the starting
          // position explicit.
          layoutManager.scrollToPosition(0);
          recommendList.setLayoutManager(layoutManager);
          recommendList.setHasFixedSize(true);
          // Item spacing is 10dp and 5dp, converted to pixels.
          recommendList.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dipToPx(
                  MainApplication.getInstance(), 10.0F), DisplayUtils.dipToPx(
                  MainApplication.getInstance(), 5.0F)));
          // When the inner list empties, its header is removed from the outer adapter.
          // recommendView stays non-null, so later refreshes with users don't build a new header
          // until an empty page resets it.
          RecommendUserAdapter recommendAdapter = new RecommendUserAdapter(getActivity(),
                  mUserRecommendResponse,
                  RecommendUserAdapter.RecommendSource.FOLLOW,
                  recommendList, new RecommendUserAdapter.OnRecommendEmptyListener() {
            @Override
            public void onListEmpty() {
              adapter.removeHeaderView(recommendView);
            }
          });
          recommendList.setAdapter((recommendAdapter));
          // Added as a header so the recommended users sit above the feed items.
          adapter.addHeaderView(recommendView);
        }
      }
    }
    // Guide cards are rebuilt on every refresh in the order QQ, contact, phone, avatar (ids 0 to
    // 3). A null page yields an empty list. Only a FollowTipsHelper shows them; this tab's
    // FollowPromptTips shows recommended users instead.
    if (refresh && !GooglePlayIgnoreFeature.FRIEND_CHAIN_TIPS.isIgnore() && statusHelper instanceof FollowTipsHelper) {
      feedResponse = (HomeFeedResponse) getDataSource().getPage();
      HomeFeedResponse response = feedResponse;
      guideCards = new ArrayList<>();
      if (response != null) {
        // Each card is added only while its flag in the response is false. The QQ card also needs
        // the qqFriendsUrl preference to be non-empty.
        if (!response.mQQFriendsUploaded && !TextUtils.isEmpty(AppSettings.getStringPref("qqFriendsUrl", ""))) {
          BottomGuideCard cardQQ = new BottomGuideCard(0,
            AppResources.Drawable2.waterflow_icon_begin_qq,
            AppResources.StringRes.guide_card_QQ_title,
            AppResources.StringRes.guide_card_QQ_detail,
            AppResources.StringRes.guide_card_QQ_button_title);
          guideCards.add(cardQQ);
        }
        if (!response.mContactsUploaded) {
          BottomGuideCard cardContact = new BottomGuideCard(1,
            AppResources.Drawable2.waterflow_icon_begin_address,
            AppResources.StringRes.guide_card_contact_title,
            AppResources.StringRes.guide_card_contact_detail,
            AppResources.StringRes.guide_card_contact_button_title);
          guideCards.add(cardContact);
        }
        if (!response.mPhoneBinded) {
          BottomGuideCard cardPhone = new BottomGuideCard(2,
            AppResources.Drawable2.waterflow_icon_begin_phone,
            AppResources.StringRes.guide_card_phone_title,
            AppResources.StringRes.guide_card_phone_detail,
            AppResources.StringRes.guide_card_phone_button_title);
          guideCards.add(cardPhone);
        }
        if (!response.mAvatarUploaded) {
          BottomGuideCard cardAvatar = new BottomGuideCard(3,
            AppResources.Drawable2.waterflow_icon_begin_avatar,
            AppResources.StringRes.guide_card_avatar_title,
            AppResources.StringRes.guide_card_avatar_detail,
            AppResources.StringRes.guide_card_avatar_button_title);
          guideCards.add(cardAvatar);
        }
      }
      FollowTipsHelper tipsHelper = (FollowTipsHelper) statusHelper;
      // The list is assigned before refreshGuideCards runs, so the helper redraws from the new
      // cards.
      tipsHelper.guideCards = guideCards;
      tipsHelper.refreshGuideCards();
    }
  }

  @Override
  public final int getPageCount() {
    return 2;
  }

  @Override
  public final String getPageCategory() {
    return null;
  }

  @Override
  public final void onProgressChanged(PostWorkInfo workInfo) {
  }

  @Override
  public final void onStatusChanged(PostWorkInfo.Status oldStatus, final PostWorkInfo info) {
    // Only UPLOAD_COMPLETE matters. Other status changes are ignored.
    if (info.getStatus() == PostWorkInfo.Status.UPLOAD_COMPLETE) {
      if (!PreferenceStore.hasPublishedVideo()) {
        PreferenceStore.markPublishedVideo();
      }
      new AsyncTask<Void, Void, QPhoto>() {
        @Override
        protected QPhoto doInBackground(Void... voids) {
          // Conversion runs on AsyncTask.EXECUTOR rather than the main thread. A null result is
          // ignored in onPostExecute.
          return PostWorkConverter.toPhoto(info);
        }

        @Override
        protected void onPostExecute(QPhoto photo) {
          // isAdded guards against the fragment being detached while the conversion ran.
          if (photo != null && isAdded()) {
            photo.setSource("p6");
            photo.entity.extra.status = 0;

            // The empty-state view is hidden before an item is added to an empty list.
            if (getDataSource().isItemsEmpty()) {
              statusHelper.hideEmpty();
            }

            // The photo is kept pending whether or not it is shown now, so a later refresh can
            // still match it.
            pendingPhotos.add(photo);
            // The photo goes into the list only when this fragment is the tab host's current page.
            if (getParentFragment() instanceof HomeTabHostFragment &&
              (((HomeTabHostFragment) getParentFragment()).getCurrentFragment()
                == FollowHomeFragment.this)) {
              getDataSource().addItemAt(0, photo);
              updateBanner();
            }
            // The publish event is posted even when the photo was not inserted into this list.
            de.greenrobot.event.EventBus.getDefault().post(new PhotoPublishEvent(photo));
          }
        }
      }.executeOnExecutor(AsyncTask.EXECUTOR, new Void[0]);
    }
  }

  private void updateBanner() {
    // Replaces the adapter's items with the data source's list and redraws the whole adapter,
    // headers included.
    modelAdapter.setItems(getDataSource().getItems());
    adapter.notifyDataSetChanged();
    ScrollToTopHelper.scrollRecyclerToTop(getRecyclerView());
  }
}
