/*
 * Feeds the new search page's recommended topic list, which mixes text topic header rows and photo
 * rows in one adapter. getItemViewType gives each item whose type is TEXT_TAG view type 2, and
 * createItemView and createPresenter use that same value to pick the head layout and
 * SearchTagRecommendHeadPresenter; any other view type gets the photo layout and a presenter with
 * four children. Tapping a header counts its place among the text tags, logs it and opens tag
 * detail. Tapping a photo row logs the photo and the tag, then opens photo detail anchored to half
 * the screen width.
 */
package com.velbeno.gifshow.search.tag;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.RecommendTagItem;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.log.PhotoStatBatcher.PhotoEvent;
import com.velbeno.gifshow.log.FilterList;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;
import com.velbeno.gifshow.tag.activity.TagDetailActivity;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

/**
 * 新搜索下 话题推荐列表 Adapter
 */
public final class NewSearchRecommendTagAdapter extends BaseRecyclerAdapter<TagRecommendItem> {
    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        // This must stay in step with getItemViewType and createPresenter, since the value 2 is
        // the only one that selects the head layout.
        View view = viewType == 2 ?
                DisplayUtils.inflate(parent, AppResources.Layout2.list_item_search_recommend_tag_head)
                : DisplayUtils.inflate(parent, AppResources.Layout2.list_item_search_recommend_tag_photo);
        return view;
    }

    @Override
    public final int getItemViewType(int position) {
        // A null item, or any type other than TEXT_TAG, falls back to the base adapter's view
        // type. That type becomes a photo row unless it also happens to equal 2.
        TagRecommendItem tagRecommendItem = getItem(position);
        if (tagRecommendItem != null && tagRecommendItem.mType == RecommendTagItem.TagType.TEXT_TAG) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected final Presenter<TagRecommendItem> createPresenter(int viewType) {
        // Any view type other than 2 gets the photo-row presenter tree, matching the layout chosen
        // in createItemView.
        if (viewType == 2) {
            return new SearchTagRecommendHeadPresenter();
        }
        // Photo rows get a composite presenter whose four children all work on the same row view.
        // Of these, TagPhotoPresenter handles the tap and PhotoMarkPresenter sets the image mark.
        return (Presenter<TagRecommendItem>) new Presenter<TagRecommendItem>().addPresenter(0, new TagPhotoCoverPresenter())
                .addPresenter(0, new TagPhotoPresenter()).addPresenter(0, new PhotoMarkPresenter())
                .addPresenter(0, new SearchTagPresenter());
    }

    /**
     * Binds a text topic header row: it shows the name wrapped in # and the count, and opens the
     * tag's detail page when the row is tapped.
     */
    class SearchTagRecommendHeadPresenter extends Presenter<TagRecommendItem> {
        @BindView(R.id.word_tv)
        TextView mHeadCountTv;
        @BindView(R.id.gift_send_time)
        TextView mHeadTitleTv;
        @BindView(R.id.button_speed)
        View mItem;

        @Override
        protected final void onBind(TagRecommendItem model, Object callerContext) {
            super.onBind(model, callerContext);
            // Title, count and click listener are set only when the item has a tag with a
            // non-empty name. A row bound to an item without a name leaves these views untouched.
            if (model != null && model.mTagItem != null && !StringUtils.isEmpty(model.mTagItem.mName)) {
                // For a tag named "dance" the title reads "#dance#". The count is shown as a plain
                // decimal number.
                this.mHeadTitleTv.setText("#" + model.mTagItem.mName + "#");
                this.mHeadCountTv.setText(String.valueOf(model.mCount));
                this.mItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SearchTagRecommendHeadPresenter.this.openTagDetail();
                    }
                });
            }
            // This runs whether or not the checks above passed. It hands the model, even a null
            // one, to the list that the host fragment's create() returns, but only when the host
            // implements FilterList.ListProvider and that list is non-null.
            if (getHostFragment() instanceof FilterList.ListProvider) {
                FilterList.ListProvider listProvider = (FilterList.ListProvider) getHostFragment();
                if (listProvider.create() != null) {
                    listProvider.create().add(model);
                }
            }
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // Field binding needs the row view to exist, so it runs here. onBind and openTagDetail
            // rely on these fields having been set.
            ButterKnife.bind(this, this.rootView);
        }

        /**
         * Does nothing unless the bound model has a tag item. The click is logged and the page
         * opened only when the counted index is above zero.
         */
        final void openTagDetail() {
            if (this.model != null && ((TagRecommendItem) this.model).mTagItem != null) {
                RecyclerAdapter adapter = NewSearchRecommendTagAdapter.this;
                TagRecommendItem current = (TagRecommendItem) this.model;
                // 1-based position of the clicked tag among the text tags of the list
                int index = 0;
                // Example: for items [text a, photo, text b, text c], a tap on b stops the loop
                // with index 2. If no text tag matches the tapped id, the loop runs to the end and
                // index equals the number of text tags. Index stays 0 only when the list is empty
                // or has no text tags.
                if (!CollectionUtils.isEmpty(adapter.items)) {
                    for (Iterator iterator = adapter.items.iterator(); iterator.hasNext();) {
                        TagRecommendItem item = (TagRecommendItem) iterator.next();
                        // Every TEXT_TAG item is expected to carry a non-null mTagItem, because
                        // its id is read here without a check.
                        if (item.mType == RecommendTagItem.TagType.TEXT_TAG) {
                            index++;
                            if (item.mTagItem.mId == current.mTagItem.mId) {
                                break;
                            }
                        }
                    }
                }
                if (index > 0) {
                    // The same index serves as the element index and the search result position.
                    // The tag id, turned into a string, becomes the content id.
                    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                    elementPackage.index = index;
                    elementPackage.name = ((TagRecommendItem) this.model).mTagItem.mName;
                    elementPackage.type = 15;
                    elementPackage.action = 846;
                    ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
                    ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
                    searchResultPackage.contentId = String.valueOf(((TagRecommendItem) this.model).mTagItem.mId);
                    searchResultPackage.position = index;
                    searchResultPackage.contentType = 3;
                    searchResultPackage.type = 1;
                    searchResultPackage.name = ((TagRecommendItem) this.model).mTagItem.mName;
                    contentPackage.searchResultPackage = searchResultPackage;
                    // The three setters and reportClick all target mItem, so the click report uses
                    // the packages and page values attached to that view just before. The page
                    // values come from the host fragment.
                    MainApplication.getLogManager().setElementPackage(this.mItem, elementPackage).setContentPackage(this.mItem, contentPackage).setPageParams(this.mItem, getHostFragment().getPageCategory(), getHostFragment().getPageName(), getHostFragment().getPageIndex(), getHostFragment().getPageCount(), getHostFragment().getInstanceId()).reportClick(this.mItem, 1);
                    // Navigation comes only after logging. It passes the tag's name, its mRich
                    // value and the item's mSearchUssid.
                    TagDetailActivity.start(getHostActivity(), ((TagRecommendItem) this.model).mTagItem.mName, ((TagRecommendItem) this.model).mTagItem.mRich, ((TagRecommendItem) this.model).mSearchUssid);
                }
            }
        }
    }

    /**
     * Shows a mark over image photos, choosing one of three icons. Two of those cases also start a
     * cover prefetch.
     */
    final class PhotoMarkPresenter extends Presenter<TagRecommendItem> {
        @Override
        protected final void onBind(TagRecommendItem item, Object callerContext) {
            if (item != null && item.mPhoto != null) {
                // The mark is hidden (8 is View.GONE) before any icon is chosen, so a recycled row
                // bound to a non-image photo drops the previous photo's mark.
                findViewById(AppResources.Id.image_mark).setVisibility(8);
                if (item.mPhoto.isImage()) {
                    ImageView markIv = (ImageView) findViewById(AppResources.Id.image_mark);
                    if (QPhoto.isVideo(item.mPhoto)) {
                        markIv.setImageResource(AppResources.Drawable2.tag_icon_atlas);
                        // Only the first two branches call prefetchCovers for this photo; the
                        // plain picture branch does not.
                        PhotoDetailFragment.prefetchCovers(0, item.mPhoto, 1);
                    } else if (QPhoto.isAtlas(item.mPhoto)) {
                        markIv.setImageResource(AppResources.Drawable2.tag_icon_longfigure);
                        PhotoDetailFragment.prefetchCovers(0, item.mPhoto, 1);
                    } else {
                        markIv.setImageResource(AppResources.Drawable2.tag_icon_picture);
                    }
                    // 0 is View.VISIBLE. The mark reappears only on this image path.
                    markIv.setVisibility(0);
                }
            }
        }
    }

    /**
     * Makes the whole photo row open photo detail. It also keeps the bound photo in step with
     * PhotoEvent updates posted on the default EventBus.
     */
    final class TagPhotoPresenter extends Presenter<TagRecommendItem> {
        final int sourceType = 0;

        @Override
        protected final void onBind(TagRecommendItem item, Object callerContext) {
            super.onBind(item, callerContext);
            // The listener reads model when the tap arrives, not at bind time, so it uses
            // whichever item is bound to this row at that moment.
            this.rootView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public final void onDebouncedClick(View v) {
                    TagPhotoPresenter.this.openPhotoDetail(((TagRecommendItem) TagPhotoPresenter.this.model).mPhoto, ((TagRecommendItem) TagPhotoPresenter.this.model).mTagItem, v);
                }
            });
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // The isRegistered check stops a repeated onCreate from registering twice, which
            // greenrobot EventBus rejects with an exception. onDestroy undoes the registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        protected final void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        /**
         * EventBus delivers this on the main thread because of its onEventMainThread name. When
         * the event's photo equals the bound one, its fields are copied into the bound QPhoto, so
         * this row's model follows changes made elsewhere.
         */
        public final void onEventMainThread(PhotoEvent event) {
            if (event != null && event.photo != null && event.photo.equals(((TagRecommendItem) this.model).mPhoto)) {
                ((TagRecommendItem) this.model).mPhoto.copyFrom(event.photo);
            }
        }

        public TagPhotoPresenter() {
        }

        /**
         * Needs a host activity that is a GifshowActivity, because of the casts below, and a
         * non-null tagDescribeItem, whose mName is read. A null photo makes the call do nothing.
         */
        final void openPhotoDetail(QPhoto photo, RecommendTagItem.TagDescribeItem tagDescribeItem, View anchorView) {
            Activity activity = (Activity) getActivity();
            if (photo != null) {
                QPreInfo qPreInfo = new QPreInfo();
                qPreInfo.mPrePhotoId = photo.entity.photoId;
                qPreInfo.mPreExpTag = photo.entity.expTag;
                qPreInfo.mPreUserId = photo.getUserId();
                // The row's adapter position is read several times in this method: for pre-info,
                // for both log packages and for the detail parameters.
                qPreInfo.mPrePhotoIndex = getPosition();
                qPreInfo.mPreLLSId = String.valueOf(photo.entity.llsid);
                qPreInfo.mLiveStream = photo.isLiveStream();
                // The anchor is half the screen width wide and as tall as that width times the
                // photo's aspect ratio. A 1080-pixel screen gives 540, and an aspect ratio of 1.5
                // gives a height of 810.
                int width = DisplayUtils.getScreenWidth(MainApplication.getInstance()) / 2;
                int[] anchor = new int[]{width, (int) (photo.getAspectRatio() * ((float) width))};
                // A video without CDN URLs is reported to Bugly as a caught exception and dropped.
                // Nothing is logged and the detail page is not opened.
                if (photo.type == PhotoType.VIEDO.toInt()) {
                    CDNUrl[] cdnUrls = photo.entity.cdnUrls;
                    if (cdnUrls == null || cdnUrls.length == 0) {
                        Bugly.postCaughtException(new IllegalArgumentException("video cdnUrls empty"));
                        return;
                    }
                }
                int photoIndex = getPosition();
                ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
                ClientContent.TagPackage tagPackage = new ClientContent.TagPackage();
                // The photo package and the tag package receive the same photo id, expTag, llsid
                // and position. An empty expTag is written as an empty string.
                photoPackage.type = 1;
                photoPackage.identity = photo.entity.photoId;
                tagPackage.identity = photo.entity.photoId;
                photoPackage.expTag = StringUtils.isEmpty(photo.entity.expTag) ? "" : photo.entity.expTag;
                tagPackage.expTag = StringUtils.isEmpty(photo.entity.expTag) ? "" : photo.entity.expTag;
                photoPackage.authorId = Long.valueOf(photo.getUserId());
                photoPackage.llsid = Long.toString(photo.entity.llsid);
                tagPackage.llsid = Long.toString(photo.entity.llsid);
                photoPackage.index = photoIndex;
                tagPackage.index = photoIndex;
                tagPackage.type = 2;
                tagPackage.name = tagDescribeItem.mName;
                ClientContent.ContentPackage pp = new ClientContent.ContentPackage();
                pp.photoPackage = photoPackage;
                pp.tagPackage = tagPackage;
                ClientEvent.ElementPackage element = new ClientEvent.ElementPackage();
                element.type = 4;
                element.name = "recommend_tag_photo_click";
                element.action = 805;
                // The click is logged and then passed to PhotoAdUtils, both before the detail page
                // starts.
                MainApplication.getLogManager().reportClickWithType(1, element, pp);
                PhotoAdUtils.onPhotoClick(photo);
                // Reads the extra stored under extra_tag_detail_item and hands it to the detail
                // page as tagItem. The cast assumes that extra holds a TagDetailItem.
                TagDetailItem tagDetailItem = (TagDetailItem) getExtra(AppResources.Id.extra_tag_detail_item);
                PhotoDetailActivity.PhotoDetailParam param = new PhotoDetailActivity.PhotoDetailParam((GifshowActivity) activity, photo);
                param.fromComment = false;
                param.anchorView = anchorView;
                // sourceType comes from the final field, so it is always 0.
                param.sourceType = this.sourceType;
                param.tagItem = tagDetailItem;
                param.position = getPosition();
                param.anchorX = anchor[0];
                param.anchorY = anchor[1];
                PhotoDetailActivity.launchForResult(param);
            }
        }
    }
}
