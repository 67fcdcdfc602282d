/*
 * Renders a volume profile between two draggable handles anchored to bars, with subclasses
 * supplying buildProfile. loadProfile3 replays the ticker's ticks over the anchored time range
 * into a fresh Profile and swaps it in. In live mode the end is left open at Long.MAX_VALUE, later
 * ticks arrive through onTick, and new bars move the end handle through onBarOpen.
 * onSettingsChanged, called first from the constructor, reads liveData, tickInterval and useBars,
 * schedules a reload and registers the tick listener, which destroy removes. Handle moves snap the
 * anchors to bars, keep them apart and refresh the price band on the price scale.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CoordKey;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseEvent;

import app.bars.Bar2;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.ui3.TextLabel;

public abstract class VolumeProfileComponent extends MultiPointDrawing {
  /**
   * Start and end handles; their times define the profile range and both sit at the mid price of
   * that range (see updateAnchors).
   */
  LabeledPoint startPoint = new LabeledPoint(this, false, false);
  LabeledPoint endPoint = new LabeledPoint(this, false, false);
  /**
   * Settings mirrored by onSettingsChanged; needsReload compares them with the values the current
   * profile was built from.
   */
  int tickInterval;
  boolean useBars;
  /**
   * True while loadProfile3 runs; the drawing then cannot be selected or moved, ticks are ignored
   * and drawMessage shows its text.
   */
  boolean loading = false;
  boolean liveData = false;
  /**
   * Adjustment flag and useBars value used by the last load, kept to detect when a reload is
   * needed.
   */
  boolean lastChartFlag = false;
  boolean lastUseBars = false;
  Profile profile;
  TextLabel messageLabel;
  /**
   * Kept in a field so the same listener instance can be removed again in onSettingsChanged and
   * destroy.
   */
  TickOperation tickListener = tick -> onTick(tick);

  VolumeProfileComponent(ComponentModel comp, ChartGraph graph) {
    super(comp, graph);
    // The calculating message uses a lighter grey on dark themes.
    messageLabel = new TextLabel(translate("MSG_CALCULATING"), new TextStyle(16f, graph.getChartWindow().getTheme().isDark() ? getColor(180) : getColor(100)));
    labels = Map.of("start", startPoint, "end", endPoint);
    Util.add(items, new LabeledPoint[] {startPoint, endPoint});
    // An empty placeholder so needsReload and onTick have a profile to read before the first load
    // finishes.
    profile = buildProfile(0, 0);

    // Reads the settings, schedules the first load and registers the tick listener.
    onSettingsChanged();
  }

  @Override
  public boolean isSelectable() {
    return !loading;
  }

  @Override
  public boolean isMovable() {
    return !loading;
  }

  public abstract Profile buildProfile(long startTime, long endTime);

  @Override
  public void destroy() {
    getGraph().getChartWindow().getTicker().removeListener(tickListener);
    super.destroy();
  }

  public void onTick(Tick tick) {
    // Ticks go into the current profile only in live mode and outside a load; the profile under
    // construction gets its data from forEachTick instead.
    if (liveData && !loading) {
      profile.onTick(tick);
      notifyChanged();
    }
  }

  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker) {
    // Only a live profile follows new bars; its end handle moves to the new bar's start, and no
    // reload follows because the profile's end time stays open (see needsReload).
    if (!liveData) return;
    endPoint.setTime(bar.getStartTime());
    endPoint.updatePaths();
    requestUpdate(true);
  }

  /**
   * A reload is needed when the start, tick interval, adjusted flag or useBars differ from what
   * built the current profile.
   */
  public boolean needsReload() {
    if (profile.getStartTime() != startPoint.getBarIndex()) return true;
    if (tickInterval != profile.getRangeTicks()) return true;
    if (lastChartFlag != getGraph().getChartWindow().isAdjusted()) return true;
    if (lastUseBars != useBars) return true;
    // An end mismatch forces a reload unless the profile is live and open-ended; once live data
    // was loaded with end Long.MAX_VALUE, moving the end handle to each new bar does not trigger a
    // reload.
    if (profile.getEndTime() != endPoint.getBarIndex()) {
      return !liveData || profile.getEndTime() != Long.MAX_VALUE;
    }
    return false;
  }

  protected void loadProfile3() {
    // The loading check keeps a second scheduled call from starting another load while one is
    // running.
    if (!loading && needsReload()) {
      ChartGraph graph = getGraph();
      loading = true;
      Ticker ticker = graph.getChartWindow().getTicker();
      // A local profile is filled so the field keeps the previous profile for drawing and onTick
      // until the new one is complete; live loads use Long.MAX_VALUE as the end time.
      Profile profile = buildProfile(startPoint.getBarIndex(), liveData ? Long.MAX_VALUE : endPoint.getBarIndex());
      lastChartFlag = graph.getChartWindow().isAdjusted();
      lastUseBars = useBars;
      try {
        ticker.forEachTick(profile.getStartTime(), profile.getEndTime(), lastChartFlag, lastUseBars, t -> profile.onTick(t));
        this.profile = profile;
        loading = false;
        notifyChanged();
      } catch (Exception ex) {
        // On failure the previous profile stays in place and loading is cleared so the drawing
        // becomes selectable again.
        Util.log.warning("VolumeProfile::loadProfile() error: " + ex.getMessage());
        loading = false;
      }
    }  
  }

  @Override
  public void onSettingsChanged() {
    super.onSettingsChanged();
    SettingsBase settings = component.getSettings();
    liveData = settings.is("liveData", false);
    tickInterval = settings.getInt("tickInterval");
    useBars = settings.is("useBars");
    // The load is handed to Globals.execute rather than run in this call.
    Globals.execute(() -> loadProfile3());
    Ticker ticker = getGraph().getChartWindow().getTicker();
    // Removing before adding keeps repeated settings changes from registering the listener more
    // than once.
    ticker.removeListener(tickListener);
    ticker.addListener(tickListener);
  }

  @Override
  public void onHandleMoved(ResizeHandle point) {
    super.onHandleMoved(point);
    // The gap between handles is at least 20 pixels; with a minimum of 8 and the end at x 400,
    // dragging the start to 390 puts it back at 380.
    double minWidth = getGraph().getChartWindow().getMinWidth();
    if (minWidth < 20) minWidth = 20;
    if (point == startPoint && point.getCenterX2() > endPoint.getCenterX2() - minWidth) {
      point.setPosition(endPoint.getCenterX2() - minWidth, point.getCenterY2());
    }
    if (point == endPoint && point.getCenterX2() < startPoint.getCenterX2() + minWidth) {
      point.setPosition(startPoint.getCenterX2() + minWidth, point.getCenterY2());
    }  
    updateAnchors();
    updateExtremes();
  }

  /**
   * Snaps both handles to the start time of the bar under them, clamps the end to the last bar and
   * keeps the start before the end. It then derives live mode from whether the end reaches the
   * last bar, stores it in the settings and puts both handles at the mid price of the range.
   */
  public void updateAnchors() {
    ChartGraph graph = getGraph();
    Bar2 bar = graph.getBarAt(startPoint.getCenterX2());
    if (bar != null) {
      startPoint.setTime(bar.getStartTime());
      startPoint.updatePaths();
    }
    bar = graph.getBarAt(endPoint.getCenterX2());
    if (bar != null) {
      endPoint.setTime(bar.getStartTime());
      endPoint.updatePaths();
    }
    List<Bar2> bars = graph.getTimeAxis().getBars();
    if (Util.isEmpty(bars)) return;
    // Ends at or beyond the last bar are pulled back to it.
    if (endPoint.getBarIndex() >= bars.getLast().getStartTime()) {
      endPoint.setTime(bars.getLast().getStartTime());
      endPoint.updatePaths();
    }
    int i1 = ChartUtil.indexOfTime(bars, endPoint.getBarIndex());
    // If the end is the sixth bar (index 5), a start later than the fifth bar's start time is
    // moved back to it.
    if (i1 > 0) {
      Bar2 b = bars.get(i1-1);
      if (startPoint.getBarIndex() > b.getStartTime()) {
        startPoint.setTime(b.getStartTime());
        startPoint.updatePaths();
      }
    }
    else if (startPoint.getBarIndex() >= endPoint.getBarIndex()) {
      // When the end is not found after the first bar, a start at or past the end is placed one
      // bar duration before it.
      startPoint.setTime(endPoint.getBarIndex() - graph.getTimeAxis().getBarMillis());
    }
    liveData = endPoint.getBarIndex() >= bars.getLast().getStartTime();
    component.getSettings().set("liveData", liveData);
    float[] range = ChartUtil.getPriceRange(graph, startPoint.getBarIndex(), endPoint.getBarIndex());
    // For a range with low 100 and high 110, both handles sit at 105.
    float mid = (range[0] + range[1]) / 2;
    startPoint.setValue(mid);
    endPoint.setValue(mid);
  }

  @Override
  public void onMousePress(MouseEvent e, Point2D pp) {
    updateAnchors();
    super.onMousePress(e, pp);
  }

  @Override
  public void updateExtremes() {
    super.updateExtremes();
    ChartGraph graph = getGraph();
    // The old band is removed before the active check, so an inactive drawing leaves no band on
    // the price scale.
    if (maxLine != null) graph.getPriceScale().removeBand(maxLine);
    if (!active) return;
    float[] range = ChartUtil.getPriceRange(graph, startPoint.getBarIndex(), endPoint.getBarIndex());
    // The band spans the range's high and low prices.
    maxLine = new CoordKey(range[1], range[0], graph.getChartWindow());
    graph.getPriceScale().addBand(maxLine);
  }

  @Override
  public void updatePaths() {
    super.updatePaths();
    ChartGraph graph = getGraph();
    TimeAxis timeAxis = graph.getTimeAxis();
    ChartAxis yAxis = graph.getPriceScale();
    // In live mode the end handle follows the newest bar on every path update.
    if (liveData) {
      List<Bar2> bars = graph.getTimeAxis().getBars();
      if (!Util.isEmpty(bars)) {
        endPoint.setTime(bars.getLast().getStartTime());
        endPoint.updatePaths();
      }
    }
    float[] range = ChartUtil.getPriceRange(graph, startPoint.getBarIndex(), endPoint.getBarIndex());
    float high1 = range[1];
    float low1 = range[0];
    double x1 = timeAxis.timeToXCached(endPoint.getBarIndex());
    // The shape runs from the start at the high to the end at the low; a live profile reaches at
    // least the graph's right edge.
    shape = createShape(
        map(timeAxis.timeToXCached(startPoint.getBarIndex()), yAxis.valueToY(high1)), 
        map(liveData ? maxOf(x1, graph.getBounds().getMaxX()) : x1, yAxis.valueToY(low1)));
  }

  public void drawMessage(FXGraphics2D g) {
    if (!loading) return;
    // The message is centred horizontally between the handles and vertically on the start handle.
    double x = startPoint.getCenterX2() + ((endPoint.getCenterX2() - startPoint.getCenterX2())/2 - messageLabel.getWidth()/2);
    double y = startPoint.getCenterY2() - messageLabel.getLineHeight()/2;
    messageLabel.drawAt(g, x, y);
  }
}
