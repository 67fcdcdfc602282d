/*
 * A chart drawing anchored by two handles that plots a volume-weighted average price (VWAP) line
 * over the chosen time span, plus up to three pairs of standard-deviation bands with optional
 * fills and end tags. refreshState reads the settings and hands loadProfile2 to Globals.execute.
 * loadProfile2 builds a VwapBandOperation from the bars in range, feeds it ticks through the
 * ticker, then publishes it in the profile field and pushes values to the price scale.
 * updateGeometry turns the published segments into path shapes, and paint draws fills, band lines
 * and the main line from those shapes. While liveData is set, the tick listener keeps feeding new
 * ticks into the current profile; the calculating flag blocks reloads, selection and painting of
 * the lines while a load runs.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import app.bars.Bar2;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.PathShape;
import app.chart.bars.ResizeHandle;
import app.ui3.TextLabel;
import com.melsanex.platform.databean.TickListener;
import app.icons.ComponentModel;
import app.cloud.AppSettings;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CoordKey;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseEvent;

public class VwapFigure extends MultiPointDrawing
{
  /**
   * Start and end handles; their times bound the VWAP range and their x positions are snapped to
   * bar starts by updateHandles.
   */
  LabeledPoint startPoint = new LabeledPoint(this, false, false);
  LabeledPoint endPoint = new LabeledPoint(this, false, false);

  /**
   * Settings cached by refreshState; updateGeometry, paint and containsPoint read these fields
   * rather than the settings object.
   */
  PathInfo mainPath, band1Path, band2Path, band3Path;
  IndicatorInfo vwapInd, band1TopInd, band1BottomInd, band2TopInd, band2BottomInd, band3TopInd, band3BottomInd;
  ColorInfo band1Fill, band2Fill, band3Fill;
  double band1StdDev, band2StdDev, band3StdDev;
  boolean useBars;

  /**
   * lastExtended and lastUseBars record the inputs of the current profile so needsReload can tell
   * when extended hours or bar mode changed.
   */
  boolean calculating = false, liveData = false, lastExtended=false, lastUseBars=false;
  TextLabel calcMessage, mainTag, band1Tag, band2Tag, band3Tag;
  /**
   * Keys of this figure's seven price-scale indicator entries; the same keys are removed in
   * destroy and updateKeys.
   */
  String vwapKey = createKey(), band1TopKey = createKey(), band1BottomKey = createKey(), band2TopKey = createKey(),
      band2BottomKey = createKey(), band3TopKey = createKey(), band3BottomKey = createKey();
  /**
   * Shapes are rebuilt as new objects in updateGeometry and then swapped in, never edited in
   * place.
   */
  PathShape mainShape=createShape(), band1Shape=createShape(), band1LowerShape=createShape(),
      band2Shape=createShape(), band2LowerShape=createShape(), band3Shape=createShape(), band3LowerShape=createShape();
  List<PathShape> band1Fills=listOf(), band2UpperFills=listOf(), band2LowerFills=listOf(), band3UpperFills=listOf(), band3LowerFills=listOf();
  /**
   * Replaced only when a load finishes; methods that read it copy it to a local first so a
   * concurrent swap cannot change it mid-use.
   */
  VwapBandOperation profile;
  double lastEndTime = 0;
  /**
   * Bar size the current profile was built for; needsReload compares it by reference with the
   * window's bar size.
   */
  BarSize barSize;

  VwapFigure(ComponentModel figure, ChartGraph panel)
  {
    super(figure, panel);
    barSize = panel.getChartWindow().getBarSize();
    calcMessage = new TextLabel(getString("MSG_CALCULATING"), new TextStyle(16f, panel.getChartWindow().getTheme().isDark() ? gray(180) : gray(100)));
    labels = Map.of("start", startPoint, "end", endPoint);
    addItems(startPoint, endPoint);
    // Reading the settings here also schedules the first profile load and registers the tick
    // listener.
    refreshState();
  }

  @Override
  public boolean isSelectableOnChart()
  {
    // A figure still loading its profile cannot be selected or snapped to.
    return !calculating;
  }

  @Override
  public boolean isSnappable()
  {
    return !calculating;
  }

  @Override
  public void destroy()
  {
    // Indicator entries and the tick listener are removed before the base class tears down, so no
    // tick can update a destroyed figure.
    getChartPanel().getPriceScale().removeIndicators(listOf(vwapKey, band1TopKey, band1BottomKey, band2TopKey, band2BottomKey,
        band3TopKey, band3BottomKey));
    getTicker().removeTickListener(tickListener);
    super.destroy();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    mainPath = settings.get("line");
    band1Path = settings.get("b1Line");
    band2Path = settings.get("b2Line");
    band3Path = settings.get("b3Line");
    vwapInd = settings.get("vwapInd");
    band1TopInd = settings.get("b1TopInd");
    band1BottomInd = settings.get("b1BottomInd");
    band2TopInd = settings.get("b2TopInd");
    band2BottomInd = settings.get("b2BottomInd");
    band3TopInd = settings.get("b3TopInd");
    band3BottomInd = settings.get("b3BottomInd");
    band1Fill = settings.get("b1Fill");
    band2Fill = settings.get("b2Fill");
    band3Fill = settings.get("b3Fill");
    band1StdDev = settings.getDouble("b1StdDev");
    band2StdDev = settings.getDouble("b2StdDev");
    band3StdDev = settings.getDouble("b3StdDev");
    useBars = settings.is("useBars");
    liveData = settings.is("liveData");
    // Clears the previous indicator values before the background load and the in-view update below
    // set new ones.
    updateKeys();
    Globals.execute(() -> loadProfile2());
    updateOnChange();
    // Removing before adding keeps repeated refreshes from stacking registrations of the same
    // listener instance.
    getTicker().removeTickListener(tickListener);
    getTicker().addTickListener(tickListener);
  }

  public void updateOnChange()
  {
    // Indicator values are pushed only while the figure is in view; the visibility result is not
    // used here.
    if (isInView()) {
      isLiveIndicatorsVisible();
    }
  }

  public void updateKeys()
  {
    // Removes all seven price-scale entries of this figure.
    getChartPanel().getPriceScale().removeIndicators(listOf(vwapKey, band1TopKey, band1BottomKey, band2TopKey, band2BottomKey,
        band3TopKey, band3BottomKey));
  }

  boolean isLiveIndicatorsVisible()
  {
    // Every indicator is updated even after one reports true, because the ifs do not
    // short-circuit; the result is true if any setIndicator call returned true.
    boolean visible = false;
    if (updateIndicatorValue(vwapInd)) visible = true;
    if (updateIndicatorValue(band1TopInd)) visible = true;
    if (updateIndicatorValue(band1BottomInd)) visible = true;
    if (updateIndicatorValue(band2TopInd)) visible = true;
    if (updateIndicatorValue(band2BottomInd)) visible = true;
    if (updateIndicatorValue(band3TopInd)) visible = true;
    if (updateIndicatorValue(band3BottomInd)) visible = true;
    return visible;
  }

  boolean updateIndicatorValue(IndicatorInfo ind)
  {
    if (!ind.isEnabled()) return false;
    // Local copy, since loadProfile2 may replace the field from another task.
    VwapBandOperation profile = this.profile;
    // A missing profile or zero total volume leaves the indicator unset and avoids dividing by
    // zero.
    if (profile == null || profile.sumVolume <= 0) return false;
    // Overall VWAP of the whole range, e.g. sumPriceVolume 5,050,000 over sumVolume 50,000 gives
    // 101.
    double vwap = profile.sumPriceVolume / profile.sumVolume;
    // Band values come from the last segment's own vwap and stdDev, not from the overall VWAP.
    VwapSegment bar = last(profile.segments);
    if (bar == null) return false;
    // The VWAP indicator itself keeps the overall value and key
    double val = vwap;
    String prop = vwapKey;
    // Example: last segment vwap 100, stdDev 2, band2StdDev 2 gives b2TopInd 104 and b2BottomInd
    // 96. Any other id, including vwapInd, keeps the overall VWAP and vwapKey.
    switch (ind.getId())
    {
      case "b1TopInd" -> {val = bar.vwap + bar.stdDev * band1StdDev; prop = band1TopKey;}
      case "b1BottomInd" -> {val = bar.vwap - bar.stdDev * band1StdDev; prop = band1BottomKey;}
      case "b2TopInd" -> {val = bar.vwap + bar.stdDev * band2StdDev; prop = band2TopKey;}
      case "b2BottomInd" -> {val = bar.vwap - bar.stdDev * band2StdDev; prop = band2BottomKey;}
      case "b3TopInd" -> {val = bar.vwap + bar.stdDev * band3StdDev; prop = band3TopKey;}
      case "b3BottomInd" -> {val = bar.vwap - bar.stdDev * band3StdDev; prop = band3BottomKey;}
      default -> {}
    }
    // Rounded to the instrument's price precision before it reaches the price scale.
    val = getChartPanel().getChartWindow().getInstrument().round(val);
    return getChartPanel().getPriceScale().setIndicator(prop, val, ind);
  }

  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker) {
    // Only a live figure follows the market: its end handle moves to each new bar's start time.
    if (!liveData) return;
    endPoint.setTime(bar.getStartTime());
    endPoint.updateLocation();
    invalidate(true);
  }

  public boolean needsReload()
  {
    // Any change of bar size, start time, extended-hours mode or bar mode forces a reload.
    if (barSize != getChartPanel().getChartWindow().getBarSize()) return true;
    VwapBandOperation profile = this.profile;
    if (profile == null) return true;
    if (profile.startTime == startPoint.getTime() && lastExtended == getChartPanel().getChartWindow().isExtendedHours() && lastUseBars == useBars) {
      if (profile.endTime == endPoint.getTime()) return false;
      // A live profile whose endTime is Long.MAX_VALUE counts as current wherever the end handle
      // is, so new bars do not trigger reloads.
      if (liveData && profile.endTime == Long.MAX_VALUE) return false;
    }
    return true;
  }

  @Override
  public void onSettingsChanged()
  {
    Globals.execute(() -> loadProfile2());
  }

  void loadProfile2()
  {
    // Skips while another load runs, when inputs are unchanged, or after destroy.
    if (calculating) return;
    if (!needsReload()) return;
    if (destroyed) return;
    ChartGraph panel = getChartPanel();
    calculating = true;
    // When live, the bar range is open-ended so it includes the newest bars.
    List<Bar2> bars = panel.getBarsInRange(startPoint.getTime(), liveData ? Long.MAX_VALUE : endPoint.getTime());
    // No bars in range: the flag is cleared and the previous profile stays in place.
    if (isEmpty(bars)) {
      calculating = false;
      return;
    }
    VwapBandOperation profile = new VwapBandOperation(this, bars);

    try {
      Ticker input = getTicker();
      // The inputs are recorded before iterating so needsReload later compares against the values
      // this profile was built with.
      barSize = panel.getChartWindow().getBarSize();
      lastExtended=panel.getChartWindow().isExtendedHours();
      lastUseBars = useBars;
      // The profile itself is the tick consumer, so every tick in its start-to-end range is added
      // to it.
      input.forEachTick(profile.startTime, profile.endTime, lastExtended, lastUseBars, profile);
    }
    catch (Exception e) {
      // Errors are only logged; the finally block still publishes whatever the profile gathered.
      Util.log.warning("VWAP::loadProfile() error: " + e);
    }
    finally {
      // If the figure was destroyed during the load, nothing is published and calculating stays
      // set.
      if (destroyed) return;
      calculating = false;
      // Publishing comes before the indicator update and repaint so both see the new profile.
      this.profile = profile;
      isLiveIndicatorsVisible();
      invalidate(true);
      panel.onSizeChanged();
    }
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    super.onHandleMoved(handle);
    // Keep the start and end handles a minimum distance apart
    double minWidth = getChartPanel().getChartWindow().getBarWidth();
    if (minWidth < 20) minWidth = 20;
    if (handle == startPoint && handle.getX() > endPoint.getX() - minWidth) handle.setLocation(endPoint.getX() - minWidth, handle.getY());
    if (handle == endPoint && handle.getX() < startPoint.getX() + minWidth) handle.setLocation(startPoint.getX() + minWidth, handle.getY());
    // After clamping in pixels, the handles are snapped to bar times.
    updateHandles();
    updateExtremes();
  }

  /**
   * Snaps each handle to the start of the bar under its x, then keeps end no later than the last
   * bar and start before end.
   */
  public void updateHandles()
  {
    ChartGraph panel = getChartPanel();
    Bar2 bar = panel.getBarAt(startPoint.getX());
    if (bar != null) {
      startPoint.setTime(bar.getStartTime());
      startPoint.updateLocation();
    }
    bar = panel.getBarAt(endPoint.getX());
    if (bar != null) {
      endPoint.setTime(bar.getStartTime());
      endPoint.updateLocation();
    }
    List<Bar2> bars = panel.getTimeAxis().getBars();
    if (isEmpty(bars)) return;
    if (endPoint.getTime() >= last(bars).getStartTime()) {
      endPoint.setTime(last(bars).getStartTime());
      endPoint.updateLocation();
    }
    // With an earlier bar available, start is capped at the start of the bar just before the end
    // bar.
    int ix = ChartUtil.findIndex(bars, endPoint.getTime());
    if (ix > 0) {
      bar = bars.get(ix-1);
      if (startPoint.getTime() > bar.getStartTime()) {
        startPoint.setTime(bar.getStartTime());
        startPoint.updateLocation();
      }
    }
    else if (startPoint.getTime() >= endPoint.getTime()) {
      // Otherwise start is moved one bar interval before end; its location is not refreshed here.
      startPoint.setTime(endPoint.getTime() - panel.getChartWindow().getBarSize().getIntervalMillis());
    }
    // An end handle on the last bar makes the figure live, and the flag is stored in the settings
    // so it survives a settings refresh.
    liveData = endPoint.getTime() >= last(bars).getStartTime();
    figure.getSettings().set("liveData", liveData);
    // Handle prices follow the VWAP line ends when it exists; otherwise both sit mid-range, e.g. a
    // range of 90 to 110 gives 100.
    if (mainShape.isNotEmpty()) {
      startPoint.setValue(panel.getPriceScale().yToValue(mainShape.getFirstY()));
      endPoint.setValue(panel.getPriceScale().yToValue(mainShape.getLastY()));
    }
    else {
      float[] coords = ChartUtil.getPriceRange(panel, startPoint.getTime(), endPoint.getTime());
      float mid = (coords[0] + coords[1])/2f;
      startPoint.setValue(mid);
      endPoint.setValue(mid);
    }
  }

  @Override
  public void onMouseRelease(MouseEvent e, Point2D point)
  {
    // Handles are snapped before the base class processes the release.
    updateHandles();
    super.onMouseRelease(e, point);
  }

  @Override
  public void updateExtremes()
  {
    super.updateExtremes();
    ChartGraph panel = getChartPanel();
    // Any earlier band is removed first; a new one spanning the range's price extremes is added
    // only while selected.
    if (maxLine != null) panel.getPriceScale().removeBand(maxLine);
    if (!selected) return;
    float[] coords = ChartUtil.getPriceRange(panel, startPoint.getTime(), endPoint.getTime());
    panel.getPriceScale().addBand(maxLine = new CoordKey(coords[1], coords[0], panel.getChartWindow()));
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    // Band lines only count as hits when their path is enabled; the main line always does once a
    // profile exists.
    if (profile != null) {
      if (isOnPath(mainShape, point)) return true;
      if (band1Path.isEnabled() && isOnPath(band1Shape, point)) return true;
      if (band1Path.isEnabled() && isOnPath(band1LowerShape, point)) return true;
      if (band2Path.isEnabled() && isOnPath(band2Shape, point)) return true;
      if (band2Path.isEnabled() && isOnPath(band2LowerShape, point)) return true;
      if (band3Path.isEnabled() && isOnPath(band3Shape, point)) return true;
      if (band3Path.isEnabled() && isOnPath(band3LowerShape, point)) return true;
    }
    return super.containsPoint(point);
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    ChartGraph panel = getChartPanel();
    TimeAxis xc = panel.getTimeAxis();
    ChartAxis yc = panel.getPriceScale();
    VwapBandOperation profile = this.profile;
    // Without a profile, the old shapes are kept.
    if (profile == null) return;

    PathShape vwapShape = createShape();
    PathShape b1UpperShape = createShape();
    PathShape b1LowerShape = createShape();
    PathShape b2UpperShape = createShape();
    PathShape b2LowerShape = createShape();
    PathShape b3UpperShape = createShape();
    PathShape b3LowerShape = createShape();

    // Iteration holds the lock of the segment list so it does not interleave with code that locks
    // the same list.
    synchronized (profile.segments) {
      for (VwapSegment bar : profile.segments) {
        // One point per segment: x from the segment start time, y from its VWAP.
        double x = xc.timeToXCached(bar.startTime);
        double y = yc.valueToY(bar.vwap);
        vwapShape.addPoint(x, y);

        // Disabled bands leave their shapes empty.
        if (band1Path.isEnabled()) {
          b1UpperShape.addPoint(x, yc.valueToY(bar.vwap + bar.stdDev * band1StdDev));
          b1LowerShape.addPoint(x, yc.valueToY(bar.vwap - bar.stdDev * band1StdDev));
        }
        if (band2Path.isEnabled()) {
          b2UpperShape.addPoint(x, yc.valueToY(bar.vwap + bar.stdDev * band2StdDev));
          b2LowerShape.addPoint(x, yc.valueToY(bar.vwap - bar.stdDev * band2StdDev));
        }
        if (band3Path.isEnabled()) {
          b3UpperShape.addPoint(x, yc.valueToY(bar.vwap + bar.stdDev * band3StdDev));
          b3LowerShape.addPoint(x, yc.valueToY(bar.vwap - bar.stdDev * band3StdDev));
        }
      }
    }
    mainShape = vwapShape;
    band1Shape = b1UpperShape;
    band1LowerShape = b1LowerShape;
    band2Shape = b2UpperShape;
    band2LowerShape = b2LowerShape;
    band3Shape = b3UpperShape;
    band3LowerShape = b3LowerShape;

    // Band 1 fill spans its upper and lower lines; band 2 and band 3 fills span the gap between
    // their lines and the next inner band's on each side.
    band1Fills = band1Fill.isEnabled() ? createFills(b1UpperShape.getPoints(), b1LowerShape.getPoints(), Enums.ShadeType.BOTH, band1Fill.getValue(), band1Fill.getValue()) : listOf();
    band2UpperFills = band2Fill.isEnabled() ? createFills(b1UpperShape.getPoints(), b2UpperShape.getPoints(), Enums.ShadeType.BOTH, band2Fill.getValue(), band2Fill.getValue()) : listOf();
    band2LowerFills = band2Fill.isEnabled() ? createFills(b1LowerShape.getPoints(), b2LowerShape.getPoints(), Enums.ShadeType.BOTH, band2Fill.getValue(), band2Fill.getValue()) : listOf();
    band3UpperFills = band3Fill.isEnabled() ? createFills(b2UpperShape.getPoints(), b3UpperShape.getPoints(), Enums.ShadeType.BOTH, band3Fill.getValue(), band3Fill.getValue()) : listOf();
    band3LowerFills = band3Fill.isEnabled() ? createFills(b2LowerShape.getPoints(), b3LowerShape.getPoints(), Enums.ShadeType.BOTH, band3Fill.getValue(), band3Fill.getValue()) : listOf();

    // With tag text "VWAP" and value display on, a line ending at 101.25 gets the label "VWAP
    // (101.25)"; with no text, the value alone.
    if (mainPath.isShowTag() && (!Util.isEmpty(mainPath.getTag()) || mainPath.isShowTagValue())) {
      String str = mainPath.getTag();
      if (mainPath.isShowTagValue()) {
        String value = yc.formatValue(yc.yToValue(vwapShape.getLastY()));
        if (!Util.isEmpty(str)) str += " (" + value + ")";
        else str = value;
      }
      mainTag = createLabel(str,
          (mainPath.getTagFont() == null) ? AppSettings.getInfoLabelFont() : mainPath.getTagFont());
    }
    else mainTag = null;
    // Band tags carry only the tag text; bands 2 and 3 need non-empty text to get a tag.
    if (band1Path.isShowTag() && (!Util.isEmpty(band1Path.getTag()) || band1Path.isShowTagValue())) {
      band1Tag = createLabel(band1Path.getTag(),
          (band1Path.getTagFont() == null) ? AppSettings.getInfoLabelFont() : band1Path.getTagFont());
    }
    else band1Tag = null;
    if (band2Path.isShowTag() && !Util.isEmpty(band2Path.getTag())) {
      band2Tag = createLabel(band2Path.getTag(),
          (band2Path.getTagFont() == null) ? AppSettings.getInfoLabelFont() : band2Path.getTagFont());
    }
    else band2Tag = null;
    if (band3Path.isShowTag() && !Util.isEmpty(band3Path.getTag())) {
      band3Tag = createLabel(band3Path.getTag(),
          (band3Path.getTagFont() == null) ? AppSettings.getInfoLabelFont() : band3Path.getTagFont());
    }
    else band3Tag = null;

    // Update the Handle Bounds
    if (vwapShape.isNotEmpty()) {
      // Handles are placed on the first and last VWAP points so dragging starts from the line.
      startPoint.setValue(yc.yToValue(vwapShape.getFirstY()));
      startPoint.updateLocation();
      endPoint.setValue(yc.yToValue(vwapShape.getLastY()));
      endPoint.updateLocation();
    }
    // Figure bounds cover only the two handles.
    bounds = startPoint.getBounds().createUnion(endPoint.getBounds());
  }

  @Override
  public void paint(FXGraphics2D gc)
  {
    // While loading or with no profile, only the calculating message and handles are drawn.
    if (profile != null && !calculating) {
      // Fills go first so lines paint over them; a band's fill needs that band and every inner
      // band enabled.
      if (band1Path.isEnabled() && band1Fill.isEnabled()) {
        for (PathShape shape : band1Fills) {
          gc.setPaint(shape.getPaint());
          gc.fill(shape.getPath());
        }
      }
      if (band1Path.isEnabled() && band2Path.isEnabled() && band2Fill.isEnabled()) {
        for (PathShape shape : band2UpperFills) {
          gc.setPaint(shape.getPaint());
          gc.fill(shape.getPath());
        }
        for (PathShape shape : band2LowerFills) {
          gc.setPaint(shape.getPaint());
          gc.fill(shape.getPath());
        }
      }
      if (band1Path.isEnabled() && band2Path.isEnabled() && band3Path.isEnabled() && band3Fill.isEnabled()) {
        for (PathShape shape : band3UpperFills) {
          gc.setPaint(shape.getPaint());
          gc.fill(shape.getPath());
        }
        for (PathShape shape : band3LowerFills) {
          gc.setPaint(shape.getPaint());
          gc.fill(shape.getPath());
        }
      }
      if (band1Path.isEnabled()) {
        applyPath(gc, band1Path);
        gc.draw(band1Shape.getPath());
        gc.draw(band1LowerShape.getPath());
        // The same tag is drawn at the right end of both the upper and lower line.
        drawTag(gc, band1Tag, band1Shape, band1Path);
        drawTag(gc, band1Tag, band1LowerShape, band1Path);
        if (band2Path.isEnabled()) {
          applyPath(gc, band2Path);
          gc.draw(band2Shape.getPath());
          gc.draw(band2LowerShape.getPath());
          drawTag(gc, band2Tag, band2Shape, band2Path);
          drawTag(gc, band2Tag, band2LowerShape, band2Path);
          if (band3Path.isEnabled()) {
            applyPath(gc, band3Path);
            gc.draw(band3Shape.getPath());
            gc.draw(band3LowerShape.getPath());
            drawTag(gc, band3Tag, band3Shape, band3Path);
            drawTag(gc, band3Tag, band3LowerShape, band3Path);
          }
        }
      }
      // The main line and its tag are drawn last so they sit on top of the bands.
      applyPath(gc, mainPath);
      gc.draw(mainShape.getPath());
      drawTag(gc, mainTag, mainShape, mainPath);
    }
    drawLabel(gc);
    drawHandles(gc);
  }

  void drawTag(FXGraphics2D gc, TextLabel tag, PathShape shape, PathInfo path)
  {
    // Tags go at the last point of the shape; nothing is drawn for a missing tag or empty shape.
    if (tag == null || shape == null || shape.isEmpty()) return;
    double x = shape.getLastX();
    double y = shape.getLastY();
    if (path.getTagBgColor() != null) {
      gc.setColor(path.getTagBgColor());
      // Background box starts 5 px right of the line end, padded 3 px left and right of the text
      // at x+8 and 2 px above and below.
      gc.fill(createRect(x+5, y-tag.getHeight()/2-2, tag.getWidth()+6, tag.getHeight()+4));
    }
    Color c = path.getTagTextColor();
    // Text color falls back from tag color to line color to the default line color.
    if (c == null) c = path.getColor();
    if (c == null) c = getDefaults().getLineColor();
    gc.setColor(c);
    tag.draw(gc, x+8, y - tag.getHeight()/2, c, null);
  }

  void drawLabel(FXGraphics2D gc)
  {
    // The message is shown only while a load runs.
    if (!calculating) return;
    ChartGraph panel = getChartPanel();
    TimeAxis xc = panel.getTimeAxis();
    ChartAxis yc = panel.getPriceScale();
    float[] coords = ChartUtil.getPriceRange(panel, startPoint.getTime(), endPoint.getTime());
    double top = coords[1], bottom = coords[0];

    double x1 = xc.timeToXCached(endPoint.getTime());
    double x2 = xc.timeToXCached(startPoint.getTime());
    // Box spans start to end x over the range's price extremes; when live its right edge reaches
    // at least the plot's right edge.
    Rectangle2D shape = rectBetween(x2, yc.valueToY(top), liveData ? max(x1, panel.getPlotBounds().getMaxX()) : x1, yc.valueToY(bottom));
    Rectangle2D bounds = rectBetween(shape.getX(), shape.getY(), endPoint.getX(), shape.getMaxY());
    double cwidth = calcMessage.getWidth();
    // The message is centred in a box that runs from the left edge to the end handle.
    double x = bounds.getX()+bounds.getWidth()/2 - cwidth / 2;
    double y = bounds.getY()+bounds.getHeight()/2 - calcMessage.getHeight()/2;
    calcMessage.draw(gc, x, y);
  }

  TickListener tickListener = (t) -> {
    VwapBandOperation profile = this.profile;
    // Ticks are ignored unless live, idle and a profile exists.
    if (!liveData || calculating || profile == null) return;
    profile.onTick(t);
    // Repaint and panel notification happen only when at least one indicator update returned true.
    if (isLiveIndicatorsVisible()) {
      invalidate(true);
      getChartPanel().onFiguresChanged();
    }
  };
}
