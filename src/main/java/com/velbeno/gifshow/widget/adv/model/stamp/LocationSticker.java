/*
 * Sticker showing the device's location. The constructor asks the map plugin for a location and
 * picks the first name from a fixed list that appears in the province or the city. If a PNG named
 * after that match exists under location in the sticker directory, it fills the whole square.
 * Otherwise a location icon and the city text are drawn in a 40 dp tall strip, with the font size
 * and an ellipsis chosen to make the text fit.
 */
package com.velbeno.gifshow.widget.adv.model.stamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocationSticker extends BaseSticker {
    /**
     * Stays null when no list entry matches, when the sticker is not available, or when the
     * constructor failed.
     */
    private String cityName;
    private MapLocation location;

    public LocationSticker() {
        super("location");
        String cityNameStr;
        try {
            // Any exception here, including one from the plugin lookup, is swallowed, and fields
            // not yet reached stay null.
            this.location = PluginFactory.getPlugin(MapPlugin.class).getLocation();
            cityNameStr = null;
            if (isAvailable()) {
                String province = TextUtils.isEmpty(this.location.mProvince) ? "" : this.location.mProvince;
                String city = TextUtils.isEmpty(this.location.mCity) ? "" : this.location.mCity;
                // Entries are tried in list order, and the first one contained in either the
                // province or the city wins, wherever it appears in those names.
                List<String> materials = new ArrayList();
                materials.add("上海");
                materials.add("吉林");
                materials.add("安徽");
                materials.add("广西");
                materials.add("河北");
                materials.add("湖北");
                materials.add("福建");
                materials.add("重庆");
                materials.add("内蒙古");
                materials.add("云南");
                materials.add("四川");
                materials.add("山东");
                materials.add("新疆");
                materials.add("河南");
                materials.add("湖南");
                materials.add("西藏");
                materials.add("陕西");
                materials.add("黑龙江");
                materials.add("北京");
                materials.add("天津");
                materials.add("山西");
                materials.add("江苏");
                materials.add("浙江");
                materials.add("澳门");
                materials.add("贵州");
                materials.add("青海");
                materials.add("台湾");
                materials.add("宁夏");
                materials.add("广东");
                materials.add("江西");
                materials.add("海南");
                materials.add("甘肃");
                materials.add("辽宁");
                materials.add("香港");
                Iterator it = materials.iterator();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    if (province.contains(s) || city.contains(s)) {
                        cityNameStr = s;
                        break;
                    }
                }
            }
            this.cityName = cityNameStr;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isAvailable() {
        // Needs a live bitmap or the sticker directory, plus a location whose province and city
        // are both non-empty.
        return super.isAvailable() && this.location != null && !TextUtils.isEmpty(this.location.mProvince) && !TextUtils.isEmpty(this.location.mCity);
    }

    private boolean hasImageFile() {
        File f = getImageFile();
        return f != null && f.exists();
    }

    @Override
    protected void drawContent(Canvas c, TextPaint textPaint) {
        File f = getImageFile();
        // A city image, when present, is scaled to the full content rect; otherwise the icon and
        // text are drawn.
        if (hasImageFile()) {
            c.drawBitmap(BitmapUtil.decodeFile(f), null, new Rect(0, 0, getWidth(), getHeight()), textPaint);
            return;
        }
        drawCityText(c, textPaint);
    }

    private void drawCityText(Canvas c, TextPaint textPaint) {
        Bitmap icon = BitmapFactory.decodeResource(ResourceUtil.getResources(), R.drawable.ic_location);
        int padding = ResourceUtil.dpToPx(0.5f);
        // Falls back to the province when the city is empty. After that, one trailing 市 and then
        // one trailing 省 are removed.
        String city = TextUtils.isEmpty(this.location.mCity) ? this.location.mProvince : this.location.mCity;
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        if (city.endsWith("省")) {
            city = city.substring(0, city.length() - 1);
        }
        int maxChar = ResourceUtil.getResources().getInteger(R.integer.dynamic_sticker_min_char_length);
        // the text size is chosen for at most maxChar characters; longer names are ellipsized below
        String shortCity = city.length() <= maxChar ? city : city.substring(0, maxChar);
        // The space for text is the content width minus the icon bitmap's width and the padding.
        int width = (getWidth() - icon.getWidth()) - padding;
        // Tries sizes from 40 dp down to 20 dp and stops at the first where the shortened name
        // fits. If none fits, 20 dp stays set.
        for (int text = 40; text > 19; text--) {
            textPaint.setTextSize((float) ResourceUtil.dpToPx((float) text));
            if (Layout.getDesiredWidth(shortCity, textPaint) <= ((float) width)) {
                break;
            }
        }
        String cityAppend = "";
        // Removes one character at a time until the text plus the ellipsis fits. The ellipsis
        // appears only after the first removal, so a name that already fits is kept as is. An
        // emptied name ends the loop.
        while (city.length() > 0 && Layout.getDesiredWidth(city + cityAppend, textPaint) > ((float) width)) {
            city = city.substring(0, city.length() - 1);
            cityAppend = "...";
        }
        city = city + cityAppend;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textWidth = (int) Layout.getDesiredWidth(city, textPaint);
        // The drawn icon's side equals the font's full height, |top| + |bottom|, not the bitmap's
        // size. The text width above was found using the bitmap's width.
        int iconSize = (int) (Math.abs(fm.bottom) + Math.abs(fm.top));
        int marginLeft = ((getWidth() - iconSize) - padding) - textWidth;
        // Icon and text are centered as a group: half of the leftover width goes before the icon.
        int iconLeft = marginLeft / 2;
        c.drawBitmap(icon, null, new Rect(iconLeft, (getHeight() - iconSize) / 2, iconLeft + iconSize, (getHeight() + iconSize) / 2), null);
        int x = (iconLeft + iconSize) + padding;
        // The paint centers text on x, so x is the text's midpoint. The baseline centers the font
        // box vertically and then moves down by 7/120 of the icon size.
        c.drawText(city, (float) (x + (textWidth / 2)), (float) (((int) (getHeight() - fm.top - fm.bottom)) / 2 + (7.0f * iconSize / 120.0f)), textPaint);
    }

    @Override
    protected int getWidth() {
        // With a city image the content is the full square; otherwise it is 6 dp narrower and 40
        // dp tall.
        return hasImageFile() ? size : size - ResourceUtil.dpToPx(6.0f);
    }

    @Override
    protected int getHeight() {
        return hasImageFile() ? size : ResourceUtil.dpToPx(40.0f);
    }

    private File getImageFile() {
        // Null when no name matched, so hasImageFile is false and the text is drawn.
        return TextUtils.isEmpty(this.cityName) ? null : new File(getStickerDir(), "location/" + this.cityName + ".png");
    }
}
