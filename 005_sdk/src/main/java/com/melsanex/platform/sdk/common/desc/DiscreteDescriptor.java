package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * This type of setting descriptor provides a drop-down list of values. The user can only choose from a set of defined values (e.g. On/Off, Yes/No).
 * <br/>
 * By choosing this kind of setting only a fixed set of pre-defined values are allowed as input
 */
public class DiscreteDescriptor extends SettingDescriptor
{
    /**
     * Every element of values must be an NVP, because findNVP and the combo listener cast them. A
     * null list is only safe in findNVP, because createInput calls getValues().toArray().
     */
    public DiscreteDescriptor(String name, String label, String defaultValue, List values)
    {
        super(name, label, defaultValue);
        iValues = values;
    }

    @Override
    public String getDefaultValue() { return (String)super.getDefaultValue(); }

    /**
     * Return a list of values which this discrete value supports.
     * @return the list of supported values
     */
    public List getValues() { return iValues; }

    /**
     * Matches on the NVP value, not its name. Returns null for a null list, a null value, or no
     * match.
     */
    public NVP findNVP(String value)
    {
        if (iValues == null) return null;
        if (value == null) return null;
        for (Object o : iValues)
        {
           NVP nvp = (NVP)o;
           if (Util.equal(nvp.getValue(), value)) return nvp;
        }
        return null;
    }

    @Override
    public JComponent createInput(final Settings settings, boolean disabled)
    {
        final JComboBox box = Components.createComboBox(getValues().toArray());
        box.setFocusable(false);
        NVP nvp = findNVP(settings.getString(getName()));
        // An unknown or missing stored value falls back to the default; if that also fails, the
        // box keeps its initial selection.
        if (nvp == null) nvp = findNVP(getDefaultValue());
        if (nvp != null) box.setSelectedItem(nvp);

        // Also fires for deselection events; the current selection is written each time, and a
        // null selection clears the setting.
        box.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                NVP selected = (NVP)box.getSelectedItem();
                settings.setString(getName(), selected == null ? null : selected.getValue());
            }
        });
        if (disabled) box.setEnabled(false);
        return box;
    }

    @Override
    public Node createInputFX(final Settings settings, boolean disabled)
    {
        NVP nvp = findNVP(settings.getString(getId()));
        if (nvp == null) nvp = findNVP(getDefaultValue());
        ComboBox<NVP> box = UIUtil.createComboBox((List<NVP>)getValues(), nvp);
        box.valueProperty().addListener((obs, o, n) -> settings.setString(getId(), n == null ? null : n.getValue()));
        if (disabled) box.setDisable(true);
        return box;
    }

    private List iValues;
}
