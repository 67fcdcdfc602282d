/*
 * Describes a setting whose value is a BarSizeInfo: fromJson parses stored values with the
 * descriptor's default passed along, and createInputFX builds a BarSizeSettingRow editor for the
 * given settings.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.BarSizeSettingRow;

import com.melsanex.platform.sdk.common.BarSizeInfo;
import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;

public class BarSizeDesc extends SettingDescriptor
{
  public BarSizeDesc(String id, String label, BarSizeInfo defaultValue)
  {
    // Disabling is not supported unless a caller asks for it.
    this(id, label, defaultValue, false);
  }

  public BarSizeDesc(String id, String label, BarSizeInfo defaultValue, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
  }

  @Override
  public Object fromJson(Object val)
  {
    return BarSizeInfo.fromJson(val, (BarSizeInfo)getDefaultValue());
  }

  @Override
  public Node createInputFX(Settings settings, boolean readOnly)
  {
    return new BarSizeSettingRow(this, settings, readOnly);
  }
}
