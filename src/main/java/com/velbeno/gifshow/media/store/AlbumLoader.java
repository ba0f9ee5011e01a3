package com.velbeno.gifshow.media.store;

import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.AlbumListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the albums of the photo and video library for the album list: the whole library first,
 * then one album per folder.
 */
public final class AlbumLoader implements Callable<AlbumListResponse> {
    @Override
    public AlbumListResponse call() {
        AppRuntime<?> library = AppRuntime.getMediaLoader();
        List<Album> albums = new ArrayList<>();
        albums.add(library.getDefaultAlbum());
        albums.addAll(library.loadAlbums(null));
        return new AlbumListResponse(albums);
    }
}
