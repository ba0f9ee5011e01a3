/*
 * Loads local music as one page: each subscription first rescans media storage, then reads the
 * local music list and emits it in a LocalMusicResponse before completing. The work runs on the IO
 * scheduler and results arrive on the main scheduler.
 */
package com.velbeno.gifshow.music.list;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.LocalMusicResponse;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public final class LocalMusicPager extends PagedListLoader<LocalMusicResponse, Music> {
    @Override
    protected final Observable<LocalMusicResponse> createObservable() {
        return Observable.create(new ObservableOnSubscribe<LocalMusicResponse>() {
            @Override
            public final void subscribe(ObservableEmitter<LocalMusicResponse> emitter) throws Exception {
                try {
                    // The scan runs before the list is read so the list reflects it; a failure in
                    // either call prints its stack trace and goes to onError instead of a
                    // response.
                    MusicFileUtils.scanMediaStorage();
                    List<Music> localMusicList = MusicFileUtils.getLocalMusicList();
                    emitter.onNext(new LocalMusicResponse(localMusicList));
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    emitter.onError(throwable);
                }
            }
        }).subscribeOn(RetrofitSchedulers.ioScheduler).observeOn(RetrofitSchedulers.mainScheduler);
    }
}
