/*
 * Describes the cross line tool to the platform. The constructor registers its id, label key, icon
 * and category, and initDefaults builds its settings. The two factory methods hand out the
 * renderer and the mouse tool. The settings hold the centre price, line style, indicator and
 * optional label options, and the "center" key declared here is the one CrossLineMouseHandler
 * writes when the user clicks.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

public class CrossLineComponent extends ToolDescriptor
{
    public CrossLineComponent()
    {
        super(new ComponentDescriptor("crossLine", "crossLine", "CMP_CROSS_LINE", PathIcon.crosshair, ComponentCategory.OTHER));
    }

    @Override
    public void initDefaults(Defaults defaults)
    {
        // Clearing first makes each call rebuild the settings from scratch rather than add a
        // second general tab to what is already there.
        settings.clear();
        SettingsDescriptor sd = settings;
        SettingTab tab = sd.addTab("TAB_GENERAL");
        // These keys are the names other code uses to read and write the values. The label entries
        // default to hidden, empty text, right alignment and white.
        tab.add("", new PriceSetting("center", "LBL_VALUE"),
                new LineSetting("line", "LBL_LINE", new LineInfo()), 
                new IndicatorDescriptor("indicator", "LBL_INDICATOR", Colors.white, Colors.black, false, true, true)
                    .setSupportsLine(false).setSupportsTag(false),
                new BooleanDescriptor2("showLbl", "LBL_SHOW_LABEL", false),
                new StringDescriptor("lblText", "LBL_TEXT", ""),
                new PairDescriptor("lblFont", "LBL_FONT", new FontSetting(defaults.getFont()), true, false, "", false),
                new EnumSettingDescriptor("lblAlign", "LBL_ALIGN", Align.RIGHT, Align.leftMidRight()),
                new ColorDescriptor("lblColor", "LBL_COLOR", new ColorInfo(Colors.white, false), true)
                );
        // Ties the four label settings to the showLbl flag, with setHideControl(true), so the ids
        // in this array must match the keys declared above.
        sd.addDependency(new EnabledDependency("showLbl", new String[] { "lblText", "lblFont", "lblAlign", "lblColor" }).setHideControl(true));
        // Only the line setting is offered as a quick setting.
        sd.addQuickSettings("line");
    }

    @Override
    public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph chart) { return new CrossCurrencyConverter(model, chart); }

    @Override
    public ComponentTool createTool(CompositeGraph graph) { return new CrossLineMouseHandler(graph, this); }
}
