package com.velbeno.gifshow.mvp.presenter;

/**
 * The presenter of an MVP screen part: it holds its view while attached.
 */
public class BasePresenter<V> {

    public V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
