/*
 * Describes an integer setting with a minimum, maximum and step, normalised so the minimum is not
 * above the maximum and the default lies between them. Both editors are spinners bounded by that
 * range, starting at the stored integer or the default, and they write each change back under the
 * descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;
import javafx.scene.control.Spinner;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntegerDescriptor extends SettingDescriptor
{
	private int iMinValue;
	private int iMaxValue;
	private int iStep;
	
	public IntegerDescriptor(String name, String label, int defaultValue, int minValue, int maxValue, int step)
	{
		super(name, label, defaultValue);
		iMinValue = minValue;
		iMaxValue = maxValue;
		iStep = step;
		// Reversed bounds are swapped and then the default is clamped, e.g. min 50, max 1 and
		// default 100 give the range 1 to 50 with default 50.
		if (iMinValue > iMaxValue)
		{
			int tmp = iMaxValue;
			iMaxValue = iMinValue;
			iMinValue = tmp;
		}
		if (defaultValue < iMinValue)
			setDefaultValue(iMinValue);
		else if (defaultValue > iMaxValue)
				setDefaultValue(iMaxValue);
	}
	
	@Override
	public Integer getDefaultValue()
	{
		return (Integer) super.getDefaultValue();
	}

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		// The model starts at the default, which the constructor keeps within the bounds, and only
		// then takes any stored value.
		final JSpinner s = new JSpinner(new SpinnerNumberModel(getDefaultValue().intValue(), getMinValue(), getMaxValue(), getStep()));
		Integer val = settings.getInteger(getName());
		if (val != null) s.setValue(val);
		
		s.addChangeListener(new ChangeListener()
		{
			@Override
      public void stateChanged(ChangeEvent e)
			{
				settings.setInteger(getName(), Util.toInteger(s.getValue()));
			}
		});
		
		if (disabled)
			s.setEnabled(false);
		
		return s;
	}

  @Override
  public Node createInputFX(Settings settings, boolean disabled)
	{
		Integer val = settings.getInteger(getId());
		Spinner<Integer> s = new Spinner<>(getMinValue(), getMaxValue(), val == null ? getDefaultValue() : val, getStep());
		s.setEditable(true);
		s.valueProperty().addListener((obs, o, n) -> settings.setInteger(getId(), n));
		if (disabled) s.setDisable(true);
		return s;
	}

	public int getMinValue()
	{
		return iMinValue;
	}

	public int getMaxValue()
	{
		return iMaxValue;
	}

	public int getStep()
	{
		return iStep;
	}

}
