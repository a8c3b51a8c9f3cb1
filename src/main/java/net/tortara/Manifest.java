/*
 * Holds the app-specific permission name as a compile-time string constant.
 */
package net.tortara;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE_PERMISSION="net.tortara.permission.C2D_MESSAGE";
  }
}
