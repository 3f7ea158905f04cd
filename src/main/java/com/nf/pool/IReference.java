package com.nf.pool;

/**
 * An object that ReferencePool hands out again after Release.
 */
public abstract class IReference {
    public abstract void Clear();
}
