/*
 * Shows one editable range on a timeline as a colored frame with left and right handles, driven by
 * an abstract RangeViewModel that supplies positions, selection tests and style. refresh derives
 * the frame color and handle visibility from the model. dispatchTouchEvent picks a handle on touch
 * down, turns each move into whole-pixel steps for SeekListener.onSeekStep, and reports the final
 * position through onSeekChanged on release. While the dragged handle overlaps one of the two
 * rects from HandleListener.getHandleRects, a 25 ms loop on the view's Handler keeps stepping in
 * that direction, and a 200 ms loop counts down holdCount, which keeps the frame in maskColor
 * after a refused step. Both loops are removed on release and when the view leaves its window.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbeno.gifshow.AppResources.ColorRes;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

import java.util.List;

public final class QRangeView extends RelativeLayout {

  /**
   * Subclasses supply positions, segment counts and expand ranges; copyModel must be overridden,
   * since the base throws RuntimeException and clone passes it on.
   */
  public static abstract class RangeViewModel<T extends Cloneable> implements Cloneable {

    public static enum OneSideExpandMode {
      None, Left, Right
    }

    public static final class RangeStyle implements Cloneable {
      /**
       * Overwritten by the only constructor, which assigns every field.
       */
      public int normalColor = Integer.MAX_VALUE;
      public int selectedColor = Integer.MAX_VALUE;
      public int handleColor = Integer.MAX_VALUE;
      public int borderColor = Integer.MAX_VALUE;
      public int maskColor = Integer.MAX_VALUE;
      public int drawable;
      public boolean visible;

      public final RangeStyle copy() {
        return new RangeStyle(normalColor, selectedColor, handleColor, borderColor, maskColor, drawable, visible);
      }

      @Override
      public final Object clone() throws CloneNotSupportedException {
        return copy();
      }

      public RangeStyle(int normalColor,
                        int selectedColor,
                        int handleColor,
                        int borderColor,
                        int maskColor,
                        int drawable,
                        boolean visible) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.handleColor = handleColor;
        this.borderColor = borderColor;
        this.maskColor = maskColor;
        this.drawable = drawable;
        this.visible = visible;
      }
    }

    public List<MultiPartColorView.ColorSegment> colorParts;
    public RangeStyle style;

    public T data;
    public boolean leftSelected;
    public boolean rightSelected;
    /**
     * Set on touch moves and read by seekRunnable, which only steps while it is true.
     */
    public volatile boolean seeking;
    public double lastOffset;
    /**
     * Set to 3 after a refused step and decremented on each 200 ms tick of holdRunnable; while
     * above 0 the frame shows maskColor.
     */
    public int holdCount;

    public OneSideExpandMode oneSideExpandMode = OneSideExpandMode.None;

    /**
     * True for Left or Right; such a model gets no touch handling and refresh hides both handles.
     */
    public final boolean isOneSideExpanded() {
      return oneSideExpandMode == OneSideExpandMode.Left || oneSideExpandMode == OneSideExpandMode.Right;
    }

    public abstract boolean setExpanded(boolean expand);

    public abstract int getSegmentCount();

    public abstract double[] getPositions();

    public abstract boolean isLeftHandleSelected();

    public abstract boolean isRightHandleSelected();

    public abstract int[] getExpandRange(int pxPerSecond, int offsetMs);

    public abstract List<RangeViewModel<T>> split(int startPositionMs,
                                                  boolean seperate,
                                                  boolean includeCurrentSegment,
                                                  int segmentIndex,
                                                  int newSegmentCount);
    
    public RangeViewModel(T data, RangeStyle style) {
      this.data = data;
      this.style = style;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copyModel();
    }

    public RangeViewModel copyModel() {
      throw new RuntimeException("clone method not implements");
    }
  }

  /**
   * Both loops below post to this handler and repost themselves until their callbacks are removed.
   */
  private final Handler handler = new Handler();
  /**
   * Last nonzero move made while auto-seeking; a move of opposite sign stops the seek, and 0 means
   * no direction yet.
   */
  double lastDelta = 0.0;
  double lastTouchX;
  double dragOffset;
  /**
   * Pixels per 25 ms tick that seekRunnable passes to onSeekStep; 0 pauses stepping.
   */
  volatile int seekStep;

  Runnable seekRunnable = new Runnable() {

    @Override
    public final void run() {
      // Steps only while a direction is set, the model is seeking and a listener exists; otherwise
      // the tick just reposts itself.
      if (seekStep != 0 && viewModel != null && viewModel.seeking && listener != null) {
        // An accepted step is passed on to handleListener as a handle move followed by a model
        // update.
        if (listener.onSeekStep(QRangeView.this, seekStep)) {
          if (handleListener != null) {
            handleListener.onHandleMoved(seekStep);
            handleListener.onModelUpdated(viewModel);
          }
        } else if (viewModel.holdCount == 0) {
          //更新handle样式
          viewModel.holdCount = 3;
        }
      }
      // 25ms检查一次
      handler.postDelayed(this, 25);
    }
  };

  Runnable holdRunnable = new Runnable() {
    @Override
    public final void run() {
      if (viewModel != null && viewModel.holdCount > 0) {
        // 每200ms递减一次
        viewModel.holdCount--;
        // Repaints so the frame leaves maskColor once the count reaches 0; from 3 that takes three
        // ticks, 400 to 600 ms.
        updateHandleStyle();
      }
      handler.postDelayed(this, 200);
    }
  };

  /**
   * Indexes 0 and 1 are the left handle's unselected and selected images, 2 and 3 the right
   * handle's; refresh picks by leftSelected and rightSelected.
   */
  static final int[] HANDLE_DRAWABLES = new int[] {Drawable2.edit_cut_left_phone,
                                                   Drawable2.edit_cut_left_phone,
                                                   Drawable2.edit_cut_right_phone,
                                                   Drawable2.edit_cut_right_phone};
  private int[] getHandleDrawables() {
    return HANDLE_DRAWABLES;
  }

  ImageView leftHandle;

  ImageView rightHandle;

  MultiPartColorView rangeFrame;
  RangeViewModel.RangeStyle defaultStyle;

  View outerRect;

  View selectedLine;

  /**
   * Sizes the auto-seek steps and is also passed as the second argument of rangeFrame.setData.
   */
  public int pxPerSecond;
  /**
   * Passed to getExpandRange as its offset argument in createLayoutParams.
   */
  public int baseOffset;

  public RangeViewModel viewModel = null;


  public final QRangeView refresh() {
    // Parsed as (model one-side expanded) or idle, and isIdle needs a model too, so this branch
    // never runs without one; idle frames take normalColor, expanded ones handleColor.
    if(viewModel != null && viewModel.isOneSideExpanded() || isIdle()) {
      rangeFrame.setData(isIdle() ? getRangeStyle().normalColor : getRangeStyle().handleColor, pxPerSecond,
        viewModel != null ? viewModel.getPositions()[0] : 0, viewModel != null ? viewModel.colorParts
                                                                                     : null);
      leftHandle.setVisibility(View.INVISIBLE);
      rightHandle.setVisibility(View.INVISIBLE);
      selectedLine.setVisibility(View.INVISIBLE);
    }
    else if(viewModel != null && viewModel.isRightHandleSelected()) {
      updateHandleStyle();
      leftHandle.setVisibility(View.VISIBLE);
      rightHandle.setVisibility(View.VISIBLE);
      selectedLine.setVisibility(View.VISIBLE);
      leftHandle.setImageResource(viewModel.leftSelected ? getHandleDrawables()[1] : getHandleDrawables()[0]);
      rightHandle.setImageResource(viewModel.rightSelected ? getHandleDrawables()[3] : getHandleDrawables()[2]);
    }
    else {
      // With no model, or a model that fails both tests above, the frame gets a plain normalColor.
      rangeFrame.setData(getRangeStyle().normalColor, pxPerSecond,
        viewModel != null ? viewModel.getPositions()[0] : 0, viewModel != null ? viewModel.colorParts
                                                                                     : null);
      leftHandle.setVisibility(View.INVISIBLE);
      rightHandle.setVisibility(View.INVISIBLE);
      selectedLine.setVisibility(View.INVISIBLE);
    }

    // Runs after the branches above and replaces their frame color with borderColor whenever
    // isLeftHandleSelected() is false.
    if(viewModel != null && !viewModel.isLeftHandleSelected()) {
      rangeFrame.setData(getRangeStyle().borderColor, pxPerSecond,
        viewModel != null ? viewModel.getPositions()[0] : 0, viewModel != null ? viewModel.colorParts
                                                                                     : null);
    }

    // A visible style hides the selected line even when the branch above showed it.
    if(viewModel != null && getRangeStyle().visible) {
      selectedLine.setVisibility(View.INVISIBLE);
    }

    // Without a model style, the default dashed drawable is set but stays GONE, because the
    // default style is not visible.
    outerRect.setBackgroundResource(getRangeStyle().drawable);
    outerRect.setVisibility(getRangeStyle().visible ? View.VISIBLE : View.GONE);

    return this;
  }

  // holdCount大于0时使用maskColor，否则使用selectedColor
  public final void updateHandleStyle() {
    // Same guard as refresh's first branch, so the mask and selected colors never replace the idle
    // or expanded frame color.
    if(viewModel == null || viewModel.isOneSideExpanded() || isIdle()) {
      return;
    }

    if(viewModel.isRightHandleSelected()) {
      rangeFrame.setData(viewModel.holdCount > 0 ?
                           getRangeStyle().maskColor : getRangeStyle().selectedColor, pxPerSecond, viewModel.getPositions()[0],
                         viewModel.colorParts);
    }
  }

  public final Rect getTouchJudgeRect() {
    // Requires a model; when both model tests hold, the whole view widened by expandRect counts as
    // touchable, otherwise only the frame.
    if(getViewModel().isLeftHandleSelected() && getViewModel().isRightHandleSelected()) {
      return expandRect(DisplayUtils.getViewRectOnScreen(this));
    }
    else {
      return DisplayUtils.getViewRectOnScreen(rangeFrame);
    }
  }

  public final RangeViewModel getViewModel() {
    return viewModel;
  }

  public SeekListener listener;
  public HandleListener handleListener;

  private boolean isIdle() {
    // Idle only when no handleListener is attached, a model exists and neither handle is selected.
    return handleListener == null && viewModel != null && !viewModel.leftSelected && !viewModel.rightSelected;
  }

  public QRangeView(Context context) {
    this(context, null);
  }

  private QRangeView(Context context,
                     AttributeSet attrs) {
    // attrs is dropped and null is passed to the superclass, so XML attributes do not reach
    // RelativeLayout.
    super(context, null, 0);
    LayoutInflater.from(getContext()).inflate(Layout2.qrange_view, this, true);
    leftHandle = (ImageView)findViewById(Id.left_handle_container);
    rightHandle = (ImageView)findViewById(Id.right_handle_container);
    rangeFrame = (MultiPartColorView)findViewById(Id.range_frame);
    outerRect = findViewById(Id.range_outer_rect);
    selectedLine = findViewById(Id.selected_line);
    // This first refresh has no model, so it uses the default style at position 0 with no
    // segments.
    refresh();
  }

  @Override
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removes both self-reposting loops, which would otherwise keep running on the handler after
    // detach.
    handler.removeCallbacksAndMessages(null);
  }


  @Override
  public final boolean dispatchTouchEvent(MotionEvent e) {
    boolean consumed = false;
    // Handled only for a model that is not one-side expanded and whose isLeftHandleSelected()
    // holds; otherwise false is returned without calling super, so child views get nothing.
    if(viewModel != null && !viewModel.isOneSideExpanded() && viewModel.isLeftHandleSelected()) {
      int rawX;
      int rawY;

      switch(e.getAction()) {
      case MotionEvent.ACTION_DOWN: {

        rawX = (int)e.getRawX();
        rawY = (int)e.getRawY();

        // 确定当前操作的的Handler
        viewModel.leftSelected = false;
        viewModel.rightSelected = false;
        // Each handle's screen rect is widened before the hit test; the left handle is tested
        // first, so it wins where the widened areas overlap.
        if(leftHandle.getVisibility() == View.VISIBLE && expandRect(DisplayUtils.getViewRectOnScreen(leftHandle)).contains(rawX, rawY)) {
          viewModel.leftSelected = true;
        }
        else if(rightHandle.getVisibility() == View.VISIBLE && expandRect(DisplayUtils.getViewRectOnScreen(rightHandle))
            .contains(rawX, rawY)) {
          viewModel.rightSelected = true;
        }
        refresh();
        lastTouchX = e.getRawX();

        if(viewModel != null && (viewModel.leftSelected || viewModel.rightSelected)) {
          // 通知父控件在这次Touch过程中不要拦截事件
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false on the down event means Android sends no further events of this gesture
        // to this view.
        if(viewModel != null && viewModel.isRightHandleSelected() &&
            !viewModel.leftSelected && !viewModel.rightSelected) {
          // 只显示，没有被selected
          return consumed;
        }
        else {
          // Clears the pixel remainder, cancels any pending seek tick and restarts both loops,
          // removing each first so only one copy of each runs.
          dragOffset = 0;
          stopSeek();
          handler.post(seekRunnable);
          handler.removeCallbacks(holdRunnable);
          handler.post(holdRunnable);
        }
      }
      break;
      case MotionEvent.ACTION_MOVE: {

        // Movement is truncated to whole pixels. The fraction left over is kept in dragOffset until it
        // adds up to a whole pixel.
        final int offset = (int)(e.getRawX() - lastTouchX + dragOffset);
        // Moves under a pixel only add to dragOffset: lastTouchX 100 and rawX 100.4 give offset 0
        // and dragOffset 0.4.
        if(offset == 0) {
          dragOffset += e.getRawX() - lastTouchX;
          lastTouchX = e.getRawX();
          break;
        }
        // Keeps the truncated fraction: moving from 100 to 101.6 with dragOffset 0 gives offset 1
        // and leaves 0.6.
        dragOffset += e.getRawX() - lastTouchX - offset;
        // A move against the direction of the last auto-seek stops seeking; a lastDelta of 0 never
        // does.
        boolean stopSeek = lastDelta * offset < 0;
        if(!stopSeek) {
          if(viewModel != null && handleListener != null && (viewModel.leftSelected || viewModel.rightSelected)) {
            final Rect[] rects = handleListener.getHandleRects();
            // Rect.intersect shrinks touchRect to the overlap only when it returns true, so the
            // second test still sees the full handle rect.
            final Rect touchRect = DisplayUtils.getViewRectOnScreen(viewModel.leftSelected ? leftHandle : rightHandle);

            if(touchRect.intersect(rects[0])) {
              // One tick of movement at pxPerSecond, rounded up: at 100 px/s the backward step is
              // ceil(-2.5) = -2 and the forward step ceil(2.5) = 3.
              seekStep = (int)Math.ceil(((-pxPerSecond) * 25L / 1000.0));
              viewModel.seeking = true;
              // offset is nonzero at this point, so lastDelta takes offset.
              lastDelta = offset == 0 ? lastDelta : offset;
            }
            else if(touchRect.intersect(rects[1])) {
              seekStep = (int)Math.ceil(pxPerSecond * 25L / 1000.0);
              viewModel.seeking = true;
              lastDelta = offset == 0 ? lastDelta : offset;
            }
            else {
              stopSeek = true;
            }
          }
        }
        // Outside the edge rects, or on reversal, the move itself goes to onSeekStep; with no
        // handleListener or no selected handle, stopSeek stays false and only lastTouchX advances.
        if(stopSeek) {
          viewModel.seeking = false;
          handler.removeCallbacks(seekRunnable);
          handler.post(seekRunnable);// 停下来移动之后马上移动
          // 允许继续往反方向移动
          lastDelta = 0.0;
          // A refused step starts the mask hold unless one is already counting down.
          if(listener != null && !listener.onSeekStep(this, offset)) {
            //更新handle样式
            if (viewModel.holdCount == 0) {
              viewModel.holdCount = 3;
            }
          }
          if(handleListener != null){
            handleListener.onModelUpdated(viewModel);
          }
        }
        lastTouchX = e.getRawX();
      }
      break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        // Ends both loops and clears the hold, so updateHandleStyle shows selectedColor rather
        // than maskColor.
        stopSeek();
        handler.removeCallbacks(holdRunnable);
        viewModel.holdCount = 0;
        updateHandleStyle();
        getParent().requestDisallowInterceptTouchEvent(false);

        if(handleListener != null) {
          handleListener.onHandleReleased();
        }

        if(listener != null) {
          // Reports position 0 when the left handle was dragged and position 1 otherwise,
          // including when no handle was selected.
          listener.onSeekChanged(this, getViewModel().leftSelected, getViewModel().getPositions()[getViewModel().leftSelected ? 0 : 1]);
        }

        // Selection is cleared only after the report above, which reads leftSelected for both the
        // flag and the index.
        getViewModel().leftSelected = false;
        getViewModel().rightSelected = false;
        refresh();
      }
      break;
      }

      // While a handle is selected, the event counts as consumed and super is skipped, so children
      // see none of it; otherwise the children decide.
      if(viewModel != null && (viewModel.leftSelected || viewModel.rightSelected) || super.dispatchTouchEvent(e)) {
        consumed = true;
      }
    }

    return consumed;
  }


  private static Rect expandRect(Rect touchRect) {
    // Widens the rect by 10 dp on the left and right only, mutating and returning the same Rect.
    int extend = DisplayUtils.dip2px(MainApplication.getInstance(), 10F);
    touchRect.left -= extend;
    touchRect.right += extend;
    return touchRect;
  }

  /**
   * Removes pending ticks without reposting; callers that want the loop to keep running must post
   * seekRunnable again.
   */
  private void stopSeek() {
    seekStep = 0;
    if(viewModel != null) {
      viewModel.seeking = false;
    }
    handler.removeCallbacks(seekRunnable);
  }

  private RangeViewModel.RangeStyle getRangeStyle() {
    // The model's own style wins; otherwise one default style is built from resources on first use
    // and reused.
    if(getViewModel() != null && getViewModel().style != null) {
      return getViewModel().style;
    }
    else {
      if (defaultStyle == null) {
        // The default handle color reuses normalColor, and its mask color reuses selectedColor.
        int normalColor = getResources().getColor(ColorRes.subtitle_range_bg_normal_new);
        int selectedColor = getResources().getColor(ColorRes.subtitle_range_bg_select_new);
        int borderColor = getResources().getColor(ColorRes.black);

        int drawable = Drawable2.shape_dash_rectangle;
        // 默认不带选择框
        defaultStyle = new RangeViewModel.RangeStyle(normalColor, selectedColor, normalColor,
          borderColor, selectedColor, drawable, false);
      }
      return defaultStyle;
    }
  }

  public static interface SeekListener {
    /**
     * Returning false marks the step as refused, which starts the maskColor hold.
     */
    boolean onSeekStep(QRangeView view, int delta);

    void onSeekChanged(QRangeView view, boolean isLeftHandle,  double newLocation);
  }


  public static interface HandleListener {
    /**
     * Must return at least two rects in screen coordinates: index 0 triggers backward auto-seek
     * and index 1 forward.
     */
    Rect[] getHandleRects();

    void onHandleMoved(int delta);

    void onHandleReleased();

    void onModelUpdated(RangeViewModel viewModel);
  }

  public final FrameLayout.LayoutParams createLayoutParams() {
    // Needs a model; an empty array yields null, otherwise ranges[0] is the width and ranges[1]
    // the left margin, so a non-empty array needs two entries.
    final int[] ranges = viewModel.getExpandRange(pxPerSecond, baseOffset);
    FrameLayout.LayoutParams lp = ranges.length == 0 ? null
                                                : new FrameLayout.LayoutParams(ranges[0],
                                                                               FrameLayout.LayoutParams.MATCH_PARENT);
    if (ranges.length > 0) {
      lp.leftMargin = ranges[1];
    }
    return lp;
  }
}
