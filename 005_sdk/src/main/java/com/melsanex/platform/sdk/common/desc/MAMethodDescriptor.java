/*
 * Describes a moving-average method setting chosen from the MAMethod enum. Both editors list the
 * enum values in declaration order and drop VWMA when the service manager reports it unsupported.
 * They select the stored method or the default, and they store each new selection under the
 * descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.common.ui.UIUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class MAMethodDescriptor extends SettingDescriptor
{
	public MAMethodDescriptor(String name, String label, MAMethod defaultValue)
	{
		super(name, label, defaultValue);
	}

	@Override
	public MAMethod getDefaultValue()
	{
		return (MAMethod) super.getDefaultValue();
	}
	
  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		List<MAMethod> methods = new ArrayList<>();
		for (MAMethod m : MAMethod.values())
			methods.add(m);
		// The support check runs each time an editor is built, so the list follows the support
		// reported at that moment.
		if (!ServiceManager.isVwmaSupported(null))
			methods.remove(MAMethod.VWMA);
		
		final JComboBox c = ComboBoxFactory.create(methods.toArray());
		c.setFocusable(false);
		MAMethod method = settings.getMAMethod(getName());
		if (method == null) method = getDefaultValue();
		if (method != null) c.setSelectedItem(method);

		c.addItemListener(new ItemListener()
		{
			@Override
      public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				// Only SELECTED events are stored, so the deselection of the previous method
				// writes nothing.
				settings.setMAMethod(getName(), (MAMethod)c.getSelectedItem());
			}
		});
		if (disabled) c.setEnabled(false);
		return c;
	}

  @Override
  public Node createInputFX(Settings settings, boolean disabled)
	{
		List<MAMethod> methods = new ArrayList<>(List.of(MAMethod.values()));
		if (!ServiceManager.isVwmaSupported(null)) methods.remove(MAMethod.VWMA);
		MAMethod method = settings.getMAMethod(getId());
		ComboBox<MAMethod> c = UIUtil.createComboBox(methods, method == null ? getDefaultValue() : method);
		// Null values are skipped, keeping the stored method if the box is cleared.
		c.valueProperty().addListener((obs, o, n) -> { if (n != null) settings.setMAMethod(getId(), n); });
		if (disabled) c.setDisable(true);
		return c;
	}

}
