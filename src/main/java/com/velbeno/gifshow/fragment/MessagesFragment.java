/*
 * Runs a one-to-one chat screen between the signed-in user and one peer user, on top of a paging
 * recycler fragment. onCreate reads the peer and optional photo, live stream and informed-user ids
 * from the launching intent. MessagePageList then loads pages newest-first, and MessageAdapter
 * shows them reversed so the newest row sits at the bottom. Four presenters bind each row's
 * avatar, text, time or status, and failure icon. Sending and deleting change the adapter and the
 * data source together, and the network work runs off the main thread. Message status 1 is shown
 * as sending and 2 as failed.
 */
package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QMessage;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.MessageResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.link.SafeLinkMovementMethod;
import com.velbeno.gifshow.webview.ReportInfo;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

public class MessagesFragment extends RecyclerFragment<QMessage> {
	/**
	 * These views are injected by ButterKnife.bind in onViewCreated and are null before that call.
	 */
	@BindView(com.kwai.intl.R.id.captcha_tv) TextView mEditorHolderView;
	@BindView(com.kwai.intl.R.id.error_prompt) View mPermissionDenyPromptView;
	@BindView(com.kwai.intl.R.id.textinput_error) KwaiActionBar mActionBar;

	/**
	 * Peer user parsed from the intent in onCreate; onViewCreated, the loader and the adapter all
	 * dereference it.
	 */
	QUser user;
	/**
	 * Captured once when the fragment is constructed; sendMessage and the block request read
	 * MainApplication.currentUser again instead.
	 */
	QUser currentUser = MainApplication.currentUser;
	String photoId;
	String liveStreamId;
	String informedUserId;
	/**
	 * Set after the first scroll to the newest message, so the global layout listener scrolls only
	 * once even where it cannot be removed.
	 */
	boolean hasScrolledToBottom;
	/**
	 * Comes from the "new" int extra, defaulting to 0, and becomes the adapter's unread boundary
	 * for bold-italic timestamps.
	 */
	private int newMessageCount;

	/**
	 * The loader captures the current value of user, so the peer parsed in onCreate must already
	 * be set when this is called.
	 */
	@Override protected DataSource createDataSource() {
		return new MessagePageList(user);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		try {
			// Any failure here, including a malformed "user" JSON, shows an error toast, reports
			// the error and finishes the host activity.
			user = GsonUtil.GSON.fromJson(intent.getStringExtra("user"), QUser.class);
			photoId = intent.getStringExtra("photoId");
			liveStreamId=intent.getStringExtra("liveStreamId");
			informedUserId=intent.getStringExtra("informedUserId");
			newMessageCount = intent.getIntExtra("new", 0);
		} catch (Throwable e) {
			ToastUtil.alertInPendingActivity(null, R.string.error, new Object[0]);
			LogDispatcher.reportError("parseuser", e);
			getActivity().finish();
		}
	}

	@Override protected final int getLayoutResId() {
		return R.layout.message_fragment;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// Fills the "${0}" placeholder of the send_message_to string with the peer's user name.
		mEditorHolderView.setText(getString(R.string.send_message_to).replace("${0}", user.getUserName()));
		mActionBar.configure(R.drawable.nav_btn_back_black, R.drawable.nav_btn_more_black, user.getCachedName());
		mActionBar.rightClickListener = new View.OnClickListener() {
			@Override public void onClick(View view) {
				showMoreMenu();
			}
		};

		// When the peer can receive messages, the prompt is hidden and the editor opens on its own
		// after 250 ms; showEditor re-checks isAdded in case the fragment left in the meantime.
		if (user.canForward()) {
			mPermissionDenyPromptView.setVisibility(View.GONE);
			getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
				@Override public void run() {
					showEditor();
				}
			}, 250);
		} else mPermissionDenyPromptView.setVisibility(View.VISIBLE);

		// With no item animator, the notifyDataSetChanged calls in sendMessage and the delete
		// handlers redraw the rows without animation.
		getRecyclerView().setItemAnimator(null);
		getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				if (!hasScrolledToBottom && !modelAdapter.isEmpty()) {
					// Because MessageAdapter reverses the list, the last adapter position holds
					// the first loaded item, which is the newest message of a "desc" page.
					getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
					hasScrolledToBottom = true;
					// removeOnGlobalLayoutListener exists only from API 16; on older versions the
					// listener stays attached, but hasScrolledToBottom keeps it from scrolling
					// again.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});

	}

	@Override protected BaseRecyclerAdapter<QMessage> createAdapter() {
		return new MessageAdapter(currentUser, user, newMessageCount);
	}

	@Override public void refresh() {
		super.refresh();
		// The pull-to-refresh spinner is cleared at once; the reload itself carries on.
		getRefreshLayout().setRefreshing(false);
	}

	@Override public void onPageLoaded(boolean fromNetwork, boolean isRefresh) {
		super.onPageLoaded(fromNetwork, isRefresh);
		// Reads the most recent page; an mUserMsgAble of 0 means the peer can be messaged, and
		// that result is written back onto user.forwardEnabled.
		boolean forward = ((MessageResponse)((MessagePageList) getDataSource()).lastPage).mUserMsgAble == 0;
		user.forwardEnabled = forward;
		// The permission prompt appears only when the advanced private option preference is on and
		// messaging is not allowed; in every other case it is hidden.
		if (PreferenceStore.isAllowAdvPrivateOption() && !forward) {
			mPermissionDenyPromptView.setVisibility(View.VISIBLE);
		} else {
			mPermissionDenyPromptView.setVisibility(View.GONE);
		}
	}

	@Override public int getPageIndex() {
		return 1;
	}

	@Override public int getPageCount() {
		return 28;
	}

	@OnClick(R.id.editor_text_view)
	void onEditHolder() {
		showEditor();
	}

	/**
	 * Builds the overflow menu. The delete-all item is offered only when messages are loaded, and
	 * blocking is always offered. The click handler compares which against the items' string ids.
	 */
	public void showMoreMenu() {
		final AlertListDialog dialog = new AlertListDialog(getActivity());
		if (!modelAdapter.isEmpty())
			dialog.addItem(new AlertListDialog.ListItem(R.string.delete_all, R.color.list_item_red));
		AlertListDialog listDialog = dialog.addItem(new AlertListDialog.ListItem(R.string.add_blacklist));

		listDialog.itemClickListener = new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface di, int which) {
				if (which == R.string.add_blacklist) {
					final MessagesFragment fragment = MessagesFragment.this;
					final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
					Dialogs.createDialog(activity, R.string.add_blacklist, R.string.add_black_prompt,
							R.string.ok_for_block, R.string.cancel, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface di, int which) {
									LogDispatcher.reportDeferred(fragment.getPageName(), "blacklist");
									// Sends a block request with the current user's id, the peer's
									// id, the page name and the activity URL. Success shows a
									// toast, and errors go to ErrorToastConsumer.
									MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getUserId(),
											fragment.user.getUserId(), fragment.getPageName(), activity.getUrl())
											.compose(new ResponseTransformer())
											.subscribe(new Consumer() {
												@Override public void accept(Object response) throws Exception {
													ToastUtil.notify(R.string.add_to_blacklist_successfully, new Object[0]);
												}
											}, new ErrorToastConsumer(fragment.getActivity()));
								}
							});
				} else if (which == R.string.delete_all) {
					final MessagesFragment fragment = MessagesFragment.this;
					final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
					Dialogs.createDialog(activity, R.string.remove, R.string.remove_subject_prompt,
							R.string.ok_for_delete, R.string.cancel, DialogBuilder.DEFAULT_STYLE, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									// The progress task deletes all messages with the peer in
									// doInBackground; onPostExecute clears the list only when that
									// returned true.
									new Dialogs.ProgressTask<Void, Boolean>(activity) {
										@Override protected void onPostExecute(Boolean aBoolean) {
											super.onPostExecute(aBoolean);
											// Both lists are cleared only after a successful
											// delete; on failure handleError handles the error and the
											// list is left as is.
											if (aBoolean) {
												fragment.getDataSource().clearItems();
												fragment.modelAdapter.clear();
											}
										}

										private Boolean deleteAllMessages() {
											try {
												fragment.user.deleteUserMessages();
											} catch (Exception e) {
												LogDispatcher.reportError("removesubject", e);
												handleError(e);
												return Boolean.FALSE;
											}
											// Marks the message summary as changed in memory
											// storage, but only after a successful delete.
											MemoryStorageUtil.put(MemoryStorageUtil.Key.EMessageSummaryChanged, true);
											return Boolean.TRUE;
										}

										@Override protected Boolean doInBackground(Void... params) {
											return deleteAllMessages();
										}
									}.setTitle(R.string.deleting).execute();
								}
							});
				}
			}
		};

		// The dialog is built here, and pressing the menu key while it is showing dismisses it and
		// consumes the key.
		listDialog.build().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	void showEditor() {
		// Returns without effect when messaging the peer is not allowed or the fragment is
		// detached; the delayed call from onViewCreated depends on this check.
		if (!user.canForward() || !isAdded())
			return;
		// Opens a floating editor with @-mentions disabled, cancelling when the keyboard hides,
		// and the same hint text as the placeholder view.
		FloatEditorFragment.Arguments args = new FloatEditorFragment.Arguments().setEnableAtFriends(false).setCancelWhileKeyboardHidden(true)
				.setHintText(getString(R.string.send_message_to).replace("${0}", user.getUserName()));
		FloatEditorFragment fragment = new FloatEditorFragment();
		fragment.setArguments(args.build());
		fragment.callback = new FloatEditorFragment.EditorCallback() {
			@Override public void onHeightChange(FloatEditorFragment.KeyboardChangeEvent event) {
			}

			// A cancelled or empty submission is dropped. Otherwise a new message with a null id
			// is built, from the current user to the peer, stamped with the current time and
			// carrying the context ids from the intent.
			@Override public void onSubmit(FloatEditorFragment.SubmitEvent event) {
				if (!event.cancelled) {
					String text = event.text;
					if (!TextUtils.isEmpty(text))
						sendMessage(new QMessage(null, MainApplication.currentUser.getUserId(), MainApplication.currentUser.getUserName(),
								user.getUserId(), user.getUserName(), text, System.currentTimeMillis(),photoId,liveStreamId,informedUserId),
								event.fromKeyboard);
				}
			}
		};
		fragment.show(getActivity().getSupportFragmentManager(), getClass().getName());
		LogDispatcher.reportDeferred(getPageName(), "message");
	}

	/**
	 * Shows the message optimistically before the network call. Its status is set to 1 so
	 * CreatedTimeBinder shows "sending". Any existing copy is removed from both lists first, so a
	 * resend moves the message instead of duplicating it.
	 */
	void sendMessage(final QMessage msg, final boolean resend) {
		msg.setStatus(1);
		modelAdapter.removeItem(msg);
		getDataSource().removeItem(msg);
		// Index 0 of the data is the newest end, so through the adapter's reversal the message
		// appears as the bottom row.
		modelAdapter.addItemAt(0, msg);
		getDataSource().addItemAt(0, msg);
		modelAdapter.notifyDataSetChanged();
		statusHelper.hideEmpty();
		// msg.send runs on a pool thread; the resend flag is passed straight through to it.
		ThreadPools.executor.submit(new Runnable() {
			@Override public void run() {
				try {
					IOException exception = null;
					try {
						msg.send(resend);
					} catch (IOException e) {
						exception = e;
					}
					// Whether the send succeeded or failed, the summary flag is set and the list
					// is redrawn on the main thread, so the row rebinds with whatever status send
					// left on the message.
					MemoryStorageUtil.put(MemoryStorageUtil.Key.EMessageSummaryChanged, true);
					ThreadUtils.runOnMainThread(new Runnable() {
						@Override public void run() {
							try {
								modelAdapter.notifyDataSetChanged();
							} catch (Throwable e) {
								LogDispatcher.reportError("updatesendingstatus", e);
							}
						}
					});
					// The exception is rethrown only after the redraw has been posted, so a
					// failure is still reported and handled without skipping the UI update.
					if (exception != null) throw exception;
				} catch (Throwable e) {
					LogDispatcher.reportError("sendmessage", e);
					ErrorHandler.handleError(MainApplication.getInstance(), e);
				}
			}

		});
	}

	/**
	 * Binds the avatar of the fixed user chosen per view type, not the message's sender; tapping
	 * it opens that user's profile.
	 */
	static final class AvatarBinder extends Presenter {
		final QUser user;

		public AvatarBinder(QUser user) {
			this.user = user;
		}

		@Override protected void onBind(Object item, Object args) {
			final QMessage message = (QMessage) item;
			KwaiImageView view = (KwaiImageView) rootView;
			view.bindAvatar(user, HeadImageSize.MIDDLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (message != null)
						ProfileActivity.start(getHostActivity(), user);
				}
			});
		}
	}

	static final class CreatedTimeBinder extends Presenter {
		final int unreadBoundary;
		public CreatedTimeBinder(int unreadBoundary) {
			this.unreadBoundary = unreadBoundary;
		}

		@Override protected void onBind(Object item, Object args) {
			QMessage message = (QMessage) item;
			CharSequence string;
			// Status 1 shows gray "sending" text, status 2 shows red "send failed" text, and any
			// other value shows the creation time relative to now.
			switch(message.getStatus()) {
				case 1:
					string = StringUtils.toGrayText((CharSequence) getString(R.string.sending));
					break;
				case 2:
					string = StringUtils.toRedText(getString(R.string.send_failed));
					break;
				default:
					string = TimeUtil.formatRelativeTimeWithSuffix(MainApplication.getInstance(), message.created());
					break;
			}
			final TextView textView = (TextView) findView(R.id.created);
			textView.setText(string);
			// Style 3 is Typeface.BOLD_ITALIC and 0 is NORMAL. With an unreadBoundary of 3, rows
			// at positions 0, 1 and 2 are bold italic.
			textView.setTypeface(null, getPosition() < unreadBoundary ? 3 : 0);
		}
	}

	static final class SendFailBinder extends Presenter {
		@Override protected void onBind(Object item, Object args) {
			QMessage message = (QMessage) item;
			ImageView sendFailImgView = (ImageView) findView(R.id.send_fail_img);
			// Not every row layout has to contain the failure icon, so a missing view is skipped;
			// the icon is visible only for status 2.
			if (sendFailImgView != null) {
				if (message.getStatus() == 2)
					sendFailImgView.setVisibility(View.VISIBLE);
				else
					sendFailImgView.setVisibility(View.GONE);
			}
		}
	}

	static final class MessageBinder extends Presenter {
		@Override protected void onBind(final Object item, final Object args) {
			final QMessage message = (QMessage) item;
			final EmojiTextView messageView = (EmojiTextView) findView(R.id.message);

			// URLs are auto-linked only for messages that allow them; a mask of 0 turns Linkify
			// off when setText is called.
			if (message.isUrlEnabled())
				messageView.setAutoLinkMask(Linkify.WEB_URLS);
			else
				messageView.setAutoLinkMask(0);
			messageView.setLinksClickable(true);
			messageView.getKSTextDisplayHandler().setDisplayMode(5);
			messageView.getKSTextDisplayHandler().emojiEnabled = true;
			messageView.getKSTextDisplayHandler().linkifyEnabled = true;
			messageView.setText(message.getContent());

			// Replace http(s) links with spans that open the in-app web view
			CharSequence text = messageView.getText();
			// Only http and https spans are carried into a fresh SpannableString as spans that
			// open the in-app web view; any other span found here is not copied.
			if (text instanceof Spannable && message.isUrlEnabled()) {
				final String plainText = messageView.getText().toString();
				Spannable spannableString = (Spannable) messageView.getText();
				URLSpan[] spans = spannableString.getSpans(0, plainText.length(), URLSpan.class);
				if (spans.length != 0) {
					SpannableString linkedText = new SpannableString(plainText);
					for (final URLSpan urlSpan : spans) {
						final String url = urlSpan.getURL();
						if (url.startsWith("http://") || url.startsWith("https://")) {
							linkedText.setSpan(new URLSpan(url) {
								@Override public void onClick(View widget) {
									getHostActivity().startActivity(new WebViewActivity.WebViewIntentBuilder(getHostActivity(), url).build());
								}
							}, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// The auto-link mask is applied during setText, so it is turned off while the
					// custom spans are set, which keeps Linkify from replacing them. It is turned
					// back on afterwards.
					messageView.setAutoLinkMask(0);
					messageView.setText(linkedText);
					messageView.setAutoLinkMask(Linkify.WEB_URLS);
				}
			}

			// SafeLinkMovementMethod lets the spans receive taps; the click listener below handles
			// taps on the rest of the text.
			messageView.setMovementMethod(SafeLinkMovementMethod.getInstance());
			messageView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (!getHostFragment().isAdded()) return;
					final MessagesFragment fragment = (MessagesFragment) getHostFragment();
					if (fragment.isAdded() && message != null) {
						final boolean isFailed = message.getStatus() == 2;
						AlertListDialog dialog = new AlertListDialog(fragment.getActivity());
						// Report is offered only for messages the current user did not send, and
						// Copy is always offered. A failed message gets Resend, and any other gets
						// Remove.
						if (!message.getFromId().equals(fragment.currentUser.getUserId()))
							dialog.addItem(new AlertListDialog.ListItem(R.string.report));
						dialog.addItem(new AlertListDialog.ListItem(R.string.copy));
						dialog.addItem(new AlertListDialog.ListItem(isFailed ? R.string.resend : R.string.remove,
								isFailed ? R.color.default_link_color : R.color.list_item_red));

						dialog.itemClickListener = new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								if (which == R.string.copy) {
									if (!fragment.isAdded() || message == null) return;
									try {
										// Uses the android.text ClipboardManager; any failure is
										// only printed, and no toast is shown.
										ClipboardManager clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
										clipboardManager.setText(message.getContent());
										ToastUtil.notify(R.string.copy_to_clipboard_successfully, new Object[0]);
									} catch (Throwable ignored) {
										ignored.printStackTrace();
									}
								} else if (which == R.string.remove) {
									if (!fragment.isAdded() || message == null) return;
									final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
									Dialogs.createDialog(activity, R.string.remove, R.string.remove_message_prompt,
											R.string.ok_for_delete, R.string.cancel, DialogBuilder.DEFAULT_STYLE, new DialogInterface.OnClickListener() {
												@Override public void onClick(DialogInterface dialog, int which) {
													// The delete runs in the background. On success the
													// message leaves the data source and the adapter,
													// and the empty state is shown if nothing remains.
													new Dialogs.ProgressTask<Void, Boolean>(activity) {
														@Override protected void onPostExecute(Boolean aBoolean) {
															super.onPostExecute(aBoolean);
															if (aBoolean) {
																fragment.getDataSource().removeItem(message);
																fragment.modelAdapter.removeItem(message);
																fragment.modelAdapter.notifyDataSetChanged();
																if (fragment.getDataSource().isItemsEmpty())
																	fragment.statusHelper.showEmpty();
															}
														}

														private Boolean deleteMessage() {
															try {
																message.delete();
															} catch (Exception e) {
																LogDispatcher.reportError("deletemessage", e);
																handleError(e);
																return Boolean.FALSE;
															}
															return Boolean.TRUE;
														}

														@Override protected Boolean doInBackground(Void... params) {
															return deleteMessage();
														}
													}.setTitle(R.string.deleting).execute();
												}
											});
								} else if (which == R.string.resend) {
									// Resends the same message object with resend set to false;
									// sendMessage moves it to the newest end and sets it back to
									// sending.
									fragment.sendMessage(message, false);
								} else if (which == R.string.report) {
									// The report page is opened in the web view with a URL built
									// from REPORT_URL and this info, which carries the page name,
									// log parameters, message id and sender id.
									ReportInfo info = new ReportInfo();
									info.mRefer = fragment.getPageName();
									info.mPreRefer = fragment.getLogPageParam();
									info.mSourceType = "message";
									info.mMessageId = message.getId();
									info.mUserId = message.getFromId();
									FragmentActivity activity = fragment.getActivity();
									WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(fragment.getActivity(),
											WebViewUrls.buildUrl(WebUrls.REPORT_URL, info));
									builder.pageUri = "ks://report";
									activity.startActivity(builder.build());
								}
							}
						};
						dialog.build();
					}
				}
			});

		}
	}

	/**
	 * Chooses a layout and avatar per row from who sent the message, and exposes the loaded items
	 * in reverse order.
	 */
	static final class MessageAdapter extends BaseRecyclerAdapter<QMessage> {
		final QUser currentUser;
		final QUser peerUser;
		final int newMessageCount;

		public MessageAdapter(QUser currentUser, QUser peerUser, int newMessageCount) {
			this.currentUser = currentUser;
			this.peerUser = peerUser;
			this.newMessageCount = newMessageCount;
		}

		@Override protected View createItemView(ViewGroup parent, int viewType) {
			// View type 1 is a message sent by the current user; it uses the
			// list_item_message_from layout and the current user's avatar. View type 2 uses the
			// other layout and the peer's avatar.
			final int layoutResId = viewType == 1 ? R.layout.list_item_message_from : R.layout.list_item_message_to;
			return ViewUtils.inflate(parent, layoutResId);
		}

		@Override protected Presenter<QMessage> createPresenter(int viewType) {
			final QUser user = viewType == 1 ? currentUser : peerUser;
			Presenter<QMessage> p = new Presenter<>();
			p.addPresenter(R.id.avatar, new AvatarBinder(user));
			p.addPresenter(R.id.message, new MessageBinder());
			// Each row gets the same unread boundary, taken from the intent's "new" count.
			p.addPresenter(R.id.created, new CreatedTimeBinder(newMessageCount));
			p.addPresenter(R.id.send_fail_img, new SendFailBinder());
			return p;
		}

		@Override public int getItemViewType(int position) {
			QMessage msg = getMessage(position);
			// A null message counts as received, so it gets view type 2.
			boolean isSend = msg != null && msg.getFromId().equals(currentUser.getUserId());
			return isSend ? 1 : 2;
		}

		// Items are shown in reverse order of the loaded list
		private QMessage getMessage(int position) {
			// With 5 items, position 0 maps to index 4 and position 4 maps to index 0.
			return super.getItem(getItemCount() - position - 1);
		}

		@Override
		public QMessage getItem(int position) {
			return getMessage(position);
		}
	}

	/**
	 * Loads the conversation page by page; pageIndex starts at 1 and goes up once for each page
	 * that had items.
	 */
	static final class MessagePageList extends PagedListLoader<MessageResponse, QMessage> {
		final QUser user;
		int pageIndex = 1;

		public MessagePageList(QUser user) {
			this.user = user;
		}
		@Override protected Observable<MessageResponse> createObservable() {
			// Returns null when no refresh is needed and no pages remain. Otherwise it requests
			// the next page in "desc" order with the token stored in the current user's extra
			// info, passing the last page's cursor, or null on the first load. Results are
			// delivered on the main thread.
			return !(needsRefresh() || hasMorePages()) ? null : MainApplication.getApiService()
					.messageLoad(pageIndex, MainApplication.currentUser.getExtraInfo("gifshow_token", null), user.getUserId(),
							"desc", lastPage != null ? ((MessageResponse) lastPage).mCursor : null)
					.compose(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
		}

		/**
		 * Both page callbacks delegate to appendItems, so either path appends the items in the
		 * same way.
		 */
		@Override protected void addPage(Object page, List allItems) {
			appendItems((MessageResponse) page, allItems);
		}

		@Override protected void addPageItems(MessageResponse page, List<QMessage> allItems) {
			appendItems(page, allItems);
		}

		private void appendItems(MessageResponse page, List<QMessage> allItems) {
			List<QMessage> items = page.getItems();
			// A page with null items leaves both the list and pageIndex unchanged.
			if (items != null) {
				allItems.addAll(items);
				pageIndex++;
			}
		}
	}
}
