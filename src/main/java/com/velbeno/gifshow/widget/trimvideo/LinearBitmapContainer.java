/*
 * Paints a row of equally sized adapter bitmaps over the layout's children. Only items within one
 * screen width of the part of the view now on screen are drawn. The visible start is how far the
 * view's left edge lies past the left of the screen, which covers a container scrolled inside a
 * wider parent.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

public class LinearBitmapContainer extends LinearLayout {

    private Paint paint = new Paint();
    private BitmapAdapter adapter;

    public LinearBitmapContainer(Context context) {
        super(context);
    }

    public LinearBitmapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearBitmapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearBitmapContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface BitmapAdapter {
        int getItemCount();
        int getItemWidth();
        int getItemHeight();

        Bitmap getBitmap(int position);
    }

    public void setAdapter(BitmapAdapter adapter) {
        this.adapter = adapter;
    }

    public BitmapAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Without an adapter, or with a non-positive item width or count, nothing is drawn. The
        // width check also keeps the loop's division from dividing by zero.
        if (adapter == null || adapter.getItemWidth() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        // draw visible bitmaps only.
        int canvasVisibleWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance());
        int visibleLeft = getVisibleLeftOnCanvas();
        // Example: with the view 250 px off screen, 100 px items and a 1080 px screen, drawing
        // starts at item 2 (x 200) and stops before item 14, since 1400 exceeds 1330.
        for (int i = visibleLeft / adapter.getItemWidth(); i < adapter.getItemCount(); i++) {
            int x = i * adapter.getItemWidth();
            if (x > canvasVisibleWidth + visibleLeft) {
                break;
            }
            Bitmap bitmap = adapter.getBitmap(i);
            if (bitmap != null) {
                // A null bitmap leaves its slot empty; each bitmap is scaled into its item
                // rectangle from the top.
                canvas.drawBitmap(bitmap, null, new Rect(x, 0, x + adapter.getItemWidth(), adapter.getItemHeight()), paint);
            }
        }
    }

    private int getVisibleLeftOnCanvas() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // A non-negative screen x means nothing is cut off on the left, so drawing starts at item
        // 0.
        return location[0] < 0 ? -location[0] : 0;
    }

}
