package com.melsanex.common.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Reads values from the Windows registry (through JNA). Off Windows, and for keys or values that
 * do not exist, the reads give null or the default.
 */
public class RegistryUtil
{
  public static final int HKEY_CURRENT_USER = 0x80000001;
  public static final int HKEY_LOCAL_MACHINE = 0x80000002;

  private static final boolean WINDOWS = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

  /** The value name under key in the hive hkey (e.g. HKEY_LOCAL_MACHINE) as text, or null. */
  public static String readString(int hkey, String key, String name)
  {
    if (!WINDOWS) return null;
    try
    {
      WinReg.HKEY root = new WinReg.HKEY(hkey);
      if (!Advapi32Util.registryKeyExists(root, key) || !Advapi32Util.registryValueExists(root, key, name)) return null;
      Object value = Advapi32Util.registryGetValue(root, key, name);
      return value == null ? null : value.toString();
    }
    catch (RuntimeException | UnsatisfiedLinkError e)
    {
      return null;
    }
  }

  // Other names callers use for readString.
  public static String readValue(int hkey, String key, String name) { return readString(hkey, key, name); }
  public static String readRegistry(int hkey, String key, String name) { return readString(hkey, key, name); }

  /**
   * The value name under key in HKEY_CURRENT_USER as a number (stored as text or as a DWORD), or
   * def when it is missing or not a number.
   */
  public static int readInt(String key, String name, int def)
  {
    String value = readString(HKEY_CURRENT_USER, key, name);
    if (value == null) return def;
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

  public static int getInt(String key, String name, int def) { return readInt(key, name, def); }
}
