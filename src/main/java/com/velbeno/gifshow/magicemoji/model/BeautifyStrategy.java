/*
 * Enumerates the two beautify strategies as plain constants carrying no data.
 */
package com.velbeno.gifshow.magicemoji.model;

/**
 * 美化策略
 */
public enum BeautifyStrategy {
  ARC_BEAUTIFY, VP_BEAUTIFY
}
