/*
 * Marks a past alert activation on a chart with a small round badge at the activation bar and last
 * value, plus a multi-line text box that is drawn only while the pointer is over the badge. The
 * constructor builds the text once from the history entry. layout places the badge and text using
 * the pane's bar x and the input axis y. draw paints the badge and, when the hover flag set by
 * mouse enter and exit allows it, the text. The context menu deletes the history entry.
 */
package app.chart;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Palette;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import chart.drawings.BaseFigure;

import java.awt.Color;
import java.awt.geom.Point2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class ChartAlertHistory extends BaseFigure {
  /**
   * This flag is set by the mouse enter and exit handlers and decides whether draw paints the text
   * box.
   */
  private boolean hovered = false;
  private AlertHistory history;
  private Text label;
  /**
   * Stays null until layout finds an axis; draw paints nothing until then.
   */
  private Point2D anchorPoint;
  
  public ChartAlertHistory(Graph pane, AlertHistory history) {
    super(pane);
    this.history = history;
    String s = history.getName() + "\r\n" +
        localize("LBL_ACTIVATED")+": " + history.format("activated");
    // The location line appears only when the location bar differs from the activation bar and is
    // not zero.
    if (history.getLocation() != history.getActivated() && history.getLocation() != 0)
      s += "\r\n" + localize("LBL_LOCATION_BAR")+": " + history.format("location");
    s += "\r\n" + localize("LBL_LAST_VALUE")+": " + history.format("lastValue");
    if (history.getBarSize() != null)
      s += "\r\n" + localize("LBL_BAR_SIZE")+": " + history.getBarSize();
    if (!CommonUtil.isBlank(history.getSignalName()))
      s += "\r\n" + localize("LBL_SIGNAL")+": " + history.getSignalName();
    if (!CommonUtil.isBlank(history.getOrderName()))
      s += "\r\n" + localize("LBL_ORDER")+": " + history.getOrderName();
    // The text is built once here; layout only moves it.
    label = createText(s);
  }

  @Override
  public void populateMenu(ContextMenu menu, Point2D p) {
    UIUtil.addItem(menu, "DELETE_ALERT_HISTORY", Icon.DELETE, event -> Alerts.removeHistory(history));
  }

  public boolean isMovable() {
    return false;
  }
  
  public boolean isResizable() {
    return false;
  }

  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  public boolean isHoverable() {
    return false;
  }

  @Override
  public boolean isDraggable() {
    return isPriceDraggable();
  }

  @Override
  public boolean isPriceDraggable() {
    return false;
  }

  @Override
  public boolean matchesReplayMode() {
    // The marker appears only on charts whose replay state matches the history entry's.
    return ((Graph)getPane()).isReplayMode() == history.isReplay();
  }

  public AlertHistory getHistory() { return history; }

  @Override
  public void layout() {
    Graph pane = (Graph)getPane();
    AlertHistory hist = history;
    if (pane == null || hist == null) return;

    VerticalAxis axis = pane.getAxis(hist.getInputKey());
    // Without an axis for the entry's input, the previous layout is kept.
    if (axis == null) return;
    anchorPoint = toPoint(pane.xForBar(hist.getLocation()), axis.toY(hist.getLastValue()));
    // The bounds are a 22x22 square starting 10 px up and left of the anchor, and the text starts
    // 10 px right of the anchor. An anchor at (200,300) gives bounds at (190,290) and text at
    // (210,290).
    int x = (int)(anchorPoint.getX() - 10);
    int y = (int)(anchorPoint.getY() - 10);
    label.setLocation(x + 20, y);
    double max = pane.getBounds().getMaxY();
    // If the text would reach the pane bottom, it is moved up to end 1 px above it.
    if (label.getMaxY() >= max) label.setLocation(label.getX(), max - label.getHeight() - 1);

    setBounds(toRect(x, y, 22, 22));
  }

  @Override
  public void draw(FXGraphics2D g) {
    if (anchorPoint == null) return;
    double x = anchorPoint.getX();
    double y = anchorPoint.getY();
    // The 16 px circle is centered on the anchor; the fill is inset by 1 px inside the outline.
    double x2 = x - 8;
    double y2 = y - 8;
    boolean dark = ((Graph)getPane()).getContext().getTheme().isDark();
    Color c = history.getColor();
    // With no color, the fill is black on dark themes and white on light ones, and the outline
    // takes the opposite color.
    if (c == null) c = dark ? Palette.BLACK : Palette.WHITE;
    g.setPaint(c);
    g.fillOval(x2 + 1, y2 + 1, 15, 15);
    g.setPaint(dark ? Palette.WHITE : Palette.BLACK);
    g.setStroke(Strokes.SOLID_LINE_2PT);
    g.drawOval(x2, y2, 16, 16);
    g.setPaint(CommonUtil.contrastColor(c));
    g.setStroke(Strokes.SOLID_LINE);
    // Two short strokes start just left of center, one 4 px up and one 3 px right, in a color that
    // contrasts with the fill.
    g.drawLine(x - 1, y, x - 1, y - 4);
    g.drawLine(x - 1, y, x - 1 + 3, y);

    if (hovered) label.draw(g);
  }

  @Override
  public void onMouseEntered(MouseEvent e, Point2D p) {
    // The marker repaints only when the hover state actually changes.
    if (hovered) return;
    hovered = true;    
    repaint();
  }

  @Override
  public void onMouseExited(MouseEvent e, Point2D p) {
    if (!hovered) return;
    hovered = false;
    repaint();
  }

  @Override
  public String toString() {
    return history == null ? super.toString() : history.getName();
  }
}
