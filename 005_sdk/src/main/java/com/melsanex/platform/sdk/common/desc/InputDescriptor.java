/*
 * Describes a choice among a fixed array of inputs, or a free value when built without one. The
 * array constructor and setInputs keep the default inside the array, replacing it with the first
 * input when it is absent. Both editors, a Swing JComboBox and a JavaFX ComboBox, start at the
 * stored input or the default and write each new selection back to the settings.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class InputDescriptor extends SettingDescriptor
{
	public InputDescriptor(String name, String label, Object defaultValue)
	{
		super(name, label, defaultValue);
		setGridWidth(2);
	}

	public InputDescriptor(String name, String label, Object[] inputs, Object defaultValue)
	{
		super(name, label, defaultValue);
		iInputs = inputs;
    iDiscreteValues = true;

		// Validate the defaultValue
		if (inputs != null && inputs.length > 0)
		{
			boolean found = false;
			for (Object i : inputs)
			{
				// A default matching no input is replaced by the first input, e.g. "Close" among
				// {"Open", "High"} becomes "Open".
				if (Util.compare(defaultValue, i)) found = true;
			}
			if (!found) setDefaultValue(inputs[0]);
		}
		setGridWidth(2);
	}

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		final JComboBox c = ComboBoxFactory.create(iInputs);
		Dimension d = c.getPreferredSize();
		// The preferred width is held between 125 and 180 pixels: a box 90 wide becomes 125, and
		// one 240 wide is capped at 180.
		if (d.width < 125) c.setPreferredSize(new Dimension(125, d.height));
		if (d.width > 180)
		{
			c.setPreferredSize(new Dimension(180, d.height));
			c.setMaximumSize(new Dimension(180, d.height));
		}
		c.setFocusable(false);
		Object val = settings.getInput(getName());
		if (val == null) val = getDefaultValue();
		if (val != null) c.setSelectedItem(val);
		// When no item ends up selected, the first input is chosen so the box never starts empty.
		if (c.getSelectedItem() == null && iInputs != null && iInputs.length > 0) c.setSelectedItem(iInputs[0]);

		c.addItemListener(new ItemListener()
		{
			@Override
      public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED events store a value; the DESELECTED event for the previous item
				// writes nothing.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				Object selected = c.getSelectedItem();
				if (selected == null && c.getItemCount() > 0) selected = c.getItemAt(0); // Fall back to the first item when nothing is selected
				settings.setInput(getName(), selected);
			}
		});
		if (disabled) c.setEnabled(false);

		return c;
	}

  @Override
  public Node createInputFX(Settings settings, boolean disabled)
	{
		Object val = settings.getInput(getId());
		if (val == null) val = getDefaultValue();
		// A value not in the list selects the first input, as in the Swing input.
		if (iInputs != null && iInputs.length > 0 && !Util.in(val, iInputs)) val = iInputs[0];
		ComboBox<Object> c = UIUtil.createComboBox(iInputs == null ? null : Arrays.asList(iInputs), val);
		// A null value is not written, so clearing the box keeps the stored input.
		c.valueProperty().addListener((obs, o, n) -> { if (n != null) settings.setInput(getId(), n); });
		if (disabled) c.setDisable(true);
		return c;
	}

  public Object[] getInputs()
	{
		return iInputs;
	}
	
	public void setInputs(Object[] inputs)
	{
		this.iInputs = inputs;
		// Handle the case where the defaultValue is no longer in the list of inputs
		if (inputs != null && inputs.length > 0)
		{
			if (!Util.in(getDefaultValue(), inputs)) setDefaultValue(inputs[0]);
		}
	}

	public boolean isDiscreteValues()
	{
		return iDiscreteValues;
	}

	private Object[] iInputs = null;
	private boolean iDiscreteValues = false;
}
