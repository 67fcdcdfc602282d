package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.PriceBarSettingsPane;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/** 
 * The PriceBarDescriptor is used to define price bar settings. Use a price bar to change the way the price bars are drawn
 * on the chart (e.g., Renko, Heikin-Ashi, point and figure, etc).
 **/
public class PriceBarDescriptor extends SettingDescriptor
{
  /**
   * Constructor
   *
   * @param name The internal name of the setting, which is used to reference the setting
   * @param label The label shown to the user on the input panel
   * @param type The default {@link PriceBarType}
   * @param input The default underlying data series to use with the price bar (e.g., close, high, low, etc)
   * @param enabled Indicate whether the price bar should be enabled by default
   * @param supportsDisable Indicate whether the price bar supports enabling/disabling
   */
  public PriceBarDescriptor(String name, String label, PriceBarType type, Enums.BarInput input, boolean enabled,
      boolean supportsDisable)
  {
    // Unlike MarkerDescriptor, setEnabled is not called here, so isEnabled() stays true even when
    // enabled is false; the flag lives only in the PriceBarInfo.
    super(name, label, new PriceBarInfo(type, input, enabled));
    setSupportsDisable(supportsDisable);
    // Grid width 5 is the layout span this setting asks for.
    setGridWidth(5);
  }

  /**
   * Constructor with the default bar's width, colors, color policy, gradient center and line
   * (null for the ones the bar type chooses itself).
   */
  public PriceBarDescriptor(String name, String label, PriceBarType type, Enums.BarInput input, Integer fixedWidth, Color color,
      Color color2, ColorPolicy colorPolicy, Double gradientCenter, float strokeWidth, float[] dash, boolean enabled,
      boolean supportsDisable)
  {
    super(name, label, new PriceBarInfo(type, input, fixedWidth, color, color2, colorPolicy, gradientCenter, strokeWidth, dash, enabled));
    setSupportsDisable(supportsDisable);
    setGridWidth(5);
  }

  /** The color policies the user may choose from for this bar; all of them unless set. */
  public ColorPolicy[] getColorPolicies() { return iColorPolicies; }
  public void setColorPolicies(ColorPolicy[] colorPolicies) { iColorPolicies = colorPolicies; }

  private ColorPolicy[] iColorPolicies = ColorPolicy.values();

  /** Whether the user may choose the color policy of a line; when not, the line has one color. */
  public boolean isSupportsColorPolicy() { return iSupportsColorPolicy; }
  public void setSupportsColorPolicy(boolean supportsColorPolicy) { iSupportsColorPolicy = supportsColorPolicy; }

  /** Whether the bar may show a tag (a label of its value on the axis). */
  public boolean isSupportsTag() { return iSupportsTag; }
  public void setSupportsTag(boolean supportsTag) { iSupportsTag = supportsTag; }

  private boolean iSupportsColorPolicy = true;
  private boolean iSupportsTag = true;

  /**
   * Default value should be set using constructor above. This is just to the compiler to treat as an Object
   */
  @Override
  public PriceBarInfo getDefaultValue() { return (PriceBarInfo)super.getDefaultValue(); }

  /**
   * Used to return the actual UI component for the price bar setting.
   */
  @Override
  public JComponent createInput(Settings settings, boolean disabled)
  {
    JComponent c = new PriceBarInput(this, settings);
    if (disabled) c.setEnabled(false);
    return c;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    return new PriceBarSettingsPane(this, settings, disabled || isReadOnly());
  }
  
  @Override
  public boolean isDisplaySetting() { return true; }
}
