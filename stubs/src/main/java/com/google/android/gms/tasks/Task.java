/* Stand-in for Google Play services Tasks: a task completed by the stand-in service; listeners run on the main looper (not the real SDK) */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean mDone;
    private TResult mResult;
    private Exception mException;
    private final List<Runnable> mWaiting = new ArrayList<>();

    void complete(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
        mDone = true;
        for (Runnable r : mWaiting) post(r);
        mWaiting.clear();
    }

    private Task<TResult> whenDone(Runnable r) {
        if (mDone) post(r);
        else mWaiting.add(r);
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isSuccessful() {
        return mDone && mException == null;
    }

    public TResult getResult() {
        if (!mDone) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException here, where Play services throws
        // RuntimeExecutionException wrapping the failure.
        if (mException != null) throw new RuntimeException(mException);
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenDone(() -> { if (mException == null) listener.onSuccess(mResult); });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> { if (mException != null) listener.onFailure(mException); });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // The activity is ignored here, while Play services drops the listener when that activity
        // stops.
        return addOnCompleteListener(listener);
    }

    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        Task<R> next = new Task<>();
        whenDone(() -> {
            try {
                next.complete(continuation.then(this), null);
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }
}
