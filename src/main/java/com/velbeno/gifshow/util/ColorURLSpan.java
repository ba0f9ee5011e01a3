package com.velbeno.gifshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velbeno.gifshow.activity.BaseActivity;
import com.velbeno.gifshow.entity.QPhoto;

/**
 * A link in a text, such as a user name or a likers line, that opens its app URL (for example
 * "ikwai://profile/12") in the app. It is drawn in color, optionally underlined.
 */
public final class ColorURLSpan extends URLSpan {
    /**
     * The color of links that are given none.
     */
    public static final int LINK_COLOR = 0xff5a7095;

    /**
     * The text the link covers.
     */
    public final String linkText;
    private final String launchTag;
    public int color = LINK_COLOR;
    /**
     * Draws the link in color; when false it keeps the color of the text around it.
     */
    public boolean colorEnabled;
    public boolean underlined;
    /**
     * The photo the link was shown with, handed to the page it opens.
     */
    public QPhoto photo;
    private int enterAnimation;
    private int enterExitAnimation;
    private int exitEnterAnimation;
    private int exitAnimation;

    /**
     * @param launchTag what the opened page logs as where it was launched from
     */
    public ColorURLSpan(String url, String launchTag, String linkText) {
        super(url);
        this.launchTag = launchTag;
        this.linkText = linkText;
    }

    /**
     * The transition of the page opening: how it comes in and how the current page goes.
     */
    public ColorURLSpan setEnterAnimation(int enter, int exit) {
        this.enterAnimation = enter;
        this.enterExitAnimation = exit;
        return this;
    }

    /**
     * The transition of the opened page when it closes again, handed to it in the intent.
     */
    public ColorURLSpan setExitAnimation(int enter, int exit) {
        this.exitEnterAnimation = enter;
        this.exitAnimation = exit;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (colorEnabled || color != 0) {
            paint.setColor(color != 0 ? color : LINK_COLOR);
        }
        paint.setUnderlineText(underlined);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        intent.setPackage(context.getPackageName());
        if (photo != null) {
            intent.putExtra("arg_photo_id", photo.entity.photoId);
            intent.putExtra("arg_photo_exp_tag", photo.entity.expTag);
        }
        intent.putExtra("exit_enter_animation", exitEnterAnimation);
        intent.putExtra("exit_animation", exitAnimation);
        try {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).statTag = launchTag;
            }
            context.startActivity(intent);
            if (context instanceof Activity && (enterAnimation != 0 || enterExitAnimation != 0)) {
                ((Activity) context).overridePendingTransition(enterAnimation, enterExitAnimation);
            }
        } catch (Exception e) {
            // no page of the app handles this link
            e.printStackTrace();
        } finally {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).statTag = null;
            }
        }
    }
}
