package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;

/** Swing editor of a price bar setting: the bar color. */
public class PriceBarInput extends InfoInput<PriceBarInfo> {
  private final Settings settings;

  public PriceBarInput(PriceBarDescriptor desc, Settings settings) {
    super(desc, settings.getPriceBar(desc.getId()) == null ? desc.getDefaultValue() : settings.getPriceBar(desc.getId()));
    this.settings = settings;
    addColorButton(value.getColor(), c -> (PriceBarInfo)value.setColor(c));
  }

  @Override
  protected void store(PriceBarInfo v) { settings.setPriceBar(desc.getId(), v); }
}
