/*
 * Action bar with an optional left button, right button and title, whose views and title-area
 * click handler are wired through ButterKnife when inflation finishes. Theme attributes read at
 * construction decide whether the left button calls the Activity back press and whether a click on
 * the title area scrolls the top activity's content to the top. The configure and set methods
 * return this so calls chain, and a resource id of zero or less hides the matching view as
 * INVISIBLE. After the first layout, the title's margins are adjusted once to offset the width
 * difference between the two buttons.
 */
package com.velbeno.gifshow.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.DebugLog;

public class KwaiActionBar extends RelativeLayout {
    View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;

    /**
     * Defaults to true when the theme attribute is absent, and is read by onActionBarClick.
     */
    public boolean scrollToTopOnClick;
    /**
     * Defaults to false. When true, a left-button click goes to the Activity back press instead of
     * leftClickListener.
     */
    public boolean leftButtonDoBackPressed;

    @BindView(R.id.pencil_width)
    View mLeftButton;

    @BindView(R.id.pencil_thumb_iv)
    View mRightButton;

    @BindView(R.id.protocol_tv)
    TextView mTitleTextView;

    /**
     * This flag is checked inside the one-shot layout listener, so it must be set before that
     * first layout to have any effect.
     */
    boolean dynamicAdjustTitleSize = true;

    public KwaiActionBar(Context context) {
        this(context, null, 0);
    }

    public KwaiActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public KwaiActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KwaiActionBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.KwaiTheme);
        scrollToTopOnClick = array.getBoolean(AppResources.StyleableResources.KwaiTheme_actionbarDoScrollToTop, true);
        leftButtonDoBackPressed = array.getBoolean(AppResources.StyleableResources.KwaiTheme_actionbarLeftButtonDoBackPressed, false);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the three view fields from children. Any of them may be null, so every use below
        // checks first.
        ButterKnife.bind(this, this);

        if (mLeftButton != null) {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftButtonDoBackPressed) {
                        // Assumes the context is an Activity. A failed cast or back press is
                        // logged and swallowed rather than ending the click with an exception.
                        try {
                            ((Activity) getContext()).onBackPressed();
                        } catch (Throwable t) {
                            DebugLog.log("ks://kwaiactionbar", "currentActivity", getContext().getClass(), "error", Log.getStackTraceString(t));
                        }
                    } else if (leftClickListener != null) {
                        leftClickListener.onClick(view);
                    }
                }
            });
        }
        if (mRightButton != null) {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(view);
                    }
                }
            });
        }
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the margins are computed
                    // only once.
                    mTitleTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (dynamicAdjustTitleSize) {
                        int rightWidth = 0;
                        int leftWidth = 0;

                        if (mRightButton != null) {
                            // Width the right button takes up, from its left edge to the bar's
                            // right edge.
                            rightWidth = getMeasuredWidth() - mRightButton.getLeft();
                        }
                        if (mLeftButton != null) {
                            leftWidth = mLeftButton.getRight();
                        }
                        // The margin goes on the side of the narrower button and equals the width
                        // gap: leftWidth 120 and rightWidth 80 give rightMargin 40 and leftMargin
                        // 0. This is only done when the title is a direct child, since the cast
                        // needs this layout's LayoutParams.
                        if (mTitleTextView.getParent() == KwaiActionBar.this) {
                            ((LayoutParams) mTitleTextView.getLayoutParams()).rightMargin = rightWidth >= leftWidth ? 0 : leftWidth - rightWidth;
                            ((LayoutParams) mTitleTextView.getLayoutParams()).leftMargin = leftWidth < rightWidth ? rightWidth - leftWidth : 0;
                            // The margins were changed in place, so a new layout pass is needed
                            // for them to apply.
                            mTitleTextView.getParent().requestLayout();
                        }
                    }
                }
            });
        }
    }

    public void setEnableDynamicAdjustTitleSize(boolean v) {
        dynamicAdjustTitleSize = v;
    }

    /**
     * Applies the left button, right button and title in that order, each following its setter's
     * resource rules.
     */
    public final KwaiActionBar configure(int leftButtonRes, int rightButtonRes, int titleRes) {
        return setLeftButtonRes(leftButtonRes).setRightButtonRes(rightButtonRes).setTitleRes(titleRes);
    }

    public final KwaiActionBar configure(int leftButtonRes, int rightButtonRes, CharSequence title) {
        return setLeftButtonRes(leftButtonRes).setRightButtonRes(rightButtonRes).setTitle(title);
    }

    public final KwaiActionBar setLeftButtonRes(int leftButtonRes) {
        if (mLeftButton != null) {
            if (leftButtonRes > 0) {
                if (mLeftButton instanceof TextView) {
                    ((TextView) mLeftButton).setText(leftButtonRes);
                } else if (mLeftButton instanceof ImageView) {
                    ((ImageView) mLeftButton).setImageResource(leftButtonRes);
                }
                mLeftButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still reserves the button's space in the layout. The listener is
                // dropped, so showing the button again needs a new one, while
                // leftButtonDoBackPressed is left as it was.
                mLeftButton.setVisibility(View.INVISIBLE);
                leftClickListener = null;
            }
        }
        return this;
    }

    public final KwaiActionBar setRightButtonRes(int rightButtonRes) {
        if (mRightButton != null) {
            if (rightButtonRes > 0) {
                if (mRightButton instanceof TextView) {
                    ((TextView) mRightButton).setText(rightButtonRes);
                } else if (mRightButton instanceof ImageView) {
                    ((ImageView) mRightButton).setImageResource(rightButtonRes);
                }
                mRightButton.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
                rightClickListener = null;
            }
        }
        return this;
    }

    public final KwaiActionBar setTitleRes(int titleRes) {
        if (mTitleTextView != null) {
            if (titleRes > 0) {
                mTitleTextView.setText(titleRes);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public final KwaiActionBar setTitle(CharSequence str) {
        if (mTitleTextView != null) {
            // A null or empty title both hide the title view.
            if (!TextUtils.isEmpty(str)) {
                mTitleTextView.setText(str);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public final KwaiActionBar setLeftClickListener(OnClickListener listener) {
        // Setting a listener turns off the back-press behaviour, even when the listener is null.
        leftButtonDoBackPressed = false;
        this.leftClickListener = listener;
        return this;
    }

    @OnClick(R.id.title_root)
    void onActionBarClick(View v) {
        // Scrolls the window of whatever activity MainApplication.getTopActivity returns, skipping
        // the call when that is null.
        if (scrollToTopOnClick) {
            Activity topActivity = MainApplication.getTopActivity();
            if (topActivity != null) {
                ScrollToTopHelper.scrollToTop(topActivity.getWindow().getDecorView());
            }
        }
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}
