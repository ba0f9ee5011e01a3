/*
 * Binds its text view once when the presenter is created and hides it on every bind, so this text
 * never appears in user rows.
 */
package com.velbeno.gifshow.users;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;

public class UserListTextPresenter extends Presenter<QUser> {
    @BindView(com.kwai.intl.R.id.login_psd_et)
    TextView mTextView;

    @Override
    protected final void onBind(QUser model, Object callerContext) {
        super.onBind(model, callerContext);
        // 8 is View.GONE, so the hidden view also takes no layout space.
        this.mTextView.setVisibility(8);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.view);
    }
}
