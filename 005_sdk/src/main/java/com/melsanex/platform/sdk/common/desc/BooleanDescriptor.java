/*
 * Binds a Boolean setting to a check box in Swing or JavaFX. The box is set from the stored value,
 * or from the default when none is stored, and each user toggle writes the new state back to
 * Settings.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * This input type provides a check-box used to represent a true or false (on/off) value
 */
public class BooleanDescriptor extends SettingDescriptor
{
	/**
	 * The label is shown by default.
	 */
	public BooleanDescriptor(String name, String label, Boolean defaultValue) { this(name, label, defaultValue, true); }
	public BooleanDescriptor(String name, String label, Boolean defaultValue, boolean showLabel) { super(name, label, defaultValue, showLabel); }
	public BooleanDescriptor(String name, String label, Boolean defaultValue, boolean showLabel, int gridWidth) { super(name, label, defaultValue, showLabel); setGridWidth(gridWidth); }

	@Override
	public Boolean getDefaultValue() { return (Boolean)super.getDefaultValue(); }

	@Override
	public JComponent createInput(final Settings settings, boolean disabled)
	{
		final JCheckBox box = Components.createCheckBox("");
		// When the descriptor's label is not shown separately, it becomes the check box text
		// instead.
		if (!isShowLabel()) box.setText(getLabel());
		Boolean val = settings.getBoolean(getName());
		if (val != null) box.setSelected(val);
		else box.setSelected(getDefaultValue());
		// An ActionListener fires only on user toggles, not on the setSelected calls above, so
		// setting the initial state writes nothing back.
		box.addActionListener(new ActionListener()
		{ 
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				settings.setBoolean(getName(), box.isSelected());
			}
		});
		if (disabled) box.setEnabled(false);
		return box;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean disabled)
	{
		// The default is passed to settings.is as the fallback when reading the current state.
		CheckBox box = UIUtil.createCheckBox(isShowLabel() ? "" : getLabel(), settings.is(getId(), getDefaultValue()));
		box.setOnAction(e -> settings.set(getId(), box.isSelected()));
		// The box is disabled for either a disabled form or a read-only descriptor.
		if (disabled || isReadOnly()) box.setDisable(true);
		return box;
	}
}
