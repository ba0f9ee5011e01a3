package com.velbeno.gifshow.mvp.presenter;

/**
 * The presenter of an MVP screen part: it holds its view while attached.
 */
public class BasePresenter<V> {

    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
