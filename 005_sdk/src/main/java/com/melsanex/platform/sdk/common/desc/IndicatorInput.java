package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;

/** Swing editor of an indicator setting: the label (background) color and the text color. */
public class IndicatorInput extends InfoInput<IndicatorInfo> {
  private final Settings settings;

  public IndicatorInput(IndicatorDescriptor desc, Settings settings) {
    super(desc, settings.getIndicator(desc.getId()) == null ? desc.getDefaultValue() : settings.getIndicator(desc.getId()));
    this.settings = settings;
    addColorButton(value.getLabelColor() == null ? desc.getBackgroundColor() : value.getLabelColor(), c -> value.setLabelColor(c));
    addColorButton(value.getTextColor() == null ? desc.getTextColor() : value.getTextColor(), c -> value.setTextColor(c));
  }

  @Override
  protected void store(IndicatorInfo v) { settings.setIndicator(desc.getId(), v); }
}
