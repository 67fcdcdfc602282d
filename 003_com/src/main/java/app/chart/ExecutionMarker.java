/*
 * Draws one trade execution as a figure on a price chart, in one of two styles picked by the chart
 * settings. In entry/exit display it draws an arrow beside the execution's bar, a multi-line label
 * and a small side tick at the fill price. Otherwise it draws an outlined quantity badge at the
 * execution's time and price. The marker listens to its execution and reschedules a label refresh
 * on pnl changes, and rebuilds its labels when chart settings change. Layout is rebuilt lazily
 * from paint and then shifted so markers on the same bar stack instead of overlapping.
 */
package app.chart;

import chart.drawings.BaseFigure;
import drawings.LabelFigure;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.Palette;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.util.Refreshable;

import actions.ActionItem;
import app.license.AppSettings;
import bars.Bar2;
import app.info.FontColorValue;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class ExecutionMarker extends BaseFigure implements Refreshable, PropertyChangeListener
{
  private Execution execution;
  private PriceGraph chart;
  /**
   * pnlLabel is the text shown next to the arrow in entry/exit display, and qtyLabel is the
   * outlined badge used in the other display mode; both are replaced on every buildLabels call.
   */
  private LabelFigure pnlLabel, qtyLabel;
  /**
   * markerShape is the normal arrow, hoverShape a slightly larger arrow filled while hovered, and
   * arrowShape the tick at the fill price; all three are only set by the entry/exit branch of
   * updateLayout.
   */
  private Path2D markerShape, hoverShape, arrowShape;
  private boolean hovered = false;
  /**
   * Stacking position among markers on the same bar; -1 means it has not been computed, and
   * invalidateIndex and buildLabels reset it to that.
   */
  private int cachedIndex = -1;
  /**
   * Vertical stacking shift in pixels, positive for buys (downwards) and negative for sells
   * (upwards), applied to the bounds and label in updateLayout and to the arrow fill in paint.
   */
  private double offset;
  /**
   * Signed quantity such as "+100" for a buy or "-5" for a sell, reused by both labels and the
   * tooltip.
   */
  private String labelText;
  /**
   * Custom text color from the marker font, or null so paint picks black or white from the theme.
   */
  private Color textColor;

  /**
   * Runs through TaskScheduler after a pnl change; it only resets the label text when it differs,
   * keeping the 200 width cap, then repaints.
   */
  Runnable refreshTask = () ->
  {
    String txt = buildLabelText();
    if (!CommonUtil.isEqual(txt, pnlLabel.getText()))
    {
      pnlLabel.setText(txt, 200);
    }
    repaint();
  };

  /**
   * Labels are built before the listener is registered so a pnl event can never run refreshTask
   * while pnlLabel is still null.
   */
  public ExecutionMarker(PriceGraph chart, Execution execution)
  {
    super(chart);
    this.chart = chart;
    this.execution = execution;
    buildLabels();
    execution.addPropertyChangeListener(this);
  }

  @Override
  public void destroy()
  {
    super.destroy();
    // Unregistering stops later pnl events from scheduling refreshes for a figure that has left
    // the chart.
    execution.removePropertyChangeListener(this);
  }

  @Override
  public void invalidateIndex()
  {
    cachedIndex = -1;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Only pnl changes from this marker's own execution schedule a refresh; other properties are
    // picked up at the next layout.
    if (evt.getSource() == execution && CommonUtil.isEqual(evt.getPropertyName(), "pnl"))
    {
      TaskScheduler.schedule(refreshTask, 100);
    }
  }

  @Override
  public void updated(Enums.ConfigOption opt)
  {
    // Only the CHART option rebuilds labels; setDirty makes the next paint run updateLayout with
    // the new fonts and sizes.
    if (opt != Enums.ConfigOption.CHART) return;
    buildLabels();
    setDirty(true);
  }

  private void buildLabels()
  {
    // Simulated accounts replace the formatted quantity with a whole-number one, because the cast
    // to long drops any fraction.
    String qty = execution.format("quantity");
    if (AccountService.isSimulated(execution.getAccount()))
      qty = TimeFormat.formatQuantity((long)execution.getQuantity());
    labelText = ((execution.isBuy()) ? "+" : "-") + qty;

    var ss = PlatformSettings.getChartSettingsV7();
    var mSize = ss.getMarkerSize();
    var font = new FontColorValue(AppSettings.getDefaultFont());
    // The side-specific marker font wins over the default font only when it is enabled for that
    // side.
    if (execution.isBuy() && ss.getBuyMarkerFont().isEnabled()) font = ss.getBuyMarkerFont();
    else if (!execution.isBuy() && ss.getSellMarkerFont().isEnabled()) font = ss.getSellMarkerFont();
    // Example: a 12 point font becomes 10 for TINY, 14 for MEDIUM, 17 for LARGE and 20 for
    // EXTRA_LARGE, while SMALL keeps 12.
    switch (mSize) // tweak the font size based on the Marker size
    {
      case TINY: font = font.withSize(font.getSize()-2); break;
      case MEDIUM: font = font.withSize(font.getSize()+2); break;
      case LARGE: font = font.withSize(font.getSize()+5); break;
      case EXTRA_LARGE: font = font.withSize(font.getSize()+8); break;
      default: break;
    }

    pnlLabel = new LabelFigure(buildLabelText(), font.getFont(), new Insets(1, 3, 1, 3), false);
    pnlLabel.setHorizontalAlign(Text.Align.HCENTER);
    pnlLabel.setMaxWidth(200);
    qtyLabel = new LabelFigure(labelText, font.getFont(), new Insets(4, 3, 4, 3), true);
    qtyLabel.setHorizontalAlign(Text.Align.HCENTER);
    qtyLabel.setVerticalAlign(Text.Align.VCENTER);
    // Short texts such as "+5" fit a circle outline; longer ones such as "+100" get a rounded
    // rectangle.
    if (CommonUtil.nullToEmpty(qtyLabel.getText()).length() <= 2) qtyLabel.setOutline(Text.Outline.CIRCLE);
    else qtyLabel.setOutline(Text.Outline.ROUNDED);
    qtyLabel.setTextColor(Colors.getActionFG());
    if (execution.isBuy())
    {
      if (PlatformSettings.isMultiColorHist()) qtyLabel.setFillColor(Colors.getHistBuyGreen());
      else qtyLabel.setFillColor(Colors.getHistBuyBlue());
    }
    else qtyLabel.setFillColor(Colors.getHistSell());

    // custom text color, unless it is plain white or black
    textColor = null;
    // White or black is treated as no custom color, so paint can switch between them by theme.
    if (font.getColor() != null && !CommonUtil.isOneOf(font.getColor(), Palette.WHITE, Palette.BLACK))
      textColor = font.getColor();

    // New fonts change the label sizes, so the cached stacking index must be recomputed.
    cachedIndex = -1;
  }

  public Execution getExecution()
  {
    return execution;
  }

  @Override
  public boolean isDraggable()
  {
    return false;
  }

  @Override
  public boolean hasTooltip()
  {
    return true;
  }

  @Override
  public String getTooltip(Point2D pt)
  {
    return buildTooltipText();
  }

  @Override
  public void onMouseEnter(MouseEvent e, Point2D pt)
  {
    // The guard skips a repaint when the hover state is already set; onMouseExit uses the same
    // guard.
    if (hovered) return;
    hovered = true;
    requestRepaint();
  }

  @Override
  public void onMouseExit(MouseEvent e, Point2D pt)
  {
    if (!hovered) return;
    hovered = false;
    requestRepaint();
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D pt)
  {
    // Close items appear only for an open position, and attach items only for a hedging account
    // whose execution has a position; the preferences submenu is always added.
    var e = execution;
    if (e == null) return;
    var pos = e.getPosition();
    if (pos != null && pos.isOpen())
    {
      addActionItem(menu, Enums.Action.CLOSE_POSITION_NOW, ev -> GlobalActions.confirmClosePosition(pos));
      addActionItem(menu, Enums.Action.CLOSE_POSITION_DLG, ev -> GlobalActions.closeExecutionPosition(e));
    }

    var a = e.getAccount();
    if (a != null && a.isHedging() && pos != null)
    {
      var attach = addSubMenu(menu, "LBL_ATTACH");
      addLabeledItem(attach, "ATTACH_STOP", ev -> OrderUtil.createPositionStopOrder(pos));
      addLabeledItem(attach, "ATTACH_LIMIT", ev -> OrderUtil.createPositionLimitOrder(pos));
      addLabeledItem(attach, "ATTACH_TRAIL", ev -> OrderUtil.createPositionTrailOrder(pos));
      addLabeledItem(attach, "ATTACH_STOP_LIMIT", ev -> OrderUtil.addPositionStopLossOco(pos));
      addLabeledItem(attach, "ATTACH_TRAIL_LIMIT", ev -> OrderUtil.addPositionTrailOco(pos));
    }

    var pref = addSubMenu(menu, "LBL_PREFERENCES");
    addAction(pref, Enums.Action.SHOW_TRADES);
    if (AccountService.isPositionsEnabled())
      addAction(pref, Enums.Action.SHOW_POSITIONS);
    addCommonItems(pref);
  }

  @Override
  public void onMouseClick(MouseEvent e, Point2D pt)
  {
    // A click runs the same close-position action as the dialog menu item.
    GlobalActions.closeExecutionPosition(execution);
  }

  @Override
  public void onLayoutChanged(boolean first)
  {
    super.onLayoutChanged(first);
    updateChart();
  }

  @Override
  public void onStateChanged(boolean first)
  {
    super.onStateChanged(first);
    updateChart();
  }

  /**
   * Marks the figure dirty, asks the chart to refresh this marker and repaints the graph; it does
   * nothing once destroyed or without a chart.
   */
  private void updateChart()
  {
    var chart = this.chart;
    if (chart == null || isDestroyed()) return;
    dirty = false;
    setDirty(true);
    chart.refreshMarker(this);
    chart.repaintGraph();
  }

  @Override
  public boolean isVisible()
  {
    var ax = chart.getTimeAxis();
    // Hidden when the axis has no bars, when the execution is before the first bar, or when it is
    // a replay fill later than the replay time.
    if (!ax.hasBars()) return false;
    var bar = ax.getFirstBar();
    if (bar == null || execution.getTime() < bar.getStartTime())
      return false;
    // hide replay executions that are past the current replay time
    if (chart.isReplayMode() && execution.isReplay() && execution.getTime() > chart.getChartPane().getReplayTime())
      return false;

    // Shown when the axis is at its last bar, or when the execution is no later than the end of
    // the current bar.
    if (ax.isAtLastBar()) return true;
    if (ax.getCurrentBar() != null && execution.getTime() <= ax.getCurrentBar().getEndTime()) return true;

    // Otherwise, in entry/exit display, a closing marker stays visible while any entry it closed
    // is visible; entries never reach this loop, so the check does not recurse further.
    if (isEntryExitDisplay() && !execution.isEntry())
    {
      var marks = getRelatedExecutions();
      for (Execution mark : marks)
      {
        var marker = chart.getExecutionMarker(mark.getId());
        if (marker != null && marker.isVisible())
          return true;
      }
    }
    return false;
  }

  private boolean isEntryExitDisplay()
  {
    return (PlatformSettings.getChartSettingsV7().getExecutionDisplay() == Enums.ExecutionDisplay.ENTRY_EXIT);
  }

  @Override
  public void updateLayout()
  {
    var e = execution;
    var ss = PlatformSettings.getChartSettingsV7();
    // updateInfo runs first so the label text below reflects the execution's latest values.
    e.updateInfo();

    // update label
    var str = buildLabelText();
    if (!CommonUtil.isEqual(str, pnlLabel.getText()))
      pnlLabel.setText(str, 200);

    // Anchor search order: the bar figure's hover bounds, then the axis bar, then the raw
    // execution time and price. Buys sit under the bar (largest y) and sells above it.
    if (isEntryExitDisplay())
    {
      var item = chart.getBarAtTime(e.getTime());
      double x = 0, minx = 0, maxx = 0, y = 0;
      if (item != null)
      {
        var bounds = item.getHoverBounds();
        x = bounds.getCenterX();
        y = e.isBuy() ? bounds.getMaxY() : bounds.getMinY();
        minx = bounds.getMinX();
        maxx = bounds.getMaxX();
      }
      else
      {
        var ax = chart.getTimeAxis();
        var bar = ax.getBarAt(e.getTime());
        if (bar != null)
        {
          x = ax.toPixel(bar.getStartTime());
          double barWidth = chart.getBarWidthPixels(bar);
          minx = x - barWidth/2;
          maxx = x + barWidth/2;
          y = chart.priceToY(e.isBuy() ? bar.getLow() : bar.getHigh());
        }
        else // no bar at this time, use the execution price and time
        {
          y = chart.priceToY(e.getAvgPrice());
          x = chart.timeToX(e.getTime());
          minx = maxx = x;
        }
      }

      // inc moves the arrow away from the bar: down for buys, up for sells.
      int inc = e.isBuy() ? 1 : -1;
      var orient = e.isBuy() ? Orientation.UP : Orientation.DOWN;

      double r = 4;
      double h = 5, w = 2, arrW = 3, arrH = 4;
      // Size table, for example MEDIUM on a buy: y moves 10 pixels down, h=7, w=3, r=8 and the
      // tick is 4 by 5.
      switch (ss.getMarkerSize())
      {
        case TINY: y += 6*inc; h = 5; w = 2; r = 4; break;
        case SMALL: y += 8*inc; h = 6; w = 3; r = 6; break;
        case MEDIUM: y += 10*inc; h = 7; w = 3; r = 8; arrW = 4; arrH = 5; break;
        case LARGE: y += 12*inc; h = 10; w = 4; r = 10; arrW = 5; arrH = 6; break;
        case EXTRA_LARGE: y += 16*inc; h = 14; w = 6; r = 14; arrW = 6; arrH = 7; break;
        default: break;
      }

      markerShape = TimeFormat.createArrowPath(orient, x, y, w, h, r);
      // The hover arrow is the same arrow enlarged by 0.5, 1.5 and 1.5, so the hover fill grows
      // around the normal one.
      hoverShape = TimeFormat.createArrowPath(orient, x, y, w + 0.5, h + 1.5, r + 1.5);

      var yPixel = chart.priceToY(execution.getAvgPrice());
      // Entries get a right-pointing tick left of the bar and exits a left-pointing tick right of
      // it, both at the fill price.
      if (e.isEntry())
        arrowShape = TimeFormat.createMarkerPath(Orientation.RIGHT, minx - 4, (int)yPixel, arrW, arrW, arrH);
      else
        arrowShape = TimeFormat.createMarkerPath(Orientation.LEFT, maxx + 4, (int)yPixel, arrW, arrW, arrH);

      var bnds = hoverShape.getBounds2D();
      // The label is centred on the arrow with a 2 pixel gap, below it for buys and above it for
      // sells.
      pnlLabel.setLocation(bnds.getCenterX() - pnlLabel.getWidth() / 2, e.isBuy() ? bnds.getMaxY() + 2 : bnds.getMinY() - pnlLabel.getHeight() - 2);
      setBounds(unionBounds(bnds, pnlLabel.getBounds()));
    }
    else
    {
      var pt = chart.toPoint(execution.getTime(), execution.getAvgPrice());
      qtyLabel.setPosition(pt.getX(), pt.getY());
      // Works on a clone so setFrame does not change the rectangle the label returned; the frame
      // grows by one pixel on each side and is merged with the outline shape if there is one.
      var bnds = (Rectangle2D)qtyLabel.getBounds().clone();
      bnds.setFrame(bnds.getX()-1, bnds.getY()-1, bnds.getWidth()+2, bnds.getHeight()+2);
      var shape = qtyLabel.getShape();
      if (shape != null) Rectangle2D.union(bnds, shape.getBounds2D(), bnds);
      setBounds(bnds);
    }

    // check for any other executions on the same bar, shift the marker if necessary
    int idx = countPrecedingExecutions();
    if (idx > 0)
    {
      var bounds = getBounds();
      offset = idx * bounds.getHeight();
      if (!execution.isBuy()) offset *= -1;
      // apply the offset to the bounds
      setBounds(createRect(bounds.getX(), bounds.getY() + offset, bounds.getWidth(), bounds.getHeight()));
      // In entry/exit display only the label moves here; the arrow shapes keep their coordinates
      // and paint translates them by offset.
      if (isEntryExitDisplay())
      {
        pnlLabel.setLocation(pnlLabel.getX(), pnlLabel.getY() + offset);
      }
      else
      {
        var pt = chart.toPoint(execution.getTime(), execution.getAvgPrice());
        qtyLabel.setPosition(pt.getX(), pt.getY() + offset);
      }
    }
    else offset = 0;
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    var chart = this.chart;
    if (chart == null) return;
    // Layout is rebuilt lazily at paint time, then the figure is marked clean.
    if (needsLayout())
    {
      updateLayout();
      setDirty(false);
    }

    var theme = chart.getChartPane().getTheme();
    var cs = PlatformSettings.getChartSettingsV7();
    var buyCI = cs.getBuyColorInfo();
    var sellCI = cs.getMarkerColorInfo();
    // Sells use the custom marker color when enabled, else the theme's sell color. Buys use the
    // custom buy color, else green or blue depending on the multi-color setting, with light
    // variants on dark themes.
    var c = sellCI.isEnabled() ? sellCI.getColor() : theme.isDark() ? Colors.getHistSellLight() : Colors.getHistSell();
    if (execution.isBuy())
    {
      if (buyCI.isEnabled()) c = buyCI.getColor();
      else if (PlatformSettings.isMultiColorHist())
        c = theme.isDark() ? Colors.getHistBuyGreenLight() : Colors.getHistBuyGreen();
      else c = theme.isDark() ? Colors.getHistBuyBlueLight() : Colors.getHistBuyBlue();
    }

    var tc = textColor;
    // With no custom text color, text is white on a dark theme and black on a light one.
    if (tc == null) tc = theme.isDark() ? Palette.WHITE : Palette.BLACK;

    if (isEntryExitDisplay())
    {
      // Link lines are drawn only from a closing marker to each entry it closed, when enabled in
      // settings or while hovered.
      if ((cs.showsRelatedLines() || hovered) && !execution.isEntry())
      {
        var line = cs.getLinkLineInfo();
        if (line.isEnabled())
        {
          g.setColor(line.getLineColor(((Graph)getGraph()).getChartPane().getColorIndex()));
          g.setStroke(hovered ? line.getSelectedStroke() : line.getStroke());
        }
        else
        {
          g.setColor(theme.LINE);
          g.setStroke(hovered ? BarFileInfo.DASH_LINE_2 : BarFileInfo.DASH_LINE_1);
        }
        // show a line from the marker to all its related entries
        var marks = getRelatedExecutions();
        for (Execution mark : marks)
        {
          // Link ends use the unshifted price points, so stacking never moves the lines.
          var pt1 = chart.toPoint(mark.getTime(), mark.getAvgPrice());
          var pt2 = chart.toPoint(execution.getTime(), execution.getAvgPrice());
          g.drawLine(pt1, pt2);
        }
      }

      // The translation applies only to the arrow fill and is undone right after, so the
      // fill-price tick stays at the real price.
      if (offset != 0) g.translate(0, offset);
      g.setColor(c);
      g.fill(hovered ? hoverShape : markerShape);
      if (offset != 0) g.translate(0, -offset);
      g.setStroke(hovered ? BarFileInfo.SOLID_LINE_3PT : BarFileInfo.SOLID_LINE);
      if (cs.showsArrow() || hovered) g.draw(arrowShape);

      // draw the label
      pnlLabel.setTextColor(tc);
      pnlLabel.paint(g);
    }
    else
    {
      qtyLabel.setStroke(hovered ? BarFileInfo.SOLID_LINE_3PT : BarFileInfo.SOLID_LINE);
      qtyLabel.setTextColor(tc);
      qtyLabel.paint(g);
    }
  }

  void addAction(Menu menu, ActionItem action)
  {
    // Actions that are present but not allowed are skipped; actions missing from the account
    // panel's action map are logged and skipped.
    if (action != null && !action.isAllowed()) return;
    var panel = chart.getContainer().getAccountPanel();
    var am = panel.getActions().getActionMap();
    var act = am.findAction(action);
    if (act == null)
    {
      CommonUtil.logger.warning("AnalysisComponent::add() action not found: " + action);
      return;
    }
    menu.getItems().add(act.createMenuItem(panel));
  }

  /**
   * Lines are joined with "\r\n" in a fixed order: quantity, average price, then PL and pips or
   * ticks, which only exits get. Example: an exit showing quantity and PL with labels on yields
   * "+100", a line break, then "PL:" and the formatted pnl.
   */
  String buildLabelText()
  {
    String txt =  "";
    var cs = PlatformSettings.getChartSettingsV7();
    if (cs.showsQuantity()) txt += labelText;
    if (cs.showsAvgPrice())
    {
      if (txt != "") txt += "\r\n";
      txt += execution.format("avgPrice");
    }

    if (execution.isEntry()) return txt;

    if (cs.showsPL() && execution.supportsPL())
    {
      if (txt != "") txt += "\r\n";
      if (cs.showsLabels()) txt += "PL:";
      txt += execution.format("pnl");
    }

    // Pips are preferred, and ticks are used only when the execution does not support pips.
    if (cs.showsPips())
    {
      if (execution.supportsPips())
      {
        if (txt != "") txt += "\r\n";
        if (cs.showsLabels()) txt += localize("LBL_PIPS") + ":";
        txt += execution.format("pips");
      }
      else if (execution.supportsTicks())
      {
        if (txt != "") txt += "\r\n";
        if (cs.showsLabels()) txt += localize("LBL_TICKS") + ":";
        txt += execution.format("ticks");
      }
    }

    return txt;
  }

  /**
   * Returns an empty string when tooltips are off. The account line appears for replay fills or
   * when several accounts exist. With positions, a buy entry is a long open, a sell entry a short
   * open, a sell exit a long close and a buy exit a short close.
   */
  String buildTooltipText()
  {
    if (!PlatformSettings.getChartSettingsV7().showsTooltip()) return "";
    execution.updateInfo();
    String txt = "";
    if (execution.isReplay() || AccountService.getAccounts().size() > 1 && !CommonUtil.isBlank(execution.getAccountId()))
      txt += localize("LBL_ACCOUNT") +": " + execution.getAccountId() + "\r\n";

    if (AccountService.usesPositions(execution.getAccount()) && !CommonUtil.isBlank(execution.getPositionId()))
    {
      if (execution.isEntry() && execution.isBuy()) txt += localize("LBL_LONG_OPEN");
      else if (execution.isEntry() && !execution.isBuy()) txt += localize("LBL_SHORT_OPEN");
      else if (!execution.isEntry() && !execution.isBuy()) txt += localize("LBL_LONG_CLOSE");
      else if (!execution.isEntry() && execution.isBuy()) txt += localize("LBL_SHORT_CLOSE");
      txt += "\r\n";
      txt += localize("LBL_POSITION") + ":" + execution.getPositionId() + "\r\n";
    }
    txt += execution.format("action") + " " + labelText + "@" + execution.format("avgPrice");
    txt += "\r\n" + execution.format("execTime");

    if (execution.isEntry()) return txt;

    // Exits with zero pnl show no PL, pips or ticks lines.
    if (execution.supportsPL() && execution.getPnl() != 0)
    {
      txt += "\r\n" + "PL:" + execution.format("pnl");
      if (execution.supportsPips())
        txt += "\r\n" + localize("LBL_PIPS") + ":" + execution.format("pips");
      else if (execution.supportsTicks())
        txt += "\r\n" + localize("LBL_TICKS") + ":" + execution.format("ticks");
    }

    return txt;
  }

  /**
   * Counts markers on this chart with the same side on the same bar, excluding those with a later
   * time. In badge display the average price must also match. Equal times are ordered by id, so
   * this marker never counts itself. Example: three buys at t1<t2<t3 on one bar give 0, 1 and 2.
   */
  int countPrecedingExecutions()
  {
    if (cachedIndex >= 0) return cachedIndex;
    // find our bar
    var bar = findBar(execution);
    if (bar == null) return 0;
    int cnt = 0;
    var figs = chart.getFigures();
    for (BaseFigure fig : figs)
    {
      if (!(fig instanceof ExecutionMarker m)) continue;
      if (m.execution.isBuy() != execution.isBuy()) continue;
      // Bars are compared by identity, so both executions must resolve to the same bar object.
      if (findBar(m.execution) != bar) continue;
      var e = m.execution;
      if (execution.getTime() < e.getTime()) continue;
      if (!isEntryExitDisplay() && e.getAvgPrice() != execution.getAvgPrice()) continue;
      if (e.getTime() == execution.getTime())
      {
        if (e.getId().compareTo(execution.getId()) < 0) cnt++;
      }
      else cnt++;
    }

    cachedIndex = cnt;
    return cnt;
  }

  Bar2 findBar(Execution execution)
  {
    var ax = chart.getTimeAxis();
    var b = ax.getBarAtTime(execution.getTime());
    // Executions after the start of the last bar, with no bar of their own, are placed on the last
    // bar so they still stack.
    if (b == null && ax.getLastBar() != null && execution.getTime() > ax.getLastBar().getStartTime())
      b = ax.getLastBar();
    return b;
  }

  /**
   * Cached once filled; entries and executions without a position id skip the cache and get an
   * empty list.
   */
  List relatedExecutions;
  // match the position's entries against its closes by quantity, in order,
  // and collect the entries that were closed by this execution
  List getRelatedExecutions()
  {
    if (execution.isEntry() || CommonUtil.isBlank(execution.getPositionId()))
      return Collections.emptyList();
    if (relatedExecutions != null) return relatedExecutions;

    var list = new ArrayList<Execution>();
    var entryList = new ArrayList<Execution>();
    var closeList = new ArrayList<Execution>();
    // Entries and closes of the position are split in the order Executions returns them, and then
    // matched first in, first out.
    var execs = Executions.byPosition(execution.getPositionId());
    for (var e : execs)
    {
      if (e.isEntry()) entryList.add(e);
      else closeList.add(e);
    }

    // Example: entries 100 and 50, closes 80 then 70. For the 80 close, entry 1 is added and the
    // loop stops. For the 70 close, entry 1 covers 80, leaving 20 toward the 70 close and adding
    // entry 1. The remaining 50 is then met by entry 2, which is added as well.
    var close = closeList.removeFirst();
    float closeQty = quantityOf(close.getQuantity());
    for (var entry : entryList)
    {
      float entryQty = quantityOf(entry.getQuantity());
      if (close == execution && !list.contains(entry)) list.add(entry);
      if (entryQty >= closeQty)
      {
        // Stops after this execution's close is filled, or when no closes remain to carry the
        // leftover entry quantity.
        if (close == execution || closeList.isEmpty()) break;
        entryQty -= closeQty;
        close = closeList.removeFirst();
        closeQty = quantityOf(close.getQuantity());
        // Leftover entry quantity is spread over the following closes, and the entry is added if
        // one of them is this execution.
        while (entryQty > 0)
        {
          if (close == execution && !list.contains(entry)) list.add(entry);
          if (entryQty >= closeQty)
          {
            entryQty -= closeQty;
            closeQty = 0;
            if (closeList.isEmpty()) break;
            close = closeList.removeFirst();
            closeQty = quantityOf(close.getQuantity());
          }
          else
          {
            closeQty -= entryQty;
            entryQty = 0;
          }
        }
        // closeQty 0 means the last close was used up exactly with no close left to take, so
        // matching ends.
        if (closeQty == 0) break;
      }
      else closeQty -= entryQty;
    }
    relatedExecutions = list;
    return relatedExecutions;
  }
}
