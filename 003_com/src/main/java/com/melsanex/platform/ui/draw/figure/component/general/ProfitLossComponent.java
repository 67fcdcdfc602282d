/*
 * Defines the profit/loss chart figure. It builds the settings form: a general tab for account
 * size, risk, entry, stop and up to three targets, and a format tab for fills, lines, fonts and
 * display flags. Dependencies hide any control that does not apply to the current choices.
 * createComponent makes each placed figure an InteractionHandler, and createTool lays a new one
 * out with ProfitLossDrag. That tool reads isBuy and getDefaultTarget from this definition.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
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
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.Color;

class ProfitLossComponent extends Components.ActionDefinition {

  /**
   * Registers under the id "profitLoss" in the PROFIT_LOSS category, with the builder's enabled
   * flag set to false.
   */
  ProfitLossComponent(String name, String label, FXIcon icon) {
    super(new Components.ComponentBuilder("profitLoss", name, label, icon, ComponentCategory.PROFIT_LOSS).setEnabled(false));
  }

  /**
   * These two values set the hidden "buy" setting and the default of "targets", and ProfitLossDrag
   * reads the same methods, so the form defaults and the drag layout agree.
   */
  boolean isBuy() { return true; }
  ProfitTarget getDefaultTarget() { return ProfitTarget.TARGET_1; }

  @Override
  public void initSettings(Defaults defs) {
    SettingsDescriptor sd = settings;
    // Saved with the figure but never shown, so the user cannot edit the side from the form.
    sd.addInvisible(new Descriptors.CheckBoxDescriptor("buy", "LBL_BUY", isBuy()));
    // Defaults are a 50000 balance (1 to 999999999, step 1), a 5 percent risk (0.01 to 10) or a
    // 100 fixed amount, and 33 for each of the first two target quantity percents; the entry, stop
    // and target prices get no default here.
    sd.addTab("TAB_GENERAL").add("",
        new Descriptors.CheckBoxDescriptor("useActiveAccount", "LBL_USE_ACTIVE_ACCOUNT", false),
        new Descriptors.NumberDescriptor("accountSize", "LBL_ACCOUNT_BALANCE", new Descriptors.DoubleInfo(50000.0), 1.0, 999999999.0, 1.0),
        new Descriptors.QuantityDescriptor("quantity", "LBL_FIXED_QUANTITY", new Descriptors.DoubleInfo(-1.0), true),
        new Descriptors.EnumDescriptor("riskType", "LBL_RISK_TYPE", RiskType.PERCENT_OF_ACCOUNT),
        new Descriptors.NumberDescriptor("riskPer", "LBL_RISK_PERCENT", new Descriptors.DoubleInfo(5.0), 0.01, 10.0, 0.01),
        new Descriptors.NumberDescriptor("riskAmount", "LBL_RISK_AMOUNT", new Descriptors.DoubleInfo(100.0), 0.01, 999999999.0, 0.01),
        new Descriptors.EnumDescriptor("targets", "LBL_TARGETS", getDefaultTarget()),
        new Descriptors.DoubleSettingDescriptor("el", "LBL_ENTRY_PRICE"),
        new Descriptors.DoubleSettingDescriptor("stop", "LBL_STOP_PRICE"),
        new Descriptors.NumberDescriptor("target1Per", "LBL_TARGET_1_QTY", new Descriptors.DoubleInfo(33.0), 0.01, 100.0, 0.01),
        new Descriptors.NumberDescriptor("target2Per", "LBL_TARGET_2_QTY", new Descriptors.DoubleInfo(33.0), 0.01, 100.0, 0.01),
        new Descriptors.DoubleSettingDescriptor("target1", "LBL_TARGET_1_PRICE"),
        new Descriptors.DoubleSettingDescriptor("target2", "LBL_TARGET_2_PRICE"),
        new Descriptors.DoubleSettingDescriptor("target3", "LBL_TARGET_3_PRICE"));

    // setHideControl(true) makes the balance field disappear rather than grey out, its state tied
    // to the useActiveAccount box.
    sd.addDependency(new EnabledDependency(false, "useActiveAccount", "accountSize").setHideControl(true));
    // Only the risk input matching the chosen type is shown: the percent for PERCENT_OF_ACCOUNT
    // and, next line, the amount for FIXED_AMOUNT.
    sd.addDependency(new ValueDependency("riskType", "riskPer", CommonUtil.listOf(RiskType.PERCENT_OF_ACCOUNT)).setHideControl(true));
    sd.addDependency(new ValueDependency("riskType", "riskAmount", CommonUtil.listOf(RiskType.FIXED_AMOUNT)).setHideControl(true));

    // Target parts use this blue and stop parts this red; fills take them at alpha 60, and target
    // and stop labels draw on the light grey.
    Color tc = UIUtil.createColor(33, 150, 255);
    Color sc = UIUtil.createColor(255, 50, 50);
    final Color grey = gray(245);

    sd.addTab("TAB_FORMAT").addGroup("",
        new ColorDescriptor("target1Fill", "LBL_TARGET_1_FILL", new ColorInfo(withAlpha(tc, 60)), true),
        new ColorDescriptor("target2Fill", "LBL_TARGET_2_FILL", new ColorInfo(withAlpha(tc, 60)), true),
        new ColorDescriptor("target3Fill", "LBL_TARGET_3_FILL", new ColorInfo(withAlpha(tc, 60)), true),
        new ColorDescriptor("stopFill", "LBL_STOP_FILL", new ColorInfo(withAlpha(sc, 60)), true),
        new Descriptors.LineDesc("target1Line", "LBL_TARGET_1_LINE", new LineInfo(tc)),
        new Descriptors.LineDesc("target2Line", "LBL_TARGET_2_LINE", new LineInfo(tc)),
        new Descriptors.LineDesc("target3Line", "LBL_TARGET_3_LINE", new LineInfo(tc)),
        new Descriptors.LineDesc("entryLine", "LBL_ENTRY_LINE", new LineInfo()),
        new Descriptors.LineDesc("stopLine", "LBL_STOP_LINE", new LineInfo(sc)),
        new Descriptors.OptionDescriptor("target1Font", "LBL_TARGET_1_FONT", new Descriptors.FontColorValue(new TextStyle(12.0F, tc, grey))),
        new Descriptors.OptionDescriptor("target2Font", "LBL_TARGET_2_FONT", new Descriptors.FontColorValue(new TextStyle(12.0F, tc, grey))),
        new Descriptors.OptionDescriptor("target3Font", "LBL_TARGET_3_FONT", new Descriptors.FontColorValue(new TextStyle(12.0F, tc, grey))),
        new Descriptors.OptionDescriptor("entryFont", "LBL_ENTRY_FONT", new Descriptors.FontColorValue(new TextStyle(12.0F, Colors.white, Colors.black))),
        new Descriptors.OptionDescriptor("stopFont", "LBL_STOP_FONT", new Descriptors.FontColorValue(new TextStyle(12.0F, sc, grey))),
        new Descriptors.EnumDescriptor("textAlign", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()))
      .addGrid(3,
        new Descriptors.CheckBoxDescriptor("showLabels", "LBL_SHOW_LABELS", true),
        new Descriptors.CheckBoxDescriptor("compact", "LBL_COMPACT", false),
        new Descriptors.CheckBoxDescriptor("showAcctBalance", "LBL_SHOW_BALANCE", false),
        new Descriptors.CheckBoxDescriptor("showOpenPnl", "LBL_SHOW_CURRENT_PNL", true),
        new Descriptors.CheckBoxDescriptor("showPnlAmount", "LBL_SHOW_PL_AMOUNT", true),
        new Descriptors.CheckBoxDescriptor("showPnlPercent", "LBL_SHOW_PL_PERCENT", true),
        new Descriptors.CheckBoxDescriptor("showQuantity", "LBL_SHOW_QUANTITY", true),
        new Descriptors.CheckBoxDescriptor("extended", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT));

    // The three risk controls follow the fixed quantity setting, in the same way the balance
    // follows useActiveAccount.
    sd.addDependency(new EnabledDependency(false, "quantity", "riskType", "riskPer", "riskAmount").setHideControl(true));
    // Second-target controls and the target 1 quantity percent appear for TARGET_2 or TARGET_3;
    // the next line shows the third target and the target 2 percent only for TARGET_3.
    sd.addDependency(new ValueDependency("targets", keysOf("target2", "target1Per", "target2", "target2Fill", "target2Line", "target2Font"), valuesOf(ProfitTarget.TARGET_2, ProfitTarget.TARGET_3)).setHideControl(true));
    sd.addDependency(new ValueDependency("targets", keysOf("target3", "target2Per", "target3", "target3Fill", "target3Line", "target3Font"), valuesOf(ProfitTarget.TARGET_3)).setHideControl(true));

    sd.addQuickSettings("extended", "targets");
    // The cast holds because createComponent returns an InteractionHandler for every figure of
    // this definition; isFlippable answers true to match this action.
    setActions(new Components.ActionItem("LBL_FLIP", Drawings.PointGroupDrawing.flipIcon, handler -> ((InteractionHandler)handler).toggleFlip()));
  }

  @Override
  public boolean isFlippable() {
    return true;
  }

  @Override
  public Drawings.PointGroupDrawing createComponent(Components.ComponentInstance config, Graph graph) {
    return new InteractionHandler(config, graph);
  }

  /**
   * The tool gets this definition so it can read the side and default target.
   */
  @Override
  public Components.DrawTool createTool(CompositeGraph graph) {
    return new ProfitLossDrag(graph, this);
  }
}
