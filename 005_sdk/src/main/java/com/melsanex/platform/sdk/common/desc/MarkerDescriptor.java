package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javax.swing.JComponent;

import app.settings.ui.MarkerSettingsBox;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;

/** 
 * The MarkerDescriptor is used to define marker settings. A marker is a shape that's drawn on a chart at
 * a specific x,y coordinate.
 **/
public class MarkerDescriptor extends SettingDescriptor
{
  /**
   * Constructor
   * 
   * @param name
   *          Internal name of the setting used to reference the setting
   * @param label
   *          Label to show to the user on the input panel
   * @param type
   *          Default marker type
   * @param size
   *          Default marker size
   * @param fillColor
   *          Default marker fill color
   * @param outlineColor
   *          Default marker outline color
   * @param enabled
   *          Indicate whether marker should be enabled by default
   * @param supportsDisable
   *          Indicate whether marker can be enabled/disabled by the end user
   */
  public MarkerDescriptor(String name, String label, MarkerType type, Size size, Color fillColor, Color outlineColor,
      boolean enabled, boolean supportsDisable)
  {
    // The enabled flag goes both into the default MarkerInfo and, on the next line, into the
    // descriptor itself; isEnabled() reads only the descriptor's copy.
    super(name, label, new MarkerInfo(type, size, fillColor, outlineColor, enabled));
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    // Grid width 2 is the layout span this setting asks for; PathDescriptor and PriceBarDescriptor
    // ask for 5.
    setGridWidth(2);
  }

  /**
   * Takes the default marker whole; the enabled flag comes from it.
   */
  public MarkerDescriptor(String name, String label, MarkerInfo defaultValue, boolean supportsDisable)
  {
    this(name, label, defaultValue.getType(), defaultValue.getSize(), defaultValue.getFillColor(), defaultValue.getOutlineColor(),
        defaultValue.isEnabled(), supportsDisable);
  }
  
  /**
   * Default value should be set using constructor above. This is just to the compiler to treat as an Object
   */
  @Override
  public MarkerInfo getDefaultValue()
  {
    // The cast holds only while the default value stays a MarkerInfo, as the constructor sets it;
    // setDefaultValue is protected, so only subclasses could break that.
    return (MarkerInfo)super.getDefaultValue();
  }

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
  {
    JComponent c = new MarkerInput(this, settings);
    if (disabled) c.setEnabled(false);
    return c;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    return new MarkerSettingsBox(this, settings, disabled || isReadOnly());
  }
  
  /**
   * These getters read the default MarkerInfo, not any user's current settings.
   */
  public MarkerType getType() { return getDefaultValue().getType(); }
  public Size getSize() { return getDefaultValue().getSize(); }
  public Color getFillColor() { return getDefaultValue().getFillColor(); }
  public Color getOutlineColor() { return getDefaultValue().getOutlineColor(); }
  
  public boolean isSupportsAdvanced() { return iSupportsAdvanced; }
  public void setSupportsAdvanced(boolean supportsAdvanced) { iSupportsAdvanced = supportsAdvanced; }

  /** An expanded input shows the type, size and colours inline rather than behind a dialog button. */
  public boolean isExpanded() { return iExpanded; }
  public void setExpanded(boolean expanded) { iExpanded = expanded; }

  public boolean isSupportsColor() { return iSupportsColor; }
  public void setSupportsColor(boolean supportsColor) { iSupportsColor = supportsColor; }

  public MarkerType[] getTypes() { return iTypes; }
  public void setTypes(MarkerType[] types) { iTypes = types; }

  public Size[] getSizes() { return iSizes; }
  public void setSizes(Size[] sizes) { iSizes = sizes; }

  @Override
  public boolean isDisplaySetting() { return true; }
  
  private boolean iSupportsAdvanced = true;
  private boolean iSupportsColor = true;
  private boolean iExpanded = false;
  /**
   * The type choices default to the shape markers only; callers can widen or narrow them with
   * setTypes.
   */
  private MarkerType[] iTypes = MarkerType.getShapeMarkers();
  private Size[] iSizes = Size.values();
}
