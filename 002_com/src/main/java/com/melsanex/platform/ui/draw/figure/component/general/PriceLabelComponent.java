/*
 * Registers a hidden price-label drawing tool. The constructor supplies its descriptor,
 * initDefaults rebuilds the editable settings, createTool returns the handler that places the
 * label with one click, and createRenderer returns the figure that draws it. The figure and
 * handler read these settings by key ("origin", "labelType", "customText", "font", "fill", "line",
 * "align", "outline", "extended", "extendLeft", "width"), so renaming a key here means renaming it
 * where it is read.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;

import app.cloud.AppSettings;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

public class PriceLabelComponent extends ToolDescriptor
{
  public PriceLabelComponent()
  {
    // withVisible(false) marks the tool as not visible even though it has ids, an icon and a
    // category.
    super(new ComponentDescriptor("priceLabel", "priceLabel", "CMP_PRICE_LABEL", PathIcon.PANEL_RIGHT, ComponentCategory.OTHER).withVisible(false));
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Clearing first makes repeated calls rebuild the settings from scratch instead of appending a
    // second general tab.
    settings.clear();
    SettingsDescriptor sd = settings;
    // The width range of 50 to 999 in steps of 1, with a default of 150, matches the figure, which
    // also keeps a dragged width at 50 or more; the prefix text is capped at 120 characters.
    sd.addTab("TAB_GENERAL")
        .add("",
            new PriceSetting("origin", "LBL_VALUE"),
            new EnumSettingDescriptor("labelType", "LBL_TYPE", PriceLabelType.PRICE),
            new StringDescriptor("customText", "LBL_PREFIX", "", 120),
            new PairDescriptor("font", "LBL_FONT", new FontSetting(new TextStyle(AppSettings.getInfoLabelFont()).withColor(Colors.black)), true, false, "", false),
            new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(Colors.white)),
            new LineSetting("line", "LBL_LINE", new LineInfo()),
            new EnumSettingDescriptor("align", "LBL_ALIGN", Align.RIGHT, Align.leftMidRight()),
            new BooleanDescriptor2("outline", "LBL_SHOW_OUTLINE", true, false),
            new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT),
            new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT),
            new DoubleRangeSetting("width", "LBL_WIDTH",  new DoubleValueInfo(150), 50, 999, 1)
        );
    // The prefix field depends on labelType, and setHideControl(true) hides its control unless the
    // type is CUSTOM, the only type for which the figure uses customText.
    sd.addDependency(new ValueDependency("labelType", Util.list("customText"), Util.list(PriceLabelType.CUSTOM)).setHideControl(true));
    // The quick settings expose type, alignment, line and fill.
    sd.addQuickSettings("labelType", "align", "line", "fill");
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel descriptor, ChartGraph panel)
  {
    return new PriceLabelFigure(descriptor, panel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph panel)
  {
    return new PriceLabelHandler(panel, this);
  }
}
