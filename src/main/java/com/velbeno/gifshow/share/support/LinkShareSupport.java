package com.velbeno.gifshow.share.support;

/**
 * 能分享链接的平台实现此接口
 */
public interface LinkShareSupport {
}
