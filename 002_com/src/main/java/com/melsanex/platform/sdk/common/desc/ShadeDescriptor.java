/*
 * Describes a shade setting whose default value is a ShadeInfo built from one or two line keys,
 * line pairs or a fixed value, plus a shade type, color and enabled flag. The getters read that
 * default ShadeInfo. createControl builds a ShadeEditor, and fromJson parses stored text against
 * the default.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.ShadeEditor;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.awt.Color;

import javafx.scene.Node;

public class ShadeDescriptor extends SettingDescriptor {

  /**
   * The two shorter constructors create an enabled shade without disable support. Every
   * constructor passes true for showing the label.
   */
  public ShadeDescriptor(String aId, String aLabel, String aLine1,
      String aLine2, Enums.ShadeType aShadeType, Color aColor) {
    this(aId, aLabel, aLine1, aLine2, aShadeType, aColor, true, false);
  }

  public ShadeDescriptor(String aId, String aLabel, String aLine1,
      double aDefaultValue, Enums.ShadeType aShadeType, Color aColor) {
    this(aId, aLabel, aLine1, aDefaultValue, aShadeType, aColor, true, false);
  }

  public ShadeDescriptor(String aId, String aLabel, String aLine1,
      String aLine2, Enums.ShadeType aShadeType, Color aColor, boolean aEnabled, boolean aSupportsDisable) {
    super(aId, aLabel, new ShadeInfo(aLine1, aLine2, aShadeType, aColor, aEnabled), true, aEnabled, aSupportsDisable);
  }

  public ShadeDescriptor(String aId, String aLabel, String[][] aLinePairs, Color aColor, boolean aEnabled, boolean aSupportsDisable) {
    super(aId, aLabel, new ShadeInfo(aLinePairs, aColor, aEnabled), true, aEnabled, aSupportsDisable);
  }
  
  public ShadeDescriptor(String aId, String aLabel, String aLine1,
      double aDefaultValue, Enums.ShadeType aShadeType, Color aColor, boolean aEnabled, boolean aSupportsDisable) {
    super(aId, aLabel, new ShadeInfo(aLine1, aDefaultValue, aShadeType, aColor, aEnabled), true, aEnabled, aSupportsDisable);
  }
  
  /**
   * Casts the stored default, so any value later set through setDefaultValue must be a ShadeInfo
   * for these getters to work.
   */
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
  
  public String[][] getLinePairs() {
    return getDefaultValue().getLinePairs();
  }

  public Enums.ShadeType getShadeType() {
    return getDefaultValue().getShadeType();
  }
  
  public double getValue() {
    return getDefaultValue().getValue();
  }

  /**
   * Marks the shade as a display setting, which keeps it out of the strategy settings that
   * SettingsDescriptor computes.
   */
  @Override
  public boolean isDisplaySetting() {
    return true;
  }
  
  @Override
  public Node createControl(SettingsBase aStudy, boolean aReadOnly) {
    // The editor is read-only if either the caller or this descriptor asks for it.
    return new ShadeEditor(this, aStudy, aReadOnly || isReadOnly());
  }  

  public Object fromJson(Object aObj) {
    // The object, including null, is turned into text with Util.toString and passed to
    // ShadeInfo.fromJson together with the default ShadeInfo.
    return ShadeInfo.fromJson(Util.toString(aObj), getDefaultValue());
  }


}
