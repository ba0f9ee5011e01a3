/*
 * Backs a list of recommended users built from a UserRecommendResponse; each row shows an avatar,
 * a name and a follow button. Each row's presenter reports its user once per adapter and listens
 * on the default EventBus for follow results. It handles three taps: opening the profile,
 * following or unfollowing, and dismissing the user. The source, FOLLOW or PROFILE, chooses which
 * page the display report names and which close endpoint is called. It also decides whether the
 * response is saved to the local cache. Dismissing the last row calls the empty listener.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.UserRecommendResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.users.http.RecommendUserDisplayInfoSender;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.async.UiRunnable;

import de.greenrobot.event.EventBus;

import io.reactivex.internal.functions.Functions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RecommendUserAdapter extends BaseRecyclerAdapter<QUser> {
    /**
     * Read only for PROFILE lists, where its id goes into the display report, so it must be set
     * before rows bind in that mode.
     */
    public QUser currentUser;
    /**
     * Shared by every row of this adapter, so a user who scrolls off and back into view is not
     * reported a second time.
     */
    final Set<String> displayedUserIds = new HashSet<>();
    Activity activity;
    OnRecommendEmptyListener listener;
    RecyclerView recyclerView;
    UserRecommendResponse response;
    RecommendSource source;

    /**
     * Writes the whole current response under a key built from the signed-in user's id; presenters
     * submit it to the background executor.
     */
    class SaveRecommendCacheTask extends UiRunnable {
        SaveRecommendCacheTask() {
        }

        @Override
        protected final void doRun() {
            // The cached recommendation list expires one day from now.
            CacheManager.getInstance().put("follow_user_recommend_" + MainApplication.currentUser.getUserId(), RecommendUserAdapter.this.response, UserRecommendResponse.class, System.currentTimeMillis() + 86400000);
        }
    }

    public interface OnRecommendEmptyListener {
        void onListEmpty();
    }

    public class RecommendUserPresenter extends Presenter<QUser> {
        @BindView(com.kwai.intl.R.id.largeLabel)
        KwaiImageView mAvatarView;
        @BindView(com.kwai.intl.R.id.start_time)
        View mFollowView;
        @BindView(com.kwai.intl.R.id.duration)
        View mFollowLayout;
        @BindView(com.kwai.intl.R.id.offset_seekbar)
        ImageView mFollowIcon;
        @BindView(com.kwai.intl.R.id.op_layout)
        TextView mNameView;
        QUser user;

        RecommendUserPresenter() {
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
            // Pairs with the unregister in onUnbind. While registered, onEventMainThread receives
            // every FollowEvent and filters by user id.
            EventBus.getDefault().register(this);
        }

        @Override
        protected final void onUnbind() {
            super.onUnbind();
            EventBus.getDefault().unregister(this);
        }

        private void saveRecommendCache() {
            ThreadPools.backgroundExecutor.submit(new SaveRecommendCacheTask());
        }

        @Override
        protected final void bind(QUser qUser, Object callerContext) {
            // Kept in its own field because the follow, close and event handlers all work from it.
            this.user = qUser;
            this.mAvatarView.bindAvatar(qUser, HeadImageSize.MIDDLE);
            this.mNameView.setText(qUser.getUserName());
            updateFollowState();
            // Report each recommended user only once per adapter.
            if (!RecommendUserAdapter.this.displayedUserIds.contains(qUser.getUserId())) {
                // PROFILE reports against the adapter's currentUser and FOLLOW against the
                // signed-in user. With any other value nothing is sent, but the id is still
                // recorded.
                if (RecommendUserAdapter.this.source == RecommendSource.PROFILE) {
                    RecommendUserDisplayInfoSender.send(RecommendUserDisplayInfoSender.DisplayPage.PROFILE, qUser, RecommendUserAdapter.this.currentUser.getUserId());
                } else if (RecommendUserAdapter.this.source == RecommendSource.FOLLOW) {
                    RecommendUserDisplayInfoSender.send(RecommendUserDisplayInfoSender.DisplayPage.FOLLOW, qUser, MainApplication.currentUser.getUserId());
                }
                RecommendUserAdapter.this.displayedUserIds.add(qUser.getUserId());
            }
        }

        /**
         * Treats isPublicType() as the followed state: true shows the following icon on button11,
         * false shows the follow icon on button12.
         */
        private void updateFollowState() {
            if (this.user.isPublicType()) {
                this.mFollowIcon.setImageResource(AppResources.drawable.search_btn_following_normal);
                this.mFollowView.setBackgroundResource(AppResources.drawable.button11);
                return;
            }
            this.mFollowIcon.setImageResource(AppResources.drawable.search_btn_follow_normal);
            this.mFollowView.setBackgroundResource(AppResources.drawable.button12);
        }

        public void onEventMainThread(FollowController.FollowEvent followEvent) {
            // Ignores failed events and events for other users, then copies only the account type
            // from the event's user.
            if (!followEvent.failed && followEvent.user.getUserId().equals(this.user.getUserId())) {
                this.user.accountType = followEvent.user.accountType;
                if (this.user.isPublicType()) {
                    // Once the user counts as followed, the list scrolls horizontally by the width
                    // of this row's follow layout.
                    RecommendUserAdapter.this.recyclerView.smoothScrollBy(this.mFollowLayout.getWidth(), 0);
                }
                updateFollowState();
                if (RecommendUserAdapter.this.source == RecommendSource.FOLLOW) {
                    // Only FOLLOW lists keep a cache, so only they re-save the response after a
                    // follow change.
                    saveRecommendCache();
                }
            }
        }

        @OnClick({2131690338})
        void onFollowLayoutClick() {
            ProfileActivity.start(RecommendUserAdapter.this.activity, this.user);
        }

        @OnClick({2131690339})
        void onCloseClick() {
            // The row is found by its user rather than its bound position.
            int indexOf = RecommendUserAdapter.this.indexOf(this.user);
            // The item is removed before notifyItemRemoved, so the adapter's data already matches
            // the change it reports.
            RecommendUserAdapter.this.removeItemAt(indexOf);
            RecommendUserAdapter.this.notifyItemRemoved(indexOf);
            Map<String, String> params = new HashMap<>();
            params.put("user_id", this.user.getUserId());
            if (RecommendUserAdapter.this.source == RecommendSource.PROFILE) {
                // Both close requests ignore their results and errors; the row is already gone
                // locally, whatever the server answers.
                MainApplication.getApiService().profileUserRecommendCloseOne(this.user.getUserId()).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            } else if (RecommendUserAdapter.this.source == RecommendSource.FOLLOW) {
                // FOLLOW lists also drop the user from the response, so the saved cache no longer
                // holds the dismissed user.
                RecommendUserAdapter.this.response.mUsers.remove(this.user);
                saveRecommendCache();
                MainApplication.getApiService().followUserRecommendCloseOne(this.user.getUserId()).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            }
            // The listener must be non-null by the time the last row is dismissed.
            if (RecommendUserAdapter.this.isEmpty()) {
                RecommendUserAdapter.this.listener.onListEmpty();
            }
        }

        @OnClick({2131690340})
        void onFollowClick() {
            if (this.user.isPublicType()) {
                // The adapter's activity must be a GifshowActivity, or this cast fails.
                final GifshowActivity gifshowActivity = (GifshowActivity) RecommendUserAdapter.this.activity;
                AlertListDialog alertListDialog = new AlertListDialog(gifshowActivity);
                alertListDialog.addItem(new AlertListDialog.ListItem(AppResources.string.stop_follow, AppResources.color.list_item_red));
                alertListDialog.itemClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The clicked value is compared with the stop_follow string resource,
                        // which labels the dialog's only item.
                        if (i == AppResources.string.stop_follow) {
                            new FollowController(RecommendUserPresenter.this.user, "", gifshowActivity.getUrl(), gifshowActivity.getPreUrl()).unfollow(true);
                            LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "unfollow", "action", Boolean.toString(true), "referer", gifshowActivity.getUrl());
                        }
                    }
                };
                // A followed user gets a confirmation dialog before unfollowing; an unfollowed
                // user is followed directly below, with no dialog.
                alertListDialog.build();
                return;
            }
            GifshowActivity gifshowActivity = (GifshowActivity) RecommendUserAdapter.this.activity;
            new FollowController(this.user, "", gifshowActivity.getUrl(), gifshowActivity.getPreUrl()).follow(false);
            LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "follow", "action", Boolean.toString(true), "referer", gifshowActivity.getUrl());
        }
    }

    public enum RecommendSource {
        FOLLOW,
        PROFILE
    }

    public RecommendUserAdapter(Activity activity, UserRecommendResponse userRecommendResponse, RecommendSource recommendSource, RecyclerView recyclerView, OnRecommendEmptyListener onRecommendEmptyListener) {
        this.activity = activity;
        this.response = userRecommendResponse;
        this.source = recommendSource;
        this.recyclerView = recyclerView;
        this.listener = onRecommendEmptyListener;
        // The response and its mUsers list must be non-null; their users become the adapter's
        // first rows.
        addItems(userRecommendResponse.mUsers);
    }

    @Override
    protected final Presenter<QUser> createPresenter(int i) {
        return new RecommendUserPresenter();
    }

    @Override
    protected final View createItemView(ViewGroup viewGroup, int i) {
        return DisplayUtils.inflate(viewGroup, AppResources.layout.list_item_user_follow_profile);
    }
}
