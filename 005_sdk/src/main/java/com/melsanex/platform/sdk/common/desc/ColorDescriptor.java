package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.ColorSettingEditor;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * This descriptor displays a UI element that represents a color.<br><br>
 * The default value of this descriptor is an instance of {@link com.melsanex.platform.sdk.common.ColorInfo}.
 */
public class ColorDescriptor extends SettingDescriptor
{
    public ColorDescriptor(String name, String label, Color defaultValue) { this(name, label, defaultValue, true, false); }
    /**
     * showAlphaWidget is stored both in the ColorInfo and as a descriptor flag.
     */
    public ColorDescriptor(String name, String label, Color defaultValue, boolean showAlphaWidget, boolean showLabel) { super(name, label, new ColorInfo(defaultValue, showAlphaWidget), true, showAlphaWidget, showLabel); }
    /**
     * The default ColorInfo is kept as given; its enabled flag is the descriptor's initial state.
     */
    public ColorDescriptor(String name, String label, ColorInfo defaultValue) { this(name, label, defaultValue, false); }
    public ColorDescriptor(String name, String label, ColorInfo defaultValue, boolean supportsDisable) { super(name, label, defaultValue, true, defaultValue.isEnabled(), supportsDisable); }

    @Override
    public ColorInfo getDefaultValue() { return (ColorInfo)super.getDefaultValue(); }

    /**
     * Text of the enable check box; inverted means a ticked box turns the colour off (the box then
     * reads as "use the other colour").
     */
    public ColorDescriptor setCheckBoxText(String text, boolean inverted) { checkBoxText = text; checkBoxInverted = inverted; return this; }
    public String getCheckBoxText() { return checkBoxText; }
    public boolean isCheckBoxInverted() { return checkBoxInverted; }

    private String checkBoxText;
    private boolean checkBoxInverted;

    
    @Override
    public boolean isDisplaySetting() { return true; }

    
    @Override
    public JComponent createInput(Settings settings, boolean disabled)
    {
        ColorInput input = new ColorInput(this, settings);
        if (disabled) input.setEnabled(false);
        return input;
    }

    @Override
    public Node createControl(SettingsBase settings, boolean disabled)
    {
        return new ColorSettingEditor(this, settings, disabled || isReadOnly(), checkBoxText, checkBoxInverted);
    }
}
