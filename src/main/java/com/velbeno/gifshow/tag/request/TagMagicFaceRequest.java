/*
 * Loads the photos of a tag's magic-face feed page by page. createObservable requests a page of
 * "20" with the previous page's cursor and unwraps the response. It prepends top photos on
 * refresh, marks each photo's source, and hands the page to the main thread.
 */
package com.velbeno.gifshow.tag.request;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public final class TagMagicFaceRequest extends PagedListLoader<TagResponse, QPhoto> {
    private final String tagId;

    public TagMagicFaceRequest(String tagId) {
        this.tagId = tagId;
    }

    @Override
    protected final Observable<TagResponse> createObservable() {
        // Here the page size is sent as a string. The cursor is null on refresh or before any page
        // has loaded, so the feed restarts from the top; otherwise it comes from the last page.
        return MainApplication.getApiService().tagMagicFace(this.tagId, "20", (needsRefresh() || this.lastPage == null) ? null : ((TagResponse) this.lastPage).mCursor).map(new ResponseTransformer()).doOnNext(new Consumer<TagResponse>() {
            @Override
            public final void accept(TagResponse response) throws Exception {
                TopPhotoMerger.addTopPhotos(TagMagicFaceRequest.this.needsRefresh(), response);
                if (response != null) {
                    for (QPhoto photo : response.getItems()) {
                        photo.setSource("p11");
                    }
                }
            }
        }).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override
    protected final boolean shouldAppendAll() {
        return false;
    }
}
