package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;

import javax.swing.JComponent;

/**
 * Parent class used to define a setting. All setting descriptors inherit from this class.
 * 
 * @see PathDescriptor
 * @see MarkerDescriptor
 * @see PriceBarDescriptor
 * @see OrderTypeDescriptor
 */
public abstract class SettingDescriptor
{
  /**
   * Constructor
   * 
   * @param name
   *          Internal name for the setting. Used to reference or lookup an actual setting
   * @param label
   *          Label used on the input panel for the setting
   * @param defaultValue
   *          Default value for the setting
   */
  protected SettingDescriptor(String name, String label, Object defaultValue)
  {
    // The label is shown by default.
    this(name, label, defaultValue, true);
  }
  
  protected SettingDescriptor(String name, String label, Object defaultValue, boolean showLabel)
  {
    iName = name;
    iLabel = label;
    iDefaultValue = defaultValue;
    iShowLabel = showLabel;
  }

  /**
   * Only this constructor sets enabled and supportsDisable directly; the others leave enabled true
   * and supportsDisable false.
   */
  protected SettingDescriptor(String name, String label, Object defaultValue, boolean showLabel,
      boolean enabled, boolean supportsDisable)
  {
    iName = name;
    iLabel = label;
    iDefaultValue = defaultValue;
    iShowLabel = showLabel;
    iEnabled = enabled;
    iSupportsDisable = supportsDisable;
  }

  /**
   * Returns the label used to identify this control. This is the label shown next to the setting on the input panel.
   */
  public String getLabel() { return iLabel; }

  /**
   * Returns the internal name of the setting, which is used to reference the setting.
   */
  public String getName() { return iName; }

  /**
   * Returns the default value for the setting. The default value depends on the type of setting used.
   */
  public Object getDefaultValue() { return iDefaultValue; }
  
  /**
   * Set the default value of the setting. The default value depends on the type of setting used.
   */
  protected void setDefaultValue(Object value) { iDefaultValue = value; }

  /**
   * Determines whether the label next to this setting should be shown on the input panel.
   */
  public boolean isShowLabel() { return iShowLabel; }
  
  /**
   * Controls whether the label next to this setting is shown on the input panel.
   */
  public void setShowLabel(boolean showLabel) { iShowLabel = showLabel; }

  /**
   * Indicates whether the setting supports disabling, i.e. whether the setting's enable/disable checkbox
   * should be shown on the input panel or not.
   */
  public boolean isSupportsDisable() { return iSupportsDisable; }
  
  /**
   * Controls whether the this setting's enable/disable checkbox should be shown on the input panel.
   */
  public void setSupportsDisable(boolean supportsDisable) { iSupportsDisable = supportsDisable; }

  public boolean isEnabled() { return iEnabled; }
  protected void setEnabled(boolean enabled) { iEnabled = enabled; }
  
  /**
   * Display settings affect only drawing; SettingsDescriptor.getStrategySettings leaves them out
   * of the default strategy settings list.
   */
  public boolean isDisplaySetting() { return false; }
  
  public int getGridWidth() { return iGridWidth; }
  
  public void setGridWidth(int width) { iGridWidth = width; }

  /** Creates the input component for this setting; the component is disabled when disabled is true. */
  public abstract JComponent createInput(Settings settings, boolean disabled);
  
  /**
   * Default true. If true, user can set default for this setting.  If false, then user cannot set defaults for this setting.  
   */
  public boolean isAllowUserDefaults()
  {
    return iAllowUserDefaults;
  }

  /**
   * Default true. If true, user can set default for this setting.  If false, then user cannot set defaults for this setting.  
   */
  public void setAllowUserDefaults(boolean flag)
  {
    iAllowUserDefaults = flag;
  }

  private String iName;
  private String iLabel;
  private Object iDefaultValue;
  private boolean iShowLabel;
  private boolean iSupportsDisable = false;
  private boolean iEnabled = true;
  /**
   * Stays 0 unless a subclass or caller sets it.
   */
  private int iGridWidth;
  private boolean iAllowUserDefaults = true;
}
