/*
 * An RxJava ObservableOperator that forwards subscribe, completion and error events unchanged.
 * Each item is first handed to the subclass's consume() and then to the downstream observer, on
 * the same thread that emitted it.
 */
package com.velbeno.gifshow.rx;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

// Hands every item to consume() before passing it downstream
public abstract class ConsumingTransformer<Stream>
    implements ObservableOperator<Stream, Stream>
{

    @Override
    public final Observer<? super Stream> apply(final Observer<? super Stream> observer)
        throws Exception
    {
        return new Observer<Stream>() {

            @Override
            public final void onComplete()
            {
                observer.onComplete();
            }

            @Override
            public final void onError(Throwable throwable)
            {
                observer.onError(throwable);
            }

            @Override
            public final void onNext(Stream obj)
            {
                // consume() runs first. If it throws, the exception leaves onNext before the item
                // is forwarded, so downstream never receives that item.
                consume(obj);
                observer.onNext(obj);
            }

            @Override
            public final void onSubscribe(Disposable disposable)
            {
                observer.onSubscribe(disposable);
            }

        } ;
    }

    public abstract void consume(Stream obj);
}
