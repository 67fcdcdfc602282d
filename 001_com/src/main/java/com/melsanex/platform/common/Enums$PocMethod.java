package com.melsanex.platform.common;

public enum Enums$PocMethod
{
  TIME, VOLUME;
  /**
   * Looked up on every call, under "POC_" plus the constant name.
   */
  @Override public String toString() { return BarFactory.getString("POC_"+name()); }
}
