/*
 * A chart tool that scrolls the chart by dragging and shows a hand cursor. On intraday graphs it
 * highlights the bar row under the pointer, and a double-click on an OHLC bar's row opens a dialog
 * to edit that bar.
 */
package app.chart.tools;

import analysis.dialogs.EditBarDialog;
import app.chart.bars.BarPainter;
import app.bars.OhlcBar;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public class DragTool extends ChartTool {

  public DragTool(CompositeGraph chart) {
    super(chart, Tool.DRAG_TOOL);
  }

  @Override
  public Cursor getCursor(ChartGraph graph, Point2D pt, MouseEvent evt) {
    // Without an event the plain hand is shown; with the primary button down, the drag variant is
    // passed to getCursorFor.
    if (evt == null)
      return Cursor.HAND_CURSOR;
    return getCursorFor(evt, evt.isPrimaryButtonDown() ? Cursor.HAND_DRAG_CURSOR : Cursor.HAND_CURSOR);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D pt, MouseEvent evt, Point2D deltas) {
    chart.dragScroll(deltas);
  }

  @Override
  public void onHover(ChartGraph graph, Point2D pt, MouseEvent evt) {
    // The point is snapped to the price grid first; rows are selected only on intraday graphs,
    // which are handled as PriceGraph.
    pt = alignToPriceGrid(evt, graph, pt);
    if (graph != null && graph.isIntraday())
      ((PriceGraph)graph).selectRowAt(pt);
  }

  @Override
  public boolean onDoubleClick(ChartGraph graph, Point2D pt, MouseEvent evt) {
    if (graph != null && graph.isIntraday()) {
      PriceGraph pg = (PriceGraph)graph;
      BarPainter p = pg.findRowAt(pt);
      // Only rows backed by an OhlcBar open the modal dialog; returning true marks the
      // double-click as handled, anything else returns false.
      if (p != null && p.getBar() instanceof OhlcBar) {
        EditBarDialog dlg = new EditBarDialog(chart, p.getBar(), chart.getGraphContext().getActiveInstrument());
        dlg.showAndWait();
        return true;
      }
    }
    return false;
  }
}
