/*
 * Registers the Three Drives tool with its descriptor, icon and harmonic category, and builds its
 * settings page. It also creates the CalteVio renderer that draws a placed pattern and the
 * CalteVioInteraction tool that collects its clicks.
 */
package app.harmonic;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

public class CalteVioBuilder extends ToolDescriptor
{
  public CalteVioBuilder()
  {
    super(new ComponentDescriptor("three_drives", "three_drives", "CMP_THREE_DRIVES", PathIcon.WaveLineAlt, Enums.ComponentCategory.HARMONIC));
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Cleared first so repeated calls leave a single general tab holding the six shared display
    // flags.
    settings.clear();
    var tab = settings.addTab("TAB_GENERAL");
    var group = tab.addGroup("");
    HarmonicPatternBase.addSettings(group);
  }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel item, ChartGraph gr)
  {
    return new CalteVio(item, gr);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph)
  {
    return new CalteVioInteraction(graph, this);
  }
}
