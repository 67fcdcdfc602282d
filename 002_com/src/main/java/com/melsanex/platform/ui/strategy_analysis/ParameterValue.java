/*
 * Pairs a parameter name with its Settings and a mutable double value, which stays at 0 until
 * setValue is called.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.common.Settings;

class ParameterValue
{
  private double value;
  private Settings settings;
  private String name;

  public ParameterValue(String name, Settings settings)
  {
    this.name = name;
    this.settings = settings;
  }

  public String getName() { return name; }
  public Settings getSettings() { return settings; }

  public double getValue() { return value; }
  public void setValue(double value) { this.value = value; }
}
