/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code checks.
 */
package com.solsanix.karaahmetoglu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.solsanix.karaahmetoglu.permission.C2D_MESSAGE";
  }
}
