/*
 * Describes an indicator setting whose default value is an IndicatorInfo holding label background,
 * text colour, font, line style and show flags. The colour-based constructors fill in missing
 * colours and build that info; the other two take a given IndicatorInfo as it is. The getters read
 * back from that default. Fluent supports flags choose which parts the editor offers, and
 * createInput and createControl hand editing to IndicatorInput and IndicatorSettingsRow.
 */
package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import app.settings.ui.IndicatorSettingsRow;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;

public class IndicatorDescriptor extends SettingDescriptor
{
	public IndicatorDescriptor(String name, String label, Color backgroundColor, Color textColor, boolean showLabel, boolean enabled, boolean supportsDisable)
	{
		// The default starts as null and is replaced once the missing colours are filled in below.
		super(name, label, null, true, enabled, supportsDisable);
    if (backgroundColor == null) backgroundColor = Color.WHITE;
    if (textColor == null)
    {
      // The text colour is picked to contrast with the background by the sum of its channels:
      // white sums to 765 and gets black text, while a dark blue of (0, 0, 200) sums to 200 and
      // gets white text.
      int v = backgroundColor.getBlue() + backgroundColor.getGreen() + backgroundColor.getRed();
      if (v > 240)
        textColor = Color.BLACK;
      else
        textColor = Color.WHITE;
    }
  	setDefaultValue(new IndicatorInfo(name, backgroundColor, textColor, showLabel, enabled));
		setGridWidth(3);
	}
	
  public IndicatorDescriptor(String name, String label, Color backgroundColor, Color textColor, Font font, boolean showLabel,
		Color lineColor, float lineWidth, float[] lineDash, boolean showLine, boolean enabled, boolean supportsDisable)
	{
		// Same colour defaulting as above; the longer IndicatorInfo also carries the font, line
		// colour, width, dash and showLine, with its other options off or null.
		super(name, label, null, true, enabled, supportsDisable);
		if (backgroundColor == null) backgroundColor = Color.WHITE;
		if (textColor == null)
		{
			int v = backgroundColor.getBlue() + backgroundColor.getGreen() + backgroundColor.getRed();
			if (v > 240)
				textColor = Color.BLACK;
			else
				textColor = Color.WHITE;
		}
  	setDefaultValue(new IndicatorInfo(name, backgroundColor, textColor, null, false, font, false, showLabel, lineColor, lineWidth, lineDash, showLine, false, null, null, null, enabled));
		setGridWidth(3);
	}

  /**
   * The default IndicatorInfo is kept as given; its enabled flag is the descriptor's initial state.
   */
  /** The setting takes its name from the id of the default indicator and its label from its label. */
  public IndicatorDescriptor(IndicatorInfo defaultValue, boolean supportsDisable)
  {
    this(defaultValue.getId(), defaultValue.getLabel(), defaultValue, supportsDisable);
  }

  public IndicatorDescriptor(String name, String label, IndicatorInfo defaultValue, boolean supportsDisable)
  {
    super(name, label, defaultValue, true, defaultValue.isEnabled(), supportsDisable);
    setGridWidth(3);
  }

	@Override
	public IndicatorInfo getDefaultValue()
	{
		return (IndicatorInfo) super.getDefaultValue();
	}
	
  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		IndicatorInput p = new IndicatorInput(this, settings);
		if (disabled)
			p.setEnabled(false);
		return p;
	}

  @Override
  public boolean isDisplaySetting()
  {
    return true;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    // A read-only descriptor gives a disabled row even when disabled is false.
    return new IndicatorSettingsRow(this, settings, disabled || isReadOnly());
  }

  /** Which parts of the indicator the editor offers: background color, line, tag and tag alignment. */
  public IndicatorDescriptor setSupportsBgColor(boolean b) { supportsBgColor = b; return this; }
  public boolean isSupportsBgColor() { return supportsBgColor; }
  public IndicatorDescriptor setSupportsLine(boolean b) { supportsLine = b; return this; }
  public boolean isSupportsLine() { return supportsLine; }
  public IndicatorDescriptor setSupportsTag(boolean b) { supportsTag = b; return this; }
  public boolean isSupportsTag() { return supportsTag; }
  public IndicatorDescriptor setSupportsTagAlign(boolean b) { supportsTagAlign = b; return this; }
  public boolean isSupportsTagAlign() { return supportsTagAlign; }

  /**
   * Background colour, line and tag are offered unless switched off, and tag alignment only when
   * switched on; each setter returns this, so calls chain, e.g. new IndicatorDescriptor(info,
   * true).setSupportsLine(false).
   */
  private boolean supportsBgColor = true, supportsLine = true, supportsTag = true, supportsTagAlign = false;

  public Color getBackgroundColor()
	{
		// The background colour is kept in the info as its label colour.
		return getDefaultValue().getLabelColor();
	}
	
	public Color getTextColor()
	{
		return getDefaultValue().getTextColor();
	}

  public Font getFont()
  {
    return getDefaultValue().getFont();
  }

  public boolean isShowIndLabel()
	{
		return getDefaultValue().isShowLabel();
	}
	
	public Color getLineColor()
	{
		return getDefaultValue().getLineColor();
	}

	public float getLineWidth()
	{
		return getDefaultValue().getLineWidth();
	}
	
	public float[] getLineDash()
	{
		return getDefaultValue().getLineDash();
	}
	
	public boolean isShowLine()
	{
		return getDefaultValue().isShowLine();
	}
}
