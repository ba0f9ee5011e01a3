/*
 * Adapter for user lists whose rows are built from child presenters: follow button, text, avatar,
 * name, badge and counts. When the list holds the signed-in user's own followers, rows use a
 * layout with a horizontal slide panel. That panel offers remove-follower and block actions
 * through UserSlideOperatePresenter. The adapter is the slide listener for every row and remembers
 * the last slid panel, so only one stays open. Each action shows a non-cancelable progress dialog
 * and calls the API. On success it flags cached data as changed and removes the row.
 */
package com.velbeno.gifshow.users;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.fragment.user.AvatarPresenter;
import com.velbeno.gifshow.fragment.user.UserFollowPresenter;
import com.velbeno.gifshow.fragment.user.UserNamePresenter;
import com.velbeno.gifshow.fragment.user.VipBadgePresenter;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.HorizontalSlideView;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.ViewUtils;

import io.reactivex.functions.Consumer;

public class UserListAdapter extends BaseRecyclerAdapter<QUser> implements HorizontalSlideView.OnSlideListener {
    /**
     * Fixed at construction; it decides both the item layout and whether the slide presenter is
     * attached.
     */
    private boolean mShowSlide;
    /**
     * The most recently slid panel, or null before any slide; onSlide sets it and closeOpenedSlide
     * reads it.
     */
    private HorizontalSlideView mSlideView;

    public UserListAdapter(String mode, String userId) {
        // Slide actions are on only in FOLLOWER mode, when userId is non-empty and equals the
        // signed-in user's non-empty id.
        this.mShowSlide = "FOLLOWER".equals(mode) && !TextUtils.isEmpty(userId) && !TextUtils
                .isEmpty(MainApplication.currentUser.getUserId())
                && MainApplication.currentUser.getUserId().equals(userId);
    }

    public final void closeOpenedSlide() {
        if (mSlideView != null && mSlideView.opened) {
            mSlideView.close(true);
        }
    }

    @Override
    public final void onSlide(HorizontalSlideView slideView) {
        // Sliding a different row closes the panel that was open; the same row sliding again is
        // left as it is.
        if (mSlideView != null && mSlideView != slideView && mSlideView.opened) {
            mSlideView.close(true);
        }
        mSlideView = slideView;
    }

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return mShowSlide ? ViewUtils.inflate(parent, AppResources.Layout2.list_item_user_follow_with_slide) : ViewUtils.inflate
                (parent, AppResources.Layout2.list_item_user_follow);
    }

    @Override
    protected final Presenter<QUser> createPresenter(int viewType) {
        final Presenter presenter = new Presenter();
        presenter.add(0, new UserFollowPresenter());
        presenter.add(AppResources.Id.text, new UserListTextPresenter());
        presenter.add(AppResources.Id.avatar, new AvatarPresenter());
        presenter.add(AppResources.Id.name, new UserNamePresenter());
        presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
        presenter.add(AppResources.Id.detail, new UserCountPresenter());
        // The slide presenter is added only when createItemView inflated the slide layout, because
        // its binding needs the slide view and the buttons that layout holds.
        if (mShowSlide) {
            presenter.add(0, new UserSlideOperatePresenter());
        }
        return presenter;
    }

    class UserSlideOperatePresenter extends Presenter<QUser> {

        @BindView(com.kwai.intl.R.id.texture_view)
        HorizontalSlideView mHorizontalListView;

        @Override
        protected final void onBind(QUser model, Object callerContext) {
            super.onBind(model, callerContext);
            this.mHorizontalListView.setOnSlideListener(UserListAdapter.this);
            this.mHorizontalListView.setOffsetDelta(0.33f);
            // A recycled row may still be open from an earlier user, so the panel is closed
            // without animation on every bind.
            this.mHorizontalListView.close(false);

        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // Runs once per created presenter and fills mHorizontalListView and the two click
            // handlers.
            ButterKnife.bind(this, this.view);
        }

        @OnClick({com.kwai.intl.R.id.remove_follower_button})
        void removeFollow() {
            final GifshowActivity activity = getHostActivity();
            final ProgressDialogFragment dialog = new ProgressDialogFragment();
            // Because the dialog cannot be cancelled, it stays until one of the two callbacks
            // dismisses it.
            dialog.setTitle(AppResources.StringRes.model_loading).setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "runner");
            // The request is asynchronous, so closeOpenedSlide below runs at once, before either
            // consumer is called.
            MainApplication.getApiService().followUser(this.model.getUserId(), this.model.linkText, 3, null, null, null
            ).compose(new ResponseTransformer()).subscribe(new Consumer() {

                @Override
                public void accept(Object response) throws Exception {
                    // On success both the user-info and follow change flags are set to 1, then
                    // this row's model is removed and the list is redrawn before the dialog
                    // closes.
                    MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
                    MemoryStorageUtil.put(MemoryStorageUtil.Key.EFollowChanged, 1);
                    UserListAdapter.this.removeItem(model).notifyDataSetChanged();
                    dialog.dismiss();
                }

            }, new ErrorToastConsumer(activity) {

                @Override
                public void accept(Object t) throws Exception {
                    // The inherited error handling runs first, then the dialog is dismissed, so a
                    // failure also ends the loading state.
                    super.accept(t);
                    dialog.dismiss();
                }
            });
            closeOpenedSlide();
        }

        @OnClick({com.kwai.intl.R.id.blockuser_button})
        void blockUser() {
            final GifshowActivity activity = getHostActivity();
            final ProgressDialogFragment dialog = new ProgressDialogFragment();
            dialog.setTitle(AppResources.StringRes.model_loading).setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "runner");
            // Blocks the row's user for the signed-in user and passes the host activity's URL with
            // the request.
            MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getUserId(), this.model.getUserId
                    (), activity.getUrl(), null).compose(new ResponseTransformer()).subscribe(
                    new Consumer() {
                        @Override
                        public void accept(Object response) throws Exception {
                            // Unlike removeFollow, only the follow flag is set here, and a success
                            // toast is shown.
                            MemoryStorageUtil.put(MemoryStorageUtil.Key.EFollowChanged, 1);
                            ToastUtil.info(AppResources.StringRes.add_to_blacklist_successfully);
                            UserListAdapter.this.removeItem(model).notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }, new ErrorToastConsumer(activity) {
                        @Override
                        public void accept(Object t) throws Exception {
                            super.accept(t);
                            dialog.dismiss();
                        }
                    }
            );
            closeOpenedSlide();
        }
    }
}
