package caltevio;

import ratio.ActionDefinition;
import ratio.ComponentIcons;
import ratio.ComponentInfo;
import ratio.ComponentInstance;
import ratio.DrawTool;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.drawings.PointGroupDrawing;

/**
 * Tool definition for the Three Drives harmonic pattern.
 */
public class CalteVioDefinition extends ActionDefinition
{
  public CalteVioDefinition()
  {
    // The HARMONIC category groups this tool with the other harmonic tools.
    super(new ComponentInfo("three_drives", "three_drives", "CMP_THREE_DRIVES",
        ComponentIcons.THREE_DRIVES, Enums.ComponentCategory.HARMONIC));
  }

  /** The settings list. Just one tab with a single group. */
  @Override public void initSettings(Defaults defaults)
  {
    tabs.clear();
    // The tabs are cleared first so a repeat call does not add a second tab. The only settings are
    // the shared harmonic check boxes, in one unnamed group.
    HarmonicBase.addSettings(tabs.addTab("TAB_GENERAL").addGroup(""));
  }

  @Override public boolean isOverlay() { return true; }

  /** Creates the Three Drives drawing for a component instance. */
  @Override public PointGroupDrawing createStudy(ComponentInstance instance, Graph graph)
  {
    return new CalteVio(instance, graph);
  }

  /** Creates the tool that places the pattern's points on the chart. */
  @Override public DrawTool createDrawer(CompositeGraph graph)
  {
    return new CalteVioDrawer(graph, this);
  }
}
