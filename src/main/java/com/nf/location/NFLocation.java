package com.nf.location;

/**
 * The location library's hook on the privacy screen; no listener is set in this build.
 */
public class NFLocation {
    public interface Listener {
        void onUIClose();

        void onComplete();
    }

    private static Listener mListener;

    public static Listener GetListener() {
        return mListener;
    }
}
