/*
 * Holds two string constants with the names of the app's custom push-message permissions, nested
 * in a permission class.
 */
package com.android.jsbcapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "suining.app.jsbc.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "suining.app.jsbc.permission.MIPUSH_RECEIVE";
  }
  public Manifest() {}
}
