/*
 * Loads a tag's photo feed page by page for the paging base class. createObservable requests 20
 * photos using the previous page's cursor and an optional keyword, then unwraps the response. On
 * an IO thread it prepends top photos and, when loadDetail is set, fetches the tag detail
 * synchronously and marks each photo's source. It then delivers the page on the main thread.
 */
package com.velbeno.gifshow.tag.request;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public final class FeedTagRequest extends PagedListLoader<TagResponse, QPhoto> {
    final String tagId;
    final boolean loadDetail;
    private final String keyword;

    public FeedTagRequest(String tagId, boolean loadDetail, String keyword) {
        this.tagId = tagId;
        this.loadDetail = loadDetail;
        this.keyword = keyword;
    }

    @Override
    protected final Observable<TagResponse> createObservable() {
        // The cursor is null on refresh or before any page has loaded, so the feed restarts; an
        // empty keyword is sent as null. Switching to IO before doOnNext keeps the blocking detail
        // fetch off the main thread.
        return MainApplication.getApiService().feedTag(this.tagId, 20, (needsRefresh() || this.lastPage == null) ? null : ((TagResponse) this.lastPage).mCursor, !StringUtils.isEmpty(this.keyword) ? this.keyword : null).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.IO).doOnNext(new Consumer<TagResponse>() {
            @Override
            public final void accept(TagResponse response) throws Exception {
                TopPhotoMerger.addTopPhotos(FeedTagRequest.this.needsRefresh(), response);
                if (FeedTagRequest.this.loadDetail && response != null) {
                    response.mTagDetail = FeedTagRequest.fetchTagDetail(FeedTagRequest.this.tagId);
                    for (QPhoto photo : response.getItems()) {
                        photo.setSource("p11");
                    }
                }
            }
        }).observeOn(RetrofitSchedulers.MAIN);
    }

    /**
     * Blocks for the first emission of the detail request and returns its body. Any exception
     * yields null, so a failed fetch leaves mTagDetail null instead of failing the page.
     */
    static TagDetailItem fetchTagDetail(String tagId) {
        try {
            return (TagDetailItem) ((ApiResponse) MainApplication.getApiService().tagDetail(tagId).blockingFirst()).body;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final boolean shouldAppendAll() {
        return false;
    }
}
