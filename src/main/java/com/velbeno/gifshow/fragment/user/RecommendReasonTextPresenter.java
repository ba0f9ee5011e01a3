/*
 * Keeps the recommend-reason text view hidden for every bound QUser; ButterKnife finds the view in
 * onCreate, which has to run before onBind.
 */
package com.velbeno.gifshow.fragment.user;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;

public class RecommendReasonTextPresenter extends Presenter<QUser> {
    @BindView(com.kwai.intl.R.id.range_skip_add) TextView mTextView;

    @Override
    protected final void onBind(QUser qUser, Object callerContext) {
        super.onBind(qUser, callerContext);
        // 8 is View.GONE.
        this.mTextView.setVisibility(8);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.rootView);
    }
}
