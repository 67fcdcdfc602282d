/*
 * Shared model for ratio drawing figures such as retracements, extensions, circles, arcs and fans.
 * Most setters write a named setting through set(), and onChange mirrors chosen settings into
 * boolean fields and switches off modes that exclude one another. Many style getters read the
 * default RatioPreset for the current ratio component while presets are in use, and otherwise read
 * the object's own settings. applyRatioSettings turns this state into a RatioSettings for a
 * RatioModel renderer. Custom ratio values live in a sorted set that getNVPs and fromJSON
 * serialize, clone deep-copies and equals compares.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

import chart.study.ChartElement;
import chart.study.LineStyle;
import chart.study.PriceRatio;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import app.info.FontColorValue;
import ratio.ActionDefinition;
import ratio.RatioModel;
import ratio.RatioSettings;

public class RatioBase extends ComponentModel
{
  /**
   * Shared definition returned by getDefinition; RatioGridDefinition copies its mappings as a
   * starting point.
   */
  private static Definition DEFINITION = new RatioBaseDefinition();
  /**
   * Both offsets are written when retracement or extension is switched on in onChange.
   */
  public static final double START_OFFSET_DEFAULT = 0.2;
  public static final double END_OFFSET_DEFAULT = 0.2;

  /**
   * Custom PriceRatio values held in a raw set. When it is null or empty, getRatiosFor falls back
   * to clones of the preset ratios for the current component.
   */
  private SortedSet ratios;
  
  /**
   * These fields mirror settings of the same name and change only in onChange, so a setter updates
   * its field only after set() reaches onChange.
   */
  private boolean showRatios = false;
  private boolean showExtRatios = false;
  
  private boolean retracement = false;
  private boolean circles = false;
  private boolean arcs = false;
  private boolean halfArcs = false;
  private boolean fan = false;
  private boolean fanExt = false;
  private boolean gannFan = false;
  private boolean extension = false;
  private boolean showExtended = true;
  private boolean gannRatio = false;
  private boolean useDefaults = true;

  protected RatioBase()
  {
  }

  /**
   * Flags are tested in a fixed order and the first one set wins, so a figure with both circles
   * and fan returns CIRCLE. FibExpansionTool and SourceGuideFigure fall back to EXT. A null result
   * makes applyRatioSettings skip the ratio setup.
   */
  protected Enums.RatioType getRatioType()
  {
    if (isRetracement()) return Enums.RatioType.RETRACE;
    if (isCircles()) return Enums.RatioType.CIRCLE;
    if (isArcs()) return Enums.RatioType.ARC;
    if (isHalfArcs()) return Enums.RatioType.HALF_ARC;
    if (isFan()) return Enums.RatioType.FAN_RETRACE;
    if (isFanExt()) return Enums.RatioType.FAN_EXT;
    if (isExtension()) return Enums.RatioType.EXT;
    if (isGannFan()) return Enums.RatioType.GANN_FAN;
    if (this instanceof FibExpansionTool || this instanceof SourceGuideFigure) return Enums.RatioType.EXT;
    return null;
  }

  /**
   * Applies the base settings to r. It builds and installs a RatioSettings from frd only when r is
   * a RatioModel and a ratio type exists. Label, origin, offsets, extend and fill values are
   * copied only when presets are not in use. Alt colors, line, extended flag, ratio values and
   * Gann ratios are handled in either mode.
   */
  protected void applyRatioSettings(ChartElement r, ActionDefinition frd)
  {
    super.applySettings(r);
    if (!(r instanceof RatioModel))
      return;
    final RatioModel rr = (RatioModel)r;
    final Enums.RatioType rt = getRatioType();
    if (rt == null) return;
    final RatioSettings rs = frd.createRatioSettings(true, true);
    rs.setRatioType(rt);
    if (!isUsingDefaults())
    {
      if (getOrigin() != null)
        rs.set("origin", new EnumInfo(getOrigin()));
      if (getLabelColor() != null)
      {
        FontColorValue fcv = rs.getTextStyle();
        if (fcv != null)
          rs.set("textStyle", fcv.withColor(getLabelColor()));
      }
      // Only a false value is written; true leaves whatever createRatioSettings produced.
      if (!isShowSrcLines()) rs.set("showSrcLines", false);
      rs.setLabelPosition(getLabelAlign().toPosition());
      rs.setRatioLeft(getRatioLeft());
      rs.setStartOffset(getStartOffset());
      rs.setEndOffset(getEndOffset());
      rs.setRatioWidth(getRatioWidth());
      rs.set("showPrice", isShowPrice());
      rs.set("extendLeft", isExtendLeft());
      rs.set("extendRight", isExtendRight());
      if (getLabelOutline() != null) rs.set("outline", new EnumInfo(getLabelOutline().toTextOutline()));
      if (isFill()) rs.set("fillAlpha", new DoubleInfo(getFillAlpha(), true));
    }
    if (isAltColors()) rs.set("altColors", true);
    // Outside preset mode getLineColor returns this same line's color, so the color override below
    // only takes effect when a preset supplies a different color. Without a colored ratio line, a
    // plain LineInfo is built from getLineColor if there is one.
    LineStyle ls = getRatioLine();
    if (ls != null && ls.getColor() != null)
    {
      LineInfo li = ls.toLineInfo();
      // If the line color differs from the ratio line's own color, the line color wins.
      if (getLineColor() != null && !CommonUtil.isEqual(getLineColor(), ls.getColor())) li = li.withLineColor(getLineColor());
      rs.set("line", li);
    }
    else if (getLineColor() != null)
      rs.set("line", new LineInfo(getLineColor()));
    
    // Circles, arcs and half arcs take the flag from isExtended instead of showExtended. For
    // example, an ARC figure with showExtended true and isExtended false gets false.
    boolean se = isShowExtended();
    if (CommonUtil.isOneOf(rt, Enums.RatioType.CIRCLE, Enums.RatioType.ARC, Enums.RatioType.HALF_ARC))
      se = isExtended();
    rs.set("showExtended", se);

    // Custom values are passed as plain ratio doubles in sorted order; with none, rs keeps the
    // values from createRatioSettings.
    if (!CommonUtil.isNullOrEmpty(ratios))
    {
      List<Double> list = new ArrayList<Double>();
      if (ratios != null)
        for (Iterator it = ratios.iterator(); it.hasNext();)
          list.add(((PriceRatio)it.next()).getRatio());
      rs.setRatioValues(list);
    }
    // Gann ratios are applied after the values. onUpdated runs once every change is made, before
    // rs is handed to the renderer.
    if (gannRatio) rs.useGannRatios();
    rs.onUpdated();
    rr.setRatios(rs);
  }

  @Override
  public Definition getDefinition()
  {
    return DEFINITION;
  }

  @Override
  public boolean isLockable()
  {
    return true;
  }

  public boolean isRatioSupported()
  {
    return true;
  }

  /**
   * gannFan is not counted here, although getRatioType maps it to GANN_FAN; grid subclasses add
   * their own options.
   */
  public boolean hasRatioShown()
  {
    return isRetracement() || isCircles() || isArcs() || isHalfArcs() || isFan() || isFanExt() || isExtension();
  }

  public boolean isRetraceOrExtension()
  {
    return isRetracement() || isExtension();
  }

  public boolean isShowRatios()
  {
    return showRatios;
  }

  public void setShowRatios(boolean showRatios)
  {
    set("showRatios", showRatios);
  }

  public boolean isShowExtRatios()
  {
    return showExtRatios;
  }

  public void setShowExtRatios(boolean showExtRatios)
  {
    set("showExtRatios", showExtRatios);
  }

  public boolean isRetracement()
  {
    return retracement;
  }

  public void setRetracement(boolean val)
  {
    set("retracement", val);
  }

  public boolean isExtension()
  {
    return extension;
  }

  public void setExtension(boolean val)
  {
    set("extension", val);
  }

  public boolean isCircles()
  {
    return circles;
  }

  public void setCircles(boolean val)
  {
    set("circles", val);
  }

  public boolean isArcs()
  {
    return arcs;
  }

  public void setArcs(boolean val)
  {
    set("arcs", val);
  }

  public boolean isHalfArcs()
  {
    return halfArcs;
  }

  public void setHalfArcs(boolean halfArcs)
  {
    set("halfArcs", halfArcs);
  }

  public boolean isFan()
  {
    return fan;
  }

  public void setFan(boolean fan)
  {
    set("fan", fan);
  }

  public boolean isFanExt()
  {
    return fanExt;
  }

  public void setFanExt(boolean fanExt)
  {
    set("fanExt", fanExt);
  }

  public boolean isGannFan()
  {
    return gannFan;
  }

  public void setGannFan(boolean gannFan)
  {
    set("gannFan", gannFan);
  }

  /**
   * @return The RatioComponent this model represents
   */
  public Enums.RatioComponent getRatioComponent()
  {
    // With gannRatio set, the Gann components are tried first. A Gann figure that matches none of
    // them, such as one with only fanExt, falls through to the Fib checks and gets FIB_FAN_EXT.
    // With no mode flag set the result is null, which turns off preset use in isUsingDefaults.
    if (isGannRatio())
    {
      if (isRetracement()) return Enums.RatioComponent.GANN_RETRACEMENT;
      if (isExtension()) return Enums.RatioComponent.GANN_EXTENSION;
      if (isCircles()) return Enums.RatioComponent.GANN_CIRCLE;
      if (isFan() || isGannFan()) return Enums.RatioComponent.GANN_FAN;
      if (isArcs()) return Enums.RatioComponent.GANN_ARC;
      if (isHalfArcs()) return Enums.RatioComponent.GANN_HALF_ARC;
    }
    if (isRetracement()) return Enums.RatioComponent.FIB_RETRACEMENT;
    if (isExtension()) return Enums.RatioComponent.FIB_EXTENSION;
    if (isCircles()) return Enums.RatioComponent.FIB_CIRCLE;
    if (isFan() || isGannFan()) return Enums.RatioComponent.FIB_FAN;
    if (isFanExt() || isGannFan()) return Enums.RatioComponent.FIB_FAN_EXT;
    if (isArcs()) return Enums.RatioComponent.FIB_ARC;
    if (isHalfArcs()) return Enums.RatioComponent.FIB_HALF_ARC;
    return null;
  }

  public boolean isGannRatio()
  {
    return gannRatio;
  }

  public void setGannRatio(boolean gannRatio)
  {
    set("gannRatio", gannRatio);
  }

  public boolean isShowSrcLines()
  {
    // Preset value while presets are in use, otherwise the stored setting; the preset-aware
    // getters below follow the same pattern.
    return isUsingDefaults() ? getPreset().isShowSrcLines() : is("showSrcLines");
  }

  public void setShowSrcLines(boolean val)
  {
    set("showSrcLines", val);
  }

  public boolean isShowRangeLines()
  {
    return is("showRangeLines");
  }

  public void setShowRangeLines(boolean val)
  {
    set("showRangeLines", val);
  }

  public boolean isShowLabels()
  {
    return isUsingDefaults() ? getPreset().isShowLabels() : is("showLabels");
  }

  public void setShowLabels(boolean val)
  {
    set("showLabels", val);
  }

  public boolean isShowExtended()
  {
    return showExtended;
  }

  public void setShowExtended(boolean showExtended)
  {
    set("showExtended", showExtended);
  }

  public boolean isSourceLinkable()
  {
    return false;
  }

  public boolean isFill()
  {
    return isUsingDefaults() ? getPreset().isFill() : is("fillRatios");
  }

  public void setFill(boolean fill)
  {
    set("fillRatios", fill);
  }

  public int getFillAlpha()
  {
    // Outside preset mode the stored alpha is unboxed from Integer, with 0 passed to get as the
    // fallback.
    return isUsingDefaults() ? getPreset().getFillAlpha() : (Integer)get("ratioFillAlpha", 0);
  }

  public void setFillAlpha(int a)
  {
    set("ratioFillAlpha", a);
  }

  public boolean isShowPrice()
  {
    return isUsingDefaults() ? getPreset().isShowPrice() : is("showPrice");
  }

  public void setShowPrice(boolean showPrice)
  {
    set("showPrice", showPrice);
  }

  public Enums.RatioOrigin getOrigin()
  {
    return isUsingDefaults() ? getPreset().getOrigin() : (Enums.RatioOrigin)get("ratioOrigin");
  }

  public void setOrigin(Enums.RatioOrigin o)
  {
    // While presets are in use, applyPreset first writes the preset values into this object's own
    // settings, then the origin is changed.
    applyPreset();
    set("ratioOrigin", o);
  }

  public boolean isExtendLeft()
  {
    return isUsingDefaults() ? getPreset().isExtendLeft() : is("extendRatioLeft");
  }

  public void setExtendLeft(boolean val)
  {
    set("extendRatioLeft", val);
  }

  public boolean isExtendRight()
  {
    return isUsingDefaults() ? getPreset().isExtendRight() : is("extendRatioRight");
  }

  public void setExtendRight(boolean val)
  {
    set("extendRatioRight", val);
  }

  public Enums.Align getLabelAlign()
  {
    return isUsingDefaults() ? getPreset().getLabelAlign() : (Enums.Align)get("labelAlign");
  }

  public void setLabelAlign(Enums.Align la)
  {
    // Returns early when unchanged, so setting an equal value never runs applyPreset.
    if (la == getLabelAlign()) return;
    applyPreset();
    set("labelAlign", la);
  }

  public double getRatioWidth()
  {
    return (Double)get("ratioWidth", 0d);
  }

  public void setRatioWidth(double width)
  {
    set("ratioWidth", width);
  }

  public double getRatioLeft()
  {
    return (Double)get("ratioLeft", 0d);
  }

  public void setRatioLeft(double left)
  {
    set("ratioLeft", left);
  }

  public Enums.OutlineStyle getLabelOutline()
  {
    return isUsingDefaults() ? getPreset().getOutlineStyle() : (Enums.OutlineStyle)get("labelOutline");
  }

  public void setLabelOutline(Enums.OutlineStyle outline)
  {
    set("labelOutline", outline);
  }

  public Color getLabelColor()
  {
    return isUsingDefaults() ? getPreset().getLabelColor() : (Color)get("labelColor");
  }

  public void setLabelColor(Color labelC)
  {
    set("labelColor", labelC);
  }

  /** Returns the custom ratios if any, otherwise copies of the default ratios for the specified component */
  public SortedSet getRatiosFor(Enums.RatioComponent comp)
  {
    // The custom set itself is returned, not a copy, so callers that change it change this figure.
    // Preset ratios are cloned into a new TreeSet, so edits to the result never reach the preset.
    if (!CommonUtil.isNullOrEmpty(ratios)) return ratios;
    RatioPreset preset = RatioPreset.getDefault(comp);
    SortedSet set = new TreeSet();
    if (preset == null) return set;
    for (PriceRatio r : (SortedSet<PriceRatio>)preset.getRatios())
      set.add(r.clone());
    return set;
  }

  public SortedSet getEffectiveRatios()
  {
    return getRatiosFor(getRatioComponent());
  }

  public void setRatios(SortedSet sortedSet)
  {
    this.ratios = sortedSet;
  }

  public void removeRatio(double val)
  {
    // Works on a copy of the effective ratios, so removing from preset-derived ratios turns them
    // into custom ratios. Matching uses exact == on getValue and removes only the first hit. The
    // copy is stored even when nothing matched.
    TreeSet r = new TreeSet(getEffectiveRatios());
    PriceRatio toRemove = null;
    for (Iterator it = r.iterator(); it.hasNext();)
    {
      PriceRatio pr = (PriceRatio)it.next();
      if (pr.getValue() == val)
      {
        toRemove = pr;
        break;
      }
    }
    if (toRemove != null) r.remove(toRemove);
    setRatios(r);
  }

  /** Should the object use the default presets for styles */
  public boolean isUsingDefaults()
  {
    // Presets are used only when the flag is on and a ratio component resolves, so a figure with
    // no ratio mode reads its own settings.
    return useDefaults && getRatioComponent() != null;
  }

  public void setUseDefaults(boolean useDefaults)
  {
    set("useDefaults", useDefaults);
  }

  private RatioPreset getPreset()
  {
    // Looked up on every call from the current component, so the preset follows any change to the
    // mode flags.
    return RatioPreset.getDefault(getRatioComponent());
  }

  /** Applies the preset values to the object ONLY if the preset is being used */
  public void applyPreset()
  {
    // Guarded so getPreset is only reached when presets are in use.
    if (isUsingDefaults())
      getPreset().apply(this);
  }

  public void applyPresetDisplay()
  {
    if (isUsingDefaults()) getPreset().applyDisplay(this);
  }

  public double getStartOffset()
  {
    return (Double)get("startOffset", 0d);
  }

  public void setStartOffset(double startOffset)
  {
    set("startOffset", startOffset);
  }

  public double getEndOffset()
  {
    return (Double)get("endOffset", 0d);
  }

  public void setEndOffset(double endOffset)
  {
    // NaN or infinite values are not stored; they are logged with a stack dump and the previous
    // offset stays.
    if (Double.isNaN(endOffset) || Double.isInfinite(endOffset))
    {
      System.err.println("setEndOffset() " + endOffset);
      CommonUtil.dumpStack();
    }
    else
      set("endOffset", endOffset);
  }

  public boolean isStartOrigin()
  {
    return is("startOrigin");
  }

  public void setStartOrigin(boolean startOrigin)
  {
    set("startOrigin", startOrigin);
  }

  public boolean isAltColors()
  {
    return isUsingDefaults() ? getPreset().isAltColors() : is("altColors");
  }

  public void setAltColors(boolean altColors)
  {
    set("altColors", altColors);
  }

  public Color getLineColor()
  {
    // Outside preset mode the color comes from the ratio line, or null when there is no ratio
    // line.
    return isUsingDefaults() ? getPreset().getLineColor() : (getRatioLine() == null ? null : getRatioLine().getColor());
  }

  public LineStyle getRatioLine()
  {
    return (LineStyle)get("ratioLine");
  }

  public void setRatioLine(LineStyle style)
  {
    set("ratioLine", style);
  }

  public Stroke getStroke()
  {
    return isUsingDefaults() ? getPreset().getStroke() : getRatioLine().getStroke();
  }

  @Override
  public boolean setStyleFlag(String key, boolean val)
  {
    // Before one of these preset-backed flags changes under presets, the preset is written into
    // the object's settings first. The full preset is applied when there are no custom ratios, and
    // only applyPresetDisplay when custom ratios exist.
    if (isUsingDefaults() && CommonUtil.matchesAny(key, "extendRatioLeft", "extendRatioRight",
        "fillRatios", "showLabels", "showPrice", "showRangeLines", "showSrcLines", "altColors"))
    {
      if (CommonUtil.isNullOrEmpty(ratios))
        applyPreset();
      else
        applyPresetDisplay();
    }
    return super.setStyleFlag(key, val);
  }

  @Override
  public List getNVPs()
  {
    // Adds the ratio set to the base name-value pairs so it is saved with the other settings.
    List list = super.getNVPs();
    list.add(createNVP("ratios", ratios));
    return list;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    super.fromJSON(json);
    // Ratios are replaced only when the key exists, and null entries are skipped. A present but
    // empty list leaves an empty set, which getRatiosFor treats as no custom ratios.
    if (json.has("ratios"))
    {
      ratios = new TreeSet();
      List<JSONObject> objs = (List<JSONObject>)json.getObjList("ratios");
      for (JSONObject jo : objs)
      {
        if (jo == null) continue;
        ratios.add(new PriceRatio(jo));
      }
    }
  }

  @Override
  public RatioBase clone()
  {
    // The ratios are rebuilt as a new TreeSet of cloned PriceRatio objects, so the copy's ratio
    // set is a new TreeSet holding its own PriceRatio objects.
    RatioBase o = (RatioBase)super.clone();
    if (ratios != null)
    {
      o.ratios = new TreeSet();
      for (Iterator it = ratios.iterator(); it.hasNext();)
        o.ratios.add(((PriceRatio)it.next()).clone());
    }
    return o;
  }

  @Override
  public boolean equals(Object o)
  {
    // Base equality must hold first; then both ratio sets are compared with CommonUtil.isEqual.
    if (super.equals(o))
    {
      if (!(o instanceof RatioBase)) return false;
      RatioBase ob = (RatioBase)o;
      return CommonUtil.isEqual(ratios, ob.ratios);
    }
    return false;
  }

  @Override
  protected void onChange(String name, Object oldv, Object newv)
  {
    super.onChange(name, oldv, newv);
    // A mode flag that turns on switches off its exclusive partners through their setters, which
    // re-enter onChange, and then the field is refreshed from the stored setting. Retracement and
    // extension exclude each other and also reset both offsets to 0.2. Circles, arcs and half arcs
    // exclude one another, as do fan, fanExt and gannFan. For example, setArcs(true) calls
    // setHalfArcs(false) and setCircles(false) before arcs becomes true.
    switch (name)
    {
      case "retracement":
        if (CommonUtil.toBoolean(newv))
        {
          setStartOffset(START_OFFSET_DEFAULT);
          setEndOffset(END_OFFSET_DEFAULT);
          if (isExtension()) setExtension(false);
        }
        retracement = is(name); break;
      case "extension":
        if (CommonUtil.toBoolean(newv))
        {
          setStartOffset(START_OFFSET_DEFAULT);
          setEndOffset(END_OFFSET_DEFAULT);
          if (isRetracement()) setRetracement(false);
        }
        extension = is(name); break;
      case "circles":
        if (CommonUtil.toBoolean(newv))
        {
          setHalfArcs(false); setArcs(false);
        }
        circles = is(name); break;
      case "arcs":
        if (CommonUtil.toBoolean(newv))
        {
          setHalfArcs(false); setCircles(false);
        }
        arcs = is(name); break;
      case "halfArcs":
        if (CommonUtil.toBoolean(newv))
        {
          setArcs(false); setCircles(false);
        }
        halfArcs = is(name); break;
      case "fan":
        if (CommonUtil.toBoolean(newv)) { setGannFan(false); setFanExt(false); }
        fan = is(name); break;
      case "fanExt":
        if (CommonUtil.toBoolean(newv)) { setGannFan(false); setFan(false); }
        fanExt = is(name); break;
      case "gannFan":
        if (CommonUtil.toBoolean(newv)) { setFan(false); setFanExt(false); }
        gannFan = is(name); break;
      case "showRatios": showRatios = is(name); break;
      case "showExtRatios": showExtRatios = is(name); break;
      case "showExtended": showExtended = is(name); break;
      case "gannRatio": gannRatio = is(name); break;
      case "useDefaults": useDefaults = is(name); break;
    }
  }
}
