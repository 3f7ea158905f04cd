package com.valletro.playergames1234.tictactoe.stickman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valletro.playergames1234.tictactoe.stickman";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GPRelease";
  public static final int VERSION_CODE = 1109;
  public static final String VERSION_NAME = "1.1.9";
}
