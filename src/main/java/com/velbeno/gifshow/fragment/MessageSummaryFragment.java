/*
 * Lists the signed-in user's message conversations in a paged recycler, with unread badges, a
 * swipe-revealed delete button and a long-press menu. MessageSummaryDataSource fetches pages of 50
 * from the messageDialog API. MessageSummaryAdapter inflates each row and composes five presenters
 * that bind the avatar, slide behaviour, long-press menu, dividers and row text. Deleting from the
 * slide button or from the menu both go through deleteSummary, which calls the server in a
 * background task and removes the row only on success. A MemoryStorageUtil flag makes the next
 * resume reload the list once.
 */
package com.velbeno.gifshow.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.MessageActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.MessageSummary;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.model.response.MessageSummaryResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.util.Dialogs.ProgressTask;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.HorizontalSlideView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;

import java.util.List;

public class MessageSummaryFragment extends RecyclerFragment<MessageSummary> {
  @Override protected final DataSource createDataSource() {
    return new MessageSummaryDataSource();
  }

  @Override protected final BaseRecyclerAdapter<MessageSummary> createAdapter() {
    return new MessageSummaryAdapter();
  }

  @Override public final void onPageLoaded(boolean firstPage, boolean hasMore) {
    super.onPageLoaded(firstPage, hasMore);
    // After any page load, an empty adapter means no conversations remain, so the new private
    // message notification is dismissed.
    if (this.modelAdapter.isEmpty()) {
      NotifyManager.getInstance().dismiss(NotifyType.NEW_PRIVATE_MESSAGE);
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (MemoryStorageUtil.get(MemoryStorageUtil.Key.EMessageSummaryChanged, false)) {
      // Reloads first, then clears the flag, so the reload happens once per change.
      reload();
      MemoryStorageUtil.remove(MemoryStorageUtil.Key.EMessageSummaryChanged);
    }
  }

  @Override public final int getPage() {
    return 6;
  }

  @Override public final void refresh() {
    super.refresh();
    // Stops the pull-to-refresh spinner at once, but only when the list is attached to a window.
    if (this.getRecyclerView().isAttachedToWindow()) {
      this.getRefreshLayout().setRefreshing(false);
    }
  }

  static void deleteSummary(final MessageSummaryFragment fragment, final MessageSummary summary) {
    // Does nothing when the fragment is no longer added or there is no summary.
    if (fragment.isAdded() && summary != null) {
      final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
      new ProgressTask<Void, Boolean>(activity) {
        @Override protected final Boolean doInBackground(Void... params) {
          try {
            // Runs off the main thread; any exception is reported, passed to handleError and
            // turned into a false result.
            summary.user.deleteUserMessages();
          } catch (Exception e) {
            LogDispatcher.reportError("deletemessages", e);
            handleError(e);
            return false;
          }
          return true;
        }

        @Override protected final void onPostExecute(Boolean result) {
          super.onPostExecute(result);
          // Removes the row and redraws only on success; a failed delete leaves the list
          // unchanged.
          if (result) {
            fragment.modelAdapter.removeItem(summary);
            fragment.modelAdapter.notifyDataSetChanged();
          }
        }
      }.setTitle(AppResources.StringRes.deleting).execute();
    }
  }

  static final class MessageLongClickPresenter extends Presenter {
    @Override protected final void onBind(Object model, Object callerContext) {
      final MessageSummary message = (MessageSummary) model;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public final boolean onLongClick(View v) {
          // Returning false leaves the long press unconsumed when the host is detached or the row
          // has no model.
          if (getHostFragment().isDetached() || message == null) {
            return false;
          }
          AlertListDialog dialog = new AlertListDialog(getHostActivity())
              .addItem(new AlertListDialog.ListItem(AppResources.StringRes.profile))
              .addItem(new AlertListDialog.ListItem(AppResources.StringRes.remove,
                  AppResources.ColorRes.list_item_red));
          dialog.itemClickListener = new DialogInterface.OnClickListener() {
            @Override public final void onClick(DialogInterface dialogInterface, int source) {
              // Matches the clicked item by the string resource id passed as source, not by its
              // index in the dialog.
              if (source == AppResources.StringRes.profile) {
                ProfileActivity.start(getHostActivity(), message.user);
              } else if (source == AppResources.StringRes.remove) {
                MessageSummaryFragment.deleteSummary((MessageSummaryFragment) getHostFragment(),
                    message);
              }
            }
          };
          dialog.build();
          return true;
        }
      });
    }
  }

  static final class MessageSummaryItemPresenter extends Presenter {
    @Override protected final void onBind(Object model, Object callerContext) {
      final MessageSummary message = (MessageSummary) model;
      TextView notifyCount = (TextView) findViewById(AppResources.Id.notify);
      // The badge shows at most 99: an unreadCount of 150 displays "99", and zero or less hides
      // it.
      if (message.unreadCount > 0) {
        notifyCount.setText(String.valueOf(Math.min(99, message.unreadCount)));
        notifyCount.setVisibility(View.VISIBLE);
      } else {
        notifyCount.setVisibility(View.GONE);
      }
      ((EmojiTextView) findViewById(AppResources.Id.message)).setText(message.lastMessage);
      ((EmojiTextView) findViewById(AppResources.Id.name)).setText(message.user.getName());
      ((TextView) findViewById(AppResources.Id.created)).setText(
          TimeUtil.formatRelativeTimeWithSuffix(MainApplication.getInstance(),
              message.createdTime));
      findViewById(AppResources.Id.subject_wrap).setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View view) {
          Intent intent = new Intent(getHostActivity(), MessageActivity.class);
          intent.putExtra("user", message.user.toJson().toString());
          // The unread count goes into the "new" extra before it is zeroed, so the message screen
          // gets the original number. The notifyDataSetChanged that follows rebinds the row
          // without a badge.
          intent.putExtra("new", message.unreadCount);
          message.unreadCount = 0;
          ((RecyclerFragment) getHostFragment()).modelAdapter.notifyDataSetChanged();
          getHostActivity().startActivity(intent);
        }
      });
      findViewById(AppResources.Id.remove_button).setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          // Uses the same delete path as the long-press menu's remove item.
          deleteSummary((MessageSummaryFragment) getHostFragment(), message);
        }
      });
    }
  }

  static final class SlideListenerPresenter extends Presenter {
    /**
     * All rows share this adapter as their slide listener, so one place tracks which row is open.
     */
    final MessageSummaryAdapter listener;

    @Override protected final void onBind(Object model, Object callerContext) {
      HorizontalSlideView slideView = (HorizontalSlideView) view;
      slideView.setOnSlideListener(listener);
      // The offset delta is set on every bind, so reused rows always carry it.
      slideView.setOffsetDelta(0.33F);
      // Closes the row without animation, so a recycled view never appears already slid open.
      slideView.close(false);
    }

    public SlideListenerPresenter(MessageSummaryAdapter listener) {
      this.listener = listener;
    }
  }

  static final class AvatarPresenter extends Presenter {
    @Override protected final void onBind(Object model, Object callerContext) {
      final MessageSummary message = (MessageSummary) model;
      KwaiImageView avatarView = (KwaiImageView) view;
      // Loads the avatar only when the user has an avatar string; the profile click is attached
      // either way.
      if (!TextUtils.isEmpty(message.user.getAvatar())) {
        avatarView.bindAvatar(message.user, HeadImageSize.MIDDLE);
      }
      avatarView.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          ProfileActivity.start(getHostActivity(), message.user);
        }
      });
    }
  }

  static final class DividerPresenter extends Presenter {
    @Override protected final void onBind(Object model, Object callerContext) {
      int position = getPosition();
      // Shows the header divider only above the row at position 0.
      findViewById(AppResources.Id.header_divider)
          .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
      View footerDivider = findViewById(AppResources.Id.footer_divider);
      ViewGroup.MarginLayoutParams params =
          (ViewGroup.MarginLayoutParams) footerDivider.getLayoutParams();
      // the last item's footer divider spans the full width
      params.leftMargin = (position != (((RecyclerFragment) getHostFragment()).modelAdapter
          .getItemCount() - 1)) ? DisplayUtils.dip2px(MainApplication.getInstance(), 60.0F) : 0;
      // Resets the margin on every bind, because a recycled row keeps the layout params from its
      // previous position.
      footerDivider.setLayoutParams(params);
    }
  }

  static final class MessageSummaryAdapter extends BaseRecyclerAdapter<MessageSummary>
      implements HorizontalSlideView.OnSlideListener {
    HorizontalSlideView openedSlideView;

    @Override protected final View createItemView(ViewGroup parent, int viewType) {
      return ViewUtils.inflate(parent, AppResources.Layout2.list_item_message_summary);
    }

    // closes the previously opened item when another one slides
    @Override public final void onSlide(HorizontalSlideView slideView) {
      if (openedSlideView != null && openedSlideView != slideView && openedSlideView.opened) {
        openedSlideView.close(true);
      }
      // Stores the view even if this slide ends closed; its opened flag is checked again on the
      // next slide.
      openedSlideView = slideView;
    }

    @Override protected final Presenter<MessageSummary> createPresenter(int viewType) {
      // Builds the row's composite presenter; the slide presenter receives this adapter so that
      // onSlide sees every row.
      Presenter<MessageSummary> presenters = new Presenter<>();
      presenters.add(AppResources.Id.avatar, new AvatarPresenter());
      presenters.add(AppResources.Id.sliding_layout, new SlideListenerPresenter(this));
      presenters.add(AppResources.Id.subject_wrap, new MessageLongClickPresenter());
      presenters.add(0, new DividerPresenter());
      presenters.add(0, new MessageSummaryItemPresenter());
      return presenters;
    }
  }

  static final class MessageSummaryDataSource extends PagedListLoader {
    int page;

    @Override protected final io.reactivex.Observable<MessageSummaryResponse> createObservable() {
      String cursor = null;
      // On refresh, paging restarts at page 1 and no cursor is sent; otherwise the last response's
      // mCursor is sent with the page counter. For example, a refresh requests page 1 with a null
      // cursor; after that page is added, page is 2 and the next request sends the first
      // response's mCursor.
      if (this.needsRefresh()) {
        this.page = 1;
      }
      return MainApplication.getApiService().messageDialog(
          MainApplication.currentUser.getString("gifshow_token", null), 50, this.page,
          (this.needsRefresh() || this.lastPage == null)
              ? cursor : ((MessageSummaryResponse) this.lastPage).mCursor)
          .map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override protected final void addPageItems(PageModel response, List items) {
      onPageLoaded((MessageSummaryResponse) response, items);
    }

    @Override protected final void addPage(Object response, List items) {
      onPageLoaded((MessageSummaryResponse) response, items);
    }

    private void onPageLoaded(MessageSummaryResponse response, List<MessageSummary> items) {
      // Both add paths route through here, so page advances by exactly one for each loaded
      // response.
      super.addPageItems(response, items);
      page = page + 1;
    }
  }
}
