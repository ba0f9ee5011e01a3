/*
 * Shows a paged list of photos for one tag, loaded through a feed request built from the fragment
 * arguments. After each loaded page that reports more data, the latest response's top photos,
 * photo count and tag detail go into the adapter. One of two headers is then placed in the list: a
 * detail header when the response carries a tag, else a plain header titled with the tag name.
 * Event-bus callbacks keep list items in step with like, hide, remove and detail-update events.
 * The share action builds a share model from the tag's first banner or the first photo's caption.
 */
package com.velbeno.gifshow.tag.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.events.TagDetailUpdatedEvent;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.share.forward2.PageShareHelper;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.tag.adapter.TagPhotoAdapter;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.gifshow.tag.request.FeedTagRequest;
import com.velbeno.gifshow.tag.view.TagCommonHeaderView;
import com.velbeno.gifshow.tag.view.TagDetailHeaderView;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ViewUtils;

import java.util.List;
import java.util.Map;

public final class TagDetailFragment extends BaseTagFragment {
  private String tagName;

  private boolean richTag;

  private String ussid;

  /**
   * Created lazily by getContentPackage or showTagDetail and then reused, so the name set by
   * showTagDetail appears in later log packages.
   */
  private ClientContent.TagPackage tagPackage;

  /**
   * Both headers are inflated once in onViewCreated, and showTagDetail swaps them in the header
   * adapter.
   */
  private TagDetailHeaderView recommendHeader;

  private TagCommonHeaderView commonHeader;

  /**
   * Last tag detail shown; it is read by the join click handler and by share.
   */
  private TagDetailItem tagDetailItem;

  @Override
  protected final DataSource createDataSource() {
    // Reads the fields filled in onCreate, so it depends on onCreate having already run.
    return new FeedTagRequest(tagName, richTag, ussid);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assumes arguments were set; getArguments() returning null would throw here.
    tagName = getArguments().getString("tag");
    richTag = getArguments().getBoolean("rich_tag", false);
    ussid = getArguments().getString("ussid");
  }

  @Override
  protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
    // The rich-tag flag from the arguments is passed on so the adapter can adjust how it lays out
    // items.
    return new TagPhotoAdapter(2, getCoverStyle(), richTag);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    // Registered on each view creation and removed in onDestroyView, so registrations stay paired
    // with the view's lifetime.
    MainApplication.getPostWorkManager().addListener(postWorkListener);
    return viewGroup;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Null checks keep the same header instances across view re-creation instead of inflating new
    // ones.
    if (recommendHeader == null) {
      recommendHeader = (TagDetailHeaderView) ViewUtils.inflate((ViewGroup) view, R.layout.recommed_tag_list_header);
    }
    if (commonHeader == null) {
      commonHeader = (TagCommonHeaderView) ViewUtils.inflate((ViewGroup) view, R.layout.common_tag_list_header);
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    MainApplication.getPostWorkManager().removeListener(postWorkListener);
  }

  @Override
  public final int getPageType() {
    return 1;
  }

  @Override
  public final int getContentType() {
    return 27;
  }

  @Override
  protected final boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  public final ClientContent.ContentPackage getContentPackage() {
    ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
    // The search keyword comes from the "keyword" extra and falls back to the "tag" extra; if both
    // are missing or empty it becomes "".
    String keyword = getActivity().getIntent().getStringExtra("keyword");
    if (StringUtils.isEmpty((CharSequence) keyword)) {
      keyword = getActivity().getIntent().getStringExtra("tag");
    }
    searchResultPackage.keyword = StringUtils.isEmpty((CharSequence) keyword) ? "" : keyword;
    ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
    contentPackage.searchResultPackage = searchResultPackage;
    // The package is built only once with type 2; its name starts as the argument tag, and
    // showTagDetail may overwrite it later.
    if (tagPackage == null) {
      tagPackage = new ClientContent.TagPackage();
      tagPackage.type = 2;
      tagPackage.name = StringUtils.nullToEmpty(tagName);
    }
    contentPackage.tagPackage = tagPackage;
    return contentPackage;
  }

  /**
   * Linear search for the liked photo using equals; only the first match is updated, then the
   * whole list is refreshed.
   */
  public final void onEventMainThread(LikeEvent event) {
    List<QPhoto> items = adapter.items;
    for (int i = 0; i < items.size(); i++) {
      if (event.photo != null && event.photo.equals(items.get(i))) {
        items.get(i).setLiked(event.photo.isLiked());
        adapter.notifyDataSetChanged();
        return;
      }
    }
  }

  @Override
  public final void onPageLoaded(boolean hasMore, boolean isEmpty) {
    super.onPageLoaded(hasMore, isEmpty);
    // The header and top photos are refreshed only when more pages remain, so a load that reports
    // no more data leaves them unchanged.
    if (hasMore) {
      ((TagPhotoAdapter) adapter).photos = ((TagResponse)((FeedTagRequest)getDataSource()).lastPage).mTopPhotos;
      ((TagPhotoAdapter) adapter).setPhotoCount(((TagResponse)((FeedTagRequest)getDataSource()).lastPage).mPhotoCount);

      showTagDetail(((TagResponse)((FeedTagRequest)getDataSource()).lastPage).mTagDetail);
    }
  }

  private void showTagDetail(final TagDetailItem tagDetail) {
    // Stored as an adapter extra under a resource id so item views can read the detail.
    adapter.putExtra(R.id.extra_tag_detail_item, tagDetail);
    tagDetailItem = tagDetail;
    if (tagPackage == null) {
      tagPackage = new ClientContent.TagPackage();
      tagPackage.type = 2;
    }
    // Uses the detail header only when attached and the response has a tag; a null detail or tag,
    // for example, drops to the else branch with the plain header.
    if (isAdded() && tagDetailItem != null && tagDetailItem.tag != null) {
      tagPackage.name = tagDetailItem.tag.name;
      ViewClickBinder.ClickAction joinClick = new ViewClickBinder.ClickAction() {
        @Override
        public void handle(View v, int eventCode) {
          // The handler reads the field at click time, so a later showTagDetail changes which tag
          // name the camera receives.
          CameraActivity.start(getActivity(), eventCode, tagDetailItem.tag.name, System.currentTimeMillis());
          getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
          logAction(v, "join_topic", 842);
        }
      };
      recommendHeader.bind(tagDetailItem, joinClick);

      // Show the detail header in place of the common one
      if (commonHeader != null && headerFooterAdapter.containsHeader(commonHeader)) {
        headerFooterAdapter.removeHeaderView(commonHeader);
      }
      if (commonHeader != null && !headerFooterAdapter.containsHeader(recommendHeader)) {
        headerFooterAdapter.addHeaderView(recommendHeader);
      }
    } else {
      // Without detail, the log package and the camera both use the tag name from the arguments.
      tagPackage.name = tagName;
      ViewClickBinder.ClickAction joinClick = new ViewClickBinder.ClickAction() {
        @Override
        public void handle(View v, int eventCode) {
          CameraActivity.start(getActivity(), eventCode, tagName, System.currentTimeMillis());
          getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
          logAction(v, "join_topic", 842);
        }
      };
      // The plain header's title wraps the tag name in '#' marks.
      commonHeader.bind(-1, "#" + tagName + "#", joinClick);

      // Show the common header in place of the detail one
      if (recommendHeader != null && headerFooterAdapter.containsHeader(recommendHeader)) {
        headerFooterAdapter.removeHeaderView(recommendHeader);
      }
      if (commonHeader != null && !headerFooterAdapter.containsHeader(commonHeader)) {
        headerFooterAdapter.addHeaderView(commonHeader);
      }
    }
    // Scrolls to the top so the newly placed header is visible.
    getRecyclerView().scrollToPosition(0);
  }

  @Override
  public final void onEventMainThread(PhotoActionEvent event) {
    // Ignores events with no photo or before the adapter and its items exist.
    if (event == null || event.photo == null || adapter == null || adapter.items == null) {
      return;
    }
    // Finds the photo by equals; photos not in this list are ignored.
    int pos = adapter.items.indexOf(event.photo);
    if (pos == -1) {
      return;
    }
    QPhoto photo = adapter.items.get(pos);
    // Actions 6 and 3 remove the item, and 3 also shows an unpick toast; 1 and 2 hide or unhide it
    // in place; any other action only triggers the refresh below.
    switch (event.action) {
      case 6: {
        adapter.removeItemAt(pos);
        break;
      }
      case 3: {
        adapter.removeItemAt(pos);
        ToastUtil.infoInPendingActivity(null, getString(R.string.unpick_success));
        break;
      }
      case 1:
        photo.setHidden(true);
        adapter.items.set(pos, photo);
        break;
      case 2:
        photo.setHidden(false);
        adapter.items.set(pos, photo);
        break;
    }
    // The wrapping header/footer adapter is notified, so the header rows are rebound as well.
    headerFooterAdapter.notifyDataSetChanged();
  }

  @Override
  protected final boolean matchesWorkInfo(PostWorkInfo workInfo) {
    // Only post work whose upload info is flagged as a topic belongs to this page.
    return workInfo.uploadInfo != null && workInfo.uploadInfo.isTopic();
  }

  @Override
  protected final String getPageId() {
    return "p11";
  }

  public final void onEventMainThread(TagDetailUpdatedEvent event) {
    // Goes through showTagDetail, so updated details get the same header swap and scroll to top.
    showTagDetail(event.tagDetail);
  }

  @Override
  public final void share(final View view) {
    // Logged before the guard, so the tap is recorded even when there is nothing to share.
    logAction(view, "share", 843);
    try {
      if (adapter == null || adapter.items == null) {
        return;
      }
      QPhoto cover = null;
      // The cover is the first non-null item; with no such item, caption falls back to "".
      for (int i = 0; i < adapter.items.size(); i++) {
        if (adapter.items.get(i) != null) {
          cover = adapter.items.get(i);
          break;
        }
      }
      String caption = cover != null ? cover.caption : "";
      // The first banner url is preferred over the caption; for example, a tag with one banner
      // shares that banner's url and ignores the cover caption.
      PageShareModel model = PageShareHelper
          .createTagShareModel(tagDetailItem != null && tagDetailItem.tag != null
                  && tagDetailItem.tag.banners != null && !tagDetailItem.tag.banners.isEmpty()
                  ? tagDetailItem.tag.banners.get(0).url : caption, tagName, richTag,
              ((TagPhotoAdapter) adapter).photos,tagDetailItem);

      // The cover photo is passed only when there is no tag detail; otherwise null is passed and
      // the model carries the detail.
      PageShareHelper.showShareDialog((GifshowActivity) getActivity(), model, tagDetailItem == null || tagDetailItem.tag == null ? cover : null, new PageShareHelper.ShareTypeListener() {
        @Override
        public void onShareType(int type) {
          // The chosen platform id goes into a bind package so the share log records which
          // platform was picked.
          ClientContent.ThirdPartyBindPackage thirdPartyBindPackage = new ClientContent.ThirdPartyBindPackage();
          thirdPartyBindPackage.platform = type;
          logAction(view, "share", 935, 38, thirdPartyBindPackage);
        }
      }, new ShareTarget.ShareListener() {
        @Override
        public void onSuccess(ShareTarget target, Map<String, Object> extraData) {
          // The success toast is skipped for the listed platform ids; every other platform shows
          // it.
          if (target.getPlatformId() != R.id.platform_id_twitter && target.getPlatformId() != R.id.platform_id_messenger &&
              target.getPlatformId() != R.id.platform_id_pinterest && target.getPlatformId() != R.id.platform_id_kik && 
              target.getPlatformId() != R.id.platform_id_kakaotalk && target.getPlatformId() != R.id.platform_id_viber) {
            ToastUtil.notifyInPendingActivity(null, getString(R.string.publish_successfully));
          }
        }

        @Override
        public void onFailure(Throwable e, Map<String, Object> extraData) {
          ToastUtil.alertInPendingActivity(null, getString(R.string.share_err));
        }

        @Override
        public void onCancel(ShareTarget target, Map<String, Object> extraData) {
          // Cancel toasts are skipped for the same platforms as success toasts.
          if (target.getPlatformId() != R.id.platform_id_twitter && target.getPlatformId() != R.id.platform_id_messenger &&
              target.getPlatformId() != R.id.platform_id_pinterest && target.getPlatformId() != R.id.platform_id_kik && 
              target.getPlatformId() != R.id.platform_id_kakaotalk && target.getPlatformId() != R.id.platform_id_viber) {
            ToastUtil.infoInPendingActivity(null, getString(R.string.cancelled));
          }
        }
      });

    } catch (Exception e) {
      // Any exception while building or showing the dialog becomes a generic error toast, using
      // the application context since the fragment may be detached.
      ToastUtil.alert(MainApplication.getInstance().getString(R.string.share_err));
      e.printStackTrace();
    }
  }
}
