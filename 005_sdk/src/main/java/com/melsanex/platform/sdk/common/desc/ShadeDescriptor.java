/*
 * Describes a shade setting whose default value is a ShadeInfo, built from either two line keys or
 * one key plus a fixed value, together with a shade type and color. Every getter here reads that
 * default ShadeInfo. createInput hands the descriptor and the settings to a ShadeInput editor.
 */
package com.melsanex.platform.sdk.common.desc;

import cf.ShadeInput;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.awt.Color;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ShadeDescriptor extends SettingDescriptor {

  public ShadeDescriptor(String name, String label, String key1, String key2, Enums.ShadeType type, Color color) {
    // The shorter constructors start the setting enabled and don't show an enable toggle
    // (showEnabled false).
    this(name, label, key1, key2, type, color, true, false);
  }

  public ShadeDescriptor(String name, String label, String key1, double value, Enums.ShadeType type, Color color) {
    this(name, label, key1, value, type, color, true, false);
  }

  public ShadeDescriptor(String name, String label, String key1, String key2, Enums.ShadeType type, Color color, boolean enabled, boolean showEnabled) {
    // The enabled flag goes both into the ShadeInfo and to the superclass, so the default value
    // and the descriptor start in the same state.
    super(name, label, new ShadeInfo(key1, key2, type, color, enabled), true, enabled, showEnabled);
  }

  public ShadeDescriptor(String name, String label, String key, double value, Enums.ShadeType type, Color color, boolean enabled, boolean showEnabled) {
    super(name, label, new ShadeInfo(key, value, type, color, enabled), true, enabled, showEnabled);
  }

  @Override
  public ShadeInfo getDefaultValue() {
    return (ShadeInfo)super.getDefaultValue();
  }

  public Color getColor() {
    return getDefaultValue().getColor();
  }

  public String getLineKey1() {
    return getDefaultValue().getLineKey1();
  }

  public String getLineKey2() {
    return getDefaultValue().getLineKey2();
  }

  public Enums.ShadeType getShadeType() {
    return getDefaultValue().getShadeType();
  }

  public double getValue() {
    return getDefaultValue().getValue();
  }

  @Override
  public boolean isDisplaySetting() {
    return true;
  }

  @Override
  public JComponent createInput(final Settings settings, boolean setTemplate) {
    ShadeInput input = new ShadeInput(this, settings);
    // A template input is shown but disabled, so it can't be edited.
    if (setTemplate) input.setEnabled(false);
    return input;
  }


}
