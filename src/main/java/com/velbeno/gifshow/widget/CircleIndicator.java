/*
 * Shows one small dot view per ViewPager page in a LinearLayout measured to a fixed length of
 * seven dot spans, and scrolls its content with scrollX so only that window of dots shows.
 * setViewPager builds the dots through rebuildItems and registers a page-change listener. Each
 * selected page goes to updateSelection, which recolours the visible dots, applies the move and
 * move-back animators to dots at and next to the window edges, and animates scrollX over 400 ms
 * when the selection reaches an edge. Animators are loaded once and reused for whichever dot they
 * target next, so starting one ends its previous run. getDataSetObserver exposes an observer that
 * rebuilds the dots when the page count changes.
 */
package com.velbeno.gifshow.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.velbeno.gifshow.AppResources;

public class CircleIndicator extends LinearLayout {

    /**
     * All three use -1 for not set and are replaced in initAttributes by getDefaultItemSize.
     */
    private int itemMargin = -1;//圆点间距
    private int itemWidth = -1; //圆点宽度值
    private int itemHeight = -1;//圆点高度值

    /**
     * Base animator for the dots built by rebuildItems; when reverseAnimatorRes stays 0, the
     * unselected animator is this same resource played through ReverseInterpolator.
     */
    private int animatorRes = AppResources.AnimRes.scale_with_alpha;
    private int reverseAnimatorRes = 0;
    private int normalDrawableRes = AppResources.Drawable2.circle_indicator_normal;
    private int selectedDrawableRes = AppResources.Drawable2.circle_indicator_select;
    private int unselectedDrawableRes = AppResources.Drawable2.circle_indicator_normal;

    private Animator instantSelectAnimator;     // 选择后直接显示
    private Animator instantUnselectAnimator;   // 非当前项直接显示

    private int selectedAnimatorRes = AppResources.AnimRes.scale_with_alpha;//选中动画
    private int moveAnimatorRes = AppResources.AnimRes.scale_with_alpha_s2m;//移动动画，在前中间的点移动动画
    private int moveBackAnimatorRes = AppResources.AnimRes.scale_with_alpha_b2m; //后面的点移动动画。

    private int gravity;

    private ViewPager viewPager;
    /**
     * Both animate the "scrollX" property and are ended by stopAnimators before a new scroll
     * starts.
     */
    private ObjectAnimator scrollBackAnimator;
    private ObjectAnimator scrollForwardAnimator;
    /**
     * Loaded lazily and shared by all dots; each run is retargeted to one child.
     */
    Animator moveAnimator;
    Animator selectedAnimator;
    Animator unselectedAnimator;
    Animator moveBackAnimator;

    /**
     * Set by onPageSelected for any nonzero page and by updateSelection when there are more than 5
     * pages; updateSelection reads it to allow a scroll back before any scroll has happened.
     */
    private boolean hasScrolled = false;

    private int maxLength = 0;
    /**
     * One dot's width plus its margin on both sides; the scroll offset is a multiple of it once
     * scrolling settles.
     */
    private int itemSpan = 0;
    /**
     * Target scrollX of the scroll animator started last, used in place of getScrollX while a
     * scroll is mid-way.
     */
    private int translateX = 0;
    /**
     * Page selected before the current call, used by updateSelection to tell the direction;
     * setViewPager and the data observer also load it with the page that rebuildItems restores.
     */
    private int lastPosition = 2;

    private int visibleCount = 7; //可见的数量

    public CircleIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.CircleIndicator);
            itemWidth = typedArray.getDimensionPixelSize(AppResources.StyleableResources.CircleIndicator_ci_width, -1);
            itemHeight = typedArray.getDimensionPixelSize(AppResources.StyleableResources.CircleIndicator_ci_height, -1);
            itemMargin = typedArray.getDimensionPixelSize(AppResources.StyleableResources.CircleIndicator_ci_margin, -1);

            animatorRes = typedArray.getResourceId(AppResources.StyleableResources.CircleIndicator_ci_animator, AppResources.AnimRes.scale_with_alpha);
            reverseAnimatorRes = typedArray.getResourceId(AppResources.StyleableResources.CircleIndicator_ci_animator_reverse, 0);
            normalDrawableRes = typedArray.getResourceId(AppResources.StyleableResources.CircleIndicator_ci_drawable, AppResources.Drawable2.circle_indicator_normal);
            unselectedDrawableRes = typedArray.getResourceId(AppResources.StyleableResources.CircleIndicator_ci_drawable_unselected, normalDrawableRes);
            // Defaults to the screen width in pixels.
            maxLength = typedArray.getDimensionPixelSize(AppResources.StyleableResources.CircleIndicator_ci_max_length, getScreenWidth());

            int orientation = typedArray.getInt(AppResources.StyleableResources.CircleIndicator_ci_orientation, -1);
            // Any value but VERTICAL, including the unset -1, gives a horizontal row.
            setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

            gravity = typedArray.getInt(AppResources.StyleableResources.CircleIndicator_ci_gravity, -1);
            setGravity(gravity >= 0 ? gravity : Gravity.LEFT | Gravity.CENTER);

            typedArray.recycle();
        }

        // Only negative values are replaced, so a size of 0 given in the layout is kept.
        itemWidth = itemWidth < 0 ? getDefaultItemSize() : itemWidth;
        itemHeight = itemHeight < 0 ? getDefaultItemSize() : itemHeight;
        itemMargin = itemMargin < 0 ? getDefaultItemSize() : itemMargin;
        animatorRes = animatorRes == 0 ? AppResources.AnimRes.scale_with_alpha : animatorRes;
        // Duration 0 makes the animator apply its end values at once.
        instantSelectAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
        instantSelectAnimator.setDuration(0);

        if (reverseAnimatorRes == 0) {
            instantUnselectAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            // ReverseInterpolator maps fraction 1 to 0, so at duration 0 the dot jumps to the
            // animator's start values instead of its end values.
            instantUnselectAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            instantUnselectAnimator = AnimatorInflater.loadAnimator(context, reverseAnimatorRes);
        }
        instantUnselectAnimator.setDuration(0);

        normalDrawableRes = normalDrawableRes == 0 ? AppResources.Drawable2.circle_indicator_normal : normalDrawableRes;
        unselectedDrawableRes = unselectedDrawableRes == 0 ? normalDrawableRes : unselectedDrawableRes;
        itemSpan = itemWidth + itemMargin + itemMargin;
        // The window is always seven spans, so visibleCount is 7: at density 2, 5 dp dots are 10
        // px, a span is 30 px and the length 210 px.
        maxLength = itemSpan * 7;
        visibleCount = maxLength / itemSpan;
    }

    /**
     * 设置最大长度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is set to maxLength whatever the parent's spec; height comes from the LinearLayout
        // measurement.
        setMeasuredDimension(maxLength, getMeasuredHeight());
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the listener from a previous pager before switching.
        if (this.viewPager != null && this.viewPager != viewPager) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            // rebuildItems ends by calling setCurrentItem(lastPosition), so the current page is
            // stored first; the reset to -1 after it makes the following onPageSelected take the
            // forward branch, since any position is above -1.
            lastPosition = this.viewPager.getCurrentItem();
            rebuildItems();
            lastPosition = -1; //重置为-1
            // Removing before adding keeps the listener from being registered twice.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            // Called directly so the current page shows as selected without waiting for a page
            // change.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    /**
     * end() moves a running scroll to its final scrollX before cancel, so the next scroll starts
     * from a settled offset.
     */
    private void stopAnimators() {
        if (scrollBackAnimator != null && scrollBackAnimator.isRunning()) {
            scrollBackAnimator.end();
            scrollBackAnimator.cancel();
        }
        if (scrollForwardAnimator != null && scrollForwardAnimator.isRunning()) {
            scrollForwardAnimator.end();
            scrollForwardAnimator.cancel();
        }
    }

    /**
     * Works out the visible window from the scroll offset, recolours the dots in it and picks an
     * animator for each, then with more than 5 pages may scroll the window; needs a pager with an
     * adapter.
     */
    public final void updateSelection(int position) {
        int scrollX = getScrollX();
        if (scrollX % itemSpan != 0) {
            scrollX = translateX;  //如果正在移动，不是整数倍，则使用内部存储的translateX.
        }
        // Two pixels of slack before the integer division: with a 30 px span, scrollX 59 gives
        // first position 61 / 30 = 2 instead of 1.
        scrollX += 2;
        int firstPosition = scrollX / itemSpan;//第一个可见的position
        int count = viewPager.getAdapter().getCount();
        int width = getWidth();
        if (width <= 0) { //如果Android没有及时更新getWidth，这里需要做优化。
            width = maxLength;
        }
        // A negative scroll leaves fewer spans on screen, so the width is reduced by it.
        if (scrollX < 0) {
            width += scrollX;
        }

        // Example: span 30, width 210, scrollX 0 gives first position 0 and last position 0 + 7 -
        // 1 = 6.
        int lastPosition = firstPosition + width / itemSpan - 1;//最后一个可见的position
        // -1000 keeps the neighbour checks below from matching when an edge is not marked.
        int firstPosIndex = -1000;//第一个positon在中间位置
        int lastPosIndex = -1000;//最后一个positon在中间位置
        if (firstPosition != position && count > 5 && firstPosition != 0) {
            firstPosIndex = firstPosition;
        }
        if (lastPosition != position && count > 5) {
            lastPosIndex = lastPosition;
        }
        //遍历所有可见的View
        for (int i = firstPosition; i <= lastPosition; i++) {
            View child = getChildAt(i);
            if (child != null) {
                if (position == i) {
                    child.setBackgroundResource(selectedDrawableRes);
                } else {
                    child.setBackgroundResource(unselectedDrawableRes);
                }

                // Unselected edge dots take the move animator at once, dots next to a marked edge
                // take the move-back animator, and every other dot, including the selected one, is
                // reset.
                if (i != position) {
                    if (i == firstPosition && (i != position) && count > 5 && i != 0) {
                        moveItem(i, true);//第一个
                    } else if (i == lastPosition && (i != position) && count > 5) {
                        moveItem(i, true); //最后一个，需要放大
                    } else if (firstPosIndex + 1 == i || (lastPosIndex - 1 == i && i != position)) {
                        moveBackItem(i, true); //需要缩小设计，
                    } else {
                        resetItem(i);
                    }
                } else {
                    resetItem(i);
                }

            }
        }

        if (count > 5) {
            // Scrolls back when the selection is the first visible dot and the user moved back, or
            // before any scroll has happened; the target leaves one dot before it: position 3 with
            // a 30 px span gives translate 60, so page 2 is at the left edge.
            if (position == firstPosition && (position < this.lastPosition || !hasScrolled)) {
                stopAnimators();
                int translate = itemSpan * (position - 1) + 0;
                int scrollXCurrent = getScrollX();
                scrollBackAnimator = ObjectAnimator.ofInt(this, "scrollX", new int[]{scrollXCurrent, translate});
                this.translateX = translate;
                scrollBackAnimator.setDuration(400);
                scrollBackAnimator.start();
                moveItem(firstPosition - 1, true);

                // Only a real change of offset animates the dots near the old right edge, over 400
                // ms.
                if (scrollXCurrent != translate) {
                    moveItem(lastPosition - 1, false);//下一个
                    moveBackItem(lastPosition - 2, false);//下下一个
                }
            } else if (position == lastPosition && position > this.lastPosition) {
                stopAnimators();
                int translate = (position - (visibleCount - 2)) * itemSpan;
                scrollForwardAnimator = ObjectAnimator.ofInt(this, "scrollX", new int[]{getScrollX() + 0, translate});
                this.translateX = translate;
                scrollForwardAnimator.setDuration(400);
                scrollForwardAnimator.start();
                moveItem(lastPosition + 1, true);
                if (itemSpan + scrollX > 2) {
                    moveItem(firstPosition + 1, false);//上一个,
                    moveBackItem(firstPosition + 2, false);//上一个,
                } else {
                    moveItem(firstPosition + 0, false);//上一个,
                    moveBackItem(firstPosition + 1, false);//上一个,
                }
            }
            hasScrolled = true;
        }

        // Stored so the next call can tell forward from back.
        this.lastPosition = position;
    }

    public int getTranslateX() {
        int translate = getScrollX();

        if (translate % itemSpan != 0) {
            translate = translateX; //如果正在移动，则使用内部存储的translateX
        }
        return translate;
    }

    /**
     * Plays the shared move animator through ReverseInterpolator; ending a running run first puts
     * its previous target in its final state before the animator is retargeted.
     */
    private void moveItem(int i, boolean isQuick) {
        View child = getChildAt(i);
        if (child != null) {

            if (moveAnimator == null) {
                moveAnimator = AnimatorInflater.loadAnimator(getContext(), moveAnimatorRes);
            }
            if (moveAnimator.isRunning()) {
                moveAnimator.end();
                moveAnimator.cancel();
            }
            moveAnimator.setInterpolator(new ReverseInterpolator());
            if (isQuick) {
                moveAnimator.setDuration(0);
            } else {
                moveAnimator.setDuration(400);
            }
            moveAnimator.setTarget(child);
            moveAnimator.start();
        }
    }

    private void resetItem(int i) {
        if (unselectedAnimator == null) {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), moveAnimatorRes);
        }
        if (selectedAnimator == null) {
            selectedAnimator = AnimatorInflater.loadAnimator(getContext(), selectedAnimatorRes);
        }

        View child = getChildAt(i);
        Animator animator = unselectedAnimator;
        // Compares with the pager's current item, not the position passed to updateSelection.
        if (i == viewPager.getCurrentItem()) {
            animator = selectedAnimator;
        }
        if (child != null) {

            if (animator.isRunning()) {
                animator.end();
                animator.cancel();
            }

            animator.setDuration(0);
            animator.setTarget(child);
            animator.start();
        }
    }

    /**
     * Same pattern as moveItem, but plays the move-back animator forward.
     */
    private void moveBackItem(int i, boolean isQuick) {
        View child = getChildAt(i);
        if (child != null) {

            if (moveBackAnimator == null) {
                moveBackAnimator = AnimatorInflater.loadAnimator(getContext(), moveBackAnimatorRes);
            }

            if (moveBackAnimator.isRunning()) {
                moveBackAnimator.end();
                moveBackAnimator.cancel();
            }

            if (isQuick) {
                moveBackAnimator.setDuration(0);
            } else {
                moveBackAnimator.setDuration(400);
            }

            moveBackAnimator.setTarget(child);

            moveBackAnimator.start();
        }
    }

    /**
     * Callers must register this on the adapter themselves; nothing in this class does.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * Adds a caller's listener to the pager, removing it first so it is never added twice; throws
     * until setViewPager has set a pager.
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void addItem(int orientation, int backgroundDrawable, Animator animator) {
        View Indicator = new View(getContext());
        LinearLayout.LayoutParams lp;

        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        Indicator.setBackgroundResource(backgroundDrawable);
        // addView with a width and height creates LinearLayout params, so the cast below holds.
        addView(Indicator, itemWidth, itemHeight);
        lp = (LayoutParams) Indicator.getLayoutParams();

        // Margins go on both sides along the row, matching itemSpan.
        if (orientation == LinearLayout.HORIZONTAL) {
            lp.leftMargin = itemMargin;
            lp.rightMargin = itemMargin;
        } else {
            lp.topMargin = itemMargin;
            lp.bottomMargin = itemMargin;
        }

        Indicator.setLayoutParams(lp);

        int indicatorCoordinates[] = new int[2];
        getLocationOnScreen(indicatorCoordinates);

        animator.setTarget(Indicator);
        animator.start();
    }

    /**
     * Clears all dots and adds one per page; the pager must already have an adapter.
     */
    private void rebuildItems() {

        removeAllViews();
        stopAnimators();

        int count = viewPager.getAdapter().getCount();

        if (count > 0) {

            int currentItem = viewPager.getCurrentItem();
            int orientation = getOrientation();
            int width = 0;

            for (int i = 0; i < count; i++) {
                width = width + itemWidth + itemMargin + itemMargin;

                // Gravity is set again on each pass, so the last pass wins: left-aligned when the
                // total width passes maxLength or there are at least 6 pages, centred otherwise,
                // unless a gravity attribute was given.
                if (width > getViewWidth() || count >= 6) {
                    setGravity(gravity >= 0 ? gravity : Gravity.LEFT | Gravity.CENTER);
                } else {
                    setGravity(gravity >= 0 ? gravity : Gravity.CENTER);
                }

                // Neighbours of the current page end up on the same path as every other unselected
                // dot.
                if (currentItem == i || currentItem - 1 == i || currentItem + 1 == i) {
                    if (currentItem == i) {
                        //当前选中的
                        addItem(orientation, selectedDrawableRes, instantSelectAnimator);
                    } else {
                        //非当前选中项
                        addItem(orientation, unselectedDrawableRes, instantUnselectAnimator);
                    }
                } else {
                    addItem(orientation, unselectedDrawableRes, instantUnselectAnimator);
                }
            }
            // Restores the page stored in lastPosition by the caller.
            viewPager.setCurrentItem(lastPosition);
        }
    }

    /**
     * Skips the rebuild when the page count matches the number of dots; otherwise keeps the
     * pager's current page if the last selection is still in range, else sets -1 before
     * rebuilding.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (viewPager != null) {
                int newCount = viewPager.getAdapter().getCount();
                int currentCount = getChildCount();

                if (newCount == currentCount) {
                    return;
                } else if (lastPosition < newCount) {
                    lastPosition = viewPager.getCurrentItem();
                } else {
                    lastPosition = -1;
                }

                rebuildItems();
            }
        }
    };

    private int getViewWidth() {
        return maxLength;
    }

    /**
     * 5 dp rounded to pixels: density 3 gives (int) (15 + 0.5) = 15.
     */
    private int getDefaultItemSize() {
        return (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 页面切换div并且手动触发
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position != 0) { //当position切换时，回到0时，不重置
                hasScrolled = true;
            }
            // Returns after the hasScrolled update when there is no adapter or no page.
            if (viewPager.getAdapter() == null || (viewPager.getAdapter().getCount() <= 0)) {
                return;
            }
            updateSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final class ReverseInterpolator implements Interpolator {
        public final float getInterpolation(float input) {
            // Maps t to 1 - t, so 0.25 becomes 0.75 and an animator runs from its end values back
            // to its start values.
            return Math.abs(1.0F - input);
        }
    }

    /**
     * Screen width in pixels of the default display; used only as the default max length
     * attribute.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
