package com.velbeno.gifshow.search.tag;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.RecommendTagItem;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.PhotoGridDecoration;
import com.velbeno.gifshow.tag.model.RecommendTagsResponse;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.PageList;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.DisplayUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Recommended tags before a search: each tag's head row, then its photos three to a row.
 */
public final class SearchRecommendTagFragment extends RecyclerFragment<TagRecommendItem> {
    private static final int SPAN_COUNT = 3;

    @Override
    protected final BaseRecyclerAdapter<TagRecommendItem> createAdapter() {
        return new NewSearchRecommendTagAdapter();
    }

    @Override
    protected final DataSource<?, TagRecommendItem> createDataSource() {
        return new PageList<RecommendTagsResponse, TagRecommendItem>() {
            @Override
            protected final Observable<RecommendTagsResponse> createObservable() {
                return MainApplication.getApiService().tagsRecommend()
                        .map(new ResponseTransformer<RecommendTagsResponse>()).observeOn(RetrofitSchedulers.MAIN);
            }

            @Override
            protected final boolean hasMoreItems(RecommendTagsResponse page) {
                return page.hasMore();
            }

            @Override
            protected final void addPage(RecommendTagsResponse page, List<TagRecommendItem> list) {
                list.clear();
                if (page.getItems() == null) {
                    return;
                }
                for (RecommendTagItem tag : page.getItems()) {
                    TagRecommendItem head = new TagRecommendItem();
                    head.mType = RecommendTagItem.TagType.TEXT_TAG;
                    head.mTagItem = tag.mTagItem;
                    head.mCount = tag.mCount;
                    head.mSearchUssid = page.mUssid;
                    list.add(head);
                    if (tag.mPhotoList == null) {
                        continue;
                    }
                    for (int i = 0; i < tag.mPhotoList.size(); i++) {
                        TagRecommendItem photo = new TagRecommendItem();
                        photo.mTagItem = tag.mTagItem;
                        photo.mPhoto = tag.mPhotoList.get(i);
                        photo.mPhotoIndex = i;
                        photo.mSearchUssid = page.mUssid;
                        list.add(photo);
                    }
                }
            }
        };
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Head rows, and the header and footer views around the items, take a whole row.
                int index = position - adapter.headers.size();
                return index >= 0 && index < modelAdapter.getCount()
                        && modelAdapter.getItem(index).mType == null ? 1 : SPAN_COUNT;
            }
        });
        return layoutManager;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PhotoGridDecoration decoration = new PhotoGridDecoration(
                getResources().getDimensionPixelSize(R.dimen.profile_grid_space) * 2,
                DisplayUtils.dip2px(getContext(), 12.0f));
        decoration.adapter = this.modelAdapter;
        getRecyclerView().addItemDecoration(decoration);
    }
}
