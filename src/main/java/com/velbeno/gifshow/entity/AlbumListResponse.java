package com.velbeno.gifshow.entity;

import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * The albums on the device, as one page.
 */
public class AlbumListResponse implements PageModel<Album>, Serializable {
    private static final long serialVersionUID = -7531413210103375699L;

    public List<Album> mAlbums;

    public AlbumListResponse(List<Album> albums) {
        this.mAlbums = albums;
    }

    @Override
    public List<Album> getItems() {
        return mAlbums;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
