package com.velbeno.gifshow.detail.comment.action;

import android.view.ViewGroup;

import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.utility.DisplayUtils;

public final class CommentFooterPresenter extends Presenter {
    @Override
    protected final void onBind(Object model, Object callerContext) {
        RecyclerFragment recyclerFragment = (RecyclerFragment) getHostFragment();
        // Example: with 5 items, positions 0 to 3 take the indented branch and only position 4
        // reaches the paging check.
        if (getPosition() != recyclerFragment.modelAdapter.getCount() - 1) {
            ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getContext(), 60.0f);
            mView.setVisibility(0);
        } else if (!(recyclerFragment.getDataSource().getPage() instanceof PageModel) ||
            recyclerFragment.getDataSource().getPage() == null ||
            !((PageModel) recyclerFragment.getDataSource().getPage()).hasMore()) {
            ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).leftMargin = 0;
            mView.setVisibility(0);
        } else {
            mView.setVisibility(8);
        }
    }
}
