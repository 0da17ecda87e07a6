/*
 * Exposes a non-null RxJava Subject carrying lifecycle events of type E.
 */
package com.valledor.base.integration.lifecycle;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import io.reactivex.subjects.Subject;

public interface Lifecycleable<E> {
    @NonNull
    @CheckResult
    Subject<E> provideLifecycleSubject();
}
