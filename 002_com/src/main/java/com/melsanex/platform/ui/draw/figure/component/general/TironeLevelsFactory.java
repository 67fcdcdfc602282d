/*
 * Registers the Tirone levels tool with its id, name key and list-lines icon, and builds a
 * TironeLevelsComponent for each model the chart asks it to render.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentModel;
import app.icons.PathIcon;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class TironeLevelsFactory extends RangeComponentBase2 {

  public TironeLevelsFactory() {
    super("tironeLevels", "tironeLevels", "CMP_TIRONE_LEVELS", PathIcon.ListLines);
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph gdx) {
    return new TironeLevelsComponent(model, gdx);
  }
}
