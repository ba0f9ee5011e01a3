/*
 * Shows the empty-state tip for a reminder list fragment. Its title and detail texts come from the
 * constructor's resource ids, and its button opens RecommendUsersActivity. The view is built on
 * the first call to showEmpty or hideEmpty and reused after that. showEmpty calls hideAll before
 * showing this view.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.RecommendUsersActivity;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.utility.ViewUtils;

public class ReminderTipHelper extends NoMoreTipsPresenter {
    private Activity context;
    private RecyclerFragment hostFragment;
    private View emptyView;
    private int titleRes;
    private int detailRes;

    @Override
    public final void showEmpty() {
        // Inflating first means hideEmpty and showEmpty work in either order.
        inflateEmptyView();
        hideAll();
        Tips.showTipsView(this.view, this.emptyView);
    }

    @Override
    public final void hideEmpty() {
        inflateEmptyView();
        Tips.hideTipsView(this.view, this.emptyView);
    }

    private void inflateEmptyView() {
        if (this.emptyView == null) {
            // Built once; later calls reuse the view with its texts already set.
            this.emptyView = ViewUtils.inflate(new FrameLayout(this.context), AppResources.Layout.reminder_empty);
            ((TextView) this.emptyView.findViewById(AppResources.Id.title)).setText(this.titleRes);
            ((TextView) this.emptyView.findViewById(AppResources.Id.detail)).setText(this.detailRes);
            // Binding after inflation connects the guide button to onRecommendFriendsClick.
            ButterKnife.bind(this, this.emptyView);
        }
    }

    @OnClick({2131690615})
    void onRecommendFriendsClick() {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        // The logged element name depends on the host fragment's class; any other host leaves the
        // name unset.
        if (this.hostFragment instanceof NewsFragment) {
            elementPackage.name = "news_follow_friends";
        } else if (this.hostFragment instanceof NoticeListFragment) {
            elementPackage.name = "notice_follow_friends";
        }
        // The click is logged against the guide view only when the empty view exists, but the
        // activity starts either way.
        if (this.emptyView != null) {
            View view = this.emptyView.findViewById(AppResources.Id.guide_follow_friends);
            MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
        }
        this.context.startActivity(new Intent(this.context, RecommendUsersActivity.class));
    }

    protected ReminderTipHelper(RecyclerFragment<?> fragment, int titleRes, int detailRes) {
        super(fragment);
        this.hostFragment = fragment;
        // The activity is taken at construction and used for inflating and starting activities
        // later, so it is null if the fragment was not attached then.
        this.context = fragment.getActivity();
        this.titleRes = titleRes;
        this.detailRes = detailRes;
    }
}
