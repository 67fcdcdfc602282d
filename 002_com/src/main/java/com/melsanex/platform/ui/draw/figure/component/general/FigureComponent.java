package com.melsanex.platform.ui.draw.figure.component.general;

import app.bars.Bar2;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base of the profile drawings (TPO and volume profile): a profile built from the ticks between two
 * bar-anchored points. The profile loads off the calling thread; with liveData set the end follows
 * the newest bar, new ticks go into the profile and the drawing reaches the chart's right edge.
 */
public abstract class FigureComponent extends MultiPointDrawing {
  LabeledPoint startPoint = new LabeledPoint(this, false, false);
  LabeledPoint endPoint = new LabeledPoint(this, false, false);
  ComponentModel definition;
  Profile profile;
  int tickInterval;
  boolean useBars;
  /** Set from the liveData setting: the end follows the newest bar and the drawing runs to the chart edge. */
  boolean extendToEdge;
  boolean loading = false;
  TextLabel messageLabel;

  FigureComponent(ComponentModel model, ChartGraph chart) {
    super(model, chart);
    definition = model;
    messageLabel = new TextLabel(translate("MSG_CALCULATING"), new TextStyle(16f, getTextColor()));
    labels = Map.of("start", startPoint, "end", endPoint);
    addItems(startPoint, endPoint);
  }

  /** A new, empty profile for the ticks from startTime to endTime. */
  public abstract Profile createProfile(long startTime, long endTime);

  public ChartGraph getChartController() {
    return getChartPanel();
  }

  /** True while the profile drawn is not yet the one for the anchors and settings. */
  public boolean isDataMissing() {
    return loading || needsReload();
  }

  @Override
  public boolean isSelectableOnChart() {
    return !loading;
  }

  @Override
  public void onAdded() {
    super.onAdded();
    loadSettings();
  }

  @Override
  public void onSettingsChanged() {
    super.onSettingsChanged();
    loadSettings();
  }

  /**
   * Reads the settings shared by all profiles and reloads the profile when they changed. Subclasses
   * read their own settings first and call this last.
   */
  public void loadSettings() {
    refreshState();
    SettingsBase settings = definition.getSettings();
    extendToEdge = settings.is("liveData");
    // The setting is a double; a row spans a whole number of ticks, at least one.
    tickInterval = Math.max(1, settings.getDouble("tickInterval").intValue());
    useBars = settings.is("useBars");
    // An empty profile for no time range stands in until the first load, so layout and paint always
    // have one, and needsReload still asks for the real one.
    if (profile == null) profile = createProfile(0, 0);
    Globals.execute(() -> loadProfile());
  }

  /** True when the profile was built for other anchor times or another tick interval. */
  public boolean needsReload() {
    Profile p = profile;
    if (p == null) return true;
    if (p.getStartTime() != startPoint.getTime()) return true;
    if (p.getRangeTicks() != tickInterval) return true;
    // A live profile runs open-ended, so only a non-live one has to match the end point.
    if (extendToEdge) return p.getEndTime() != Long.MAX_VALUE;
    return p.getEndTime() != endPoint.getTime();
  }

  void loadProfile() {
    // One load at a time; a change made during a load is picked up by the next call.
    if (loading || destroyed || !needsReload()) return;
    loading = true;
    // The new profile is filled locally and replaces the drawn one only when complete.
    Profile p = createProfile(startPoint.getTime(), extendToEdge ? Long.MAX_VALUE : endPoint.getTime());
    try {
      ChartModel window = getChartController().getChartWindow();
      // The same flags as the other tick-built figures: the chart's session choice and whether
      // historical bars may stand in for ticks.
      window.getTicker().forEachTick(p.getStartTime(), p.getEndTime(), window.isExtendedHours(), useBars, true, t -> p.onTick(t), null);
      profile = p;
    }
    catch (Exception e) {
      Util.log.warning("FigureComponent::loadProfile() error: " + e);
    }
    finally {
      loading = false;
      setNeedsLayout(true);
      setDirty(true);
    }
  }

  @Override
  public void onTimeAndSale(Tick tick) {
    super.onTimeAndSale(tick);
    // Live profiles take each new tick; none go in while a load replaces the profile.
    Profile p = profile;
    if (extendToEdge && !loading && p != null) {
      p.onTick(tick);
      setNeedsLayout(true);
    }
  }

  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker) {
    super.onBarOpen(bar, ticker);
    if (!extendToEdge) return;
    endPoint.setTime(bar.getStartTime());
    endPoint.updateLocation();
    setNeedsLayout(true);
  }

  /**
   * Places the anchors and bounds: from the start point to the end point (or the chart's right
   * edge when live), over the profile's price range, with both anchors at its middle price.
   */
  @Override
  public void updateLayout() {
    super.updateLayout();
    ChartGraph chart = getChartController();
    startPoint.updateLocation();
    endPoint.updateLocation();
    Profile p = profile;
    // An open price of 0 means no tick has reached the profile yet.
    boolean empty = p == null || p.getOpenPrice() == 0;
    if (!empty) {
      startPoint.setValue(p.getMidPrice());
      endPoint.setValue(p.getMidPrice());
      startPoint.updateLocation();
      endPoint.updateLocation();
    }
    ChartAxis yaxis = chart.getPriceScale();
    double x1 = startPoint.getX();
    double x2 = extendToEdge ? maxOf(endPoint.getX(), chart.getBounds().getMaxX()) : endPoint.getX();
    if (empty) {
      bounds = boundsOf(x1, startPoint.getY(), x2, startPoint.getY());
      return;
    }
    bounds = boundsOf(x1, yaxis.valueToY(p.getHighPrice()), x2, yaxis.valueToY(p.getLowPrice()));
  }

  /** Draws the "calculating" message centered between the anchors while a profile loads. */
  public void paintOverlay(FXGraphics2D g) {
    if (!loading) return;
    double x = startPoint.getX() + ((endPoint.getX() - startPoint.getX()) / 2 - messageLabel.getWidth() / 2);
    double y = startPoint.getY() - messageLabel.getHeight() / 2;
    messageLabel.draw(g, x, y);
  }

  /** The rectangle spanned by two corner points, in either order. */
  public Rectangle2D rectBetween(Point2D p1, Point2D p2) {
    return boundsOf(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  /** The rectangle between the corners (x1, y1) and (x2, y2), in either order. */
  public Rectangle2D boundsOf(double x1, double y1, double x2, double y2) {
    return rectBetween(x1, y1, x2, y2);
  }

  /** The length of a pixel span, whichever way it runs. */
  public double scale(double span) {
    return Math.abs(span);
  }

  public double textWidth(String text, Font font) {
    return UIUtil.getStringWidth(text, font);
  }

  public TextLabel createLabel(String text, Font font) {
    return createLabel(text, new TextStyle(font, getTextColor()));
  }

  public boolean isEmpty(Collection c) {
    return c == null || c.isEmpty();
  }

  public boolean isNotEmpty(Collection c) {
    return !isEmpty(c);
  }

  @Override
  public void destroy() {
    super.destroy();
    profile = null;
  }
}
