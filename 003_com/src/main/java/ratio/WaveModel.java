/*
 * Models one wave-count drawing: its type, named points, degree, parent links, display switches
 * and per-ratio wave and time figures. Setters store values under string keys through set, and
 * onChange copies each key's value into the matching field that the getters read.
 * createDefaultRenderer turns the model into a WaveFigure by picking a figure definition from the
 * wave type, then copying keys, display flags and ratio figures into it. JSON and XML loading fill
 * the same keys and ratio maps, and the loadFromJSON and loadFromXml2 overrides keep the identity
 * fields and ratio maps across a base-class reload.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;

import ratio.ActionDefinition;
import chart.study.ChartElement;
import app.analysis.LineStyle;
import fibonacci.CombinationWave;
import fibonacci.CorrectionWave;
import fibonacci.EndingDiagonalWave;
import fibonacci.ImpulseWave;
import fibonacci.LeadingDiagonalWave;
import fibonacci.TriangleWave;
import fibonacci.TripleComboWave;
import fibonacci.WaveFigure;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.info.LongInfo2;
import points.ChartPoint;
import points.ChartPointList;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class WaveModel extends RatioBase {
   @Override
   public Settings.Definition getDefinition() {
      return DEFINITION4;
   }

   /**
    * Shared by every instance; getDefinition returns this one object, so all wave models report
    * the same definition.
    */
   private static Settings.Definition DEFINITION4 = new WaveDefinition();
   /**
    * Holds at most one WaveRatio per ratio type. getOrCreateWaveRatio and both loaders insert by
    * that key, so a later entry for the same type replaces the earlier one.
    */
   private Map<Enums.WaveRatio, WaveRatio> waveRatioMap = new HashMap<>();
   /**
    * Holds at most one time-ratio figure per time-ratio type, under the same replace-by-key rule
    * as waveRatioMap.
    */
   private Map<Enums.TimeRatio, TimeRatioFigure> timeRatioMap = new HashMap<>();
   /**
    * The fields from here to noFuturePoints are mirrors of stored keys and are written only in
    * onChange, so setting a field directly would leave it out of step with the stored value.
    */
   private Object parentId;
   private Enums.WaveType originParent;
   private Enums.WaveType terminalParent;
   private Enums.Wave waveType;
   private Enums.WaveDegree degree;
   private boolean resolved;
   private boolean showChannel;
   private boolean ignoreIssues = false;
   /**
    * A null here means no per-wave choice has been stored, and isShowOrigin2 falls back to the
    * platform Elliott wave setting.
    */
   private Boolean showOrigin = null;
   /**
    * A null here means no per-wave choice has been stored, and isNoFuturePoints2 falls back to the
    * platform Elliott wave setting.
    */
   private Boolean noFuturePoints = null;
   private String name;

   public WaveModel(Enums.Wave type) {
      // Goes through set so that onChange fills waveType. Every other constructor chains here
      // first, so the type is known before any point is placed.
      this.setWaveType(type);
   }

   public WaveModel(Enums.Wave type, String name) {
      this(type);
      this.name = name;
   }

   public WaveModel(Enums.Wave type, ChartPoint origin, ChartPoint p1, ChartPoint p2, ChartPoint p3) {
      this(type);
      this.setPoint(Enums.Coordinate.ORIGIN, origin);
      // COMBINATION labels its three points W, X and Y. Every other type, TRIPLE_COMBO and
      // TRIANGLE included, gets A, B and C from this constructor.
      if (type == Enums.Wave.COMBINATION) {
         this.setPoint(Enums.Coordinate.WAVEW, p1);
         this.setPoint(Enums.Coordinate.WAVEX, p2);
         this.setPoint(Enums.Coordinate.WAVEY, p3);
      } else {
         this.setPoint(Enums.Coordinate.WAVEA, p1);
         this.setPoint(Enums.Coordinate.WAVEB, p2);
         this.setPoint(Enums.Coordinate.WAVEC, p3);
      }
   }

   public WaveModel(
      Enums.Wave type, ChartPoint origin, ChartPoint p1, ChartPoint p2, ChartPoint p3, ChartPoint p4, ChartPoint p5
   ) {
      this(type);
      this.setPoint(Enums.Coordinate.ORIGIN, origin);
      ChartPoint last = p5;
      if (last == null) {
         last = p4;
      }

      if (last == null) {
         last = p3;
      }

      if (last == null) {
         last = p2;
      }

      if (last == null) {
         last = p1;
      }

      // Type decides the labels. A combination takes only p1 to p3 as W, X, Y. A triple combo adds
      // X2 and Z, a triangle takes A to E, and every other type takes 1 to 5. A null argument is
      // passed on to setPoint unchanged.
      if (type == Enums.Wave.COMBINATION) {
         this.setPoint(Enums.Coordinate.WAVEW, p1);
         this.setPoint(Enums.Coordinate.WAVEX, p2);
         this.setPoint(Enums.Coordinate.WAVEY, p3);
      } else if (type == Enums.Wave.TRIPLE_COMBO) {
         this.setPoint(Enums.Coordinate.WAVEW, p1);
         this.setPoint(Enums.Coordinate.WAVEX, p2);
         this.setPoint(Enums.Coordinate.WAVEY, p3);
         this.setPoint(Enums.Coordinate.WAVEX2, p4);
         this.setPoint(Enums.Coordinate.WAVEZ, p5);
      } else if (type == Enums.Wave.TRIANGLE) {
         this.setPoint(Enums.Coordinate.WAVEA, p1);
         this.setPoint(Enums.Coordinate.WAVEB, p2);
         this.setPoint(Enums.Coordinate.WAVEC, p3);
         this.setPoint(Enums.Coordinate.WAVED, p4);
         this.setPoint(Enums.Coordinate.WAVEE, p5);
      } else {
         this.setPoint(Enums.Coordinate.WAVE1, p1);
         this.setPoint(Enums.Coordinate.WAVE2, p2);
         this.setPoint(Enums.Coordinate.WAVE3, p3);
         this.setPoint(Enums.Coordinate.WAVE4, p4);
         this.setPoint(Enums.Coordinate.WAVE5, p5);
      }
   }

   public WaveModel(
      Enums.Wave type,
      ChartPoint origin,
      ChartPoint p1,
      ChartPoint p2,
      ChartPoint p3,
      ChartPoint p4,
      ChartPoint p5,
      ChartPoint p6,
      ChartPoint p7,
      ChartPoint p8,
      ChartPoint p9
   ) {
      this(type);
      this.setPoint(Enums.Coordinate.ORIGIN, origin);
      this.setPoint(Enums.Coordinate.WAVEA, p1);
      this.setPoint(Enums.Coordinate.WAVEB, p2);
      this.setPoint(Enums.Coordinate.WAVEC, p3);
      this.setPoint(Enums.Coordinate.WAVED, p4);
      this.setPoint(Enums.Coordinate.WAVEE, p5);
      this.setPoint(Enums.Coordinate.WAVEF, p6);
      this.setPoint(Enums.Coordinate.WAVEG, p7);
      this.setPoint(Enums.Coordinate.WAVEH, p8);
      this.setPoint(Enums.Coordinate.WAVEI, p9);
   }

   @Override
   public ChartElement createDefaultRenderer() {
      // With no wave type there is no definition to build from, so callers get null and not a
      // figure.
      if (this.getWaveType() == null) {
         return null;
      } else {
         ActionDefinition gd = switch (this.getWaveType()) {
            case IMPULSE -> new ImpulseWave();
            case LEADING_DIAGONAL -> new LeadingDiagonalWave();
            case ENDING_DIAGONAL -> new EndingDiagonalWave();
            case CORRECTION -> new CorrectionWave();
            case TRIANGLE -> new TriangleWave();
            // Both combination types choose by point count. Origin plus W, X and Y is four points
            // and gives a CombinationWave. Adding X2 and Z gives six and a TripleComboWave.
            case COMBINATION, TRIPLE_COMBO -> this.getPoints().size() < 5 ? new CombinationWave() : new TripleComboWave();
         };
         WaveFigure fibo = (WaveFigure)gd.create((Graph)null);
         this.configureFigure(fibo, gd);
         SettingsBase ds = fibo.getSettings();
         // The origin coordinate is also stored under the key "0", so the figure can reach it
         // under either name.
         Coordinate oc = fibo.getCoordinate("origin");
         if (oc != null) {
            fibo.setCoordinate("0", oc);
         }

         // Parent links are copied only when present, and the parent id is turned into a LongInfo2
         // through CommonUtil.toLong.
         if (this.parentId != null) {
            ds.set("pid", new LongInfo2(CommonUtil.toLong(this.parentId)));
         }

         if (this.originParent != null) {
            ds.set("op", new EnumInfo(this.originParent));
         }

         if (this.terminalParent != null) {
            ds.set("tp", new EnumInfo(this.terminalParent));
         }

         // Degree, origin visibility and ignoreIssues are always written. showOrigin is the
         // effective value, so a wave with no own choice passes on the platform default.
         ds.set("degree", new EnumInfo(this.degree));
         ds.set("showOrigin", this.isShowOrigin2());
         ds.set("ignoreIssues", this.isIgnoreIssues());
         if (this.isShowChannel()) {
            ds.set("channel", true);
         }

         // Passing null makes isLineVisible report the stored "showLines" key if there is one and
         // false otherwise.
         if (this.isLineVisible(null)) {
            ds.set("showLines", true);
         }

         if (this.isShow2ndWaveRange()) {
            ds.set("show2ndWaveRange", true);
         }

         if (this.isShow4thWaveRange()) {
            ds.set("show4thWaveRange", true);
         }

         if (this.isShowMiddleLine()) {
            ds.set("middleLine", true);
         }

         // Font and colour go over together as one FontColorValue, and only when at least one of
         // the two was set on this wave.
         if (!this.usesDefaultFont()) {
            ds.set("font", new FontColorValue(this.getFont2(), this.getTextColor()));
         }

         if (this.getPoint(Enums.Coordinate.WAVEI) != null) {
            ds.set("nineWave", true);
         }

         // Each stored ratio makes its own figure against the new WaveFigure. Keys are kept, so
         // the figure ends up with the same ratio types as this model.
         if (!CommonUtil.isEmpty(this.waveRatioMap)) {
            for (Map.Entry<Enums.WaveRatio, WaveRatio> entry : this.waveRatioMap.entrySet()) {
               fibo.getWaveRatioFigures().put(entry.getKey(), entry.getValue().createFigure(fibo));
            }
         }

         if (!CommonUtil.isEmpty(this.timeRatioMap)) {
            for (Map.Entry<Enums.TimeRatio, TimeRatioFigure> entryx : this.timeRatioMap.entrySet()) {
               fibo.getTimeRatioFigures().put(entryx.getKey(), entryx.getValue().createDrawing(fibo));
            }
         }

         // Called after all settings and ratio figures are in place, so the figure is rebuilt with
         // the full configuration.
         fibo.refresh();
         return fibo;
      }
   }

   @Override
   public void destroy() {
      // The base class is torn down first, and after it every wave and time ratio is destroyed.
      // The maps stay filled, holding the destroyed objects.
      super.destroy();
      if (this.waveRatioMap != null) {
         for (WaveRatio wr : this.waveRatioMap.values()) {
            wr.destroy();
         }
      }

      if (this.timeRatioMap != null) {
         for (TimeRatioFigure tr : this.timeRatioMap.values()) {
            tr.destroy();
         }
      }
   }

   @Override
   public String getType() {
      // A blank name, null included, gives the default type string "elliott_wave". Any other name
      // is returned as given.
      return CommonUtil.isBlank(this.name) ? "elliott_wave" : this.name;
   }

   /**
    * Complete means the parent id and both the origin and terminal parent types are set. Partial
    * means the parent id is set but at least one type is missing. A wave with no parent is
    * neither.
    */
   public boolean isComplete() {
      return this.getParentId() != null && this.getRatioType() != null && this.getTerminalParent() != null;
   }

   public boolean isPartial() {
      return this.getParentId() != null && (this.getRatioType() == null || this.getTerminalParent() == null);
   }

   public void printDebug() {
      System.out.println(this.getWaveType() + ": " + this.getId());
      System.out.println("=================");
      String str = "";

      // Every coordinate's point is read here, so a coordinate with no point would fail at
      // pt.getTime2().
      for (Enums.Coordinate coord : (List<Enums.Coordinate>)this.getCoordinates()) {
         ChartPoint pt = this.getPoint(coord);
         str = str + coord + "(" + CommonUtil.formatTime(pt.getTime2()) + "," + pt.getValue() + ") ";
      }

      System.out.println(str);
      System.out.println("Parent ID: " + this.getParentId());
      System.out.println("Origin Parent: " + this.getRatioType());
      System.out.println("Terminal Parent: " + this.getTerminalParent());
      System.out.println();
   }

   public boolean hasParent() {
      return this.getParentId() != null;
   }

   /**
    * Links the child under this wave at position pt. Its origin parent becomes pt's previous type
    * and its terminal parent becomes pt. The child's last point is then snapped onto this wave's
    * point for pt.
    */
   public void attachChild2(Enums.WaveType pt, WaveModel child) {
      child.setParentId(this.getId());
      child.setOriginParent(pt.getPrevType());
      child.setTerminalParent(pt);
      ChartPoint last = child.getLastPoint();
      ChartPoint end = this.findPoint(pt);
      if (last == null) {
         CommonUtil.LOG.warning("WaveModel::attachChild() last is null!" + child.getWaveType());
      } else if (end == null) {
         CommonUtil.LOG.warning("WaveModel::attachChild() end is null!" + this.getWaveType());
      } else if (end.getTime2() != last.getTime2() || end.getValue() != last.getValue()) {
         if (last.getTime2() > end.getTime2()) {
            last.setTime(end.getTime2());
            last.setValue(end.getValue());
            List<ChartPoint> list = child.getPoints();

            for (int i = list.size() - 2; i >= 0; i--) {
               ChartPoint cp = list.get(i);
               if (cp.getTime2() > end.getTime2()) {
                  cp.setTime(end.getTime2());
               }
            }
         } else {
            last.setTime(end.getTime2());
            last.setValue(end.getValue());
         }
      }
   }

   public ChartPoint findPoint(Enums.WaveType type) {
      return null;
   }

   public ChartPoint getPreset() {
      return this.getPoint(Enums.Coordinate.ORIGIN);
   }

   public ChartPoint getLastPoint() {
      // A null wave type fails at this switch and is not mapped to null.
      switch (this.getWaveType()) {
         case CORRECTION:
            return this.getPoint(Enums.Coordinate.WAVEC);
         case COMBINATION:
            if (this.getPoints().size() > 4) {
               return this.getPoint(Enums.Coordinate.WAVEZ);
            }

            return this.getPoint(Enums.Coordinate.WAVEY);
         case TRIANGLE:
            if (this.getPoints().size() > 6) {
               return this.getPoint(Enums.Coordinate.WAVEI);
            }

            return this.getPoint(Enums.Coordinate.WAVEE);
         case IMPULSE:
         case LEADING_DIAGONAL:
         case ENDING_DIAGONAL:
            return this.getPoint(Enums.Coordinate.WAVE5);
         case TRIPLE_COMBO:
            return this.getPoint(Enums.Coordinate.WAVEZ);
         default:
            return null;
      }
   }

   /**
    * Unlike attachChild2, this only writes the three parent keys on the child and leaves its
    * points as they are.
    */
   public void linkParents(Enums.WaveType origin, Enums.WaveType terminal, WaveModel child) {
      child.setParentId(this.getId());
      child.setOriginParent(origin);
      child.setTerminalParent(terminal);
   }

   public void clearParents(WaveModel child) {
      child.setParentId(null);
      child.setOriginParent(null);
      // The cast picks the setTerminalParent(Enums.WaveType) overload for the null argument.
      child.setTerminalParent((Enums.WaveType)null);
   }

   @Override
   public Enums.RatioComponent getRatioComponent() {
      return Enums.RatioComponent.ELLIOTT_WAVE;
   }

   public void removeWaveRatio(Enums.WaveRatio ratio) {
      this.waveRatioMap.remove(ratio);
   }

   public WaveRatio getWaveRatio(Enums.WaveRatio ratio) {
      return this.waveRatioMap.get(ratio);
   }

   /**
    * Creates a ratio lazily, bound to this model, and stores it, so repeated calls with one type
    * return the same instance.
    */
   public WaveRatio getOrCreateWaveRatio(Enums.WaveRatio ratio) {
      WaveRatio wr = this.getWaveRatio(ratio);
      if (wr != null) {
         return wr;
      } else {
         wr = new WaveRatio(ratio, this);
         this.waveRatioMap.put(ratio, wr);
         return wr;
      }
   }

   /**
    * Returns a new set built from the map's values, so adding to or removing from it leaves the
    * map unchanged.
    */
   public Set getWaveRatios() {
      return new HashSet<>(this.waveRatioMap.values());
   }

   public void removeTimeRatio(Enums.TimeRatio ratio) {
      this.timeRatioMap.remove(ratio);
   }

   public TimeRatioFigure getTimeRatio(Enums.TimeRatio ratio) {
      return this.timeRatioMap.get(ratio);
   }

   /**
    * Same lazy one-per-type rule as getOrCreateWaveRatio, here for time-ratio figures.
    */
   public TimeRatioFigure getOrCreateTimeRatio(Enums.TimeRatio ratio) {
      TimeRatioFigure tr = this.getTimeRatio(ratio);
      if (tr != null) {
         return tr;
      } else {
         tr = new TimeRatioFigure(ratio, this);
         this.timeRatioMap.put(ratio, tr);
         return tr;
      }
   }

   public Set getTimeRatios() {
      return new HashSet<>(this.timeRatioMap.values());
   }

   @Override
   public boolean supportsFontStyle() {
      return true;
   }

   @Override
   public boolean supportsOutline() {
      return true;
   }

   public Object getParentId() {
      return this.parentId;
   }

   public void setParentId(Object parentId) {
      // The key is "pid". onChange copies it into parentId, and createDefaultRenderer reads the
      // same key name when filling the figure.
      this.set("pid", parentId);
   }

   /**
    * Despite its name, this returns the origin parent type, stored under the key "op".
    */
   public Enums.WaveType getRatioType() {
      return this.originParent;
   }

   public void setOriginParent(Enums.WaveType originParent) {
      this.set("op", originParent);
   }

   public Enums.WaveType getTerminalParent() {
      return this.terminalParent;
   }

   public void setTerminalParent(Enums.WaveType terminalParent) {
      this.set("tp", terminalParent);
   }

   public boolean isResolved() {
      return this.resolved;
   }

   public void setResolved(boolean resolved) {
      this.set("resolved", resolved);
   }

   public Enums.Wave getWaveType() {
      return this.waveType;
   }

   public void setWaveType(Enums.Wave waveType) {
      this.set("waveType", waveType);
   }

   public Enums.WaveDegree getDegree2() {
      return this.degree;
   }

   public void setDegree(Enums.WaveDegree degree) {
      this.set("degree", degree);
   }

   public boolean isShowChannel() {
      return this.showChannel;
   }

   public void setShowChannel(boolean showChannel) {
      this.set("showChannel", showChannel);
   }

   public boolean isIgnoreIssues() {
      return this.ignoreIssues;
   }

   public void setIgnoreIssues(boolean ignoreIssues) {
      this.set("ignoreIssues", ignoreIssues);
   }

   public boolean isRangeRight() {
      // A value stored on this wave wins. Without one, the platform Elliott wave setting for
      // "rangeRight" is used.
      return this.is("rangeRight", PlatformSettings.getElliottWaveSettings().is("rangeRight"));
   }

   public void setRangeRight(Boolean rangeRight) {
      this.set("rangeRight", rangeRight);
   }

   public boolean isShow4thWaveRange() {
      return this.is("show4thWaveRange");
   }

   public void setShow4thWaveRange(boolean show) {
      this.set("show4thWaveRange", show);
   }

   public boolean isShow2ndWaveRange() {
      return this.is("show2ndWaveRange");
   }

   public void setShow2ndWaveRange(boolean show2ndWaveRange) {
      this.set("show2ndWaveRange", show2ndWaveRange);
   }

   public boolean isShowOrigin2() {
      // Falls back to the platform setting only while no per-wave value is stored under "origin".
      return this.showOrigin == null ? PlatformSettings.getElliottWaveSettings().isShowOrigin() : this.showOrigin;
   }

   public void setShowOrigin(boolean showOrigin) {
      // A value equal to the effective one is not stored. While the platform default is true,
      // setShowOrigin(true) on a fresh wave stores nothing, and the wave keeps following later
      // changes to the default.
      if (showOrigin != this.isShowOrigin2()) {
         this.set("origin", showOrigin);
      }
   }

   public boolean isNoFuturePoints2() {
      return this.noFuturePoints == null ? PlatformSettings.getElliottWaveSettings().isNoFuturePoints() : this.noFuturePoints;
   }

   public void setNoFuturePoints(boolean noFuturePoints) {
      // Same rule as setShowOrigin: a value is stored under "noFuturePoints" only when it differs
      // from the effective value.
      if (noFuturePoints != this.isNoFuturePoints2()) {
         this.set("noFuturePoints", noFuturePoints);
      }
   }

   @Override
   public void setFont(Font font) {
      this.set("font", font);
   }

   @Override
   public Font getFont2() {
      // A font set on this wave wins. Otherwise the font comes from the platform descriptor for
      // this wave's degree, and it is null when that degree has no descriptor.
      if (this.has("font")) {
         return (Font)this.get("font");
      } else {
         DegreeDescriptor dd = PlatformSettings.getElliottWaveSettings().getDegree(this.getDegree2());
         return dd != null ? dd.getFont() : null;
      }
   }

   public boolean usesDefaultFont() {
      // True only when neither a font nor a font colour is stored, which is the test
      // createDefaultRenderer uses to decide whether to send a FontColorValue.
      return !this.has("font") && !this.has("fontColor");
   }

   public boolean isLineVisible(ChartPointList list) {
      // A stored "showLines" key wins. Otherwise the list's own setting decides, and a null list
      // counts as hidden.
      if (this.has("showLines")) {
         return this.is("showLines");
      } else {
         return list == null ? false : list.isShowLines();
      }
   }

   public void setShowLines(boolean showLines) {
      this.set("showLines", showLines);
   }

   @Override
   public void setTextColor(Color textColor) {
      this.set("fontColor", textColor);
   }

   @Override
   public Color getTextColor() {
      return (Color)this.get("fontColor");
   }

   public boolean usesDefaultLine() {
      // A line width of -1, which resetDefaults writes, marks the line as following the degree
      // defaults and not this wave's own style.
      return this.getLineStyle().getWidth() == -1.0F;
   }

   @Override
   public Stroke getLineStroke() {
      return UIUtil.createStroke(this.getLineWidth(), this.getDashPattern());
   }

   @Override
   public float getLineWidth() {
      // With its own line, the wave's width is used. With the default line, the width comes from
      // the degree descriptor, or from getDefaultLineWidth when the degree has none.
      if (!this.usesDefaultLine()) {
         return super.getLineWidth();
      } else {
         DegreeDescriptor dd = PlatformSettings.getElliottWaveSettings().getDegree(this.getDegree2());
         return dd != null ? dd.getLineWidth() : this.getDefaultLineWidth();
      }
   }

   @Override
   public float[] getDashPattern() {
      // The wave's own dash is kept when the line is not default or when a dash is already stored.
      // Only a default line with no dash takes the degree descriptor's dash, or null.
      if (!this.usesDefaultLine() || super.getDashPattern() != null) {
         return super.getDashPattern();
      } else {
         DegreeDescriptor dd = PlatformSettings.getElliottWaveSettings().getDegree(this.getDegree2());
         return dd != null ? dd.getLineDash() : null;
      }
   }

   @Override
   public void resetDefaults() {
      // Clears font, colour, line style, showLines and rangeRight so that each falls back to
      // degree or platform defaults. The reset then runs on every wave and time ratio.
      this.setFont((Font)null);
      this.setTextColor((Color)null);
      this.set("line", new LineStyle(-1.0F));
      this.set("showLines", null);
      this.set("rangeRight", null);

      for (WaveRatio wr : this.waveRatioMap.values()) {
         wr.resetDefaults();
      }

      for (TimeRatioFigure tr : this.timeRatioMap.values()) {
         tr.resetDefaults();
      }
   }

   @Override
   public List getNVPs() {
      // The base name-value pairs get two more collections, "waveRatios" and "timeRatios", holding
      // each ratio's JSON. Both are added even when the maps are empty.
      List nvPs = super.getNVPs();
      List wrs = CommonUtil.newList(new String[0]);

      for (WaveRatio wr : this.waveRatioMap.values()) {
         wrs.add(wr.toJSON());
      }

      nvPs.add(collectionNameValue("waveRatios", wrs));
      List trs = CommonUtil.newList(new String[0]);

      for (TimeRatioFigure tr : this.timeRatioMap.values()) {
         trs.add(tr.toJSON());
      }

      nvPs.add(collectionNameValue("timeRatios", trs));
      return nvPs;
   }

   @Override
   public void fromJSON(JSONObject json) {
      // The current type is saved first, because the base load may change it. It is restored only
      // when the JSON has no "waveType" of its own.
      Enums.Wave waveType = this.getWaveType();
      super.fromJSON(json);
      if (!json.has("waveType")) {
         this.setWaveType(waveType);
      }

      // Loaded ratios are added to the existing maps by their ratio type, so entries already
      // present for other types stay.
      for (JSONObject jWR : (List<JSONObject>)json.getObjList("waveRatios")) {
         WaveRatio waveRatio = new WaveRatio(jWR, this);
         this.waveRatioMap.put(waveRatio.getRatioType(), waveRatio);
      }

      for (JSONObject jTR : (List<JSONObject>)json.getObjList("timeRatios")) {
         TimeRatioFigure timeRatio = new TimeRatioFigure(jTR, this);
         this.timeRatioMap.put(timeRatio.getRatioType(), timeRatio);
      }
   }

   @Override
   protected void loadFromXml(Element e) {
      super.loadFromXml(e);
      // Each attribute is applied only when it is not blank, so a missing attribute keeps the
      // current value. A bad enum name makes valueOf throw, which is not caught here.
      String val = e.getAttribute("degree");
      if (!CommonUtil.isBlank(val)) {
         this.setDegree(Enums.WaveDegree.valueOf(val));
      }

      val = e.getAttribute("ignoreIssues");
      if (!CommonUtil.isBlank(val)) {
         this.setIgnoreIssues(CommonUtil.toBoolean(val));
      }

      val = e.getAttribute("showChannel");
      // Unlike the other attributes, showChannel is set with no blank check, so a missing
      // attribute stores whatever CommonUtil.toBoolean gives for an empty string.
      this.setShowChannel(CommonUtil.toBoolean(val));
      val = e.getAttribute("showLines");
      if (!CommonUtil.isBlank(val)) {
         this.setShowLines(CommonUtil.toBoolean(val));
      }

      val = e.getAttribute("rangeRight");
      if (!CommonUtil.isBlank(val)) {
         this.setRangeRight(CommonUtil.toBoolean(val));
      }

      val = e.getAttribute("parentId");
      if (!CommonUtil.isBlank(val)) {
         this.setParentId(CommonUtil.parseLong(val));
      }

      val = e.getAttribute("originParent");
      if (!CommonUtil.isBlank(val)) {
         this.setOriginParent(Enums.WaveType.valueOf(val));
      }

      val = e.getAttribute("terminalParent");
      if (!CommonUtil.isBlank(val)) {
         this.setTerminalParent(Enums.WaveType.valueOf(val));
      }

      val = e.getAttribute("resolved");
      if (!CommonUtil.isBlank(val)) {
         this.setResolved(CommonUtil.toBoolean(val));
      }

      Element fontNode = XmlUtils.getChild("font", e);
      if (fontNode != null) {
         this.setFont(UIUtil.readFont(fontNode));
      }

      fontNode = XmlUtils.getChild("fontColor", e);
      if (fontNode != null) {
         this.setTextColor(CommonUtil.readColor(fontNode));
      }

      Element ratiosNode = XmlUtils.getChild("wave_ratios", e);
      if (ratiosNode != null) {
         // Each ratio node is parsed in its own try, so a failing node is printed and skipped
         // while the rest still load.
         for (Element rNode : (List<Element>)XmlUtils.getChildren("ratio", ratiosNode)) {
            try {
               val = rNode.getAttribute("type");
               // Short type names are mapped to enum constant names before valueOf. For example,
               // TWO becomes TWO_VS_1. FIVE_NO_EXT and FIVE_EXT_1 both map to FIVE_VS_1, and
               // FIVE_EXT_5 and FIVE_VS_ALL both map to FIVE_VS_1_4. Only the first matching check
               // applies in practice, since no mapped value is tested again.
               if (CommonUtil.isEqual(val, "TWO")) {
                  val = "TWO_VS_1";
               }

               if (CommonUtil.isEqual(val, "FOUR")) {
                  val = "FOUR_VS_2";
               }

               if (CommonUtil.isEqual(val, "Y")) {
                  val = "Y_VS_W";
               }

               if (CommonUtil.isEqual(val, "C")) {
                  val = "C_VS_A_ZIG_ZAG";
               }

               if (CommonUtil.isEqual(val, "C_VS_B")) {
                  val = "C_VS_B_ZIG_ZAG";
               }

               if (CommonUtil.isEqual(val, "E")) {
                  val = "E_VS_D";
               }

               if (CommonUtil.isEqual(val, "D")) {
                  val = "D_VS_B";
               }

               if (CommonUtil.isEqual(val, "B")) {
                  val = "B_VS_A_ZIG_ZAG";
               }

               if (CommonUtil.isEqual(val, "X")) {
                  val = "X_VS_W";
               }

               if (CommonUtil.isEqual(val, "FIVE_EXT_5")) {
                  val = "FIVE_VS_1_4";
               }

               if (CommonUtil.isEqual(val, "FIVE_EXT_3")) {
                  val = "FIVE_VS_3_1";
               }

               if (CommonUtil.isEqual(val, "FIVE_NO_EXT")) {
                  val = "FIVE_VS_1";
               }

               if (CommonUtil.isEqual(val, "FIVE_EXT_1")) {
                  val = "FIVE_VS_1";
               }

               if (CommonUtil.isEqual(val, "FIVE_VS_ALL")) {
                  val = "FIVE_VS_1_4";
               }

               Enums.WaveRatio ratioType = Enums.WaveRatio.valueOf(val);
               WaveRatio ratio = new WaveRatio(ratioType, this);
               ratio.loadFromElement(rNode);
               this.waveRatioMap.put(ratio.getRatioType(), ratio);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }

      ratiosNode = XmlUtils.getChild("time_ratios", e);
      if (ratiosNode != null) {
         for (Element rNodex : (List<Element>)XmlUtils.getChildren("time_ratio", ratiosNode)) {
            try {
               val = rNodex.getAttribute("type");
               Enums.TimeRatio ratioType = null;
               // Two names are mapped by hand: C_VS_B becomes B_VS_A_FLAT and C_VS_A becomes
               // C_VS_A_FLAT. Every other name must match a TimeRatio constant, or the node is
               // printed and skipped.
               if (CommonUtil.isEqual(val, "C_VS_B")) {
                  ratioType = Enums.TimeRatio.B_VS_A_FLAT;
               } else if (CommonUtil.isEqual(val, "C_VS_A")) {
                  ratioType = Enums.TimeRatio.C_VS_A_FLAT;
               } else {
                  ratioType = Enums.TimeRatio.valueOf(val);
               }

               TimeRatioFigure ratio = new TimeRatioFigure(ratioType, this);
               ratio.loadFromElement(rNodex);
               this.timeRatioMap.put(ratio.getRatioType(), ratio);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   @Override
   public WaveModel clone() {
      // After the base clone, each ratio map is replaced by a new map holding a clone of every
      // ratio. The copy therefore gets its own map objects in place of this model's maps.
      WaveModel ceq = (WaveModel)super.clone();
      if (this.waveRatioMap != null) {
         HashMap waveRatios = new HashMap<>();

         for (Enums.WaveRatio wr : this.waveRatioMap.keySet()) {
            waveRatios.put(wr, this.waveRatioMap.get(wr).clone());
         }

         ceq.waveRatioMap = waveRatios;
      }

      if (this.timeRatioMap != null) {
         HashMap timeRatios = new HashMap<>();

         for (Enums.TimeRatio tr : this.timeRatioMap.keySet()) {
            timeRatios.put(tr, this.timeRatioMap.get(tr).clone());
         }

         ceq.timeRatioMap = timeRatios;
      }

      return ceq;
   }

   @Override
   public boolean equals(Object o) {
      // Equal only when the base state matches and both ratio maps compare equal through
      // CommonUtil.isEqual.
      if (super.equals(o) && o instanceof WaveModel) {
         WaveModel other = (WaveModel)o;
         return CommonUtil.isEqual(this.waveRatioMap, other.waveRatioMap) && CommonUtil.isEqual(this.timeRatioMap, other.timeRatioMap);
      } else {
         return false;
      }
   }

   @Override
   protected void onChange(String name, Object oldValue, Object newValue) {
      // The base class handles the change first. After that, keys this class mirrors are copied
      // from the stored value into their fields, and any other key is left to the base.
      super.onChange(name, oldValue, newValue);
      switch (name) {
         case "degree":
            // Reads back through get and not newValue, so the field always matches what is now
            // stored under the key.
            this.degree = (Enums.WaveDegree)this.get(name);
            break;
         case "ignoreIssues":
            this.ignoreIssues = this.is(name);
            break;
         case "noFuturePoints":
            this.noFuturePoints = (Boolean)this.get(name);
            break;
         case "op":
            this.originParent = (Enums.WaveType)this.get(name);
            break;
         case "origin":
            this.showOrigin = (Boolean)this.get(name);
            break;
         case "pid":
            this.parentId = this.get(name);
            break;
         case "resolved":
            this.resolved = this.is(name);
            break;
         case "showChannel":
            this.showChannel = this.is(name);
            break;
         case "tp":
            this.terminalParent = (Enums.WaveType)this.get(name);
            break;
         case "waveType":
            this.waveType = (Enums.Wave)this.get(name);
      }
   }

   @Override
   public void loadFromJSON(JSONObject json) {
      // The wave type, degree, parent links and both ratio maps are kept across the base reload
      // and then put back. The type and degree are restored through setters so the stored keys
      // match the fields again. The maps are restored by assignment.
      Enums.Wave wt = this.waveType;
      Enums.WaveDegree dg = this.degree;
      Enums.WaveType op = this.originParent;
      Enums.WaveType tp = this.terminalParent;
      Object parent = this.parentId;
      Map wr = this.waveRatioMap;
      Map tr = this.timeRatioMap;
      super.loadFromJSON(json);
      this.setWaveType(wt);
      this.setDegree(dg);
      this.setOriginParent(op);
      this.setTerminalParent(tp);
      this.setParentId(parent);
      this.waveRatioMap = wr;
      this.timeRatioMap = tr;
   }

   @Override
   public void loadFromXml2(Element e) {
      // Same save-and-restore as loadFromJSON, so an XML reload through this path cannot change
      // the wave's identity, parent links or ratio figures.
      Enums.Wave wt = this.waveType;
      Enums.WaveDegree dg = this.degree;
      Enums.WaveType op = this.originParent;
      Enums.WaveType tp = this.terminalParent;
      Object parent = this.parentId;
      Map wr = this.waveRatioMap;
      Map tr = this.timeRatioMap;
      super.loadFromXml2(e);
      this.setWaveType(wt);
      this.setDegree(dg);
      this.setOriginParent(op);
      this.setTerminalParent(tp);
      this.setParentId(parent);
      this.waveRatioMap = wr;
      this.timeRatioMap = tr;
   }
}
