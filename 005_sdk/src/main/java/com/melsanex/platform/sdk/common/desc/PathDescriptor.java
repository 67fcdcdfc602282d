package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javax.swing.JComponent;

import app.settings.ui.PathSettingsPanel;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;

/**
 * The PathDescriptor is used to define path settings. A path is a line (continuous or dashed) that's drawn on the chart with optional points (i.e., data
 * points) drawn on the line. The color can be set for the path as well as additional colors that can be used when shading over or under a line or for
 * gradient color. A color policy indicates what color or colors to use.
 */
public class PathDescriptor extends SettingDescriptor
{
  /**
   * Basic path constructor
   * 
   * @param name
   *          The internal name of the setting, which is used to reference the setting
   * @param label
   *          The label shown to the user on the input panel
   * @param color
   *          The default path color
   * @param width
   *          The default path width
   * @param dash
   *          Optional default dash style
   */
  public PathDescriptor(String name, String label, Color color, float width, float[] dash)
  {
    // The short constructor defaults to enabled, max points supported, and no user enable/disable
    // checkbox.
    this(name, label, color, width, dash, true, true, false);
  }
  
  /** Takes the default path whole; its colour, width, dash and enabled flag become the defaults. */
  public PathDescriptor(String name, String label, PathInfo defaultValue)
  {
    this(name, label, defaultValue, false);
  }

  public PathDescriptor(String name, String label, PathInfo defaultValue, boolean supportsDisable)
  {
    super(name, label, defaultValue);
    iColor = defaultValue.getColor();
    iWidth = defaultValue.getStrokeWidth();
    iDash = defaultValue.getDash();
    setEnabled(defaultValue.isEnabled());
    setSupportsDisable(supportsDisable);
    iSupportsMaxPoints = true;
    setGridWidth(5);
  }

  public PathDescriptor(String name, String label, Color defaultColor, float width, float[] dash, boolean enabled,
      boolean supportsMaxPoints, boolean supportsDisable)
  {
    // The initial PathInfo is built here only from color, width, dash and enabled; fields set
    // later through setters reach the default only through updateDefault().
    super(name, label, new PathInfo(defaultColor, width, dash, enabled, true, false, 0, null));
    iColor = defaultColor;
    iWidth = width;
    iDash = dash;
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    iSupportsMaxPoints = supportsMaxPoints;
    setGridWidth(5);
  }

  public PathDescriptor(String name, String label, Color defaultColor, float width, float[] dash, boolean enabled,
      boolean supportsBoth, boolean supportsMaxPoints, boolean supportsDisable)
  {
    // This constructor does not call setGridWidth, so the grid width stays at 0, unlike the other
    // path constructor which sets 5.
    super(name, label, new PathInfo(defaultColor, width, dash, enabled, true, false, 0, null));
    iColor = defaultColor;
    iWidth = width;
    iDash = dash;
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    iSupportsMaxPoints = supportsMaxPoints;
    // supportsBoth sets the color-policy flag, the same field that isSupportsColor2 and
    // isSupportsColorPolicy read, not iSupportsBoth.
    iSupportsColorPolicy = supportsBoth;
  }
  
  /**
   * Points only constructor (no line will be plotted)
   * 
   * @param name
   *          The internal name of the setting, which is used to reference the setting
   * @param label
   *          The label shown to the user on the input panel
   * @param color
   *          The color for the points
   * @param pointType
   *          Default PointType (e.g., circle, square, dot, etc)
   * @param size
   *          Default point size
   */
  public PathDescriptor(String name, String label, Color color, PointType pointType, Size size)
  {
    this(name, label, color, pointType, size, true, true, false);
  }
  
  public PathDescriptor(String name, String label, Color defaultColor, PointType pointType, Size size, boolean enabled,
      boolean supportsMaxPoints, boolean supportsDisable)
  {
    // The PathInfo here is built with a max point count of 20, matching the iMaxPoints field
    // default.
    super(name, label, new PathInfo(defaultColor, null, pointType, size, 20, true, enabled, true, false, 0, null));
    iColor = defaultColor;
    // Switching to points-only here makes updateDefault build the points-only PathInfo variant,
    // which leaves out width and dash.
    iShowPoints = true;
    iShowPath = false;
    iPointSize = size;
    iPointType = pointType;
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    iSupportsMaxPoints = supportsMaxPoints;
  }
  
  @Override
  public void setSupportsDisable(boolean b) { super.setSupportsDisable(b); }

  /**
   * Default value should be set using constructor above. This is just to the compiler to treat as an Object
   */
  @Override
  public PathInfo getDefaultValue()
  {
    return (PathInfo)super.getDefaultValue();
  }

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
  {
    JComponent c = new PathInput(this, settings);
    if (disabled) c.setEnabled(false);
    return c;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    return new PathSettingsPanel(this, settings, disabled || isReadOnly());
  }
  
  
  public float getWidth() { return iWidth; }
  /**
   * Each setter that affects drawing calls updateDefault, so the default PathInfo is rebuilt from
   * every field after each change. The setters that only change which options the panel offers do
   * not.
   */
  public void setWidth(float width) { iWidth = width; updateDefault(); }
  
  public float[] getDash() { return iDash; }
  public void setDash(float[] dash) { iDash = dash; updateDefault(); }
  
  public boolean isShowPoints() { return iShowPoints; }
  public void setShowPoints(boolean b) { iShowPoints = b; updateDefault(); }
  
  public boolean isShowPath() { return iShowPath; }
  public void setShowPath(boolean b) { iShowPath = b; updateDefault(); }
  
  public Size getPointSize() { return iPointSize; }
  public void setPointSize(Size pointSize) { iPointSize = pointSize; updateDefault(); }
  
  public PointType getPointType() { return iPointType; }
  public void setPointType(PointType pointType) { iPointType = pointType; updateDefault(); }
  
  public Color getColor() { return iColor; }
  public void setColor(Color c) { iColor = c; updateDefault(); }

  public Color getColor2() { return iColor2; }
  public void setColor2(Color c) { iColor2 = c; updateDefault(); }

  public Color getColor3() { return iColor3; }
  public void setColor3(Color c) { iColor3 = c; updateDefault(); }

  public Color getColor4() { return iColor4; }
  public void setColor4(Color c) { iColor4 = c; updateDefault(); }

  /**
   * Color2 support and color-policy support share one flag; setting either changes both.
   */
  public boolean isSupportsColor2() { return iSupportsColorPolicy; }
  public void setSupportsColor2(boolean supportsBoth) { iSupportsColorPolicy = supportsBoth; }

  public ColorPolicy getColorPolicy() { return iColorPolicy; }
  public void setColorPolicy(ColorPolicy policy) { iColorPolicy = policy; updateDefault(); }

  public ColorPolicy[] getColorPolicies() { return iColorPolicies; }
  public void setColorPolicies(ColorPolicy[] colorPolicies) { iColorPolicies = colorPolicies; }

  public ShadeType getShadeType() { return iShadeType; }
  public void setShadeType(ShadeType type) { iShadeType = type; updateDefault(); }

  public ShadeType[] getShadeTypes() { return iShadeTypes; }
  public void setShadeTypes(ShadeType[] shadeTypes) { iShadeTypes = shadeTypes; }
  
  public boolean isShowAllPoints() { return iShowAllPoints; }
  public void setShowAllPoints(boolean b) { iShowAllPoints = b; updateDefault(); }
  
  public boolean isShowAsBars() { return iShowAsBars; }
  public void setShowAsBars(boolean b) { iShowAsBars = b; updateDefault(); }
  
  public int getBarCenter() { return iBarCenter; }
  public void setBarCenter(int center) { iBarCenter = center; updateDefault(); }
  
  public Integer getFixedWidth() { return iFixedWidth; }
  public void setFixedWidth(Integer width) { iFixedWidth = width; updateDefault(); }
  
  public int getMaxPoints() { return iMaxPoints; }
  public void setMaxPoints(int maxPoints) { iMaxPoints = maxPoints; updateDefault(); }
  
  public boolean isSupportsMaxPoints() { return iSupportsMaxPoints; }
  public void setSupportsMaxPoints(boolean supportsMaxPoints) { iSupportsMaxPoints = supportsMaxPoints; }

  /** Whether the path can show a tag (a label with its value at the axis); true unless turned off. */
  public boolean isSupportsTag() { return iSupportsTag; }
  public void setSupportsTag(boolean supportsTag) { iSupportsTag = supportsTag; }

  public boolean isSupportsColor() { return iSupportsColor; }
  public void setSupportsColor(boolean supportsColor) { iSupportsColor = supportsColor; }
  
  public boolean isSupportsColorPolicy() { return iSupportsColorPolicy; }
  public void setSupportsColorPolicy(boolean supportsColorPolicy) { iSupportsColorPolicy = supportsColorPolicy; }
  
  public boolean isSupportsShadeType() { return iSupportsShadeType; }
  public void setSupportsShadeType(boolean supportsShadeType) { iSupportsShadeType = supportsShadeType; }
  
  public boolean isSupportsShowPoints() { return iSupportsShowPoints; }
  public void setSupportsShowPoints(boolean supportsShowPoints) { iSupportsShowPoints = supportsShowPoints; }
  
  public boolean isSupportsShowAsBars() { return iSupportsShowAsBars; }
  public void setSupportsShowAsBars(boolean supportsShowAsBars) { iSupportsShowAsBars = supportsShowAsBars; }
  
  public boolean isSupportsAdvancedPanel() { return iSupportsAdvancedPanel; }
  public void setSupportsAdvancedPanel(boolean supportsAdvancedPanel) { iSupportsAdvancedPanel = supportsAdvancedPanel; }
  
  public boolean isSupportsBoth() { return iSupportsBoth; }
  public void setSupportsBoth(boolean b) { iSupportsBoth = b; }
  
  public boolean isContinuous() { return iContinuous; }
  public void setContinuous(boolean continuous) { iContinuous = continuous; updateDefault(); }
  
  public boolean isGradient() { return iColorPolicy == ColorPolicy.GRADIENT; }
  /**
   * Setting false forces SOLID even when another policy such as HIGHER_LOWER was active.
   */
  public void setGradient(boolean gradient)
  {
    if (gradient) iColorPolicy = ColorPolicy.GRADIENT; else iColorPolicy = ColorPolicy.SOLID;
    updateDefault();
  }
  
  public Double getGradientCenter() { return iGradientCenter; }
  public void setGradientCenter(Double gradientCenter) { iGradientCenter = gradientCenter; updateDefault(); }

  @Override
  public boolean isDisplaySetting() { return true; }
  
  /**
   * Which PathInfo shape is built depends on the show flags: no path gives points only, no points
   * gives a line only, and both give line with points. Width and dash are dropped when the path is
   * hidden.
   */
  private void updateDefault()
  {
    // If both flags are false, this first branch still applies, so a points-only PathInfo is
    // built.
    if (!iShowPath)
    {
      setDefaultValue(new PathInfo(iColor, iColor2, iColor3, iColor4, iColorPolicy, iGradientCenter, iShadeType, iPointType, iPointSize, iMaxPoints, iShowAllPoints, isEnabled(), iContinuous, iShowAsBars, iBarCenter, iFixedWidth));
    }
    else if (!iShowPoints)
    {
      setDefaultValue(new PathInfo(iColor, iColor2, iColor3, iColor4, iColorPolicy, iGradientCenter, iShadeType, iWidth, iDash, iMaxPoints, iShowAllPoints, isEnabled(), iContinuous, iShowAsBars, iBarCenter, iFixedWidth));
    }
    else
    {
      setDefaultValue(new PathInfo(iColor, iColor2, iColor3, iColor4, iColorPolicy, iGradientCenter, iShadeType, iWidth, iDash, iPointType, iPointSize, iMaxPoints, iShowAllPoints, isEnabled(), iContinuous, iShowAsBars, iBarCenter, iFixedWidth));
    }
  }

  private Color iColor, iColor2, iColor3, iColor4;
  private ColorPolicy iColorPolicy = ColorPolicy.SOLID;
  private ShadeType iShadeType = ShadeType.NONE;
  private float iWidth;
  private float[] iDash;
  private boolean iShowPath = true;
  private boolean iShowPoints = false;
  private boolean iShowAsBars = false;
  private int iBarCenter = 0;
  private Double iGradientCenter = null;
  private Size iPointSize = Size.SMALL;
  private PointType iPointType = PointType.DOT;
  private boolean iShowAllPoints = true;
  /**
   * Kept at 20 so updateDefault reproduces the max point count the points-only constructor passes
   * in.
   */
  private int iMaxPoints = 20;
  private boolean iSupportsColor = true;
  private boolean iSupportsColorPolicy = true;
  private boolean iSupportsShadeType = true;
  private boolean iSupportsMaxPoints = true;
  private boolean iSupportsTag = true;
  private boolean iSupportsShowPoints = true;
  private boolean iSupportsShowAsBars = false;
  private boolean iSupportsAdvancedPanel = true;
  private boolean iSupportsBoth = true;
  private boolean iContinuous = true;
  private Integer iFixedWidth = null;
  
  private ColorPolicy[] iColorPolicies = { ColorPolicy.SOLID, ColorPolicy.HIGHER_LOWER, ColorPolicy.GRADIENT, ColorPolicy.PRICE_BAR };
  private ShadeType[] iShadeTypes = { ShadeType.NONE, ShadeType.BELOW, ShadeType.ABOVE };
}
