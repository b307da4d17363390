package com.jalnolia.mobile.aovivona;

/*** Automatically generated class. */
public final class Manifest {
  /**
   * Each value is the full permission name, prefixed with the application package.
   */
  public static final class permission {
    /** Automatically generated constant. */
    public static final String C2D_MESSAGE = "com.jalnolia.mobile.aovivona.permission.C2D_MESSAGE";
  }
}
