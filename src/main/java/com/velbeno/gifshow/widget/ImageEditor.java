/*
 * Paints an optional background bitmap, one freehand stroke layer and a stack of movable bubble
 * elements onto a SurfaceView, and routes touch input to them according to the current EditorMode.
 * A GestureDetector turns touches into actions: selecting the topmost element under the finger,
 * dragging it, scaling and rotating it through its handle, or extending pencil strokes, and each
 * change ends in redraw(). Drawing needs a SurfaceHolder, and the surface size arrives only in
 * surfaceChanged, which sets bounds and runs actions queued while the size was unknown. Text
 * bubbles are edited in a FloatEditorFragment whose TextChangeEvents return over EventBus, matched
 * to this view by its hashCode. ElementSnapshot captures elements and brush so they can be drawn
 * at another canvas size.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.widget.adv.CopyableEditDrawable;
import com.velbeno.gifshow.widget.adv.ImageBubbleDrawable;
import com.velbeno.gifshow.widget.adv.StrokeDrawer;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 图片编辑器。支持文字编辑和涂鸦
 */
public class ImageEditor extends SurfaceView {

  /**
   * 编辑器模式
   */
  public static enum EditorMode {
    /**
     * PENCIL sends scrolls into strokes on the pencil layer, MOVE selects and drags elements, and
     * SCALE_AND_ROTATE feeds drags to the selected element's scaleAndRotate until the next down
     * event resets it to MOVE.
     */
    PENCIL,
    MOVE,
    SCALE_AND_ROTATE;
  }

  /**
   * 点击键盘形式
   * DOUBLE_TAP - 双击弹出键盘
   * SINGLE_TAP - 单击弹出键盘
   */
  public static enum ShowKeyboardType {
    DOUBLE_TAP,
    SINGLE_TAP;
  }

  /**
   * Holds an element list, a brush copy and the logical width and height they were laid out in, so
   * they can be redrawn onto a canvas of any size.
   */
  public static final class ElementSnapshot implements Cloneable {
    public List<CopyableEditDrawable> elements;
    public StrokeDrawer brush;
    public int width;
    public int height;

    @Override
    public final Object clone() throws CloneNotSupportedException {
      // Defers to copy(), which deep-copies the brush and every element, unlike the constructor,
      // which copies only the list.
      return copy();
    }

    public ElementSnapshot(Collection<CopyableEditDrawable> elements, StrokeDrawer brush, int width,
                           int height) {
      // A new list holding the same element objects, so later changes to an element still show in
      // this snapshot.
      this.elements = new ArrayList<>(elements);
      this.brush = brush == null ? null : brush.copy();
      this.width = width;
      this.height = height;
    }

    public final void draw(Canvas c) {
      // A zero or negative size would make the scale factors below meaningless, so such a snapshot
      // draws nothing.
      if (width <= 0 || height <= 0) {
        return;
      }
      c.save();
      // Maps the logical size onto the canvas; for example, width 720 on a 360-pixel-wide canvas
      // gives an x scale of 0.5, keeping every element at the same relative position.
      c.scale((float) c.getWidth() / width, (float) c.getHeight() / height);

      Rect bounds = new Rect(0, 0, width, height);
      if (brush != null) {
        brush.draw(c, bounds);
      }
      for (CopyableEditDrawable element : elements) {
        // Each element is drawn with selected cleared and then restored, so selection decorations
        // stay out of the output while the live editor keeps its selection.
        element.setBounds(bounds);
        boolean selected = element.selected;
        element.selected = false;
        element.draw(c);
        element.selected = selected;
      }
      c.restore();
    }

    private ElementSnapshot copy() {
      ElementSnapshot copy = null;
      try {
        // The shallow clone already carries width and height; brush and elements are replaced
        // below so the copy shares no drawable with the source.
        copy = (ElementSnapshot) super.clone();
        copy.brush = brush != null ? brush.copy() : null;
        List<CopyableEditDrawable> elementsCopy = new ArrayList<>();
        for (CopyableEditDrawable element : elements) {
          elementsCopy.add(element.copy());
        }
        copy.elements = elementsCopy;
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
        copy = null;
      }
      return copy;
    }
  }

  public static interface OnCopyListener {

  }

  public static interface OnContentChangeListener {

  }

  /**
   * 元素移动监听
   */
  public static interface ElementMoveListener {
    /**
     * 开始移动元素
     */
    void onElementMoveStart();

    /**
     * 结束移动元素
     */
    void onElementMoveEnd();
  }

  /**
   * Log tag used when a posted relayout fails.
   */
  static final String TAG = ImageEditor.class.getName();

  public ImageEditor(Context context) {
    super(context);
    // surfaceChanged is the only place bounds is set; queued actions run only once both dimensions
    // are positive, and the list is cleared so each runs once.
    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        bounds = new Rect(0, 0, width, height);
        if (width > 0 && height > 0) {
          for (Runnable action : pendingActions) {
            action.run();
          }
          pendingActions.clear();
        }
        redraw();
      }

      @Override
      public final void surfaceCreated(SurfaceHolder holder) {

      }

      @Override
      public final void surfaceDestroyed(SurfaceHolder holder) {
        // Without a holder, redraw does nothing until surfaceChanged supplies a new one.
        surfaceHolder = null;
      }
    });
  }

  public ImageEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Same callback as the single-argument constructor.
    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        bounds = new Rect(0, 0, width, height);
        if (width > 0 && height > 0) {
          for (Runnable action : pendingActions) {
            action.run();
          }
          pendingActions.clear();
        }
        redraw();
      }

      @Override
      public final void surfaceCreated(SurfaceHolder holder) {

      }

      @Override
      public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
      }
    });
  }

  public ImageEditor(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Same callback as the single-argument constructor.
    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        bounds = new Rect(0, 0, width, height);
        if (width > 0 && height > 0) {
          for (Runnable action : pendingActions) {
            action.run();
          }
          pendingActions.clear();
        }
        redraw();
      }

      @Override
      public final void surfaceCreated(SurfaceHolder holder) {

      }

      @Override
      public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
      }
    });
  }

  OnCopyListener copyListener;
  private OnContentChangeListener contentChangeListener;

  public void setOnCopyListener(OnCopyListener listener) {
    copyListener = listener;
  }

  public void setOnContentChangeListener(OnContentChangeListener listener) {
    contentChangeListener = listener;
  }

  /**
   * When both preferred sizes are positive, onMeasure sizes the view from them through
   * Dimension.measure instead of the default measurement.
   */
  private int preferWidth;
  private int preferHeight;

  public int getPreferWidth() {
    return preferWidth;
  }

  public void setPreferWidth(int preferWidth) {
    this.preferWidth = preferWidth;
    requestRelayout();
  }

  public int getPreferHeight() {
    return preferHeight;
  }

  public void setPreferHeight(int preferHeight) {
    this.preferHeight = preferHeight;
    requestRelayout();
  }

  static boolean isElementLocked(CopyableEditDrawable element) {
    // Only an ImageBubbleDrawable whose config has ready set counts as locked; locked elements
    // skip the handle checks in onDown and move only vertically in onScroll.
    return element instanceof ImageBubbleDrawable && ((ImageBubbleDrawable) element).config.ready;
  }

  private void requestRelayout() {
    final int w = getWidth();
    final int h = getHeight();
    // Relayout is requested only when both preferred sizes and the current view size are positive;
    // before the first layout, onMeasure reads the fields anyway.
    if (!(preferHeight <= 0 || preferWidth <= 0 || w <= 0 || h <= 0)) {
      // Posted so requestLayout runs later on the UI thread; any failure is logged, not rethrown.
      post(new Runnable() {
        @Override
        public final void run() {
          try {
            requestLayout();
          } catch (Throwable e) {
            Log.error(TAG, e.getMessage(), e);
          }
        }
      });
    }
  }

  EditorMode editorMode = EditorMode.MOVE;

  /**
   * Entering PENCIL creates the stroke layer once, sized from the view's current width and height;
   * other modes keep it so strokes stay visible, and a null mode changes nothing.
   */
  public void setEditorMode(EditorMode mode) {
    if (mode == EditorMode.MOVE) {
      editorMode = EditorMode.MOVE;
    } else if (mode == EditorMode.PENCIL) {
      if (pencil == null) {
        pencil = new StrokeDrawer(getWidth(), getHeight());
      }
      editorMode = EditorMode.PENCIL;
    } else if (mode == EditorMode.SCALE_AND_ROTATE) {
      editorMode = EditorMode.SCALE_AND_ROTATE;
    }
  }

  private Bitmap editingBitmap;

  public void setEditingBitmap(Bitmap bitmap) {
    this.editingBitmap = bitmap;
    redraw();
  }

  public StrokeDrawer pencil;

  SurfaceHolder surfaceHolder;
  Rect bounds;

  public LinkedList<CopyableEditDrawable> elements = new LinkedList<>();

  /**
   * Repaints the whole surface each time: cleared to transparent, then the bitmap stretched to
   * bounds, then strokes, then elements in list order so later ones sit on top. Nothing happens
   * without a holder or when lockCanvas returns null.
   */
  public final void redraw() {
    if (surfaceHolder != null) {
      final Canvas canvas = surfaceHolder.lockCanvas();
      if (canvas != null) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (editingBitmap != null) {
          canvas.drawBitmap(editingBitmap, null, bounds, null);
        }
        if (pencil != null) {
          pencil.draw(canvas, bounds);
        }
        for (CopyableEditDrawable element : elements) {
          element.setBounds(bounds);
          element.draw(canvas);
          // Each drawn bubble is given a reference to this editor.
          if (element instanceof ImageBubbleDrawable) {
            ((ImageBubbleDrawable) element).setEditor(this);
          }
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
      }
    }
  }

  public final void removeElement(CopyableEditDrawable element) {
    // The selected flag is cleared first, so the element leaves the list unselected.
    if (getSelectedElement() == element) {
      element.selected = false;
    }
    elements.remove(element);
    redraw();
  }

  List<Runnable> pendingActions = new ArrayList<>();

  /**
   * Adds a text bubble centred in the surface; for a 720x1280 surface the centre passed is
   * 360,640. If bounds is not known yet, the same call is queued and replayed from surfaceChanged.
   */
  public final void addTextElement(final String text, final TextBubbleConfig config, final boolean openEditor, final boolean showCopyHandle) {
    if (bounds == null || bounds.width() == 0 || bounds.height() == 0) {
      pendingActions.add(new Runnable() {
        @Override
        public final void run() {
          addTextElement(text, config, openEditor, showCopyHandle);
        }
      });
    } else {
      ImageBubbleDrawable textDrawer = new ImageBubbleDrawable(getResources(), bounds.width(),
              bounds.height(), bounds.width() / 2.0F, bounds.height() / 2.0F, text, config);
      textDrawer.setShowCopyHandle(showCopyHandle);
      // Selected before it is added, so selectElement's scan clears only the previous selection.
      selectElement(textDrawer);
      elements.add(textDrawer);
      redraw();
      // Opening the editor here is valid because the new bubble is now the selected element.
      if (openEditor) {
        showTextEditor();
      }
    }
  }

  /**
   * Casts the selection to ImageBubbleDrawable, so callers must ensure the selection is a text
   * bubble; the tap handlers check this before calling.
   */
  protected final void showTextEditor() {
    if (getSelectedElement() != null) {
      String text = ((ImageBubbleDrawable) getSelectedElement()).text;

      FloatEditorFragment.Arguments builder = new FloatEditorFragment.Arguments()
              .setEnableAtFriends(false)
              .setEnableEmoji(false)
              .setFinishButtonText(StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.finish))
              .setMonitorTextChange(true)
              .setMonitorId(hashCode())
              .setHintText(StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.text));
      // Existing text is preloaded only when non-empty, leaving the hint visible otherwise.
      if (!TextUtils.isEmpty(text)) {
        builder.setText(text);
      }
      editorFragment = new FloatEditorFragment();
      editorFragment.setArguments(builder.build());
      editorFragment.callback = new FloatEditorFragment.EditorCallback() {
        @Override
        public final void onHeightChange(FloatEditorFragment.KeyboardChangeEvent keyboardHeightChangeEvent) {
          // Keyboard height changes are rebroadcast on the default EventBus.
          EventBus.getDefault().post(keyboardHeightChangeEvent);
        }

        @Override
        public final void onSubmit(FloatEditorFragment.SubmitEvent event) {
          // On submit, the watcher checks the current selection.
          if (gestureListener != null) {
            gestureListener.check(getSelectedElement());
          }
        }
      };
      // The view's context must be a FragmentActivity for this cast to succeed.
      editorFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), getClass().getName());
    }
  }

  public FloatEditorFragment editorFragment;

  ShowHideWatcher gestureListener;

  public com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher getGestureListener() {
    return gestureListener;
  }

  public void setGestureListener(ShowHideWatcher listener) {
    gestureListener = listener;
  }

  /**
   * Keeps at most one element selected: the previous selection is cleared before the new one is
   * marked.
   */
  final void selectElement(CopyableEditDrawable element) {
    if (getSelectedElement() != null && getSelectedElement() != element) {
      getSelectedElement().selected = false;
    }
    element.selected = true;
  }

  /**
   * Linear scan returning the first selected element in list order, or null.
   */
  public CopyableEditDrawable getSelectedElement() {
    for (CopyableEditDrawable element : elements) {
      if (element.selected) {
        return element;
      }
    }
    return null;
  }

  public List<CopyableEditDrawable> getElements() {
    // A read-only view that still reflects later changes to the list.
    return Collections.<CopyableEditDrawable>unmodifiableList(elements);
  }

  static void deselectElement(CopyableEditDrawable element) {
    if (element != null) {
      element.selected = false;
    }
  }

  public Paint getPaint() {
    // Null until PENCIL mode is first entered.
    return pencil == null ? null : pencil.paint;
  }

  public void setEraser(boolean eraser) {
    // Guarded by PENCIL mode, the only mode in which pencil is created.
    if (editorMode == EditorMode.PENCIL) {
      pencil.setEraser(eraser);
    }
  }

  public final void removeTextElements() {
    // After a removal i is decremented so the element shifted into slot i is checked too; with
    // bubbles at 0 and 1, both go. Each removed bubble has its cursor hidden and pending message 1
    // cleared so it stops blinking.
    for (int i = 0; i < elements.size(); i++) {
      if (elements.get(i) instanceof ImageBubbleDrawable) {
        ImageBubbleDrawable textElement = (ImageBubbleDrawable) elements.get(i);
        textElement.cursorVisible = false;
        textElement.blinkHandler.removeMessages(1);
        elements.remove(i);
        i--;
      }
    }
    redraw();
  }

  /**
   * handleTouched is set when a down lands on the copy handle; onTouchEvent then consumes the rest
   * of that gesture and onLongPress shows no menu.
   */
  boolean handleTouched;
  /**
   * True from the first scroll that moves an element until up or cancel, so start and end are
   * reported once per drag.
   */
  boolean elementMoving;
  ElementMoveListener elementMoveListener;

  private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
    @Override
    public final boolean onDown(MotionEvent e) {
      // Reset on every down so the flag covers one gesture only.
      handleTouched = false;
      float x = e.getX();
      float y = e.getY();
      // SCALE_AND_ROTATE lasts for one gesture; each new down returns to MOVE before hit testing.
      if (editorMode == EditorMode.SCALE_AND_ROTATE) {
        editorMode = EditorMode.MOVE;
      }
      if (editorMode == EditorMode.MOVE) {
        CopyableEditDrawable selectedElement = getSelectedElement();
        if (selectedElement != null && !isElementLocked(selectedElement)) {
          // A down on the rotate handle switches mode so the following scrolls scale and rotate.
          if (selectedElement.isInsideRotateHandle(x, y)) {
            editorMode = EditorMode.SCALE_AND_ROTATE;
            return true;
          } else if (selectedElement.isInsideBody(x, y)) {
            removeElement(selectedElement);
            return true;
          } else if (selectedElement.isInsideCopyHandle(x, y)) {
            if (copyListener != null) {
            }
            handleTouched = true;
            return true;
          }
        }
        CopyableEditDrawable removedElement = null;
        // Hit test walks from the end of the list backward, so the topmost (last drawn) element
        // wins; if none contains the point, the selection is cleared.
        for (ListIterator<CopyableEditDrawable> i = elements.listIterator(elements.size());
             i.hasPrevious(); ) {
          CopyableEditDrawable element = i.previous();
          if (element.contains(x, y)) {
            removedElement = element;
            break;
          }
        }
        if (removedElement == null) {
          deselectElement(getSelectedElement());
        } else {
          selectElement(removedElement);
        }
        redraw();
        return true;
      } else if (editorMode == EditorMode.PENCIL) {
        // Starts a new stroke at the touch point.
        pencil.startStroke(e.getX(), e.getY());
        redraw();
        return true;
      }
      return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
      // Returns false when no watcher is set.
      return gestureListener != null ? gestureListener.check(getSelectedElement()) : false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (editorMode == EditorMode.PENCIL) {
        // distanceX and distanceY are previous minus current position, so negating gives finger
        // movement; moving 10 pixels right gives distanceX -10 and a delta of +10.
        pencil.continueStroke(-distanceX, -distanceY);
        redraw();
        return true;
      } else if (editorMode == EditorMode.MOVE) {
        if (getSelectedElement() != null) {
          CopyableEditDrawable selectedElement = getSelectedElement();
          if (selectedElement != null) {
            // The first moving scroll of a gesture reports the drag start once.
            if (!elementMoving) {
              elementMoving = true;
              if (elementMoveListener != null) {
                elementMoveListener.onElementMoveStart();
              }
            }
            // Locked elements get a horizontal delta of 0, so they move only vertically.
            selectedElement.move(isElementLocked(selectedElement) ? 0.0F : -distanceX, -distanceY);
            if (gestureListener != null) {
              gestureListener.refresh();
            }
          }
          redraw();
          return true;
        }
      } else if (editorMode == EditorMode.SCALE_AND_ROTATE && getSelectedElement() != null) {
        // Uses the finger's current absolute position, not a delta.
        getSelectedElement().scaleAndRotate(e2.getX(), e2.getY());
        if (gestureListener != null) {
          gestureListener.refresh();
        }
        redraw();
      }
      // Scale-and-rotate scrolls and MOVE scrolls without a selection return false.
      return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
      // The menu appears only when long press is enabled, in MOVE mode, with a selection, and when
      // the down did not hit the copy handle; the copy item is added only if a copy listener is
      // set.
      if (longPressEnabled && editorMode == EditorMode.MOVE
              && getSelectedElement() != null && !handleTouched) {
        AlertListDialog dialog = new AlertListDialog(getContext());
        if (copyListener != null) {
          dialog.addItem(new AlertListDialog.ListItem(AppResources.StringRes.copy));
        }
        dialog.addItem(new AlertListDialog.ListItem(AppResources.StringRes.remove, AppResources.ColorRes.list_item_red)).itemClickListener =
                new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    if (getSelectedElement() != null) {
                      if (which == AppResources.StringRes.copy) {
                        if (copyListener != null) {
                          getSelectedElement();
                        }
                      } else if (which == AppResources.StringRes.remove) {
                        removeElement(getSelectedElement());
                      }
                    }
                  }
                };
        dialog.build();
      }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }
  });

  /**
   * Double tap opens the text editor unless changed.
   */
  private ShowKeyboardType keyboardType = ShowKeyboardType.DOUBLE_TAP;
  private boolean longPressEnabled = true;

  /**
   * 设置呼出键盘的形式
   *
   * @see ShowKeyboardType
   */
  public void setShowKeyboardType(ShowKeyboardType keyboardType) {
    this.keyboardType = keyboardType;
  }

  public void setLongPressEnable(boolean longPressEnable) {
    this.longPressEnabled = longPressEnable;
  }

  public void setElementMoveLinterner(ElementMoveListener listener) {
    elementMoveListener = listener;
  }

  {
    // Instance initializer: it runs before any constructor body, so every constructor gets the
    // double-tap listener.
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      @Override
      public final boolean onDoubleTap(MotionEvent e) {
        // Opens the editor only when the selection is a text bubble containing the tap point.
        if (keyboardType == ShowKeyboardType.DOUBLE_TAP) {
          float x = e.getX();
          float y = e.getY();
          if (getSelectedElement() instanceof ImageBubbleDrawable && getSelectedElement().contains(x, y)) {
            showTextEditor();
            return true;
          }
        }
        return false;
      }

      @Override
      public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
      }

      @Override
      public final boolean onSingleTapConfirmed(MotionEvent e) {
        // onSingleTapConfirmed fires only after the double-tap timeout, so a double tap never
        // triggers this path.
        if (keyboardType == ShowKeyboardType.SINGLE_TAP) {
          float x = e.getX();
          float y = e.getY();
          if (getSelectedElement() instanceof ImageBubbleDrawable && getSelectedElement().contains(x, y)) {
            showTextEditor();
            return true;
          }
        }
        return false;
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Paired with unregister on detach, so events reach onEventMainThread only while attached.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(FloatEditorFragment.TextChangeEvent event) {
    // Events from other editors are ignored by comparing the monitor id with this view's hashCode.
    if (hashCode() == event.monitorId) {
      if (getSelectedElement() != null && getSelectedElement() instanceof ImageBubbleDrawable) {
        ((ImageBubbleDrawable) getSelectedElement()).setEditor(ImageEditor.this);
        ((ImageBubbleDrawable) getSelectedElement()).setText(event.text);
        redraw();
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Events reach the detector on any down, or when no handle is held; after a copy-handle down
    // the rest of the gesture is consumed with true. Up or cancel ends an element drag and
    // notifies the listener once.
    if (event.getAction() == MotionEvent.ACTION_DOWN || !handleTouched) {
      if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        if (elementMoving) {
          if (elementMoveListener != null) {
            elementMoveListener.onElementMoveEnd();
          }
          elementMoving = false;
        }
      }
      return gestureDetector.onTouchEvent(event);
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Default measuring is used when either preferred dimension is not positive.
    if (preferWidth <= 0 || preferHeight <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      Dimension dimension = Dimension.measure(preferWidth, preferHeight, widthMeasureSpec, heightMeasureSpec);
      setMeasuredDimension(dimension.width, dimension.height);
    }
  }

}
