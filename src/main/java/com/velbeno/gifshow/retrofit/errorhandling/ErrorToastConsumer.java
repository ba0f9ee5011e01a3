/*
 * Passes each error from an RxJava stream, together with a context, to ErrorHandler.handleError;
 * the context defaults to the application instance, and subclasses can override showError.
 */
package com.velbeno.gifshow.retrofit.errorhandling;

import android.content.Context;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.ErrorHandler;

import io.reactivex.functions.Consumer;

public class ErrorToastConsumer implements Consumer {
    private final Context context;

    public ErrorToastConsumer() {
        this(MainApplication.getInstance());
    }

    public ErrorToastConsumer(Context context) {
        this.context = context;
    }

    public void showError(Throwable error) throws Exception {
        ErrorHandler.handleError(this.context, error);
    }

    @Override
    public void accept(Object error) throws Exception {
        showError((Throwable) error);
    }
}
