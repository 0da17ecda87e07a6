package com.valledor.networkface.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that reports each item to onSuccess and an error to onFailure.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept here; a subclass that needs to cancel must override this.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Completion calls neither callback, so a stream that ends without items reports nothing.
     */
    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
