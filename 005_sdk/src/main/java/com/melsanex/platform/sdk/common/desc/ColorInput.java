package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Settings;

/** Swing editor of a color setting: a swatch that opens a color chooser. */
public class ColorInput extends InfoInput<ColorInfo> {
  private final Settings settings;

  public ColorInput(ColorDescriptor desc, Settings settings) {
    super(desc, settings.getColorInfo(desc.getId()) == null ? desc.getDefaultValue() : settings.getColorInfo(desc.getId()));
    this.settings = settings;
    addColorButton(value.getColor(), c -> new ColorInfo(c, value.isEnabled()));
  }

  @Override
  protected void store(ColorInfo v) { settings.setColor(desc.getId(), v); }
}
