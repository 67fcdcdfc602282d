/*
 * Defines a wedge drawing tool made of two separate lines. It registers the tool under the wedge
 * category, creates the DisjointWedgeFigure that renders a placed wedge and the
 * DisjointWedgeDrawer that places one, and builds the settings the figure reads. Subclasses
 * override only the identifiers, the icon and getDefaultWedgeType. That type is handed to the
 * drawer and also becomes the default of the "wedgeType" setting.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.DisjointWedgeType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

public class DisjointWedgeComponentBase extends ToolDescriptor
{
  /*--------------------------------------------------------------------------------*/
  DisjointWedgeComponentBase(String uid, String label, FXIcon icon) 
  { 
    // Every subclass shares the "disjointWedge" group key passed here; only uid, label and icon
    // differ between them.
    super(new ComponentDescriptor("disjointWedge", uid, label, icon, ComponentCategory.WEDGE));
  }

  /*--------------------------------------------------------------------------------*/
  DisjointWedgeType getDefaultWedgeType()  { return DisjointWedgeType.ANGLE; }

  /*--------------------------------------------------------------------------------*/
  /** Default value of the extend right setting */
  public boolean isExtendable() { return false; }

  /*--------------------------------------------------------------------------------*/
  @Override public boolean isMultiLine() { return true; }

  /*--------------------------------------------------------------------------------*/
  @Override public MultiPointDrawing createRenderer(final ComponentModel model, ChartGraph graph) { return new DisjointWedgeFigure(model, graph); }

  /*--------------------------------------------------------------------------------*/
  @Override public ComponentTool createTool(final CompositeGraph chartPanel) { return new DisjointWedgeDrawer(chartPanel, this, getDefaultWedgeType()); }

  /*--------------------------------------------------------------------------------*/
  @Override public void initDefaults(Defaults defaults) 
  {
    // Clearing first makes the descriptors added below the complete set after this call, instead
    // of additions to whatever was there before.
    settings.clear();
    var sd = settings;
    // These keys must match what DisjointWedgeFigure.refreshState reads: "wedgeType", "line",
    // "extLine", "fill", "extended", "constrainWidth" and "showMidLine". The "extended" default
    // comes from isExtendable, so a subclass can override that to start extended.
    sd.addTab("TAB_GENERAL")
      .add("",
          new EnumSettingDescriptor("wedgeType", "LBL_TYPE", getDefaultWedgeType()),
          new LineSetting("line", "LBL_LINE", new LineInfo()), 
          new LineSetting("extLine", "LBL_EXT_LINE", new LineInfo(false), true),      
          new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true), 
          new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtendable(), Enums.Icon.EXTEND_RIGHT),     
          new BooleanDescriptor2("constrainWidth", "LBL_CONSTRAIN_WIDTH", true),     
          new BooleanDescriptor2("showMidLine", "LBL_SHOW_MIDDLE_LINE", false)
          );
    
    // Ties the enabled state of the "extLine" setting to the "extended" flag.
    sd.addDependency(new EnabledDependency("extended", "extLine"));
    // Exposes type, line style and the extend flag as quick settings; each name refers to a
    // descriptor added above.
    sd.addQuickSettings(new String[] { "wedgeType", "line", "extended" });
  }

}
