/*
 * Keeps one stack of released objects per exact runtime class. Acquire and Release both lock the
 * class, so threads can share the pools.
 */
package com.nf.pool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Free objects by class. Acquire reuses a released object or makes a new one; Release clears it.
 */
public class ReferencePool {
    private static final Map<Class<?>, ArrayDeque<IReference>> mPools = new HashMap<>();

    public static synchronized <T extends IReference> T Acquire(Class<T> cls) {
        ArrayDeque<IReference> pool = mPools.get(cls);
        if (pool != null && !pool.isEmpty()) {
            // The stack is last-in, first-out, so the most recently released object is handed out
            // first.
            return cls.cast(pool.pop());
        }
        try {
            // A pooled class needs an accessible no-argument constructor, or Acquire throws
            // IllegalStateException.
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls.getName() + " has no no-arg constructor", e);
        }
    }

    public static synchronized void Release(IReference reference) {
        // Objects are cleared on release, not on acquire. An object released twice sits in the
        // pool twice, so each object should be released only once after its last use.
        reference.Clear();
        ArrayDeque<IReference> pool = mPools.get(reference.getClass());
        if (pool == null) {
            pool = new ArrayDeque<>();
            mPools.put(reference.getClass(), pool);
        }
        pool.push(reference);
    }
}
