package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.BarSettingRow;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * This type of setting descriptor provides a user interface which allows the user to customize the
 * following attributes:<br><br>
 * 
 * <ul>
 * <li>Bar Color
 * </ul>
 * 
 * The default value of this descriptor is an instance of {@link BarInfo}.
 */
public class BarDescriptor extends SettingDescriptor
{
    /**
     * Constructs a bar descriptor without a fixed width.
     * @param name The unique name of this descriptor which is used to retrieve the setting at runtime. 
     * @param label The displayable label of this setting
     * @param color The default setting color
     */
    public BarDescriptor(String name, String label, Color color, boolean defaultEnabled, boolean supportsDisable)
    {
        // The default BarInfo carries no fixed width here, so getFixedWidth returns null.
        super(name, label, new BarInfo(color, null, defaultEnabled));
        setEnabled(defaultEnabled);
        setSupportsDisable(supportsDisable);
        // Three grid columns are used when the setting can be disabled, one otherwise.
        setGridWidth(isSupportsDisable() ? 3 : 1);
    }

    /**
     * Constructs a bar descriptor with a fixed width.
     * @param name The unique name of this descriptor which is used to retrieve the setting at runtime. 
     * @param label The displayable label of this setting
     * @param color The default setting color
     */
    public BarDescriptor(String name, String label, Color color, Integer fixedWidth, boolean defaultEnabled, boolean supportsDisable)
    {
        // A null fixedWidth behaves like the constructor without a fixed width.
        super(name, label, new BarInfo(color, fixedWidth, defaultEnabled));
        setEnabled(defaultEnabled);
        setSupportsDisable(supportsDisable);
        setGridWidth(isSupportsDisable() ? 3 : 1);
    }

    /**
     * The cast holds because both constructors store a BarInfo as the default value.
     */
    @Override
    public BarInfo getDefaultValue() { return (BarInfo)super.getDefaultValue(); }

    
    @Override
    public boolean isDisplaySetting() { return true; }

    
    @Override
    public JComponent createInput(Settings settings, boolean disabled)
    {
        // When disabled is true, the input is still built but is made read-only.
        BarInput input = new BarInput(this, settings);
        if (disabled) input.setEnabled(false);
        return input;
    }

    @Override
    public Node createControl(SettingsBase settings, boolean disabled)
    {
        return new BarSettingRow(this, settings, disabled || isReadOnly());
    }

    
    /**
     * Returns the default color
     * @return the default color
     */
    public Color getColor() { return getDefaultValue().getColor(); }

    /**
     * Returns the fixed width (if specified)
     * @return the default fixed width
     */
    public Integer getFixedWidth() { return getDefaultValue().getFixedWidth(); }
}
