/*
 * Draws a horizontal ruler from 0 up to a maximum value across a given content width, with a long
 * labelled mark every fifth unit and a short mark elsewhere. Callers set the scale with setRange
 * before drawing. positionToValue and valueToPosition convert between pixel offsets and ruler
 * values using that same scale. Marks are shifted right by one slider width, and the view is
 * widened by two slider widths, so the marks line up with content placed between handles on both
 * sides.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.DisplayUtils;

public class GraduationRulerView extends View {
    /**
     * Upper ruler value. Together with contentWidth it fixes the linear scale used by draw and by
     * both converters.
     */
    private float maxNumber;
    private int contentWidth;
    /**
     * Pixel step between marks, truncated to an int in setRange. For example, 30 units over 605 px
     * gives 20, so the last mark sits at 600.
     */
    private int unitWidth;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int graduationBottomMargin;
    private final int textSize;
    private final int longGraduationLength;
    private final int shortGraduationLength;
    private final int sliderWidth;
    private final int surfaceColor;
    private final int lineColor;
    private final int textColor;

    /**
     * Each constructor loads the same dimensions and colors, centers label text and sets the
     * background, so a change here must be made in all three.
     */
    public GraduationRulerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);

        graduationBottomMargin = (int) getResources().getDimension(AppResources.Dimen.graduation_bottom_margin);
        textSize = (int) getResources().getDimension(AppResources.Dimen.text_size5);
        longGraduationLength = (int) getResources().getDimension(AppResources.Dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(AppResources.Dimen.short_graduation_length);
        textPaint.setTextSize(textSize);

        sliderWidth = getResources().getDimensionPixelSize(AppResources.Dimen.slider_width);
        surfaceColor = getContext().getResources().getColor(AppResources.ColorRes.surface_color1_normal);
        lineColor = getContext().getResources().getColor(AppResources.ColorRes.line_color2_normal);
        textColor = getContext().getResources().getColor(AppResources.ColorRes.text_color15_normal);
        setBackgroundColor(surfaceColor);
    }

    public GraduationRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);

        graduationBottomMargin = (int) getResources().getDimension(AppResources.Dimen.graduation_bottom_margin);
        textSize = (int) getResources().getDimension(AppResources.Dimen.text_size5);
        longGraduationLength = (int) getResources().getDimension(AppResources.Dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(AppResources.Dimen.short_graduation_length);
        textPaint.setTextSize(textSize);

        sliderWidth = getResources().getDimensionPixelSize(AppResources.Dimen.slider_width);
        surfaceColor = getContext().getResources().getColor(AppResources.ColorRes.surface_color1_normal);
        lineColor = getContext().getResources().getColor(AppResources.ColorRes.line_color2_normal);
        textColor = getContext().getResources().getColor(AppResources.ColorRes.text_color15_normal);
        setBackgroundColor(surfaceColor);
    }

    public GraduationRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);

        graduationBottomMargin = (int) getResources().getDimension(AppResources.Dimen.graduation_bottom_margin);
        textSize = (int) getResources().getDimension(AppResources.Dimen.text_size5);
        longGraduationLength = (int) getResources().getDimension(AppResources.Dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(AppResources.Dimen.short_graduation_length);
        textPaint.setTextSize(textSize);

        sliderWidth = getResources().getDimensionPixelSize(AppResources.Dimen.slider_width);
        surfaceColor = getContext().getResources().getColor(AppResources.ColorRes.surface_color1_normal);
        lineColor = getContext().getResources().getColor(AppResources.ColorRes.line_color2_normal);
        textColor = getContext().getResources().getColor(AppResources.ColorRes.text_color15_normal);
        setBackgroundColor(surfaceColor);
    }

    /**
     * Needs existing layout params, since it writes the width into them directly. Example:
     * maxNumber 30 and contentWidth 600 give unitWidth 20 and a view width of 600 plus two slider
     * widths.
     */
    public final void setRange(float maxNumber, int contentWidth) {
        this.maxNumber = maxNumber;
        this.contentWidth = contentWidth;
        this.unitWidth = (int) (this.contentWidth / this.maxNumber) ;

        getLayoutParams().width = this.contentWidth + sliderWidth * 2;
        requestLayout();
    }

    public float getMaxNumber() {
        return maxNumber;
    }

    /**
     * Maps a pixel offset measured from the content start, not from the view edge, to a ruler
     * value. With 30 units over 600 px, x = 300 gives 15.0.
     */
    public final float positionToValue(int x) {
        return maxNumber * x / contentWidth;
    }

    /**
     * Inverse of positionToValue, truncated to an int. With 30 units over 600 px, value 15 gives
     * 300.
     */
    public final int valueToPosition(float value) {
        return (int) (contentWidth * value / maxNumber);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Translating by one slider width puts mark 0 just right of the left slider area; restore
        // undoes this.
        canvas.save();
        canvas.translate(sliderWidth, 0);

        // Covers every whole value up to maxNumber, so a maximum of 12.5 draws marks 0 to 12.
        for (int i = 0; i <= maxNumber; i++) {
            if ((i % 5) == 0) {
                // Labels are zero-padded to two digits, so 5 reads "05". Each label is centered on
                // its mark, graduationBottomMargin above the bottom.
                String text = String.valueOf(String.format("%02d", i));
                textPaint.setColor(textColor);
                canvas.drawText(text, unitWidth*i, getHeight() - graduationBottomMargin, textPaint);

                textPaint.setColor(lineColor);
                canvas.drawLine(unitWidth*i, getHeight() - longGraduationLength, unitWidth*i, getHeight(), textPaint);
                // Long marks rise longGraduationLength from the bottom and are 1 dp wide.
                canvas.drawRect(unitWidth*i, getHeight() - longGraduationLength, unitWidth * i + DisplayUtils.dipToPx(getContext(), 1), getHeight(), textPaint);
            } else {
                // Short marks are also 1 dp wide but only shortGraduationLength tall.
                textPaint.setColor(lineColor);
                canvas.drawRect(unitWidth * i, getHeight() - shortGraduationLength, unitWidth * i + DisplayUtils.dipToPx(getContext(), 1), getHeight(), textPaint);
            }
        }

        canvas.restore();
    }

}
