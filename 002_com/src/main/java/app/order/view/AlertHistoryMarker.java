/*
 * Draws a small round marker on a chart at the time and value recorded by one alert history entry,
 * and shows a multi-line tooltip while the pointer is over it. The constructor builds the tooltip
 * text once. updateGeometry maps the entry's location time and last value to chart coordinates and
 * stores that point in markerLocation; it also places the tooltip and the bounds around that
 * point. draw paints only once updateGeometry has found a scale and stored the point. The mouse
 * enter and exit handlers switch a hover flag that decides whether the tooltip is painted, and the
 * context menu removes the entry through Alerts.
 */
package app.order.view;

import app.chart.bars.Drawable;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartAxis;

import java.awt.Color;
import java.awt.geom.Point2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class AlertHistoryMarker extends Drawable
{
  private AlertHistory alertHistory;
  private Point2D markerLocation;
  private Text tooltipText;
  private boolean hovered = false;

  public AlertHistoryMarker(ChartGraph graph, AlertHistory alertHistory)
  {
    super(graph);
    this.alertHistory = alertHistory;
    // The tooltip is built a single time, with its lines separated by "\r\n", so later changes to
    // the entry's fields do not reach the text shown.
    String ttText = alertHistory.getName() +
        "\r\n" + localize("LBL_ACTIVATED") + ": " + alertHistory.format("activated");
    // The location line is added only when the location is non-zero and differs from the
    // activation time, so it does not repeat the activation line.
    if (alertHistory.getLocation() != alertHistory.getActivated() && alertHistory.getLocation() != 0L)
      ttText += "\r\n" + localize("LBL_LOCATION_BAR") + ": " + alertHistory.format("location");
    ttText += "\r\n" + localize("LBL_LAST_VALUE") + ": " + alertHistory.format("lastValue");
    if (alertHistory.getBarSize() != null)
      ttText += "\r\n" + localize("LBL_BAR_SIZE") + ": " + alertHistory.getBarSize();
    if (!Util.isEmpty(alertHistory.getSignalName()))
      ttText += "\r\n" + localize("LBL_SIGNAL") + ": " + alertHistory.getSignalName();
    if (!Util.isEmpty(alertHistory.getOrderName()))
      ttText += "\r\n" + localize("LBL_ORDER") + ": " + alertHistory.getOrderName();
    this.tooltipText = new Text(ttText);
  }

  public AlertHistory getAlertHistory() { return alertHistory; }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p)
  {
    UIUtil.addMenuItem(menu, "DELETE_ALERT_HISTORY", Icon.DELETE, e -> Alerts.removeHistory(alertHistory));
  }

  public boolean isResizable() { return false; }

  public boolean canEditStyle() { return false; }

  public boolean canEditColor() { return false; }

  @Override
  public boolean isTemporary() { return false; }

  public boolean isLabelVisible() { return false; }

  @Override
  public boolean isRemovable() { return isDraggable(); }

  @Override
  public boolean isDraggable() { return false; }

  /**
   * The marker counts as compatible only when the chart's replay mode matches the replay flag of
   * the entry.
   */
  public boolean isReplayCompatible() { return (((ChartGraph)getGraph()).isReplay() == alertHistory.isReplay()); }

  @Override
  public void updateGeometry()
  {
    ChartGraph gr = (ChartGraph) getGraph();
    AlertHistory alertHistory = this.alertHistory;
    if (gr == null || alertHistory == null) return;
    
    ChartAxis yScale = gr.getScaleFor(alertHistory.getInputKey());
    if (yScale == null) return;

    // markerLocation is stored as a side effect here, and draw paints from it; if there is no
    // scale it keeps its previous value.
    Point2D pointOnChart = markerLocation = pointAt(gr.timeToX(alertHistory.getLocation()),  yScale.valueToY(alertHistory.getLastValue()));

    // The top-left corner sits 10 px above and left of the point, so the 22x22 bounds run from -10
    // to +12 around it, and the tooltip at x+20 starts 10 px right of the point.
    int x = (int) (pointOnChart.getX() - 10);
    int y = (int) (pointOnChart.getY() - 10);

    tooltipText.setLocation(x+20, y);

    double pane_b = gr.getBounds().getMaxY();
    // Keeps the tooltip inside the pane: with a pane bottom of 500 and a tooltip height of 60, the
    // tooltip is moved up to y = 439.
    if (tooltipText.getMaxY() >= pane_b)
      tooltipText.setLocation(tooltipText.getX(), pane_b - tooltipText.getHeight() - 1);

    setBounds(rect(x, y, 22, 22));
  }

  @Override
  public void draw(FXGraphics2D gr)
  {
    if (markerLocation == null) return;

    double x = markerLocation.getX();
    double y = markerLocation.getY();

    // The 16x16 outline drawn from x-8 is centred on the point, and the 15x15 fill starts one
    // pixel further in.
    double left = x - 8;
    double top = y - 8;
    ChartGraph gc = (ChartGraph) getGraph();
    // On a dark theme the default fill is black and the outline white; on a light theme the two
    // are swapped.
    boolean draw_white = gc.getChartWindow().getTheme().isDark();

    Color color = alertHistory.getColor();
    if (color == null) color = (draw_white ? ColorConstants.BLACK : ColorConstants.WHITE);

    gr.setPaint(color);
    gr.fillOval(left + 1, top + 1, 15, 15);

    gr.setPaint((draw_white ? ColorConstants.WHITE : ColorConstants.BLACK));
    gr.setStroke(LineStrokes.SOLID_LINE_2PT);
    gr.drawOval(left, top, 16, 16);

    // A 4 px vertical stroke and a 3 px horizontal stroke meet at (x-1, y), in a text colour
    // picked to stand out against the fill.
    gr.setPaint(Util.getTextColor(color));
    gr.setStroke(LineStrokes.SOLID_LINE);
    gr.drawLine(x - 1, y, x - 1, y - 4);
    gr.drawLine(x - 1, y, x - 1 + 3, y);

    if (hovered) tooltipText.draw(gr);
  }

  @Override
  public void onMouseEnter(MouseEvent e, Point2D point)
  {
    // The guard repaints only on a real change of state, not on every move event.
    if (hovered) return;
    hovered = true;
    repaint();
  }

  @Override
  public void onMouseExit(MouseEvent e, Point2D point)
  {
    if (!hovered) return;
    hovered = false;
    repaint();
  }

  @Override
  public String toString()
  {
    return (alertHistory == null ? super.toString() : alertHistory.getName());
  }
}
