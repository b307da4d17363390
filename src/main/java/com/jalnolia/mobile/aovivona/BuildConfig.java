package com.jalnolia.mobile.aovivona;

/*** Automatically generated class. */
public final class BuildConfig {
  /** Automatically generated constant. Build variant dependent. */
  public static final boolean DEBUG = true;
}
