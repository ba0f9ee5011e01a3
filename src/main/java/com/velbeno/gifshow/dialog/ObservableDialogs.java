package com.velbeno.gifshow.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread behind a progress dialog on the top activity, and delivers
 * its result on the main thread.
 */
public final class ObservableDialogs {

    private ObservableDialogs() {
    }

    public static <T> Observable<T> wrap(Observable<T> observable) {
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        Activity activity = MainApplication.getTopActivity();
                        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                            progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "runner");
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        if (progressDialog.isAdded()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
