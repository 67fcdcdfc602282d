/*
 * Describes the expansion drawing tool: its settings, its ratio options, and the model, renderer
 * and tool it creates. Subclasses choose the id, label, icon and extra categories, and override a
 * few flags.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.LineSetting;

class ExpansionDescriptor extends ToolDescriptor
{
  ExpansionDescriptor(String id, String labelKey, FXIcon icon, Enums.ComponentCategory... categories)
  {
    // Each instance gets the "expansion" type, and the caller's categories go through
    // withDefaultCategory with FIBONACCI as the default.
    super(new ComponentDescriptor("expansion", id, labelKey, icon, withDefaultCategory(categories, Enums.ComponentCategory.FIBONACCI)));
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Settings are cleared first so repeated calls leave one line setting, placed on the general
    // tab and also offered as a quick setting.
    settings.clear();
    SettingsDescriptor sd = settings;
    sd.addTab("TAB_GENERAL").add("", new SettingDescriptor[] { new LineSetting("line", "LBL_LINE", new LineInfo()) });
    sd.addQuickSettings("line");
  }

  @Override
  public boolean hasOrigin() { return false; }

  @Override
  public boolean allowsExtension() { return true; }

  @Override
  public boolean isMultiLine() { return true; }

  /**
   * Only extension ratios are offered; the origin can be the start, middle or end point, with the
   * middle point as default.
   */
  @Override
  public Enums.RatioType[] getRatioTypes(SettingsBase settings) { return new Enums.RatioType[] { Enums.RatioType.EXT }; }

  @Override
  public Enums.RatioOrigin[] getRatioOrigins() { return new Enums.RatioOrigin[] { Enums.RatioOrigin.START, Enums.RatioOrigin.MIDDLE, Enums.RatioOrigin.END }; }

  @Override
  public Enums.RatioOrigin getDefaultRatioOrigin() { return Enums.RatioOrigin.MIDDLE; }

  /**
   * The model gets a SettingsBase built from this descriptor's settings; createRenderer casts the
   * model it receives to RatioModel.
   */
  @Override
  public ComponentModel createDrawing(ChartGraph panel) { return new RatioModel(study.getKey(), new SettingsBase(settings), createDefaultOutput()); }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel object, ChartGraph panel) { return new ExpansionComponent((RatioModel)object, panel); }

  @Override
  public ComponentTool createTool(CompositeGraph panel) { return new ExpansionDrawer(panel, this); }
}
