package com.garbelio.bagrnhd;

/**
 * Holds string constants only. The nested class groups permission names under this package.
 */
public final class Manifest {

  public static final class permission {
    /** Permission to receive remote notifications from the Google Notifications Service */
    public static final String C2D_MESSAGE = "com.garbelio.bagrnhd.permission.C2D_MESSAGE";
  }
}
