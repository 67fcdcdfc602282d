/*
 * Declares the price-guide component, which cannot be selected, and builds its settings form. The
 * form holds value, solid colour, indicator, line and an optional text label. Two rules keep
 * colours in step: editing the line colour through quick settings copies it into the solid colour
 * and the indicator, and an enabled solid colour overwrites the line and indicator colours. It
 * also creates the PriceGuideComponent and the PriceGuideHandler that places new guides.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.awt.Color;

import app.model.DrawableComponent;
import component.ComponentData;
import component.ComponentDescriptor;
import component.ComponentHandler;
import component.ComponentInfo;
import component.ComponentType;
import settings.AlignDescriptor;
import settings.ClockStyle;
import settings.LabelStyleDescriptor;
import settings.LineDescriptor;
import settings.ValueDescriptor2;

public class PriceGuideDescriptor extends ComponentDescriptor
{
  public PriceGuideDescriptor()
  {
    super(new ComponentInfo("price_guide", "price_guide", "CMP_HORIZONTAL_GUIDE", ComponentType.HORIZONTAL_GUIDE, Enums.ComponentCategory.OTHER).setSelectable(false));
  }

  @Override
  public void initSettings(Defaults defaults)
  {
    // The settings are cleared first, so calling this again rebuilds the form instead of adding
    // duplicate rows.
    settings.clear();

    // The default indicator id is "ind". PriceGuideComponent.reload ignores this id and keeps its
    // own "priceGuide:" key.
    IndicatorInfo ind = new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);

    SettingsDescriptor sd = this.settings;
    SettingGroup gp = sd.addTab("TAB_GENERAL").addGroup("");

    gp.addRows(
      new ValueDescriptor2("value", "LBL_VALUE"),
      new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
      new IndicatorDescriptor("ind", "LBL_INDICATOR", ind, true).setSupportsLine(false).setSupportsTagAlign(true),
      new LineDescriptor("line", "LBL_LINE", new LineInfo(), true));

    gp.addRow(
      new StringDescriptor("lblText", "LBL_LABEL", ""),
      new BooleanDescriptor("lblEnabled", "LBL_ENABLED", false, false));

    gp.addRows(
      new AlignDescriptor("lblAlign", "LBL_LABEL_ALIGN", Enums.Align.RIGHT, Enums.Align.leftMidRight()),
      new LabelStyleDescriptor("lblStyle", "LBL_LABEL_FONT", new ClockStyle(AppFonts.getPlainFont12Alt5()), true, false),
      new ColorDescriptor("lblColor", "LBL_LABEL_COLOR", new ColorInfo(defaults.getLineColor(), false), true).setCheckBoxText("LBL_USE_LINE_COLOR", true));

    // The label text, style, alignment and colour settings depend on the lblEnabled flag.
    sd.addDependency(new EnabledDependency("lblEnabled", "lblText", "lblStyle", "lblAlign", "lblColor"));


    sd.addQuickSettings("line");
    // Runs when the line is changed from quick settings. If the line colour is unchanged, it does
    // nothing. Otherwise the new colour becomes the solid colour and the indicator label colour,
    // with a contrasting text colour. The tag is recoloured only when it is shown.
    sd.setOnQSUpdated("line", (s, key, oldVal) -> {
      LineInfo newInfo = (LineInfo)s.get(key);
      Color c = newInfo.getLineColor();
      if (oldVal!=null && CommonUtils.equal(((LineInfo)oldVal).getLineColor(), c)) return;
      Color contrast = CommonUtils.contrastColor(c);
      s.set("color", new ColorInfo(c));
      IndicatorInfo indicator = (IndicatorInfo)s.get("ind");
      if (indicator != null) {
        indicator = indicator.setLabelColor(c).setTextColor(contrast);
        if (indicator.isShowTag()) indicator = indicator.setTagBgColor(c).setTagTextColor(contrast);
        s.set("ind", indicator);
      }
    });


    // Runs when "color" changes and rebuilds "ind" and "line". While the solid colour is enabled,
    // the line and indicator background colour pickers are disabled, and both settings get the
    // solid colour with a contrasting text colour.
    sd.addDependency(new RebuildDependency("color", CommonUtils.toList("ind", "line"), s -> {
      ColorInfo c = s.getColorInfo("color");
      boolean isColorEnabled = c.isEnabled();
      IndicatorDescriptor indDesc = (IndicatorDescriptor)sd.getSetting("ind");
      LineDescriptor lineDesc = (LineDescriptor)sd.getSetting("line");
      lineDesc.setColorEnabled(!isColorEnabled);
      indDesc.setSupportsBgColor(!isColorEnabled);
      if (isColorEnabled) {
        Color col = c.getColor();
        Color contrast = CommonUtils.contrastColor(col);
        s.set("ind", s.getIndicator("ind").setLabelColor(col).setTagBgColor(col).setTextColor(contrast).setTagTextColor(contrast));
        s.set("line", ((LineInfo)s.get("line")).withLineColor(col));
      }
      return true;
    }));
  }

  @Override
  public DrawableComponent createComponent(ComponentData data, BaseGraph graph)
  {
    return new PriceGuideComponent(data, graph);
  }

  @Override
  public ComponentHandler createHandler(ChartModel model)
  {
    return new PriceGuideHandler(model, this);
  }
}
