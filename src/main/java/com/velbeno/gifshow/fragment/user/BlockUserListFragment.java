/*
 * Shows the live block list under a titled action bar, loading pages through a cursor-based
 * Retrofit page list. Each row comes from one layout and is bound by BlockUserPresenter and
 * BlockAdminPresenter. A failed load is first handled by the base class and then reported under
 * "get_live_blacklist".
 */
package com.velbeno.gifshow.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.model.response.BlockUserResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.retrofit.page.RetrofitPageList;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ViewUtils;

import io.reactivex.Observable;

public final class BlockUserListFragment extends RecyclerFragment<BlockUser> {
    @Override
    public final String getPageName() {
        // The fixed page name identifies this screen to RecyclerFragment, which may use it in
        // page-level logs.
        return "ks://live/blacklist";
    }

    @Override
    protected final DataSource createDataSource() {
        return new BlockUserPageList();
    }

    public static BlockUserListFragment newInstance() {
        return new BlockUserListFragment();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((KwaiActionBar) view.findViewById(AppResources.Id.title_root)).configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.black_list);
        // This uses a DividerDecoration with its default fields, unlike BaseUserListFragment,
        // which sets both divider drawables.
        getRecyclerView().addItemDecoration(new DividerDecoration());
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources.Layout2.live_userlist_fragment;
    }

    @Override
    protected final BaseRecyclerAdapter<BlockUser> createAdapter() {
        return new BaseRecyclerAdapter<BlockUser>() {
            @Override
            protected final View createItemView(ViewGroup parent, int viewType) {
                return ViewUtils.inflate(parent, AppResources.Layout2.list_item_live_blockuser);
            }

            @Override
            protected final Presenter<BlockUser> createPresenter(int viewType) {
                Presenter<BlockUser> presenter = new Presenter<>();
                // Both child presenters are added under 0, so they bind against the row itself and
                // not against a child found by id.
                presenter.add(0, new BlockUserPresenter());
                presenter.add(0, new BlockAdminPresenter());
                return presenter;
            }
        };
    }

    @Override
    public final void onPageError(boolean isEmpty, Throwable e) {
        // The base error handling runs first, so the list shows its error state whether or not the
        // report that follows succeeds.
        super.onPageError(isEmpty, e);
        // This runs after every failed load.
        LogDispatcher.reportError("get_live_blacklist", e);
    }

    /**
     * Supplies one request per page. isFirstPage and lastPage come from RetrofitPageList and
     * decide which cursor is sent.
     */
    private final class BlockUserPageList extends RetrofitPageList<BlockUserResponse, BlockUser> {
        /**
         * The cursor is also null while lastPage is still null. Each response goes through
         * ResponseTransformer and is delivered on the main scheduler, where the list is updated.
         */
        @Override
        protected final Observable<BlockUserResponse> createObservable() {
            // the cursor of the last response is only sent for pages after the first one
            return MainApplication.getApiService()
                    .blockUserQuery(!isFirstPage() && lastPage != null ? ((BlockUserResponse) lastPage).getCursor() : null)
                    .map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }
    }
}
