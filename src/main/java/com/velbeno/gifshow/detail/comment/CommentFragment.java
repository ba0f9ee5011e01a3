/*
 * Shows the comment list for one photo, taken from the "PHOTO" argument when the view is created.
 * It supplies the data source, adapter and a CommentFooter status helper to RecyclerFragment. Each
 * row is bound by a presenter tree: the root records comment impressions into a
 * CommentStatCollector, and child presenters handle avatar, text, buttons and send status. The
 * collector is registered with PeriodLogger only when a preference is on, and its removal is
 * posted when the view is destroyed. The adapter remembers the last slid-open row, so opening
 * another closes it and resetSlide can close it from outside.
 */
package com.velbeno.gifshow.detail.comment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.preference.PreferenceStore;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.comment.action.CommentActionPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentClickPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentActions;
import com.velbeno.gifshow.detail.comment.action.CommentAvatarPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentButtonsPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentDeletePresenter;
import com.velbeno.gifshow.detail.comment.action.CommentReportPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentFooterPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentMorePresenter;
import com.velbeno.gifshow.detail.comment.action.CommentCopyPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentSendStatusPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentReplyPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentSlideResetPresenter;
import com.velbeno.gifshow.detail.comment.action.CommentTextPresenter;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.fragment.CommentListLoader;
import com.velbeno.gifshow.log.CommentStatCollector;
import com.velbeno.gifshow.log.ListenerRemovalTask;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.PeriodLogger;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.widget.HorizontalSlideView;
import com.velbeno.utility.ViewUtils;

public final class CommentFragment extends RecyclerFragment<QComment> implements HorizontalSlideView.SlideListener {
    /**
     * Created with the fragment and held for its lifetime. It receives impressions only while
     * logEnabled is true.
     */
    private final CommentStatCollector impressionLogger;

    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Read once in onViewCreated. It gates both registration with PeriodLogger and the enqueueing
     * in CommentExposurePresenter.
     */
    private boolean logEnabled;

    private QPhoto photo;
    private PhotoDetailActivity.PhotoDetailParam photoParam;
    public CommentActions commentActions;
    private HorizontalSlideView slidingView;

    public CommentFragment() {
        impressionLogger = new CommentStatCollector();
    }

    @Override
    protected final DataSource createDataSource() {
        // photo is null when the arguments lacked a PHOTO param. In that case isCurrentPage also
        // reports false.
        return new CommentListLoader(this.photo);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // photo and commentActions are set before super.onCreateView, so anything the base class
        // builds during that call can already see them. Without a PHOTO param both stay null.
        if (getArguments() != null) {
            photoParam = getArguments().getParcelable("PHOTO");
            if (photoParam != null) {
                photo = photoParam.photo;
                commentActions = new CommentActionPresenter(this, photo);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the theme's content background, falling back to white. The TypedArray is recycled
        // as soon as the colour is read.
        TypedArray ta = getActivity().obtainStyledAttributes(AppResources.StyleableResources.KwaiTheme);
        int contentBgColor = ta.getColor(AppResources.StyleableResources.KwaiTheme_contentBackground,
                getResources().getColor(android.R.color.white));
        ta.recycle();
        getRecyclerView().setBackgroundColor(contentBgColor);

        // Forwards every layout change of the list to layoutChangeListener and does nothing while
        // it is null.
        this.getRecyclerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                    oldTop, int oldRight, int oldBottom) {
                if (layoutChangeListener != null) {
                    layoutChangeListener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                            oldBottom);
                }
            }
        });
        this.logEnabled = PreferenceStore.isCommentShowUploadEnabled();
        if (this.logEnabled) {
            // The collector gets the photo before it is registered, so impressions it reports are
            // tied to this photo.
            this.impressionLogger.photo = this.photo;
            PeriodLogger.getInstance().addListener(this.impressionLogger);
        }
    }

    @Override
    protected final BaseRecyclerAdapter<QComment> createAdapter() {
        return new CommentAdapter();
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources.Layout2.comment_layout;
    }

    @Override
    protected final PageHelper createStatusHelper() {
        // setupLoadingView runs before the helper is returned, so the footer is in loading mode
        // from the first state change.
        CommentFooter help = new CommentFooter(this);
        help.setupLoadingView();
        return help;

    }

    @Override
    public final void onPageLoading(boolean isReload, boolean isPreloading) {
        super.onPageLoading(isReload, isPreloading);
        // Runs on every page load, whether reload or preload, after the base handling. It logs the
        // "comment_more" click and reports a task event.
        LogDispatcher.logClick(this.getPageName(), "comment_more");
        LogManager.TaskParams event = new LogManager.TaskParams(7, 305);
        MainApplication.getLogManager().reportTask(event);
    }

    @Override
    protected final boolean isCurrentPage() {
        return super.isCurrentPage() && (photo != null);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removal is posted to PeriodLogger's handler rather than run inline. It is posted whether
        // or not the collector was registered.
        PeriodLogger.getInstance().handler.post(new ListenerRemovalTask(PeriodLogger.getInstance(), this.impressionLogger));
    }

    /**
     * Scrolls the list to the given comment, matched by its id; nothing happens while it is not
     * loaded.
     */
    public final void scrollToComment(QComment comment) {
        int index = this.modelAdapter.indexOf(comment);
        if (index >= 0) {
            // Adapter positions count header views ahead of the comments. With 2 headers, a
            // comment at model index 3 scrolls to position 5.
            getRecyclerView().smoothScrollToPosition(this.adapter.headers.size() + index);
        }
    }

    @Override
    public final void resetSlide() {
        // Only the row recorded by onSlide is closed, and only while it is still open.
        if (slidingView != null && slidingView.opened) {
            slidingView.close(true);
        }
    }

    /**
     * Inner class, so it reads the fragment's photo, photoParam, commentActions and slidingView
     * directly.
     */
    final class CommentAdapter extends BaseRecyclerAdapter<QComment> implements HorizontalSlideView.OnSlideListener {

        @Override
        protected final View createItemView(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, AppResources.Layout2.list_item_comment);
            HorizontalSlideView slidingLayout = (HorizontalSlideView) view.findViewById(AppResources.Id
                    .sliding_layout);
            // Every inflated row reports its slides to this adapter. That is how onSlide learns
            // which row is open.
            slidingLayout.setOnSlideListener(this);
            slidingLayout.setOffsetDelta(0.33f);
            return view;
        }

        @Override
        protected final Presenter<QComment> createPresenter(int viewType) {
            CommentFragment fragment = CommentFragment.this;
            // Each call builds a fresh tree rooted at CommentExposurePresenter, with children
            // attached by view id. Several children share sliding_layout. The action presenters
            // share the fragment's commentActions, which is null when no PHOTO param was given.
            Presenter presenter = new CommentExposurePresenter();
            presenter.add(AppResources.Id.avatar, new CommentAvatarPresenter(photo))
                    .add(AppResources.Id.sliding_layout, new CommentTextPresenter(photo, photoParam))
                    .add(AppResources.Id.sliding_layout, new CommentSlideResetPresenter()).add(AppResources.Id
                    .reply_button, new CommentReplyPresenter(commentActions, fragment)).add
                    (AppResources.Id.comments_layout, new CommentClickPresenter(commentActions, fragment)).add
                    (AppResources.Id
                            .delete_button, new CommentDeletePresenter(commentActions, fragment)).add(AppResources.Id
                    .copy_button, new CommentCopyPresenter(commentActions, fragment)).add(AppResources.Id
                    .report_button, new CommentReportPresenter(commentActions, fragment)).add(AppResources.Id
                    .more_button, new CommentMorePresenter(commentActions, fragment)).add(AppResources.Id
                    .sliding_layout, new CommentButtonsPresenter()).add
                    (AppResources.Id.sliding_layout, new CommentSendStatusPresenter()).add(AppResources.Id
                    .comment_divider, new CommentFooterPresenter());
            return presenter;
        }

        @Override
        public final void onSlide(HorizontalSlideView layout) {
            // Opening a row closes the previously opened one, so at most one slide stays open; the
            // new layout becomes the one resetSlide acts on.
            if (slidingView != null && slidingView != layout && slidingView.opened) {
                slidingView.close(true);
            }
            slidingView = layout;
        }
    }

    /**
     * Root of every row's presenter tree. Besides normal binding, it queues each comment's first
     * impression.
     */
    final class CommentExposurePresenter extends Presenter {

        @Override
        protected final void onBind(Object model, Object extra) {
            QComment commentData = (QComment) model;
            super.onBind(model, extra);

            // isLocalPending lives on the comment model, not the view. Rebinding the same comment,
            // such as when scrolling back, does not queue it a second time.
            if (logEnabled && !commentData.isLocalPending) {
                impressionLogger.enqueue(commentData);
                commentData.isLocalPending = true;
            }
        }
    }
}
