/*
 * Defines a ratio drawing tool registered under the "ratio" group. The category is handed to
 * withDefaultCategory with FIBONACCI as its fallback, and GannRatioComponent passes GANN. The tool
 * builds the line, label fill and range-line settings, creates a RatioModel from those settings,
 * and creates the RatioRangeDrawing renderer and the RatioDrawHandler that places a drawing.
 * getRatioTypes offers RETRACE alone.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.LineSetting;

class RatioComponentBase extends ToolDescriptor
{
  /*--------------------------------------------------------------------------------*/
  RatioComponentBase(String uid, String label, FXIcon icon, Enums.ComponentCategory...cat) 
  { 
    // cat is varargs, so FibRatioComponent can omit it; initDescriptors runs after the descriptor
    // is handed to the superclass.
    super(new ComponentDescriptor("ratio", uid, label, icon,  withDefaultCategory(cat, Enums.ComponentCategory.FIBONACCI)));
    initDescriptors();
  }

  /*--------------------------------------------------------------------------------*/
  @Override public boolean hasOriginOption() { return false; }
  
  /*--------------------------------------------------------------------------------*/
  @Override public boolean hasSourceLines() { return false; }
  
  /*--------------------------------------------------------------------------------*/
  public Enums.Align getDefaultAlign()  { return Enums.Align.MIDDLE; }

  /*--------------------------------------------------------------------------------*/
  @Override public void initDefaults(Defaults defaults) 
  {
    // Clearing first makes the three descriptors below the complete set after this call.
    settings.clear();
    SettingsDescriptor sd = settings;
    
    // The label fill defaults to the fixed color rgb(255, 255, 190) rather than a color from
    // defaults.
    sd.addTab("TAB_GENERAL")
      .add("",     
          new LineSetting("line", "LBL_LINE", new LineInfo(), true),  
          new ColorDescriptor("fill", "LBL_LABEL_FILL", new ColorInfo(rgb(255, 255, 190)), false),
          new BooleanDescriptor2("showRange", "LBL_SHOW_RANGE_LINES", true));

    // Quick settings name the "line" and "fill" descriptors added above.
    sd.addQuickSettings(new String[] { "line", "fill" });
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public Enums.RatioType[] getRatioTypes(SettingsBase settings) { return new Enums.RatioType[] { Enums.RatioType.RETRACE }; }

  /*--------------------------------------------------------------------------------*/
  @Override public boolean isMultiLine() { return true; }

  /*--------------------------------------------------------------------------------*/
  @Override public ComponentModel createDrawing(final ChartGraph graph)
  {
    // The model carries the study key, a SettingsBase built from these settings, and
    // buildOutput(true, true); createRenderer casts the model back to RatioModel.
    return new RatioModel(study.getKey(), new SettingsBase(settings), this.buildOutput(true, true));
  }

  /*--------------------------------------------------------------------------------*/
  @Override public MultiPointDrawing createRenderer(final ComponentModel model, ChartGraph graph) { return new RatioRangeDrawing((RatioModel)model, graph); }

  /*--------------------------------------------------------------------------------*/
  @Override public ComponentTool createTool(CompositeGraph chartPanel) { return new RatioDrawHandler(chartPanel, this); }

}
