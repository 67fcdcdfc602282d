/*
 * A 24 by 24 path button that, when released, clears the study panel's solo graph and requests a
 * repaint.
 */
package app.draw.button;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class MaximizeButton extends IconButton {

  public MaximizeButton(ChartGraph owner) {
    super(owner);
    setIconPath(UIUtil.parsePath("M22,3.41l-5.29,5.29L20,12h-8V4l3.29,3.29L20.59,2L22,3.41z M3.41,22l5.29-5.29L12,20v-8H4l3.29,3.29L2,20.59L3.41,22z"));
    iconOffsetX = -12;
    iconOffsetY = -12;
    // This is set after setIconPath, so the size taken from the path's bounds is replaced by a
    // fixed 24 by 24.
    bounds = createBounds(0, 0, 24, 24);
    this.clickAction = p -> {
      CompositeGraph graph = owner.getChartWindow().getStudyPanel();
      graph.setSoloGraph((ChartGraph)null);
      graph.requestRepaint(true, true);
    };
  }
}
