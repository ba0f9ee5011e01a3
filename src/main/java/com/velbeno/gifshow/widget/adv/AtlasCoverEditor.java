/*
 * Lays text bubbles and an optional freehand stroke layer over a cover bitmap and paints them onto
 * a SurfaceView. Touch events go through a GestureDetector whose callbacks pick, move,
 * scale-and-rotate or remove elements depending on editorMode, and each change ends in redraw().
 * redraw() paints the surface and a half-size preview bitmap that is shown in a cover image view.
 * editorRect is the shared frame everything is drawn into: it comes from the surface size or, for
 * atlas covers, is fitted to the bitmap. Work requested before the view or surface has a size is
 * deferred, either by post() or through pendingActions, until a size is known.
 */
package com.velbeno.gifshow.widget.adv;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Selection is not stored separately: it is the selected flag on the elements, and
 * getSelectedElement returns the first flagged one in list order, so selectElement must clear the
 * previous flag to keep at most one element selected.
 */
public class AtlasCoverEditor extends RelativeLayout {

    static final String TAG = AtlasCoverEditor.class.getName();
    /**
     * Created lazily by setEditorMode(PENCIL) with the view's size at that moment; until then it
     * is null, which drawContent and getPaint both handle.
     */
    public StrokeDrawer pencilLayer;
    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed; redraw does nothing while it is null.
     */
    SurfaceHolder surfaceHolder;
    /**
     * Frame for the cover and all elements: the whole surface unless isAtlasCover, in which case
     * setCoverBitmap fits it to the bitmap inside the view.
     */
    Rect editorRect;
    EditorMode editorMode = EditorMode.MOVE;
    /**
     * Draw order is list order, so the last element is topmost; onDown hit-tests from the end
     * backwards to pick that one.
     */
    public LinkedList<CopyableEditDrawable> elements = new LinkedList<>();
    OnCopyListener copyListener;
    private OnContentChangeListener contentChangeListener;
    /**
     * When true, surfaceChanged leaves editorRect alone, touches outside editorRect select
     * nothing, and black mask bars are drawn around the rect.
     */
    boolean isAtlasCover;
    /**
     * Built on the first redraw at half the view size and reused afterwards; it is shown in
     * mSwitchingCoverView while the surface is gone.
     */
    Bitmap previewBitmap;
    @BindView(R.id.atlas_surface)
    SurfaceView mSurfaceView;
    @BindView(R.id.switching_cover)
    KwaiImageView mSwitchingCoverView;
    /**
     * Painted black in initViews and resized by drawContent to the mask bar sizes.
     */
    @BindViews({R.id.left_cover, R.id.top_cover, R.id.right_cover, R.id.bottom_cover})
    View[] mSurfaceCoverViews;
    ImageEditor.ElementMoveListener elementMoveListener;
    /**
     * True from the first move step of a drag until ACTION_UP or ACTION_CANCEL in onTouchEvent, so
     * the move start and end callbacks fire once per drag.
     */
    boolean elementMoving;

    private GestureDetector gestureDetector;
    private Bitmap sourceBitmap;
    private int preferWidth;
    private int preferHeight;

    private ShowKeyboardType showKeyboardType = ShowKeyboardType.DOUBLE_TAP;
    private boolean longPressEnabled = true;
    /**
     * Deferred addTextElement calls, run and cleared in surfaceChanged once it reports a nonzero
     * size.
     */
    List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Set when onDown hits the copy handle; onTouchEvent then drops the rest of that gesture after
     * the down, and onLongPress shows no menu.
     */
    boolean elementTouched;

    ShowHideWatcher gestureListener;

    public AtlasCoverEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AtlasCoverEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtlasCoverEditor(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Inflated with attach set to true, so the children become children of this view and
        // ButterKnife.bind can find them on this.
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.atlas_cover_editor, this, true);
        ButterKnife.bind(this);

        for (View view : mSurfaceCoverViews) {
            view.setBackgroundColor(Color.BLACK);
        }

        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                // Reset on every down, so a copy-handle hit from an earlier gesture does not block
                // this one.
                elementTouched = false;
                boolean consumed = false;
                final float x = e.getX();
                final float y = e.getY();

                // A scale-and-rotate drag lasts a single gesture: each new down returns to MOVE
                // and only re-enters SCALE_AND_ROTATE if the rotate handle is hit.
                if (editorMode == EditorMode.SCALE_AND_ROTATE) {
                    editorMode = EditorMode.MOVE;
                }
                if (editorMode == EditorMode.MOVE) {
                    final CopyableEditDrawable prevElement = getSelectedElement();
                    //check handles
                    if (prevElement != null) {
                        // Locked text bubbles offer no handles, so a touch on them falls through
                        // to plain selection. The handles are tested in order, so a point inside
                        // both the rotate handle and the body counts as a rotate.
                        if (!isLockedTextElement(prevElement)) {
                            if (prevElement.isInsideRotateHandle(x, y)) {
                                editorMode = EditorMode.SCALE_AND_ROTATE;
                                return true;
                            }
                            if (prevElement.isInsideBody(x, y)) {
                                removeElement(prevElement);
                                return true;
                            }
                            if (prevElement.isInsideCopyHandle(x, y)) {
                                if (copyListener != null) {
                                    OnCopyListener listener = copyListener;
                                }
                                elementTouched = true;
                                return true;
                            }
                        }
                    }

                    CopyableEditDrawable newElement = null;
                    // For atlas covers, only touches inside editorRect can pick an element; for
                    // example, with editorRect (0,100,1080,1180) a tap at y=50 selects nothing.
                    if (editorRect != null && (!isAtlasCover || editorRect.contains(
                            (int) x, (int) y))) {
                        // Starts at the end of the list and walks backwards, so the topmost
                        // element containing the point wins.
                        ListIterator<CopyableEditDrawable> iterator = elements.listIterator(
                                elements.size());
                        while (iterator.hasPrevious()) {
                            CopyableEditDrawable ele = iterator.previous();
                            if (ele.contains(x, y)) {
                                newElement = ele;
                                break;
                            }
                        }
                    }
                    // A tap on empty space clears the selection; when an element is picked,
                    // selectElement clears the other selected flag.
                    if (newElement == null) {
                        deselectElement(getSelectedElement());
                    } else {
                        selectElement(newElement);
                    }
                    redraw();
                    consumed = true;
                } else if (editorMode == EditorMode.PENCIL) {
                    // The stroke starts at the raw down position; onScroll then extends it by
                    // deltas.
                    pencilLayer.startStroke(e.getX(), e.getY());
                    redraw();
                    consumed = true;
                }
                return consumed;
            }

            @Override
            public final void onShowPress(MotionEvent e) {

            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                // The result comes entirely from the watcher's check of the current selection, and
                // is false when no watcher is set.
                boolean consumed = false;
                if (gestureListener != null) {
                    consumed = gestureListener.check(getSelectedElement());
                }
                return consumed;
            }

            @Override
            public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX,
                                          float distanceY) {
                boolean consumed = false;
                if (editorMode == EditorMode.PENCIL) {
                    // GestureDetector reports distance as previous position minus current, so
                    // negating gives the finger's movement; moving 10px right gives distanceX=-10
                    // and dx=+10.
                    pencilLayer.continueStroke(-distanceX, -distanceY);
                    redraw();
                    consumed = true;
                } else if (editorMode == EditorMode.MOVE) {
                    if (getSelectedElement() != null) {
                        if (getSelectedElement() != null) {
                            onElementMove(getSelectedElement(), -distanceX, -distanceY);
                        }
                        redraw();
                        consumed = true;
                    }
                } else if (editorMode == EditorMode.SCALE_AND_ROTATE) {
                    if (getSelectedElement() != null) {
                        // Passes the absolute position of e2 rather than a delta.
                        getSelectedElement().scaleAndRotate(e2.getX(), e2.getY());
                        if (gestureListener != null) {
                            gestureListener.refresh();
                        }
                        redraw();
                    }
                }
                return consumed;
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                // Offers the menu only in MOVE mode with a selection, and not after a copy-handle
                // down; the copy item is added only when a copy listener exists.
                if (longPressEnabled) {
                    if (editorMode == EditorMode.MOVE) {
                        if (getSelectedElement() != null && !elementTouched) {
                            AlertListDialog dialog = new AlertListDialog(getContext());
                            if (copyListener != null) {
                                dialog.addItem(new AlertListDialog.ListItem(AppResources.StringRes.copy));
                            }
                            dialog.addItem(new AlertListDialog.ListItem(AppResources.StringRes.remove,
                                    AppResources.ColorRes.list_item_red)).itemClickListener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface,
                                                          int which) {
                                    if (getSelectedElement() != null) {
                                        // Branches by comparing which with the string resource ids
                                        // used for the menu items.
                                        if (which ==
                                                AppResources.StringRes.copy) {
                                            if (copyListener != null) {
                                                OnCopyListener listener = copyListener;
                                                getSelectedElement();
                                            }
                                        } else if (which ==
                                                AppResources.StringRes.remove) {
                                            removeElement(getSelectedElement());
                                        }
                                    }
                                }
                            };
                            dialog.build();
                        }
                    }
                }
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                         float velocityY) {
                return false;
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                // The text editor opens on a confirmed single tap only in SINGLE_TAP mode, and
                // only when the tap lands on the selected element and that element is a text
                // bubble; onDoubleTap does the same for DOUBLE_TAP.
                if (showKeyboardType == ShowKeyboardType.SINGLE_TAP) {
                    final float x = e.getX();
                    final float y = e.getY();
                    if (getSelectedElement() instanceof ImageBubbleDrawable
                            && getSelectedElement().contains(x, y)) {
                        showTextEditor();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                if (showKeyboardType == ShowKeyboardType.DOUBLE_TAP) {
                    final float x = e.getX();
                    final float y = e.getY();
                    if (getSelectedElement() instanceof ImageBubbleDrawable
                            && getSelectedElement().contains(x, y)) {
                        showTextEditor();
                        return true;
                    }
                }
                return false;
            }

            public final boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public final void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public final void surfaceChanged(SurfaceHolder surfaceHolder,
                                             int format,
                                             int width,
                                             int height) {
                // Stored on change rather than on create, so redraw starts working once the
                // surface has a size.
                AtlasCoverEditor.this.surfaceHolder = surfaceHolder;
                // Atlas covers keep the bitmap-fitted rect from setCoverBitmap; otherwise the rect
                // follows the whole surface, so 1080x1920 gives (0,0,1080,1920).
                if (!isAtlasCover) {
                    editorRect = new Rect(0, 0, width, height);
                }

                // Deferred text additions run only once the size is real, and they run before
                // redraw so the new elements appear in this frame.
                if (width > 0 && height > 0) {
                    for (Runnable r : pendingActions) {
                        r.run();
                    }
                    pendingActions.clear();
                }
                redraw();
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // With no holder, redraw becomes a no-op; the preview view is shown so the last
                // snapshot stays visible without a surface.
                AtlasCoverEditor.this.surfaceHolder = null;
                DisplayUtils.setViewVisibility(mSwitchingCoverView, View.VISIBLE, false);
            }
        });
    }

    private void onElementMove(CopyableEditDrawable element, float dx, float dy) {
        // onElementMoveStart fires only on the first move of a drag; onTouchEvent resets
        // elementMoving and fires the end callback on up or cancel.
        if (!elementMoving) {
            elementMoving = true;
            if (elementMoveListener != null) {
                elementMoveListener.onElementMoveStart();
            }
        }
        // locked text elements only move vertically
        element.move(isLockedTextElement(element) ? 0f : dx, dy);
        if (gestureListener != null) {
            gestureListener.refresh();
        }
    }

    /**
     * Casts the selection to ImageBubbleDrawable, so the selected element must be a text bubble;
     * every caller in this class makes sure of that first.
     */
    protected final void showTextEditor() {
        if (getSelectedElement() != null) {
            String text = ((ImageBubbleDrawable) getSelectedElement()).text;
            // The monitor id is this view's hashCode; onEventMainThread ignores TextChangeEvents
            // that carry any other id, so only this editor applies the typed text.
            FloatEditorFragment.Arguments arguments = new FloatEditorFragment.Arguments()
                    .setEnableAtFriends(false)
                    .setEnableEmoji(false)
                    .setFinishButtonText(StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.finish))
                    .setMonitorTextChange(true).setMonitorId(this.hashCode())
                    .setHintText(StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.text));
            // Existing text is preloaded only when it is non-empty; otherwise only the hint is
            // set.
            if (!TextUtils.isEmpty(text)) {
                arguments.setText(text);
            }
            FloatEditorFragment fragment = new FloatEditorFragment();
            fragment.setArguments(arguments.build());
            fragment.callback = new FloatEditorFragment.EditorCallback() {
                @Override
                public void onHeightChange(FloatEditorFragment.KeyboardChangeEvent event) {
                    // Keyboard height changes are posted again on the default EventBus for other
                    // subscribers.
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onSubmit(FloatEditorFragment.SubmitEvent event) {
                }
            };
            // Requires the view's context to be a FragmentActivity, because the cast throws for
            // any other context.
            fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), getClass().getName());
        }
    }

    public void setOnCopyListener(OnCopyListener listener) {
        this.copyListener = listener;
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        this.contentChangeListener = listener;
    }

    public int getPreferWidth() {
        return preferWidth;
    }

    /**
     * Each prefer-size setter asks for a new layout only when the view already has a size and both
     * prefer values are positive; onMeasure then reads the values.
     */
    public void setPreferWidth(int preferWidth) {
        this.preferWidth = preferWidth;
        requestLayoutWhenSized();
    }

    public int getPreferHeight() {
        return preferHeight;
    }

    public void setPreferHeight(int preferHeight) {
        this.preferHeight = preferHeight;
        requestLayoutWhenSized();
    }

    public Rect getEditorRect() {
        return editorRect;
    }

    /**
     * Fits editorRect to the bitmap inside the view, sizes ready text configs to the rect, and
     * rebuilds the text bubbles when the rect changed so they match the new frame.
     */
    public final void setCoverBitmap(Bitmap coverBitmap, final List<TextBubbleConfig> configs) {
        // not laid out yet, retry later
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setCoverBitmap(coverBitmap, configs);
                }
            });
            return;
        }

        boolean editRectChanged = false;
        if (coverBitmap != null) {
            Rect oldEditorRect = editorRect;
            // Replaces editorRect whenever a bitmap is given; a null bitmap keeps both the old
            // rect and the old source bitmap.
            editorRect = Dimension.fitRect((long) coverBitmap.getWidth(), (long) coverBitmap.getHeight(), (long) getWidth(),
                    (long) getHeight());
            this.sourceBitmap = coverBitmap;
            // Bubbles are rebuilt only on a real change; the first call, with no old rect, always
            // counts as a change.
            editRectChanged = oldEditorRect == null || !oldEditorRect.equals(editorRect);
        }

        if (editorRect != null && configs != null) {
            for (TextBubbleConfig config : configs) {
                if (config.ready) {
                    // Ready configs get the rect's width plus 1 dip; for example, a 1080px rect at
                    // density 3 gives a width of 1083.
                    config.width = editorRect.width() + DisplayUtils.dip2px(MainApplication.getInstance(), 1f);
                }
            }
        }
        if (editRectChanged) {
            // Bubbles are collected first, so the list is not changed while it is being iterated.
            List<ImageBubbleDrawable> imageBubbles = new ArrayList<>();
            for (CopyableEditDrawable ele : this.elements) {
                if (ele instanceof ImageBubbleDrawable) {
                    imageBubbles.add((ImageBubbleDrawable) ele);
                }
            }

            for (ImageBubbleDrawable imageBubble : imageBubbles) {
                // Each replacement is centred on the view and sized to the new rect, keeping the
                // text, config, copy-handle flag and selection; the old position is not carried
                // over.
                ImageBubbleDrawable drawable = new ImageBubbleDrawable(getResources(), editorRect.width(),
                        editorRect.height(), getWidth() / 2f, getHeight() / 2f, imageBubble.text,
                        imageBubble.config);
                drawable.setShowCopyHandle(imageBubble.showCopyHandle);
                if (imageBubble.selected) {
                    drawable.selected = true;
                }
                // Put back at the same index to keep the draw order.
                int index = this.elements.indexOf(imageBubble);
                if (index >= 0) {
                    this.elements.remove(imageBubble);
                    this.elements.add(index, drawable);
                }
            }
        }
        this.redraw();
    }

    public void setIsAtlasCover(boolean isAtlasCover) {
        this.isAtlasCover = isAtlasCover;
    }

    static boolean isLockedTextElement(CopyableEditDrawable ele) {
        // A text bubble whose config is ready is locked: it has no handles in onDown and moves
        // only vertically in onElementMove.
        return ele instanceof ImageBubbleDrawable && ((ImageBubbleDrawable) ele).config.ready;
    }

    private void requestLayoutWhenSized() {
        int width = getWidth();
        int height = getHeight();
        // Runs only when both prefer sizes and the current size are positive; before the first
        // layout, the normal measure pass picks the values up anyway. The requestLayout call is
        // posted, and any throw is logged rather than passed on.
        if (preferHeight > 0 && preferWidth > 0 && width > 0 && height > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestLayout();
                    } catch (Throwable e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });
        }
    }

    public void setEditorMode(EditorMode editorMode) {
        // A null mode leaves the current mode unchanged. The pencil layer is created once, at the
        // first switch to PENCIL, and is not resized later.
        if (editorMode == EditorMode.MOVE) {
            this.editorMode = EditorMode.MOVE;
        } else if (editorMode == EditorMode.PENCIL) {
            if (pencilLayer == null) {
                pencilLayer = new StrokeDrawer(getWidth(), getHeight());
            }
            this.editorMode = EditorMode.PENCIL;
        } else if (editorMode == EditorMode.SCALE_AND_ROTATE) {
            this.editorMode = EditorMode.SCALE_AND_ROTATE;
        }
    }

    public final void redraw() {
        // Does nothing before the surface exists. Otherwise it paints the surface, refreshes the
        // preview, and then sets the preview view GONE through an animated change.
        if (surfaceHolder != null) {
            Canvas canvas = surfaceHolder.lockCanvas();
            drawContent(canvas, true);
            surfaceHolder.unlockCanvasAndPost(canvas);
            if (previewBitmap == null) {
                // Sized to half the view, so 1080x1920 gives 540x960; this size is fixed by the
                // first redraw.
                previewBitmap = Bitmap.createBitmap((int)(getWidth() / 2f), (int)(getHeight() / 2f),
                        Bitmap.Config.ARGB_4444);
            }
            if (previewBitmap != null) {
                Canvas canvas1 = new Canvas(previewBitmap);
                canvas1.save();
                // Scales view coordinates down to the preview size (540/1080 = 0.5), so
                // drawContent can use its normal coordinates.
                canvas1.scale((float) canvas1.getWidth() / getWidth(),
                        (float) canvas1.getHeight() / getHeight());
                // The preview is drawn without the mask bars.
                drawContent(canvas1, false);
                canvas1.restore();
                if (previewBitmap != null) {
                    mSwitchingCoverView.setImageBitmap(previewBitmap);
                }
            }
            DisplayUtils.setViewVisibilityAnimated(mSwitchingCoverView, View.GONE, 500L);
        }
    }

    public final void drawContent(Canvas canvas, boolean withMask) {
        // Clears to transparent, then paints the bitmap, the pencil strokes and the elements in
        // that order, all inside editorRect; nothing is drawn while editorRect is null.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if (editorRect != null) {
            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap, null, editorRect, null);
            }
            if (pencilLayer != null) {
                pencilLayer.draw(canvas, editorRect);
            }
            for (CopyableEditDrawable ele : elements) {
                // Each element is given editorRect as its bounds right before drawing.
                ele.setBounds(editorRect);
                ele.draw(canvas);
            }
            // Mask bars are drawn only on the surface pass for atlas covers.
            if (isAtlasCover && withMask) {
                final int color = getResources().getColor(
                        AppResources.ColorRes.surface_color1_normal);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                // Treats editorRect as centred, giving each side half the leftover space; a
                // 1080x1920 canvas with a 1080x1080 rect gives 420px bars at top and bottom and 0
                // at the sides.
                final int topBottomHeight = editorRect == null ? 0 : (canvas.getHeight() - editorRect.height()) / 2;
                final int leftRightWidth = editorRect == null ? 0 : (canvas.getWidth() - editorRect.width()) / 2;
                final int w = canvas.getWidth();
                final int h = canvas.getHeight();
                // The array order is top, bottom, left, right.
                Rect[] rects = {
                        new Rect(leftRightWidth, 0, w - leftRightWidth, topBottomHeight),
                        new Rect(leftRightWidth, h - topBottomHeight, w - leftRightWidth, h),
                        new Rect(0, topBottomHeight, leftRightWidth, h - topBottomHeight),
                        new Rect(w - leftRightWidth, topBottomHeight, w, h)
                };
                for (int i = 0; i < 4; i++) {
                    canvas.drawRect(rects[i], paint);

                    // Cover views are resized only when their size differs, so a redraw does not
                    // always request a layout.
                    if (mSurfaceCoverViews[i].getLayoutParams().width != rects[i].width()
                            || mSurfaceCoverViews[i].getLayoutParams().height != rects[i].height()) {
                        mSurfaceCoverViews[i].getLayoutParams().width = rects[i].width();
                        mSurfaceCoverViews[i].getLayoutParams().height = rects[i].height();
                        mSurfaceCoverViews[i].requestLayout();
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the editor shows the preview view, and the surface view always takes the new
        // visibility.
        super.setVisibility(visibility);
        if (mSwitchingCoverView != null) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                DisplayUtils.setViewVisibility(mSwitchingCoverView, View.VISIBLE, false);
            }
        }
        DisplayUtils.setViewVisibility(mSurfaceView, visibility, false);
    }

    /**
     * Bounds are editorRect's size for atlas covers and the view size otherwise; if either is
     * zero, the call is queued in pendingActions and retried from surfaceChanged. New bubbles are
     * centred on the view, selected, appended on top, and can open the text editor.
     */
    public final void addTextElement(final String text, final TextBubbleConfig config, final boolean showEditor,
                                     boolean showCopyHandle) {
        int boundsWidth = (isAtlasCover && editorRect != null) ? editorRect.width() : getWidth();
        int boundsHeight = (isAtlasCover && editorRect != null) ? editorRect.height() : getHeight();
        if (boundsWidth == 0 || boundsHeight == 0) {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    addTextElement(text, config, showEditor, showCopyHandle);
                }
            });
        } else {
            // Fills in the width only for ready configs that have none yet, using the rect width
            // plus 1 dip, as setCoverBitmap does.
            if (editorRect != null && config != null && config.ready && config.width == 0) {
                config.width = editorRect.width() + DisplayUtils.dip2px(MainApplication.getInstance(), 1f);
            }
            ImageBubbleDrawable element = new ImageBubbleDrawable(getResources(),
                    boundsWidth,
                    boundsHeight,
                    getWidth() / 2f, getHeight() / 2f,
                    text, config);
            element.setShowCopyHandle(showCopyHandle);
            // Selected before being added, so the old selection is cleared while the new element
            // is not yet in the list.
            selectElement(element);
            elements.add(element);
            redraw();
            if (showEditor) {
                showTextEditor();
            }
        }
    }

    final void selectElement(CopyableEditDrawable element) {
        if (getSelectedElement() != null && getSelectedElement() != element) {
            getSelectedElement().selected = false;
        }
        element.selected = true;
    }

    public CopyableEditDrawable getSelectedElement() {
        // Linear scan that returns the first selected element in list order, or null when none is
        // selected.
        CopyableEditDrawable selectedEle = null;
        for (CopyableEditDrawable drawable : elements) {
            if (drawable.selected) {
                selectedEle = drawable;
                break;
            }
        }
        return selectedEle;
    }

    public List<CopyableEditDrawable> getElements() {
        // Read-only view of the live list, so callers see later changes but cannot make them.
        return Collections.unmodifiableList(elements);
    }

    static void deselectElement(CopyableEditDrawable curElement) {
        if (curElement != null) {
            curElement.selected = false;
        }
    }

    public Paint getPaint() {
        return pencilLayer == null ? null : pencilLayer.paint;
    }

    public void setEraser(boolean isSet) {
        // Acts only in PENCIL mode, which is reachable only through setEditorMode, and that method
        // creates pencilLayer first.
        if (editorMode == EditorMode.PENCIL) {
            pencilLayer.setEraser(isSet);
        }
    }

    public final void removeElement(CopyableEditDrawable ele) {
        if (getSelectedElement() == ele) {
            ele.selected = false;
        }
        elements.remove(ele);
        redraw();
    }

    public final void removeAllTextElements() {
        // The index steps back after each removal, so the element shifted into slot i is checked
        // too; adjacent bubbles at 0 and 1 are both removed.
        for (int i = 0; i < elements.size(); i++) {
            CopyableEditDrawable ele = elements.get(i);
            if (ele instanceof ImageBubbleDrawable) {
                elements.remove(i);
                i--;
            }
        }
        redraw();
    }

    public void onEventMainThread(FloatEditorFragment.TextChangeEvent event) {
        // Delivered on the main thread while the view is attached; events meant for other editors
        // are filtered out by monitor id.
        if (this.hashCode() != event.monitorId) {
            return;
        }
        if (getSelectedElement() != null && getSelectedElement() instanceof ImageBubbleDrawable) {
            ((ImageBubbleDrawable) getSelectedElement()).setText(event.text);
            this.redraw();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so text events arrive only while the view is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a down that hit the copy handle, the rest of the gesture is swallowed and returns
        // true without reaching the detector. Up or cancel ends a drag by firing onElementMoveEnd
        // before the detector sees the event.
        boolean ret = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN || !elementTouched) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (elementMoving) {
                    if (elementMoveListener != null) {
                        elementMoveListener.onElementMoveEnd();
                    }
                    elementMoving = false;
                }
            }
            ret = gestureDetector.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both prefer sizes set, Dimension.measure takes the size from them and the specs;
        // otherwise normal RelativeLayout measuring applies.
        if (preferWidth > 0 && preferHeight > 0) {
            Dimension d = Dimension.measure(preferWidth, preferHeight,
                    widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(d.width, d.height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setShowKeyboardType(ShowKeyboardType showKeyboardType) {
        this.showKeyboardType = showKeyboardType;
    }

    public void setLongPressEnable(boolean longPressEnable) {
        this.longPressEnabled = longPressEnable;
    }

    /**
     * Consulted on single tap up and refreshed after each move or scale step.
     */
    public void setGestureListener(ShowHideWatcher gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setElementMoveLinterner(ImageEditor.ElementMoveListener listener) {
        elementMoveListener = listener;
    }

    /**
     * SCALE_AND_ROTATE is entered by touching the rotate handle in onDown and left at the next
     * down.
     */
    public enum EditorMode {
        PENCIL,
        MOVE,
        SCALE_AND_ROTATE
    }

    public interface OnCopyListener {
    }

    public interface OnContentChangeListener {
    }

    /**
     * Which tap gesture opens the text editor on the selected bubble.
     */
    public enum ShowKeyboardType {
        DOUBLE_TAP,
        SINGLE_TAP
    }
}
