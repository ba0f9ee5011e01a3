package com.velbeno.gifshow.share.support;

import com.velbeno.gifshow.share.callbacks.ShareCallback;

/**
 * 能分享个人主页的平台实现此接口；个人主页的分享列表按 ShareCallback 筛选
 */
public interface ProfileShareSupport extends ShareCallback {
}
