/*
 * Shows a vertical list of editor rows with a more button that closes the list. setModelList fills
 * the container and reuses earlier row views. show fades the container in and slides the rows up
 * from below; hide fades it out, slides the rows down and reports to the listener. The showing
 * flag ties the two: show sets it, the rows' slide-in clears it, and hide's fade end reports
 * onHidden only while it is clear. listener must be set before show, hide or any row click, since
 * each calls it unchecked.
 */
package com.velbeno.gifshow.v3.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreEditorsView extends LinearLayout {
    @BindView(R.id.dialog_bottom_divider)
    public View mMoreBtn;
    @BindView(R.id.dialog_bottom_button)
    LinearLayout mEditorContainer;
    private List<MoreEditorsItemView> itemViews = new ArrayList<>();
    EditorsListener listener;
    private int itemHeight;
    /**
     * Clicks on the more button arrive through onClickMore and end here, hiding the list.
     */
    private final DebouncedClickListener moreClickListener = new DebouncedClickListener() {
        @Override
        public final void onDebouncedClick(View v) {
            MoreEditorsView.this.hide();
        }
    };
    private List<EditorManager.EditorItemModel> modelList;
    private boolean showing;

    public MoreEditorsView(Context context) {
        super(context);
    }

    public MoreEditorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreEditorsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MoreEditorsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // Row height in pixels, truncated to int; it also sets the slide distance used by show.
        itemHeight = (int) getContext().getResources().getDimension(AppResources.DimenRes.editor_item_height);
    }

    @OnClick(R.id.dialog_bottom_divider)
    void onClickMore() {
        this.moreClickListener.onClick(this.mMoreBtn);
    }

    public EditorsListener getListener() {
        return this.listener;
    }

    public void setListener(EditorsListener listener) {
        this.listener = listener;
    }

    public final void hide() {
        mMoreBtn.setVisibility(View.VISIBLE);
        showing = false;
        mEditorContainer.clearAnimation();
        mEditorContainer.setAlpha(1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mEditorContainer, "alpha", 1.0f, 0.0f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // onHidden fires only if no later show has set showing and the fade has actually
                // reached 0.
                if (!MoreEditorsView.this.showing
                        && MoreEditorsView.this.mEditorContainer.getAlpha() == 0.0f) {
                    MoreEditorsView.this.listener.onHidden();
                }
                // The more button ends GONE whether the fade ends or is cancelled; it stays
                // INVISIBLE while fading.
                MoreEditorsView.this.mMoreBtn.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                MoreEditorsView.this.mMoreBtn.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
        for (int i = 0; i < mEditorContainer.getChildCount(); i++) {
            View child = mEditorContainer.getChildAt(i);
            // Each row slides from 0 down to the container's bottom edge: with a container 144 px
            // high, a row at y 48 moves 96 px.
            ObjectAnimator.ofFloat(child, "translationY", 0.0f,
                    (int) (mEditorContainer.getHeight() - child.getY())).start();
        }
        mMoreBtn.setVisibility(View.INVISIBLE);

        // onShown is reported here, right after the hide animations start.
        listener.onShown();
    }

    public final void show() {
        this.mMoreBtn.setVisibility(View.VISIBLE);
        this.showing = true;
        this.mEditorContainer.clearAnimation();
        this.mEditorContainer.setAlpha(1.0f);
        ObjectAnimator.ofFloat(this.mEditorContainer, "alpha", 0.0f, 1.0f).start();
        int count = this.mEditorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = this.mEditorContainer.getChildAt(i);
            // This is the starting translationY in pixels: 3 rows of 48 px start 144, 96 and 48 px
            // down, so the first row travels furthest.
            final int delay = (count - i) * this.itemHeight;
            AnimationUtil.animate(delay, 0.0F, new AnimationUtil.AnimationCallback() {
                @Override
                public final void onUpdate(float value) {
                    child.setTranslationY(value);
                    // Any row reaching 0 clears showing, so a hide started after that can report
                    // onHidden.
                    if (value == 0.0f) {
                        MoreEditorsView.this.showing = false;
                    }
                }
            });
        }
    }

    public List<EditorManager.EditorItemModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<EditorManager.EditorItemModel> modelList) {
        this.modelList = modelList;
        // Rows are detached first, because a view that still has a parent cannot be added again.
        this.mEditorContainer.removeAllViews();
        List<MoreEditorsItemView> cacheList = this.itemViews;
        this.itemViews = new ArrayList<>();
        for (int j = 0; j < this.modelList.size(); j++) {
            MoreEditorsItemView view;
            // Old rows are reused in order. Any rows left over once the new list is exhausted are
            // dropped, and any rows still needed are inflated.
            if (cacheList.size() > 0) {
                view = cacheList.remove(0);
            } else {
                view = (MoreEditorsItemView) DisplayUtils.inflate(getContext(), AppResources.LayoutRes.more_editors_item);
            }
            final EditorManager.EditorItemModel model = this.modelList.get(j);
            view.setModel(model);
            // Each row's click reports the model captured for that row.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MoreEditorsView.this.listener.onItemClick(model);
                }
            });
            this.mEditorContainer.addView(view, new LinearLayout.LayoutParams(-1, this.itemHeight));
            this.itemViews.add(view);
        }

    }

    public interface EditorsListener {
        void onItemClick(EditorManager.EditorItemModel editorItemModel);

        void onShown();

        void onHidden();
    }
}
