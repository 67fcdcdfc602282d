package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

/** Swing editor of a guide setting: the guide's value and its line color. */
public class GuideInput extends InfoInput<GuideInfo> {
  private final Settings settings;

  public GuideInput(GuideDescriptor desc, Settings settings) {
    super(desc, settings.getGuide(desc.getId()) == null ? desc.getDefaultValue() : settings.getGuide(desc.getId()));
    this.settings = settings;
    double v = Math.min(desc.getMaxValue(), Math.max(desc.getMinValue(), value.getValue()));
    addSpinner(v, desc.getMinValue(), desc.getMaxValue(), desc.getStep(), n -> guide(n.doubleValue(), value.getLineColor()));
    addColorButton(value.getLineColor() == null ? desc.getLineColor() : value.getLineColor(), c -> guide(value.getValue(), c));
  }

  /** The current guide with a new value and line color; every other attribute is kept. */
  private GuideInfo guide(double v, Color lineColor) {
    GuideInfo g = value;
    return new GuideInfo(v, g.getId(), g.isShowLine(), g.getLineWidth(), g.getLineDash(), lineColor, g.isShowTag(), g.getTag(),
        g.getTagStyle(), g.isShowLabel(), g.getLabel(), g.isUseDefaultFont() ? null : g.getFont(), g.isOutlineEnabled(),
        g.getOutlineColor(), g.getTextColor(), g.getLabelColor(), g.isTop(), g.isEnabled());
  }

  @Override
  protected void store(GuideInfo v) { settings.setGuide(desc.getId(), v); }
}
