/*
 * Exposes the app's single custom permission name as a constant.
 */
package com.welmelor.monkey;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.welmelor.monkey.permission.MIPUSH_RECEIVE";
  }
}
