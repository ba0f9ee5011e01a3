package com.velbeno.gifshow.mvp.base;

/*
 MVP 中 View 层的标记接口
 */
public interface MvpView {


}
