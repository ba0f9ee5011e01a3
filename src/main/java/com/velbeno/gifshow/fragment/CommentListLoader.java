package com.velbeno.gifshow.fragment;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.response.CommentResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

/**
 * Loads a photo's comments page by page in "desc" order, using the cursor each response returns.
 */
public final class CommentListLoader extends PagedListLoader<CommentResponse, QComment> {
    private QPhoto photo;

    public CommentListLoader(QPhoto photo) {
        this.photo = photo;
    }

    @Override
    protected final io.reactivex.Observable<CommentResponse> createObservable() {
        // A refresh or the first page sends no cursor. Later pages send mCursor from the previous
        // response. The page is handed over on the main thread, where the list's views take it.
        return MainApplication.getApiService().commentList(
                MainApplication.currentUser.getString("gifshow_token", null),
                this.photo.entity.photoId,
                this.photo.getUserId(),
                "desc",
                this.needsRefresh() || this.lastPage == null ? null : ((CommentResponse) this.lastPage).mCursor
        ).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override
    protected final boolean shouldAppendAll() {
        return false;
    }
}
