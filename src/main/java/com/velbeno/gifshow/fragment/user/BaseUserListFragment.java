/*
 * Base list screen for users. It stays registered on the default EventBus while its view exists
 * and draws dividers between rows. Every row comes from one shared layout whose child views are
 * each bound by their own presenter. When a follow event arrives without an error, the new
 * accountType is copied onto the matching listed user and the list is redrawn.
 */
package com.velbeno.gifshow.fragment.user;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.utility.DisplayUtils;

import java.util.Iterator;

import de.greenrobot.event.EventBus;

public abstract class BaseUserListFragment extends RecyclerFragment<QUser> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered check keeps a second onCreateView for the same fragment, for example
        // after its view is rebuilt, from registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DividerDecoration decoration = new DividerDecoration();
        decoration.defaultDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.simple_user_divider, null);
        decoration.firstDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.default_vertical_divider, null);
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so follow events stop arriving once
        // the fragment has no view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public BaseRecyclerAdapter<QUser> createAdapter() {
        return new BaseRecyclerAdapter<QUser>() {
            @Override
            protected final View createItemView(ViewGroup parent, int viewType) {
                return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_user_follow);
            }

            @Override
            protected final Presenter<QUser> createPresenter(int viewType) {
                // The same set of child presenters is built whatever the viewType, since viewType
                // is not read. UserFollowPresenter is added under 0 rather than under a view id.
                Presenter<QUser> presenter = new Presenter<>();
                presenter.add(AppResources.Id.text, new UserTextPresenter());
                presenter.add(AppResources.Id.avatar, new AvatarPresenter());
                presenter.add(AppResources.Id.name, new UserNamePresenter());
                presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
                presenter.add(AppResources.Id.detail, new UserDetailPresenter());
                presenter.add(0, new UserFollowPresenter());
                return presenter;
            }
        };
    }

    /**
     * Returns an empty string for every user unless a subclass overrides it.
     */
    public String getUserSubtitle(QUser user) {
        return "";
    }

    /**
     * EventBus delivers this on the main thread for each FollowEvent. An event with a non-null
     * error changes nothing. Otherwise only the first listed user whose id equals the event user's
     * id is updated before returning. If there is no match, nothing is updated and the list is not
     * redrawn.
     */
    public void onEventMainThread(FollowEvent event) {
        if (event.error == null) {
            Iterator<QUser> iterator = modelAdapter.items.iterator();
            while (iterator.hasNext()) {
                QUser user = iterator.next();
                if (user.getUserId().equals(event.user.getUserId())) {
                    user.accountType = event.user.accountType;
                    // The refresh goes through the fragment's header and footer adapter, not modelAdapter.
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
