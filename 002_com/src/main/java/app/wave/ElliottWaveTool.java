/*
 * Lets the user place an Elliott wave pattern of one fixed wave type on a chart, click by click,
 * or fits one automatically between two bars. handleClick builds a PolylineDrawing with one
 * labeled point per click, using maxPoints and getPointLabel for the wave type, then copies the
 * points into the component's coordinates before calling commit2. A click whose x is beyond
 * graph.getStartX() projects all remaining points through WaveValidator instead. createPattern
 * snaps the chosen start and end bars to nearby swing bars, decides the direction and runs
 * WaveBuilderTask over that segment; for impulses it compares the impulse result with both
 * diagonal results. applyComponent renders a model as a WaveDrawing and adds it as a study only
 * when a modifier is held.
 */
package app.wave;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.icons.ComponentModel;
import app.icons.PatternTool;
import app.icons.ToolDescriptor;
import app.bars.Bar2;
import app.chart.tools.LabelPoint;
import app.chart.tools.PolylineDrawing;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import app.wave2.WaveBuilderTask;
import app.wave2.WavePattern;
import app.wave2.WaveSequenceRule;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

/** Draws an Elliott wave pattern. */
class ElliottWaveTool extends PatternTool {
  /**
   * Fixed at construction; it selects the point count, labels, cursors and builder run for every
   * call.
   */
  Wave wave;

  ElliottWaveTool(CompositeGraph panel, ToolDescriptor descriptor, Wave wave) {
    super(panel, descriptor);
    this.wave = wave;
  }

  @Override
  public int maxPoints() {
    // Number of labeled points the polyline gets for each wave type. This is a switch expression
    // over the enum with no default, so a new Wave constant needs a case here before the code
    // compiles.
    int len = switch (wave) {
      case IMPULSE -> 6;
      case LEADING_DIAGONAL, ENDING_DIAGONAL -> 6;
      case TRIPLE_COMBO -> 6;
      case COMBINATION -> 4;
      case TRIANGLE -> 6;
      case CORRECTION -> 4;
    };
    return len;
  }

  @Override
  protected boolean isInteractive() {
    // The tool counts as interactive only when the user has the AUTO_LABEL feature.
    return FeatureAccess.hasFeature(Feature.AUTO_LABEL);
  }

  @Override
  public String getPointLabel(int pt) {
    // The label of point pt is the short code of the wave's pt-th part; handleClick calls this
    // with each point index.
    return wave.getWaveAt(pt).getShortCode();
  }

  @Override
  public Cursor cursorForPointCount(int pointCount) {
    // Picks a cursor from the wave type and pointCount. Any count outside a case, such as 4 for
    // CORRECTION or 6 for IMPULSE, breaks out and returns Cursor.DEFAULT.
    switch (wave) {
      case IMPULSE:
        switch (pointCount) {
          case 0: return Cursor.IMPULSE_CLICK0;
          case 1: return Cursor.IMPULSE_CLICK1;
          case 2: return Cursor.IMPULSE_CLICK2;
          case 3: return Cursor.IMPULSE_CLICK3;
          case 4: return Cursor.IMPULSE_CLICK4;
          case 5: return Cursor.IMPULSE_CLICK5;
        }
        break;

      case LEADING_DIAGONAL:
        switch (pointCount) {
          case 0: return Cursor.LDIAGONAL_CLICK0;
          case 1: return Cursor.LDIAGONAL_CLICK1;
          case 2: return Cursor.LDIAGONAL_CLICK2;
          case 3: return Cursor.LDIAGONAL_CLICK3;
          case 4: return Cursor.LDIAGONAL_CLICK4;
          case 5: return Cursor.LDIAGONAL_CLICK5;
        }
        break;

      case ENDING_DIAGONAL:
        switch (pointCount) {
          case 0: return Cursor.EDIAGONAL_CLICK0;
          case 1: return Cursor.EDIAGONAL_CLICK1;
          case 2: return Cursor.EDIAGONAL_CLICK2;
          case 3: return Cursor.EDIAGONAL_CLICK3;
          case 4: return Cursor.EDIAGONAL_CLICK4;
          case 5: return Cursor.EDIAGONAL_CLICK5;
        }
        break;

      // Both combination types share one cursor sequence, and counts 2 and 4 both show the X
      // cursor.
      case COMBINATION: case TRIPLE_COMBO:
        switch (pointCount) {
          case 0: return Cursor.CORRECTIVE_CLICK0;
          case 1: return Cursor.COMBINATION_CLICKW;
          case 2: return Cursor.COMBINATION_CLICKX;
          case 3: return Cursor.COMBINATION_CLICKY;
          case 4: return Cursor.COMBINATION_CLICKX;
          case 5: return Cursor.COMBINATION_CLICKZ;
        }
        break;

      case TRIANGLE:
        switch (pointCount) {
          case 0: return Cursor.TRIANGLE_CLICK0;
          case 1: return Cursor.TRIANGLE_CLICKA;
          case 2: return Cursor.TRIANGLE_CLICKB;
          case 3: return Cursor.TRIANGLE_CLICKC;
          case 4: return Cursor.TRIANGLE_CLICKD;
          case 5: return Cursor.TRIANGLE_CLICKE;
        }
        break;

      case CORRECTION:
        switch (pointCount) {
          case 0: return Cursor.CORRECTIVE_CLICK0;
          case 1: return Cursor.CORRECTIVE_CLICKA;
          case 2: return Cursor.CORRECTIVE_CLICKB;
          case 3: return Cursor.CORRECTIVE_CLICKC;
        }
        break;
    }
    return Cursor.DEFAULT;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D p, MouseEvent e) {
    // The click is snapped to the price grid first and then adjusted to the pattern, so every
    // stored point is already aligned.
    p = alignToPriceGrid(e, graph, p);
    p = adjustToPattern(p);

    // While dragging, the click is taken as the last point: it is appended, all points go to the
    // component under their labels, and the result is committed at once.
    if (dragging) {
      // Redraw the pattern by adding a point
      pattern.addPoint(p);
      // Coordinates are cleared before rebuilding, so none from an earlier commit outlive the
      // current point list.
      component.getCoordinates().clear();
      for (int i = 0; i < pattern.getPoints().size(); i++)
        component.setCoordinate(getPointLabel(i), graph.pointToSnappedCoordinate(pattern.getPoint(i)));
      commit2(e);
      return true;
    }

    if (clickCount == 0) {
      // On the first click the new polyline gets two points at the same position, labeled 0 and 1.
      // It is registered both as a pending item and as a figure on the graph.
      pattern = new PolylineDrawing(resolveLineInfo(), graph);
      pattern.addLabeledPoint(p, getPointLabel(0));
      pattern.addLabeledPoint(p, getPointLabel(1));
      pendingItems.add(pattern);
      graph.addFiguresAndNotify(pattern);
      clickCount++;
      return true;
    } else {
      // clickCount is raised before the check. For CORRECTION (maxPoints 4), clicks 2 and 3 add
      // labeled points 2 and 3, while click 4 falls through to the final addPoint below.
      clickCount++;
      if (clickCount < maxPoints()) {
        if (p.getX() > graph.getStartX()) {
          // Populate the labeled point when they click on the right of the chart
          var coords = new ArrayList<Point2D>();
          for (LabelPoint point : (List<LabelPoint>) pattern.getPoints())
            coords.add(point.getPoint());

          // The remaining points are projected from those already placed, and the clicked position
          // itself is not added here. For an IMPULSE after two clicks, clickCount is 2, so points
          // labeled 2 to 5 are projected one by one, each projection seeing the points added
          // before it.
          while(clickCount < maxPoints()) {
            Point2D nextPoint = WaveValidator.projectTargetPoint(wave, coords);
            pattern.addLabeledPoint(nextPoint, getPointLabel(clickCount));
            coords.add(nextPoint);
            clickCount++;
          }

          // Update the component coordinates from the pattern points
          component.getCoordinates().clear();
          for (int i = 0; i < pattern.getPoints().size(); i++)
            component.setCoordinate(getPointLabel(i), graph.pointToSnappedCoordinate(pattern.getPoint(i)));

          commit2(e);
          return true;
        } else {
          // On an intermediate click the point is added with its label and only a redraw is
          // requested; nothing is committed yet.
          pattern.addLabeledPoint(p, getPointLabel(clickCount));
          graph.onFiguresChanged();
          return true;
        }
      }
    }

    // Reached once clickCount equals maxPoints(): the last click is appended, the coordinates are
    // rebuilt and the pattern is committed.
    pattern.addPoint(p);

    component.getCoordinates().clear();
    for (int i = 0; i < pattern.getPoints().size(); i++)
      component.setCoordinate(getPointLabel(i), graph.pointToSnappedCoordinate(pattern.getPoint(i)));

    commit2(e);
    return true;
  }

  @Override
  protected void applyComponent(ComponentModel model, ChartGraph graph, MouseEvent e) {
    // The model is rendered into a temporary WaveDrawing, then laid out, relinked and restored
    // from snapshots before it is used or destroyed.
    var drawing = (WaveDrawing)context.createRenderer(model, graph);
    drawing.layout();
    drawing.relinkAll();
    drawing.restoreSnapshots();
    // With a modifier held, the dropped component is added and the drawing's waves are replaced.
    // In both cases the temporary drawing is destroyed afterwards.
    if (UIUtil.isModifierDown(e))
    {
      graph.getStudyCollection().addStudy(model);
      WaveUtil.replaceWavesIn(Util.list(drawing));
    }
    drawing.destroy();
  }

  @Override
  protected ComponentModel createPattern(ChartGraph graph, Bar2 bar1, Bar2 endBar) {

    // endAtRight is set when no end bar was given or the end bar is the last bar on the time axis.
    // In that case the end bar is kept as is instead of being snapped to a swing.
    boolean endAtRight = false;
    if (endBar == null) {
      endBar = graph.getTimeAxis().getLastBar();
    }

    if (endBar == graph.getTimeAxis().getLastBar()) {
      endAtRight = true;
    }

    // Find the nearest wave high or low to the start bar
    double startX = startHandle.getStartPoint().getX();
    // If both a swing low and a swing high are found near bar1, the one whose x lies nearer the
    // start handle's x wins, with ties going to the low. If only one is found it is taken; if none
    // is found, bar1 is kept.
    var lowStart = findSwingLow(bar1, 5);
    var highStart = findSwingHigh(bar1, 5);
    if (lowStart != null || highStart != null) {
      if (lowStart == null) {
        bar1 = highStart;
      }
      else if (highStart == null) {
        bar1 = lowStart;
      }
      else {
        double lowStartX = graph.timeToX(lowStart.getStartTime());
        double highStartX = graph.timeToX(highStart.getStartTime());
            
        if (Math.abs(lowStartX - startX) > Math.abs(highStartX - startX)) {
          bar1 = highStart;
        }
        else {
          bar1 = lowStart;
        }
      }
    }

    // bar1 is null here only if it was passed in as null and neither search returned a bar.
    if (bar1 == null) {
      Util.log.warning("ElliottWaveTool::fitPattern() startBar is null!");
      return null;
    }
    
    // Now find the nearest swing high or low near the second parameter
    if (!endAtRight) {
      var lowEnd = findSwingLow(endBar, 5);
      var highEnd = findSwingHigh(endBar, 5);
      if (lowEnd != null || highEnd != null) {
        if (lowEnd == null) {
          endBar = highEnd;
        }
        else if (highEnd == null) {
          endBar = lowEnd;
        }
        else {
          // Distances are measured to startX, as for the start bar, and ties again go to the low.
          double lowEndX = graph.timeToX(lowEnd.getStartTime());
          double highEndX = graph.timeToX(highEnd.getStartTime());
            
          if (Math.abs(lowEndX - startX) > Math.abs(highEndX - startX)) {
            endBar = highEnd;
          }
          else {
            endBar = lowEnd;
          }
        }
      }
    }

    // Determine if the pattern is upwards or downwards
    boolean up = true;
    // For example, with bar1 low 10 high 12 and an end high of 15, the low is below 15 and the
    // high is not above it, so the wave is up. With bar1 low 20 high 22 and an end low of 14 and
    // high of 15, the second branch applies and the wave is down.
    if (bar1.getLow() < endBar.getHigh()) {
      if (bar1.getHigh() > endBar.getHigh()) {
        up = bar1.getClose() < endBar.getClose();
      }
      else {
        up = true;
      }
    }
    else if (bar1.getHigh() > endBar.getLow()) {
      if (bar1.getLow() < endBar.getLow()) {
        up = bar1.getClose() < endBar.getClose();
      }
      else {
        up = false;
      }
    }
    else {
      up = bar1.getClose() < endBar.getClose();
    }

    // If the pattern is up, we start with the low; otherwise the high
    // Find the nearest swing low or high
    Bar2 startBar, endBar2;
    // The bars are snapped again for the chosen direction: an up wave starts at a swing low and
    // ends at a swing high, and a down wave does the reverse. An open right end keeps endBar.
    startBar = up ? findSwingLow(bar1, 5) : findSwingHigh(bar1, 5);
    endBar2 = endAtRight ? endBar : (up ? findSwingHigh(endBar, 5) : findSwingLow(endBar, 5));

    // If no swing is found at the end, the segment runs to the last bar of chart's time axis.
    if (endBar2 == null) {
      endBar2 = chart.getTimeAxis().getLastBar();
    }

    if (startBar == null) {
      Util.log.warning("ElliottWaveTool::fitPattern() startBar is null!");
      return null;
    }

    // This local context is the swing segment between the two bars and shadows the field of the
    // same name, which is why this.context is used below.
    var context = SwingFinder.segmentForTimeRange(chart, startBar.getStartTime(), endBar2.getStartTime());
    context.setUp(up);

    // trimToLeft is passed to every builder task and is false only when the segment ends at the
    // last bar.
    boolean trimToLeft = true;
    if (endBar2 == chart.getTimeAxis().getLastBar()) {
      trimToLeft = false;
    }

    WavePattern newPattern = null;

    // Impulses compete against both diagonals; other wave types run a single builder.
    if (wave == Wave.IMPULSE) {
      newPattern = pickBestResult(context, trimToLeft);
    } else {
      newPattern = computeWave(context, wave, trimToLeft);
    }

    boolean valid = newPattern != null;
    return valid ? newPattern.createModel(this.context) : null;
  }

  private WavePattern pickBestResult(SwingContext context, boolean trimToLeft) {
    // The three builders run one after another on the same context. An exception from one skips
    // those after it in the try and is only printed, and the results are read afterwards
    // regardless.
    var tldTask = new WaveBuilderTask(context, null, null, Wave.LEADING_DIAGONAL, trimToLeft, null, 0);
    var eldTask = new WaveBuilderTask(context, null, null, Wave.ENDING_DIAGONAL, trimToLeft, null, 0);
    var ewTask = new WaveBuilderTask(context, null, null, Wave.IMPULSE, trimToLeft, null, 0);

    try {
      tldTask.run();
      eldTask.run();
      ewTask.run();
    } catch (Exception e) {
      e.printStackTrace();
    }

    WaveSequenceRule pattern = null;

    var ewResult = (WaveSequenceRule)ewTask.getResult();
    var tldResult = (WaveSequenceRule)tldTask.getResult();
    var eldResult = (WaveSequenceRule)eldTask.getResult();
    // The impulse result is the first choice and needs no wave 5, whereas a diagonal must have a
    // wave 5 to compete.
    if (ewResult != null) pattern = ewResult;

    // A diagonal replaces the current choice only with a strictly higher total score, and not when
    // its direction is negative while the current choice's is not. For example, an impulse scoring
    // 0.6 with direction 1 is kept over a leading diagonal scoring 0.7 with direction -1.
    if (tldResult != null && tldResult.getWave5() != null) {
      if (pattern != null) {
        if (tldResult.getTotalScore() > pattern.getTotalScore()) {
          if (!(tldResult.getDirection() < 0 && pattern.getDirection() >= 0)) {
            pattern = tldResult;
          }
        }
      } else pattern = tldResult;
    }

    // The ending diagonal is compared with whatever has won so far, so it must also beat the
    // leading diagonal if that was taken.
    if (eldResult != null && eldResult.getWave5() != null) {
      if (pattern != null) {
        if (eldResult.getTotalScore() > pattern.getTotalScore()) {
          if (!(eldResult.getDirection() < 0 && pattern.getDirection() >= 0)) {
            pattern = eldResult;
          }
        }
      } else pattern = eldResult;
    }
    // Null when no task produced a usable result, which makes createPattern return null.
    return pattern;
  }

  private WavePattern computeWave(SwingContext context, Wave wave, boolean trimToLeft) {
    // Any exception is printed, and the result is returned as the task left it; createPattern
    // treats a null result as no fit.
    var task = new WaveBuilderTask(context, null, null, wave, trimToLeft, null, 0);

    try {
      task.run();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return task.getResult();
  }

}
