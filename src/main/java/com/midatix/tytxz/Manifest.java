/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.midatix.tytxz;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.midatix.tytxz.permission.JPUSH_MESSAGE";
  }
}
