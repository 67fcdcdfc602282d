/*
 * Declares two native methods implemented by the "Sys" native library, which the first constructor
 * call loads once, and only on macOS or Linux.
 */
package com.melsanex.common.util;

import com.melsanex.common.Util;

public class Sys
{
  public Sys()
  {
    loadDLL();
  }

  private static void loadDLL()
  {
    if (cLoaded) return;

    if (Util.isMacOSX() || Util.isLinux())
    {
      System.err.println("loading sys native library: " + System.getProperty("java.library.path"));
      System.loadLibrary("Sys");
      System.err.println("sys native library loaded!");
    }
    cLoaded = true;
  }

  public native int run(String cmd);
  public native String exec(String cmd);

  private static boolean cLoaded = false;
}
