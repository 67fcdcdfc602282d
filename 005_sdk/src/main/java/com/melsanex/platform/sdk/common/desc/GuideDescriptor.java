/*
 * Describes a guide setting: a numeric level held in a GuideInfo together with line, label and
 * text colours, width, dash and show flags. The descriptor keeps the range, the step and the style
 * values in its own fields. Each style setter and setEnabled rebuilds the default GuideInfo
 * through updateDefaultInfo, so the default keeps in step with them. Swing editing goes through
 * GuideInput and the JavaFX form through GuideSettingsRow.
 */
package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javax.swing.JComponent;

import app.settings.ui.GuideSettingsRow;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;

public class GuideDescriptor extends SettingDescriptor
{
	private double  iMinValue;
	private double	iMaxValue;
	private double	iStep;
  private Color   iLineColor;
  private Color   iTextColor;
  private Color   iLabelColor;
  private float   iWidth;
  private float   iDash[];
	
	public GuideDescriptor(String name, String label, double defaultValue, double minValue, double maxValue, double step, boolean supportsDisable)
	{
		// The first default has no colours, width 1 and no dash, and shows both line and indicator
		// while enabled.
		super(name, label, new GuideInfo(defaultValue, null, null, null, 1, null, true, true, true));
		iMinValue = minValue;
		iMaxValue = maxValue;
		iStep = step;
    iLineColor = null;
    iLabelColor = null;
    iTextColor = null;
    iWidth = 1;
    iDash = null;
		
		// Called only after the style fields are set, because the override below rebuilds the
		// default GuideInfo from them.
		setEnabled(true);
		setSupportsDisable(supportsDisable);

		// Reversed bounds are swapped, e.g. min 100 and max 0 give the range 0 to 100.
		if (iMinValue > iMaxValue)
		{
			double tmp = iMaxValue;
			iMaxValue = iMinValue;
			iMinValue = tmp;
		}

		// A default outside the range is clamped to the nearer bound, e.g. 150 with range 0 to 100
		// becomes a guide at 100.
		if (defaultValue < iMinValue)
			setDefaultValue(new GuideInfo(iMinValue, null, null, null, 1, null, true, true, true));
		else if (defaultValue > iMaxValue)
			setDefaultValue(new GuideInfo(iMaxValue, null, null, null, 1, null, true, true, true));
		setGridWidth(3);
	}
	
	/**
	 * A guide that starts from the given info: its value is held within the range as above, and
	 * the style setters start from its colors, width and dash.
	 */
	public GuideDescriptor(String name, String label, GuideInfo defaultValue, double minValue, double maxValue, double step, boolean supportsDisable)
	{
		this(name, label, defaultValue.getValue(), minValue, maxValue, step, supportsDisable);
		iLineColor = defaultValue.getLineColor();
		iLabelColor = defaultValue.getOutlineColor();
		iTextColor = defaultValue.getTextColor();
		iWidth = defaultValue.getWidth();
		iDash = defaultValue.getDash();
		// getDefaultValue() here already holds the clamped value, so a value of -5 with range 0 to
		// 10 stays 0 while colours, width, dash and the show and enabled flags come from the given
		// info.
		setDefaultValue(new GuideInfo(getDefaultValue().getValue(), iLineColor, iLabelColor, iTextColor, iWidth, iDash, defaultValue.isShowLine(),
				defaultValue.isShowIndicator(), defaultValue.isEnabled()));
	}

	@Override
	public GuideInfo getDefaultValue()
	{
		return (GuideInfo) super.getDefaultValue();
	}

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		GuideInput p = new GuideInput(this, settings);
		if (disabled)
			p.setEnabled(false);
		return p;
	}

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
	{
		return new GuideSettingsRow(this, settings, disabled || isReadOnly());
	}

	public double getMinValue()
	{
		return iMinValue;
	}

	public double getMaxValue()
	{
		return iMaxValue;
	}

	/** Whether the user may edit the value of the guide: not when its range holds one value alone. */
	public boolean supportsEditValue()
	{
		return iMinValue < iMaxValue;
	}

	public double getStep()
	{
		return iStep;
	}

  public Color getLineColor()
  {
    return iLineColor;
  }

  public void setLineColor(Color color)
  {
    // Each setter replaces the default GuideInfo, so defaults read afterwards carry the new style.
    iLineColor = color;
    updateDefaultInfo();
  }

  public Color getLabelColor()
  {
    return iLabelColor;
  }

  public void setLabelColor(Color labelColor)
  {
    iLabelColor = labelColor;
    updateDefaultInfo();
  }

  public Color getTextColor()
  {
    return iTextColor;
  }

  public void setTextColor(Color textColor)
  {
    iTextColor = textColor;
    updateDefaultInfo();
  }

  public float getWidth()
  {
    return iWidth;
  }

  public void setWidth(float width)
  {
    iWidth = width;
    updateDefaultInfo();
  }

  public float[] getDash()
  {
    return iDash;
  }

  public void setDash(float[] dash)
  {
    iDash = dash;
    updateDefaultInfo();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    updateDefaultInfo();
  }

  private void updateDefaultInfo()
  {
    GuideInfo i = getDefaultValue();
    // Value, showLine and showIndicator carry over from the current default, while the enabled
    // flag comes from the descriptor rather than from the old info.
    setDefaultValue(new GuideInfo(i.getValue(), iLineColor, iLabelColor, iTextColor, iWidth, iDash, i.isShowLine(), i.isShowIndicator(), isEnabled()));
  }
}
