/*
 * Shows the signed-in user's notices (likes, comments, replies, mentions, follows, follow
 * requests, friend sign-ups and messages) as a paged list with sticky unread/read headers.
 * NoticePageList fetches pages by index and cursor and feeds them to the base loader. When a page
 * is empty it also fetches recommended users for the empty view. NoticeAdapter binds each row
 * through a set of presenters, one per concern such as avatar, thumbnail, text, dividers, click,
 * long-press delete and follow accept. Clicks go through onNoticeClick, which opens a profile, a
 * photo detail or a message screen depending on the notice type.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.MessageActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.Notice;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.NoticeResponse;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.TextImageFactory.TextImageBuilder;
import com.velbeno.gifshow.util.TextImageFactory.TextImageSpan;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KSTextDisplayHandler.AtTextProvider;
import com.velbeno.gifshow.widget.MultiLineEllipsizeTextView;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ActivityTask;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Wires the loader, adapter and empty-state helper into RecyclerFragment, and adjusts header
 * grouping and the new-message notification after each page load.
 */
public class NoticeListFragment extends RecyclerFragment<Notice> {

  @Override
  public int getPage() {
    return 17;
  }

  @Override
  public DataSource createDataSource() {
    return new NoticePageList();
  }

  @Override
  protected BaseRecyclerAdapter<com.velbeno.gifshow.entity.Notice> createAdapter() {
    return new NoticeAdapter();
  }

  @Override
  protected PageHelper createStatusHelper() {
    return new EmptyFriendsTipsHelper(this, R.string.pymk_message_prompt);
  }

  @Override
  public void onPageLoaded(boolean firstPage, boolean hasMore) {
    super.onPageLoaded(firstPage, hasMore);
    // Once nothing is left to show, the pending new-message notification is dismissed.
    if (modelAdapter.isEmpty()) {
      NotifyManager.getInstance().dismiss(NotifyType.NEW_MESSAGE);
    }

    // Header grouping follows the first item only. If it is unread, sortNewFirst turns on and rows
    // split into new and read groups. If it is read, every row gets header id -1.
    if (!CollectionUtils.isEmpty(getDataSource().getItems())) {
      ((NoticeAdapter) modelAdapter).sortNewFirst =
          ((Notice) getDataSource().getItems().get(0)).unread;
    }
  }

  /**
   * Shared by the row click presenter and the comment text click handler. Types not listed here
   * (for example 7) fall through with no action.
   */
  static void onNoticeClick(final GifshowActivity activity, final com.velbeno.gifshow.entity.Notice notice) {
    if (notice == null) {
      return;
    }
    switch (notice.type) {
      case 8: // follow request
      case 6: // friend signed up
      case 4: // new follower
        openProfileNotice(activity, notice);
        break;
      case 9: // mentioned
      case 5: // reply
      case 2: // like
      case 1: // comment
        openPhotoNotice(activity, notice);
        break;
      case 3: // message
        // The sender is handed over as its JSON text under the "user" extra, so MessageActivity
        // must parse that same key.
        Intent i = new Intent(activity, MessageActivity.class);
        i.putExtra("user", notice.user.toJson().toString());
        activity.startActivity(i);
        break;
    }
  }

  private static void openPhotoNotice(GifshowActivity activity, com.velbeno.gifshow.entity.Notice notice) {
    QPhoto qPhoto = notice == null ? null : notice.photo;
    // A notice without a photo does nothing on click, even for a photo-type notice.
    if (qPhoto != null) {
      // statTag is set only for the duration of the launch and cleared straight after, so it tags
      // just this navigation, e.g. "42_9001_noticeitemphoto".
      activity.statTag = String.format("%s_%s_noticeitemphoto", qPhoto.getUserId(),
          qPhoto.entity.photoId);
      PhotoDetailActivity.PhotoDetailParam param = new PhotoDetailActivity.PhotoDetailParam(activity, qPhoto);
      param.comment = notice.comment;
      // When the notice carries a comment, the detail screen is told it was reached from a comment
      // and gets that comment.
      param.fromComment = notice.comment != null;
      PhotoDetailActivity.launchWithFrom(param, "Notice");
      activity.statTag = null;
    }
  }

  private static void openProfileNotice(GifshowActivity activity, com.velbeno.gifshow.entity.Notice notice) {
    // Assumes notice.user is non-null; the tag is built from its id and cleared once
    // ProfileActivity.start returns.
    activity.statTag = String.format("%s_noticeitem", notice.user.getUserId());
    ProfileActivity.start(activity, notice.user);
    activity.statTag = null;
  }

  /**
   * Paged loader for notices; pageIndex counts pages loaded since the last refresh and is sent to
   * the server with each request.
   */
  final class NoticePageList extends PagedListLoader {

    /**
     * Reset to 1 on refresh and incremented once per appended page.
     */
    int pageIndex;

    /**
     * Both page hooks funnel into appendNotices, so the insert-time bookkeeping and pageIndex
     * increment happen whichever one the base loader calls.
     */
    @Override
    protected void addPageItems(PageModel page, List designatedModels) {
      appendNotices((NoticeResponse) page, designatedModels);
    }

    @Override
    protected void addPage(Object page, List designatedModels) {
      appendNotices((NoticeResponse)page, designatedModels);
    }

    @Override
    protected io.reactivex.Observable<NoticeResponse> createObservable() {
      // A refresh restarts paging, so the index goes back to the first page before the request is
      // built.
      if (needsRefresh()) {
        pageIndex = 1;
      }
      // On refresh or before any page exists, the cursor is null so the server starts from the
      // top. Otherwise the previous response's cursor continues paging. The last insert time is
      // sent only on refresh and only when the fans insert time is positive.
      return MainApplication.getApiService().notifyLoad(
          MainApplication.currentUser.getString("gifshow_token", null),
          4,
          pageIndex,
          needsRefresh() || lastPage == null ? null : ((NoticeResponse) lastPage).mCursor,
          needsRefresh() && PreferenceStore.getLatestFansInsertTime() > 0 ? PreferenceStore.getLatestNoticeInsertTime() : null)
      .observeOn(RetrofitSchedulers.IO)
      .map(new ResponseTransformer())
      .doOnNext(new Consumer<NoticeResponse>() {
        @Override
        public void accept(NoticeResponse response) throws Exception {
          // With no notices, load recommended users for the empty view
          if (response == null || CollectionUtils.isEmpty(response.getItems())) {
            final RecommendUserResponse userResponse;
            try {
              // blockingFirst is allowed here because doOnNext runs after observeOn(IO), off the
              // main thread.
              userResponse = (RecommendUserResponse) MainApplication.getApiService().
                  userRecommendInterested2(
                      MainApplication.currentUser.getString("gifshow_token", null),
                      0,
                      null)
                  .map(new ResponseTransformer())
                  .blockingFirst();
            } catch (Exception e) {
              // A failed recommendation fetch is dropped silently; the notice response still flows
              // on unchanged.
              return;
            }
            Activity activity = getActivity();
            // A gone or finishing activity means there is no empty view left to fill.
            if (activity == null || activity.isFinishing()) {
              return;
            }
            // The helper is UI state, so the update is posted to the main thread inside an
            // ActivityTask tied to the activity.
            ThreadUtils.post(new ActivityTask<Activity>(activity) {
              @Override
              protected void execute() {
                PageHelper helper = statusHelper;
                if (userResponse != null && !CollectionUtils.isEmpty(userResponse.getItems())
                    && helper instanceof EmptyFriendsTipsHelper) {
                  ((EmptyFriendsTipsHelper)helper).setRecommendUsers(userResponse.getItems());
                }
              }
            });
          }
        }
      })
      .observeOn(RetrofitSchedulers.MAIN);
    }

    /**
     * Appends the page through the base loader, remembers the newest insert time for later refresh
     * requests, and advances the page counter.
     */
    private void appendNotices(NoticeResponse result, List<Notice> designatedModels) {
      // Calls the base implementation directly; calling this class's addPageItems instead would
      // recurse back into appendNotices.
      super.addPageItems(result, designatedModels);
      // A zero insert time means the server sent none, so the stored value is kept.
      if (result.mLastInsertTime != 0) {
        PreferenceStore.setLatestNoticeInsertTime(result.mLastInsertTime);
      }
      // After the first page (index 1) is appended the next request asks for index 2.
      pageIndex++;
    }
  }

  /**
   * Adapter that also acts as the sticky-header source; rows are built from one layout and bound
   * by a composite presenter.
   */
  static final class NoticeAdapter extends BaseRecyclerAdapter<Notice>
      implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Set by onPageLoaded from the first item's unread flag; false disables grouping.
     */
    boolean sortNewFirst = false;

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
      return ViewUtils.inflate(parent, R.layout.list_item_notice);
    }

    @Override
    protected Presenter<com.velbeno.gifshow.entity.Notice> createPresenter(int viewType) {
      // Two presenters share notice_wrap: one handles taps, the other long presses.
      Presenter<com.velbeno.gifshow.entity.Notice> presenter = new Presenter<>();
      presenter.addPresenter(R.id.avatar, new AvatarPresenter());
      presenter.addPresenter(R.id.notice_wrap, new NoticeClickPresenter());
      presenter.addPresenter(R.id.notice_wrap, new NoticeDeletePresenter());
      presenter.addPresenter(R.id.photo, new NoticePhotoPresenter());
      presenter.addPresenter(R.id.comment, new CommentNoticePresenter());
      presenter.addPresenter(0, new FollowAcceptPresenter());
      presenter.addPresenter(0, new DividerPresenter());
      return presenter;
    }

    // Header id: unread and read notices form separate sticky groups
    @Override
    public long getHeaderId(int position) {
      // With sortNewFirst true and items [unread, unread, read], ids are 2, 2, 1, so two sticky
      // headers appear. With it false, all rows return -1.
      return sortNewFirst ? getItem(position).unread ? 2 : 1 : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      View view = ViewUtils.inflate(parent, R.layout.recyclerview_sticky_head);
      return new RecyclerView.ViewHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The header label follows the unread flag of the first row in its group.
      Notice item = getItem(position);
      TextView textView = (TextView) holder.itemView;
      if (item.unread) {
        textView.setText(R.string.message_page_new);
      } else {
        textView.setText(R.string.message_page_read);
      }
    }
  }

  static final class AvatarPresenter extends Presenter {
    @Override
    protected void onBind(Object object, Object callerContext) {
      final Notice notice = (Notice) object;
      KwaiImageView avatar = (KwaiImageView) view;
      // Binds the avatar image and makes it open the notice author's profile, separate from the
      // row click.
      avatar.bindAvatar(notice.user, HeadImageSize.MIDDLE);
      avatar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GifshowActivity activity = getHostActivity();
          // Tag is cleared right after start so it applies only to this navigation.
          activity.statTag =String.format("%s_avatar", notice.user.getUserId());
          ProfileActivity.start(getHostActivity(), notice.user);
          activity.statTag = null;
        }
      });
    }
  }

  static final class DividerPresenter extends Presenter {
    @Override
    protected void onBind(Object object, Object callerContext) {
      // The top divider appears only on the first row.
      int position = getPosition();
      View headerDivider = findViewById(R.id.header_divider);
      headerDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
      View footerDivider = findViewById(R.id.footer_divider);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footerDivider.getLayoutParams();
      // The last row's footer divider runs full width, while every other row is inset by 60dp
      // converted to pixels for the current density.
      layoutParams.leftMargin = position == ((RecyclerFragment) getHostFragment()).modelAdapter.getCount() - 1 ?
          0 : DisplayUtils.dipToPx(MainApplication.getAppContext(), 60.0f);
      footerDivider.setLayoutParams(layoutParams);
    }
  }

  /**
   * Reassigned on every bind so a recycled row opens the notice it now shows.
   */
  static final class NoticeClickPresenter extends Presenter {
    @Override
    protected void onBind(Object object, Object callerContext) {
      final Notice notice = (Notice) object;
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onNoticeClick(getHostActivity(), notice);
        }
      });
    }
  }

  static final class NoticePhotoPresenter extends Presenter {

    @Override
    protected void onBind(Object object, Object callerContext) {
      Notice notice = (Notice) object;
      KwaiImageView thumbnail = (KwaiImageView) view;
      QPhoto photo  = notice.photo;
      // Only like, reply, mention and comment notices show a thumbnail, and only when a photo is
      // attached; the first three also get a border background colour.
      switch (notice.type) {
        case 5: // reply
        case 9: // mentioned
        case 2: // like
          if (photo != null) {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setBackgroundResource(R.color.reminder_photo_border_color);
            thumbnail.bindPhoto(photo, PhotoImageSize.MIDDLE);
            return;
          }
          break;
        case 1: // comment
          if (photo != null) {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.bindPhoto(photo, PhotoImageSize.MIDDLE);
            return;
          }
          break;
      }
      // Hiding the view and clearing its controller keeps a recycled row from showing a previous
      // notice's image.
      thumbnail.setVisibility(View.GONE);
      thumbnail.setController(null);
    }
  }

  static final class CommentNoticePresenter extends Presenter {

    @Override
    protected void onCreate() {
      EmojiTextView textView = (EmojiTextView) view;
      // Three lines in the display handler; a MultiLineEllipsizeTextView is cut to two in
      // onBind.
      textView.setMaxLines(3);
      // Supplies the text used for at-mentions rendered in this view; the same fixed string is
      // returned on each call.
      textView.getKSTextDisplayHandler().atTextProvider = new AtTextProvider() {
        @Override
        public String getAtText() {
          return String.format("at_%s", "{user_id}");
        }
      };
      // Needed for the ClickableSpan "more" link and the user-name link to react to taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onBind(Object object , Object callerContext) {
      final Notice notice = (Notice) object;
      final EmojiTextView textView = (EmojiTextView) view;
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The "more" span sets this tag during the same tap. A non-null tag means the tap
          // expanded the text, so the tag is cleared and row navigation is skipped.
          Object tag = v.getTag(R.id.open_url);
          if (tag == null) {
            onNoticeClick(getHostActivity(), notice);
          } else {
            v.setTag(R.id.open_url, null);
          }
        }
      });
      // Forwards the text view's pressed state to its grandparent, so pressing the text highlights
      // the whole row.
      textView.setOnPressedListener(new EmojiTextView.OnPressedListener() {
        @Override
        public void onPressedChanged(EmojiTextView textView, boolean pressed) {
          ((View)(textView.getParent().getParent())).setPressed(pressed);
        }
      });
      // Built text is cached per notice behind a WeakReference and rebuilt whenever it has never
      // been built or has been collected.
      CharSequence content = notice.cachedContent == null
          ? null : notice.cachedContent.get();
      if (content ==  null) {
        // The quoted text falls back from the comment body, to the photo caption (like notices
        // only), to a generic click-to-open string.
        String comment = notice.comment != null ? notice.comment.content : null;
        if (TextUtils.isEmpty(comment)
            && notice.type == 2 && notice.photo != null) {
          comment = notice.photo.entity.caption;
        }
        if (TextUtils.isEmpty(comment)) {
          comment = getString(R.string.click_to_open);
        }
        // Starts with the author's name as a link span, followed by a space and the type-specific
        // phrase.
        SpannableStringBuilder cachedContent = new SpannableStringBuilder(notice.user.getSpannable(
            String.format("%s_name", notice.user.getUserId()), textView, ColorURLSpan.LINK_COLOR));
        cachedContent.append(" ");
        String userName = notice.user.getUserName();
        switch (notice.type) {
          case 8: // follow request
            cachedContent.append(getString(R.string.require_follow));
            break;
          case 6: // friend signed up
            // Without server text, the phrase names the platform picked by displayType 1, 2 or 3.
            // Any other value passes null into the format string.
            if (TextUtils.isEmpty(notice.text)) {
              QUser user = notice.user;
              Resources resources = getResources();
              String platform = null;
              switch (user.displayType) {
                case 1:
                  platform = resources.getString(R.string.renren);
                  break;
                case 2:
                  platform = resources.getString(R.string.sina_weibo);
                  break;
                case 3:
                  platform = resources.getString(R.string.tencent_weibo);
                  break;
                default:
                  break;
              }
              cachedContent.append(StringUtils.getString(MainApplication.getAppContext(), R.string.your_friend_signup,
                  platform));
            } else {
              // Server text with a {name} placeholder replaces the whole line, including the name
              // link and space already added. The name is drawn as an image span over its first
              // occurrence.
              if (notice.text.contains("{name}")) {
                cachedContent.clear();
                int p0 = notice.text.indexOf("{name}");
                // Example: text "{name} joined" and userName "Ann" give p0 = 0, p1 = 3, content2
                // "Ann joined", and the span covers "Ann".
                int p1 = p0 + userName.length();
                String text = notice.text;
                if (p0 >= 0) {
                  String content2 = text.replace("{name}", userName);
                  TextImageBuilder builder = new TextImageBuilder(getResources(),
                      userName, userName).textSize(textView.getTextSize())
                      .minHeight(textView.getLineHeight());
                  builder.textColor = getResources().getColor(R.color.text_color4_normal);
                  builder.backgroundColor = 0;
                  TextImageSpan nameSpan = builder.build();
                  cachedContent.append(content2);
                  cachedContent.setSpan(nameSpan, p0, p1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                  cachedContent.append(text);
                }
              } else {
                cachedContent.append(notice.text);
              }
            }
            break;
          case 4: // new follower
            cachedContent.append(getString(R.string.follower_got));
            break;
          case 2: // like
            cachedContent.append(getHostActivity().getString(R.string.like_your_photo, comment));
            break;
          case 1: // comment
            cachedContent.append(getHostActivity().getString(R.string.comment_your_photo, comment));
            break;
          case 5: // reply
            cachedContent.append(getHostActivity().getString(R.string.reply_got, comment));
            break;
          case 3: // message
            cachedContent.append(getString(R.string.message_got));
            break;
          case 9: // mentioned
            if (notice.status == 2) {
              cachedContent.append(getHostActivity().getString(R.string.at_in_comment, comment));
            } else {
              cachedContent.append(getHostActivity().getString(R.string.at_in_photo, comment));
            }
            break;
          default:
            cachedContent.append(getString(R.string.unknown));
            break;
        }
        // The relative time is appended last in its own text appearance, so it stays the trailing
        // part of the line.
        cachedContent.append(" ");
        String time = TimeUtil.formatRelativeTime(MainApplication.getAppContext(), notice.time);
        SpannableString timeSpan = new SpannableString(time);
        timeSpan.setSpan(new TextAppearanceSpan(MainApplication.getAppContext(), R.style.Theme_DurationText),
            0, timeSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cachedContent.append(timeSpan);
        if (textView instanceof MultiLineEllipsizeTextView) {
          final MultiLineEllipsizeTextView textView2 = (MultiLineEllipsizeTextView) textView;
          // This overrides the three-line limit set in onCreate for this view type.
          textView2.setMaxLines(2);
          // Like notices end in a plain ellipsis. The others end in "..." plus a clickable "more",
          // where the span starts at index 3 so the dots themselves are not clickable. The length
          // of the time text is passed alongside.
          if (notice.type == 2) {
            textView2.setEllipsis("...", 0);
          } else {
            String additional = "..." + getString(R.string.more);
            SpannableString  moreSpan = new SpannableString(additional);
            ClickableSpan clickSpan = new ClickableSpan() {
              @Override
              public void onClick(View widget) {
                // Marking the widget tells the text view's own click listener that this tap was
                // consumed by the span.
                widget.setTag(R.id.open_url, new WeakReference<>(this));
                textView2.setMaxLines(Integer.MAX_VALUE);
                // Expands to the full content stored under R.id.content in onBind, with no line
                // limit.
                textView2.setText((CharSequence) widget.getTag(R.id.content));
              }
              @Override
              public void updateDrawState(TextPaint ds) {
                // Styles the "more" link in a fixed colour at the view's text size, not bold and
                // not underlined.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.text_color4_normal));
                ds.setFakeBoldText(false);
                ds.setTextSize(textView.getTextSize());
              }
            };
            moreSpan.setSpan(clickSpan, 3, moreSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView2.setEllipsis(moreSpan, timeSpan.length());
          }
        }
        // Only a weak reference is kept, so cached text does not pin memory and gets rebuilt after
        // collection.
        notice.cachedContent = new WeakReference<>(cachedContent);
        content = cachedContent;
      }
      // Stored on the view so the "more" span can restore the full text after expanding, whether
      // it came from the cache or was just built.
      textView.setTag(R.id.content, content);
      // SPANNABLE buffer type keeps the spans editable and clickable after setText.
      textView.setText(content, TextView.BufferType.SPANNABLE);
    }
  }

  /**
   * Shows an accept button on follow-request notices whose status still allows accepting, and a
   * plain arrow and icon once it does not.
   */
  static final class FollowAcceptPresenter extends Presenter {

    @Override
    protected void onBind(Object object, Object callerContext) {
      final Notice notice = (Notice) object;
      ViewGroup button = (ViewGroup) findViewById(R.id.accept_button);
      View icon = findViewById(R.id.accept_icon);
      View arrow = findViewById(R.id.right_arrow);
      // Any other type hides both the button and the arrow.
      if (notice.type == 8) {
        button.setOnClickListener(null);
        // Only statuses 10 and 12 offer the accept button. Any other status, including 11 set
        // after a successful accept, shows the arrow and icon.
        boolean canFollow = notice.status == 12 || notice.status == 10;
        if (!canFollow) {
          arrow.setVisibility(View.VISIBLE);
          icon.setVisibility(View.VISIBLE);
          button.setVisibility(View.GONE);
          button.setOnClickListener(null);
        } else {
          arrow.setVisibility(View.GONE);
          button.setVisibility(View.VISIBLE);
          icon.setVisibility(View.GONE);
          // Listener is set on each bind so it captures the notice the row currently shows.
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              acceptFollow(notice);
            }
          });
        }
      } else {
        button.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
      }
    }

    /**
     * Runs the accept request in a progress-dialog task titled "saving" and refreshes the list
     * when it succeeds.
     */
    final void acceptFollow(final Notice notice) {
      if (notice == null) return;
      new Dialogs.ProgressTask(getHostActivity()) {
        @Override
        protected Boolean doInBackground(Object... params) {
          try {
            Notice notice = (Notice) params[0];
            MainApplication.getApiService().followAccept(notice.userId).blockingFirst();
            // Status 11 makes the next bind show the arrow and icon instead of the button.
            notice.status = 11;
            return true;
          } catch (Throwable e) {
            LogDispatcher.reportError("followaccept", e);
            // Any failure is reported under "followaccept", passed to the task's error handling,
            // and returns false.
            handleError(e);
          }
          return false;
        }

        @Override
        protected void onPostExecute(Object result) {
          Boolean success = (Boolean) result;
          super.onPostExecute(success);
          // A full refresh rebinds every row, which picks up the new status.
          if (success) {
            ((RecyclerFragment) getHostFragment()).modelAdapter.notifyDataSetChanged();
          }
        }
      }.setTitle(R.string.saving).execute(notice);
    }
  }

  /**
   * Long press offers a menu to open the author's profile or remove the notice.
   */
  static final class NoticeDeletePresenter extends Presenter {

    @Override
    protected void onBind(Object object, Object callerContext) {
      final Notice notice = (Notice) object;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // The long press is consumed, and a menu shown, only while the host fragment is
          // attached.
          if (!getHostFragment().isDetached() && notice != null) {
            AlertListDialog dialog = new AlertListDialog(getHostActivity())
                .addItem(new AlertListDialog.ListItem(R.string.profile))
                .addItem(new AlertListDialog.ListItem(R.string.remove,
                    R.color.list_item_red));
            dialog.itemClickListener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The clicked item is matched against the string resource ids used to build the
                // two list items.
                if (which == R.string.remove) {
                  deleteNotice(notice);
                } else if (which == R.string.profile) {
                  GifshowActivity activity = getHostActivity();
                  activity.statTag = String.format("%s_longpress", notice.user.getUserId());
                  ProfileActivity.start(getHostActivity(), notice.user);
                  activity.statTag = null;
                }
              }
            };
            dialog.build();
            // Returning true stops the long press from also counting as a click.
            return true;
          }
          return false;
        }
      });
    }

    /**
     * Deletes the notice on the server inside a "deleting" progress task; the notice comes from
     * the closure, not from execute's arguments.
     */
    final void deleteNotice(final Notice notice) {
      if (notice == null) return;
      new Dialogs.ProgressTask(getHostActivity()) {
        @Override
        protected Boolean doInBackground(Object... params) {
          try {
            // Any exception is reported under "deletenotice", handled by the task, and leaves the
            // list unchanged.
            MainApplication.getApiService().deleteNotice(notice.id).blockingFirst();
          } catch (Exception e) {
            LogDispatcher.reportError("deletenotice", e);
            handleError(e);
            return false;
          }
          return true;
        }

        @Override
        protected void onPostExecute(Object result) {
          Boolean success = (Boolean) result;
          super.onPostExecute(success);
          // On success the row is removed locally, the list redrawn, and when no items remain the
          // empty state is shown at once.
          if (success) {
            ((RecyclerFragment) getHostFragment()).modelAdapter.removeItem(notice);
            ((RecyclerFragment) getHostFragment()).modelAdapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(((RecyclerFragment) getHostFragment()).modelAdapter.items)
                && getHostFragment() instanceof NoticeListFragment) {
              ((NoticeListFragment)getHostFragment()).statusHelper.showEmpty();
            }
          }
        }
      }.setTitle(R.string.deleting).execute();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if (getRecyclerView().isAttachedToWindow()) {
      getRefreshLayout().setRefreshing(false);
    }
  }
}
