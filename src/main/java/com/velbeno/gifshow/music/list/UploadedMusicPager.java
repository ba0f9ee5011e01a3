/*
 * Pages one user's uploaded music through the personalMusic endpoint, with results observed on the
 * main scheduler.
 */
package com.velbeno.gifshow.music.list;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.UploadedMusicsResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

public final class UploadedMusicPager extends PagedListLoader<UploadedMusicsResponse, Music> {
    private final String userId;

    public UploadedMusicPager(String userId) {
        this.userId = userId;
    }

    @Override
    protected final Observable<UploadedMusicsResponse> createObservable() {
        // The cursor comes from the previous response only when continuing; on refresh or before
        // the first page it is null, so the request carries none.
        return MainApplication.getApiService().personalMusic(this.userId, 20, (needsRefresh() || this.lastPage == null) ? null : ((UploadedMusicsResponse) this.lastPage).getCursor()).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
    }
}
