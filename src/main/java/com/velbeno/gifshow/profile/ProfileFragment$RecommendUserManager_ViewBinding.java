/*
 * Binds the recommend section's views into a RecommendUserManager and detaches them again. The
 * constructor looks up the label, the recommend layout, the recommend button and the user list in
 * the source view. Each lookup fails with an exception naming the field if the view is missing or
 * has the wrong type. A click on the button calls showRecommend. unbind clears those fields and
 * the click listener, and it may be called only once.
 */
package com.velbeno.gifshow.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.RecommendUserRecyclerView;

public class ProfileFragment$RecommendUserManager_ViewBinding implements Unbinder {
    private ProfileFragment.RecommendUserManager manager;
    private View recommendBtnView;

    public ProfileFragment$RecommendUserManager_ViewBinding(final ProfileFragment.RecommendUserManager manager, View source) {
        super();
        this.manager = manager;
        manager.mLabel = Utils.findRequiredViewAsType(source, AppResources.Id.label, "field \'mLabel\'", TextView.class);
        manager.mRecommedUsersLayout = Utils.findRequiredView(source, AppResources.Id.recommend_layout, "field \'mRecommedUsersLayout\'");
        View recommendBtnView = Utils.findRequiredView(source, AppResources.Id.recommend_btn, "field \'mRecommendBtn\' and method \'showRecommend\'");
        manager.mRecommendBtn = Utils.castView(recommendBtnView, AppResources.Id.recommend_btn, "field \'mRecommendBtn\'", ImageView.class);
        this.recommendBtnView = recommendBtnView;
        // The debouncing listener drops a repeat click that arrives before it re-enables, so a
        // quick double tap does not call showRecommend twice.
        recommendBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                manager.showRecommend();
            }
        });
        manager.mRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.content_list, "field \'mRecyclerView\'", RecommendUserRecyclerView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws because manager was already cleared by the first.
        if(this.manager == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        ProfileFragment.RecommendUserManager target = this.manager;
        this.manager = null;
        target.mLabel = null;
        target.mRecommedUsersLayout = null;
        target.mRecommendBtn = null;
        target.mRecyclerView = null;
        this.recommendBtnView.setOnClickListener(null);
        this.recommendBtnView = null;
    }
}
