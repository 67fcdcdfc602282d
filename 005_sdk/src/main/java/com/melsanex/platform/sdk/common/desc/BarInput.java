package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Settings;

/** Swing editor of a bar setting: the bar color; the fixed width is kept. */
public class BarInput extends InfoInput<BarInfo> {
  private final Settings settings;

  public BarInput(BarDescriptor desc, Settings settings) {
    super(desc, settings.getBars(desc.getId()) == null ? desc.getDefaultValue() : settings.getBars(desc.getId()));
    this.settings = settings;
    addColorButton(value.getColor(), c -> new BarInfo(c, value.getFixedWidth(), value.isEnabled()));
  }

  @Override
  protected void store(BarInfo v) { settings.setBars(desc.getId(), v); }
}
