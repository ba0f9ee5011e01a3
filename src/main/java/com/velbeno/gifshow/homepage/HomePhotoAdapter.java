/*
 * Adapter for the home grid photo cards. Every item view is inflated from one grid layout and
 * bound by a composite presenter whose parts depend on the mode and tab id fixed at construction.
 * createPresenter ignores its type argument, so all view types get the same presenter set.
 */
package com.velbeno.gifshow.homepage;

import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.presenter.AvatarPresenter;
import com.velbeno.gifshow.homepage.presenter.CoverPrefetchPresenter;
import com.velbeno.gifshow.homepage.presenter.PhotoClickPresenter;
import com.velbeno.gifshow.homepage.presenter.PhotoCoverPresenter;
import com.velbeno.gifshow.homepage.presenter.PhotoExposurePresenter;
import com.velbeno.gifshow.homepage.presenter.ReduceSimilarPresenter;
import com.velbeno.gifshow.homepage.presenter.StoryMarkPresenter;
import com.velbeno.gifshow.homepage.presenter.SubjectPresenter;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.dislike.SimilarPhotoReducer;
import com.velbeno.utility.ViewUtils;

public final class HomePhotoAdapter extends BaseRecyclerAdapter<QPhoto> {
    /**
     * Read only inside createPresenter, so it must be set before presenters are built. Presenters
     * built earlier lack ReduceSimilarPresenter.
     */
    SimilarPhotoReducer cardListener;
    private final int mode;
    private final int tabId;

    public HomePhotoAdapter(int mode, int tabId) {
        this.mode = mode;
        this.tabId = tabId;
    }

    @Override
    protected final Presenter<QPhoto> createPresenter(int type) {
        Presenter<QPhoto> presenter = new Presenter<>();
        // Only the avatar presenter is bound to a specific view id, the avatar. The others are
        // added with id 0. Mode goes to the avatar and subject presenters, and tab id to the click
        // and exposure presenters.
        presenter.addPresenter(AppResources.Id.avatar, new AvatarPresenter(this.mode)).addPresenter(0, new SubjectPresenter(this.mode)).addPresenter(0, new PhotoClickPresenter(this.tabId)).addPresenter(0, new PhotoCoverPresenter()).addPresenter(0, new PhotoExposurePresenter(this.tabId));
        if (this.cardListener != null) {
            presenter.addPresenter(0, new ReduceSimilarPresenter(this.cardListener));
        }
        // Tabs 8, 16 and 9 add cover prefetching. Only 16 and 9 also add the story mark, so tab 8
        // gets prefetching without it.
        if (this.tabId == 8 || this.tabId == 16 || this.tabId == 9) {
            presenter.addPresenter(0, new CoverPrefetchPresenter());
        }
        if (this.tabId == 16 || this.tabId == 9) {
            presenter.addPresenter(0, new StoryMarkPresenter());
        }
        return presenter;
    }

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return ViewUtils.inflate(parent, AppResources.Layout2.list_item_photo_grid);
    }
}
