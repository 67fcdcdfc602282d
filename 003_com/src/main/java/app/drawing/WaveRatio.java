/*
 * WaveRatio holds one wave ratio setting, keyed by an `Enums.WaveRatio` type. It is tied to the
 * WaveModel that owns it. Price and range-right fall back to that model when they are not set
 * here. `createFigure` turns the setting into a RatioFigure and copies only the keys that are
 * actually present. `isRatioBased` decides from the ratio type, and for four of the C-wave types
 * also from the owning wave's type.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings.Definition;
import fibonacci.RatioFigure;
import fibonacci.WaveFigure;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;
import figures.RatioSettings;

/**
 * A single wave ratio setting.
 */
@SuppressWarnings("serial")
public class WaveRatio extends RatioSettings {

  /**
   * Builds the ratio from JSON, with the owning wave assigned before `fromJSON` runs.
   */
  public WaveRatio(JSONObject json, WaveModel chartContext) {
    this.chartContext = chartContext;
    fromJSON(json);
  }

  public WaveRatio(Enums.WaveRatio type, WaveModel chartContext) {
    set("type", type);
    this.chartContext = chartContext;
  }

  /**
   * Width, ratioLeft, price and rangeRight are copied only when set on this ratio. Otherwise the
   * figure keeps its own values, and the wave-level fallback in `isPrice` or `isRangeRight` is not
   * applied here.
   */
  public RatioFigure createFigure(WaveFigure wm) {
    RatioFigure fig = new RatioFigure(getRatioType(), wm);
    applySettings(fig);
    if (has("width")) fig.setWidth(getWidth());
    if (has("ratioLeft")) fig.setRatioLeft(computeDefaultRatios());
    if (has("price")) fig.setPrice(isPrice());
    if (has("rangeRight")) fig.setRangeRight(isRangeRight());
    return fig;
  }

  @Override // Returns the ratio set configured for this ratio type
  public List getCustomRatios() {
    // The ratio set comes from the global Elliott wave settings for this ratio type, not from this
    // instance.
    return PlatformSettings.getElliottWaveSettings().getRatioSet(getRatioType()); 
  }

  public Enums.WaveRatio getRatioType() { return (Enums.WaveRatio)get("type"); }

  /**
   * This unboxes the stored Integer, so it needs width to be present. `createFigure` checks
   * `has("width")` before calling it, and `computeDefaultRatios` has the same requirement for
   * ratioLeft.
   */
  public int getWidth() { return (Integer)get("width"); }
  public void setWidth(int w) { set("width", w); }

  public int computeDefaultRatios() { return (Integer)get("ratioLeft"); }
  public void setRatioLeft(int r) { set("ratioLeft", r); }

  /**
   * Returns the price setting of this ratio, or the wave's setting if it is not set.
   *
   * @return boolean
   */
  public boolean isPrice() { if (has("price")) return is("price"); else return chartContext.isPrice(); }
  public void setPrice(boolean b) { set("price", b); }

  /**
   * Falls back to the owning wave's setting when rangeRight is not stored on this ratio.
   */
  public boolean isRangeRight() { if (has("rangeRight")) return is("rangeRight"); else return chartContext.isRangeRight(); }
  public void setRangeRight(boolean b) { set("rangeRight", b); }

  /**
   * The C-versus-A and C-versus-B zigzag and flat ratios count as ratio based only when the owning
   * wave is not a TRIANGLE. E, Y and the listed wave 3, 4 and 5 ratios always do, and every other
   * type returns false.
   */
  @Override
  public boolean isRatioBased() {
    // Special cases
    if (CommonUtil.isOneOf(getRatioType(), new Object[]{Enums.WaveRatio.C_VS_A_ZIG_ZAG, Enums.WaveRatio.C_VS_B_ZIG_ZAG,
        Enums.WaveRatio.C_VS_A_FLAT, Enums.WaveRatio.C_VS_B_FLAT}))
      return chartContext.getWaveType() != Enums.Wave.TRIANGLE;
    if (CommonUtil.isOneOf(getRatioType(), new Object[]{Enums.WaveRatio.E_VS_C, Enums.WaveRatio.E_VS_D})) return true;
    if (CommonUtil.isOneOf(getRatioType(), new Object[]{Enums.WaveRatio.Y_VS_W, Enums.WaveRatio.Y_VS_X})) return true;
    // Regular ratios
    return CommonUtil.isOneOf(getRatioType(), new Object[]{
        Enums.WaveRatio.FOUR_VS_3, Enums.WaveRatio.FOUR_VS_2,
        Enums.WaveRatio.THREE_VS_1, Enums.WaveRatio.THREE_VS_2,
        Enums.WaveRatio.FIVE_3_VS_1,
        Enums.WaveRatio.FIVE_VS_1, Enums.WaveRatio.FIVE_VS_3_1, Enums.WaveRatio.FIVE_VS_3, Enums.WaveRatio.FIVE_VS_4,
        Enums.WaveRatio.FIVE_VS_1_4});
  }

  @Override
  public void loadFromElement(Element e) {
    super.loadFromElement(e);
    // Each attribute is applied only when non-empty, so absent attributes keep whatever
    // `super.loadFromElement` or defaults set.
    String s = e.getAttribute("width");
    if (!CommonUtil.isNullOrEmpty(s)) setWidth(CommonUtil.parseInt(s));
    s = e.getAttribute("rangeRight");
    if (!CommonUtil.isNullOrEmpty(s)) setRangeRight(CommonUtil.toBoolean((Object)s));
    s = e.getAttribute("price");
    if (!CommonUtil.isNullOrEmpty(s)) setPrice(CommonUtil.toBoolean((Object)s));
  }

  /**
   * Returns null instead of propagating a failure from the superclass clone.
   */
  @Override
  public WaveRatio clone() {
    try {
      return (WaveRatio)super.clone();
    } catch (Exception e) { return null; }
  }

  @Override
  public Definition getDefinition() { return definition; }

  /**
   * The ratio type is used as this setting's custom value.
   */
  @Override
  public Object getCustomValue() { return getRatioType(); }

  private static Definition definition = new WaveRatioDefinition();

}
