/*
 * Shows a paged feed of photos tied to one location, passed in as the "location" argument, under a
 * header that names the place and opens the camera for it. The nested pager asks the API for that
 * location's aggregated feed, sending back the cursor from the previous response to get the next
 * page. While a view exists, the fragment listens on the event bus for like changes so the shown
 * list stays in step. It also registers a post-work listener, treats an upload as belonging here
 * when its location id matches, and opens a share dialog that reports its outcome through toasts.
 */
package com.velbeno.gifshow.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.LocationResponse.Location;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.share.forward2.PageShareHelper;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.tag.adapter.TagPhotoAdapter;
import com.velbeno.gifshow.tag.detail.BaseTagFragment;
import com.velbeno.gifshow.tag.view.TagCommonHeaderView;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ViewUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public final class LocationFeedFragment extends BaseTagFragment {
  private TagCommonHeaderView headerView;
  /**
   * Set once in onCreate and read by the pager, the header action and sharing; most of these
   * dereference it without a null check.
   */
  Location location;

  @Override
  protected final DataSource createDataSource() {
    // Each call returns a new pager that reads this fragment's location when it builds a request.
    return new LocationFeedPager();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must hold a "location" Parcelable, because later loads read location.id
    // directly.
    this.location = (Location) this.getArguments().getParcelable("location");
  }

  @Override
  protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
    return new TagPhotoAdapter(this.getCoverStyle());
  }

  @Override
  protected final boolean matchesWorkInfo(PostWorkInfo task) {
    // An upload with no upload info never matches; otherwise its location id must equal this
    // page's id.
    return task.uploadInfo != null && task.uploadInfo.getLocationId() == this.location.id;
  }

  @Override
  protected final String getPageId() {
    return "p14";
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Pairs with the register call in onCreateView, so the bus subscription lasts only as long as
    // the view.
    EventBus.getDefault().unregister(this);
  }

  public final void onEventMainThread(LikeEvent event) {
    // Finds the first adapter item equal to the event's photo, copies its liked flag, redraws the
    // whole list and stops; a null event photo or no match leaves the list untouched.
    List<QPhoto> list = this.modelAdapter.items;
    for (int i = 0; i < list.size(); i++) {
      if (event.photo != null && event.photo.equals(list.get(i))) {
        list.get(i).setLiked(event.photo.isLiked());
        this.modelAdapter.notifyDataSetChanged();
        return;
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

    // Both registrations happen after the base view is built, and the bus one is undone in
    // onDestroyView.
    MainApplication.getPostWorkManager().addListener(this.postWorkListener);
    EventBus.getDefault().register(this);
    return rootView;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The header is inflated only while none exists yet, so a repeated onViewCreated does not add
    // a second one.
    if (this.headerView == null) {
      this.headerView = (TagCommonHeaderView) ViewUtils.inflate((ViewGroup) view, AppResources.Layout2.common_tag_list_header);
      this.headerFooterAdapter.addHeaderView(this.headerView);
    }
  }

  @Override
  public final void onPageLoaded(boolean needsRefresh, boolean isEmpty) {
    super.onPageLoaded(needsRefresh, isEmpty);
    // City and title are joined with a space after the city: "Paris" and "Louvre" give "Paris
    // Louvre", a city alone gives "Paris " and two empty fields give "".
    StringBuilder title = new StringBuilder();
    if (!StringUtils.isEmpty(this.location.city)) {
      title.append(this.location.city + " ");
    }
    if (!StringUtils.isEmpty(this.location.title)) {
      title.append(this.location.title);
    }
    // The header is rebound after every loaded page, each time with a fresh click action.
    this.headerView.bind(AppResources.Drawable2.nav_btn_position_normal, title.toString(), new ViewClickBinder.ClickAction() {
      @Override
      public final void handle(View targetView, int action) {
        // The camera starts with the click's action code, this location and the current time, then
        // the screen slides in from the bottom and the tap is logged.
        CameraActivity.start(LocationFeedFragment.this.getActivity(), action, LocationFeedFragment.this.location, System.currentTimeMillis());
        LocationFeedFragment.this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
        LocationFeedFragment.this.logAction(targetView, "join_topic", 842);
      }
    });
  }

  @Override
  public final ClientContent.ContentPackage getContentPackage() {
    ClientContent.TagPackage tag = new ClientContent.TagPackage();
    tag.type = 2;
    // Tag type 2 is sent with the location's title as its name, or "" when no location is set.
    tag.name = (this.location != null ? this.location.title : "");
    ClientContent.ContentPackage result = new ClientContent.ContentPackage();
    result.tagPackage = tag;
    return result;
  }

  @Override
  public final void share(View view) {
    try {
      // Without an adapter or its item list, sharing does nothing and shows no message.
      if ((this.modelAdapter == null) || (this.modelAdapter.items == null)) {
        return;
      }
      QPhoto coverImagePhoto = null;
      // The cover comes from the first non-null item; if there is none, reading its caption throws
      // and the catch below shows the share error.
      for (int i = 0; i < this.modelAdapter.items.size(); i++) {
        if (this.modelAdapter.items.get(i) != null) {
          coverImagePhoto = this.modelAdapter.items.get(i);
          break;
        }
      }
      PageShareModel shareModel = PageShareHelper.createLocationShareModel(coverImagePhoto.caption, this.location);
      // Final so the listener below can record the platform type the user picks.
      final ClientContent.ThirdPartyBindPackage shareTypePackage = new ClientContent.ThirdPartyBindPackage();
      PageShareHelper.showShareDialog((GifshowActivity) this.getActivity(), shareModel,
              this.modelAdapter.getItem(0), new PageShareHelper.ShareTypeListener() {
        @Override
        public final void onShareType(int platformType) {
          shareTypePackage.platform = platformType;
        }
      }, new ShareTarget.ShareListener() {
        @Override
        public final void onSuccess(ShareTarget platform, Map<String, Object> map) {
          // For these six platforms the success toast is not shown; for every other platform it
          // is.
          if ((platform.getPlatformId() != AppResources.Id.platform_id_twitter)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_messenger)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_pinterest)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_kik)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_kakaotalk)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_viber)) {
            ToastUtil.notifyInPendingActivity(null, LocationFeedFragment.this.getString(AppResources.StringRes.publish_successfully));
          }
        }

        @Override
        public final void onFailure(Throwable error, Map<String, Object> map) {
          ToastUtil.alertInPendingActivity(null, LocationFeedFragment.this.getString(AppResources.StringRes.share_err));
        }

        @Override
        public final void onCancel(ShareTarget platform, Map<String, Object> map) {
          // The cancel toast is skipped for the same six platforms as on success.
          if ((platform.getPlatformId() != AppResources.Id.platform_id_twitter)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_messenger)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_pinterest)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_kik)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_kakaotalk)
                  && (platform.getPlatformId() != AppResources.Id.platform_id_viber)) {
            ToastUtil.infoInPendingActivity(null, LocationFeedFragment.this.getString(AppResources.StringRes.cancelled));
          }
        }
      });
    } catch (Exception e) {
      // Any exception thrown while preparing the dialog ends here with an error toast and a
      // printed stack trace.
      ToastUtil.alert(MainApplication.getInstance().getString(AppResources.StringRes.share_err));
      e.printStackTrace();
    }
  }

  final class LocationFeedPager extends PagedListLoader<HomeFeedResponse, QPhoto> {
    @Override
    protected final boolean shouldAppendAll() {
      return false;
    }

    @Override
    protected final Observable<HomeFeedResponse> createObservable() {
      long locationId = LocationFeedFragment.this.location.id;
      // The first load or a refresh sends a null cursor; each later page sends mCursor from the
      // last response, so page two of a feed reuses page one's cursor.
      String pcursor = (this.needsRefresh() || this.lastPage == null) ? null :
              ((HomeFeedResponse) this.lastPage).mCursor;
      // Each response passes through ResponseTransformer and is delivered on the main scheduler.
      return MainApplication.getApiService().locationAggregation(locationId, pcursor).map(new ResponseTransformer())
              .observeOn(RetrofitSchedulers.MAIN);
    }
  }
}
