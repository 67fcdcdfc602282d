package app.wave;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.EWSettings;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;
import java.util.SortedSet;

/**
 * A time ratio of a wave (the time of wave 2 against that of wave 1, say), drawn by
 * FibRetracementFigure: its levels, the ratio range of its handles and the offsets of its spans.
 */
public class TimeRatio extends Ratio {
  /** Default height, in pixels, of the ratio handles above or below the second span. */
  static final double DEFAULT_SPAN_HEIGHT = 40;

  public TimeRatio(WaveModel model) {
    super(model);
  }

  public TimeRatio(Enums.TimeRatio type, WaveModel model) {
    super(type, model);
  }

  @Override
  public Enums.TimeRatio getRatioType() { return (Enums.TimeRatio) values.get("type"); }

  @Override
  public Enums.TimeRatio getRatio() { return getRatioType(); }

  public void setTimeRatio(Enums.TimeRatio type) { set("type", type); }

  @Override
  protected Enum toType(String name) { return Enums.TimeRatio.valueOf(name); }

  @Override
  protected List getRatioSet(EWSettings settings) {
    List l = settings.getRatioSet(getRatioType());
    return l != null ? l : settings.getDefaultRatioSet(getRatioType());
  }

  @Override
  public TimeRatio copy() {
    TimeRatio r = new TimeRatio(model);
    r.fromJson(toJson());
    r.barSize = barSize;
    r.visibilityRules = visibilityRules;
    return r;
  }

  public String getTitle() { return getLabel(); }

  /** Chosen (on) in the wave's ratio toggles. */
  public boolean isEnabled() { return isSelected(); }

  public boolean isVisibleFor(BarSize bs) { return supportsBarSize(bs); }
  public boolean isAlwaysVisible() { return isPinned(); }
  /** Its spans take clicks while it is shown. */
  public boolean isSelectable() { return isSelected() && isVisible(); }

  /** The source span (the first leg's time) with its arrows. */
  public boolean isShowSource() { return is("source", getSettings().is("ratioSource", true)); }
  public void setShowSource(boolean b) { set("source", b); }
  public boolean isShowLines() { return isShowSource(); }

  /** The time labels at the ends of the spans. */
  public boolean isShowTimeLabels() { return is("time", true); }
  public void setShowTimeLabels(boolean b) { set("time", b); }
  public void setTime(boolean b) { setShowTimeLabels(b); }
  public boolean isShowLabels() { return isShowTimeLabels(); }

  /** The ratio's name beside the second span. */
  public boolean isShowSummary() { return isShowLabel(); }

  /** The levels in increasing order. */
  public List<Double> getRatioValues() { return getLevels(); }

  /** The lower end of the ratio range, in widths of the first span; the smallest level by default. */
  public double getLowerRatio() {
    SortedSet<Double> levels = getLevelSet();
    return getDouble("lowerRatio", levels.isEmpty() ? 0 : levels.first());
  }
  public void setLowerRatio(double r) { set("lowerRatio", r); }

  /** The upper end of the ratio range, in widths of the first span; the largest level by default. */
  public double getUpperRatio() {
    SortedSet<Double> levels = getLevelSet();
    return getDouble("upperRatio", levels.isEmpty() ? 0 : levels.last());
  }
  public void setUpperRatio(double r) { set("upperRatio", r); }

  public double getSpanHeight() { return getDouble("spanHeight", DEFAULT_SPAN_HEIGHT); }
  public void setSpanHeight(double h) { set("spanHeight", h); }
  public void setHeight(int h) { setSpanHeight(h); }

  /** Vertical offset in pixels of the first span and its labels. */
  public double getLabelOffset() { return getDouble("labelOffset", 0); }
  public void setUpperLabelOffset(int offset) { set("labelOffset", offset); }
  public void setYSrcOffset(int offset) { setUpperLabelOffset(offset); }

  /** Vertical offset in pixels of the second span and its labels. */
  public double getSpanOffset() { return getDouble("spanOffset", 0); }
  public void setLowerLabelOffset(int offset) { set("spanOffset", offset); }
  public void setYOffset(int offset) { setLowerLabelOffset(offset); }
}
