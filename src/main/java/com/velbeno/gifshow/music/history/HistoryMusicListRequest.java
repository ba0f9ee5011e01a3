/*
 * Builds the music history list for the paged loader, dropping entries according to the entry
 * mode. The history list is read and filtered on the IO scheduler inside createObservable. The
 * whole filtered list is wrapped in one response, which is delivered on the main scheduler.
 */
package com.velbeno.gifshow.music.history;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.response.HistoryMusicResponse;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryMusicListRequest extends PagedListLoader<HistoryMusicResponse, HistoryMusic> {

    /**
     * Entry mode given at construction; only the value 1 also removes LIP and KARA entries.
     */
    final int enterType;

    public HistoryMusicListRequest(int enterType) {
        this.enterType = enterType;
    }

    @Override
    protected final Observable<HistoryMusicResponse> createObservable() {
        return Observable.fromCallable(new Callable<HistoryMusicResponse>() {
            @Override
            public final HistoryMusicResponse call() throws Exception {
                List<HistoryMusic> music = MusicFileUtils.getHistoryMusicList();
                Iterator<HistoryMusic> iterator = music.iterator();
                while (iterator.hasNext()) {
                    Music m = iterator.next().mMusic;
                    // With enterType 1, LIP and KARA entries are dropped. BAIDU entries are
                    // dropped for every enterType. Removing through the iterator avoids a
                    // ConcurrentModificationException during the loop.
                    if (enterType == 1 && m.type == MusicType.LIP) {
                        iterator.remove();
                    } else if (enterType == 1 && m.type == MusicType.KARA) {
                        iterator.remove();
                    } else if (m.type == MusicType.BAIDU) {
                        iterator.remove();
                    }
                }
                HistoryMusicResponse response = new HistoryMusicResponse(music);
                return response;
            }
        }).subscribeOn(RetrofitSchedulers.ioScheduler).observeOn(RetrofitSchedulers.mainScheduler);
    }
}
