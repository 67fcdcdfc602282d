/*
 * Wraps an optional file with an enabled flag, keyed by its absolute path, and writes it as a path
 * string prefixed with "N," when disabled, or as just "N" when only the flag differs from a base.
 */
package com.melsanex.platform.sdk.common;

import java.io.File;

public class FileInfo extends BaseInfo {
  private File value;

  public FileInfo() {
    this(null, true);
  }

  public FileInfo(File value) {
    this(value, true);
  }

  public FileInfo(File value, boolean enabled) {
    super(enabled);
    this.value = value;
    _updateKey();
  }

  private void _updateKey() {
    // A null file leaves the key empty; otherwise the path goes before the key already set.
    setKey(value == null ? "" : value.getAbsolutePath() + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    _updateKey();
  }

  public File getValue() {
    return value;
  }

  public Object toJson(BaseInfo bi) {
    if(equals(bi)) return null;
    if(isEnabled()) return value == null ? "" : value.getAbsolutePath();
    if(bi != null) {
      FileInfo base = (FileInfo) bi;
      // A disabled entry shrinks to "N" only when the base holds the same File object.
      if(isEnabled() == false && base.value == value) return "N";
    }
    return "N," + (value == null ? "" : value.getAbsolutePath());
  }

  public static FileInfo fromJson(Object obj, FileInfo defVal) {
    // A null input yields the default, which may itself be null; "" stands for a null file.
    if(obj == null) {
      return defVal;
    }
    String s = obj.toString();
    if(s.equals("N")) {
      return new FileInfo(defVal == null ? null : defVal.getValue(), false);
    }
    boolean enabled = s.startsWith("N,") ? false : true;
    if(!enabled) s = s.substring(2);
    return new FileInfo(Util.isEmpty(s) ? null : new File(s), enabled);
  }
}
