/*
 * Loads a tag's music photo feed page by page, sending the tag id, the chosen MusicType's value,
 * the previous page's cursor and an optional keyword. Each page gets top photos prepended on
 * refresh, and every photo is marked with a source before it reaches the main thread.
 */
package com.velbeno.gifshow.tag.request;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public final class TagMusicRequest extends PagedListLoader<TagResponse, QPhoto> {
    private String tagId;
    private String keyword;
    private MusicType musicType;

    public TagMusicRequest(String tagId, String keyword, MusicType musicType) {
        this.tagId = tagId;
        this.keyword = keyword;
        this.musicType = musicType;
    }

    @Override
    protected final Observable<TagResponse> createObservable() {
        // No page size is sent here. The cursor is null on refresh or on the first load, and an
        // empty keyword is sent as null. musicType must be non-null, because its mValue is read on
        // every load.
        return MainApplication.getApiService().tagMusic(this.tagId, this.musicType.mValue, (needsRefresh() || this.lastPage == null) ? null : ((TagResponse) this.lastPage).mCursor, !StringUtils.isEmpty(this.keyword) ? this.keyword : null).map(new ResponseTransformer()).doOnNext(new Consumer<TagResponse>() {
            @Override
            public final void accept(TagResponse response) throws Exception {
                TopPhotoMerger.addTopPhotos(TagMusicRequest.this.needsRefresh(), response);
                for (QPhoto photo : response.getItems()) {
                    photo.setSource("p11");
                }
            }
        }).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override
    protected final boolean shouldAppendAll() {
        return false;
    }
}
