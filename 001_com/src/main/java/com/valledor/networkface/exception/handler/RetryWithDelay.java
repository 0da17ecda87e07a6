/*
 * Retry policy shaped for RxJava's retryWhen: each error in the error stream either becomes a
 * timer that triggers resubscription after retryDelay or, once maxRetries is used up, is passed
 * downstream as the final error.
 */
package com.valledor.networkface.exception.handler;

import com.valledor.networkface.launcher.NetworkFace;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * used to process and retry rxJava network request failures
 * maxRetries maximum retry count
 * retryDelay interval time in retryTimeUnit
 */

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private int maxRetries;

    private int retryDelay;

    /**
     * The count is never reset, so one instance shared by several subscriptions counts their
     * failures together.
     */
    private int retryCount;

    private TimeUnit retryTimeUnit;

    public RetryWithDelay(int maxRetries, int retryDelay) {
        this(maxRetries, retryDelay, TimeUnit.SECONDS);
    }

    public RetryWithDelay(int maxRetries, int retryDelay, TimeUnit retryTimeUnit) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.retryTimeUnit = retryTimeUnit;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // Example with maxRetries 2: errors 1 and 2 wait retryDelay and resubscribe, while
                // error 3 is emitted and ends the sequence.
                if (++retryCount <= maxRetries) {
                    NetworkFace.logger.d("NetworkFace::", "Observable get error, it will try after " + retryDelay
                            + " second, retry count " + retryCount);
                    return Observable.timer(retryDelay, retryTimeUnit);
                }
                return Observable.error(throwable);
            }
        });
    }
}
