/*
 * Stores one labeled wave study on a chart: its wave kind, degree, display options cached from
 * settings, named pivot coordinates, and price and time ratio maps. Links between waves exist in
 * two forms: the persisted pid, op and tp settings on each child, and the transient child pairs
 * and marked ids on each wave, which resolve2 rebuilds from a whole collection. createDrawable
 * turns the stored coordinates into pivots on the chart's composite graph and builds a pattern
 * object from them. getRangeMap runs WaveValidator and caches its result until a coordinate or a
 * setting changes. The correction tests compare the B leg's height with the A leg's height, and
 * serialization and copying extend the base behaviour with the ratio maps and link state.
 */
package app.wave;

import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.fib.Pivot;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import app.study.data.ChangeEdit;
import app.wave2.CombinationWave;
import app.wave2.CorrectionWave;
import app.wave2.EndingDiagonalWave;
import app.wave2.ImpulseWave;
import app.wave2.LeadingDiagonalWave;
import app.wave2.TrianglePattern;
import app.wave2.WaveFinder;
import app.wave2.WavePattern;
import settings.EnumValue;
import settings.FontSetting;
import settings.LongValue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaveModel extends ComponentModel {

  // transient link state, rebuilt by resolve2()
  private Map<Enums.WaveType, LongPair> typeChildren = new HashMap<>();
  /**
   * Ids of other waves whose final coordinate matches this wave's origin; addMark keeps it free of
   * null, duplicates and this wave's own id.
   */
  private List<Long> markedIds = new ArrayList<>();

  // transient detection results
  private Map rangeCache = null;

  /**
   * Cached copies of settings, refreshed by onSettingsChanged; the setters write both the setting
   * and the field so the two stay in step.
   */
  Enums.Wave wave;
  Enums.WaveDegree degree;
  boolean ignoreIssues;
  boolean showLines;
  boolean channel;
  boolean middleLine;
  boolean show2ndWaveRange;
  boolean show4thWaveRange;
  boolean nineWave;
  boolean showOrigin;
  LineInfo line;
  LineInfo channelLine;
  LineInfo extLine;

  FontSetting font;

  /**
   * Created lazily by waveRatioMap and timeRatioMap; both are keyed by the ratio enum each entry
   * reports.
   */
  Map waveRatios;
  Map timeRatios;

  /**
   * Parent wave id, where null or 0 means no parent for findParent and isLinked. op is the parent
   * slot in which this wave is recorded as first (lower) child, and tp is the slot in which it is
   * recorded as second (upper) child.
   */
  Long pid;
  Enums.WaveType op;
  Enums.WaveType tp;

  /**
   * Rebuilds every transient link from scratch: the child pairs from each wave's pid, op and tp,
   * then the marks from matching end and origin coordinates. The run time is logged when it
   * exceeds 100 ms.
   */
  public static void resolve2(StudyCollection sc) {
    var studies = sc.getAllStudies();
    long ts = System.currentTimeMillis();
    var map = new HashMap<Long, WaveModel>();
    for (var study : studies)
      map.put(study.getId(), study);
    // All pairs and marks are cleared before any are re-added, so links from an earlier run cannot
    // survive once a parent or coordinate has changed.
    for (var study : studies) {
      study.typeChildren.clear();
      study.markedIds.clear();
    }
    for (var study : studies) {
      var pid = study.getPid();
      var parent = pid == null ? null : map.get(pid);
      // A parent that is not among getAllStudies is looked up by id in the collection, and it is
      // used only when it is a WaveModel.
      if (pid != null && parent == null) {
        var o = sc.getStudyById(pid);
        if (o != null && o instanceof WaveModel)
          parent = (WaveModel) o;
      }
      // A wave whose parent cannot be found has its persisted link settings cleared, so the next
      // run treats it as a root.
      if (parent == null) {
        study.setPid((Long) null);
        study.setOp(null);
        study.setTp(null);
      }
      else {
        // A failure while registering one child is printed, and the loop goes on with the
        // remaining waves.
        try {
          parent.setFirstChild(study.getOp(), study.getId());
          parent.setSecondChild(study.getTp(), study.getId());
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Groups waves by final coordinate so the next loop can find every wave ending where another
    // one starts without comparing all pairs.
    var endMap = new HashMap<Coordinate, List<WaveModel>>();
    for (var study : studies) {
      var endc = study.getFinalCoordinate();
      if (endc == null) continue;
      var list = endMap.get(endc);
      if (list == null)
        endMap.put(endc, list = new ArrayList<>());
      if (!list.contains(study))
        list.add(study);
    }
    // Example: if wave X ends at coordinate P and wave Y starts at P, then Y gets X's id as a
    // mark. A wave that starts where it ends skips itself, because addMark ignores its own id.
    for (var study : studies) {
      var oc = study.getOriginCoordinate();
      if (oc == null) continue;
      var list = endMap.get(oc);
      if (list != null)
        for (var study2 : list)
          study.addMark(study2.getId());

    }
    ts = System.currentTimeMillis() - ts;
    if (ts > 100)
      System.err.println("WaveModel::resolve() elapsed: " + ts + " ms");
  }

  /**
  Copies marks from the source WaveModel to all waves in the studies list that have the same origin coordinates.
   **/
  public static void copyMarks(WaveModel source, List<WaveModel> studies) {
    if (source == null || Util.isEmpty(source.getMarks())) return;
    var sc = source.getOriginCoordinate();
    // The source is matched too when it is in the list, but this adds nothing, since its own marks
    // are already present.
    for (var study : studies) {
      if (Util.compare(study.getOriginCoordinate(), sc)) {
        for (var id : (List<Long>) source.getMarks())
          study.addMark(id);
      }
    }
  }

  /**
   * Links every wave that starts at sc to every wave that ends at sc, and returns one ChangeEdit
   * for each starting wave whose marks actually grew.
   */
  public static List<ChangeEdit> collectConflicts(Coordinate sc, StudyCollection infoSources) {
    var rc = new ArrayList<ChangeEdit>();
    var markIds = new ArrayList<Long>();
    var models = new ArrayList<WaveModel>();
    for (var study : infoSources.getStudies()) {
      if (!(study instanceof WaveModel)) continue;
      var model = (WaveModel) study;
      if (Util.compare(sc, model.getFinalCoordinate()))
        markIds.add(model.getId());
      if (Util.compare(model.getOriginCoordinate(), sc))
        models.add(model);
    }
    // The edit is created before the first missing mark is added, and at most one edit is made per
    // model. Example: a model that already holds both ending ids gets no edit, while a model that
    // lacks one of them gets exactly one.
    for (var model : models) {
      ChangeEdit edit = null;
      for (var markId : markIds) {
        if (edit == null && !model.getMarks().contains(markId)) {
          edit = new ChangeEdit(model);
          rc.add(edit);
        }
        model.addMark(markId);
      }
    }
    return rc;
  }

  /**
   * The switch covers every wave kind and maps it to the id under which its tool is registered.
   */
  static ToolDescriptor getWaveComponent(Enums.Wave wave) {
    String id = switch (wave) {
      case IMPULSE -> "impulse";
      case LEADING_DIAGONAL -> "leading_diagonal";
      case ENDING_DIAGONAL -> "ending_diagonal";
      case CORRECTION -> "correction";
      case TRIANGLE -> "triangle";
      case COMBINATION -> "combination";
      case TRIPLE_COMBO -> "triple_combo";
    };
    return ComponentRegistry.getComponent(id);
  }

  WaveModel(String component, SettingsBase settings) {
    super(component, settings);
  }

  public WaveModel(Map map) {
    super(map);
  }

  @Override
  public Enums.ModelType getModelType() {
    return Enums.ModelType.WAVE;
  }

  /**
   * Both ratio maps are created on first access, so callers never see null. equals and copyTo go
   * through these accessors, so afterwards both maps exist on both objects.
   */
  public Map waveRatioMap() {
    if (waveRatios != null) return waveRatios;
    return waveRatios = new HashMap();
  }

  public Map timeRatioMap() {
    if (timeRatios != null) return timeRatios;
    return timeRatios = new HashMap();
  }


  /**
   * Rereads every cached field from the settings. The range cache is dropped because validation
   * depends on these values.
   */
  @Override
  public void onSettingsChanged() {
    super.onSettingsChanged();

    // cache setting values
    wave = (Enums.Wave) getEnumProperty("wave");
    degree = (Enums.WaveDegree) getEnumProperty("degree");
    ignoreIssues = getBooleanProperty("ignoreIssues");
    showLines = getBooleanProperty("showLines");
    channel = getBooleanProperty("channel");
    middleLine = getBooleanProperty("middleLine");
    show2ndWaveRange = getBooleanProperty("show2ndWaveRange");
    show4thWaveRange = getBooleanProperty("show4thWaveRange");
    nineWave = getBooleanProperty("nineWave");
    line = (LineInfo) getProperty("line");
    channelLine = (LineInfo) getProperty("channelLine");
    extLine = (LineInfo) getProperty("extLine");
    font = (FontSetting) getProperty("font");
    showOrigin = getBooleanProperty("showOrigin");

    // links to the parent wave
    this.pid = getSettings().getLong("pid");
    this.op = (Enums.WaveType) getEnumProperty("op");
    this.tp = (Enums.WaveType) getEnumProperty("tp");
    rangeCache = null;
  }

  /**
   * Prints id, kind, degree, links, marks and each child pair (type:first:second) to standard
   * error.
   */
  public void printDebug() {
    var s = "{ ";
    for (var e : typeChildren.entrySet())
      s += e.getKey() + ":" + e.getValue().lower + ":" + e.getValue().upper + ", ";
    s += " }";
    System.err.println("id: " + getId() + " " + wave + " " + degree + " pid: " + pid + " " + op + " - " + tp + " [" + Util.separate(markedIds, ",") + "] " + s);
  }

  public Long getPid() {
    return pid;
  }

  public void setPid(Long pid) {
    // A null pid is stored as a null setting rather than as 0.
    settings.set("pid", pid == null ? null : new LongValue(pid));
    this.pid = pid;
  }

  public WaveModel getParent() {
    return findParent(getCollection());
  }

  /**
   * Returns null when there is no pid, when pid is 0 or when there is no collection; the study
   * found by id is cast to WaveModel.
   */
  public WaveModel findParent(StudyCollection sc) {
    if (pid == null || pid == 0 || sc == null)
      return null;
    return (WaveModel) sc.getStudyById(pid);
  }

  public Enums.WaveType getOp() {
    return op;
  }

  public void setOp(Enums.WaveType op) {
    settings.set("op", new EnumValue(op));
    this.op = op;
  }

  public Enums.WaveType getTp() {
    return tp;
  }

  public void setTp(Enums.WaveType tp) {
    settings.set("tp", new EnumValue(tp));
    this.tp = tp;
  }

  public WaveModel getChild(Enums.WaveType type) {
    return findChild(type, getCollection());
  }

  /**
   * Only the second (upper) child of the slot is returned, that is, a child registered through its
   * tp value.
   */
  public WaveModel findChild(Enums.WaveType type, StudyCollection sc) {
    var id = getSecondChild(type);
    if (id == null) return null;
    return (WaveModel) sc.getStudyById(id);
  }

  public Enums.WaveDegree getDegree() {
    return degree;
  }

  public void setDegree(Enums.WaveDegree degree) {
    this.degree = degree;
    setProperty("degree", new EnumValue(degree));
  }

  /**
   * Returns true only when the degree was changed. A root wave with no degree gets one from its
   * duration (final time minus origin time), which needs both coordinates. A wave whose parent has
   * no degree is left alone. A linked wave is always forced to one degree below its parent. An
   * unlinked child is lowered only when it has no degree or one at or above its parent's.
   */
  public boolean updateDegree() {
    var parent = getParent();
    if (parent == null) {
      if (getDegree() == null) {
        setDegree(WaveUtil.degreeForDuration(getFinalCoordinate().getTime() - getOriginCoordinate().getTime()));
        return true;
      }
    }
    else if (parent.getDegree() == null)
      return false;
    else if (isLinked()) {
      var newd = parent.getDegree().nextLowerDegree();
      if (newd != getDegree()) {
        setDegree(newd);
        return true;
      }
    }
    else if (getDegree() == null || getDegree().isHigherOrEqual(parent.getDegree())) {
      setDegree(parent.getDegree().nextLowerDegree());
      return true;
    }
    return false;
  }

  public Enums.Wave getWave() {
    return wave;
  }

  public void setWave(Enums.Wave wave) {
    this.wave = wave;
    setProperty("wave", new EnumValue(wave));
  }

  public boolean isIgnoreIssues() {
    return ignoreIssues;
  }

  public boolean isShowLines() {
    return showLines;
  }

  public boolean isChannel() {
    return channel;
  }

  public boolean isMiddleLine() {
    return middleLine;
  }

  public boolean isShow2ndWaveRange() {
    return show2ndWaveRange;
  }

  public boolean isShow4thWaveRange() {
    return show4thWaveRange;
  }

  public boolean isShowOrigin() {
    return showOrigin;
  }

  public LineInfo getLine() {
    return line;
  }

  public LineInfo getChannelLine() {
    return channelLine;
  }

  public LineInfo getExtLine() {
    return extLine;
  }

  public FontSetting getFont() {
    return font;
  }

  public boolean isNineWave() {
    return nineWave;
  }

  public void setNineWave(boolean nineWave) {
    settings.set("nineWave", nineWave);
    this.nineWave = nineWave;
  }

  /** Returns the coordinate of the origin based on the origin type */
  public Coordinate getOriginCoordinate() {
    return getCoordinate(getOriginType().getShortCode());
  }

  /**
   * The storage key depends on the current wave kind, so after a change of kind these accessors
   * read and write different coordinate entries.
   */
  public void setOriginCoordinate(Coordinate originPoint) {
    setCoordinate(getOriginType().getShortCode(), originPoint);
  }

  /** Returns the coordinate of the end of the first sub-wave (ONE, A, W) */
  public Coordinate getEndCoordinate() {
    return getCoordinate(getEndType().getShortCode());
  }

  public void setEndCoordinate(Coordinate endPoint) {
    setCoordinate(getEndType().getShortCode(), endPoint);
  }

  /** Returns the coordinate of the end point (FIVE, C, E/I, Y, Z) */
  public Coordinate getFinalCoordinate() {
    return getCoordinate(getFinalType().getShortCode());
  }

  public void setFinalCoordinate(Coordinate finalPoint) {
    setCoordinate(getFinalType().getShortCode(), finalPoint);
  }

  public Enums.WaveType getFinalType() {
    return switch (getWave()) {
      case IMPULSE, LEADING_DIAGONAL, ENDING_DIAGONAL -> Enums.WaveType.FIVE;
      case CORRECTION -> Enums.WaveType.C;
      case TRIANGLE -> (getBooleanProperty("nineWave") ? Enums.WaveType.I : Enums.WaveType.E);
      case COMBINATION -> Enums.WaveType.Y;
      case TRIPLE_COMBO -> Enums.WaveType.Z;
      default -> null;
    };
  }

  /** Returns the coordinate type of the origin point based on the wave type */
  public Enums.WaveType getOriginType() {
    return switch (getWave()) {
      case CORRECTION, TRIANGLE -> Enums.WaveType.ORIGIN_C;
      case COMBINATION, TRIPLE_COMBO -> Enums.WaveType.ORIGIN_X;
      default -> Enums.WaveType.ORIGIN_M;
    };
  }

  public Enums.WaveType getEndType() {
    return switch (getWave()) {
      case CORRECTION, TRIANGLE -> Enums.WaveType.A;
      case COMBINATION, TRIPLE_COMBO -> Enums.WaveType.W;
      default -> Enums.WaveType.ONE;
    };
  }

  public void resetLinks() {
    settings.get("pid", new LongValue(0));
    settings.set("tp", new EnumValue((Enums.WaveType) null));
    settings.set("op", new EnumValue((Enums.WaveType) null));
  }

  /**
   * Besides the base checks, the chart must currently show waves of this degree.
   */
  @Override
  public boolean isDrawnOn(ChartModel cm) {
    if (!super.isDrawnOn(cm))
      return false;
    return cm.isWaveVisible(getDegree());
  }

  /**
   * Null ids, duplicates and this wave's own id are ignored; marks keep their insertion order.
   */
  public void addMark(Long id) {
    if (Util.compare(id, getId())) return;
    if (id != null && !markedIds.contains(id))
      markedIds.add(id);
  }

  public void removeMark(Long id) {
    markedIds.remove(id);
  }

  public List getMarks() {
    return markedIds;
  }

  public void clearMarks() {
    markedIds.clear();
  }

  /**
   * A null type is ignored. A null id does not create an empty pair, and when a pair already
   * exists it clears only the first side. setSecondChild applies the same rules to the second
   * side.
   */
  public void setFirstChild(Enums.WaveType type, Long id) {
    if (type == null) return;
    var pair = typeChildren.get(type);
    if (pair == null && id == null) return;
    if (pair == null)
      typeChildren.put(type, pair = new LongPair());
    pair.lower = id;
  }

  public Long getFirstChild(Enums.WaveType type) {
    var pair = typeChildren.get(type);
    return pair == null ? null : pair.lower;
  }

  public void setSecondChild(Enums.WaveType type, Long id) {
    if (type == null) return;
    var pair = typeChildren.get(type);
    if (pair == null && id == null) return;
    if (pair == null)
      typeChildren.put(type, pair = new LongPair());
    pair.upper = id;
  }

  public Long getSecondChild(Enums.WaveType type) {
    var pair = typeChildren.get(type);
    return pair == null ? null : pair.upper;
  }

  public void clearChildren() {
    typeChildren.clear();
  }

  /**
   * Clears the id from both sides of every slot but leaves the pairs in place, so a slot can
   * remain with both sides null.
   */
  public void unlinkId(Long id) {
    for (var pair : typeChildren.values()) {
      if (Util.compare(pair.lower, id))
        pair.lower = null;
      if (Util.compare(pair.upper, id))
        pair.upper = null;
    }
  }

  /**
   * Ids are de-duplicated, with a pair's first child added before its second; the order of slots
   * follows the map's iteration.
   */
  public List getAllChildIds() {
    var ids = new ArrayList<Long>();
    for (var pair : typeChildren.values()) {
      if (pair.lower != null && !ids.contains(pair.lower))
        ids.add(pair.lower);
      if (pair.upper != null && !ids.contains(pair.upper))
        ids.add(pair.upper);
    }
    return ids;
  }

  /**
  Returns a list of the IDs of all the descendant WaveModels (children, grandchildren, etc.) of this study.
  This does not include marked studies.
   **/
  public List getDescendants() {
    return findDescendants(getCollection());
  }

  public List findDescendants(StudyCollection sc) {
    var list = new ArrayList<Long>();
    collectDescendants(list, getId(), sc);
    return list;
  }

  /**
   * Walks depth first through child ids and stops at ids that the collection does not resolve. The
   * contains check keeps each id in the list only once.
   */
  private void collectDescendants(List list, Long id, StudyCollection sc) {
    var wave = (WaveModel) sc.getStudyById(id);
    if (wave == null) return;
    for (var childId : (List<Long>) wave.getAllChildIds()) {
      if (!list.contains(childId))
        list.add(childId);
      collectDescendants(list, childId, sc);
    }
  }

  public void removeWaveRatio(Enums.WaveRatio ratio) {
    waveRatioMap().remove(ratio);
  }

  public PriceRatio getWaveRatio(Enums.WaveRatio type) {
    return (PriceRatio) waveRatioMap().get(type);
  }

  /**
   * A new ratio is bound to this model and stored under the requested type, so later calls return
   * the same object.
   */
  public PriceRatio getOrCreateWaveRatio(Enums.WaveRatio type) {
    var wr = getWaveRatio(type);
    if (wr != null) return wr;
    waveRatioMap().put(type, wr = new PriceRatio(type, this));
    return wr;
  }

  /**
   * Returns a new set, so adding to or removing from it does not change the stored ratios.
   */
  public Set getWaveRatioList() {
    return new HashSet(waveRatioMap().values());
  }

  public void removeTimeRatio(Enums.TimeRatio type) {
    timeRatioMap().remove(type);
  }

  public TimeRatio getTimeRatio(Enums.TimeRatio type) {
    return (TimeRatio) timeRatioMap().get(type);
  }

  public TimeRatio getOrCreateTimeRatio(Enums.TimeRatio type) {
    var wr = getTimeRatio(type);
    if (wr != null) return wr;
    timeRatioMap().put(type, wr = new TimeRatio(type, this));
    return wr;
  }

  public Set getTimeRatioList() {
    return new HashSet(timeRatioMap().values());
  }

  /**
   * True when the origin value is below the end of the first sub-wave, meaning the wave rises; it
   * is false when either coordinate is missing. createDrawable uses this as the wave's up
   * direction.
   */
  public boolean isInverted() {
    var c1 = getOriginCoordinate();
    var c2 = getEndCoordinate();
    if (c1 == null || c2 == null) return false;
    return c1.getValue() < c2.getValue();
  }

  /**
   * Returns null when no wave context can be built between the origin and final coordinates.
   */
  public WavePattern createDrawable(ChartGraph g) {
    var ctx = WaveFinder.createWaveFromCoordinates(g.getChartWindow().getCompositeGraph(), getOriginCoordinate(), getFinalCoordinate());
    if (ctx == null) return null;
    var up = isInverted();
    ctx.setUp(up);
    // The origin pivot has the opposite direction to the wave, for example a low for a rising
    // wave. The inner pivots are then located at their stored coordinates with alternating
    // directions.
    var A = new Pivot(ctx, ctx.getStartIndex(), !up);
    A.computeStrengths();
    Pivot B = null;
    Pivot C = null;
    Pivot D = null;
    Pivot E = null;
    Pivot F = null;
    Pivot G = null;
    Pivot H = null;
    Pivot W, X, Y, Z, X2;
    var wave = getWave();
    switch (wave) {
      case IMPULSE, LEADING_DIAGONAL, ENDING_DIAGONAL -> {
        B = ctx.findSwingAt(getCoordinate("1"), up);
        C = ctx.findSwingAt(getCoordinate("2"), !up);
        D = ctx.findSwingAt(getCoordinate("3"), up);
        E = ctx.findSwingAt(getCoordinate("4"), !up);
        F = null;
        // The final pivot is created only when the final coordinate's time is no later than the
        // context's getEndTime2; otherwise the pattern is built with null in that position.
        if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
          F = new Pivot(ctx, ctx.getEndIndex(), up);
          F.computeStrengths();
        }
        if (wave == Enums.Wave.IMPULSE)
          return new ImpulseWave(ctx, A, B, C, D, E, F);
        if (wave == Enums.Wave.LEADING_DIAGONAL)
          return new LeadingDiagonalWave(ctx, A, B, C, D, E, F);
        return new EndingDiagonalWave(ctx, A, B, C, D, E, F);
      }
      case CORRECTION -> {
        B = ctx.findSwingAt(getCoordinate("A"), up);
        C = ctx.findSwingAt(getCoordinate("B"), !up);
        if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
          D = new Pivot(ctx, ctx.getEndIndex(), up);
          D.computeStrengths();
        }
        return new CorrectionWave(ctx, A, B, C, D);
      }
      case TRIANGLE -> {
        B = ctx.findSwingAt(getCoordinate("A"), up);
        C = ctx.findSwingAt(getCoordinate("B"), !up);
        D = ctx.findSwingAt(getCoordinate("C"), up);
        E = ctx.findSwingAt(getCoordinate("D"), !up);
        // A nine-wave triangle locates E through H as swings and puts the final pivot in J, while
        // a five-wave triangle puts it in F.
        if (!isNineWave()) {
          F = null;
          if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
            F = new Pivot(ctx, ctx.getEndIndex(), up);
            F.computeStrengths();
          }
          return new TrianglePattern(ctx, A, B, C, D, E, F);
        }
        else {
          F = ctx.findSwingAt(getCoordinate("E"), up);
          G = ctx.findSwingAt(getCoordinate("F"), !up);
          H = ctx.findSwingAt(getCoordinate("G"), up);
          var I = ctx.findSwingAt(getCoordinate("H"), !up);
          Pivot J = null;
          if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
            J = new Pivot(ctx, ctx.getEndIndex(), up);
            J.computeStrengths();
          }
          return new TrianglePattern(ctx, A, B, C, D, E, F, G, H, I, J);
        }
      }
      // Both combination kinds are built by CombinationWave, and the argument count separates
      // W-X-Y from W-X-Y-X2-Z.
      case COMBINATION -> {
        W = ctx.findSwingAt(getCoordinate("W"), up);
        X = ctx.findSwingAt(getCoordinate("X"), !up);
        Y = null;
        if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
          Y = new Pivot(ctx, ctx.getEndIndex(), up);
          Y.computeStrengths();
        }
        return new CombinationWave(ctx, A, W, X, Y);
      }
      case TRIPLE_COMBO -> {
        W = ctx.findSwingAt(getCoordinate("W"), up);
        X = ctx.findSwingAt(getCoordinate("X"), !up);
        Y = ctx.findSwingAt(getCoordinate("Y"), up);
        X2 = ctx.findSwingAt(getCoordinate("X2"), !up);
        Z = null;
        if (getFinalCoordinate().getTime() <= ctx.getEndTime2()) {
          Z = new Pivot(ctx, ctx.getEndIndex(), up);
          Z.computeStrengths();
        }
        return new CombinationWave(ctx, A, W, X, Y, X2, Z);
      }
    }
    return null;
  }

  /**
   * Reads the cached wave and nineWave fields to pick the list of sub-wave labels for this kind.
   */
  public List<Enums.WaveType> getWaveTypes() {
    return switch (wave) {
      case CORRECTION -> Enums.WaveType.correction;
      case TRIANGLE -> (nineWave ? Enums.WaveType.triangle_nine : Enums.WaveType.triangle);
      case COMBINATION -> Enums.WaveType.combination;
      case TRIPLE_COMBO -> Enums.WaveType.combination_triple;
      default -> Enums.WaveType.motive;
    };
  }


  /**
   * A null type yields null; otherwise the lookup uses the type's short code.
   */
  public Coordinate getCoordinate(Enums.WaveType type) {
    if (type == null) return null;
    return (Coordinate) coordinates.get(type.getShortCode());
  }

  /**
   * Any coordinate change, whether set or removed, drops the cached ranges because they were
   * computed from the old points.
   */
  @Override
  public void setCoordinate(String name, Coordinate c) {
    super.setCoordinate(name, c);
    rangeCache = null;
  }

  @Override
  public Coordinate removeCoordinate(String name) {
    rangeCache = null;
    return super.removeCoordinate(name);
  }

  /**
   * A missing coordinate yields 0, which callers cannot tell apart from a real value of 0.
   */
  public double getValue2(Enums.WaveType type) {
    var c = getCoordinate(type.getShortCode());
    return c == null ? 0 : c.getValue();
  }

  /**
   * The first call fills the map through WaveValidator and caches it. Later calls return the cache
   * until a setting or coordinate changes, whatever graph they pass.
   */
  public Map<Enums.WaveType, List<RatioOption>> getRangeMap(ChartGraph g) {
    if (rangeCache != null) return rangeCache;
    var map = new HashMap();
    WaveValidator.validateWave(map, this, g.getStudyCollection(), g);
    rangeCache = map;
    return map;
  }

  /**
   * Returns false as soon as any option is disabled; an empty map counts as all valid.
   */
  public boolean allRangesValid(ChartGraph g) {
    var ranges = getRangeMap(g);
    for (var list : ranges.values())
      for (var r : list)
        if (!r.enabled) return false;
    return true;
  }

  /**
   * Fully linked needs a nonzero pid together with both op and tp, while partially linked means a
   * nonzero pid with at least one of them missing.
   */
  public boolean isLinked() {
    return getPid() != null && getPid() != 0 && getOp() != null && getTp() != null;
  }

  public boolean isPartiallyLinked() {
    return getPid() != null && getPid() != 0 && (getOp() == null || getTp() == null);
  }

  /**
  Returns true if the correction is likely a simple one: wave A is a motive wave (or a correction made of two motive waves),
  or, when wave A is not linked, the B/A ratio is below 90%.
  **/
  public boolean isLikelyCorrection(ChartGraph g) {
    // Example without a linked A: origin 100, A 80, B 95 gives ah 20 and bh 15, a ratio of 0.75,
    // which is below 0.9, so true. Pixel heights are preferred because they follow the drawn
    // scale. A zero ah gives an infinite or NaN ratio, which returns false, and the origin, A and
    // B coordinates must exist.
    if (getWave() != Enums.Wave.CORRECTION) return false;
    var studies = g.getStudyCollection();
    var w1 = findChild(Enums.WaveType.A, studies);
    if (w1 == null) {
      var oc = getCoordinate(Enums.WaveType.ORIGIN_C);
      var ac = getCoordinate(Enums.WaveType.A);
      var bc = getCoordinate(Enums.WaveType.B);
      double ah = Math.abs(g.valueToPixel(ac.getValue()) - g.valueToPixel(oc.getValue()));
      double bh = Math.abs(g.valueToPixel(bc.getValue()) - g.valueToPixel(ac.getValue()));
      // use value differences if graph has not been painted/sized
      if (g.getBounds().getHeight() <= 0) {
        ah = Math.abs(ac.getValue() - oc.getValue());
        bh = Math.abs(bc.getValue() - ac.getValue());
      }
      if (bh / ah < 0.9) return true;
    }
    else {
      // With a linked A, a motive A returns true. A correction A returns true only when its own A
      // and C children are both motive waves.
      if (w1.getWave().motive()) return true;
      if (w1.getWave() == Enums.Wave.CORRECTION) {
        // check for d-shaped correction
        var w2 = w1.findChild(Enums.WaveType.A, studies);
        var w3 = w1.findChild(Enums.WaveType.C, studies);
        if (w2 == null || w3 == null) return false;
        return w2.getWave().motive() && w3.getWave().motive();
      }
    }
    return false;
  }


  /**
  Returns true if wave A and its first sub-wave are both corrections or, when those are not linked, if the B/A ratio is >= 90%.
  Uses pixel heights for comparison when the graph has been sized.
  **/
  public boolean isDeepCorrection(ChartGraph g) {
    // Example without linked children: origin 100, A 80, B 98 gives 18 / 20 = 0.9, so true. When A
    // and A's first sub-wave are both linked, the answer depends only on both being corrections.
    if (getWave() != Enums.Wave.CORRECTION) return false;
    var studies = g.getStudyCollection();
    var w1 = findChild(Enums.WaveType.A, studies);
    var w2 = w1 == null ? null : w1.findChild(Enums.WaveType.A, studies);
    if (w1 == null || w2 == null) {
      var oc = getCoordinate(Enums.WaveType.ORIGIN_C);
      var ac = getCoordinate(Enums.WaveType.A);
      var bc = getCoordinate(Enums.WaveType.B);
      double ah = Math.abs(g.valueToPixel(ac.getValue()) - g.valueToPixel(oc.getValue()));
      double bh = Math.abs(g.valueToPixel(bc.getValue()) - g.valueToPixel(ac.getValue()));
      // use value differences if graph has not been painted/sized
      if (g.getBounds().getHeight() <= 0) {
        ah = Math.abs(ac.getValue() - oc.getValue());
        bh = Math.abs(bc.getValue() - ac.getValue());
      }
      if (bh / ah >= 0.9) return true;
    }
    else {
      return w1.getWave() == Enums.Wave.CORRECTION && w2.getWave() == Enums.Wave.CORRECTION;
    }
    return false;
  }

  /**
   * Requires a deep correction and also a B leg at least 1.05 times the A leg, even when depth
   * came from linked children. Example: origin 100, A 80, B 101.5 gives 21.5 / 20 = 1.075, so
   * true.
   */
  public boolean isExtendedCorrection(ChartGraph g) {
    if (!isDeepCorrection(g)) return false;
    var oc = getCoordinate(Enums.WaveType.ORIGIN_C);
    var ac = getCoordinate(Enums.WaveType.A);
    var bc = getCoordinate(Enums.WaveType.B);
    double ah = Math.abs(g.valueToPixel(ac.getValue()) - g.valueToPixel(oc.getValue()));
    double bh = Math.abs(g.valueToPixel(bc.getValue()) - g.valueToPixel(ac.getValue()));
    // use value differences if graph has not been painted/sized
    if (g.getBounds().getHeight() <= 0) {
      ah = Math.abs(ac.getValue() - oc.getValue());
      bh = Math.abs(bc.getValue() - ac.getValue());
    }
    return (bh / ah) >= 1.05;
  }

  /**
   * The base copy runs first; the pairs, marks and ratio maps are then given new containers filled
   * with per-entry copies, skipping null values. onSettingsChanged refreshes the copy's cached
   * fields from its settings and clears its range cache.
   */
  @Override
  public WaveModel copyTo(StudyBase study) {
    super.copyTo(study);
    var copy = (WaveModel) study;
    copy.typeChildren = new HashMap<>();
    for (var e : typeChildren.entrySet()) {
      if (e.getValue() == null) continue;
      copy.typeChildren.put(e.getKey(), e.getValue().copy());
    }
    copy.markedIds = new ArrayList<>(markedIds);
    copy.waveRatios = new HashMap();
    for (var e : (Set<Map.Entry>) waveRatioMap().entrySet()) {
      if (e.getValue() == null) continue;
      copy.waveRatios.put(e.getKey(), ((PriceRatio) e.getValue()).copy());
    }
    copy.timeRatios = new HashMap();
    for (var e : (Set<Map.Entry>) timeRatioMap().entrySet()) {
      if (e.getValue() == null) continue;
      copy.timeRatios.put(e.getKey(), ((TimeRatio) e.getValue()).copy());
    }
    copy.onSettingsChanged();
    return copy;
  }

  public WaveModel duplicate() {
    // Builds a fresh model from the definition's study name and settings, then fills it through
    // copyTo.
    return copyTo(new WaveModel(definition.getStudy().getName(), new SettingsBase(definition.getSettings())));
  }

  @Override
  public boolean equals(Object obj) {
    // Equality also requires matching child pairs, marks and both ratio maps. An exception during
    // the comparison makes the objects unequal.
    if (!super.equals(obj)) return false;
    if (obj instanceof WaveModel) {
      try {
        var wm = (WaveModel) obj;
        if (!Util.compare(typeChildren, wm.typeChildren)) return false;
        if (!Util.compare(markedIds, wm.markedIds)) return false;
        if (!Util.compare(waveRatioMap(), wm.waveRatioMap())) return false;
        if (!Util.compare(timeRatioMap(), wm.timeRatioMap())) return false;
        return true;
      }
      catch (Exception e) {
      }
    }
    return false;
  }

  @Override
  public void loadFromMap(Map map) {
    // Both maps are cleared before their keys are checked, so a missing or non-list entry leaves
    // that map empty. Ratios are keyed by getRatio, so a later entry with the same ratio replaces
    // an earlier one.
    super.loadFromMap(map);
    var obj = map.get("waveRatios");
    waveRatioMap().clear();
    if (obj != null && obj instanceof List) {
      var list = (List) obj;
      for (var m : (List<Map>) list) {
        var ratio = new PriceRatio(this);
        ratio.fromJson(m);
        waveRatioMap().put(ratio.getRatio(), ratio);
      }
    }
    obj = map.get("timeRatios");
    timeRatioMap().clear();
    if (obj != null && obj instanceof List) {
      var list = (List) obj;
      for (var m : (List<Map>) list) {
        var ratio = new TimeRatio(this);
        ratio.fromJson(m);
        timeRatioMap().put(ratio.getRatio(), ratio);
      }
    }
  }

  @Override
  public void saveToMap(Map map) {
    // Writes each ratio map as a list of JSON maps in the shape loadFromMap reads back; the list
    // order follows map iteration.
    super.saveToMap(map);
    var list = new ArrayList();
    for (var ratio : (Collection<PriceRatio>) waveRatioMap().values())
      list.add(ratio.toJson());
    map.put("waveRatios", list);
    list = new ArrayList();
    for (var ratio : (Collection<TimeRatio>) timeRatioMap().values())
      list.add(ratio.toJson());
    map.put("timeRatios", list);
  }

  @Override
  public ComponentModel createCopy() {
    return duplicate();
  }

  @Override
  public StudyBase copy() {
    return duplicate();
  }

  @Override
  public Object clone() {
    return duplicate();
  }
}
