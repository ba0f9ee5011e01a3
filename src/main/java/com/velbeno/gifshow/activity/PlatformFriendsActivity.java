package com.velbeno.gifshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.ColorRes;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.InviteFriendsTip;
import com.velbeno.gifshow.fragment.PlatformFriendsFragment;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.login.model.FacebookPlatform;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.login.model.SinaWeiboLogin;
import com.velbeno.gifshow.login.model.VkLogin;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.model.response.VKFriendsResponse;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.page.RetrofitPageList;
import com.velbeno.gifshow.users.http.UsersPageList;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.QqFriendsSync;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ViewUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class PlatformFriendsActivity extends GifshowActivity {
    /**
     * Read from the intent. While true, back presses are ignored and getUrl reports the QQ explore
     * URL; QqFriendsFragment reads the same extra on its own.
     */
    boolean isShowQqFirstGuide;
    private PlatformFriendsFragment fragment;
    /**
     * Null until onCreate reads the extra, so getPage and getUrl fall back when it is null.
     */
    StartupResponse.FriendSource friendSource;

    /**
     * QqFriendsFragment reads this field through its host and hides it when the guide flow finds
     * no friends.
     */
    TextView rightText;

    int titleRes;
    private boolean isNewThirdPartyUser;
    KwaiActionBar actionBar;

    public static void start(Context context, StartupResponse.FriendSource friendSource) {
        start(context, friendSource, false, false);
    }

    public static void start(Context context, StartupResponse.FriendSource friendSource, boolean isShowQQFirstGuide) {
        start(context, friendSource, isShowQQFirstGuide, false);
    }

    /**
     * A null source starts nothing and reports nothing. The extra keys must match the ones read in
     * onCreate and in QqFriendsFragment.onCreate.
     */
    public static void start(Context context, StartupResponse.FriendSource friendSource, boolean isShowQQFirstGuide, boolean isNewThirdPartyPlatformUser) {
        if (friendSource == null) {
            return;
        }
        Intent intent = new Intent(context, PlatformFriendsActivity.class);
        intent.putExtra("friendSource", friendSource);
        intent.putExtra("isShowQQFirstGuide", isShowQQFirstGuide);
        intent.putExtra("isNewThirdPartyPlatformUser", isNewThirdPartyPlatformUser);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        setContentView(Layout2.platform_friends);

        Intent intent = getIntent();
        // Each early finish leaves fragment null, which is why onResume checks it before use.
        if (intent == null) {
            finish();
            return;
        }

        friendSource = (StartupResponse.FriendSource) intent.getSerializableExtra("friendSource");
        isShowQqFirstGuide = intent.getBooleanExtra("isShowQQFirstGuide", false);
        isNewThirdPartyUser = intent.getBooleanExtra("isNewThirdPartyPlatformUser", false);
        if (friendSource == null) {
            finish();
            return;
        }

        // Any source without a case here finishes the activity, so setupFragment only ever runs
        // with a non-null fragment.
        switch (friendSource) {
            case FACEBOOK:
                titleRes = StringRes.facebook;
                fragment = new FacebookFriendsFragment();
                break;
            case TWITTER:
                titleRes = StringRes.twitter;
                fragment = new TwitterFriendsFragment();
                break;
            case WEIBO:
                titleRes = StringRes.sina_weibo;
                fragment = new WeiboFriendsFragment();
                break;
            case QQ:
                titleRes = StringRes.qq_friends;
                fragment = new QqFriendsFragment();
                break;
            case VK:
                titleRes = StringRes.vk_app_name;
                fragment = new VkFriendsFragment();
                break;
            default:
                finish();
                return;
        }

        actionBar = (KwaiActionBar) findViewById(Id.title_root);
        rightText = (TextView) findViewById(Id.right_tv);
        // In the normal flow the action bar shows a back icon and the right text stays hidden.
        if (!isNewThirdPartyUser) {
            rightText.setVisibility(View.GONE);
            actionBar.configure(Drawable2.nav_btn_back_black, -1, titleRes);
            setupFragment();
            return;
        }
        // New third-party users get a skip action instead of back, and tapping it only finishes
        // this screen.
        actionBar.configure(-1, StringRes.skip, titleRes);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringRes.skip);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupFragment();
    }

    private void setupFragment() {
        // replace leaves only this fragment in the container. commit is asynchronous, so the
        // fragment is not attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(Id.users_list, this.fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // While the QQ first guide is on, the back key does nothing and the screen stays open.
        if (!this.isShowQqFirstGuide) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is null after an early finish, and its data source may not exist yet. A refresh
        // happens only when the source reports that it needs one.
        if (this.fragment != null && this.fragment.getDataSource() != null && this.fragment.getDataSource().needsRefresh()) {
            this.fragment.refresh();
        }
    }

    @Override
    public final int getPage() {
        // Each source maps to a fixed page code. A null or unlisted source uses the parent's
        // value.
        if (this.friendSource == null) {
            return super.getPage();
        }
        switch (this.friendSource) {
            case FACEBOOK:
                return 11;
            case WEIBO:
                return 12;
            case TWITTER:
                return 13;
            case QQ:
                return 25;
            case VK:
                return 29;
            default:
                return super.getPage();
        }
    }

    @Override
    public final String getUrl() {
        // Null and unlisted sources both report the Weibo list URL. QQ switches to the explore URL
        // while the first guide is shown.
        if (this.friendSource == null) {
            return "ks://sinaweibolist";
        }
        switch (this.friendSource) {
            case FACEBOOK:
                return "ks://facebooklist";
            case WEIBO:
                return "ks://sinaweibolist";
            case TWITTER:
                return "ks://twitterlist";
            case QQ:
                return this.isShowQqFirstGuide ? "ks://exploreFriend/qq" : "ks://qqlist";
            case VK:
                return "ks://vklist";
            default:
                return "ks://sinaweibolist";
        }
    }

    /**
     * Loads Facebook friends page by page, using the server cursor.
     */
    static final class FacebookFriendsRequest extends UsersPageList<UsersResponse, QUser> {
        private FacebookPlatform loginHelper;

        FacebookFriendsRequest(Context context) {
            this.loginHelper = new FacebookPlatform(context);
        }

        @Override
        protected final Observable<UsersResponse> createObservable() {
            // The inherited preparation runs before getPageCursor is read for this request.
            prepareRequest();
            // Sends the Facebook OAuth data as JSON text along with the current cursor. The reply
            // passes through ResponseTransformer and is observed on the main scheduler.
            return MainApplication.getApiService().facebookFriends(Platform.toOauthJson(this.loginHelper).toString(), getPageCursor()).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }
    }

    /**
     * Pairs the Facebook request with an invite tip that uses Facebook's id, colour and button
     * text.
     */
    public static final class FacebookFriendsFragment extends PlatformFriendsFragment {
        @Override
        protected final DataSource createDataSource() {
            return new FacebookFriendsRequest(getActivity());
        }

        @Override
        protected final PageHelper createStatusHelper() {
            return new InviteFriendsTip(this, Id.platform_id_facebook, ColorRes.platform_facebook_color, StringRes.pymk_invite_friends_prompt, StringRes.pymk_facebook_invite_button);
        }

        @Override
        public final String getPageName() {
            return "ks://recommend/platform/facebook";
        }
    }

    static final class TwitterFriendsRequest extends UsersPageList<UsersResponse, QUser> {
        private Platform loginHelper;

        TwitterFriendsRequest(Context context) {
            // Unlike the other sources, the Twitter platform object comes from the registry by id.
            this.loginHelper = LoginPlatforms.createPlatform(Id.platform_id_twitter, context);
        }

        @Override
        protected final Observable<UsersResponse> createObservable() {
            prepareRequest();
            return MainApplication.getApiService().twitterFriends(Platform.toOauthJson(this.loginHelper).toString(), getPageCursor()).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }
    }

    public static final class TwitterFriendsFragment extends PlatformFriendsFragment {
        @Override
        protected final DataSource createDataSource() {
            return new TwitterFriendsRequest(getActivity());
        }

        @Override
        protected final PageHelper createStatusHelper() {
            return new InviteFriendsTip(this, Id.platform_id_twitter, ColorRes.platform_twitter_color, StringRes.pymk_invite_friends_prompt, StringRes.pymk_twitter_invite_button);
        }

        @Override
        public final String getPageName() {
            return "ks://recommend/platform/twitter";
        }
    }

    /**
     * Pages QQ friends by an explicit page number instead of a cursor. The page is set to 1 on the
     * first page and on reset, and it grows by one after each page is added. For example, the
     * first load requests page 1, appending moves the counter to 2, and the next load requests
     * page 2.
     */
    static final class QqFriendsRequest extends RetrofitPageList {
        protected int page;
        Platform loginHelper;

        @Override
        protected final Observable<UsersResponse> createObservable() {
            if (isFirstPage()) {
                this.page = 1;
            }
            // First resolves the friends URL from the stored qqFriendsUrl setting plus the QQ
            // token and openId. Then, on the networking scheduler, it calls the HTTPS service with
            // that URL and the current page.
            return QqFriendsSync.fetchQqFriendsFromUrl(AppSettings.getStringPref("qqFriendsUrl", ""), this.loginHelper.getToken(), this.loginHelper.getOpenId()).observeOn(RetrofitSchedulers.NETWORKING).flatMap(new Function<String, Observable<UsersResponse>>() {
                @Override
                public final Observable<UsersResponse> apply(String url) throws Exception {
                    // getRequestPage is read only when the URL arrives, so the page sent is
                    // whatever the counter holds at that moment.
                    return MainApplication.getHttpsService().qqFriends(url, QqFriendsRequest.this.getRequestPage()).map(new ResponseTransformer());
                }
            }).observeOn(RetrofitSchedulers.MAIN);
        }

        public QqFriendsRequest(Context context) {
            this.loginHelper = new QqLogin(context);
        }

        @Override
        public final void reset() {
            this.page = 1;
            super.reset();
        }

        @Override
        protected final void addPageItems(PageModel model, List list) {
            appendUsers((UsersResponse) model, list);
        }

        private void appendUsers(UsersResponse usersResponse, List<QUser> summaries) {
            super.addPageItems(usersResponse, summaries);
            this.page++;
        }

        protected final int getRequestPage() {
            return this.page;
        }
    }

    public static final class QqFriendsFragment extends PlatformFriendsFragment {
        /**
         * Inflated once in onCreateView and kept. onPageLoaded writes the friend count into it, so
         * a page must not load before the view exists.
         */
        ViewGroup headerView;
        /**
         * Filled from the same intent extra the activity reads. When true, the follow button is
         * hidden.
         */
        boolean showFirstGuide = false;

        @Override
        protected final DataSource createDataSource() {
            return new QqFriendsRequest(getActivity());
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // The null check keeps the existing header when the view is created again.
            if (this.headerView == null) {
                this.headerView = (ViewGroup) ViewUtils.inflate(view.getContext(), Layout2.friends_list_header);
            }
            return view;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.showFirstGuide = getActivity().getIntent().getBooleanExtra("isShowQQFirstGuide", false);
        }

        @Override
        protected final PageHelper createStatusHelper() {
            return new InviteFriendsTip(this, Id.platform_id_tencent_qq, ColorRes.platform_qq_color, StringRes.pymk_invite_friends_prompt, StringRes.pymk_invite_friends_button);
        }

        @Override
        public final String getPageName() {
            return "ks://recommend/platform/qq";
        }

        @Override
        protected final boolean isFollowButtonShown() {
            return !this.showFirstGuide;
        }

        @Override
        public final void onPageLoaded(boolean firstPage, boolean fromCache) {
            super.onPageLoaded(firstPage, fromCache);
            // Only the first page touches the header. The guide appears when friends were loaded,
            // it is not already showing and the extra is set. The count text shows the number of
            // items loaded so far, for example 20 after a first page of 20.
            if (firstPage) {
                if (!CollectionUtils.isEmpty(getDataSource().getItems()) && !GuideTips.isShowing(this.headerView) && getActivity().getIntent().getBooleanExtra("isShowQQFirstGuide", false)) {
                    GuideTips.show(this.headerView);
                }
                ((TextView) this.headerView.findViewById(Id.friends_count)).setText(StringUtils.formatString(MainApplication.getInstance(), StringRes.explore_friend_qq_number_in_kwai, Integer.valueOf(getDataSource().getItems().size())));
            }
            // In guide mode an empty list hides the activity's right text. The cast requires this
            // fragment to be hosted by PlatformFriendsActivity.
            if (CollectionUtils.isEmpty(getDataSource().getItems()) && this.showFirstGuide) {
                ((PlatformFriendsActivity) getActivity()).rightText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages Weibo friends by cursor, taking the OAuth data from the Sina Weibo login.
     */
    static final class WeiboFriendsRequest extends UsersPageList<UsersResponse, QUser> {
        private Platform loginHelper;

        WeiboFriendsRequest(Context context) {
            this.loginHelper = new SinaWeiboLogin(context);
        }

        @Override
        protected final Observable<UsersResponse> createObservable() {
            prepareRequest();
            return MainApplication.getApiService().weiboFriends(Platform.toOauthJson(this.loginHelper).toString(), getPageCursor()).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }
    }

    public static final class WeiboFriendsFragment extends PlatformFriendsFragment {
        @Override
        protected final DataSource createDataSource() {
            return new WeiboFriendsRequest(getActivity());
        }

        @Override
        protected final PageHelper createStatusHelper() {
            return new InviteFriendsTip(this, Id.platform_id_sina_weibo, ColorRes.platform_weibo_color, StringRes.pymk_invite_friends_prompt, StringRes.pymk_invite_friends_button);
        }

        @Override
        public final String getPageName() {
            return "ks://recommend/platform/qq";
        }
    }

    /**
     * Sends the VK SDK's friend list to the server and pages the result by cursor.
     */
    static final class VkFriendsRequest extends UsersPageList<UsersResponse, QUser> {
        Platform loginHelper;

        VkFriendsRequest(Context context) {
            this.loginHelper = new VkLogin(context);
        }

        @Override
        protected final Observable<UsersResponse> createObservable() {
            prepareRequest();
            // fromCallable defers the blocking SDK call until subscription, and subscribeOn(ASYNC)
            // keeps that wait off the main thread.
            return Observable.fromCallable(new VkFriendsCallable(this)).flatMap(new Function<VKFriendsResponse, Observable<UsersResponse>>() {
                @Override
                public final Observable<UsersResponse> apply(VKFriendsResponse vkFriendsResponse) throws Exception {
                    // A missing response or element list is sent as an empty string rather than
                    // failing the chain.
                    String elements = vkFriendsResponse.mResponse != null && vkFriendsResponse.mResponse.mElements != null
                            ? vkFriendsResponse.mResponse.mElements.toString() : "";
                    // Sends the element list as Base64 of its UTF-8 bytes, together with the VK
                    // OAuth JSON and the current cursor.
                    return MainApplication.getApiService().vkFriends(Platform.toOauthJson(VkFriendsRequest.this.loginHelper).toString(), Base64.encodeToString(elements.getBytes(org.apache.commons.io.Charsets.UTF_8), 2), VkFriendsRequest.this.getPageCursor()).map(new ResponseTransformer());
                }
            }).subscribeOn(RetrofitSchedulers.ASYNC).observeOn(RetrofitSchedulers.MAIN);
        }
    }

    public static final class VkFriendsFragment extends PlatformFriendsFragment {
        @Override
        protected final DataSource<?, QUser> createDataSource() {
            return new VkFriendsRequest(getActivity());
        }

        @Override
        public final String getPageName() {
            return "ks://recommend/platform/vk";
        }

        @Override
        protected final PageHelper createStatusHelper() {
            return new InviteFriendsTip(this, Id.platform_id_vk, ColorRes.platform_vk_color, StringRes.pymk_invite_friends_prompt, StringRes.pymk_vk_invite_button);
        }
    }
}
