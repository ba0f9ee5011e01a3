/*
 * Pages a music category from the API, keyed by music type and channel id. createObservable picks
 * the live or regular endpoint, sends the previous page's cursor unless refreshing, and on a
 * refresh prepends the cached items of the same category. Both page hooks route through
 * applyResponse, which adds the items via the base class, stamps each with the channel id and
 * keeps the response's channels and llsid for callers.
 */
package com.velbeno.gifshow.music.list;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.model.Channel;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.MusicsResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class MusicListPager extends PagedListLoader {
    /**
     * Set from the latest applied response; each page overwrites both fields, even with null.
     */
    public String llsid;
    public List<Channel> channels;
    final int musicType;
    final long channelId;

    @Override
    protected final void addPageItems(PageModel pageModel, List list) {
        applyResponse((MusicsResponse) pageModel, list);
    }

    @Override
    protected final void addPage(Object response, List list) {
        applyResponse((MusicsResponse) response, list);
    }

    public MusicListPager(int musicType, long channelId) {
        this.musicType = musicType;
        this.channelId = channelId;
    }

    @Override
    protected final Observable<MusicsResponse> createObservable() {
        String cursor = null;
        // A cursor is sent only when continuing: on refresh, or before any page exists, it stays
        // null and the request carries no cursor.
        if (!(needsRefresh() || this.lastPage == null)) {
            cursor = ((MusicsResponse) this.lastPage).getCursor();
        }
        // Music type 2 is loaded from the live music list
        return (this.musicType != 2 ? MainApplication.getApiService().musicList(this.musicType, this.channelId, cursor) : MainApplication.getApiService().liveMusicList(this.musicType, this.channelId, cursor)).map(new ResponseTransformer()).doOnNext(RetrofitCallbacks.wrap(new Consumer<MusicsResponse>() {
            @Override
            public final void accept(MusicsResponse musicsResponse) throws Exception {
                // On refresh, the cached items of this category are put in front of the fresh ones
                MusicsResponse cachedResponse;
                if (MusicListPager.this.needsRefresh()) {
                    // The cache key joins channel id and music type, so channel 5 with type 1
                    // reads music_category_v2_5_1.
                    cachedResponse = (MusicsResponse) CacheManager.getInstance().get("music_category_v2_" + MusicListPager.this.channelId + "_" + MusicListPager.this.musicType, MusicsResponse.class);
                } else {
                    cachedResponse = null;
                }
                if (cachedResponse != null && !CollectionUtils.isEmpty(cachedResponse.getItems())) {
                    musicsResponse.getItems().addAll(0, cachedResponse.getItems());
                    // Cached channels are used only when the fresh response has none.
                    if (musicsResponse.mChannels == null) {
                        musicsResponse.mChannels = cachedResponse.mChannels;
                    }
                }
            }
        })).observeOn(RetrofitSchedulers.MAIN);
    }

    private void applyResponse(MusicsResponse musicsResponse, List<Music> list) {
        // The base class adds the page first; the loop then sets localId to the channel id on each
        // entry in list, and a null or empty list skips it.
        super.addPageItems(musicsResponse, (List) list);
        if (!(list == null || list.isEmpty())) {
            for (Music music : list) {
                music.localId = this.channelId;
            }
        }
        this.channels = musicsResponse.mChannels;
        this.llsid = musicsResponse.mLlsid;
    }

    @Override
    protected final boolean shouldAppendAll() {
        return false;
    }
}
