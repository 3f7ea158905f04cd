/*
 * Wraps a notification's sub-type and arguments. Null arguments become an empty array, so
 * getObject and getString past the end return null.
 */
package com.nf.event;

/**
 * One notification as its handler sees it: the sub-action and the payload.
 */
public class NFEvent {
    public String mType;
    private final Object[] mArgs;

    public NFEvent(String type, Object[] args) {
        mType = type;
        mArgs = args == null ? new Object[0] : args;
    }

    public String getString() {
        return getString(0);
    }

    public String getString(int idx) {
        Object obj = getObject(idx);
        return obj == null ? null : obj.toString();
    }

    public Object getObject(int idx) {
        return idx < mArgs.length ? mArgs[idx] : null;
    }

    public long getLong(int idx) {
        // No checks here: an index out of range throws ArrayIndexOutOfBoundsException, and a value
        // that is not a Number throws ClassCastException.
        return ((Number) mArgs[idx]).longValue();
    }
}
