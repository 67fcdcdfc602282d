/*
 * Draws a price-ratio projection for a wave: range bands, horizontal ratio level lines with
 * labels, two vertical measuring lines, a wave label and four drag handles. init computes all of
 * this geometry from the wave points and options and stores it in fields. draw and containsPoint
 * only read those fields. accepts turns handle drags back into option values (ratios and offsets),
 * so the shapes follow new option values only once init runs again.
 */
package app.wave;

import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class RatioDrawing extends AbstractRatioDrawable {
  private PriceRatio options;
  /**
   * basePoint is the reference level that levels and bands are measured from, startPoint gives the
   * x origin and the direction, and pointC and pointD set the measured height.
   */
  private WavePoint startPoint, basePoint, pointC, pointD;
  private Text waveLabel;
  private Rectangle2D typicalRange, warningRange, invalidRange;
  private Line2D fibLine;
  private Polygon leftArrow, rightArrow;

  /**
   * The value -1 means not configured: init builds a band only when its value differs from -1, and
   * isLocked reports true when any of them is set.
   */
  private double typicalLow=-1;
  private double typicalHigh=-1;
  private double warningRatio=-1;
  private double invalidRatio=-1;

  private Line2D spanLine;

  private Text endLabel, startLabel, diffLabel;
  private ResizeHandle secondaryHandle;
  private ResizeHandle tertiaryHandle;

  public RatioDrawing(PriceRatio options, WavePoint basePoint, WavePoint startPoint, WavePoint pointC, WavePoint pointD, double[] levels) {
    super();
    this.options = options;
    this.startPoint = startPoint;
    // The start point's wave is the container that the handles are added to here and removed from
    // in dispose.
    this.context = startPoint.getWave();
    this.basePoint = basePoint;
    this.pointC = pointC;
    this.pointD = pointD;
    this.levelValues=levels;

    var f = AppFonts.getSmallFont11();
    var c = context.getChartTheme().RATIO_SRC_LINE;
    var s = new TextStyle(f, c);
    diffLabel = new Text("", s);
    startLabel = new Text("", s);
    endLabel = new Text("", s);

    c = context.getChartTheme().RATIO_SRC_LINE;
    s = new TextStyle(AppFonts.getBoldFont12Alt(), c);
    waveLabel = new Text(options.getText().toString(), s);

    // ratioLine and secondRatioLine are placed by init at the first and last level at the label
    // offset, and secondaryHandle and tertiaryHandle at the same heights at the span offset;
    // accepts maps each drag back to an option.
    ratioLine = new ResizableDrawing(context, ResizeType.ALL, true, false);
    secondRatioLine = new ResizableDrawing(context, ResizeType.ALL, true, false);
    secondaryHandle = new ResizableDrawing(context, ResizeType.ALL, true, false);
    tertiaryHandle = new ResizableDrawing(context, ResizeType.ALL, true, false);
    context.addItems(ratioLine, secondRatioLine, secondaryHandle, tertiaryHandle);
  }

  /**
   * Start a new target using the previous point as the base
   */
  public RatioDrawing(PriceRatio options, WavePoint startPoint, WavePoint pointC, WavePoint pointD, double[] levels) {
    this(options, startPoint.getPrevPoint(), startPoint, pointC, pointD, levels);
  }

  @Override
  public void dispose() {
    // The two extra handles are removed from context before context is cleared, because removeItem
    // needs it; a null options makes draw and containsPoint stop at their first check.
    super.dispose();
    basePoint = null;
    startPoint = null;
    pointC = null;
    pointD = null;
    options=null;
    if (secondaryHandle!=null)  {
      context.removeItem(secondaryHandle);
      secondaryHandle.destroy();
    }
    secondaryHandle = null;
    if (tertiaryHandle!=null) {
      context.removeItem(tertiaryHandle);
      tertiaryHandle.destroy();
    }
    tertiaryHandle = null;
    context = null;
  }

  @Override
  public boolean accepts(ResizeHandle h) {

    // Handles of other drawings are refused; range is the start-to-base distance in pixels,
    // oriented by the start point's direction.
    if (!Util.in(h,  ratioLine, secondRatioLine, secondaryHandle, tertiaryHandle)) return false;
    double range = startPoint.getY()-basePoint.getY();
    if (startPoint.isRising()) range = basePoint.getY()-startPoint.getY();
    double y = h.getCenterY2();
    // Example for a rising start at y=100 with base at y=300: range is 200, and a handle dragged
    // to y=20 gives (100-20)/200 = 0.4 as the high ratio.
    if (h == secondRatioLine) {
      double ratio = h.getCenterY2()-startPoint.getY();
      if (startPoint.isRising()) ratio = startPoint.getY()-h.getCenterY2();
      ratio = ratio/range;
      if (ratio<0) ratio=0;
      options.setHighRatio(ratio);
    }
    else if (h == ratioLine) {
      double ratio = startPoint.getY()-h.getCenterY2();
      if (startPoint.isRising())
        ratio = h.getCenterY2()-startPoint.getY();
      ratio = ratio/range;
      if (ratio>1) ratio=1;
      if (ratio<0) ratio=0;
      options.setLowRatio(ratio);
    }
    // Level handles keep at least getMinWidth pixels right of the start and store their offset as
    // the low offset; span handles move freely and store the high offset, and both keep their
    // dragged y.
    if (h==secondRatioLine || h==ratioLine) {
      double offset = h.getCenterX2()-startPoint.getX();
      if (offset < getMinWidth()) offset = getMinWidth();
      h.moveTo(startPoint.getX()+offset, y);
      options.setLowOffset((int)offset);
    }
    else {
      double offset = h.getCenterX2()-startPoint.getX();
      h.moveTo(startPoint.getX()+offset, y);
      options.setHighOffset((int)offset);
    }
    return true;
  }

  public PriceRatio getOptions() {
    return options;
  }

  @Override
  public void draw(FXGraphics2D g) {
    PriceRatio options=this.options;
    if (options==null) return;

    // Nothing is drawn when both lines and ranges are switched off.
    if (!options.isShowLines()&&!options.isShowRanges()) return;

    WaveDrawing ctx = startPoint.getWave();

    // spanLine is the vertical C-to-D measure at D's x, drawn with 18-pixel end ticks, arrows at
    // both ends and the three value labels laid out in init.
    if (options.isShowFibLines())  {
      Line2D line = spanLine;
      if (line!=null) {
        double xx = pointD.getX();
        double y1 = line.getY1();
        double y2 = line.getY2();
        g.setStroke(LineStrokes.RATIO_LINE);
        g.setColor(ctx.getChartTheme().RATIO_SRC_LINE);
        g.draw(line);
        g.setStroke(LineStrokes.RATIO_TOP_LINE);
        g.drawLine(xx - 9, y1, xx + 9, y1);
        g.drawLine(xx - 9, y2, xx + 9, y2);
        g.fill(UIUtil.rotatePolygon(UIUtil.ARROW, -Math.PI/2.0, xx, y1));
        g.fill(UIUtil.rotatePolygon(UIUtil.ARROW, Math.PI/2.0, xx, y2));
        diffLabel.draw(g);
        startLabel.draw(g);
        endLabel.draw(g);
      }

      line = fibLine;
      if (line!=null&&startPoint!=null) {
        double x = startPoint.getX();
        double y1 = line.getY1();
        double y2 = line.getY2();

        g.setStroke(LineStrokes.RATIO_LINE);
        g.setColor(ctx.getChartTheme().RATIO_FIB_LINE);
        g.draw(line);
        g.setStroke(LineStrokes.RATIO_TOP_LINE);
        // Repeats the edge placement used in init, so the ticks land on the fibLine and arrows
        // built there.
        double xx = x;
        if (options.isLabelAtEdge()) {
          xx = x+options.getLabelOffset()+5;
          double max = startPoint.getWave().getChartPanel().getBounds().getMaxX();
          if (xx + 5 > max) xx = max-5;
          if (xx < x) xx = x;
        }
        g.drawLine(xx - 9, y1, xx + 9, y1);
        g.drawLine(xx - 9, y2, xx + 9, y2);
        if (leftArrow != null) g.fill(leftArrow);
        if (rightArrow != null) g.fill(rightArrow);
      }
    }

    // Bands are filled in the order typical, warning, invalid, so where they overlap the later
    // colour covers the earlier.
    if (options.isShowRangeBands()) {
      if (typicalRange!=null) {
        g.setColor(ctx.getChartTheme().RATIO_TYPICAL_RANGE);
        g.fill(typicalRange);
      }
      if (warningRange!=null) {
        g.setColor(ctx.getChartTheme().RATIO_WARNING_RANGE);
        g.fill(warningRange);
      }
      if (invalidRange!=null) {
        g.setColor(ctx.getChartTheme().RATIO_INVALID_RANGE);
        g.fill(invalidRange);
      }
    }

    var items = levels;
    if (!Util.isEmpty(items)) {
      for (var ratio : items) ratio.draw(g);
    }

    if (options.isShowLabel() && waveLabel != null) {
      waveLabel.draw(g);
    }
  }

  @Override
  public boolean containsPoint(double x, double y) {
    PriceRatio options=this.options;
    // Hits count only when the options support the chart window's bar size or ranges are shown;
    // handles are tested first, then lines and labels, levels, bands and the wave label.
    if (options==null||!(options.supportsBarSize(context.getChartPanel().getChartWindow().getBarSize())||options.isShowRanges())) return false;
    Point2D p = toPoint(x, y);
    if (ratioLine.containsPoint(p)||secondaryHandle.containsPoint(p)||secondRatioLine.containsPoint(p)||tertiaryHandle.containsPoint(p)) return true;
    if (options.isShowFibLines()) {
      if (GeometryUtil.isNearLine(x, y, fibLine)) return true;
      if (GeometryUtil.isNearLine(x, y, spanLine)) return true;
      if (endLabel.contains(x, y)) return true;
      if (startLabel.contains(x, y)) return true;
      if (diffLabel.contains(x, y)) return true;
    }
    var items = levels;
    if (!Util.isEmpty(items)) {
      for (var shape : items) {
        if (shape.containsXY(x, y)) return true;
      }
    }

    if (options.isShowRangeBands()) {
      if (warningRange!=null&&warningRange.contains(x, y)) return true;
      if (invalidRange!=null&&invalidRange.contains(x, y)) return true;
      if (typicalRange!=null&&typicalRange.contains(x, y)) return true;
    }

    if (options.isShowLabel() && waveLabel.contains(x, y)) return true;
    return false;
  }

  private boolean isInverted() {
    // When D is a FOUR point and C an ORIGIN_M point, the result is the opposite of D's direction.
    if (pointD.getWaveType()==Enums.WaveType.FOUR && pointC.getWaveType()==Enums.WaveType.ORIGIN_M) {
      return !pointD.isRising();
    }
    return pointD.isRising();
  }

  @Override
  public void init() {
    ChartGraph graph = startPoint.getWave().getChartPanel();
    // height is C minus D in screen pixels; when the start direction differs from isInverted, the
    // sign flips and level0 moves to D. Example: C.y=100, D.y=300 gives height -200.
    double height = pointC.getY()-pointD.getY();
    double level0 = pointC.getY();
    double x = startPoint.getX();
    boolean rising = startPoint.isRising();
    double minY = Double.MIN_VALUE;
    if (rising) minY = Double.MAX_VALUE;
    if (rising != isInverted()) {
      height *= -1;
      level0 = pointD.getY();
    }
    double base = basePoint.getY();
    // The typical band is a 10-pixel strip at x+4 between base-low*height and base-high*height;
    // for low 0.5, high 0.618, height 200 and base 400 it spans y 276.4 to 300. Warning and
    // invalid bands run from base to level0-ratio*height.
    if (typicalHigh != -1) {
      double y1 = typicalLow * height * -1 +base;
      double y2 = typicalHigh * height * -1 +base;
      double y = Math.min(y1, y2);
      typicalRange = new Rectangle2D.Double(x+4, y, 10, Math.abs(y2-y1));
      if (rising && minY > y2) minY = y2;
      else if (!rising && minY < y2) minY = y2;
    }
    else typicalRange=null;
    if (warningRatio != -1) {
      double y = warningRatio * height * -1 +level0;
      double top = Math.min(base, y);
      warningRange = new Rectangle2D.Double(x+4, top, 10, Math.abs(y-base));
      if (rising && minY > y) minY = y;
      else if (!rising && minY < y) minY = y;
    }
    else warningRange=null;
    if (invalidRatio != -1) {
      double y = invalidRatio * height * -1 +level0;
      double top = Math.min(base, y);
      invalidRange = new Rectangle2D.Double(x+4, top, 10, Math.abs(y-base));
      if (rising && minY > y) minY = y;
      else if (!rising && minY < y) minY = y;
    }
    else invalidRange=null;

    // Level lines run from the span offset to labelX. When labelX plus the wave label room and a
    // 5-pixel margin passes the chart's right edge, labelX is pulled left, but never closer than
    // getMinWidth to the span end.
    double labelOffset = options.getLabelOffset();
    var ratios = new ArrayList<RatioShape>();
    double max = graph.getBounds().getMaxX();
    double labelX = x+labelOffset;
    double span = x+options.getSpan();
    double waveLabelWidth = 0;
    if (AppConfig.getElliottWaveSettings().getWaveLabelLocation() == Enums.WaveLabelLocation.RIGHT) {
      waveLabelWidth = waveLabel.getWidth()+5;
    }
    if (max < labelX+waveLabelWidth+5) {
      labelX = max-waveLabelWidth-5;
      if (labelX < span+getMinWidth()) labelX = span+getMinWidth();
    }

    // y is the position of the last level kept, or the start y when none is kept; with levels
    // present, fibLine runs from base to y, stretched to reach the start point in its direction.
    double y = findLevelPrice(ratios, height, base, span, labelX);
    double min = Util.min(base, startPoint.getY());
    double maxY = Util.max(base, startPoint.getY());

    if (!Util.isEmpty(ratios)) {
      min = Util.min(base, y);
      maxY = Util.max(base, y);

      if (startPoint.isRising() && min > startPoint.getY()) min = startPoint.getY();
      else if (!startPoint.isRising() && maxY < startPoint.getY()) maxY = startPoint.getY();
    }
    double xx = x;
    // With edge labels the vertical line sits 5 pixels past the label offset, kept between x and 5
    // pixels inside the right edge.
    if (options.isLabelAtEdge()) {
      xx = x+labelOffset+5;
      if (xx + 5 > max) xx = max-5;
      if (xx < x) xx = x;
    }

    fibLine = GeometryUtil.createLine(xx, min, xx, maxY, graph.getBounds());

    leftArrow = UIUtil.rotatePolygon(UIUtil.ARROW, -Math.PI/2.0, xx, min);
    rightArrow = UIUtil.rotatePolygon(UIUtil.ARROW, Math.PI/2.0, xx, maxY);

    y = Math.min(pointC.getY(), pointD.getY());
    double yy = Math.max(pointC.getY(), pointD.getY());
    xx = pointD.getX();
    spanLine = GeometryUtil.createLine(xx, y, xx, yy, graph.getBounds());

    // Diff labels
    double diff = Math.abs(pointC.getValue() - pointD.getValue());
    // The C-D difference is centred on spanLine, and each end value sits inside the span: the
    // upper point's label goes just below it, the lower point's just above it.
    ChartAxis axis = graph.getPriceScale();
    diffLabel.setText(axis.formatValue(diff));
    diffLabel.layout(200);
    diffLabel.compact();

    startLabel.setText(axis.formatValue(pointC.getValue()));
    startLabel.layout(200);
    startLabel.compact();

    endLabel.setText(axis.formatValue(pointD.getValue()));
    endLabel.layout(200);
    endLabel.compact();

    diffLabel.setLocation(xx-(diffLabel.getWidth()/2.0), y+((yy-y)/2.0)-(diffLabel.getHeight()/2.0));
    if (pointC.getY() < pointD.getY()) {
      startLabel.setLocation(xx+6, pointC.getY()+2);
      endLabel.setLocation(xx+6, pointD.getY()-endLabel.getHeight()-2);
    }
    else {
      startLabel.setLocation(xx+6, pointC.getY()-startLabel.getHeight()-2);
      endLabel.setLocation(xx+6, pointD.getY()+2);
    }


    // Element handles
    if (!Util.isEmpty(ratios)) {
      // The first level's handle height is clamped so it does not pass base, judged by the base
      // direction, or else start, judged by the start direction; its x keeps 5 pixels from the
      // right edge, but getMinWidth from x takes precedence.
      var shape = ratios.get(0);
      double yy2 = shape.getCenterY();
      if (basePoint.isRising() && yy2 < base) yy2 = base;
      else if (!basePoint.isRising() && yy2 > base) yy2 = base;
      else if (startPoint.isRising() && yy2 < startPoint.getY()) yy2 = startPoint.getY();
      else if (!startPoint.isRising() && yy2 > startPoint.getY()) yy2 = startPoint.getY();
      double xx2 = x+labelOffset;
      if (xx2+5 > max) xx2 = max-5;
      if (xx2 < x+getMinWidth()) xx2 = x+getMinWidth();
      ratioLine.setPosition(xx2, yy2);
      secondaryHandle.setPosition(x+options.getSpan(), yy2);

      // The last level's handle is clamped only so it does not pass the start point.
      shape = ratios.get(ratios.size()-1);
      yy2 = shape.getCenterY();
      if (startPoint.isRising() && yy2 > startPoint.getY()) yy2 = startPoint.getY();
      else if (!startPoint.isRising() && yy2 < startPoint.getY()) yy2 = startPoint.getY();
      secondRatioLine.setPosition(xx2, yy2);
      tertiaryHandle.setPosition(x+options.getSpan(), yy2);
    }
    else {
      // Without levels all four handles sit at the start point's height.
      ratioLine.setPosition(x+labelOffset, startPoint.getY());
      secondRatioLine.setPosition(x+labelOffset, startPoint.getY());
      secondaryHandle.setPosition(x+options.getSpan(), startPoint.getY());
      tertiaryHandle.setPosition(x+options.getSpan(), startPoint.getY());
    }
    // levels must be replaced before the label placement below, because findHighestItem and
    // findLowestItem read it.
    levels = ratios;

    // Position the label
    xx = 0; yy = 0;
    // TOP_BOTTOM puts the label under the level with the largest bottom when rising, or over the
    // one with the smallest top otherwise; without levels it sits 8 pixels from ratioLine. It ends
    // at the label offset and shifts left to fit.
    if (AppConfig.getElliottWaveSettings().getWaveLabelLocation() == Enums.WaveLabelLocation.TOP_BOTTOM) {
      if (startPoint.isRising()) {
        RatioShape shape = findHighestItem();
        if (shape != null) yy = shape.getBottom()+2;
        else yy = ratioLine.getCenterY2()+8;
      }
      else {
        RatioShape shape = findLowestItem();
        if (shape != null) yy = shape.getTop()-waveLabel.getHeight()-2;
        else yy = ratioLine.getCenterY2()-waveLabel.getHeight()-8;
      }
      double xx2 = labelOffset-waveLabel.getWidth();
      waveLabel.setLocation(startPoint.getX()+xx2, yy);
      if (waveLabel.getMaxX() > max-5) {
        xx2 = max-waveLabel.getWidth()-5;
        if (xx2 < startPoint.getX()) xx2 = startPoint.getX();
        waveLabel.setLocation(xx2, yy);
      }
    }
    else {
      // Otherwise the label top aligns with the chosen level's top, 5 pixels past the label
      // offset; when moved left to fit, the labelX+5 limit is applied last and wins.
      if (startPoint.isRising()) {
        RatioShape shape = findHighestItem();
        if (shape != null) yy = shape.getTop();
        else yy = ratioLine.getCenterY2();
      }
      else {
        RatioShape shape = findLowestItem();
        if (shape != null) yy = shape.getTop();
        else yy = ratioLine.getCenterY2();
      }
      waveLabel.setLocation(startPoint.getX()+(labelOffset+5), yy);
      if (waveLabel.getMaxX() > max-5) {
        xx = max-waveLabel.getWidth()-5;
        if (xx < startPoint.getX()) xx = startPoint.getX();
        if (xx < labelX+5) xx = labelX+5;
        waveLabel.setLocation(xx, yy);
      }
    }
  }

  /**
   * Add configured ranges so they can be shown
   */
  public RatioDrawing setTypicalRange(double lo, double hi) {
    typicalLow = lo;
    typicalHigh = hi;
    return this;
  }

  public RatioDrawing setWarningRatio(double warnRatio) {
    warningRatio = warnRatio;
    return this;
  }

  public RatioDrawing setInvalidRatio(double invRatio) {
    invalidRatio = invRatio;
    return this;
  }

  @Override
  public boolean isLocked() {
    return warningRatio != -1 || invalidRatio != -1 || typicalHigh != -1;
  }

  protected double findLevelPrice(List<RatioShape> list, double height, double start, double xx, double xx2) {
    // Levels are skipped entirely when the C-D height is under 20 pixels or no ratios are
    // configured; the start y is then returned.
    double absHeight = Math.abs(height);
    if (absHeight < 20) return startPoint.getY();
    var levels = options.getLevels();
    if (Util.isEmpty(levels)) return startPoint.getY();
    colorIndex = 0;
    int lowCount = 0;
    int highCount = 0;

    // Only ratios whose projected height falls within the start-to-base distance plus or minus the
    // tolerances are kept. Example: distance 150, both tolerances 0.1 gives 135..165; with height
    // 200, 0.618 (123.6) is skipped, 0.786 (157.2) is added and 1.0 (200) stops the search.
    double diff = Math.abs(startPoint.getY()-basePoint.getY());
    double minRange = diff - diff*options.getLowTolerance();
    double maxRange = diff + diff*options.getHighTolerance();

    double start1 = basePoint.getY();

    // Ratios below 1 and between 1 and 2 are counted, so that large sets can hide minor levels on
    // short waves.
    for (double ratio : levels) {
      if (ratio < 1) lowCount++;
      else
      if (ratio > 1 && ratio < 2) highCount++;
    }
    double lastRatio = 0;
    for (double ratio : levels) {
      // The first loop stops at the first ratio above 1, so only the ratios before it are handled
      // here.
      if (ratio > 1) break; // Handled below
      if (absHeight*ratio < minRange) continue;
      boolean add = false;
      // With many low ratios configured, the minor ones only show on taller waves
      if (Util.in(ratio, 0.146, 0.236, 0.5, 0.707, 0.786, 0.887) && lowCount >= 5) {
        if (absHeight >= 100) add = true;
      }
      else add = true;
      if (add) {
        // Passing the upper limit ends the search, returning the y of the last level added, or
        // base when none was added yet.
        if (absHeight*ratio > maxRange)
          return start1-height*lastRatio;

        addLevel(list, height, ratio, start, xx, xx2);
        lastRatio = ratio;
      }
    }


    for (double ratio : levels) {
      if (ratio <= 1) continue;
      if (absHeight*ratio < minRange) continue;
      boolean add = false;
      // With four or more ratios between 1 and 2, the minor ones need a height of at least 120
      // pixels.
      if (Util.in(ratio, 1.146, 1.236, 1.5, 1.786, 1.887) && highCount >= 4) {
        if (absHeight >= 120) add = true;
      }
      else add = true;
      if (add) {
        if (absHeight*ratio > maxRange)
          return start1-height*lastRatio;
        addLevel(list, height, ratio, start, xx, xx2);
        lastRatio = ratio;
      }
    }

    // When no ratio passes the upper limit, the y of the last configured ratio is returned,
    // whether or not it was added.
    return start1 - height*levels.get(levels.size()-1);
  }

  private int getMinWidth() {
    // Minimum pixel distance of the level handles from the start x, wider when the price values
    // are shown in the labels.
    return options.isShowValues() ? 90 : 60;
  }

  private void addLevel(List<RatioShape> list, double height, double ratio, double ref, double xx1, double xx2) {
    ChartGraph graph = startPoint.getWave().getChartPanel();
    // Each level is a horizontal line at ref-height*ratio; nothing is added when createLine
    // returns null. The price in brackets is computed from basePoint, which init also passes as
    // ref.
    double y = ref - height*ratio;
    Line2D l = GeometryUtil.createLine(xx1, y, xx2, y, graph.getBounds());
    if (l == null) return;
    String text = formatRatio(ratio);
    if (options.isShowValues()) {
      ChartAxis axis = graph.getPriceScale();
      text += "("+axis.formatValue(axis.yToValue(basePoint.getY()-height*ratio))+")";
    }
    list.add(new RatioLabel(this, ratio, text, l));
  }

  RatioShape findLowestItem() {
    var items = levels;
    if (Util.isEmpty(items)) return null;
    RatioShape shape = items.get(0);
    // Returns the level with the smallest top coordinate, the first one on ties.
    for (var item : items) if (item.getTop() < shape.getTop()) shape = item;
    return shape;
  }

  RatioShape findHighestItem() {
    var items = levels;
    if (Util.isEmpty(items)) return null;
    RatioShape shape = items.get(0);
    // Returns the level with the largest bottom coordinate, the first one on ties.
    for (var item : items) if (item.getBottom() > shape.getBottom()) shape = item;
    return shape;
  }

  @Override
  public Ratio getConfig() {
    return getOptions();
  }
}
