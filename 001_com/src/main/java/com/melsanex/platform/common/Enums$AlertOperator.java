package com.melsanex.platform.common;

import static com.melsanex.common.CommonUtils.toList;

import java.util.List;

public enum Enums$AlertOperator
{

  /**
   * Split by getPrimary and getSecondary below; a new constant shows up in neither list unless
   * added to one.
   */
  CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES, GTE, GT, LTE, LT, EQUALS, NOT_EQUALS;

  public static List getPrimary() { return toList(CROSSES, CROSSES_BELOW, CROSSES_ABOVE, TOUCHES); }

  public static List getSecondary() { return toList(GTE, GT, LTE, LT, EQUALS, NOT_EQUALS); }

  @Override
  public String toString() { return label; }

  /**
   * The label comes from the "AO_" key plus the constant name.
   */
  private String label = Enums.localize("AO_" + name());
}
