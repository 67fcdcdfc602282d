package app.wave;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.EWSettings;

import java.util.List;
import java.util.SortedSet;

/**
 * A price ratio of a wave (wave 4 against wave 3, say), drawn by RatioDrawing: its levels, the
 * tolerance band the levels must lie in, and where its fib lines and labels stand.
 */
public class PriceRatio extends Ratio {
  /** Default distance, in pixels right of the wave's start, of the span line and of the level labels. */
  static final int DEFAULT_SPAN = 20, DEFAULT_LABEL_OFFSET = 100;

  public PriceRatio(WaveModel model) {
    super(model);
  }

  public PriceRatio(Enums.WaveRatio type, WaveModel model) {
    super(type, model);
  }

  @Override
  public Enums.WaveRatio getRatioType() { return (Enums.WaveRatio) values.get("type"); }

  @Override
  public Enums.WaveRatio getRatio() { return getRatioType(); }

  public void setWaveRatio(Enums.WaveRatio type) { set("type", type); }

  @Override
  protected Enum toType(String name) { return Enums.WaveRatio.valueOf(name); }

  @Override
  protected List getRatioSet(EWSettings settings) {
    List l = settings.getRatioSet(getRatioType());
    return l != null ? l : settings.getDefaultRatioSet(getRatioType());
  }

  @Override
  public PriceRatio copy() {
    PriceRatio r = new PriceRatio(model);
    r.fromJson(toJson());
    r.barSize = barSize;
    r.visibilityRules = visibilityRules;
    return r;
  }

  public String getText() { return getLabel(); }

  /** Chosen (on) in the wave's ratio toggles. */
  public boolean isEnabled() { return isSelected(); }
  public boolean isSet() { return isSelected(); }

  /** The price of each level beside its ratio. */
  public boolean isShowPrice() { return is("price", getSettings().isRatioPrice()); }
  public void setShowPrice(boolean b) { set("price", b); }
  public void setPrice(boolean b) { setShowPrice(b); }
  public boolean isShowValues() { return isShowPrice(); }

  /** The fib lines from the base to the levels and the span line of the source wave. */
  public boolean isShowRatioLines() { return is("lines", getSettings().is("ratioLines", true)); }
  public void setShowRatioLines(boolean b) { set("lines", b); }
  public boolean isShowLines() { return isShowRatioLines(); }
  public boolean isShowFibLines() { return isShowRatioLines(); }

  /** The typical, warning and invalid range bands. */
  public boolean isShowRanges() { return isShowRange(); }
  public boolean isShowRangeBands() { return isShowRange(); }

  /** The fib line stands at the right, by the level labels, instead of at the wave's start. */
  public boolean isRangeLineRight() { return is("rangeRight", getSettings().isRangeRight()); }
  public void setRangeLineRight(boolean b) { set("rangeRight", b); }
  public void setRangeRight(boolean b) { setRangeLineRight(b); }
  public boolean isLabelAtEdge() { return isRangeLineRight(); }

  /** How far below the source wave's length, as a share of it, a level may lie and still show (all of them by default). */
  public double getLowTolerance() { return getDouble("lowRatio", 1); }
  public void setLowRatio(double r) { set("lowRatio", r); }

  /** How far above the source wave's length, as a share of it, a level may lie; by default up to the largest level. */
  public double getHighTolerance() {
    SortedSet<Double> levels = getLevelSet();
    double def = levels.isEmpty() ? 0 : Math.max(0, levels.last() - 1);
    return getDouble("highRatio", def);
  }
  public void setHighRatio(double r) { set("highRatio", r); }

  /** Distance in pixels right of the wave's start of the ratio lines and level labels. */
  public double getLabelOffset() { return getDouble("lowOffset", DEFAULT_LABEL_OFFSET); }
  public void setLowOffset(int offset) { set("lowOffset", offset); }
  /** The settings' width of the ratio lines. */
  public void setWidth(int width) { setLowOffset(width); }

  /** Distance in pixels right of the wave's start of the span handles. */
  public double getSpan() { return getDouble("highOffset", DEFAULT_SPAN); }
  public void setHighOffset(int offset) { set("highOffset", offset); }
  /** The settings' left offset of the span. */
  public void setRatioLeft(int offset) { setHighOffset(offset); }
}
