// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of a sign-in
// call. The sign-in stand-ins finish their work at once, so a Task is created already complete,
// with either a result or an exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /** Throws the task's exception when it is of exceptionType, otherwise wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (mException != null) {
            if (exceptionType.isInstance(mException)) {
                throw exceptionType.cast(mException);
            }
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    /** The listener is called afterwards on the main thread, as for a task that completes later. */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
