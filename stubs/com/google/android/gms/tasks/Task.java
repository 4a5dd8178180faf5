// Stand-in for the Play services Task: an already finished task holding its result or its
// failure. b() tells whether it succeeded; getResult throws the failure when it is of the asked
// type. A completion listener is called on the next pass of the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final T result;
    private final Exception failure;

    private Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> forFailure(Exception failure) {
        return new Task<T>(null, failure);
    }

    public boolean b() {
        return failure == null;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (failure != null) {
            if (exceptionType.isInstance(failure))
                throw exceptionType.cast(failure);
            throw new RuntimeException(failure);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
