/*
 * Shows a paged list of news entries for the current user and draws each entry with a layout and a
 * presenter chain picked by its type. The loader asks for 20 entries per request, sending a page
 * counter and the previous response's cursor. When a response is empty, it also fetches
 * recommended users on the io thread and passes them to the empty-state helper on the main thread.
 * Each row's chain binds the avatar, a body that depends on the type, and the dividers. Taps on
 * avatars or photos go through the two static open helpers, which set the host activity's statTag
 * only around the launch, and every body presenter builds its caption once and caches it on the
 * item.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.NewsItem;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.model.response.NewsResponse;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ActivityTask;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

/**
 * Builds its loader, adapter and status helper through the factory overrides below. On top of the
 * parent's refresh and page handling, it adds a refresh-indicator reset and a notification
 * dismissal.
 */
public class NewsFragment extends RecyclerFragment<NewsItem> implements Refreshable {

    @Override
    public final int getPage() {
        return 5;
    }
    
    @Override
    protected final BaseRecyclerAdapter<NewsItem> createAdapter() {
        return new NewsAdapter();
    }
    
    
    @Override
    protected final DataSource createDataSource() {
        return new NewsLoader();
    }
    
    /**
     * Keeps a page counter that restarts at 1 on refresh and goes up by one after each page is
     * added. The cursor from the last response goes with it unless a refresh is under way.
     */
    final class NewsLoader extends PagedListLoader<NewsResponse, NewsItem> {
        int page;

        @Override
        protected final io.reactivex.Observable<NewsResponse> createObservable() {
            // On refresh the counter restarts at 1; with the null cursor chosen below, this asks
            // for the first page again.
            if (needsRefresh()) {
                page = 1;
            }

            // Arguments in order: the current user's token, a page size of 20, the page counter,
            // and a cursor. The cursor is null while needsRefresh() is true or before any page has
            // come back; otherwise it is the mCursor of the last response.
            return MainApplication.getApiService().newsLoad(
                    MainApplication.currentUser.getString("gifshow_token", null), 20, page,
                    needsRefresh() || lastPage == null ? null : ((NewsResponse) lastPage).mCursor)
                    .observeOn(RetrofitSchedulers.ioScheduler)
                    .map(new ResponseTransformer())
                    .doOnNext(new Consumer<NewsResponse>() {
                        @Override
                        public void accept(NewsResponse response) throws Exception {
                            // Only a null response or one with no items starts the recommendation
                            // lookup; a page with items passes through unchanged.
                            if (response == null || CollectionUtils.isEmpty(response.getItems())) {
                                // No news: load recommended users for the empty tips
                                final RecommendUserResponse recommendResponse;
                                try {
                                    // blockingFirst waits on the io thread. Any exception it
                                    // throws is caught so the news stream itself still delivers
                                    // the empty response.
                                    recommendResponse = (RecommendUserResponse) MainApplication
                                            .getApiService()
                                            .userRecommendInterested2
                                            (MainApplication.currentUser.getString("gifshow_token", null), 0, null)
                                            .map(new ResponseTransformer()).blockingFirst();
                                } catch (Exception e) {
                                    // Without recommendations the empty page is still shown.
                                    return;
                                }
                                // The activity may have finished while the blocking call ran; in
                                // that case, or with no activity at all, the recommendations are
                                // dropped.
                                Activity activity = NewsFragment.this.getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    // The helper update is posted as a task bound to the activity
                                    // rather than run on the io thread that got the response.
                                    ThreadUtils.post(new ActivityTask<Activity>(activity) {
                                        @Override protected final void execute() {
                                            PageHelper helper = NewsFragment.this.statusHelper;
                                            // Recommendations are applied only when some were
                                            // returned and the status helper is the empty-friends
                                            // helper from createStatusHelper; otherwise nothing
                                            // changes.
                                            if (recommendResponse != null && !CollectionUtils.isEmpty
                                                    (recommendResponse.getItems()) &&
                                                    helper instanceof EmptyFriendsTipsHelper) {
                                                ((EmptyFriendsTipsHelper) helper).setRecommendUsers(
                                                        recommendResponse.getItems());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    })
                    .observeOn(RetrofitSchedulers.mainScheduler);
        }

        @Override
        protected final void addPageItems(NewsResponse response, List<NewsItem> data) {
            // Advances the counter once for each page added, so after pages 1 and 2 have been
            // added the next request asks for page 3.
            super.addPageItems(response, data);
            page ++;
        }
    }
    
    @Override
    protected final PageHelper createStatusHelper() {
        // This helper is also where the loader puts recommended users when a page comes back
        // empty.
        return new EmptyFriendsTipsHelper(this, AppResources.StringRes.pymk_gossip_prompt);
    }
    
    /**
     * The view type from getItemViewType picks both the layout in createItemView and the presenter
     * chain in createPresenter, so the two switches have to stay in step.
     */
    static final class NewsAdapter extends BaseRecyclerAdapter<NewsItem> {
        @Override
        protected final View createItemView(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = ViewUtils.inflate(parent, AppResources.Layout2.list_item_news_like_one);
                    break;
                case 2:
                    view = ViewUtils.inflate(parent, AppResources.Layout2.list_item_news_like_multiple);
                    break;
                // Both view type 0 and the unknown type -1 land here, so an entry with a type not
                // handled below is drawn with the follow layout.
                default:
                    view = ViewUtils.inflate(parent, AppResources.Layout2.list_item_news_follow);
                    break;
            }
            return view;
        }

        @Override
        protected final Presenter<NewsItem> createPresenter(int viewType) {
            Presenter<NewsItem> presenter;
            // Every chain binds the avatar first and the dividers last; only the middle body
            // presenter depends on the view type.
            switch (viewType) {
                case 1:
                    presenter = new Presenter<>();
                    presenter.addPresenter(AppResources.Id.avatar, new AvatarPresenter());
                    presenter.addPresenter(0, new SinglePhotoPresenter());
                    presenter.addPresenter(0, new DividerPresenter());
                    break;
                case 2:
                    presenter = new Presenter<>();
                    presenter.addPresenter(AppResources.Id.avatar, new AvatarPresenter());
                    presenter.addPresenter(0, new MultiPhotoPresenter());
                    presenter.addPresenter(0, new DividerPresenter());
                    break;
                default:
                    presenter = new Presenter<>();
                    presenter.addPresenter(AppResources.Id.avatar, new AvatarPresenter());
                    presenter.addPresenter(0, new FollowPresenter());
                    presenter.addPresenter(0, new DividerPresenter());
                    break;
            }
            return presenter;
        }
        
        // 0: follow, 1: one liked photo, 2: several liked photos, -1: unknown
        @Override
        public final int getItemViewType(int position) {
            NewsItem item = getItem(position);
            int viewType = -1;
            if (item == null) {
                viewType = -1;
            } else if (item.type == 11) {
                viewType = 0;
            } else if (item.type == 9) {
                viewType = item.photos.length > 1 ? 2 : 1;
            } else {
                // Any other type is only logged and keeps -1, which the adapter's default branches
                // render as a follow row.
                Log.e("@", "Invalid News Type: " + item.type);
            }
            return viewType;
        }
    }

    /**
     * Draws a caption made of the entry's users, a liked text, the liked photo's caption as a link
     * and a relative time, plus one photo that opens the detail screen.
     */
    static final class SinglePhotoPresenter extends Presenter {
        @Override
        protected final void bind(Object cell, Object callerContext) {
            final NewsItem item = (NewsItem) cell;
            TextView view = (TextView) findViewById(AppResources.Id.comment);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence caption = item.getCaption();

            // Build the caption once and cache it for reuse.
            if (caption == null) {
                // The text view is filled step by step with setText and append; its final text is
                // then stored on the item, and later binds reuse it.
                view.setText(item.buildCaption(view));
                view.append(getString(AppResources.StringRes.has_liked));

                // Link tag: each user id in the entry followed by an underscore, then follow_ and
                // the photo owner's id. For users 7 and 8 and owner 42 this gives 7_8_follow_42.
                final StringBuilder builder = new StringBuilder();
                for (QUser user : item.users) {
                    builder.append(user.getUserId()).append("_");
                }
                builder.append("follow_").append(item.photos[0].getUserId());
                view.append(item.photos[0].getSpannableCaption(builder.toString(), view,
                        ColorURLSpan.LINK_COLOR));
                view.append(getString(AppResources.StringRes.s_photo));

                view.append(" ");

                // The relative time is appended as its own span, styled with the duration text
                // appearance over its whole length from 0 to the end.
                String timeSpanStr = TimeUtil.formatRelativeTime(MainApplication.getInstance(),
                                item.time);
                SpannableString timeSpan = new SpannableString(timeSpanStr);
                timeSpan.setSpan(new TextAppearanceSpan(MainApplication.getInstance(),
                        AppResources.Style.Theme_DurationText), 0, timeSpan.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(timeSpan);

                // The cached text holds the relative time computed at this first bind; later binds
                // show that same string.
                item.setCaption(view.getText());
            } else {
                view.setText(caption);
            }

            KwaiImageView photo1 = (KwaiImageView) findViewById(AppResources.Id.photo);
            // Reads photos[0]; view type 1 is chosen only for type 9 entries with at most one
            // photo.
            photo1.bindPhoto(item.photos[0], PhotoImageSize.MIDDLE);

            findViewById(AppResources.Id.photo)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Index 0 matches the photo bound just above.
                            NewsFragment.openPhoto(getHostActivity(), item, 0);
                        }
                    });
        }
    }

    /**
     * Its caption shows the users and a count of liked photos with no link for each photo, and up
     * to five thumbnails each open the detail screen at their own slot.
     */
    static final class MultiPhotoPresenter extends Presenter {
        @Override
        protected final void bind(Object cell, Object callerContext) {
            final NewsItem item = (NewsItem) cell;
            TextView view = (TextView) findViewById(AppResources.Id.comment);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence caption = item.getCaption();

            if (caption == null) {
                view.setText(item.buildCaption(view));
                // The count is the full array length, so eight liked photos read as eight even
                // though only five thumbnails are shown.
                view.append(getHostActivity().getString(AppResources.StringRes.like_n_photos,
                        item.photos.length));
                view.append(" ");
                String timeSpanStr = TimeUtil.formatRelativeTime(MainApplication.getInstance(),
                        item.time);
                SpannableString timeSpan = new SpannableString(timeSpanStr);
                timeSpan.setSpan(new TextAppearanceSpan(MainApplication.getInstance(),
                        AppResources.Style.Theme_DurationText), 0, timeSpan.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(timeSpan);

                item.setCaption(view.getText());
            } else {
                view.setText(caption);
            }

            KwaiImageView photo1 = (KwaiImageView) findViewById(AppResources.Id.photo_1);
            KwaiImageView photo2 = (KwaiImageView) findViewById(AppResources.Id.photo_2);
            KwaiImageView photo3 = (KwaiImageView) findViewById(AppResources.Id.photo_3);
            KwaiImageView photo4 = (KwaiImageView) findViewById(AppResources.Id.photo_4);
            KwaiImageView photo5 = (KwaiImageView) findViewById(AppResources.Id.photo_5);
            // The views are passed in slot order, so slot i shows photos[i].
            bindPhotos(item.photos, photo1, photo2, photo3, photo4, photo5);

            // Each listener passes its slot index; openPhoto ignores an index at or beyond the
            // photo count.
            findViewById(AppResources.Id.photo_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openPhoto(getHostActivity(), item, 0);
                }
            });

            findViewById(AppResources.Id.photo_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openPhoto(getHostActivity(), item, 1);
                }
            });

            findViewById(AppResources.Id.photo_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openPhoto(getHostActivity(), item, 2);
                }
            });

            findViewById(AppResources.Id.photo_4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openPhoto(getHostActivity(), item, 3);
                }
            });

            findViewById(AppResources.Id.photo_5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openPhoto(getHostActivity(), item, 4);
                }
            });
        }

        /**
         * Expects at least five views. Slot i is shown and bound to photos[i] while i is below the
         * array length; otherwise it is hidden and its controller set to null. With three photos,
         * slots 0 to 2 are shown and slots 3 and 4 are hidden. A null array leaves every slot as
         * it was, and a null view is skipped.
         */
        private static final void bindPhotos(QPhoto[] photos, KwaiImageView... views) {
            if (photos != null) {
                for (int i = 0, which = 0; i < 5; i++, which++) {
                    KwaiImageView view = views[which];
                    if (view != null) {
                        if (photos.length > i) {
                            QPhoto photo = photos[i];

                            view.setVisibility(View.VISIBLE);
                            view.setBackgroundResource(AppResources.ColorRes.reminder_photo_border_color);
                            view.bindPhoto(photo, PhotoImageSize.MIDDLE);
                        } else {
                            view.setVisibility(View.GONE);
                            view.setController(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Its caption is the entry's users, a following text, the followed users as comma-separated
     * links, and the relative time; it has no photo or click handling.
     */
    static final class FollowPresenter extends Presenter {
        @Override
        protected final void bind(Object cell, Object callerContext) {
            final NewsItem item = (NewsItem) cell;
            TextView view = (TextView) findViewById(AppResources.Id.comment);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence caption = item.getCaption();

            // Build the caption once and cache it for reuse.
            if (caption == null) {
                view.setText(item.buildCaption(view));
                view.append(getString(AppResources.StringRes.is_following));

                final StringBuilder builder = new StringBuilder();
                for (QUser user : item.users) {
                    builder.append(user.getUserId()).append("_");
                }
                // Prefix example: users 3 and 4 give 3_4_follow_, and a followed user with id 9
                // then gets the link tag 3_4_follow_9.
                final String prefix = builder.append("follow_").toString();

                final SpannableStringBuilder followedUsers = new SpannableStringBuilder();
                final int usersCount = item.followedUsers.length;
                for (int i = 0; i < usersCount; i++) {
                    final QUser user = item.followedUsers[i];
                    // A comma and a space go before every name except the first, giving A, B, C;
                    // no followed users leaves that part empty.
                    if (i != 0) {
                        followedUsers.append(", ");
                    }
                    followedUsers.append(
                            user.getSpannable(prefix + user.getUserId(), view, ColorURLSpan.LINK_COLOR));
                }
                view.append(followedUsers);
                view.append(" ");

                String timeSpanStr = TimeUtil.formatRelativeTime(MainApplication.getInstance(),
                                item.time);
                SpannableString timeSpan = new SpannableString(timeSpanStr);
                timeSpan.setSpan(new TextAppearanceSpan(MainApplication.getInstance(),
                        AppResources.Style.Theme_DurationText), 0, timeSpan.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(timeSpan);

                item.setCaption(view.getText());
            } else {
                view.setText(caption);
            }
        }
    }

    /**
     * Binds the first user's avatar into the view registered under the avatar id and opens that
     * user's profile when it is tapped.
     */
    static final class AvatarPresenter extends Presenter {
        @Override
        protected final void bind(Object cell, Object callerContext) {
            final NewsItem item = (NewsItem) cell;
            ((KwaiImageView) rootView).bindAvatar(item.users[0], HeadImageSize.MIDDLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFragment.openProfile(getHostActivity(), item);
                }
            });
        }
    }

    static final class DividerPresenter extends Presenter {
        @Override
        protected final void bind(Object cell, Object callerContext) {
            int position = getPosition();
            findViewById(AppResources.Id.header_divider).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            View footerDivider = findViewById(AppResources.Id.footer_divider);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) footerDivider.getLayoutParams();
            // The header divider shows only on row 0. The footer divider has no left inset on the
            // last row and a 60dp inset elsewhere: with 10 items, only row 9 runs the full width.
            lp.leftMargin = position == ((RecyclerFragment<?>) getHostFragment())
                    .modelAdapter.getItemCount() - 1 ? 0
                    : DisplayUtils.dipToPixels(MainApplication.getInstance(), 60f);
            footerDivider.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing when the first user is null. Otherwise it sets statTag to the user id plus
     * _avatar just for the start call and clears it afterwards.
     */
    static void openProfile(GifshowActivity host, NewsItem item) {
        QUser user = item.users[0];
        if (user != null) {
            host.statTag = String.format("%s_avatar", user.getUserId());
            ProfileActivity.start(host, item.users[0]);
            host.statTag = null;
        }
    }

    /**
     * Does nothing for a null item or an index at or beyond the photo count. The tag joins the
     * first user's id, _liker_ and the photo id; it is set only when that user is present and is
     * cleared after startActivity returns either way.
     */
    static void openPhoto(GifshowActivity host, NewsItem item, int index) {
        if (item != null && item.photos.length > index) {
            QPhoto photo = item.photos[index];
            QUser user = item.users[0];

            if (user != null) {
                host.statTag = String.format("%s_liker_%s", user.getUserId(), photo.entity.photoId);
            }

            Intent intent = new PhotoDetailActivity.PhotoDetailParam(host, photo).createIntent();
            // The intent also carries a photo URI built from the owner id, photo id, photo type
            // and exp tag; Locale.US keeps the digits of %d in ASCII whatever the device locale
            // is.
            intent.setData(Uri.parse(String.format(Locale.US, "ks://photo/%s/%s/%d/%s",
                    photo.getUserId(), photo.entity.photoId, photo.type,
                    photo.entity.expTag)));
            host.startActivity(intent);

            host.statTag = null;
        }
    }

    @Override
    public final void refresh() {
        super.refresh();

        // The refresh indicator is switched off right after the parent refresh, but only while the
        // list is attached to a window.
        if (getRecyclerView().isAttachedToWindow()) {
            getRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public final void onPageLoaded(boolean firstPage, boolean hasMoreItems) {
        super.onPageLoaded(firstPage, hasMoreItems);

        // When the adapter is still empty after a page loads, the pending notification of the news
        // type is dismissed.
        if (modelAdapter.isEmpty()) {
            NotifyManager.getInstance().dismiss(NotifyType.NEWS_GOSSIP);
        }
    }
}
