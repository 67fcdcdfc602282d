/*
 * Keeps a parameter name, its Settings and a double value that is 0 until setValue changes it;
 * name and settings are fixed at construction.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.common.Settings;

class ParameterValueCopy
{
  private double value;
  private Settings settings;
  private String name;

  public ParameterValueCopy(String name, Settings settings)
  {
    this.name = name;
    this.settings = settings;
  }

  public String getName() { return name; }
  public Settings getSettings() { return settings; }

  public double getValue() { return value; }
  public void setValue(double value) { this.value = value; }
}
