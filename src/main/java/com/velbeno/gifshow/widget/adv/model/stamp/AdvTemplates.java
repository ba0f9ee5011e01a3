/*
 * Three stickers draw the current date or time onto a canvas of fixed dp size, each in its own
 * drawContent. The date and time are read at draw time; DateTimeItem and TimeItem report
 * themselves not cacheable, while DateItem keeps the inherited setting.
 */
package com.velbeno.gifshow.widget.adv.model.stamp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.velbeno.gifshow.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AdvTemplates {

	public static final class DateItem extends BaseSticker {
		public DateItem() {
			super("date1");
		}

		@Override
		protected final int getWidth() {
			return ResourceUtil.dpToPx(90);
		}

		@Override
		protected final int getHeight() {
			return ResourceUtil.dpToPx(125);
		}

		@Override
		protected final void drawContent(Canvas canvas, TextPaint paint) {
			paint.setStrokeWidth(ResourceUtil.dpToPx(2));
			paint.setStyle(Paint.Style.STROKE);
			// Outlines the whole sticker with a 2dp stroke before the paint switches to fill for
			// the text.
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

			paint.setStrokeWidth(ResourceUtil.dpToPx(1.5f));
			final int d = ResourceUtil.dpToPx(3);
			// A 6dp dash centered horizontally, between the day baseline at 85dp and the weekday
			// at 115dp.
			canvas.drawLine(getWidth() / 2 - d, ResourceUtil.dpToPx(94), getWidth() / 2 + d, ResourceUtil.dpToPx(94), paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(ResourceUtil.dpToPx(45));
			// Month and day use the default locale as two digits, e.g. 03 and 07, on baselines
			// 44dp and 85dp.
			canvas.drawText(new SimpleDateFormat("MM").format(new Date()), getWidth() / 2, ResourceUtil.dpToPx(44), paint);
			canvas.drawText(new SimpleDateFormat("dd").format(new Date()), getWidth() / 2, ResourceUtil.dpToPx(85), paint);

			paint.setTextSize(ResourceUtil.dpToPx(15));
			paint.setTypeface(getLightTypeface());
			// Weekday is formatted in US English and uppercased, e.g. MONDAY, so it does not vary
			// with device locale.
			canvas.drawText(new SimpleDateFormat("EEEE", Locale.US).format(new Date()).toUpperCase(Locale.US),
					getWidth() / 2, ResourceUtil.dpToPx(115), paint);
		}

	}

	public static final class DateTimeItem extends BaseSticker {
		public DateTimeItem() {
			super("datetime");
		}

		@Override
		protected final boolean isCacheable() {
			return false;
		}

		@Override
		protected final int getWidth() {
			return ResourceUtil.dpToPx(134);
		}

		@Override
		protected final int getHeight() {
			return ResourceUtil.dpToPx(62);
		}

		@Override
		protected final void drawContent(Canvas canvas, TextPaint paint) {
			paint.setStrokeWidth(ResourceUtil.dpToPx(3));
			paint.setColor(0xFFFF8000);
			canvas.drawLine(0, 0, 0, getHeight(), paint);

			paint.setColor(Color.WHITE);
			// Left alignment is needed because the x values below are left edges at 9dp and 93dp.
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(ResourceUtil.dpToPx(60));
			canvas.drawText(new SimpleDateFormat("MMM", Locale.US).format(new Date()).toUpperCase(Locale.US),
					ResourceUtil.dpToPx(9), ResourceUtil.dpToPx(42), paint);
			canvas.drawText(new SimpleDateFormat("dd").format(new Date()), ResourceUtil.dpToPx(93), ResourceUtil.dpToPx(42), paint);

			paint.setTextSize(ResourceUtil.dpToPx(20));
			// 24-hour time such as 14:05, on a baseline at the sticker's bottom edge of 62dp.
			canvas.drawText(new SimpleDateFormat("HH:mm").format(new Date()),
					ResourceUtil.dpToPx(9), ResourceUtil.dpToPx(62), paint);
		}

	}

	public static final class TimeItem extends BaseSticker {
		public TimeItem() {
			super("time");
		}

		@Override
		protected final boolean isCacheable() {
			return false;
		}

		@Override
		protected final int getWidth() {
			return size;
		}

		@Override
		protected final int getHeight() {
			return size;
		}

		@Override
		protected final void drawContent(Canvas canvas, TextPaint paint) {
			paint.setTypeface(getDashTypeface());
			paint.setColor(Color.WHITE);
			paint.setTextSize(ResourceUtil.dpToPx(60));
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Centers the text box vertically, then lifts it 5dp: with height 200, top -60 and
			// bottom 15 the baseline is (200 + 60 - 15) / 2 = 122, minus 5dp.
			int y = (int) (getHeight() - metrics.top - metrics.bottom) / 2 - ResourceUtil.dpToPx(5);
			// Twelve-hour time, shifted 12dp left of center to leave room for the marker.
			canvas.drawText(new SimpleDateFormat("hh:mm").format(new Date()), getWidth() / 2 - ResourceUtil.dpToPx(12),
					y, paint);

			paint.setTextSize(ResourceUtil.dpToPx(18));
			metrics = paint.getFontMetrics();
			y = (int) (ResourceUtil.dpToPx(228) - metrics.top - metrics.bottom) / 2;
			// AM or PM marker in US form at x 156dp, centered on a 228dp band.
			canvas.drawText(new SimpleDateFormat("aa", Locale.US).format(new Date()).toUpperCase(Locale.US),
					ResourceUtil.dpToPx(156), y, paint);
		}

	}
}
