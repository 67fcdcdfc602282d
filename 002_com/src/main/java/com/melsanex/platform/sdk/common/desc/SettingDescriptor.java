/*
 * Holds the common metadata of one user setting (id, localized label, default value, display
 * flags, icon, description and help link) and builds its JavaFX input. Subclasses supply the
 * control by overriding createControl or the older createInputFX. The two base methods call each
 * other, and the fromBase flag stops that loop. createTBInput wraps the control with an optional
 * icon from the IconFactory. Setters that return this can be chained while a descriptor is being
 * declared.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import javax.swing.JComponent;

/**
 * Base class for different types of user settings.
 *
 */
public abstract class SettingDescriptor {
  private IconFactory iconFactory;
  private String label;
  private String id;
  private Object defaultValue;
  private boolean showLabel;
  private boolean supportsDisable = false;
  private boolean enabled = true;
  private boolean readOnly = false;
  private int gridWidth;
  private boolean allowUserDefaults = true;
  private String description;
  private String helpLink;
  private String postLabel;
  
  protected SettingDescriptor(String aId, String aLabel, Object aDefaultValue) {
    this(aId, aLabel, aDefaultValue, true);
  }

  protected SettingDescriptor(String aId, String aLabel, Object aDefaultValue, boolean aShowLabel) {
    id = aId;
    // Labels with '_' after the first character go through ChartUtil.localize. Null labels, labels without '_'
    // and labels starting with '_' are kept unchanged.
    label = (aLabel==null || aLabel.indexOf('_') <= 0) ? aLabel : ChartUtil.localize(aLabel);
    defaultValue = aDefaultValue;
    showLabel = aShowLabel;
  }

  protected SettingDescriptor(String aId, String aLabel, Object aDefaultValue, boolean aShowLabel, boolean aEnabled, boolean aSupportsDisable) {
    id = aId;
    // Uses the same localization rule as the four-argument constructor, but aLabel is dereferenced
    // directly, so this path needs a non-null label.
    label = aLabel.indexOf('_') <= 0 ? aLabel : ChartUtil.localize(aLabel);
    defaultValue = aDefaultValue;
    showLabel = aShowLabel;
    enabled = aEnabled;
    supportsDisable = aSupportsDisable;
  }

  public String getLabel() {
    return label;
  }

  public String getPostLabel() {
    return postLabel;
  }
  
  /** Set an optional label displayed after the component */
  public SettingDescriptor setPostLabel(String aPostLabel) {
    postLabel = aPostLabel;
    return this;
  }
  
  public String getId() {
    return id;
  }

  @Deprecated // Use ID...
  public String getName() {
    return id;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }
  
  public void setDefaultValue(Object aValue) {
    defaultValue = aValue;
  }

  public boolean isShowLabel() {
    return showLabel;
  }

  public void setShowLabel(boolean aShowLabel) {
    showLabel = aShowLabel;
  }

  public boolean isSupportsDisable() {
    return supportsDisable;
  }

  public void setSupportsDisable(boolean aSupportsDisable) {
    supportsDisable = aSupportsDisable;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * SettingsDependency.onSourceUpdated calls this so the descriptor follows the current state of
   * its condition.
   */
  protected void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public SettingDescriptor setReadOnly(boolean aReadOnly) {
    readOnly = aReadOnly; 
    return this;
  }

  /**
   * Returns false here and true in ShadeDescriptor. SettingsDescriptor.getStrategySettings leaves
   * display settings out of the list it computes.
   */
  public boolean isDisplaySetting() {
    return false;
  }

  public int getGridWidth() {
    return gridWidth;
  }

  public void setGridWidth(int aGridWidth) {
    gridWidth = aGridWidth;
  }
  
  @Deprecated
  public JComponent createInput(Settings aSettings, boolean aReadOnly) {return null;}

  @Deprecated
  public Node createInputFX(Settings aSettings, boolean aReadOnly) {
    // When reached from the base createControl (fromBase true), this returns null and ends the
    // mutual call. Otherwise it forwards to createControl, which a subclass may override. The
    // finally resets the flag on every exit, including exceptions.
    try {return fromBase ? null : createControl(aSettings, aReadOnly || readOnly);
    } finally { fromBase = false; }
  }

  /**
   * Set only while the base createControl is calling createInputFX, so the base createInputFX can
   * tell that call apart from an outside one.
   */
  private boolean fromBase = false;
  /**
   * Example: with neither method overridden, createControl(settings, false) sets fromBase and
   * calls createInputFX, which sees the flag, returns null and clears it. A non-Settings argument
   * returns null without reaching createInputFX.
   */
  public Node createControl(SettingsBase aSettings, boolean aReadOnly) {
    fromBase = false;
    if (aSettings instanceof Settings) {
      fromBase = true;
      return createInputFX((Settings)aSettings, aReadOnly || readOnly);
    }
    return null;
  }
  
  @Deprecated
  public Node createTBInput(Settings aSettings) {
    // Read-only state here comes only from this descriptor's own flag.
    Node res = createControl(aSettings, readOnly);
    IconFactory fac = getIconFactory();
    Node icon = (fac == null) ? null : fac.create();
    // With no factory, or when the factory yields no icon, the bare control is returned, and that
    // control may itself be null.
    if (icon == null) 
      return res;
    // Places the icon left of the control with 3 pixels of spacing, both centered vertically.
    HBox hbox = new HBox(3, icon, res);
    hbox.setAlignment(Pos.CENTER_LEFT);
    return hbox;
  }
  
  public Node createTBInput(SettingsBase aBase) {
    // Settings instances go to the deprecated overload, so both paths build the same
    // icon-plus-control layout.
    if (aBase instanceof Settings)
      return createTBInput((Settings)aBase);
    Node res = createControl(aBase, readOnly);
    IconFactory fac = getIconFactory();
    Node icon = (fac == null) ? null : fac.create();
    if (icon == null) 
      return res;
    HBox hbox = new HBox(3, icon, res);
    hbox.setAlignment(Pos.CENTER_LEFT);
    return hbox;

  }

  public SettingDescriptor setIconFactory(IconFactory aFactory) {
    iconFactory = aFactory;
    return this;
  }

  public IconFactory getIconFactory() {
    return iconFactory;
  }

  public boolean isAllowUserDefaults() {
    return allowUserDefaults;
  }

  public void setAllowUserDefaults(boolean aAllow) {
    allowUserDefaults = aAllow;
  }

  public String getDescription() {
    return description;
  }
  
  public SettingDescriptor setDescription(String aDesc) {
    description = aDesc;
    return this;
  }

  public String getHelpLink() {
    return helpLink;
  }

  public SettingDescriptor setHelpLink(String aLink) {
    helpLink = aLink;
    return this;
  }
  
  /**
   * A null value falls back to the default value. Any other object is returned as is, and
   * subclasses such as ShadeDescriptor parse it further.
   */
  public Object fromJson(Object aObj) {
    if (aObj == null) return getDefaultValue();
    return aObj;
  }
}
