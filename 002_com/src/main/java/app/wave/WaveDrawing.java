/*
 * Draws one Elliott wave pattern on a price chart as a chain of labeled points, together with the
 * segments between them, an optional channel and midline, impulse range lines, and price and time
 * ratio figures, and it handles the mouse, the context menu and drag editing for the pattern.
 * refreshState rebuilds the point list when the wave kind or the five/nine setting changes, then
 * rebuilds the ratio figures; updateGeometry turns the current points into the lines, curves and
 * ratio geometry that draw paints. Waves form a tree through their models' parent id, start type,
 * end type and child id maps. The drag and release handlers rewire, move and relink the
 * neighbouring waves whose points sit on the moved one. Models touched during a drag are snapshot
 * once into a pending edit map, which is added to the study history when the drag ends.
 */
package app.wave;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import app.analysis.StudyCollection;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MenuAction;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.PanelAction;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.icons.LineShape;
import app.study.data.ChangeEdit;
import settings.InstrumentSetting;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

/**
 * Holds derived geometry (segments, channel curves, range lines, ratio figures) next to the
 * WaveModel it paints. The model is the stored state, and refreshState and updateGeometry rebuild
 * these fields from it. As a ConfigListener the drawing is registered in the constructor, and it
 * is removed from the listeners in destroy.
 */
public class WaveDrawing extends MultiPointDrawing implements ConfigListener {
   /**
    * Points of the pattern in order, origin first. rebuildWaves fixes how many there are, and
    * every index passed to waveAt in rebuildRatios and updateGeometry assumes that order; for
    * example, index 2 is wave TWO in an impulse and B in a correction.
    */
   FileCacheLock waves;
   /**
    * Segments joining consecutive visible points, rebuilt by updateGeometry. They are drawn and
    * hit-tested only when channel lines or the model's line setting are on.
    */
   FileCacheLock channelLines;
   /**
    * Labeled point being dragged. onResizeStart sets it, and it is reset to null when onResizeEnd
    * finishes.
    */
   ResizeHandle dragTarget;
   /**
    * Points of other waves that sat on the dragged point, or on the last point for a whole-drawing
    * move, when the drag began. The end handlers remove this drawing's mark from the origins among
    * them and then clear the list.
    */
   List<WavePoint> linkedWaves;
   /**
    * Point whose marker is under the mouse, or null. A change to it triggers a repaint.
    */
   WavePoint hoveredWave;
   /**
    * The channel's two boundary lines from updateGeometry. The list is empty when the channel is
    * off or the points it needs are missing.
    */
   List<LineShape> curves;
   /**
    * Midline halfway between the two boundary curves. It is null when the midline is off or there
    * is no channel.
    */
   LineShape centerCurve;
   /**
    * Range lines. The A pair comes from points 3 and 4, the B pair from points 1 and 2. Each pair
    * is null unless its range flag is set on an impulse, and draw paints a pair only when both
    * halves exist.
    */
   Line2D channelStartA;
   Line2D channelEndA;
   Line2D channelStartB;
   Line2D channelEndB;
   /**
    * Wave kind and five/nine setting seen by the last refreshState. They are compared with the
    * model's values to decide whether the points must be rebuilt.
    */
   Wave wave;
   boolean nineWaves;
   /**
    * Map from WaveType to an Integer index. It is created on the first setTypeIndex call with an
    * index other than -1 and set back to null when its last entry is removed.
    */
   private Map typeIndexMap;
   /**
    * Price and time ratio figures built by rebuildRatios. clearRatios disposes each one before the
    * list is refilled.
    */
   private List<AbstractRatioDrawable> ratios;
   /**
    * Cache for getNonPointDrawings. It is reset to null at the end of rebuildRatios, so the next
    * call rebuilds it.
    */
   private List<ResizeHandle> cachedNonPointDrawings;

   /**
    * The fields are set before refreshState runs, because refreshState tests waves for emptiness
    * and fills ratios. Since waves is still empty, this first refreshState builds the points for
    * the model's wave kind.
    */
   WaveDrawing(WaveModel model, ChartGraph graph) {
      super(model, graph);
      this.waves = new FileCacheLock();
      this.channelLines = new FileCacheLock();
      this.dragTarget = null;
      this.hoveredWave = null;
      this.curves = new ArrayList();
      this.centerCurve = null;
      this.channelStartA = null;
      this.channelEndA = null;
      this.channelStartB = null;
      this.channelEndB = null;
      this.nineWaves = false;
      this.typeIndexMap = null;
      this.ratios = new ArrayList(1);
      this.cachedNonPointDrawings = null;
      this.refreshState();
      // Paired with the removeListener call in destroy.
      AppConfig.addListener(this);
   }

   @Override
   public void updated(ConfigOption option) {
      if (option == ConfigOption.ELLIOTT_WAVE) {
         for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
            point.resetCaches();
            point.resetLabel();
         }

         this.refresh();
      }
   }

   @Override
   public void destroy() {
      super.destroy();
      AppConfig.removeListener(this);
   }

   @Override
   public boolean isPointInside(Point2D pt) {
      RatioShape shape = this.ratioAt(pt);
      if (shape == null) {
         return false;
      } else {
         StudyCollection studies = this.getChartPanel().getStudyCollection();
         studies.beginBatch();
         ChangeEdit edit = new ChangeEdit(this.getStyle());
         Ratio ratio = shape.getOwner().getConfig();
         TreeSet levels = new TreeSet<>(ratio.getLevels());
         levels.remove(shape.getRatio());
         ratio.setLevels(levels);
         studies.addStudyData(edit);
         studies.endBatch();
         return true;
      }
   }

   /**
    * Returns the first level hit in ratio-list order, so where figures overlap the one built
    * earlier wins. Returns null when no level is hit.
    */
   private RatioShape ratioAt(Point2D pt) {
      for (AbstractRatioDrawable ratio : this.ratios) {
         RatioShape shape = ratio.getLevelAt(pt);
         if (shape != null) {
            return shape;
         }
      }

      return null;
   }

   @Override
   public void onMouseDown(Point2D pt) {
      super.onMouseDown(pt);
      RatioShape selected = this.ratioAt(pt);
      for (AbstractRatioDrawable ratio : this.ratios) {
         for (RatioShape level : ratio.levels) {
            level.setSelected(level == selected);
         }
      }
   }

   @Override
   public void onPoint(Point2D pt) {
      InstrumentSetting.instrument = this.getChartPanel().getChartWindow().getActiveInstrument();
      (new WaveDegreeUpdater(this)).show();
   }

   @Override
   public WaveModel getStyle() {
      return (WaveModel)this.figure;
   }

   public WaveModel getWaveModel() {
      return getStyle();
   }

   /** The chart's defaults (its theme's colors), which the labels' styles take their colors from. */
   public com.melsanex.platform.sdk.common.Defaults getTheme() {
      return getDefaults();
   }

   @Override
   public void refreshState() {
      Wave oldWave = this.wave;
      boolean oldNineWaves = this.nineWaves;
      this.wave = ((WaveModel)this.figure).getWave();
      this.nineWaves = ((WaveModel)this.figure).isNineWave();
      if (this.waves.isEmpty() || oldWave != this.wave || oldNineWaves != ((WaveModel)this.figure).isNineWave()) {
         this.rebuildWaves();
      }

      super.refreshState();

      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         point.resetCaches();
         point.resetLabel();
      }

      this.rebuildRatios();
   }

   /**
    * Replaces the ratio figures. For each price ratio and then each time ratio in the model, it
    * skips those that neither support the chart's bar size nor are pinned, picks a figure from the
    * wave kind and ratio type, and keeps the figure when one was built. Each RatioDrawing gets
    * points by index in the order of the ratio's name, the measured wave first: TWO_VS_1 passes
    * point 2, then points 0 and 1. The double arrays are the levels offered; setTypicalRange,
    * setWarningRatio and setInvalidRatio add bounds.
    */
   void rebuildRatios() {
      this.clearRatios();
      Wave currentWave = ((WaveModel)this.figure).getWave();
      ChartGraph graph = this.getChartPanel();
      BarSize barSize = graph.getChartWindow().getBarSize();
      // Computed once per rebuild. For a correction it decides whether the B and C ratios take
      // their zig-zag or their flat form.
      boolean zigZag = ((WaveModel)this.figure).isLikelyCorrection(graph);
      for (PriceRatio priceRatio : (Set<PriceRatio>) ((WaveModel)this.figure).getWaveRatioList()) {
         // getRatiosInView applies the same bar-size-or-pinned rule again when drawing and when
         // building menus.
         if (!priceRatio.supportsBarSize(barSize) && !priceRatio.isPinned()) {
            continue;
         }

         RatioDrawing drawing = null;
         // In an impulse, TWO_VS_1 offers only 0.786 when the child under wave ONE is a leading
         // diagonal, and 0.618 and 0.5 otherwise. FIVE_3_VS_1 is the one price case with four
         // points: points 2 and 5 come before the reference leg from 0 to 1.
         if (currentWave == Wave.IMPULSE) {
            switch (priceRatio.getRatioType()) {
               case TWO_VS_1:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), this.waveOfType(WaveType.ONE) == Wave.LEADING_DIAGONAL ? new double[]{0.786D} : new double[]{0.618D, 0.5D});
                  break;
               case FOUR_VS_3:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(2), this.waveAt(3), new double[]{0.236D, 0.382D});
                  break;
               case FOUR_VS_2:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(1), this.waveAt(2), new double[]{1.0D, 0.618D});
                  break;
               case THREE_VS_2:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(1), this.waveAt(2), new double[]{1.618D, 2.618D, 4.236D});
                  break;
               case THREE_VS_1:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{1.618D, 1.0D, 2.618D, 4.236D});
                  break;
               case FIVE_VS_3_1:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(0), this.waveAt(3), new double[]{0.618D});
                  break;
               case FIVE_3_VS_1:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(5), this.waveAt(0), this.waveAt(1), new double[]{0.618D});
                  break;
               case FIVE_VS_1:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D, 1.618D});
                  break;
               case FIVE_VS_3:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(2), this.waveAt(3), new double[]{0.618D, 1.618D, 1.0D});
                  break;
               case FIVE_VS_4:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(3), this.waveAt(4), new double[]{1.618D, 2.618D, 1.0D});
                  break;
               case FIVE_VS_1_4:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(0), this.waveAt(4), new double[]{0.618D, 2.618D, 1.0D, 1.618D});
                  break;
               default:
                  break;
            }
         } else if (currentWave.diagonal()) {
            switch (priceRatio.getRatioType()) {
               case TWO_VS_1:
                  drawing = (new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{0.618D})).setTypicalRange(0.66D, 0.81D);
                  break;
               case FOUR_VS_3:
                  drawing = (new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(2), this.waveAt(3), new double[]{0.618D})).setTypicalRange(0.66D, 0.81D);
                  break;
               case FOUR_VS_2:
                  drawing = (new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(1), this.waveAt(2), new double[]{0.618D, 1.0D})).setTypicalRange(0.66D, 0.81D);
                  break;
               case THREE_VS_1:
                  drawing = (new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{0.618D, 0.786D})).setTypicalRange(0.66D, 0.81D);
                  break;
               case FIVE_VS_3:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(2), this.waveAt(3), new double[]{0.618D, 0.382D});
                  break;
               default:
                  break;
            }
         } else if (currentWave == Wave.CORRECTION) {
            // Both the zig-zag and the flat type of each pair land here. setWaveRatio rewrites the
            // stored type to match zigZag, so the model's ratio follows the pattern's current
            // shape.
            switch (priceRatio.getRatioType()) {
               case B_VS_A_ZIG_ZAG:
               case B_VS_A_FLAT:
                  // The break inside this block ends the case, so the flat code below runs only
                  // when zigZag is false. For zig-zags the levels depend on the child under B. A
                  // triangle child gives 0.382 and 0.5. A child that is a likely correction gives
                  // 0.618, 0.5 and 0.786, with a typical range of 0.5 to 0.786. Any other child,
                  // or none, gives all four levels with a range of 0.382 to 0.786.
                  if (zigZag) {
                     priceRatio.setWaveRatio(WaveRatio.B_VS_A_ZIG_ZAG);
                     WaveModel child = ((WaveModel)this.figure).getChild(WaveType.B);
                     if (child != null && child.getWave() == Wave.TRIANGLE) {
                        drawing = (new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{0.382D, 0.5D})).setTypicalRange(0.382D, 0.5D);
                     } else if (child != null && child.getWave() == Wave.CORRECTION && child.isLikelyCorrection(graph)) {
                        drawing = (new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{0.618D, 0.5D, 0.786D})).setTypicalRange(0.5D, 0.786D);
                     } else {
                        drawing = (new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{0.618D, 0.5D, 0.786D, 0.382D})).setTypicalRange(0.382D, 0.786D);
                     }
                     break;
                  }

                  priceRatio.setWaveRatio(WaveRatio.B_VS_A_FLAT);
                  // A flat B offers 1.0 and 1.382, plus 1.236 when the model reports a deep
                  // correction. The typical range is 1.0 to 1.382, and 0.9 is set as its invalid
                  // ratio.
                  if (((WaveModel)this.figure).isDeepCorrection(graph)) {
                     drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 1.382D, 1.236D});
                  } else {
                     drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 1.382D});
                  }

                  drawing.setTypicalRange(1.0D, 1.382D);
                  drawing.setInvalidRatio(0.9D);
                  break;
               case C_VS_A_ZIG_ZAG:
               case C_VS_A_FLAT:
                  // A zig-zag C against A gets a warning ratio at 1.0. A flat C offers 1.0 and
                  // 1.618, plus 2.618 when the correction is deep, with a typical range of 1.0 to
                  // 1.618.
                  if (zigZag) {
                     priceRatio.setWaveRatio(WaveRatio.C_VS_A_ZIG_ZAG);
                     drawing = (new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D, 1.618D, 2.618D})).setWarningRatio(1.0D);
                     break;
                  }

                  priceRatio.setWaveRatio(WaveRatio.C_VS_A_FLAT);
                  if (((WaveModel)this.figure).isDeepCorrection(graph)) {
                     drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{1.618D, 1.0D, 2.618D});
                  } else {
                     drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 1.618D});
                  }

                  drawing.setTypicalRange(1.0D, 1.618D);
                  break;
               case C_VS_B_ZIG_ZAG:
               case C_VS_B_FLAT:
                  // C against B has the same levels in both shapes; only the stored type changes.
                  priceRatio.setWaveRatio(zigZag ? WaveRatio.C_VS_B_ZIG_ZAG : WaveRatio.C_VS_B_FLAT);
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(1), this.waveAt(2), new double[]{1.0D, 0.618D, 1.618D, 2.618D});
                  break;
               default:
                  break;
            }
         } else if (currentWave == Wave.TRIANGLE) {
            // Most triangle legs are paired two apart, D with B, E with C and so on, while E_VS_D
            // pairs adjacent legs. F_VS_D to I_VS_G read points 6 to 9, which only the ten-point
            // triangle from rebuildWaves has.
            switch (priceRatio.getRatioType()) {
               case B_VS_A_TRIANGLE:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{0.618D, 1.618D});
                  break;
               case C_VS_A_TRIANGLE:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{0.618D, 1.618D});
                  break;
               case D_VS_B:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(1), this.waveAt(2), new double[]{0.618D, 1.618D});
                  break;
               case E_VS_C:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(2), this.waveAt(3), new double[]{0.618D, 1.618D});
                  break;
               case E_VS_D:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(3), this.waveAt(4), new double[]{0.618D});
                  break;
               case F_VS_D:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(6), this.waveAt(3), this.waveAt(4), new double[]{0.618D, 1.618D});
                  break;
               case G_VS_E:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(7), this.waveAt(4), this.waveAt(5), new double[]{0.618D, 1.618D});
                  break;
               case H_VS_F:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(8), this.waveAt(5), this.waveAt(6), new double[]{0.618D, 1.618D});
                  break;
               case I_VS_G:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(9), this.waveAt(6), this.waveAt(7), new double[]{0.618D, 1.618D});
                  break;
               default:
                  break;
            }
         } else {
            // Single and triple combinations fall through to here. X2_VS_W and Z_VS_W read points
            // 4 and 5, which only the six-point triple layout has, and they are skipped when that
            // point is null.
            switch (priceRatio.getRatioType()) {
               case X_VS_W:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(2), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D});
                  break;
               case X2_VS_W:
                  drawing = this.waveAt(4) == null ? null : new RatioDrawing(priceRatio, this.waveAt(4), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D});
                  break;
               case Y_VS_W:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D});
                  break;
               case Y_VS_X:
                  drawing = new RatioDrawing(priceRatio, this.waveAt(3), this.waveAt(1), this.waveAt(2), new double[]{1.0D, 0.618D});
                  break;
               case Z_VS_W:
                  drawing = this.waveAt(5) == null ? null : new RatioDrawing(priceRatio, this.waveAt(5), this.waveAt(0), this.waveAt(1), new double[]{1.0D, 0.618D});
                  break;
               default:
                  break;
            }
         }

         if (drawing != null) {
            this.ratios.add(drawing);
         }
      }

      // Time ratios use the same filter and a FibRetracementFigure built from two legs, each given
      // by its start and end points. THREE_VS_1 in an impulse is built from leg 0 to 1 and leg 2
      // to 3. FIVE_VS_ALL passes leg 0 to 4 and leg 4 to 5 with no levels.
      for (TimeRatio timeRatio : (Set<TimeRatio>) ((WaveModel)this.figure).getTimeRatioList()) {
         if (!timeRatio.supportsBarSize(barSize) && !timeRatio.isPinned()) {
            continue;
         }

         FibRetracementFigure drawing = null;
         if (currentWave == Wave.IMPULSE) {
            switch (timeRatio.getRatioType()) {
               case TWO_VS_1:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(1), this.waveAt(2), new double[]{0.382D, 1.618D, 0.618D, 1.0D});
                  break;
               case THREE_VS_1:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case THREE_VS_1_2:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(2), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case FOUR_VS_2:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(1), this.waveAt(2), this.waveAt(3), this.waveAt(4), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case FOUR_VS_3:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(2), this.waveAt(3), this.waveAt(3), this.waveAt(4), new double[]{0.382D, 1.618D, 0.618D, 1.0D});
                  break;
               case FIVE_VS_1:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(4), this.waveAt(5), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case FIVE_VS_3:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(2), this.waveAt(3), this.waveAt(4), this.waveAt(5), new double[]{0.618D, 1.618D, 1.0D});
                  break;
               case FIVE_VS_ALL:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(4), this.waveAt(4), this.waveAt(5), new double[0]);
                  break;
               default:
                  break;
            }
         } else if (currentWave.diagonal()) {
            switch (timeRatio.getRatioType()) {
               case TWO_VS_1:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(1), this.waveAt(2), new double[]{0.618D, 1.0D});
                  break;
               case THREE_VS_1:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(3), new double[]{0.618D, 1.0D});
                  break;
               case FOUR_VS_2:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(1), this.waveAt(2), this.waveAt(3), this.waveAt(4), new double[]{0.618D, 1.0D});
                  break;
               case FIVE_VS_3:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(2), this.waveAt(3), this.waveAt(4), this.waveAt(5), new double[]{0.618D, 1.0D});
                  break;
               default:
                  break;
            }
         } else if (currentWave == Wave.CORRECTION) {
            // As with price ratios, the B and C types of a correction are rewritten to their
            // zig-zag or flat form; C_VS_A_B keeps its type.
            switch (timeRatio.getRatioType()) {
               case B_VS_A_FLAT:
               case B_VS_A_ZIG_ZAG:
                  timeRatio.setTimeRatio(zigZag ? com.melsanex.platform.common.Enums.TimeRatio.B_VS_A_ZIG_ZAG : com.melsanex.platform.common.Enums.TimeRatio.B_VS_A_FLAT);
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(1), this.waveAt(2), new double[]{0.618D, 1.618D, 1.0D});
                  break;
               case C_VS_A_FLAT:
               case C_VS_A_ZIG_ZAG:
                  timeRatio.setTimeRatio(zigZag ? com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_ZIG_ZAG : com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_FLAT);
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case C_VS_B_FLAT:
               case C_VS_B_ZIG_ZAG:
                  timeRatio.setTimeRatio(zigZag ? com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_ZIG_ZAG : com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_FLAT);
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(1), this.waveAt(2), this.waveAt(2), this.waveAt(3), new double[]{1.618D, 0.618D, 1.0D});
                  break;
               case C_VS_A_B:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(2), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               default:
                  break;
            }
         } else if (currentWave == Wave.TRIANGLE) {
            switch (timeRatio.getRatioType()) {
               case C_VS_A_TRIANGLE:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(3), new double[]{0.382D, 0.618D, 1.618D});
                  break;
               case D_VS_B:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(1), this.waveAt(2), this.waveAt(3), this.waveAt(4), new double[]{0.382D, 0.618D, 1.618D});
                  break;
               case E_VS_C:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(2), this.waveAt(3), this.waveAt(4), this.waveAt(5), new double[]{0.382D, 0.618D, 1.618D});
                  break;
               default:
                  break;
            }
         } else {
            switch (timeRatio.getRatioType()) {
               case X_VS_W:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(1), this.waveAt(2), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case Y_VS_W:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case Y_VS_X:
                  drawing = new FibRetracementFigure(timeRatio, this.waveAt(1), this.waveAt(2), this.waveAt(2), this.waveAt(3), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case X2_VS_W:
                  drawing = this.waveAt(4) == null ? null : new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(3), this.waveAt(4), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               case Z_VS_W:
                  drawing = this.waveAt(5) == null ? null : new FibRetracementFigure(timeRatio, this.waveAt(0), this.waveAt(1), this.waveAt(2), this.waveAt(5), new double[]{1.0D, 1.618D, 0.618D});
                  break;
               default:
                  break;
            }
         }

         if (drawing != null) {
            this.ratios.add(drawing);
         }
      }

      // The non-point handle cache is reset here so that getNonPointDrawings builds it again.
      this.cachedNonPointDrawings = null;
   }

   /**
    * Positional lookup into the points as laid out by rebuildWaves.
    */
   private WavePoint waveAt(int index) {
      return (WavePoint)this.waves.get(index);
   }

   /**
    * Returns the wave kind of the child model registered under WaveType.ONE, or null when there is
    * no such child.
    */
   private Wave waveOfType(WaveType type) {
      WaveModel child = ((WaveModel)this.figure).getChild(WaveType.ONE);
      return child == null ? null : child.getWave();
   }

   @Override
   public boolean isInView() {
      ChartGraph graph = this.getChartPanel();
      TimeAxis axis = graph.getTimeAxis();
      if (!this.waves.isEmpty() && ((WavePoint)this.waves.getLast()).getTime() >= axis.getLeftEdgeTime()) {
         return !graph.getChartWindow().isWaveVisible(this.getDegree4()) ? false : this.hasRoomForRatios() && super.isInView();
      } else {
         return false;
      }
   }

   /**
    * Requires the x distance between the first and last points to be at least the configured
    * minimum pixels per wave times the number of legs. For six points and a minimum of 10 pixels
    * that is 50, so a span of 40 pixels fails. With no points, or when the first time is not
    * before the last, it returns true without measuring.
    */
   private boolean hasRoomForRatios() {
      ChartGraph graph = this.getChartPanel();
      if (Util.isEmpty(this.waves)) {
         return true;
      } else {
         int minWidth = (this.waves.size() - 1) * AppConfig.getElliottWaveSettings().getMinPixesPerWave();
         long firstTime = ((WavePoint)this.waves.get(0)).getTime();
         long lastTime = ((WavePoint)this.waves.get(this.waves.size() - 1)).getTime();
         if (firstTime >= lastTime) {
            return true;
         } else {
            TimeAxis axis = graph.getTimeAxis();
            return Math.abs(axis.timeToXCached(lastTime) - axis.timeToXCached(firstTime)) < minWidth ? false : true;
         }
      }
   }

   @Override
   public Double getPriceAt(long start, long end) {
      ChartGraph graph = this.getChartPanel();
      if (graph != null && graph.getPriceScale().isRangeSet()) {
         WavePoint highest = null;
         for (WavePoint point : (List<WavePoint>) this.visibleWaves()) {
            if (point.getTime() > start && point.getTime() < end) {
               if (highest == null) {
                  highest = point;
               } else if (point.getValue() > highest.getValue()) {
                  highest = point;
               }
            }
         }

         if (highest == null) {
            return null;
         } else {
            double labelY = highest.getLabelY();
            double labelHeight = highest.getY() - labelY;
            return labelHeight > 0.0D && highest.getLabelHeight2() > 0.0D && this.isValidPrice(labelHeight) && this.isValidPrice(labelY) && this.isValidPrice(highest.getY()) ? highest.getValue() + this.priceOffset(labelHeight) : highest.getValue();
         }
      } else {
         // Without a chart or a set price range, the result of the superclass getBoundaryAt is
         // returned.
         return super.getBoundaryAt(start, end);
      }
   }

   @Override
   public Double getBoundaryAt(long start, long end) {
      ChartGraph graph = this.getChartPanel();
      if (graph != null && graph.getPriceScale().isRangeSet()) {
         WavePoint lowest = null;
         for (WavePoint point : (List<WavePoint>) this.visibleWaves()) {
            if (point.getTime() >= start && point.getTime() <= end) {
               if (lowest == null) {
                  lowest = point;
               } else if (point.getValue() < lowest.getValue()) {
                  lowest = point;
               }
            }
         }

         if (lowest == null) {
            return null;
         } else {
            double labelMaxY = lowest.getLabelMaxY();
            double labelHeight = labelMaxY - lowest.getY();
            return labelHeight > 0.0D && lowest.getLabelHeight2() > 0.0D && this.isValidPrice(labelHeight) && this.isValidPrice(labelMaxY) && this.isValidPrice(lowest.getY()) ? lowest.getValue() - this.priceOffset(labelHeight) : lowest.getValue();
         }
      } else {
         return super.getBoundaryAt(start, end);
      }
   }

   /**
    * Open-range check applied to pixel positions and heights before they reach priceOffset. NaN
    * fails both comparisons, so it is rejected, as are values at or beyond 10000 in either
    * direction.
    */
   boolean isValidPrice(double value) {
      return value > -10000.0D && value < 10000.0D;
   }

   /**
    * The pixel offset is converted to price and scaled up by its share of the axis length. For
    * example, a 20-pixel label on a 400-pixel axis at 0.5 units per pixel gives 20 * 0.5 * (420 /
    * 400) = 10.5. Once the drawing is destroyed, the offset is zero.
    */
   protected double priceOffset(double loc) {
      ChartGraph graph = this.getChartPanel();
      if (graph != null && !this.destroyed) {
         ChartAxis axis = graph.getPriceScale();
         double length = graph.getPriceScale().getAxisLength();
         return loc * axis.getUnitsPerPixel() * ((loc + length) / length);
      } else {
         return 0.0D;
      }
   }

   @Override
   public void onMouseEnter(MouseEvent event, Point2D pt) {
      WavePoint hovered = null;
      for (WavePoint point : (List<WavePoint>) this.visibleWaves()) {
         if (point.markerBounds.contains(pt)) {
            hovered = point;
            break;
         }
      }

      boolean changed = hovered != this.hoveredWave;
      this.hoveredWave = hovered;
      if (changed) {
         this.getChartPanel().repaint();
      }
   }

   @Override
   public void onMouseExit(MouseEvent event, Point2D loc) {
      boolean changed = this.hoveredWave != null;
      this.hoveredWave = null;
      if (changed) {
         this.getChartPanel().repaint();
      }
   }

   /**
    * Rebuilds the handle list and the label map together from the points, so items, labels and
    * waves hold the same handles in the same order. Labels are keyed by each type's short code; if
    * a code repeats, only the last point stays under it.
    */
   protected void setWaves(WavePoint... points) {
      this.labels.clear();
      ArrayList handles = new ArrayList();
      for (WavePoint point : points) {
         handles.add(point.point);
         this.labels.put(point.getWaveType().getShortCode(), point.point);
      }

      this.items.replaceAll(handles);
      this.waves.setValues((Object[]) points);
   }

   /**
    * Lays out fresh points for the model's wave kind. Impulses and diagonals get six (origin, ONE
    * to FIVE), corrections four (origin, A, B, C), triangles six or ten depending on the nine-wave
    * flag, combinations four and triple combinations six. Any other kind leaves the current points
    * unchanged. Callers index these points by position, so changing an order here changes every
    * waveAt index.
    */
   protected final void rebuildWaves() {
      switch (((WaveModel)this.figure).getWave()) {
         case IMPULSE:
         case LEADING_DIAGONAL:
         case ENDING_DIAGONAL:
            this.setWaves(new WavePoint(this, WaveType.ORIGIN_M, new LabeledPoint(this)), new WavePoint(this, WaveType.ONE, new LabeledPoint(this)), new WavePoint(this, WaveType.TWO, new LabeledPoint(this)), new WavePoint(this, WaveType.THREE, new LabeledPoint(this)), new WavePoint(this, WaveType.FOUR, new LabeledPoint(this)), new WavePoint(this, WaveType.FIVE, new LabeledPoint(this)));
            break;
         case CORRECTION:
            this.setWaves(new WavePoint(this, WaveType.ORIGIN_C, new LabeledPoint(this)), new WavePoint(this, WaveType.A, new LabeledPoint(this)), new WavePoint(this, WaveType.B, new LabeledPoint(this)), new WavePoint(this, WaveType.C, new LabeledPoint(this)));
            break;
         case TRIANGLE:
            if (((WaveModel)this.figure).isNineWave()) {
               this.setWaves(new WavePoint(this, WaveType.ORIGIN_C, new LabeledPoint(this)), new WavePoint(this, WaveType.A, new LabeledPoint(this)), new WavePoint(this, WaveType.B, new LabeledPoint(this)), new WavePoint(this, WaveType.C, new LabeledPoint(this)), new WavePoint(this, WaveType.D, new LabeledPoint(this)), new WavePoint(this, WaveType.E, new LabeledPoint(this)), new WavePoint(this, WaveType.F, new LabeledPoint(this)), new WavePoint(this, WaveType.G, new LabeledPoint(this)), new WavePoint(this, WaveType.H, new LabeledPoint(this)), new WavePoint(this, WaveType.I, new LabeledPoint(this)));
            } else {
               this.setWaves(new WavePoint(this, WaveType.ORIGIN_C, new LabeledPoint(this)), new WavePoint(this, WaveType.A, new LabeledPoint(this)), new WavePoint(this, WaveType.B, new LabeledPoint(this)), new WavePoint(this, WaveType.C, new LabeledPoint(this)), new WavePoint(this, WaveType.D, new LabeledPoint(this)), new WavePoint(this, WaveType.E, new LabeledPoint(this)));
            }
            break;
         case COMBINATION:
            this.setWaves(new WavePoint(this, WaveType.ORIGIN_X, new LabeledPoint(this)), new WavePoint(this, WaveType.W, new LabeledPoint(this)), new WavePoint(this, WaveType.X, new LabeledPoint(this)), new WavePoint(this, WaveType.Y, new LabeledPoint(this)));
            break;
         case TRIPLE_COMBO:
            this.setWaves(new WavePoint(this, WaveType.ORIGIN_X, new LabeledPoint(this)), new WavePoint(this, WaveType.W, new LabeledPoint(this)), new WavePoint(this, WaveType.X, new LabeledPoint(this)), new WavePoint(this, WaveType.Y, new LabeledPoint(this)), new WavePoint(this, WaveType.X2, new LabeledPoint(this)), new WavePoint(this, WaveType.Z, new LabeledPoint(this)));
            break;
         default:
            break;
      }
   }

   @Override
   public ResizeHandle getHandleAt(Point2D pt) {
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         if (point.hitTest(pt)) {
            return point.point;
         }
      }

      for (ResizeHandle handle : (List<ResizeHandle>) this.getNonPointDrawings()) {
         if (handle.containsPoint(pt)) {
            return handle;
         }
      }

      return null;
   }

   /**
    * When future points are hidden and the second-to-last point is after the last bar's end, it
    * returns the points up to the last bar plus the first later one, or without that one when
    * no-future-points is set. With six points where 4 and 5 are after the last bar, that is points
    * 0 to 4, or 0 to 3. If only the last point is in the future, or future points are shown, the
    * full list is returned. It needs at least two points.
    */
   List visibleWaves() {
      long lastBarTime = this.getChartPanel().getLastBarEndTime();
      ChartModel model = this.getChartPanel().getChartWindow();
      if (!model.isShowFuturePoints() && this.waveAt(this.waves.size() - 2).getTime() > lastBarTime) {
         ArrayList visible = new ArrayList();
         for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
            if (point.getTime() <= lastBarTime) {
               visible.add(point);
               continue;
            }

            // keep the first future point unless future points are suppressed
            if (!model.isNoFuturePoints()) {
               visible.add(point);
            }
            break;
         }

         return visible;
      } else {
         return this.waves.getList();
      }
   }

   @Override
   public void populateContextMenu(ContextMenu menu, Point2D pt) {
      if (FeatureAccess.isElliottWave() && !this.addRatioMenuItems(menu, pt)) {
         ChartGraph graph = this.getChartPanel();
         Wave currentWave = ((WaveModel)this.figure).getWave();
         Menu decomposeMenu = this.createSubMenu(menu, "LBL_DECOMPOSE");
         if (FeatureAccess.isAutoLabel()) {
            this.addAction(decomposeMenu, Action.DECOMPOSE_1_LEVEL);
            this.addAction(decomposeMenu, Action.DECOMPOSE_2_LEVELS);
         }

         // Each decompose item is enabled by isWaveAllowedAt for the clicked point, and its action
         // calls WaveUtil.createWaveFromPoints with that wave kind and pt.
         this.addItem2(decomposeMenu, "DECOMPOSE_IMPULSE", this.isWaveAllowedAt(Wave.IMPULSE, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.IMPULSE, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_CORRECTION", this.isWaveAllowedAt(Wave.CORRECTION, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.CORRECTION, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_TRIANGLE", this.isWaveAllowedAt(Wave.TRIANGLE, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.TRIANGLE, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_ENDING_DIAGONAL", this.isWaveAllowedAt(Wave.ENDING_DIAGONAL, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.ENDING_DIAGONAL, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_LEADING_DIAGONAL", this.isWaveAllowedAt(Wave.LEADING_DIAGONAL, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.LEADING_DIAGONAL, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_COMBINATION", this.isWaveAllowedAt(Wave.COMBINATION, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.COMBINATION, pt);
         });
         this.addItem2(decomposeMenu, "DECOMPOSE_TRIPLE_COMBO", this.isWaveAllowedAt(Wave.TRIPLE_COMBO, pt), (drawing) -> {
            WaveUtil.createWaveFromPoints((WaveDrawing)drawing, Wave.TRIPLE_COMBO, pt);
         });
         Menu degreeMenu = this.createSubMenu(menu, "LBL_DEGREE");
         this.addAction(degreeMenu, Action.INCREASE_DEGREE);
         this.addAction(degreeMenu, Action.DECREASE_DEGREE);
         UIUtil.addSeparator(degreeMenu);
         this.addDegreeItem(degreeMenu, WaveDegree.PRIMARY);
         this.addDegreeItem(degreeMenu, WaveDegree.INTERMEDIATE);
         this.addDegreeItem(degreeMenu, WaveDegree.MINOR);
         this.addDegreeItem(degreeMenu, WaveDegree.MINUTE);
         this.addDegreeItem(degreeMenu, WaveDegree.MINUETTE);
         this.addDegreeItem(degreeMenu, WaveDegree.SUBMINUETTE);
         this.addDegreeItem(degreeMenu, WaveDegree.MICRO);
         this.addDegreeItem(degreeMenu, WaveDegree.SUBMICRO);
         this.addDegreeItem(degreeMenu, WaveDegree.MINISCULE);
         this.addDegreeItem(degreeMenu, WaveDegree.NANO);
         this.addDegreeItem(degreeMenu, WaveDegree.SUBNANO);
         this.addDegreeItem(degreeMenu, WaveDegree.PICO);
         this.addSeparator(degreeMenu);
         this.addDegreeItem(degreeMenu, WaveDegree.SUPER_MILLENNIUM);
         this.addDegreeItem(degreeMenu, WaveDegree.MILLENNIUM);
         this.addDegreeItem(degreeMenu, WaveDegree.SUB_MILLENNIUM);
         this.addDegreeItem(degreeMenu, WaveDegree.GRAND_SUPERCYCLE);
         this.addDegreeItem(degreeMenu, WaveDegree.SUPERCYCLE);
         this.addDegreeItem(degreeMenu, WaveDegree.CYCLE);
         ChartModel model = graph.getChartWindow();
         Menu hideMenu = this.createSubMenu(menu, "LBL_HIDE_WAVES");
         // The hide items switch the chart window's visibility mode. The or-equal variants store
         // the neighbouring degree, except at SUPER_MILLENNIUM and PICO, where the degree itself
         // is stored.
         this.addItem(hideMenu, "AUTO_HIDE_WAVES", model.getWaveVisibility() == WaveVisibility.AUTO_HIDE, () -> {
            model.setWaveVisibility(WaveVisibility.AUTO_HIDE);
         });
         WaveDegree degree = ((WaveModel)this.figure).getDegree();
         if (degree != null) {
            this.addItem(hideMenu, this.localize("ACTION_HIDE_BELOW_DEGREE", degree.toString()), model.getWaveVisibility() == WaveVisibility.HIDE_BELOW && model.getWaveDegreeLow() == degree, () -> {
               model.setWaveVisibility(WaveVisibility.HIDE_BELOW);
               model.setWaveDegreeLow(degree);
            });
            this.addItem(hideMenu, this.localize("ACTION_HIDE_BELOW_EQUAL_DEGREE", degree.toString()), model.getWaveVisibility() == WaveVisibility.HIDE_BELOW && model.getWaveDegreeLow() == degree.nextHigherDegree(), () -> {
               model.setWaveVisibility(WaveVisibility.HIDE_BELOW);
               model.setWaveDegreeLow(degree == WaveDegree.SUPER_MILLENNIUM ? degree : degree.nextHigherDegree());
            });
            this.addItem(hideMenu, this.localize("ACTION_HIDE_ABOVE_DEGREE", degree.toString()), model.getWaveVisibility() == WaveVisibility.HIDE_ABOVE && model.getWaveDegreeHigh() == degree, () -> {
               model.setWaveVisibility(WaveVisibility.HIDE_ABOVE);
               model.setWaveDegreeHigh(degree);
            });
            this.addItem(hideMenu, this.localize("ACTION_HIDE_ABOVE_EQUAL_DEGREE", degree.toString()), model.getWaveVisibility() == WaveVisibility.HIDE_ABOVE && model.getWaveDegreeHigh() == degree.nextLowerDegree(), () -> {
               model.setWaveVisibility(WaveVisibility.HIDE_ABOVE);
               model.setWaveDegreeHigh(degree == WaveDegree.PICO ? degree : degree.nextLowerDegree());
            });
         }

         Menu preferencesMenu = this.createSubMenu(menu, "LBL_PREFERENCES");
         this.addAction(preferencesMenu, Action.SHOW_INFO);
         this.addAction(preferencesMenu, Action.SHOW_CHANNEL);
         this.addAction(preferencesMenu, Action.SHOW_MIDLINE);
         this.addAction(preferencesMenu, Action.EXTEND);
         this.addAction(preferencesMenu, Action.EXTEND_LEFT);
         // These toggles change what visibleWaves returns, so the chart is refreshed after each
         // one.
         this.addItem(preferencesMenu, "SHOW_FUTURE_POINTS", model.isShowFuturePoints(), () -> {
            model.setShowFuturePoints(!model.isShowFuturePoints());
            this.getPanelComponent().refreshChart(true, false);
         });
         this.addItem(preferencesMenu, "NO_FUTURE_POINTS", model.isNoFuturePoints(), () -> {
            model.setNoFuturePoints(!model.isNoFuturePoints());
            this.getPanelComponent().refreshChart(true, false);
         });
         this.addAction(preferencesMenu, Action.IGNORE_ISSUES);
         this.addAction(preferencesMenu, Action.SHOW_EW_LINES);
         this.addAction(preferencesMenu, Action.SHOW_RATIO_PRICE);
         this.addSeparator(menu);
         Menu ratioMenu = this.createSubMenu(menu, "LBL_RATIO_ANALYSIS");
         this.addAction(ratioMenu, Action.RATIO_NONE);
         // The ratio and time menus choose their flat or zig-zag actions from isDeepCorrection
         // here, while rebuildRatios chooses the drawn form from isLikelyCorrection.
         boolean flat = ((WaveModel)this.figure).isDeepCorrection(this.getChartPanel());
         boolean tripleCombo = currentWave == Wave.TRIPLE_COMBO;
         switch (currentWave) {
            case IMPULSE:
               this.addAction(ratioMenu, Action.RATIO_2_VS_1);
               this.addAction(ratioMenu, Action.RATIO_3_VS_1);
               this.addAction(ratioMenu, Action.RATIO_3_VS_2);
               this.addAction(ratioMenu, Action.RATIO_4_VS_2);
               this.addAction(ratioMenu, Action.RATIO_4_VS_3);
               this.addAction(ratioMenu, Action.RATIO_5_VS_3_1);
               this.addAction(ratioMenu, Action.RATIO_5_3_VS_1);
               this.addAction(ratioMenu, Action.RATIO_5_VS_1);
               this.addAction(ratioMenu, Action.RATIO_5_VS_4);
               this.addAction(ratioMenu, Action.RATIO_5_VS_3);
               this.addAction(ratioMenu, Action.RATIO_5_VS_1_4);
               break;
            case LEADING_DIAGONAL:
            case ENDING_DIAGONAL:
               this.addAction(ratioMenu, Action.RATIO_2_VS_1);
               this.addAction(ratioMenu, Action.RATIO_3_VS_1);
               this.addAction(ratioMenu, Action.RATIO_4_VS_3);
               this.addAction(ratioMenu, Action.RATIO_5_VS_3);
               break;
            case CORRECTION:
               if (flat) {
                  this.addAction(ratioMenu, Action.RATIO_B_VS_A_FLAT);
                  this.addAction(ratioMenu, Action.RATIO_C_VS_A_FLAT);
                  this.addAction(ratioMenu, Action.RATIO_C_VS_B_FLAT);
               } else {
                  this.addAction(ratioMenu, Action.RATIO_B_VS_A_ZIG_ZAG);
                  this.addAction(ratioMenu, Action.RATIO_C_VS_A_ZIG_ZAG);
                  this.addAction(ratioMenu, Action.RATIO_C_VS_B_ZIG_ZAG);
               }
               break;
            case TRIANGLE:
               this.addAction(ratioMenu, Action.RATIO_B_VS_A_TRIANGLE);
               this.addAction(ratioMenu, Action.RATIO_C_VS_A_TRIANGLE);
               this.addAction(ratioMenu, Action.RATIO_D_VS_B);
               this.addAction(ratioMenu, Action.RATIO_E_VS_C);
               this.addAction(ratioMenu, Action.RATIO_E_VS_D);
               if (((WaveModel)this.figure).isNineWave()) {
                  this.addAction(ratioMenu, Action.RATIO_F_VS_D);
                  this.addAction(ratioMenu, Action.RATIO_G_VS_E);
                  this.addAction(ratioMenu, Action.RATIO_H_VS_F);
                  this.addAction(ratioMenu, Action.RATIO_I_VS_G);
               }
               break;
            case COMBINATION:
            case TRIPLE_COMBO:
               this.addAction(ratioMenu, Action.RATIO_X_VS_W);
               this.addAction(ratioMenu, Action.RATIO_Y_VS_W);
               this.addAction(ratioMenu, Action.RATIO_Y_VS_X);
               if (tripleCombo) {
                  this.addAction(ratioMenu, Action.RATIO_X2_VS_W);
                  this.addAction(ratioMenu, Action.RATIO_Z_VS_W);
               }
               break;
            default:
               break;
         }

         Menu timeMenu = this.createSubMenu(menu, "LBL_TIME_ANALYSIS");
         this.addAction(timeMenu, Action.RATIO_NONE);
         switch (currentWave) {
            case IMPULSE:
               this.addAction(timeMenu, Action.TIME_TWO_VS_1);
               this.addAction(timeMenu, Action.TIME_THREE_VS_1);
               this.addAction(timeMenu, Action.TIME_THREE_VS_1_2);
               this.addAction(timeMenu, Action.TIME_FOUR_VS_2);
               this.addAction(timeMenu, Action.TIME_FOUR_VS_3);
               this.addAction(timeMenu, Action.TIME_FIVE_VS_1);
               this.addAction(timeMenu, Action.TIME_FIVE_VS_3);
               this.addAction(timeMenu, Action.TIME_FIVE_VS_ALL);
               break;
            case LEADING_DIAGONAL:
            case ENDING_DIAGONAL:
               this.addAction(timeMenu, Action.TIME_TWO_VS_1);
               this.addAction(timeMenu, Action.TIME_THREE_VS_1);
               this.addAction(timeMenu, Action.TIME_FOUR_VS_2);
               this.addAction(timeMenu, Action.TIME_FIVE_VS_3);
               break;
            case CORRECTION:
               if (flat) {
                  this.addAction(timeMenu, Action.TIME_B_VS_A_FLAT);
                  this.addAction(timeMenu, Action.TIME_C_VS_A_FLAT);
                  this.addAction(timeMenu, Action.TIME_C_VS_B_FLAT);
               } else {
                  this.addAction(timeMenu, Action.TIME_B_VS_A_ZIG_ZAG);
                  this.addAction(timeMenu, Action.TIME_C_VS_A_ZIG_ZAG);
                  this.addAction(timeMenu, Action.TIME_C_VS_B_ZIG_ZAG);
               }

               this.addAction(timeMenu, Action.TIME_C_VS_A_B);
               break;
            case TRIANGLE:
               this.addAction(timeMenu, Action.TIME_C_VS_A_TRIANGLE);
               this.addAction(timeMenu, Action.TIME_D_VS_B);
               this.addAction(timeMenu, Action.TIME_E_VS_C);
               break;
            case COMBINATION:
            case TRIPLE_COMBO:
               this.addAction(timeMenu, Action.TIME_X_VS_W);
               this.addAction(timeMenu, Action.TIME_Y_VS_X);
               this.addAction(timeMenu, Action.TIME_Y_VS_W);
               if (tripleCombo) {
                  this.addAction(timeMenu, Action.TIME_X2_VS_W);
                  this.addAction(timeMenu, Action.TIME_Z_VS_W);
               }
               break;
            default:
               break;
         }

         // Impulses get the range actions, triangles a five- or nine-wave switch, and combinations
         // a double or triple switch. Impulses and diagonals can be switched among each other by
         // setting the model's wave kind, which refreshState then compares against its cached
         // kind.
         if (currentWave == Wave.IMPULSE) {
            this.addAction(menu, Action.SHOW_2ND_WAVE_RANGE);
            this.addAction(menu, Action.SHOW_4TH_WAVE_RANGE);
         } else if (currentWave == Wave.TRIANGLE) {
            this.addItem(menu, "SET_FIVE_WAVE", !((WaveModel)this.figure).isNineWave(), (PanelAction)((p) -> {
               this.setFiveOrNineWave(false);
            }));
            this.addItem(menu, "SET_NINE_WAVE", ((WaveModel)this.figure).isNineWave(), (PanelAction)((p) -> {
               this.setFiveOrNineWave(true);
            }));
         } else if (currentWave == Wave.COMBINATION || currentWave == Wave.TRIPLE_COMBO) {
            this.addItem(menu, "SET_DOUBLE", currentWave == Wave.COMBINATION, (PanelAction)((p) -> {
               this.setDoubleCombo();
            }));
            this.addItem(menu, "SET_TRIPLE", currentWave == Wave.TRIPLE_COMBO, (PanelAction)((p) -> {
               this.setTripleCombo();
            }));
         }

         if (Util.in(currentWave, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL)) {
            this.addItem(menu, "SET_IMPULSE", currentWave == Wave.IMPULSE, (PanelAction)((p) -> {
               ((WaveModel)this.figure).setWave(Wave.IMPULSE);
            }));
            this.addItem(menu, "SET_LEADING_DIAGONAL", currentWave == Wave.LEADING_DIAGONAL, (PanelAction)((p) -> {
               ((WaveModel)this.figure).setWave(Wave.LEADING_DIAGONAL);
            }));
            this.addItem(menu, "SET_ENDING_DIAGONAL", currentWave == Wave.ENDING_DIAGONAL, (PanelAction)((p) -> {
               ((WaveModel)this.figure).setWave(Wave.ENDING_DIAGONAL);
            }));
         }

         super.populateContextMenu(menu, pt);
      }
   }

   /**
    * Adds X2 and Z by repeating the step from X to Y in screen space. X2 lies one step right of Y
    * at X's height, and Z two steps right at Y's height. With X at (100, 200) and Y at (140, 150),
    * dx is 40 and dy is -50, giving X2 at (180, 200) and Z at (220, 150). It needs the X and Y
    * points of a combination, and the coordinates are set before the wave kind changes.
    */
   private void setTripleCombo() {
      ChartGraph graph = this.getChartPanel();
      WavePoint pointX = this.findWaveByType(WaveType.X);
      WavePoint pointY = this.findWaveByType(WaveType.Y);
      double x = pointY.getX();
      double y = pointY.getY();
      double dx = x - pointX.getX();
      double dy = y - pointX.getY();
      ((WaveModel)this.figure).setCoordinate("X2", graph.toCoordinate(x + dx, y - dy));
      ((WaveModel)this.figure).setCoordinate("Z", graph.toCoordinate(x + 2.0D * dx, y));
      ((WaveModel)this.figure).setWave(Wave.TRIPLE_COMBO);
   }

   /**
    * The extra points are removed before switching back to a double combination.
    */
   private void setDoubleCombo() {
      ((WaveModel)this.figure).removeCoordinate("X2");
      ((WaveModel)this.figure).removeCoordinate("Z");
      ((WaveModel)this.figure).setWave(Wave.COMBINATION);
   }

   private void setFiveOrNineWave(boolean nine) {
      ((WaveModel)this.figure).setNineWave(nine);
      ChartGraph graph = this.getChartPanel();
      if (nine) {
         WavePoint pointD = this.findWaveByType(WaveType.D);
         WavePoint pointE = this.findWaveByType(WaveType.E);
         double x = pointE.getX();
         double y = pointE.getY();
         double dx = x - pointD.getX();
         double dy = y - pointD.getY();
         int sign = dy > 0.0D ? 1 : -1;
         if (dy > 50.0D) {
            ((WaveModel)this.figure).setCoordinate("F", graph.toCoordinate(x + 0.85D * dx, y - 0.85D * dy));
            ((WaveModel)this.figure).setCoordinate("G", graph.toCoordinate(x + 1.7D * dx, y - 0.15D * dy));
            ((WaveModel)this.figure).setCoordinate("H", graph.toCoordinate(x + 2.55D * dx, y - 0.72D * dy));
            ((WaveModel)this.figure).setCoordinate("I", graph.toCoordinate(x + 3.4D * dx, y - 0.27D * dy));
         } else {
            ((WaveModel)this.figure).setCoordinate("F", graph.toCoordinate(x + 0.85D * dx, y - (dy - 5 * sign)));
            ((WaveModel)this.figure).setCoordinate("G", graph.toCoordinate(x + 1.7D * dx, y - 5 * sign));
            ((WaveModel)this.figure).setCoordinate("H", graph.toCoordinate(x + 2.55D * dx, y - (dy - 9 * sign)));
            ((WaveModel)this.figure).setCoordinate("I", graph.toCoordinate(x + 3.4D * dx, y - 9 * sign));
         }
      } else {
         ((WaveModel)this.figure).removeCoordinate("F");
         ((WaveModel)this.figure).removeCoordinate("G");
         ((WaveModel)this.figure).removeCoordinate("H");
         ((WaveModel)this.figure).removeCoordinate("I");
      }
   }

   /**
    * Adds the menu for the first ratio in view that has a level at pt and returns true. It returns
    * false when no ratios are in view or none has a level there, so populateContextMenu goes on to
    * the full wave menu.
    */
   protected boolean addRatioMenuItems(ContextMenu menu, Point2D pt) {
      List inView = this.getRatiosInView();
      if (Util.isEmpty(inView)) {
         return false;
      } else {
         for (AbstractRatioDrawable drawable : (List<AbstractRatioDrawable>) inView) {
            RatioShape level = drawable.getLevelAt(pt);
            if (level == null) {
               continue;
            }

            Ratio ratio = drawable.getConfig();
            // Removing a level writes a new sorted set, without that level, back to the
            // configuration.
            this.addItem(menu, "REMOVE_RATIO", Enums.Icon.DELETE, (MenuAction)((target) -> {
               TreeSet levels = new TreeSet<>(ratio.getLevels());
               levels.remove(level.getRatio());
               drawable.getConfig().setLevels(levels);
            }));
            // Opens a RatioSettingsDialog for this drawing and the ratio under the click.
            this.addItem(menu, "CHOOSE_EW_RATIOS", null, () -> {
               (new RatioSettingsDialog(this, ratio)).show();
            });
            this.addSeparator(menu);
            // Hiding also unpins, and unpinning through the pin item also hides the ratio, so
            // these items do not leave a ratio hidden but still pinned.
            this.addItem(menu, "HIDE_RATIO", (MenuAction)((target) -> {
               ratio.setPinned(false);
               ratio.setVisibleRatio(false);
            }));
            if (ratio.isPinnable()) {
               this.addItem(menu, "SET_RATIO_PIN", ratio.isPinned(), (MenuAction)((target) -> {
                  ratio.setPinned(!ratio.isPinned());
                  if (!ratio.isPinned()) {
                     ratio.setVisibleRatio(false);
                  }
               }));
            }

            // Price figures are RatioDrawing instances and carry a PriceRatio configuration. The
            // configuration of any other figure is cast to TimeRatio.
            if (drawable instanceof RatioDrawing) {
               PriceRatio priceRatio = (PriceRatio)ratio;
               this.addItem(menu, "SHOW_RATIO_PRICE", priceRatio.isShowPrice(), (MenuAction)((target) -> {
                  priceRatio.setShowPrice(!priceRatio.isShowPrice());
               }));
               this.addItem(menu, "SHOW_EW_RATIO_LINES", priceRatio.isShowRatioLines(), (MenuAction)((target) -> {
                  priceRatio.setShowRatioLines(!priceRatio.isShowRatioLines());
               }));
            } else {
               TimeRatio timeRatio = (TimeRatio)ratio;
               this.addItem(menu, "SHOW_EW_TIME_LABELS", timeRatio.isShowTimeLabels(), (MenuAction)((target) -> {
                  timeRatio.setShowTimeLabels(!timeRatio.isShowTimeLabels());
               }));
               this.addItem(menu, "SHOW_EW_RATIO_SOURCE", timeRatio.isShowSource(), (MenuAction)((target) -> {
                  timeRatio.setShowSource(!timeRatio.isShowSource());
               }));
            }

            this.addItem(menu, "SHOW_EW_RATIO_LABEL", ratio.isShowLabel(), (MenuAction)((target) -> {
               ratio.setShowLabel(!ratio.isShowLabel());
            }));
            // The range item is offered only for locked figures.
            if (drawable.isLocked()) {
               this.addItem(menu, "SHOW_EW_RANGE", ratio.isShowRange(), (MenuAction)((target) -> {
                  ratio.setShowRange(!ratio.isShowRange());
               }));
            }

            if (drawable instanceof RatioDrawing) {
               PriceRatio priceRatio = (PriceRatio)ratio;
               this.addItem(menu, "RANGE_LINE_RIGHT", priceRatio.isRangeLineRight(), (MenuAction)((target) -> {
                  priceRatio.setRangeLineRight(!priceRatio.isRangeLineRight());
               }));
            }

            return true;
         }

         return false;
      }
   }

   /**
    * Uses the same filter as rebuildRatios: figures whose ratio supports the chart's bar size or
    * is pinned. It returns the immutable empty list when there are no figures and this drawing's
    * own list when there is no chart, so callers must not modify the result.
    */
   private List getRatiosInView() {
      if (Util.isEmpty(this.ratios)) {
         return Collections.EMPTY_LIST;
      } else {
         ChartGraph graph = this.getChartPanel();
         if (graph == null) {
            return this.ratios;
         } else {
            ArrayList inView = new ArrayList();
            BarSize barSize = graph.getChartWindow().getBarSize();
            for (AbstractRatioDrawable ratio : this.ratios) {
               if (ratio.getConfig().supportsBarSize(barSize) || ratio.getConfig().isPinned()) {
                  inView.add(ratio);
               }
            }

            return inView;
         }
      }
   }

   /**
    * Each figure is disposed before the list is emptied, so rebuildRatios refills an empty list.
    */
   protected void clearRatios() {
      // Once the drawing is destroyed, its ratios are left as they are and not disposed again.
      if (!this.destroyed && this.ratios != null) {
         for (AbstractRatioDrawable ratio : this.ratios) {
            ratio.dispose();
         }

         this.ratios.clear();
      }
   }

   /**
    * Returns the handles other than the wave points, in item order. The list is computed once and
    * reused until rebuildRatios resets the cache.
    */
   List getNonPointDrawings() {
      if (this.cachedNonPointDrawings != null) {
         return this.cachedNonPointDrawings;
      } else {
         ArrayList handles = new ArrayList();
         for (ResizeHandle handle : this.items.getList()) {
            if (!(handle instanceof LabeledPoint)) {
               handles.add(handle);
            }
         }

         this.cachedNonPointDrawings = handles;
         return handles;
      }
   }

   /**
    * Decides whether a decompose item is enabled from the type of the point returned by
    * findNearestWave: the nearest non-origin point that is hit or lies right of pt. It returns
    * false when there is no such point. Impulse and diagonal children are refused inside triangles
    * and ending diagonals.
    */
   protected boolean isWaveAllowedAt(Wave target, Point2D pt) {
      WavePoint nearest = this.findNearestWave(pt);
      if (nearest == null) {
         return false;
      } else {
         WaveType type = nearest.getWaveType();
         switch (target) {
            case IMPULSE:
               switch (type) {
                  case ONE:
                  case THREE:
                  case FIVE:
                  case A:
                  case C:
                     return !Util.in(((WaveModel)this.figure).getWave(), Wave.TRIANGLE, Wave.ENDING_DIAGONAL);
                  default:
                     return false;
               }
            case LEADING_DIAGONAL:
               switch (type) {
                  case ONE:
                  case A:
                     return !Util.in(((WaveModel)this.figure).getWave(), Wave.TRIANGLE, Wave.ENDING_DIAGONAL);
                  default:
                     return false;
               }
            case ENDING_DIAGONAL:
               switch (type) {
                  case FIVE:
                  case C:
                     return !Util.in(((WaveModel)this.figure).getWave(), Wave.TRIANGLE, Wave.ENDING_DIAGONAL);
                  default:
                     return false;
               }
            case CORRECTION:
               switch (type) {
                  case ONE:
                  case THREE:
                  case FIVE:
                     return ((WaveModel)this.figure).getWave().diagonal();
                  // For A inside a correction whose second child under C is a motive wave, the
                  // move from A to B must be at least 0.9 of the move from origin to A. Origin
                  // 100, A 120 and B 102 give 18 / 20 = 0.9, which is allowed. When A equals the
                  // origin the ratio is infinite and passes, unless B also equals A, where 0 / 0
                  // is NaN and fails.
                  case A:
                     if (((WaveModel)this.figure).getWave() == Wave.CORRECTION) {
                        Long childId = ((WaveModel)this.figure).getSecondChild(WaveType.C);
                        if (childId == null) {
                           return true;
                        }

                        WaveModel child = (WaveModel)this.getChartPanel().getStudyCollection().getStudyById(childId);
                        if (child != null && child.getWave().motive()) {
                           WavePoint origin = this.waveAt(0);
                           WavePoint pointA = this.waveAt(1);
                           return Math.abs(this.waveAt(2).getValue() - pointA.getValue()) / Math.abs(pointA.getValue() - origin.getValue()) >= 0.9D;
                        }

                        return true;
                     }
                     return true;
                  case C:
                     return true;
                  case TWO:
                  case FOUR:
                  case B:
                  case D:
                  case E:
                  case F:
                  case G:
                  case H:
                  case I:
                  case W:
                  case X:
                  case Y:
                  case X2:
                  case Z:
                     return true;
                  default:
                     return false;
               }
            case TRIANGLE:
               switch (type) {
                  case FOUR:
                     return !((WaveModel)this.figure).getWave().diagonal();
                  case B:
                  case X:
                  case Y:
                  case X2:
                     return ((WaveModel)this.figure).getWave() != Wave.TRIANGLE;
                  case E:
                     return true;
                  default:
                     return false;
               }
            // In combinations, triangle letters qualify only when the nearest point's drawing is a
            // triangle. TWO, FOUR, B and the combination letters listed next return true.
            case COMBINATION:
               switch (type) {
                  case A:
                  case C:
                  case D:
                  case E:
                  case F:
                  case G:
                  case H:
                  case I:
                     return nearest.getWave().getStyle().getWave() == Wave.TRIANGLE;
                  case TWO:
                  case FOUR:
                  case B:
                  case W:
                  case X:
                  case Y:
                  case Z:
                     return true;
                  default:
                     return false;
               }
            case TRIPLE_COMBO:
               switch (type) {
                  case A:
                  case C:
                  case D:
                  case E:
                  case F:
                  case G:
                  case H:
                  case I:
                     return nearest.getWave().getStyle().getWave() == Wave.TRIANGLE;
                  case TWO:
                  case FOUR:
                  case B:
                     return true;
                  default:
                     return false;
               }
            default:
               return false;
         }
      }
   }

   /**
    * The item is checked for the model's current degree. Choosing it applies the degree through
    * WaveUtil.setDegrees to every selected drawing, not just this one.
    */
   private void addDegreeItem(Menu menu, final WaveDegree degree) {
      this.addItem(menu, degree.toString(), ((WaveModel)this.figure).getDegree() == degree, () -> {
         WaveUtil.setDegrees(this.getPanelComponent().getSelectedDrawings(), degree);
      });
   }

   public WavePoint getLastWave() {
      return (WavePoint)this.waves.getLast();
   }

   public WavePoint getFirstWave() {
      return (WavePoint)this.waves.getFirst();
   }

   /**
    * Open means the last point is not out of range.
    */
   public boolean isLastWaveOpen() {
      return !this.getLastWave().isOutOfRange();
   }

   /**
    * Matches a point at exactly this time whose value rounds to the same price-axis interval as
    * value. The first match in point order wins; returns null if none matches.
    */
   public WavePoint findWave(long time, double value) {
      ChartAxis axis = this.getChartPanel().getPriceScale();
      double rounded = axis.roundToInterval(value);
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         if (point.getTime() == time && axis.roundToInterval(point.getValue()) == rounded) {
            return point;
         }
      }

      return null;
   }

   @Override
   public boolean containsPoint(Point2D loc) {
      for (WavePoint point : (List<WavePoint>) this.visibleWaves()) {
         if (point.hitTest(loc)) {
            return true;
         }
      }

      if (this.isShowChannelLines() || ((WaveModel)this.figure).isShowLines()) {
         for (Line2D line : (List<Line2D>) this.channelLines.getList()) {
            if (this.isNearLine(loc, line)) {
               return true;
            }
         }
      }

      if (((WaveModel)this.figure).isChannel()) {
         for (LineShape curve : this.curves) {
            if (curve.isNear(loc)) {
               return true;
            }
         }

         LineShape centerCurve = this.centerCurve;
         if (centerCurve != null && centerCurve.isNear(loc)) {
            return true;
         }
      }

      if (this.isNearLine(loc, this.channelStartA)) {
         return true;
      } else if (this.isNearLine(loc, this.channelEndA)) {
         return true;
      } else if (this.isNearLine(loc, this.channelStartB)) {
         return true;
      } else if (this.isNearLine(loc, this.channelEndB)) {
         return true;
      } else {
         for (AbstractRatioDrawable ratio : this.ratios) {
            if (ratio.containsPoint(loc.getX(), loc.getY())) {
               return true;
            }
         }

         return super.containsPoint(loc);
      }
   }

   @Override
   public void updateGeometry() {
      super.updateGeometry();
      ChartGraph graph = this.getChartPanel();
      double startX = -1.0D;
      if (AppConfig.getElliottWaveSettings().isLinesFromLastBar() && !this.isLastWaveOpen() && !this.isShowChannelLines()) {
         startX = graph.getStartX();
      }

      List visible = this.visibleWaves();
      for (WavePoint point : (List<WavePoint>) visible) {
         point.updateLabel();
      }

      ArrayList lines = new ArrayList();
      // Needs at least one visible point. Segments join consecutive points by index up to the
      // visible count.
      WavePoint previous = (WavePoint)visible.getFirst();

      for (int i = 1; i < visible.size(); ++i) {
         WavePoint current = this.waveAt(i);
         Line2D line = this.makeLine(previous.point.getPoint(), current.point.getPoint());
         // startX stays at -1 when clipping does not apply, and this test treats that as off. With
         // startX 300, a segment from x 250 to 350 is clipped to a rectangle starting at 300 with
         // the segment's bounds, so only the part from 300 to 350 remains.
         if (startX > 0.0D) {
            // segments that end before the start position are not drawn
            if (line.getX2() < startX) {
               previous = current;
               continue;
            }

            if (line.getX1() < startX) {
               Rectangle bounds = line.getBounds();
               line = GeometryUtil.clip(line, this.createRect(startX, bounds.y, bounds.width, bounds.height));
            }
         }

         // Clipping can produce an unusable line, so only lines that GeometryUtil accepts are
         // kept.
         if (GeometryUtil.isValid(line)) {
            lines.add(line);
         }

         previous = current;
      }

      this.channelLines.replaceAll(lines);
      ArrayList channel = new ArrayList();
      LineShape middle = null;
      if (((WaveModel)this.figure).isChannel()) {
         // Points 0 to 2 are read unconditionally; later points may be null when the pattern has
         // fewer. Each boundary is a line y = slope * x + offset through two points. Its partner
         // either uses the same slope through a third point or has a slope of its own.
         Rectangle2D bounds = this.getChartPanel().getSize();
         Point2D p0 = this.waveAt(0).getLocation();
         Point2D p1 = this.waveAt(1).getLocation();
         Point2D p2 = this.waveAt(2).getLocation();
         Point2D p3 = this.waves.size() > 3 ? this.waveAt(3).getLocation() : null;
         Point2D p4 = this.waves.size() > 4 ? this.waveAt(4).getLocation() : null;
         Point2D p5 = this.waves.size() > 5 ? this.waveAt(5).getLocation() : null;
         switch (((WaveModel)this.figure).getWave()) {
            // The boundary ends at the x of the last of points 3, 4 and 5 that exists. When point
            // 4 is present and not right of the chart's start x, the base line runs through points
            // 2 and 4 with a parallel through 3; otherwise through 1 and 3 with a parallel through
            // 2. For p1 (100, 300) and p3 (200, 200), the slope is -1 and the offset 400, so y is
            // 100 at end x 300. p2 (150, 260) gives a parallel offset of 410, running from (100,
            // 310) to (300, 110).
            case IMPULSE: {
               if (p3 == null) {
                  break;
               }

               double endX = p3.getX();
               if (p4 != null) {
                  endX = p4.getX();
               }

               if (p5 != null) {
                  endX = p5.getX();
               }

               if (p4 != null && !(p4.getX() > graph.getStartX())) {
                  double slope = GeometryUtil.slope(p2, p4);
                  double offset = p2.getY() - slope * p2.getX();
                  channel.add(new LineShape(p2, this.toPoint(endX, slope * endX + offset), bounds));
                  double parallelOffset = p3.getY() - slope * p3.getX();
                  channel.add(new LineShape(this.toPoint(p2.getX(), slope * p2.getX() + parallelOffset), this.toPoint(endX, slope * endX + parallelOffset), bounds));
                  break;
               }

               double slope = GeometryUtil.slope(p1, p3);
               double offset = p1.getY() - slope * p1.getX();
               channel.add(new LineShape(p1, this.toPoint(endX, slope * endX + offset), bounds));
               double parallelOffset = p2.getY() - slope * p2.getX();
               channel.add(new LineShape(this.toPoint(p1.getX(), slope * p1.getX() + parallelOffset), this.toPoint(endX, slope * endX + parallelOffset), bounds));
               break;
            }
            case LEADING_DIAGONAL:
            case ENDING_DIAGONAL: {
               if (p4 == null) {
                  break;
               }

               double endX = p4.getX();
               if (p5 != null) {
                  endX = p5.getX();
               }

               double slope = GeometryUtil.slope(p1, p3);
               double offset = p1.getY() - slope * p1.getX();
               channel.add(new LineShape(p1, this.toPoint(endX, slope * endX + offset), bounds));
               double slope2 = GeometryUtil.slope(p2, p4);
               double offset2 = p2.getY() - slope2 * p2.getX();
               channel.add(new LineShape(p2, this.toPoint(endX, slope2 * endX + offset2), bounds));
               break;
            }
            // Corrective and combination patterns use the line from the origin through point 2 and
            // its parallel through point 1, both ending at point 3's x.
            case CORRECTION:
            case COMBINATION:
            case TRIPLE_COMBO: {
               if (p3 == null) {
                  break;
               }

               double slope = GeometryUtil.slope(p0, p2);
               double offset = p0.getY() - slope * p0.getX();
               channel.add(new LineShape(p0, this.toPoint(p3.getX(), slope * p3.getX() + offset), bounds));
               double parallelOffset = p1.getY() - slope * p1.getX();
               channel.add(new LineShape(this.toPoint(p0.getX(), slope * p0.getX() + parallelOffset), this.toPoint(p3.getX(), slope * p3.getX() + parallelOffset), bounds));
               break;
            }
            case TRIANGLE: {
               if (p5 == null) {
                  break;
               }

               double slope = GeometryUtil.slope(p1, p3);
               double offset = p1.getY() - slope * p1.getX();
               channel.add(new LineShape(p1, this.toPoint(p5.getX(), slope * p5.getX() + offset), bounds));
               double slope2 = GeometryUtil.slope(p2, p4);
               double offset2 = p2.getY() - slope2 * p2.getX();
               channel.add(new LineShape(p2, this.toPoint(p5.getX(), slope2 * p5.getX() + offset2), bounds));
               break;
            }
            default:
               break;
         }

         // Each branch above adds either two curves or none, so a non-empty list has both of the
         // entries read here. The midline joins the midpoint of their start points to the midpoint
         // of their end points.
         if (((WaveModel)this.figure).isMiddleLine() && !channel.isEmpty()) {
            LineShape first = (LineShape)channel.get(0);
            LineShape second = (LineShape)channel.get(1);
            middle = new LineShape(this.toPoint((first.getStartPoint().getX() + second.getStartPoint().getX()) / 2.0D, (first.getStartPoint().getY() + second.getStartPoint().getY()) / 2.0D), this.toPoint((first.getEndPoint().getX() + second.getEndPoint().getX()) / 2.0D, (first.getEndPoint().getY() + second.getEndPoint().getY()) / 2.0D), bounds);
         }
      }

      this.curves = channel;
      this.centerCurve = middle;
      Line2D rangeStartA = null;
      Line2D rangeEndA = null;
      Line2D rangeStartB = null;
      Line2D rangeEndB = null;
      // Range lines run horizontally from a point to the right edge. The second-wave flag uses
      // points 3 and 4, and the fourth-wave flag uses points 1 and 2. The lower line of each pair
      // starts at the upper point's x.
      if (((WaveModel)this.figure).getWave() == Wave.IMPULSE) {
         if (((WaveModel)this.figure).isShow2ndWaveRange()) {
            WavePoint top = this.waveAt(3);
            WavePoint bottom = this.waveAt(4);
            rangeStartA = this.makeLine(top.getLocation(), this.toPoint(this.getRightEdgeX(), top.getY()));
            rangeEndA = this.makeLine(this.toPoint(top.getX(), bottom.getY()), this.toPoint(this.getRightEdgeX(), bottom.getY()));
         }

         if (((WaveModel)this.figure).isShow4thWaveRange()) {
            WavePoint top = this.waveAt(1);
            WavePoint bottom = this.waveAt(2);
            rangeStartB = this.makeLine(top.getLocation(), this.toPoint(this.getRightEdgeX(), top.getY()));
            rangeEndB = this.makeLine(this.toPoint(top.getX(), bottom.getY()), this.toPoint(this.getRightEdgeX(), bottom.getY()));
         }
      }

      this.channelStartA = rangeStartA;
      this.channelEndA = rangeEndA;
      this.channelStartB = rangeStartB;
      this.channelEndB = rangeEndB;
      // Each figure's init runs on every geometry update, not only when rebuildRatios creates the
      // figure.
      for (AbstractRatioDrawable ratio : this.ratios) {
         ratio.init();
      }
   }

   @Override
   public void draw(FXGraphics2D g) {
      if (this.isShowChannelLines() || ((WaveModel)this.figure).isShowLines()) {
         g.setStroke(((WaveModel)this.figure).getLine().getStroke());
         g.setColor(this.getWaveColor());
         for (Line2D line : (List<Line2D>) this.channelLines.getList()) {
            g.draw(line);
         }
      }

      for (LineShape curve : this.curves) {
         curve.draw(g, this.getChartPanel(), this, ((WaveModel)this.figure).getLine(), ((WaveModel)this.figure).getChannelLine(), ((WaveModel)this.figure).isExtendLeft(), ((WaveModel)this.figure).isExtended(), false);
      }

      LineShape centerCurve = this.centerCurve;
      if (centerCurve != null) {
         LineInfo typeLine = ((WaveModel)this.figure).getLine().withWidth(0.5F);
         LineInfo channelLine = ((WaveModel)this.figure).getChannelLine().withWidth(0.5F);
         centerCurve.draw(g, this.getChartPanel(), this, typeLine, channelLine, ((WaveModel)this.figure).isExtendLeft(), ((WaveModel)this.figure).isExtended(), false);
      }

      for (AbstractRatioDrawable ratio : (List<AbstractRatioDrawable>) this.getRatiosInView()) {
         ratio.draw(g);
      }

      for (WavePoint point : (List<WavePoint>) this.visibleWaves()) {
         point.paint(g);
      }

      for (ResizeHandle handle : (List<ResizeHandle>) this.getNonPointDrawings()) {
         if (handle.isInView()) {
            handle.draw(g);
         }
      }

      // The fields are copied to locals so each pair is tested and drawn from the same values. A
      // pair is drawn only when both of its lines exist.
      Line2D startA = this.channelStartA;
      Line2D endA = this.channelEndA;
      Line2D startB = this.channelStartB;
      Line2D endB = this.channelEndB;
      if (startA != null && endA != null) {
         g.setStroke(LineStrokes.WAVE_CHANNEL);
         g.setPaint(this.getWaveColor());
         g.draw(startA);
         g.draw(endA);
      }

      if (startB != null && endB != null) {
         g.setStroke(LineStrokes.WAVE_CHANNEL);
         g.setPaint(this.getWaveColor());
         g.draw(startB);
         g.draw(endB);
      }
   }

   List<WavePoint> getWaves() {
      return this.waves.getList();
   }

   /** Whether the wave's channel lines are drawn (its "channel" setting). */
   boolean isShowChannelLines() {
      return ((WaveModel)this.figure).isChannel();
   }

   WaveDegree getDegree4() {
      return ((WaveModel)this.figure).getDegree();
   }

   /**
    * Does nothing when the degree is unchanged. Otherwise the model is updated first, then every
    * point's label is reset.
    */
   void setDegree(WaveDegree degree) {
      if (degree != ((WaveModel)this.figure).getDegree()) {
         ((WaveModel)this.figure).setDegree(degree);
         for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
            point.resetLabel();
         }
      }
   }

   /**
    * A parent id of null or 0 means no parent; otherwise the drawing is looked up on the chart by
    * that id.
    */
   WaveDrawing getParentDrawing() {
      return ((WaveModel)this.figure).getPid() != null && ((WaveModel)this.figure).getPid() != 0L ? (WaveDrawing)this.getChartPanel().getFigureById(((WaveModel)this.figure).getPid()) : null;
   }

   private List getLinkedWaves(WavePoint point, boolean includeSelf) {
      return WaveUtil.getWavesNearPoint(this.getChartPanel(), point, includeSelf);
   }

   /**
    * Returns the first point of that type in point order. Returns null for a null type or when the
    * layout has no point of that type.
    */
   WavePoint findWaveByType(WaveType type) {
      if (type == null) {
         return null;
      } else {
         for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
            if (point.getWaveType() == type) {
               return point;
            }
         }

         return null;
      }
   }

   /**
    * A full parent means a non-zero parent id with both the start and end types set.
    */
   boolean hasFullParent() {
      return ((WaveModel)this.figure).getPid() != null && ((WaveModel)this.figure).getPid() != 0L && ((WaveModel)this.figure).getOp() != null && ((WaveModel)this.figure).getTp() != null;
   }

   /**
    * A partial parent means a non-zero parent id with at least one of those types missing. For any
    * model exactly one holds: full, partial or no parent.
    */
   boolean hasPartialParent() {
      return ((WaveModel)this.figure).getPid() != null && ((WaveModel)this.figure).getPid() != 0L && (((WaveModel)this.figure).getOp() == null || ((WaveModel)this.figure).getTp() == null);
   }

   /**
    * Picks this wave's parent from the waves whose points sit on its first and last points, and
    * rewrites the links on both sides. A start candidate is a point that is not a main point and
    * whose next point is at or after this wave's end. An end candidate is a non-origin point whose
    * previous point is at or before this wave's start. Among candidates the lower degree wins, but
    * an end candidate from a wave already seen at the start is taken outright, with both types.
    */
   private void rewireWaves(boolean includeSelf) {
      WavePoint first = this.getFirstWave();
      WavePoint last = this.getLastWave();
      WaveDrawing oldParent = this.getParentDrawing();
      List atStart = this.getLinkedWaves(first, includeSelf);
      // This drawing's own end points are removed from both lists, so only other waves' points are
      // considered.
      atStart.remove(first);
      atStart.remove(last);
      List atEnd = this.getLinkedWaves(last, includeSelf);
      atEnd.remove(last);
      atEnd.remove(first);
      WaveDrawing newParent = null;
      WaveType startType = null;
      WaveType endType = null;
      Set startIds = new HashSet<>();

      // Take a parent whose points ONE and TWO are at times 10 and 20, and this wave spanning 10
      // to 20. At the start ONE qualifies, since TWO's 20 is not before 20. At the end TWO
      // qualifies, since ONE's 10 is not after 10, and the parent's id is in startIds, so the link
      // becomes ONE to TWO.
      for (WavePoint point : (List<WavePoint>) atStart) {
         if (point.isMainPoint() || point.getNextPoint().getTime() < last.getTime()) {
            continue;
         }

         startIds.add(point.getWave().getId2());
         if (newParent == null) {
            newParent = point.getWave();
            startType = point.getWaveType();
            continue;
         }

         WaveDegree degree = point.getWave().getStyle().getDegree();
         if (degree != null && degree.isLower(((WaveModel)newParent.figure).getDegree())) {
            newParent = point.getWave();
            startType = point.getWaveType();
         }
      }

      for (WavePoint point : (List<WavePoint>) atEnd) {
         if (point.isOrigin() || point.getPrevPoint().getTime() > first.getTime()) {
            continue;
         }

         // a wave touching both ends of this one is the preferred parent
         if (startIds.contains(point.getWave().getId2())) {
            newParent = point.getWave();
            startType = point.getPrevPoint().getWaveType();
            endType = point.getWaveType();
            break;
         }

         if (newParent == null) {
            newParent = point.getWave();
            endType = point.getWaveType();
            continue;
         }

         WaveDegree degree = ((WaveModel)point.getWave().figure).getDegree();
         if (degree != null && degree.isLower(((WaveModel)newParent.figure).getDegree())) {
            newParent = point.getWave();
            endType = point.getWaveType();
         }
      }

      // Each model about to change is marked first: the new parent, the drawings from its
      // getDescendants, and later the old parent. The pending edits therefore hold their state
      // from before the rewiring.
      if (newParent != null) {
         this.markChanged(newParent);
         List ancestors = newParent.getDescendants();
         if (ancestors != null) {
            for (WaveDrawing ancestor : (List<WaveDrawing>) ancestors) {
               this.markChanged(ancestor);
            }
         }

         WaveModel parentModel = newParent.getStyle();
         // Child entries are written only for the types found. An entry left from a previous link
         // is cleared when it still points at this wave.
         if (startType != null) {
            parentModel.setFirstChild(startType, this.getId2());
         } else if (Util.compare(parentModel.getFirstChild(((WaveModel)this.figure).getOp()), this.getId2())) {
            parentModel.setFirstChild(((WaveModel)this.figure).getOp(), (Long)null);
         }

         if (endType != null) {
            parentModel.setSecondChild(endType, this.getId2());
         } else if (Util.compare(parentModel.getSecondChild(((WaveModel)this.figure).getTp()), this.getId2())) {
            parentModel.setSecondChild(((WaveModel)this.figure).getTp(), null);
         }

         ((WaveModel)this.figure).setPid(newParent.getId2());
         ((WaveModel)this.figure).setOp(startType);
         ((WaveModel)this.figure).setTp(endType);
         // An old parent that differs from the new one drops every link to this wave.
         if (oldParent != null && oldParent != newParent) {
            this.markChanged(oldParent);
            oldParent.getStyle().unlinkId(this.getId2());
         }
      } else {
         if (oldParent != null) {
            this.markChanged(oldParent);
            oldParent.getStyle().unlinkId(this.getId2());
         }

         ((WaveModel)this.figure).setPid((Long)null);
         ((WaveModel)this.figure).setOp((WaveType)null);
         ((WaveModel)this.figure).setTp((WaveType)null);
      }

      // The degree is recomputed from the new parent, and the caches of all points involved, both
      // end points included, are reset.
      this.updateDegree();
      atStart.add(first);
      for (WavePoint point : (List<WavePoint>) atStart) {
         point.resetCaches();
      }

      atEnd.add(last);
      for (WavePoint point : (List<WavePoint>) atEnd) {
         point.resetCaches();
      }
   }

   /**
    * Without a parent, a missing degree is derived from the time span between the first and last
    * points and clamped to the chart window; an existing degree is kept. With a full parent the
    * degree is set to one below the parent's. With a partial parent it is lowered to one below
    * only when missing or not below the parent's. A parent without a degree changes nothing.
    */
   private void updateDegree() {
      WaveDrawing parent = this.getParentDrawing();
      if (parent == null) {
         if (((WaveModel)this.figure).getDegree() == null) {
            this.setDegree(WaveUtil.degreeForDuration(this.getLastWave().getTime() - this.getFirstWave().getTime()));
            this.setDegree(WaveUtil.clampDegree(this.getChartPanel().getChartWindow(), ((WaveModel)this.figure).getDegree()));
         }
      } else if (parent.getDegree4() != null) {
         if (this.hasFullParent()) {
            WaveDegree degree = parent.getDegree4().nextLowerDegree();
            if (degree != this.getDegree4()) {
               this.setDegree(degree);
            }
         } else {
            if (this.getDegree4() == null || this.getDegree4().isHigherOrEqual(parent.getDegree4())) {
               this.setDegree(parent.getDegree4().nextLowerDegree());
            }
         }
      }
   }

   /**
    * Snaps and links other waves whose point sits on the moved point; waves with a full parent are
    * left alone. An origin there starts a wave. If that wave ends no later than the moved point's
    * next point, it is moved onto the moved point and attached as a full child when it ends
    * exactly at that next point, or else linked with only a start type. A main point there is
    * handled the same way, toward the moved point's previous point.
    */
   private void relinkWaves(WavePoint moved, List nearby) {
      if (Util.isEmpty(nearby)) {
         return;
      }

      List others = new ArrayList<>(nearby);
      others.remove(moved);
      WaveDrawing owner = moved.getWave();
      for (WavePoint other : (List<WavePoint>) others) {
         WaveDrawing otherDrawing = other.getWave();
         if (otherDrawing.hasFullParent()) {
            continue;
         }

         if (other.isOrigin() && !moved.isMainPoint()) {
            WavePoint otherLast = otherDrawing.getLastWave();
            if (otherLast.getTime() <= moved.getNextPoint().getTime()) {
               this.markChanged(otherDrawing);
               other.copyPositionFrom(moved);
               if (otherLast.getTime() == moved.getNextPoint().getTime()) {
                  owner.attachChild2(moved.getNextPoint().getWaveType(), otherDrawing);
               } else {
                  // The partial link is skipped when the other wave already has a partial parent
                  // whose degree is lower than or equal to the owner's. Its point has already been
                  // moved and marked by then.
                  if (other.getWave().hasPartialParent()) {
                     WaveDrawing otherParent = otherDrawing.getParentDrawing();
                     if (otherParent != null && otherParent.getDegree4().isLowerOrEqual(owner.getDegree4())) {
                        continue;
                     }
                  }

                  owner.linkParent(moved.getWaveType(), null, otherDrawing);
               }

               // The other wave's degree and geometry are refreshed after the new link, so
               // updateDegree reads the parent just set.
               this.markChanged(otherDrawing);
               otherDrawing.updateDegree();
               otherDrawing.updateGeometry();
            }
            continue;
         }

         if (other.isMainPoint() && !moved.isOrigin()) {
            WavePoint otherFirst = otherDrawing.getFirstWave();
            if (otherFirst.getTime() >= moved.getPrevPoint().getTime()) {
               this.markChanged(otherDrawing);
               other.copyPositionFrom(moved);
               if (otherFirst.getTime() == moved.getPrevPoint().getTime()) {
                  owner.attachChild2(moved.getWaveType(), otherDrawing);
               } else {
                  if (otherDrawing.hasPartialParent()) {
                     WaveDrawing otherParent = otherDrawing.getParentDrawing();
                     if (otherParent != null && otherParent.getDegree4().isLowerOrEqual(owner.getDegree4())) {
                        continue;
                     }
                  }

                  owner.linkParent(null, moved.getWaveType(), otherDrawing);
               }

               otherDrawing.updateDegree();
               otherDrawing.updateGeometry();
            }
         }
      }
   }

   /**
    * Makes child a full child that ends at this wave's point of type. The child's start and end
    * types become the previous type and type, and both child maps of this model point at it. The
    * child's last point is then moved onto that point; if it was later, every other child point
    * later than that time also has its time pulled back. With the point at 50 and the child's last
    * point at 55, the last point moves to 50 and the rest are clamped to at most 50.
    */
   void attachChild2(WaveType type, WaveDrawing child) {
      ((WaveModel)child.figure).setPid(this.getId2());
      ((WaveModel)child.figure).setOp(type.getPrevType());
      ((WaveModel)child.figure).setTp(type);
      ((WaveModel)this.figure).setFirstChild(type.getPrevType(), child.getId2());
      ((WaveModel)this.figure).setSecondChild(type, child.getId2());
      WavePoint last = child.getLastWave();
      WavePoint end = this.findWaveByType(type);
      // A missing point on either side is logged as a warning, and the positions are left alone.
      if (last == null) {
         Util.log.warning("WaveModel::attachChild() last is null!" + child.getFigureType());
      } else if (end == null) {
         Util.log.warning("WaveModel::attachChild() end is null!" + this.getFigureType());
      } else if (end.getTime() != last.getTime() || end.getValue() != last.getValue()) {
         if (last.getTime() > end.getTime()) {
            last.copyPositionFrom(end);

            // Starts at the second-to-last child point, since the last one has just been moved.
            // Only times change; values stay.
            for (int i = child.waves.getList().size() - 2; i >= 0; --i) {
               // The loop bounds come from the child's point count, and the points are read from
               // the child's list.
               WavePoint point = child.waveAt(i);
               if (point.getTime() > end.getTime()) {
                  point.setTime(end.getTime());
               }
            }
         } else {
            last.copyPositionFrom(end);
         }
      }
   }

   /**
    * Partial link. Every existing entry for the child in this model is removed first, then the
    * child's parent fields are set (either type may be null). Child map entries are added only for
    * the non-null types.
    */
   private void linkParent(WaveType startType, WaveType endType, WaveDrawing child) {
      ((WaveModel)this.figure).unlinkId(child.getId2());
      ((WaveModel)child.figure).setPid(this.getId2());
      ((WaveModel)child.figure).setOp(startType);
      ((WaveModel)child.figure).setTp(endType);
      if (startType != null) {
         ((WaveModel)this.figure).setFirstChild(startType, child.getId2());
      }

      if (endType != null) {
         ((WaveModel)this.figure).setSecondChild(endType, child.getId2());
      }
   }

   /**
    * Collects this wave's parent, that parent's parent and so on. The walk stops at a drawing with
    * no parent, at this drawing, or at one already collected, so a cycle cannot recurse forever.
    */
   private List getDescendants() {
      ArrayList result = new ArrayList();
      this.collectAncestors(this, result);
      return result;
   }

   /**
    * Recursion helper for getDescendants. It compares with this, the drawing the walk started
    * from.
    */
   private void collectAncestors(WaveDrawing drawing, List result) {
      WaveDrawing parent = drawing.getParentDrawing();
      if (parent != null && parent != this && !result.contains(parent)) {
         result.add(parent);
         this.collectAncestors(parent, result);
      }
   }

   /**
    * Pushes a point's new position down the tree. The child that starts at this point's type gets
    * its first point moved there, and the child that ends at it gets its last point moved there.
    * Each child then restores time order, updates its geometry and repeats the step for its own
    * children. The children's edits go into the pending map of drawing, whose drag is in progress.
    */
   void linkWave(WaveDrawing drawing, WavePoint point) {
      Long firstId = ((WaveModel)this.figure).getFirstChild(point.getWaveType());
      if (firstId != null && (WaveModel)this.getChartPanel().getStudyCollection().getStudyById(firstId) != null) {
         drawing.markChangedById(firstId);
         WaveDrawing child = (WaveDrawing)this.getChartPanel().getFigureById(firstId);
         WavePoint childFirst = child.getFirstWave();
         childFirst.copyPositionFrom(point);
         child.shiftLaterWaves(childFirst);
         child.updateGeometry();
         child.linkWave(drawing, childFirst);
      }

      Long secondId = ((WaveModel)this.figure).getSecondChild(point.getWaveType());
      if (secondId != null && (WaveModel)this.getChartPanel().getStudyCollection().getStudyById(secondId) != null) {
         drawing.markChangedById(secondId);
         WaveDrawing child = (WaveDrawing)this.getChartPanel().getFigureById(secondId);
         WavePoint childLast = child.getLastWave();
         childLast.copyPositionFrom(point);
         child.shiftLaterWaves(childLast);
         child.updateGeometry();
         child.linkWave(drawing, childLast);
      }
   }

   ResizeHandle getDragTarget() {
      return this.dragTarget;
   }

   /**
    * Records the wave of the drawing as about to change: its edit holds the state before the first
    * change of this drag (marking it again keeps that state), and endDrag adds it to the history.
    */
   void markChanged(WaveDrawing drawing) {
      if (drawing != null) this.markChangedById(drawing.getId2());
   }

   /**
    * The first snapshot of a drag wins, so the edit keeps the state from before any change. A null
    * id, or an id with no study, is ignored.
    */
   void markChangedById(Long id) {
      if (id == null || this.pendingEdits.containsKey(id)) return;
      app.analysis.StudyBase study = this.getChartPanel().getStudyCollection().getStudyById(id);
      if (study != null) this.pendingEdits.put(id, new ChangeEdit(study));
   }

   /** Adds the edits of the waves changed since the drag began to the chart's undo history. */
   void endDrag() {
      StudyCollection studies = this.getChartPanel().getStudyCollection();
      // The edits are added in the order their waves were first marked, because the LinkedHashMap
      // keeps insertion order.
      for (ChangeEdit edit : this.pendingEdits.values()) studies.addStudyData(edit);
      this.pendingEdits.clear();
   }

   /** The edits of the waves changed in the current drag, by id (see markChanged). */
   private final Map<Long, ChangeEdit> pendingEdits = new java.util.LinkedHashMap<>();

   @Override
   public void onResizeStart(ResizeHandle handle) {
      if (handle instanceof LabeledPoint) {
         this.dragTarget = handle;
         WavePoint point = this.findWaveOf(handle);
         if (point != null) {
            this.linkedWaves = WaveUtil.getWavesNearPoint(this.getChartPanel(), point, true);
         }
      } else {
         this.markChanged(this);
      }

      super.onResizeStart(handle);
   }

   @Override
   public void onResizeSelect(ResizeHandle handle) {
      if (handle instanceof LabeledPoint) {
         return;
      }

      for (AbstractRatioDrawable ratio : this.ratios) {
         if (ratio.accepts(handle)) {
            return;
         }
      }
   }

   @Override
   public void onResizeEnd(ResizeHandle handle) {
      final WavePoint point = this.findWaveOf(handle);
      if (point == null) {
         this.endDrag();
      } else {
         this.applyChange((Runnable)() -> {
            try {
               this.markChangedById(((WaveModel)this.figure).getPid());
               if (point.isOrigin() || point.isMainPoint()) {
                  this.rewireWaves(true);
               }

               this.linkWave(this, point);
               List nearby = WaveUtil.getWavesNearPoint(this.getChartPanel(), point, true);
               this.relinkWaves(point, nearby);
               this.shiftLaterWaves(point);
               // Marks pair this wave with its neighbours. A moved origin replaces its own marks
               // with the ids of the waves whose main point touches it. A moved main point first
               // removes its id from the origins it touched when the drag began, then adds it to
               // the origins it touches now, so a wave in both lists keeps the mark.
               if (point.isOrigin()) {
                  ((WaveModel)this.figure).clearMarks();
                  for (WavePoint other : (List<WavePoint>) nearby) {
                     if (other.wave == this || !other.isMainPoint()) {
                        continue;
                     }

                     ((WaveModel)this.figure).addMark(other.getWave().getId2());
                  }
               } else if (point.isMainPoint()) {
                  if (!Util.isEmpty(this.linkedWaves)) {
                     for (WavePoint other : this.linkedWaves) {
                        if (other.wave == this || !other.isOrigin()) {
                           continue;
                        }

                        this.markChanged(other.wave);
                        ((WaveModel)other.wave.figure).removeMark(this.getId2());
                     }
                  }

                  for (WavePoint other : (List<WavePoint>) nearby) {
                     if (other.wave == this || !other.isOrigin()) {
                        continue;
                     }

                     this.markChanged(other.wave);
                     ((WaveModel)other.wave.figure).addMark(this.getId2());
                  }
               }
            } finally {
               this.dragTarget = null;
               this.linkedWaves = null;
               this.endDrag();
            }
         });
      }
   }

   @Override
   public void onMousePress(MouseEvent e, Point2D loc) {
      this.linkedWaves = WaveUtil.getWavesNearPoint(this.getChartPanel(), this.getLastWave(), true);
      super.onMousePress(e, loc);
   }

   @Override
   public void onMouseRelease(MouseEvent e, Point2D loc) {
      StudyCollection studies = this.getChartPanel().getStudyCollection();
      studies.beginBatch();

      try {
         this.markChanged(this);
         // markChangedById ignores ids with no study, and children missing from the collection are
         // then skipped.
         for (Long childId : (List<Long>) ((WaveModel)this.figure).getAllChildIds()) {
            this.markChangedById(childId);
            WaveModel child = (WaveModel)studies.getStudyById(childId);
            if (child == null) {
               continue;
            }

            child.updateDegree();
         }

         ((WaveModel)this.figure).duplicate();
         if (!Util.isEmpty(this.linkedWaves)) {
            for (WavePoint other : this.linkedWaves) {
               if (other.wave == this || !other.isOrigin()) {
                  continue;
               }

               this.markChanged(other.wave);
               ((WaveModel)other.wave.figure).removeMark(this.getId2());
            }
         }

         this.relinkAll();
         this.updateGeometry();
      } finally {
         this.linkedWaves = null;
         this.endDrag();
         studies.endBatch();
      }
   }

   /**
    * Rebuilds links after the whole pattern has moved. It rewires the parent with this drawing's
    * own points excluded, then for each point relinks the waves sitting on it and recomputes marks
    * as onResizeEnd does. No old marks are removed here.
    */
   void relinkAll() {
      this.rewireWaves(false);
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         List nearby = WaveUtil.getWavesNearPoint(this.getChartPanel(), point, true);
         this.relinkWaves(point, nearby);
         if (point.isOrigin()) {
            ((WaveModel)this.figure).clearMarks();
            for (WavePoint other : (List<WavePoint>) nearby) {
               if (other.wave == this || !other.isMainPoint()) {
                  continue;
               }

               ((WaveModel)this.figure).addMark(other.getWave().getId2());
            }
            continue;
         }

         if (point.isMainPoint()) {
            for (WavePoint other : (List<WavePoint>) nearby) {
               if (other.wave == this || !other.isOrigin()) {
                  continue;
               }

               this.markChanged(other.wave);
               ((WaveModel)other.wave.figure).addMark(this.getId2());
            }
         }
      }
   }

   /**
    * Returns the point with the largest x strictly left of pt; on equal x the earlier point wins.
    * Returns null when no point is left of pt.
    */
   WavePoint findLastBefore(Point2D pt) {
      WavePoint result = null;
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         if (point.getX() < pt.getX()) {
            if (result == null) {
               result = point;
            } else if (point.getX() > result.getX()) {
               result = point;
            }
         }
      }

      return result;
   }

   /**
    * Skips origins. A point whose hit test passes is returned at once; otherwise the closest point
    * right of pt is returned. With points at x 100, 200 and 300 and pt at 150, the point at 200 is
    * returned; with pt right of every point, the result is null.
    */
   WavePoint findNearestWave(Point2D pt) {
      WavePoint result = null;
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         if (point.isOrigin()) {
            continue;
         }

         if (point.hitTest(pt)) {
            return point;
         }

         if (point.getX() > pt.getX()) {
            if (result == null) {
               result = point;
            } else if (point.getX() < result.getX()) {
               result = point;
            }
         }
      }

      return result;
   }

   /**
    * Returns the child that ends at this point, taken from the second-child entry for its type, or
    * null when there is none.
    */
   WaveDrawing getChildDrawing(WavePoint point) {
      if (point == null) {
         return null;
      } else {
         Long childId = ((WaveModel)this.figure).getSecondChild(point.getWaveType());
         return childId != null ? (WaveDrawing)this.getChartPanel().getFigureById(childId) : null;
      }
   }

   /**
    * The points after the moved one are pulled forward to its time and the earlier ones back, so
    * time order holds. The indexes and the points both come from the moved point's owner.
    */
   private void shiftLaterWaves(WavePoint moved) {
      List points = moved.getWave().waves.getList();
      // A point not in its owner's list gives index -1, so next is 0, the forward loop covers
      // every point and the backward loop does not run.
      int next = points.indexOf(moved) + 1;

      for (int i = next; i < points.size(); ++i) {
         WavePoint point = (WavePoint)points.get(i);
         // Only the time is clamped; values are kept. Moving a point to time 30 pulls later points
         // at 25 up to 30 and earlier points at 35 back to 30. Each move goes through moveWave, so
         // linked waves follow.
         if (moved.getTime() > point.getTime()) {
            this.moveWave(point, moved.getTime(), point.getValue());
         }
      }

      for (int i = next - 1; i >= 0; --i) {
         WavePoint point = (WavePoint)points.get(i);
         if (moved.getTime() < point.getTime()) {
            this.moveWave(point, moved.getTime(), point.getValue());
         }
      }
   }

   /**
    * Moves one point and brings linked waves with it. Neighbours are collected before the move,
    * this drawing excluded; then the point and its label are updated, and the parent link is
    * rewired if an end point moved. Old neighbours whose drawing is among the ids returned by
    * findDescendants, or whose parent is the owner, are marked, moved onto the point, put back in
    * time order, relinked and redrawn.
    */
   private void moveWave(WavePoint point, long time, double value) {
      ChartGraph graph = this.getChartPanel();
      WaveDrawing owner = point.getWave();
      List oldLinked = this.getLinkedWaves(point, false);
      point.setTimeAndValue(time, value);
      point.updateLabel();
      List nearby = WaveUtil.getWavesNearPoint(graph, point, true);
      if (point.isOrigin() || point.isMainPoint()) {
         owner.rewireWaves(true);
      }

      StudyCollection studies = graph.getStudyCollection();
      this.relinkWaves(point, nearby);
      if (!Util.isEmpty(oldLinked)) {
         List linkedIds = owner.getStyle().findDescendants(studies);
         for (WavePoint other : (List<WavePoint>) oldLinked) {
            if (!linkedIds.contains(other.getWave().getId2()) && !Util.compare(((WaveModel)other.getWave().figure).getPid(), owner.getId2())) {
               continue;
            }

            this.markChanged(other.getWave());
            other.copyPositionFrom(point);
            this.shiftLaterWaves(other);
            this.relinkWaves(other, nearby);
            other.getWave().updateGeometry();
         }
      }
   }

   /**
    * Color precedence: first the model's line color, when its line is enabled and a color
    * resolves; then the degree settings' font or line color, as that degree chooses; then the
    * chart's default line color.
    */
   private Color getWaveColor() {
      Color lineColor = ((WaveModel)this.figure).getLine().getLineColor(this.getDefaults());
      if (((WaveModel)this.figure).getLine().isEnabled() && lineColor != null) {
         return lineColor;
      }

      DegreeDescriptor degree = AppConfig.getElliottWaveSettings().getDegree(this.getDegree4());
      if (degree != null) {
         lineColor = degree.isLineUseFontColor() ? degree.getFontColor() : degree.getLineColor();
      }

      if (lineColor != null) {
         return lineColor;
      }

      return this.getDefaults().getLineColor();
   }

   /**
    * Matches each point's handle by identity. Returns null for handles that are not wave points.
    */
   private WavePoint findWaveOf(ResizeHandle handle) {
      for (WavePoint point : (List<WavePoint>) this.waves.getList()) {
         if (point.point == handle) {
            return point;
         }
      }

      return null;
   }

   /**
    * Returns -1 when the map is absent or has no entry for the type.
    */
   public int getTypeIndex(WaveType type) {
      return this.typeIndexMap != null && this.typeIndexMap.get(type) != null ? (Integer)this.typeIndexMap.get(type) : -1;
   }

   /**
    * An index of -1 removes the entry and drops the map once it is empty. Any other value creates
    * the map on first use and stores the index.
    */
   public void setTypeIndex(WaveType type, int index) {
      if (index == -1) {
         if (this.typeIndexMap == null) {
            return;
         }

         this.typeIndexMap.remove(type);
         if (this.typeIndexMap.isEmpty()) {
            this.typeIndexMap = null;
         }
      } else {
         if (this.typeIndexMap == null) {
            this.typeIndexMap = new HashMap(5);
         }

         this.typeIndexMap.put(type, index);
      }
   }

   @Override
   public ComponentModel getStudy() {
      return this.getStyle();
   }
}
