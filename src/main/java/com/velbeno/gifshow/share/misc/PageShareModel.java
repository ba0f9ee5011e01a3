package com.velbeno.gifshow.share.misc;

/**
 * 话题、音乐、魔法表情、地点页面的分享内容
 */
public class PageShareModel {
    public String authorName;
    public String coverUrl;
    public String caption;
    public String description;
    public String url;
}
