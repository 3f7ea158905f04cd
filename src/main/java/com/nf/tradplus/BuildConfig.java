package com.nf.tradplus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.nf.tradplus";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0";
}
