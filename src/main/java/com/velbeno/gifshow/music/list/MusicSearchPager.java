/*
 * Pages music search results for a keyword within one music type. setKeyword stores the term and
 * raises the inherited refresh flag, so the next load sends no cursor; later loads pass the
 * previous page's cursor. Both page hooks go through applyResponse, which adds items via the base
 * class and keeps the response's ussid.
 */
package com.velbeno.gifshow.music.list;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.MusicsResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

import java.util.List;

public final class MusicSearchPager extends PagedListLoader {
    public String keyword;
    public String ussid;
    private final int musicType;

    @Override
    protected final void addPageItems(PageModel pageModel, List list) {
        applyResponse((MusicsResponse) pageModel, list);
    }

    @Override
    protected final void addPage(Object response, List list) {
        applyResponse((MusicsResponse) response, list);
    }

    public MusicSearchPager(int musicType) {
        this.musicType = musicType;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        // Marking a refresh makes the next createObservable send a null cursor for the new keyword
        // instead of continuing the old search.
        refreshRequested = true;
    }

    private void applyResponse(MusicsResponse musicsResponse, List<Music> list) {
        super.addPageItems(musicsResponse, (List) list);
        this.ussid = musicsResponse.mUssid;
    }

    @Override
    protected final Observable<MusicsResponse> createObservable() {
        return MainApplication.getApiService().musicSearch(this.keyword, this.musicType, !needsRefresh() ? ((MusicsResponse) this.lastPage).getCursor() : null).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
    }
}
