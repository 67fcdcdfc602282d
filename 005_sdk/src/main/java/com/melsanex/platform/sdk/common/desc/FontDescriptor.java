/*
 * Describes a font setting whose default value is a FontInfo built from a font and a colour; the
 * shorter constructors chain to the seven-argument one. createInput builds a Swing FontChooser and
 * createInputFX a FontSelector2. Each is seeded from the stored FontInfo or the default, and each
 * writes a FontInfo back to the settings under the descriptor's name on every change. The colour
 * and font accessors read the default value, not the stored setting.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Settings;

import app.ui3.FontSelector2;


import java.awt.Color;
import java.awt.Font;

import javafx.scene.Node;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontDescriptor extends SettingDescriptor
{
	private boolean iSupportsColor;

	public FontDescriptor(String name, String label, Font defaultValue)
	{
		// No colour and no colour support; through the next constructor the font is shown and
		// cannot be disabled.
		this(name, label, defaultValue, null, false);
	}
	
	public FontDescriptor(String name, String label, Font defaultValue, Color color, boolean supportsColor)
	{
		this(name, label, defaultValue, color, supportsColor, true, false);
	}
	
	public FontDescriptor(String name, String label, Font defaultValue, Color color, boolean supportsColor, boolean showFont, boolean supportsDisable)
	{
		super(name, label, new FontInfo(defaultValue, color), true, showFont, supportsDisable);
		iSupportsColor = supportsColor;
		setGridWidth(3);
	}

	/** As above, with a background colour kept in the default FontInfo when it is supported. */
	public FontDescriptor(String name, String label, Font defaultValue, Color color, boolean supportsColor, Color bgColor, boolean supportsBgColor, boolean showFont, boolean supportsDisable)
	{
		this(name, label, defaultValue, color, supportsColor, showFont, supportsDisable);
		// The chained constructor has already set a default without a background; this replaces
		// it, and a background colour given with supportsBgColor false is dropped as null.
		setDefaultValue(new FontInfo(defaultValue, color, supportsBgColor ? bgColor : null, true));
	}

	@Override
	public FontInfo getDefaultValue()
	{
		return (FontInfo) super.getDefaultValue();
	}

  @Override
  public JComponent createInput(final Settings settings, boolean disabled)
	{
		FontInfo fi = settings.getFont(getName());
		// A name with no stored font falls back to the default FontInfo, so the chooser always
		// starts from some font.
		if (fi == null) fi = getDefaultValue();
		final FontChooser fc = new FontChooser(fi.getFont(), fi.getColor());
		fc.setSupportsColor(iSupportsColor);
		fc.setSupportsDisable(isSupportsDisable());
		fc.setFontEnabled(fi.isEnabled());
		fc.addChangeListener(new ChangeListener() {
			@Override
      public void stateChanged(ChangeEvent e)
			{
				// Each change stores a fresh FontInfo from the chooser's current font, colour and
				// enabled box.
				settings.setFont(getName(), new FontInfo(fc.getFont(), fc.getColor(), fc.isFontEnabled()));
			}
		});
		if (disabled) fc.setEnabled(false);
		return fc;
	}

  @Override
  public Node createInputFX(final Settings settings, boolean disabled)
	{
		FontInfo fi = settings.getFont(getName());
		if (fi == null) fi = getDefaultValue();
		final FontSelector2 fs = new FontSelector2(fi);
		fs.setShowTextColorSwatch(iSupportsColor);
		fs.setShowEnabledBox(isSupportsDisable());
		// Every change writes the FontInfo the selector shows, as the Swing chooser does.
		fs.addChangeListener(v -> settings.setFont(getName(), fs.getFontInfo()));
		if (disabled) fs.setDisable(true);
		return fs;
	}
	
	@Override
	public boolean isDisplaySetting()
	{
		return true;
	}

	public Color getColor()
	{
		return getDefaultValue().getColor();
	}
	
	public Font getFont()
	{
		return getDefaultValue().getFont();
	}

	public boolean isSupportsColor()
	{
		return iSupportsColor;
	}
	
}
