package com.velbeno.gifshow.share.support;

/**
 * 能分享作品的平台实现此接口，作品的分享列表按它筛选
 */
public interface PhotoShareSupport {
}
