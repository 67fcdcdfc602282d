/*
 * Defines the vertical guide component: its settings for time, colour, indicator and line, plus
 * the rules that keep them consistent. The line colour is the quick setting and pushes its colour
 * into the other settings. An enabled solid colour disables the line editor and forces its colour
 * onto the indicator and the line. The component builds TimeGuide figures and TimeGuideHandler
 * tools.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import app.info.DateTimeDescriptor;
import app.info.LongInfo;
import app.info.LineDesc;

import chart.drawings.PointGroupDrawing;
import ratio.ActionDefinition;
import ratio.ComponentDefinition;
import ratio.ComponentInstance;
import ratio.DrawTool;
import ratio.ToolIcons;

import java.awt.Color;

public class TimeGuideSection extends ActionDefinition {

  public TimeGuideSection() {
    super(new ComponentDefinition("time_guide", "time_guide", "CMP_VERTICAL_GUIDE", ToolIcons.VERTICAL_GUIDE, ComponentCategory.OTHER).setInteractive(false));
  }

  @Override
  public void createSettings(Defaults defaults) {
    settings.clear();
    SettingsDescriptor sd = settings;

    // The default indicator uses white and black, with a black outline.
    final IndicatorInfo indInfo = new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);
    sd.addTab("TAB_GENERAL").add("",
        new DateTimeDescriptor("time", "LBL_DATE_TIME", new LongInfo(System.currentTimeMillis()), false, false),
        new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
        new IndicatorDescriptor("ind", "LBL_INDICATOR", indInfo, true).setSupportsLine(false),
        new LineDesc("line", "LBL_LINE", new LineInfo()));

    sd.addQuickSettings("line");

    sd.setOnQSUpdated("line", (s, id, oldValue) -> {
      Color c = ((LineInfo)s.get(id)).getLineColor();
      // No change to the line colour means nothing is propagated; a null old value, as on first
      // use, always propagates.
      if (oldValue != null && CommonUtil.equal(((LineInfo)oldValue).getLineColor(), c)) return;
      Color cc = CommonUtil.contrastColor(c);
      s.set("color", new ColorInfo(c));
      IndicatorInfo indInfo1 = (IndicatorInfo)s.get("ind");
      if (indInfo1 != null) {
        // Label and tag backgrounds take the line colour, and text takes its contrasting colour so
        // it stays readable.
        IndicatorInfo ind = indInfo1.setLabelColor(c).setTextColor(cc);
        if (ind.isShowTag()) ind = ind.setTagBgColor(c).setTagTextColor(cc);
        s.set("ind", ind);
      }
    });

    // Runs when "color" changes and rebuilds the "ind" and "line" descriptors.
    sd.addDependency(new RebuildDependency("color", CommonUtil.asList("ind", "line"), (SettingsBase s) -> {
      ColorInfo ci = s.getColorInfo("color");
      boolean enabled = ci.isEnabled();
      IndicatorDescriptor inds = (IndicatorDescriptor)sd.getSetting("ind");
      LineDesc lineDesc = (LineDesc)sd.getSetting("line");
      // While a solid colour is on, the line and indicator background editors are disabled, since
      // that colour drives them.
      lineDesc.setEnabled(!enabled);
      inds.setSupportsBgColor(!enabled);

      if (enabled) {
        Color c = ci.getColor();
        Color cc = CommonUtil.contrastColor(c);

        IndicatorInfo ind = s.getIndicator("ind");
        ind = ind.setLabelColor(c).setTagBgColor(c).setTextColor(cc).setTagTextColor(cc);
        s.set("ind", ind);

        LineInfo li = (LineInfo) s.get("line");
        s.set("line", li.withLineColor(c));
      }
      return true;
    }));
  }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance ci, Graph parent) { return new TimeGuide(ci, parent); }

  @Override
  public DrawTool createHandler(CompositeGraph chart) { return new TimeGuideHandler(chart, this); }


}
