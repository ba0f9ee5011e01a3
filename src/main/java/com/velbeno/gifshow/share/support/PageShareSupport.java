package com.velbeno.gifshow.share.support;

import com.velbeno.gifshow.share.callbacks.ShareResultListener;

/**
 * 能分享话题、音乐、魔法表情、地点页面的平台实现此接口；这些页面的分享列表按 ShareResultListener 筛选
 */
public interface PageShareSupport extends ShareResultListener {
}
