package app.order.view;

import app.alert.AlertDialog;
import app.chart.bars.Drawable;
import app.chart.bars.MultiPointDrawing;
import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import replay.DataUpdate;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

/**
 * Shows a price alert on a chart as a horizontal line at the alert's target value, with an
 * optional coloured name label and an optional "C" cancel button, and lets the user drag, edit or
 * cancel it. updateGeometry computes targetValue and lays out the label and button bounds.
 * hitTest, draw and cursorAt reuse the values it leaves behind, so it must run before them. The
 * line, the label and the button are each shown when the alert asks for them or when the drawing
 * is selected. The constructor registers with AppConfig and with the alert's property changes, and
 * destroy must run to remove both registrations.
 */
public class ChartAlert extends Drawable implements ConfigListener, PropertyChangeListener
{
  private Alert alert;
  /**
   * A zero-size rectangle contains no point, so while it is empty, handleClick and cursorAt never
   * find a button.
   */
  private Rectangle2D buttonBounds = rect(0, 0, 0, 0);
  private TextLabel labelText = createLabel("", AppSettings.getAlertTextStyle());
  private TextLabel cancelText = createLabel("C", AppSettings.getAlertTextStyle());
  /**
   * Null until updateGeometry runs, and null again whenever the alert yields no target; draw,
   * hitTest and isReplayCompatible all treat null as "nothing to place".
   */
  private Double targetValue = null;

  public ChartAlert(ChartGraph graph, Alert alert)
  {
    super(graph);
    this.alert = alert;
    AppConfig.addListener(this);
    alert.addPropertyChangeListener(this);
  }

  @Override
  public void destroy()
  {
    super.destroy();
    AppConfig.removeListener(this);
    alert.removePropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    // Only the listed alert properties cause a repaint; any other property change is ignored.
    if (Util.in(e.getPropertyName(), "align", "conditions", "name", "order", "showLabel", "closePosition", "showLabel", "showBtn", "showLine"))
      repaint();
  }

  @Override
  public boolean hitTest(Point2D point)
  {
    // The order of checks decides what counts as a hit. A shown label makes only the label bounds
    // hittable; otherwise the line is tested; otherwise the button. These tests use the alert's
    // own flags, not the selection-aware ones used for drawing.
    if (alert.isShowLabel())
      return getLabelBounds().contains(point.getX(), point.getY());
    else if (alert.isShowLine())
    {
      ChartAxis yScale = getInputGraph();
      ChartGraph chartGraph = (ChartGraph) getGraph();
      // The targetValue set in updateGeometry is used here; without it or a scale there is no line
      // to hit.
      if (yScale == null || targetValue == null) return false;
      double y = yScale.valueToY(targetValue);

      // When the alert is tied to a component drawing, only the segment from the component's x to
      // the nearer edge of the bounds is tested. For example, cx = 100 with bounds from 300 to 400
      // tests the segment 100..300. If cx falls inside the bounds, the full-width test below
      // applies.
      MultiPointDrawing compDrawing = alert.getComponent();
      if (compDrawing != null)
      {
        Point2D compPoint = compDrawing.getPoint(alert.getTargetOption());
        if (compPoint != null)
        {
          int cx = (int)compPoint.getX(); // component's x line
          if (!bounds.contains(cx, y))
          {
            if (cx < bounds.getX())
              return nearSegment(point, pointAt(cx, y), pointAt(bounds.getX(), y));
            else return nearSegment(point, pointAt(cx, y), pointAt(bounds.getMaxX(), y));
          }
        }
      }
      // Full-width line, from the time axis left edge to the graph's right edge.
      return nearSegment(point, pointAt(chartGraph.getTimeAxis().leftEdge(), y), pointAt(chartGraph.getBounds().getMaxX(), y));
    }
    else if (alert.isShowBtn())
      return buttonBounds.contains(point);
    return false;
  }

  @Override
  public boolean isSelectable() { return true; }

  public boolean isResizable() { return false; }

  public boolean canEditStyle() { return false; }

  public boolean canEditColor() { return false; }

  @Override
  public boolean isTemporary() { return false; }

  public boolean isLabelVisible() { return false; }

  @Override
  public boolean isRemovable() { return isDraggable(); }

  @Override
  public boolean isDraggable()
  {
    // Dragging is refused for component-bound alerts and when the first condition uses the target
    // input; this reads condition 0, so the alert must have at least one condition.
    if (alert.getComponent() != null || alert.getConditions().get(0).isUseTargetInput()) return false;
    return true;
  }

  /**
   * Besides a matching replay mode, the alert must currently have a target value.
   */
  public boolean isReplayCompatible() { return (((ChartGraph)getGraph()).isReplay() == alert.isReplay() && targetValue != null); }

  @Override
  public void onReset()
  {
  }

  public void onBarUpdate(DataUpdate update)
  {
    // Global alerts ignore bar updates on this chart; only non-global alerts refresh their last
    // value here.
    if (alert.isGlobal()) return;
    alert.updateLastValue();
  }

  public void onReplayReset()
  {
    if (!alert.isReplay()) return;
    // Runs only for replay alerts, which need their state rebuilt by reset, then last value, then
    // name, in that order.
    alert.reset();
    alert.updateLastValue();
    alert.updateName();
  }

  public void onReload()
  {
    if (alert.isGlobal()) return;
    alert.reset();
    alert.updateLastValue();
    alert.updateName();
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p)
  {
    UIUtil.addSeparator(menu);
    UIUtil.addActionItem(menu, Action.EDIT_ALERT, e -> showEditDialog());
    UIUtil.addMenuItem(menu, "CANCEL_ALERT", Icon.CANCEL_ALERT, e -> { Alerts.remove(getAlert()); });
    // Cancels every alert of this chart's controller, not just this one.
    UIUtil.addMenuItem(menu, "CANCEL_ALERTS", Icon.CLEAR_ALERTS, e -> GlobalActions.cancelAlerts((((ChartGraph)getGraph()).getChartController())));
  }

  public CursorProvider cursorAt(Point2D point)
  {
    // Over the cancel button the cursor is the default pointer; anywhere else it signals that the
    // alert can be moved.
    return (buttonBounds.contains(point) ? Cursor.DEFAULT : Cursor.SELECT_MOVE);
  }

  @Override
  public void onMouseClick(MouseEvent e, Point2D point)
  {
    showEditDialog();
  }

  @Override
  public boolean handleClick(MouseEvent e, Point2D point)
  {
    // A click on the cancel button removes the alert and returns false, so the chart does not
    // go on with the click.
    if (buttonBounds.contains(point))
    {
      Alerts.remove(alert);
      return false;
    }
    return true;
  }

  private void showEditDialog()
  {
    new AlertDialog(getAlert(), false, false).showAndWait();
  }

  @Override
  public void onDrag(MouseEvent e, Point2D point)
  {
    // Moves the target only while the pointer is inside the graph bounds and the alert is
    // draggable.
    ChartGraph iGraph = (ChartGraph) getGraph();
    if (iGraph != null && isDraggable())
    {
      Rectangle2D bounds = iGraph.getBounds();
      if (bounds.contains(point))
      {
        ChartAxis yScale = getInputGraph();
        if (yScale == null) return;
        // The value under the pointer is rounded to the axis interval. setTargetValue returns
        // early on an equal value, so moves within one tick do not reset the alert.
        double value = yScale.roundToInterval(yScale.yToValue(point.getY()));
        setTargetValue(value);
      }
    }
  }

  @Override
  public void updateGeometry()
  {
    ChartGraph gr = (ChartGraph) getGraph();
    ChartAxis yScale = getInputGraph();
    // The target is computed before the null checks, so targetValue is cleared even when layout
    // stops early; non-global, non-signal alerts also get their name refreshed on every pass.
    targetValue = alert.computeTargetValue();

    if (!alert.isGlobal() && !alert.isSignal()) alert.updateName();
    if (gr == null || yScale == null || targetValue == null) return;

    double y = yScale.valueToY(targetValue);
    if (!shouldShowLabel() && !shouldShowButton())
    {
      // With neither label nor button, the bounds shrink to zero size at the line's y, and the
      // button is cleared so it takes no clicks.
      setBounds(UIUtil.createRect(0, y, 0, 0));
      buttonBounds = rect(0, 0, 0, 0);
      return;
    }

    TextStyle labelStyle = AppSettings.getAlertTextStyle();

    double w = 0, h = 0;
    double c_width = 0, l_width;

    if (shouldShowLabel())
    {
      String text = alert.getName();
      // An unsubmitted order adds its action to the label; a close-position alert that has an
      // account adds the close caption.
      if (!alert.isClosePosition() && alert.getOrder() != null && !alert.isOrderSubmitted())
        text = text + " " + alert.getOrder().getAction();
      if (alert.isClosePosition() && !Util.isEmpty(alert.getCloseAcctId()))
        text = text + " " + localize("LBL_ALERT_CLOSE");
      labelText = ChartUtil.createLabel(text, labelStyle.withColor(UIUtil.contrastColor(Colors.black, alert.getColor())));
      // The label gets 10 px of padding and the button 12 px, added together into w. Height is
      // text height + 4, and the button's height overwrites the label's when both are shown.
      l_width = labelText.getWidth() + 10;
      w += l_width;
      h = labelText.getHeight() + 4;
    }

    if (shouldShowButton())
    {
      cancelText = ChartUtil.createLabel("C", labelStyle.withColor(UIUtil.contrastColor(Colors.black, gr.getChartWindow().getTheme().CANCEL_BG)));
      c_width = cancelText.getWidth() + 12;
      w += c_width;
      h = cancelText.getHeight() + 4;
    }

    // LEFT (the default) starts at the margin. RIGHT ends one margin before the right edge: maxX
    // 800, w 120 and margin 10 give x = 670. MIDDLE centres on the graph width. The box is centred
    // vertically on the target line.
    double margin = AppConfig.getOrderSettings().getLabelOffset().getValue();
    double x = margin;
    double maxX = gr.getBounds().getMaxX();

    if (alert.getAlign() == Align.RIGHT) x = maxX - (int)w - margin;
    else if (alert.getAlign() == Align.MIDDLE) x = (gr.getSizeWidth() - (int)w) / 2;
    Rectangle2D labelBounds = UIUtil.createRect(x, y - (h / 2), w, h);

    // The button takes the right end of the label box, so the label text area is what remains to
    // its left.
    if (shouldShowButton())
      buttonBounds = UIUtil.createRect(labelBounds.getMaxX() - c_width, labelBounds.getY(), c_width, h);
    else buttonBounds = rect(0, 0, 0, 0);

    setBounds(labelBounds);
  }

  @Override
  public void draw(FXGraphics2D gr)
  {
    ChartGraph gc = (ChartGraph) getGraph();
    if (gc == null || !isVisible() || targetValue == null) return;

    Rectangle2D labelBounds = getLabelBounds();
    double midY = labelBounds.getCenterY();

    ChartTheme theme = gc.getChartWindow().getTheme();
    if (shouldShowLine())
    {
      gr.setColor(theme.ALERT_LINE);
      gr.setStroke(LineStrokes.SOLID_LINE);
      
      MultiPointDrawing compDrawing = alert.getComponent();
      // For a component-bound alert the line runs only between the component's x and the nearer
      // label edge, and nothing is drawn when that x falls inside the label.
      if (compDrawing != null)
      {
        Point2D compPoint = compDrawing.getPoint(alert.getTargetOption());
        if (compPoint != null)
        {
          int cx = (int)compPoint.getX(); // component's x line
          if (!labelBounds.contains(cx, midY))
          {
            if (cx < labelBounds.getX())
              gr.drawLine(cx, midY, (int)(labelBounds.getX()), midY);
            else gr.drawLine((int)(labelBounds.getMaxX()), midY, cx, midY);
          }
        }
      }
      else gr.drawLine(gc.getTimeAxis().leftEdge(), midY, gc.getBounds().getMaxX(), midY);
    }

    Rectangle2D btnBounds = this.buttonBounds;
    TextLabel text = this.labelText;
    TextLabel btnText = this.cancelText;

    if (shouldShowLabel())
    {
      gr.setColor(alert.getColor());
      fillRoundRect(gr, labelBounds, 4);
      
      // The label text is centred within the part of the box not covered by the button; the +1
      // nudges it by a pixel.
      double cw = (shouldShowButton() ? labelBounds.getWidth() - btnBounds.getWidth() : labelBounds.getWidth());
      text.draw(gr, labelBounds.getX() + ((cw - text.getWidth()) / 2) + 1, labelBounds.getY() + ((labelBounds.getHeight() - text.getHeight()) / 2) + 1, UIUtil.contrastColor(Colors.black, alert.getColor()), null);
    }

    if (shouldShowButton())
    {
      gr.setColor(theme.CANCEL_BG);
      fillRoundRect(gr, btnBounds.getX(), btnBounds.getY(), btnBounds.getWidth(), btnBounds.getHeight(), 4);
      btnText.draw(gr, btnBounds.getX() + ((btnBounds.getWidth() - btnText.getWidth()) / 2), labelBounds.getY() + ((labelBounds.getHeight() - btnText.getHeight()) / 2) + 1, UIUtil.contrastColor(Colors.black, gc.getChartWindow().getTheme().CANCEL_BG), null);
    }

    // One black rounded outline is drawn around the whole box after the label and button fills.
    gr.setColor(Colors.black);
    gr.setStroke(LineStrokes.SOLID_LINE);
    outlineRoundRect(gr, labelBounds, 4);
  }

  /** Whether the point lies within a few pixels of the segment from a to b (a hit on the alert line). */
  private boolean nearSegment(Point2D point, Point2D a, Point2D b)
  {
    // Line2D.ptSegDist gives the shortest distance to the finite segment; 4 px is the hit
    // tolerance.
    return java.awt.geom.Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), point.getX(), point.getY()) <= 4;
  }

  public Alert getAlert() { return alert; }
  /**
   * Falls back to 0.01 when the alert's input has no scale on this chart.
   */
  public double getTickSize() { ChartAxis scale = getInputGraph(); return (scale == null) ? 0.01 : scale.getInterval(); }
  /**
   * Recomputes from the alert instead of returning the cached field, so it can differ from what
   * was last laid out.
   */
  public double getTargetValue() { return Util.toDouble(alert.computeTargetValue()); }

  public void setTargetValue(double value)
  {
    // Only the first condition is changed, and the equality check avoids resetting the alert when
    // the value is unchanged.
    AlertCondition cond = alert.getConditions().get(0);
    if (cond.getTargetValue() == value) return;
    cond.setTargetValue(value);
    alert.reset(); // reset since target value has changed
    alert.updateLastValue();
    alert.updateName();
    repaint();
  }

  public void refreshAlert()
  {
    alert.reset();
    alert.updateLastValue();
    alert.updateName();
    repaint();
  }

  @Override
  public void updated(ConfigOption coe)
  {
    // Only changes to the ALERTS config option trigger a repaint.
    if (coe != ConfigOption.ALERTS) return;
    repaint();
  }

  private ChartAxis getInputGraph()
  {
    ChartGraph gc = (ChartGraph) getGraph();
    // The scale is looked up by the alert's input, so an alert on an indicator uses that
    // indicator's axis.
    return (gc == null) ? null : gc.getScaleFor(alert.getInput());
  }

  private boolean shouldShowButton()
  {
    // Selection forces the button, label and line to show, so a selected alert always shows its
    // controls.
    return isSelected() || alert.isShowBtn();
  }

  private boolean shouldShowLabel()
  {
    return isSelected() || alert.isShowLabel();
  }

  private boolean shouldShowLine()
  {
    return isSelected() || alert.isShowLine();
  }

  @Override
  public String toString()
  {
    return "ChartAlert: " + alert.getName();
  }
}
