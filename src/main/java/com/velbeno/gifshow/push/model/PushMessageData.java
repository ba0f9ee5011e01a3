package com.velbeno.gifshow.push.model;

import java.io.Serializable;

/**
 * One push message, as the push providers and n/promotion/get-push-mesage deliver it. It travels
 * to the push process as an intent extra.
 */
public class PushMessageData implements Serializable {
    private static final long serialVersionUID = -2217455720467376113L;

    public String id;
    public String title;
    public String content;
    public String iconUrl;
    public String bigPictureUrl;
    /**
     * 1 custom text layout, 2 small picture, 3 big picture, any other an image with fallback.
     */
    public int style;
    /**
     * 1 waits for an unlocked screen, 2 is a welcome message; others are shown at once.
     */
    public int showType;
    public String sound;
    /**
     * The push provider it came from, such as "xiaomi".
     */
    public String source;
    /**
     * The link a tap on its notification opens, such as kwai://home.
     */
    public String uri;
}
