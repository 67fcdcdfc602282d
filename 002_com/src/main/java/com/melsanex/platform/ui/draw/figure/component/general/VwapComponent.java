/*
 * Registers the VWAP component as a hidden order-flow tool and builds its default settings. A
 * general tab holds the VWAP line, its indicator and a historical-bars switch. A band tab holds
 * three standard-deviation bands, each with a line, a multiplier, top and bottom indicators and a
 * translucent fill. Enabled dependencies chain the bands so that each band's controls take the
 * earlier band lines as sources. The descriptor also supplies VwapFigure as the renderer for a
 * placed component and VwapTool as the tool that places one.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;

public class VwapComponent extends ToolDescriptor {
  public VwapComponent() {
    super(new ComponentDescriptor("vwap", "vwap",
      "CMP_VWAP", PathIcon.ICON_TREND_CHART, Enums.ComponentCategory.ORDER_FLOW).withVisible(false));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means a repeated initDefaults call rebuilds the settings instead of appending
    // duplicates.
    settings.clear();
    var sd = settings;
    var tab = "";

    // Not shown in the dialog; VwapTool sets it to true when the chosen range reaches the last bar
    // on the time axis.
    sd.addInvisible(new BooleanDescriptor2("liveData", "LBL_LIVE_DATA", false));

    tab = "TAB_GENERAL";
    var t1 = sd.addTab(tab);
    t1.add("", new PathDescriptor("line", "LBL_VWAP_LINE", new PathInfo()),
      new IndicatorDescriptor(new IndicatorInfo("vwapInd", localize("LBL_VWAP_IND")), true),
      new BooleanDescriptor2("useBars", "LBL_USE_HISTORICAL_BARS", false));

    // STD DEV BANDS
    tab = "TAB_STD_DEV_BANDS";
    t1 = sd.addTab(tab);
    // The three bands default to 2, 3 and 4 deviations, coloured blue, green and red, each with a
    // fill at alpha 80.
    t1.add("TITLE_VWAP_BAND1",
      new PathDescriptor("b1Line", "LBL_LINE", new PathInfo(defaults.getBlue(), false), true),
      new DoubleRangeSetting("b1StdDev", "LBL_STD_DEV", new DoubleValueInfo(2.0D), 0.1D, 99.0D, 0.1D),

      new IndicatorDescriptor(new IndicatorInfo("b1TopInd", localize("LBL_TOP_IND"), defaults.getBlue(), Colors.white, false), true),
      new IndicatorDescriptor(new IndicatorInfo("b1BottomInd", localize("LBL_BOTTOM_IND"), defaults.getBlue(), Colors.white, false), true),
      new ColorDescriptor("b1Fill", "LBL_FILL_COLOR", new ColorInfo(withAlpha(defaults.getBlue(), 80), false), true));
    // Band 1's line is the source for band 2's line and for band 1's other controls.
    // setHideControl(true) is set on each of these band dependencies.
    this.settings.addDependency(new EnabledDependency("b1Line", new String[]{"b2Line", "b1StdDev", "b1TopInd", "b1BottomInd", "b1Fill"}).setHideControl(true));

    t1.add("TITLE_VWAP_BAND2",
      new PathDescriptor("b2Line", "LBL_LINE", new PathInfo(defaults.getGreen(), false), true),
      new DoubleRangeSetting("b2StdDev", "LBL_STD_DEV", new DoubleValueInfo(3.0D), 0.1D, 99.0D, 0.1D),

      new IndicatorDescriptor(new IndicatorInfo("b2TopInd", localize("LBL_TOP_IND"), defaults.getGreen(), Colors.black, false), true),
      new IndicatorDescriptor(new IndicatorInfo("b2BottomInd", localize("LBL_BOTTOM_IND"), defaults.getGreen(), Colors.black, false), true),
      new ColorDescriptor("b2Fill", "LBL_FILL_COLOR", new ColorInfo(withAlpha(defaults.getGreen(), 80), false), true));
    // Band 2's controls and band 3's line list both b1Line and b2Line as sources.
    this.settings.addDependency(new EnabledDependency(toList(new String[]{"b1Line", "b2Line"}), new String[]{"b3Line", "b2StdDev", "b2TopInd", "b2BottomInd", "b2Fill"}).setHideControl(true));

    t1.add("TITLE_VWAP_BAND3",
      new PathDescriptor("b3Line", "LBL_LINE", new PathInfo(defaults.getRed(), false), true),
      new DoubleRangeSetting("b3StdDev", "LBL_STD_DEV", new DoubleValueInfo(4.0D), 0.1D, 99.0D, 0.1D),

      new IndicatorDescriptor(new IndicatorInfo("b3TopInd", localize("LBL_TOP_IND"), defaults.getRed(), Colors.white, false), true),
      new IndicatorDescriptor(new IndicatorInfo("b3BottomInd", localize("LBL_BOTTOM_IND"), defaults.getRed(), Colors.white, false), true),
      new ColorDescriptor("b3Fill", "LBL_FILL_COLOR", new ColorInfo(withAlpha(defaults.getRed(), 80), false), true));
    // Band 3's own controls list all three line settings as sources, which ends the chain.
    this.settings.addDependency(new EnabledDependency(toList(new String[]{"b1Line", "b2Line", "b3Line"}), new String[]{"b3StdDev", "b3TopInd", "b3BottomInd", "b3Fill"}).setHideControl(true));

    // Only the main VWAP line is offered as a quick setting.
    this.settings.addQuickSettings(new String[]{"line"});
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    // Each placed component gets its own VwapFigure, bound to its model and graph.
    return new VwapFigure(model, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    return new VwapTool(graph, this);
  }
}
