package com.melsanex.platform.sdk.common.desc;

import cf.IndicatorInput;

import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

public class IndicatorDescriptor extends SettingDescriptor
{
	public IndicatorDescriptor(String name, String label, Color backgroundColor, Color textColor, boolean showLabel, boolean enabled, boolean supportsDisable)
	{
		// The default value is set below, after the colours have been filled in.
		super(name, label, null, true, enabled, supportsDisable);
    if (backgroundColor == null) backgroundColor = Color.WHITE;
    if (textColor == null)
    {
      // This sums the RGB channels, giving 0 to 765. Only very dark backgrounds, with a sum of 240
      // or less, get white text; for example, (100,100,100) sums to 300 and gets black text.
      int v = backgroundColor.getBlue() + backgroundColor.getGreen() + backgroundColor.getRed();
      if (v > 240)
        textColor = Color.BLACK;
      else
        textColor = Color.WHITE;
    }
  	setDefaultValue(new IndicatorInfo(backgroundColor, textColor, showLabel, enabled));
		setGridWidth(3);
	}
	
  public IndicatorDescriptor(String name, String label, Color backgroundColor, Color textColor, Font font, boolean showLabel,
		Color lineColor, float lineWidth, float[] lineDash, boolean showLine, boolean enabled, boolean supportsDisable)
	{
		// Same colour defaults as the simpler constructor, plus font and line style.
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
  	setDefaultValue(new IndicatorInfo(backgroundColor, textColor, font, showLabel, lineColor, lineWidth, lineDash, showLine, enabled));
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

  /**
   * These getters read the default value, not the stored settings.
   */
  public Color getBackgroundColor()
	{
		return getDefaultValue().getBackgroundColor();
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
