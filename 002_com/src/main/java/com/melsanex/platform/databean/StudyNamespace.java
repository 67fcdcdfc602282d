package com.melsanex.platform.databean;

import com.melsanex.common.Util;

/**
 * A namespace of studies granted by the licence, and whether its studies may be used. Two entries
 * with the same name are the same namespace.
 */
public class StudyNamespace {
  private final String name;
  private final boolean enabled;

  public StudyNamespace(String name, boolean enabled) {
    this.name = name;
    this.enabled = enabled;
  }

  public String getName() { return name; }
  public boolean isEnabled() { return enabled; }

  @Override
  public boolean equals(Object o) {
    return o instanceof StudyNamespace && Util.compare(name, ((StudyNamespace)o).name);
  }

  @Override
  public int hashCode() { return name == null ? 0 : name.hashCode(); }

  @Override
  public String toString() { return name + (enabled ? "" : " (disabled)"); }
}
