/*
 * Defines the straight-arrow drawing tool. The constructor registers an "arrow" component
 * descriptor, passing COMMENTARY to withDefaultCategory, and then calls initDescriptors.
 * initDefaults builds the settings for arrow type, size, line and fill. The descriptor creates
 * ArrowComponent renderers for drawn models and an ArrowCreator for interactive placement.
 * getArrowType supplies both the default of the "arrowType" setting and the type passed to the
 * creator, so one override changes both.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import app.icons.ToolDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.LineSetting;

class ArrowDescriptor extends ToolDescriptor
{
  ArrowDescriptor(String className, String displayName, FXIcon icon, ComponentCategory ... categorys)
  {
    super( new ComponentDescriptor( "arrow", className, displayName, icon, withDefaultCategory( categorys, ComponentCategory.COMMENTARY)));
    initDescriptors();
  }

  /**
   * Overridable hook. Its result becomes the default of the "arrowType" setting and is also handed
   * to ArrowCreator in createTool.
   */
  public ArrowType getArrowType() { return ArrowType.STRAIGHT; }
  public EnumValue getDefaultSize() { return new EnumValue(Size.MEDIUM, true);}

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Clearing first means each call rebuilds the settings from scratch instead of adding to what
    // is already there.
    settings.clear();
    SettingsDescriptor sd = settings;

    sd.addTab( "TAB_GENERAL").add( "",
      new EnumSettingDescriptor( "arrowType", "LBL_TYPE", getArrowType()),
      new EnumSettingDescriptor( "size", "LBL_ARROW_SIZE", getDefaultSize(), Size.values(), true),
      new LineSetting( "line", "LBL_LINE", new LineInfo()),
      new ColorDescriptor( "fill", "LBL_FILL_COLOR", new ColorInfo( defaults.getFillColor(), false), true));

    // These keys must match the keys declared just above for the quick settings to resolve.
    sd.addQuickSettings( "arrowType", "size", "line");
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel drawing, ChartGraph chartPanel)
  {
    return new ArrowComponent( drawing, chartPanel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph chartFigure)
  {
    return new ArrowCreator( chartFigure, this, getArrowType());
  }
}
