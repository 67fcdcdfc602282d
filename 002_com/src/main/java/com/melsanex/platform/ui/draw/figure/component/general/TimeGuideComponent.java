/*
 * Declares the hidden vertical time guide component and its settings: a time, an optional solid
 * color, a time-axis indicator and a line. Two hooks keep these colors consistent. A
 * quick-settings callback copies a changed line color into the solid color and the indicator. A
 * rebuild dependency on the solid color hides the line and indicator background controls and
 * forces the line and indicator to that color. The factories pair TimeGuideFigure with
 * TimeGuidePointHandler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import app.icons.PathIcon;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.EndTimeSetting;
import settings.GridToggleDescriptor;
import settings.LineSetting;

import java.awt.Color;

public class TimeGuideComponent extends ToolDescriptor {

  public TimeGuideComponent() {
    super(new ComponentDescriptor("time_guide", "time_guide", "CMP_VERTICAL_GUIDE", PathIcon.ARROW_DOWN_TRAY, Enums.ComponentCategory.OTHER)
      .withVisible(false));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    settings.clear();
    SettingsDescriptor sd= this.settings;
    SettingTab tab;
    // TimeGuideFigure treats the default indicator id "ind" as no custom id, so each guide then
    // keys its axis indicator by its own component id.
    IndicatorInfo ii= new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);
    tab= sd.addTab("TAB_GENERAL");
    // The time defaults to the moment the defaults are built.
    tab.add("", new GridToggleDescriptor("time", "LBL_DATE_TIME", new EndTimeSetting(System.currentTimeMillis()), false, false),
        new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
        new IndicatorDescriptor("ind", "LBL_INDICATOR", ii, true).setSupportsLine(false),
        new LineSetting("line", "LBL_LINE", new LineInfo()));
    sd.addQuickSettings("line");
    
    sd.setOnQSUpdated("line", (set, id, old) -> { 
      Color color= ((LineInfo)set.get(id)).getLineColor();
      // Returns early when a previous line color exists and compares equal to the new one, so
      // quick-setting updates that leave the color unchanged do not touch the solid color or the
      // indicator.
      if (old != null && Util.compare(((LineInfo)old).getLineColor(), color)) return;
      Color textColor= Util.getTextColor(color); 
      set.set("color", new ColorInfo(color));
      IndicatorInfo ti= (IndicatorInfo)set.get("ind");
      if (ti != null) {
        ti= ti.setLabelColor(color).setTextColor(textColor);
        // Tag colors are changed only when the tag is shown.
        if (ti.isShowTag())
          ti= ti.setTagBgColor(color).setTagTextColor(textColor);
        set.set("ind", ti);
      }
    });
    
    sd.addDependency(new RebuildDependency("color", Util.list("ind", "line"), set -> {
      ColorInfo ci= set.getColorInfo("color");
      boolean selected= ci.isEnabled(); 
      IndicatorDescriptor ind= (IndicatorDescriptor)sd.getSetting("ind");
      LineSetting ls= (LineSetting)sd.getSetting("line");
      // With a solid color enabled, the line color control and the indicator background are
      // hidden. The indicator label, tag and text colors and the line color are then all
      // overwritten from the solid color, with the text color derived by Util.getTextColor.
      ls.setShowLine(!selected);
      ind.setSupportsBgColor(!selected);
      if (selected) {
        Color color= ci.getColor();
        Color textColor= Util.getTextColor(color);
        IndicatorInfo ii1= set.getIndicator("ind");
        ii1= ii1.setLabelColor(color).setTagBgColor(color).setTextColor(textColor).setTagTextColor(textColor);
        set.set("ind", ii1);
        LineInfo li= (LineInfo)set.get("line");
        li= li.withLineColor(color);
        set.set("line", li);
      }
      return true;
    }));
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel component, ChartGraph chartGraph) {
    return new TimeGuideFigure(component, chartGraph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph canvas) {
    return new TimeGuidePointHandler(canvas, this);
  }
}
