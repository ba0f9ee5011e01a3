/*
 * Feeds a search page's list of recommended topics, where every row is the same text tag row. Each
 * row is bound by SearchTagRecommendPresenter, whose view fields and tap handler are attached
 * through its ViewBinding class when onCreate calls ButterKnife.bind. A tap logs the tag's name
 * and row position, then opens the tag detail page with the tag's selected flag and ussid.
 */
package com.velbeno.gifshow.search.tag;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.tag.activity.TagDetailActivity;
import com.velbeno.utility.DisplayUtils;

/**
 * 搜索下 话题推荐列表 Adapter
 */
public final class SearchRecommendTagAdapter extends BaseRecyclerAdapter<TagItem> {
    /**
     * viewType is ignored: this adapter has one row layout and one presenter type.
     */
    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_tag);
    }

    @Override
    protected final Presenter<TagItem> createPresenter(int viewType) {
        return new SearchTagRecommendPresenter();
    }

    /**
     * Binds one tag row, styles it by the item's selected flag and handles its taps.
     */
    class SearchTagRecommendPresenter extends Presenter<TagItem> {
        @BindView(R.id.button_speed)
        View mItem;

        @BindView(R.id.gift_desc)
        TextView mTagView;

        /**
         * Both branches set both the icon and the text color, so a recycled row never keeps the
         * other state's styling. Rows with a null name show empty text.
         */
        @Override
        protected final void onBind(TagItem item, Object callerContext) {
            super.onBind(item, callerContext);
            if (item != null) {
                this.mTagView.setText(item.name);
                if (item.selected) {
                    this.mTagView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.share_icon_tag_selected_normal, null), null, null, null);
                    this.mTagView.setTextColor(getContext().getColor(AppResources.ColorRes.orange_color));
                } else {
                    this.mTagView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.share_icon_hash_normal, null), null, null, null);
                    this.mTagView.setTextColor(getContext().getColor(AppResources.ColorRes.text_black_color));
                }
            }
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // ButterKnife.bind builds the ViewBinding, which fills mItem and mTagView and attaches
            // the tap handler. Both onBind and onTagItemClick depend on this having run.
            ButterKnife.bind(this, this.rootView);
        }

        /**
         * Taps reach this method through the debouncing listener that the ViewBinding class sets
         * on the row root.
         */
        @OnClick({2131689929})
        void onTagItemClick() {
            // The row's current adapter position is logged as both the element index and the
            // search result position. The tag name serves as both the element name and the content
            // id.
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.index = getPosition();
            elementPackage.name = ((TagItem) this.model).name;
            elementPackage.type = 15;
            ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
            ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
            searchResultPackage.contentId = ((TagItem) this.model).name;
            searchResultPackage.position = getPosition();
            searchResultPackage.contentType = 3;
            contentPackage.searchResultPackage = searchResultPackage;
            // Logging comes before navigation. The detail page receives the tag name, its selected
            // flag and its ussid.
            MainApplication.getLogManager().setElementPackage(this.mItem, elementPackage).setContentPackage(this.mItem, contentPackage).setPageParams(this.mItem, getHostFragment().getPageCategory(), getHostFragment().getPageName(), getHostFragment().getPageIndex(), getHostFragment().getPageCount(), getHostFragment().getInstanceId()).reportClick(this.mItem, 1);
            TagDetailActivity.start(getHostActivity(), ((TagItem) this.model).name, ((TagItem) this.model).selected, ((TagItem) this.model).ussid);
        }
    }
}
