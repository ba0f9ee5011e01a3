package com.velbeno.gifshow.share.support;

/**
 * 能分享photo的平台实现此接口，分享列表按它筛选
 */
public interface PhotoShareSupport {
}
