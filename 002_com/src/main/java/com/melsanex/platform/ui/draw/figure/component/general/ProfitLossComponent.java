/*
 * Describes the profit/loss drawing shared by the six buy/sell and target-count variants, which
 * differ only in the values returned by isBuy and getDefaultTarget. Those two hooks feed both the
 * settings defaults built in initDefaults and the ProfitLossHandler that places points while the
 * user drags. Rendering is handed to TradeRiskFigure and interaction to ProfitLossHandler, so this
 * class only wires the pieces together and declares the settings. The settings use two tabs,
 * general and format, and dependencies show or hide fields according to the account, risk-type,
 * quantity and target-count choices.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.ProfitTarget;
import com.melsanex.platform.common.Enums.RiskType;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.InstrumentSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

import java.awt.Color;

/**
 * Profit/loss drawing tool with an entry, a stop and up to three targets.
 */
class ProfitLossComponent extends ToolDescriptor
{
  /**
   * Shared prefix given to every variant's ComponentDescriptor, so all six variants are grouped
   * under one family.
   */
  static final String PREFIX = "profitLoss";

  /**
   * The descriptor is marked invisible through withVisible(false); the concrete subclasses supply
   * the id, label key and icon that set each variant apart.
   */
  ProfitLossComponent(String id, String name, FXIcon icon) {
    super(new ComponentDescriptor(PREFIX, id, name, icon, ComponentCategory.PROFIT_LOSS).withVisible(false));
  }

  /**
   * Fallback hooks that subclasses override; together they pick the direction and the default
   * number of targets used in initDefaults and ProfitLossHandler.
   */
  boolean isBuy() { return true; }
  ProfitTarget getDefaultTarget() { return ProfitTarget.TARGET_1; }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    // Every variant renders through TradeRiskFigure; the flip action in initDefaults casts to this
    // type.
    return new TradeRiskFigure(model, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    // The handler reads isBuy and getDefaultTarget from this descriptor once, when it is
    // constructed.
    return new ProfitLossHandler(graph, this);
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // settings is the inherited descriptor; it is held in a local variable only to keep the calls
    // below short.
    SettingsDescriptor sd = settings;
    // Stores the direction as a hidden setting, so a saved drawing keeps its buy or sell side even
    // though the user cannot edit it.
    sd.addInvisible(new BooleanDescriptor2("buy", "LBL_BUY", isBuy()));
    SettingTab tab = sd.addTab("TAB_GENERAL");
    // quantity defaults to -1, and the risk settings depend on it further down. riskPer accepts
    // 0.01 to 10 in steps of 0.01, and the target quantity percentages accept 0.01 to 100.
    tab.add("", new SettingDescriptor[]{
        new BooleanDescriptor2("useActiveAccount", "LBL_USE_ACTIVE_ACCOUNT", false),
        new DoubleRangeSetting("accountSize", "LBL_ACCOUNT_BALANCE", new DoubleValueInfo(50000), 1, 999999999, 1),
        new InstrumentSetting("quantity", "LBL_FIXED_QUANTITY", new DoubleValueInfo(-1), true),
        new EnumSettingDescriptor("riskType", "LBL_RISK_TYPE", RiskType.PERCENT_OF_ACCOUNT),
        new DoubleRangeSetting("riskPer", "LBL_RISK_PERCENT", new DoubleValueInfo(5), 0.01, 10, 0.01),
        new DoubleRangeSetting("riskAmount", "LBL_RISK_AMOUNT", new DoubleValueInfo(100), 0.01, 999999999, 0.01),
        new EnumSettingDescriptor("targets", "LBL_TARGETS", getDefaultTarget()),
        new PriceSetting("el", "LBL_ENTRY_PRICE"),
        new PriceSetting("stop", "LBL_STOP_PRICE"),
        new DoubleRangeSetting("target1Per", "LBL_TARGET_1_QTY", new DoubleValueInfo(33), 0.01, 100, 0.01),
        new DoubleRangeSetting("target2Per", "LBL_TARGET_2_QTY", new DoubleValueInfo(33), 0.01, 100, 0.01),
        new PriceSetting("target1", "LBL_TARGET_1_PRICE"),
        new PriceSetting("target2", "LBL_TARGET_2_PRICE"),
        new PriceSetting("target3", "LBL_TARGET_3_PRICE"),
    });

    // setHideControl(true) hides the dependent controls outright instead of only greying them out;
    // the same applies to every dependency below.
    sd.addDependency(new EnabledDependency(false, "useActiveAccount", "accountSize").setHideControl(true));
    // riskPer is tied to the PERCENT_OF_ACCOUNT value of riskType, and riskAmount to FIXED_AMOUNT,
    // so each risk input belongs to its own risk type.
    sd.addDependency(new ValueDependency("riskType", "riskPer", Util.list(RiskType.PERCENT_OF_ACCOUNT)).setHideControl(true));
    sd.addDependency(new ValueDependency("riskType", "riskAmount", Util.list(RiskType.FIXED_AMOUNT)).setHideControl(true));

    // Targets share one blue and the stop uses red; fills take each colour with alpha 60, so price
    // bars stay visible through the shaded zones.
    Color color = UIUtil.createColor(33, 150, 255);
    Color red = UIUtil.createColor(255, 50, 50);
    Color gray = gray(245);
    tab = sd.addTab("TAB_FORMAT");
    tab.addGroup("", new SettingDescriptor[]{
        new ColorDescriptor("target1Fill", "LBL_TARGET_1_FILL", new ColorInfo(withAlpha(color, 60)), true),
        new ColorDescriptor("target2Fill", "LBL_TARGET_2_FILL", new ColorInfo(withAlpha(color, 60)), true),
        new ColorDescriptor("target3Fill", "LBL_TARGET_3_FILL", new ColorInfo(withAlpha(color, 60)), true),
        new ColorDescriptor("stopFill", "LBL_STOP_FILL", new ColorInfo(withAlpha(red, 60)), true),
        new LineSetting("target1Line", "LBL_TARGET_1_LINE", new LineInfo(color)),
        new LineSetting("target2Line", "LBL_TARGET_2_LINE", new LineInfo(color)),
        new LineSetting("target3Line", "LBL_TARGET_3_LINE", new LineInfo(color)),
        new LineSetting("entryLine", "LBL_ENTRY_LINE", new LineInfo()),
        new LineSetting("stopLine", "LBL_STOP_LINE", new LineInfo(red)),
        new PairDescriptor("target1Font", "LBL_TARGET_1_FONT", new FontSetting(new TextStyle(12, color, gray))),
        new PairDescriptor("target2Font", "LBL_TARGET_2_FONT", new FontSetting(new TextStyle(12, color, gray))),
        new PairDescriptor("target3Font", "LBL_TARGET_3_FONT", new FontSetting(new TextStyle(12, color, gray))),
        new PairDescriptor("entryFont", "LBL_ENTRY_FONT", new FontSetting(new TextStyle(12, Colors.white, Colors.black))),
        new PairDescriptor("stopFont", "LBL_STOP_FONT", new FontSetting(new TextStyle(12, red, gray))),
        new EnumSettingDescriptor("textAlign", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
    }).addGrid(3, new SettingDescriptor[]{
        new BooleanDescriptor2("showLabels", "LBL_SHOW_LABELS", true),
        new BooleanDescriptor2("compact", "LBL_COMPACT", false),
        new BooleanDescriptor2("showAcctBalance", "LBL_SHOW_BALANCE", false),
        new BooleanDescriptor2("showOpenPnl", "LBL_SHOW_CURRENT_PNL", true),
        new BooleanDescriptor2("showPnlAmount", "LBL_SHOW_PL_AMOUNT", true),
        new BooleanDescriptor2("showPnlPercent", "LBL_SHOW_PL_PERCENT", true),
        new BooleanDescriptor2("showQuantity", "LBL_SHOW_QUANTITY", true),
        new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT),
    });

    // Ties the three risk settings and riskType to quantity, so the risk-based sizing fields
    // depend on whether a fixed quantity is set.
    sd.addDependency(new EnabledDependency(false, "quantity", "riskType", "riskPer", "riskAmount").setHideControl(true));
    // Target-two fields appear for TARGET_2 and TARGET_3, and target1Per appears with them. With n
    // targets, n-1 quantity percentages are therefore exposed: none with one target, target1Per
    // with two, and both with three.
    sd.addDependency(new ValueDependency("targets", toList("target2", "target1Per", "target2", "target2Fill", "target2Line", "target2Font"), toList(ProfitTarget.TARGET_2, ProfitTarget.TARGET_3)).setHideControl(true));
    // Target-three fields and target2Per appear only when TARGET_3 is chosen.
    sd.addDependency(new ValueDependency("targets", toList("target3", "target2Per", "target3", "target3Fill", "target3Line", "target3Font"), toList(ProfitTarget.TARGET_3)).setHideControl(true));

    // Places the extend-right flag and the target count among the drawing's quick settings.
    sd.addQuickSettings("extended", "targets");

    // The action casts its argument to TradeRiskFigure, matching the renderer built by
    // createRenderer; any other drawing type would throw ClassCastException.
    addMenuItems(new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, g -> {
      TradeRiskFigure figure = (TradeRiskFigure) g;
      figure.onDeselect();
    }));
  }
}
