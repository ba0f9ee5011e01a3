/*
 * Declares the contracts shared by a timeline view and its range views, plus the plain data
 * holders they pass around. A timeline reports its scale through getPixelsForSecond and its screen
 * edges through getLeftRightEdgesOnScreen. Each range view binds a RangeModel, whose subclasses
 * define the left and right values and build a ColorStyle on first use, and reports handle drags,
 * range drags and releases through RangeCallback. DragListener has matching callbacks that take
 * the bound RangeModel and a double x instead of the view. RangeParams bundles the layout,
 * thumbnail and player settings of one timeline, and PlayerStateProvider supplies the current time
 * and play state it follows.
 */
package com.velbeno.gifshow.widget.adv;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.velbeno.gifshow.AppResources.Dimen;
import com.velbeno.gifshow.MainApplication;

import java.util.List;

public interface ITimelineView {

  ITimelineView getTimelineView ();

  Rect[] getLeftRightEdgesOnScreen ();

  int getPixelsForSecond ();

  /**
   * Parameterized by the RangeModel subclass the view binds, which getBindData returns with that
   * type.
   */
  interface IRangeView<T extends IRangeView.RangeModel> {

    /**
     * Which end of a range a drag acts on; getHandler also reports NONE when no handler has been
     * set.
     */
    enum RangeHandler {
      LEFT, RIGHT, NONE
    }

    static abstract class RangeModel<MODEL> {

      public static final class ColorStyle implements Cloneable {
        public static final int TRANSPARENT = Color.parseColor("#00000000");
        /**
         * These defaults are always overwritten, because the only constructor assigns all five
         * fields.
         */
        public int normalColor = TRANSPARENT;
        public int selectedColor = TRANSPARENT;
        public int pressedColor = TRANSPARENT;
        public int borderColor = TRANSPARENT;
        public int lineWidth = 0;

        /**
         * Builds a new style from the five current values; clone delegates here, so it does not
         * throw CloneNotSupportedException despite its signature.
         */
        public final ColorStyle copy() {
          return new ColorStyle(normalColor, selectedColor, pressedColor, borderColor, lineWidth);
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
          return copy();
        }

        public ColorStyle(int normalColor,
                          int selectedColor,
                          int pressedColor,
                          int borderColor,
                          int lineWidth) {
          this.normalColor = normalColor;
          this.selectedColor = selectedColor;
          this.pressedColor = pressedColor;
          this.borderColor = borderColor;
          this.lineWidth = lineWidth;
        }
      }
      public List<MultiPartColorView.ColorSegment> colorParts;

      public MODEL data;
      public boolean leftSelected;
      /**
       * Starts true while leftSelected starts false, so a freshly built model reports its right
       * end as selected.
       */
      public boolean rightSelected = true;
      public RangeHandler handler; // 操作的句柄
      public boolean active;
      public ColorStyle style;

      public boolean visible = true;
      /**
       * A click on the range seeks to its start.
       */
      public boolean seekOnClick = true;
      /**
       * The range's ends can be dragged.
       */
      public boolean editable = true;

      /**
       * Sums the two abstract ends, so its meaning follows the subclass: getLeft 2.0 and getRight
       * 3.5 give 5.5.
       */
      public final double getLength () {
        return getLeft() + getRight();
      }

      /**
       * Creates the style on the first call and caches it in style; if createStyle returns null,
       * it is called again on the next call.
       */
      public final ColorStyle getStyle () {
        if (style == null) {
          style = createStyle();
        }
        return style;
      }

      /**
       * Stays 0 unless a subclass assigns it; getMinWidth returns it unchanged.
       */
      protected int minWidth;

      public RangeModel(MODEL data) {
        this.data = data;
      }

      public int getMinWidth () {
        return minWidth;
      }

      /**
       * True only when the handler is LEFT or RIGHT and active is set; a null handler counts as
       * NONE through getHandler.
       */
      public final boolean isHandled () {
        return getHandler() != RangeHandler.NONE && active;
      }

      public final RangeHandler getHandler () {
        return handler == null ? RangeHandler.NONE : handler;
      }

      public abstract double getLeft ();

      public abstract void setLeft (double left);

      public abstract double getRight ();

      public abstract void setRight (double right);

      public abstract ColorStyle createStyle ();
    }

    IRangeView getRangeView ();

    IRangeView setListener (RangeCallback callback);

    void setPosition (int position);

    boolean isDragging ();

    T getBindData ();

    int getHandlerWidth ();

    Rect getTouchableRect ();

    interface RangeCallback {
      boolean onHandleDrag (RangeHandler handler, IRangeView rangeView, int dx);

      boolean onRangeTouched (IRangeView rangeView);

      boolean onRangeDrag (IRangeView rangeView, int dx);

      boolean onRangeReleased (IRangeView rangeView);
    }
  }

  /**
   * Unlike RangeCallback, these callbacks receive the bound RangeModel rather than the view, with
   * the position as a double.
   */
  interface DragListener {
    boolean onTouchTimeline (double xOnTime);

    boolean onDragHandle (IRangeView.RangeHandler handler, IRangeView.RangeModel rangeModel, double xOnScreen);

    boolean onDragRange (IRangeView.RangeModel rangeModel, double xOnScreen);

    boolean onReleaseRange (IRangeView.RangeModel rangeModel);
  }

  interface Bounds {
    boolean isValid ();

    double getValue ();
  }

  interface Tag {

  }

  final class RangeParams implements Cloneable {
    public Bounds bounds;
    public double scale;
    public int minWidth;
    public int maxWidth;
    public int leftMargin;
    public int rightMargin;
    public boolean visible;
    public String label;
    public View view;
    public Tag tag;
    /**
     * Read from the application's resources each time a RangeParams is built, so MainApplication
     * must already hold its instance; clone then overwrites it with the source's value.
     */
    public int handleWidth =
        MainApplication.getInstance().getResources().getDimensionPixelSize(Dimen.range_playbtn_width);
    public float density;
    public boolean locked;
    /**
     * The step in seconds that range ends snap to; 0 or less for none.
     */
    public float snapUnit;
    /**
     * The project as the timeline last showed it, to tell when it changed.
     */
    public String projectSnapshot;
    public boolean timelineHidden;
    /**
     * The length of the timeline in seconds, and the video it shows.
     */
    public double duration;
    public int videoWidth;
    public int videoHeight;
    /**
     * The height of the timeline's strip, and its thumbnails: each thumbnailWidth wide and
     * secondsPerThumbnail long, or, when that is 0, seven across the whole video.
     */
    public int height;
    public float secondsPerThumbnail;
    public int thumbnailWidth;
    public CurrentPositionChangeListener positionChangeListener;
    public PlayerStateProvider playerStateProvider;
    public boolean enabled;

    /**
     * Sets the view and its label together, so they always describe the same binding.
     */
    public final void bind (View bindTo, String text) {
      this.view = bindTo;
      this.label = text;
    }

    @Override
    public final Object clone () throws CloneNotSupportedException {
      // Copies the primitive fields and label into a new instance; bounds, view, tag,
      // projectSnapshot, positionChangeListener and playerStateProvider are not carried over and
      // stay null in the copy.
      RangeParams copy = new RangeParams();
      copy.scale = scale;
      copy.minWidth = minWidth;
      copy.leftMargin = leftMargin;
      copy.rightMargin = rightMargin;
      copy.maxWidth = maxWidth;
      copy.label = label;
      copy.visible = visible;
      copy.handleWidth = handleWidth;
      copy.density = density;
      copy.locked = locked;
      copy.snapUnit = snapUnit;
      copy.timelineHidden = timelineHidden;
      copy.duration = duration;
      copy.videoWidth = videoWidth;
      copy.videoHeight = videoHeight;
      copy.height = height;
      copy.secondsPerThumbnail = secondsPerThumbnail;
      copy.thumbnailWidth = thumbnailWidth;
      copy.enabled = enabled;
      return copy;
    }
  }

  /**
   * Told when the timeline's position moves; the position itself comes from the player.
   */
  interface CurrentPositionChangeListener {
  }

  /**
   * Where the player is and whether it plays, for a timeline to follow.
   */
  interface PlayerStateProvider {
    double getCurrentTime ();

    boolean isPlaying ();
  }
}
