/*
 * Models a ratio drawing tool whose settings live in the inherited property store, with the
 * most-used flags cached in fields that onChange refreshes after each change. The geometry flags
 * pick a RatioType for rendering and a RatioComponent whose default RatioPreset supplies most
 * display values through the paired getters, as long as useDefaults is on and a component exists.
 * applyToFigure turns these values, the ratio line and the ratio levels into the output settings
 * of a RatioModel. Ratio levels are held as a sorted set of LabelSettings. When that set is null
 * or empty, the preset's levels are cloned afresh on each read.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.LineInfo;
import app.analysis.LabelSettings;
import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.icons.RatioModel;
import app.icons.ToolDescriptor;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Base class for all ratio tool (Fibonacci, Gann, etc....)
 */
public class RatioBase extends FigureModel {

  /**
   * Used both as the stored default in RatioDefinition and as the value the start and end offsets
   * are reset to whenever retracement or extension is switched on in onChange.
   */
  public static final double START_OFFSET_DEFAULT = 0.2;
  public static final double END_OFFSET_DEFAULT = 0.2;

  @Override
  public Definition getDefinition() { return definition; }
  /**
   * One definition instance is shared by every RatioBase; subclasses such as RatioGrid override
   * getDefinition to return their own.
   */
  private static Definition definition = new RatioDefinition();

  /**
   * Custom ratio levels as LabelSettings. Null or empty means the preset levels of the current
   * RatioComponent are used instead, see getRatiosFor.
   */
  private SortedSet ratios;
  /**
   * These fields mirror the same-named settings and are only refreshed in onChange. Their initial
   * values match the defaults mapped in RatioDefinition.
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

  protected RatioBase() {}

  /**
   * Checks the flags in a fixed order, so if several are set the earliest wins; for example,
   * retracement and fan both true gives RETRACE. Expansion and SourceGuidesTool fall back to EXT
   * with no flag set, and any other figure with no flag gives null.
   */
  protected RatioType resolveRatioType() {
    if(isRetracement()) return RatioType.RETRACE;
    else if(isCircles()) return RatioType.CIRCLE;
    else if(isArcs()) return RatioType.ARC;
    else if(isHalfArcs()) return RatioType.HALF_ARC;
    else if(isFan()) return RatioType.FAN_RETRACE;
    else if(isFanExt()) return RatioType.FAN_EXT;
    else if(isExtension()) return RatioType.EXT;
    else if(isGannFan()) return RatioType.GANN_FAN;
    else if(this instanceof Expansion || this instanceof SourceGuidesTool) return RatioType.EXT;
    return null;
  }
  /**
   * Copies this figure's state into m. Only when m is a RatioModel and resolveRatioType gives a
   * type does it go on to build ratio settings from desc and hand them over with setRatios;
   * otherwise only super.applyTo runs.
   */
  protected void applyToFigure(StudyBase m, ToolDescriptor desc) {
    super.applyTo(m);
    if(!(m instanceof RatioModel)) return;
    var rm = (RatioModel)m;
    var type = resolveRatioType();
    if(type == null) return;

    var set = desc.buildOutput(true, true);
    set.setType(type);

    // Overrides are written only when the preset is not in charge. Under defaults these keys keep
    // whatever desc.buildOutput produced.
    if(!isUsingDefaults()) {
      if(getRatioOrigin() != null) set.set("origin", new EnumValue(getRatioOrigin()));
      // The label color is applied only when a text style already exists, by replacing that
      // style's color.
      if(getLabelColor2() != null) {
        var font = set.getTextStyle();
        if(font != null) set.set("textStyle", font.withColor(getLabelColor2()));
      }
      if(!isShowSrcLines2()) set.set("showSrcLines", false);
      set.setPosition(getLabelAlign().toPosition());
      set.setRatioLeft(getRatioLeft());
      set.setStartOffset(getStartOffset());
      set.setEndOffset(getEndOffset());
      set.setRatioWidth(getRatioWidth());
      set.set("showPrice", isShowPrice());
      set.set("extendLeft", isExtendRatioLeft());
      set.set("extendRight", isExtendRatioRight());
      if(getLabelOutline() != null) set.set("outline", new EnumValue(getLabelOutline().toTextOutline()));
      if(isFillRatios()) set.set("fillAlpha", new DoubleValueInfo(getRatioFillAlpha(), true));
    }
    // Under defaults this reads the preset's altColors, so it can still be switched on when the
    // override block above is skipped. It is never written as false here.
    if(isAltColors2()) set.set("altColors", true);

    // Uses the ratio line when it has a color, drawn in the line color where that differs. Otherwise
    // it falls back to the line color alone. Under defaults the line color comes from the preset.
    LineStyle style = getRatioLine();
    if(style != null && style.getColor() != null) {
      LineInfo line = style.toLineInfo();
      if(getLineColor3() != null && !Util.compare(getLineColor3(), style.getColor()))
        line = line.withLineColor(getLineColor3());
      set.set("line", line);
    } else if(getLineColor3() != null) {
      set.set("line", new LineInfo(getLineColor3()));
    }

    // Circles, arcs and half arcs take the inherited extended flag instead of showExtended. For
    // example, a circle with showExtended true but isExtended false gets showExtended false.
    boolean showExt = isShowExtended();
    if(Util.in(type, RatioType.CIRCLE, RatioType.ARC, RatioType.HALF_ARC))
      showExt = isExtended();
    set.set("showExtended", showExt);

    // Levels are sent only when custom ones exist; the preset levels that getRatiosFor would
    // supply are not copied here.
    if(!Util.isEmpty(ratios)) {
      List r = new ArrayList<>();
      if(ratios != null)
        for(var l : (SortedSet<LabelSettings>) ratios) r.add(l.buildInfo());
      set.setRatios(r);
    }
    // Gann ratios switch the output to repeating levels.
    if(gannRatio) {
      set.enableRepeat();
    }
    // onUpdated runs after every key is written and before the set is handed to the model.
    set.onUpdated();
    rm.setRatios(set);
  }

  /**
   * True if this tool type has multiple link points which means that the user can select individual points but not the entire drawing.
   */
  public boolean hasMultipleLinkPoints() { return true; }

  /**
   * True if this tool type can be copied and pasted.
   */
  public boolean isCopyable() { return true; }

  /**
   * The Gann fan flag is not counted here, although resolveRatioType and getRatioComponent both
   * accept it.
   */
  public boolean hasRatioComponents() { return isRetracement() || isCircles() || isArcs() || isHalfArcs() || isFan() || isFanExt() || isExtension(); }

  public boolean hasRetraceOrExtension() { return isRetracement() || isExtension(); }

  public boolean isShowRatios() { return showRatios; }
  public void setShowRatios(boolean b) { set("showRatios", b); }

  public boolean isShowExtRatios() { return showExtRatios; }
  public void setShowExtRatios(boolean b) { set("showExtRatios", b); }

  /**
   * True if the tool is configured as a retracement.
   */
  public boolean isRetracement() { return retracement; }
  public void setRetracement(boolean b) { set("retracement", b); }

  /**
   * True if the tool is configured as an extension.
   */
  public boolean isExtension() { return extension; }
  public void setExtension(boolean b) { set("extension", b); }

  public boolean isCircles() { return circles; }
  public void setCircles(boolean b) { set("circles", b); }

  public boolean isArcs() { return arcs; }
  public void setArcs(boolean b) { set("arcs", b); }

  public boolean isHalfArcs() { return halfArcs; }
  public void setHalfArcs(boolean b) { set("halfArcs", b); }

  public boolean isFan() { return fan; }
  public void setFan(boolean b) { set("fan", b); }

  public boolean isFanExt() { return fanExt; }
  public void setFanExt(boolean b) { set("fanExt", b); }

  public boolean isGannFan() { return gannFan; }
  public void setGannFan(boolean b) { set("gannFan", b); }

  /**
   * Gann components are chosen only when gannRatio is set and one of the six Gann tests matches;
   * otherwise the Fibonacci list is checked. gannFan alone maps to GANN_FAN with gannRatio and to
   * FIB_FAN without it, because the FIB_FAN test comes first. Null means no component flag is set,
   * which also turns isUsingDefaults off.
   */
  public RatioComponent getRatioComponent() {
    if(isGannRatio()) {
      if(isRetracement()) return RatioComponent.GANN_RETRACEMENT;
      if(isExtension()) return RatioComponent.GANN_EXTENSION;
      if(isCircles()) return RatioComponent.GANN_CIRCLE;
      if(isFan() || isGannFan()) return RatioComponent.GANN_FAN;
      if(isArcs()) return RatioComponent.GANN_ARC;
      if(isHalfArcs()) return RatioComponent.GANN_HALF_ARC;
    }
    if(isRetracement()) return RatioComponent.FIB_RETRACEMENT;
    if(isExtension()) return RatioComponent.FIB_EXTENSION;
    if(isCircles()) return RatioComponent.FIB_CIRCLE;
    if(isFan() || isGannFan()) return RatioComponent.FIB_FAN;
    if(isFanExt() || isGannFan()) return RatioComponent.FIB_FAN_EXT;
    if(isArcs()) return RatioComponent.FIB_ARC;
    if(isHalfArcs()) return RatioComponent.FIB_HALF_ARC;
    return null;
  }

  /**
   * If true Gann ratios will be used instead of Fibonacci ratios.
   */
  public boolean isGannRatio() { return gannRatio; }
  public void setGannRatio(boolean b) { set("gannRatio", b); }

  public boolean isShowSrcLines2() {
    // Like the other preset-backed getters, this reads the current component's default preset
    // while isUsingDefaults holds and the figure's own setting otherwise. A setter's value
    // therefore only takes effect once defaults are off.
    return isUsingDefaults() ? getDefaultPreset().isShowSrcLines() : is("showSrcLines");
  }
  public void setShowSrcLines(boolean b) { set("showSrcLines", b); }

  public boolean isShowRangeLines() { return is("showRangeLines"); }
  public void setShowRangeLines(boolean b) { set("showRangeLines", b); }

  public boolean isShowLabels2() {
    return isUsingDefaults() ? getDefaultPreset().isShowLabels() : is("showLabels");
  }
  public void setShowLabels(boolean b) { set("showLabels", b); }

  /**
   * If true the extended ratio lines will be shown.
   */
  public boolean isShowExtended() { return showExtended; }
  public void setShowExtended(boolean b) { set("showExtended", b); }

  public boolean isFillable() { return false; }

  /**
   * If true the ratios will be filled
   */
  public boolean isFillRatios() { return isUsingDefaults() ? getDefaultPreset().isFill() : is("fillRatios"); }
  public void setFillRatios(boolean b) { set("fillRatios", b); }

  /**
   * The opacity of the fill colors
   */
  public int getRatioFillAlpha() { return isUsingDefaults() ? getDefaultPreset().getFillAlpha() : (int) get("ratioFillAlpha", 0); }
  public void setRatioFillAlpha(int transparency) { set("ratioFillAlpha", transparency); }

  public boolean isShowPrice() { return isUsingDefaults() ? getDefaultPreset().isShowPrice() : is("showPrice"); }
  public void setShowPrice(boolean b) { set("showPrice", b); }

  /**
   * Allows you to override the default Ratio origin.
   */
  public RatioOrigin getRatioOrigin() { return isUsingDefaults() ? getDefaultPreset().getOrigin() : (RatioOrigin) get("ratioOrigin"); }
  /**
   * applyPreset runs first, while defaults may still be on, so the preset is applied to this
   * figure before the new origin is stored.
   */
  public void setRatioOrigin(RatioOrigin mode) {
    applyPreset();
    set("ratioOrigin", mode);
  }

  /**
   * Determines if the ratio lines and fill colors will be extended to the left.
   */
  public boolean isExtendRatioLeft() { return isUsingDefaults() ? getDefaultPreset().isExtendLeft() : is("extendRatioLeft"); }
  public void setExtendRatioLeft(boolean b) { set("extendRatioLeft", b); }

  /**
   * Determines if the ratio lines and fill colors will be extended to the right.
   */
  public boolean isExtendRatioRight() { return isUsingDefaults() ? getDefaultPreset().isExtendRight() : is("extendRatioRight"); }
  public void setExtendRatioRight(boolean b) { set("extendRatioRight", b); }

  /**
   * Specifies the alignment of the labels.
   */
  public Align getLabelAlign() {return isUsingDefaults() ? getDefaultPreset().getLabelAlign() : (Align) get("labelAlign");}
  public void setLabelAlign(Align align) {
    // Returns early when the alignment already matches the effective one, which under defaults is
    // the preset's. In that case no preset is applied and nothing is stored.
    if(align == getLabelAlign()) return;
    applyPreset();
    set("labelAlign", align);
  }

  /**
   * Width and left position are never taken from the preset; a missing value reads as 0.
   */
  public double getRatioWidth() { return (double)get("ratioWidth", 0d); }
  public void setRatioWidth(double v) { set("ratioWidth", v); }
  
  public double getRatioLeft() { return (double)get("ratioLeft", 0d); }
  public void setRatioLeft(double v) { set("ratioLeft", v); }

  /**
   * Specifies the label outline style.
   */
  public OutlineStyle getLabelOutline() {return isUsingDefaults() ? getDefaultPreset().getOutlineStyle() : (OutlineStyle) get("labelOutline");}
  public void setLabelOutline(OutlineStyle style) { set("labelOutline", style); }

  /**
   * Specifies the color of the labels.
   */
  public Color getLabelColor2() { return isUsingDefaults() ? getDefaultPreset().getLabelColor() : (Color) get("labelColor"); }
  public void setLabelColor(Color color) { set("labelColor", color);}

  /**
   * When custom levels exist, returns that live set, so changes to the result change this figure.
   * Otherwise it clones each LabelSettings of the preset for the given component into a new set,
   * so edits never reach the preset. A null preset gives an empty set.
   */
  public SortedSet getRatiosFor(RatioComponent retrace) {
    if(!Util.isEmpty(ratios)) return ratios;
    var p = RatioPreset.getDefault(retrace);
    var r = new TreeSet();
    if(p == null) return r;
    for(var ls : (SortedSet<LabelSettings>) p.getRatios()) r.add(ls.clone());
    return r;
  }
  
  public SortedSet getRatios() {
    return getRatiosFor(getRatioComponent());
  }
  /**
   * Stores the set as given, without copying.
   */
  public void setRatios(SortedSet ratios) { this.ratios = ratios; }

  /**
   * Always works on a copy of getRatios and stores that copy, so even when no level matches, the
   * preset levels become this figure's custom levels. Matching uses exact double equality and
   * removes at most one entry. For example, with levels 0.382, 0.5 and 0.618, removeRatio(0.5)
   * leaves 0.382 and 0.618.
   */
  public void removeRatio(double ratio) {
    var ratios = new TreeSet(getRatios());
    LabelSettings ls = null;
    for(var l : ratios) {
      if(((LabelSettings)l).getRatio() == ratio) {
        ls = (LabelSettings)l;
        break;
      }
    }
    if(ls != null) ratios.remove(ls);
    setRatios(ratios);
  }

  /**
   * True if the default preset of the ratio component supplies the ratio style, colors, etc..
   */
  public boolean isUsingDefaults() { return useDefaults && getRatioComponent() != null; }
  public void setUseDefaults(boolean b) { set("useDefaults", b); }

  /**
   * Every preset-backed getter reaches this only after isUsingDefaults is true, which guarantees a
   * component.
   */
  private RatioPreset getDefaultPreset() { return RatioPreset.getDefault(getRatioComponent()); }
  public void applyPreset() {
    if(isUsingDefaults()) getDefaultPreset().apply(this);
  }
  public void applyPresetDisplay() {
    if(isUsingDefaults()) getDefaultPreset().applyDisplay(this);
  }
  
  public double getStartOffset() {
    return (double)get("startOffset", 0d);
  }
  public void setStartOffset(double x) {
    set("startOffset", x);
  }
  
  public double getEndOffset() {
    return (double)get("endOffset", 0d);
  }
  /**
   * NaN and infinite values are reported on the error stream with a stack trace and are not
   * stored, so the previous offset stays.
   */
  public void setEndOffset2(double x) {
    if(Double.isNaN(x) || Double.isInfinite(x)) {
      System.err.println("setEndOffset() "+x);
      Util.printStackTrace();
    } else
      set("endOffset", x);
  }

  public boolean isStartOrigin() { return is("startOrigin"); }
  public void setStartOrigin(boolean b) { set("startOrigin", b);}

  /**
   * Specifies whether alternate colors should be used or not.
   */
  public boolean isAltColors2() { return isUsingDefaults() ? getDefaultPreset().isAltColors() : is("altColors"); }
  public void setAltColors(boolean b) { set("altColors", b); }
  
  /**
   * Specifies the main line color for the ratio levels and labels.
   */
  public Color getLineColor3() { return isUsingDefaults() ? getDefaultPreset().getLineColor() : (getRatioLine() == null ? null : getRatioLine().getColor()); }

  /**
   * May be null. getLineColor3 then gives null outside defaults, and applyToFigure writes no line
   * unless a line color exists.
   */
  public LineStyle getRatioLine() {return (LineStyle) get("ratioLine"); } 
  public void setRatioLine(LineStyle s) {set("ratioLine", s); }

  public Stroke getStroke3() { return isUsingDefaults() ? getDefaultPreset().getStroke() : getRatioLine().getStroke(); }

  /**
   * Reapplies the default preset when one of its display properties (setShowLabels, etc..) is changed.
   */
  @Override
  public boolean setBooleanProperty(String property, boolean val) {
    // The preset is applied before the superclass handles the new value. Without custom levels the
    // full preset is applied; with them, only applyPresetDisplay runs.
    if(isUsingDefaults() && Util.in(property, "extendRatioLeft", "extendRatioRight", "fillRatios",
        "showLabels", "showPrice", "showRangeLines", "showSrcLines", "altColors")) {
      if(Util.isEmpty(ratios))
        applyPreset();
      else
        applyPresetDisplay();
    }
    return super.setBooleanProperty(property, val);
  }

  @Override
  public List getNVPs() {
    var nvps = super.getNVPs();
    // Saves the custom levels under the key ratios, null included; fromJSON reads them back.
    nvps.add(createNVP("ratios", ratios));
    return nvps;
  }
  
  @Override
  public void fromJSON(JSONObject source) {
    super.fromJSON(source);
    // When the key is missing, the current levels are kept. When it is present, they are replaced
    // by a fresh sorted set, skipping null entries.
    if(source.has("ratios")) {
      ratios = new TreeSet<>();
      for(JSONObject obj : source.getObjList("ratios")) {
        if(obj == null) continue;
        ratios.add(new LabelSettings(obj));
      }
    }
  }
  
  @Override
  public RatioBase clone() {
    // Each LabelSettings is cloned into a new set, so the copy and the original can edit their
    // levels independently. A null set stays null on the copy.
    var c = (RatioBase)super.clone();

    if(ratios != null) {
      c.ratios = new TreeSet();
      for(var r : ratios) c.ratios.add(((LabelSettings)r).clone());
    }

    return c;
  }

  @Override
  public boolean equals(Object obj) {
    // Equal only when the superclass agrees and the custom level sets also compare equal through
    // Util.compare.
    if(super.equals(obj)) {
      if(obj instanceof RatioBase) {
        RatioBase rb = (RatioBase)obj;
        return Util.compare(ratios, rb.ratios);
      }
    }
    return false;
  }

  /**
   * Updates the cached flags when a setting changes
   */
  @Override
  protected void onChange(String property, Object oldVal, Object newVal) {
    // Runs the superclass first, then refreshes the cached field from the stored value with
    // is(property). Switching on retracement or extension resets both offsets to 0.2 and clears
    // the other of the two. Switching on circles, arcs or half arcs clears the other two, and the
    // same holds among fan, fanExt and gannFan. Switching a flag off clears nothing else.
    super.onChange(property, oldVal, newVal);
    switch(property) {
      case "retracement":
        if(Util.toBoolean(newVal)) {
          setStartOffset(START_OFFSET_DEFAULT);
          setEndOffset2(END_OFFSET_DEFAULT);

          if(isExtension()) setExtension(false);
        }
        retracement = is(property);
        break;
      case "extension":
        if(Util.toBoolean(newVal)) {
          setStartOffset(START_OFFSET_DEFAULT);
          setEndOffset2(END_OFFSET_DEFAULT);

          if(isRetracement()) setRetracement(false);
        }
        extension = is(property);
        break;
      case "circles":
        if(Util.toBoolean(newVal)) {
          setHalfArcs(false);
          setArcs(false);
        }
        circles = is(property);
        break;
      case "arcs":
        if(Util.toBoolean(newVal)) {
          setHalfArcs(false);
          setCircles(false);
        }
        arcs = is(property);
        break;
      case "halfArcs":
        if(Util.toBoolean(newVal)) {
          setArcs(false);
          setCircles(false);
        }
        halfArcs = is(property);
        break;
      case "fan":
        if(Util.toBoolean(newVal)) {
          setGannFan(false);
          setFanExt(false);
        }
        fan = is(property);
        break;
      case "fanExt":
        if(Util.toBoolean(newVal)) {
          setGannFan(false);
          setFan(false);
        }
        fanExt = is(property);
        break;
      case "gannFan":
        if(Util.toBoolean(newVal)) {
          setFan(false);
          setFanExt(false);
        }
        gannFan = is(property);
        break;
      case "showRatios": showRatios = is(property); break;
      case "showExtRatios": showExtRatios = is(property); break;
      case "showExtended": showExtended = is(property); break;
      case "gannRatio": gannRatio = is(property); break;
      case "useDefaults": useDefaults = is(property); break;
    }
  }
}
