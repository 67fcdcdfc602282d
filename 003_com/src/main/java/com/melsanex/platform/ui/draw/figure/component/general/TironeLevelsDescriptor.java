/*
 * Registers the tironeLevels connection under RatioCategory.TIRONE_LEVELS and builds a
 * TironeLevelsComponent for a given component instance and graph.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.ui.draw.graph.Graph;
import chart.drawings.PointGroupDrawing;
import ratio.ComponentInstance;
import ratio.RatioCategory;

public class TironeLevelsDescriptor extends ConnectionConfig
{
  public TironeLevelsDescriptor()
  {
    super("tironeLevels", "tironeLevels", "CMP_TIRONE_LEVELS", RatioCategory.TIRONE_LEVELS);
  }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance inst, Graph g)
  {
    return new TironeLevelsComponent(inst, g);
  }
}
