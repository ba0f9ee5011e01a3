/*
 * Base list screen for a user's friends from a social platform, and subclasses supply the page
 * helper. Each row is built from presenters keyed by view id for the platform name text, avatar,
 * name, VIP badge, detail and follow button. The fragment is registered with the default EventBus
 * while its view exists. Each user's subtitle is built from the FriendSource extra in the host
 * activity's intent.
 */
package com.velbeno.gifshow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.user.AvatarPresenter;
import com.velbeno.gifshow.fragment.user.BaseUserListFragment;
import com.velbeno.gifshow.fragment.user.UserDetailPresenter;
import com.velbeno.gifshow.fragment.user.UserFollowPresenter;
import com.velbeno.gifshow.fragment.user.UserNamePresenter;
import com.velbeno.gifshow.fragment.user.VipBadgePresenter;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;

import de.greenrobot.event.EventBus;

public abstract class PlatformFriendsFragment extends BaseUserListFragment {

    @Override
    public final BaseRecyclerAdapter<QUser> createAdapter() {
        // Builds a new composite presenter for each row; the avatar and follow presenters receive
        // isFollowButtonShown(), so a subclass that overrides it changes both.
        return new BaseRecyclerAdapter<QUser>() {
            @Override
            protected final Presenter<QUser> createPresenter(int i) {
                Presenter presenter = new Presenter();
                presenter.add(AppResources.Id.text, new PlatformUserTextPresenter());
                presenter.add(AppResources.Id.avatar, new AvatarPresenter(PlatformFriendsFragment.this.isFollowButtonShown()));
                presenter.add(AppResources.Id.name, new UserNamePresenter());
                presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
                presenter.add(AppResources.Id.detail, new UserDetailPresenter());
                presenter.add(0, new UserFollowPresenter(PlatformFriendsFragment.this.isFollowButtonShown()));
                return presenter;
            }

            @Override
            protected final View createItemView(ViewGroup viewGroup, int i) {
                return DisplayUtils.inflate(viewGroup, AppResources.Layout2.list_item_user_follow);
            }
        };
    }

    @Override
    protected abstract PageHelper createStatusHelper();

    /**
     * Subclasses can override this to hide the follow button.
     */
    protected boolean isFollowButtonShown() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The check avoids a second register call, which EventBus rejects with an exception, when
        // onCreateView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register((Object) this);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister((Object) this);
        super.onDestroyView();
    }

    @Override
    public final String getUserSubtitle(QUser qUser) {
        // Falls back to the base subtitle when there is no host activity, no user, or no "type"
        // extra.
        if (getActivity() == null || qUser == null) {
            return super.getUserSubtitle(qUser);
        }
        StartupResponse.FriendSource friendSource = (StartupResponse.FriendSource) getActivity().getIntent().getSerializableExtra("type");
        if (friendSource == null) {
            return super.getUserSubtitle(qUser);
        }
        // Each platform has its own suffix after the user id, so user id 42 with TWITTER gives
        // "0_42_p205"; any source without its own case uses p202.
        switch (friendSource) {
            case FACEBOOK:
                return String.format("0_%s_p204", new Object[]{qUser.getUserId()});
            case TWITTER:
                return String.format("0_%s_p205", new Object[]{qUser.getUserId()});
            case QQ:
                return String.format("0_%s_p206", new Object[]{qUser.getUserId()});
            case VK:
                return String.format("0_%s_p207", new Object[]{qUser.getUserId()});
            default:
                return String.format("0_%s_p202", new Object[]{qUser.getUserId()});
        }
    }

    /**
     * Shows qUser.originalName in the row's text view.
     */
    class PlatformUserTextPresenter extends Presenter {
        @BindView(R.id.login_psd_et)
        TextView mTextView;

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, view);
        }

        @Override
        protected final void bind(Object model, Object callerContext) {
            QUser qUser = (QUser) model;
            super.bind(qUser, callerContext);
            // An empty originalName hides the view and clears its text, so a recycled row does not
            // keep the previous user's value.
            if (TextUtils.isEmpty(qUser.originalName)) {
                this.mTextView.setVisibility(View.GONE);
                this.mTextView.setText("");
                return;
            }
            this.mTextView.setVisibility(View.VISIBLE);
            // Inside the QQ friends fragment, a localized label is put in front of the name.
            if (getHostFragment() instanceof PlatformFriendsActivity.QqFriendsFragment) {
                this.mTextView.setText(getString(AppResources.StringRes.explore_friend_QQ_name) + qUser.originalName);
            } else {
                this.mTextView.setText(qUser.originalName);
            }
        }
    }
}
