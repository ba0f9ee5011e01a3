/*
 * Hides the admin operation date and prompt views on every bind of a BlockUser row; ButterKnife
 * fills the two fields in onCreate, so onCreate has to run before onBind touches them.
 */
package com.velbeno.gifshow.fragment.user;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.recycler.Presenter;

public class BlockAdminPresenter extends Presenter<BlockUser> {
    @BindView(com.kwai.intl.R.id.fast_login_phone) View mAdminOperateDateView;
    @BindView(com.kwai.intl.R.id.country_code) View mAdminOperatePromptView;

    @Override
    protected final void onBind(BlockUser blockUser, Object callerContext) {
        super.onBind(blockUser, callerContext);
        // 8 is View.GONE, so neither view takes layout space.
        this.mAdminOperatePromptView.setVisibility(8);
        this.mAdminOperateDateView.setVisibility(8);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.rootView);
    }
}
