/*
 * Base descriptor for the pitchfork tools. It registers a "fork" component, passing TREND to
 * withDefaultCategory. initDefaults builds the settings that ForkDrawing.refreshState later reads
 * by key: fork type, the main, anchor, upper and lower line styles, fill, line count and left
 * extension. createDrawing wraps those settings in a RatioModel, createRenderer draws that model
 * with ForkDrawing, and createTool returns a PitchforkHandler for placing the points. Subclasses
 * change only the name, icon, category, default fork type and ratio options.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.ForkType;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;

import app.icons.ToolDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.RatioModel;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

class ForkDescriptor extends ToolDescriptor
{
  ForkDescriptor(String className, String displayName, FXIcon icon, ComponentCategory... categorys)
  {
    super( new ComponentDescriptor( "fork", className, displayName, icon, withDefaultCategory( categorys, ComponentCategory.TREND)));
  }

  public ForkType getDefaultForkType() { return ForkType.ANDREWS; }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Clearing first makes every call rebuild the settings rather than append duplicates of these
    // entries.
    settings.clear();
    SettingsDescriptor sd = settings;

    sd.addTab( "TAB_GENERAL").add( "",
      new EnumSettingDescriptor( "forkType", "LBL_TYPE", getDefaultForkType(), ForkType.values()),
      new LineSetting( "line", "LBL_LINE", new LineInfo()),
      new LineSetting( "anchor", "LBL_ANCHOR_LINE", new LineInfo( false), true),
      new LineSetting( "upper", "LBL_UPPER_LINE", new LineInfo( false), true),
      new LineSetting( "lower", "LBL_LOWER_LINE", new LineInfo( false), true),
      new ColorDescriptor( "fill", "LBL_FILL_COLOR", new ColorInfo( defaults.getFillColor(), false), true),
      new DoubleDescriptor( "lines", "LBL_LINES", 2, 2, 10, 2),
      new BooleanDescriptor2( "extendLeft", "LBL_EXTEND_LEFT", false, Icon.EXTEND_LEFT));

    // The anchor line style matters only for MSCHIFF, the only type for which ForkDrawing builds a
    // schiff line. The control is therefore hidden for the other fork types.
    sd.addDependency( new ValueDependency( "forkType", "anchor", ForkType.MSCHIFF).setHideControl( true));

    sd.addQuickSettings( "forkType", "line", "extendLeft");
  }

  @Override
  public RatioType[] getRatioTypes( SettingsBase settings)
  {
    // The same three ratio types are offered whatever the settings hold.
    return new RatioType[] { RatioType.RETRACE_EXT, RatioType.RETRACE, RatioType.EXT};
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  public ComponentModel createDrawing( ChartGraph chartPanel)
  {
    // The settings are passed on wrapped in a new SettingsBase, and the study's id is attached to
    // the model.
    return new RatioModel( study.getId(), new SettingsBase( settings), createDefaultOutput());
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel drawing, ChartGraph chartPanel)
  {
    // The cast relies on the model coming from createDrawing above; any other ComponentModel type
    // fails here with a ClassCastException.
    return new ForkDrawing( (RatioModel)drawing, chartPanel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph chartFigure)
  {
    return new PitchforkHandler( chartFigure, this);
  }
}
