/*
 * Offers a choice among all bar sizes that AppConfig lists, in a Swing or JavaFX combo box. The
 * box starts at the stored setting or the default, and each change writes the selection back to
 * Settings.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * This setting lets the user choose from the BarSize objects supported by the platform.
 */
public class BarSizeDescriptor extends SettingDescriptor
{
    public BarSizeDescriptor(String name, String label, BarSize defaultValue)
    {
        super(name, label, defaultValue);
    }

    @Override
    public BarSize getDefaultValue() { return (BarSize)super.getDefaultValue(); }

    @Override
    public JComponent createInput(final Settings settings, boolean disabled)
    {
        // The starting value comes from the stored setting, then from the descriptor default, and
        // finally from a linear size of 15.
        BarSize val = settings.getBarSize(getName());
        val = (val == null ? getDefaultValue() : val);
        if (val == null) val = BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15);
        final JComboBox box = Components.createComboBox();
        BarSize current = null;
        List<BarSize> sizes = AppConfig.getAllBarSizes();
        for (BarSize o : sizes)
        {
            box.addItem(o);
            // Matching uses equals, so the box preselects the listed instance that equals the
            // value. If none matches, no selection is made here.
            if (o.equals(val)) current = o;
        }
        if (current != null) box.setSelectedItem(current);

        // The listener is added after the initial selection, so preselecting does not write back
        // to the settings. JComboBox sends both deselect and select events for a change, and each
        // one writes the current item.
        box.addItemListener(new ItemListener()
        { 
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                BarSize selected = (BarSize)box.getSelectedItem();
                settings.setBarSize(getName(), selected);
            }
        });
        if (disabled) box.setEnabled(false);
        return box;
    }

    @Override
    public Node createInputFX(final Settings settings, boolean disabled)
    {
        // The key here is getId(), while the Swing version uses getName().
        BarSize val = settings.getBarSize(getId());
        List<BarSize> sizes = AppConfig.getAllBarSizes();
        // There is no linear-15 fallback on this path, so a null default reaches the combo box as
        // is.
        ComboBox<BarSize> box = UIUtil.createComboBox(sizes, val == null ? getDefaultValue() : val);
        box.valueProperty().addListener((obs, o, n) -> settings.setBarSize(getId(), n));
        if (disabled) box.setDisable(true);
        return box;
    }
}
