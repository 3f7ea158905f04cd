/* Stand-in for Play Games Services v2: AnnotatedData (not the real SDK) */
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
