/*
 * Models one configured wave ratio, named by its WaveRatio type, within a wave model held in the
 * study field. Settings come from a JSON object, from XML attributes or from direct setters.
 * createFigure copies the entries that are present onto a new PriceRatio, and the price and
 * rangeRight getters fall back to the study when unset. isRatioEnabled decides from the type and
 * the study's wave type whether the ratio applies.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.databean.Settings;

import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

import app.wave.PriceRatio;

public class WaveRatioTool extends RatioSettings {
  private static Settings.Definition DEFINITION = new WaveRatioDefinition();

  public WaveRatioTool(JSONObject json, WaveModel model) {
    study = model;
    fromJSON(json);
  }

  public WaveRatioTool(WaveRatio type, WaveModel model) {
    set("type", type);
    study = model;
  }

  /**
   * Applies the shared configuration first, then calls a PriceRatio setter only for entries that
   * has() reports; for absent entries the setter is never called.
   */
  public PriceRatio createFigure(app.wave.WaveModel parent) {
    PriceRatio f = new PriceRatio(getRatio(), parent);
    configure(f);
    if (has("width"))
      f.setWidth(getWidth());
    if (has("ratioLeft"))
      f.setRatioLeft(getRatioLeft());
    if (has("price"))
      f.setPrice(isPrice());
    if (has("rangeRight"))
      f.setRangeRight(isRangeRight());
    return f;
  }

  /**
   * Looks up the ratio list for this tool's type in the application's Elliott wave settings.
   */
  @Override
  public List getRatioObjects() {
    return AppConfig.getElliottWaveSettings().getRatioSet(getRatio());
  }

  public WaveRatio getRatio() {
    return (WaveRatio) get("type");
  }

  public int getWidth() {
    return (Integer) get("width");
  }

  public void setWidth(int size) {
    set("width", size);
  }

  public int getRatioLeft() {
    return (Integer) get("ratioLeft");
  }

  public void setRatioLeft(int val) {
    set("ratioLeft", val);
  }

  // Falls back to the study's setting when not set on this tool
  public boolean isPrice() {
    if (has("price"))
      return is("price");
    return study.isPriceDefault();
  }

  public void setPrice(boolean price) {
    set("price", price);
  }

  // Falls back to the study's setting when not set on this tool
  public boolean isRangeRight() {
    if (has("rangeRight"))
      return is("rangeRight");
    return study.isRangeRight();
  }

  public void setRangeRight(boolean tb) {
    set("rangeRight", tb);
  }

  /**
   * C-versus-A and C-versus-B ratios for zigzags and flats apply unless the study's wave type is
   * TRIANGLE. E and Y ratios always apply. Otherwise only the listed wave three, four and five
   * ratios apply, and any type not named here gives false.
   */
  @Override
  public boolean isRatioEnabled() {
    if (Util.in(getRatio(), WaveRatio.C_VS_A_ZIG_ZAG, WaveRatio.C_VS_B_ZIG_ZAG, WaveRatio.C_VS_A_FLAT, WaveRatio.C_VS_B_FLAT)) {
      return study.getWaveType() != Wave.TRIANGLE;
    } else if (Util.in(getRatio(), WaveRatio.E_VS_C, WaveRatio.E_VS_D)) {
      return true;
    } else if (Util.in(getRatio(), WaveRatio.Y_VS_W, WaveRatio.Y_VS_X)) {
      return true;
    } else
      return Util.in(getRatio(),
        WaveRatio.FOUR_VS_3, WaveRatio.FOUR_VS_2,
        WaveRatio.THREE_VS_1, WaveRatio.THREE_VS_2,
        WaveRatio.FIVE_3_VS_1, WaveRatio.FIVE_VS_1,
        WaveRatio.FIVE_VS_3_1, WaveRatio.FIVE_VS_3, WaveRatio.FIVE_VS_4,
        WaveRatio.FIVE_VS_1_4);
  }

  @Override
  public void loadFromXml(Element e) {
    // Reads only width, rangeRight and price on top of the base load. An empty or missing
    // attribute keeps the current value.
    super.loadFromXml(e);
    String s = e.getAttribute("width");
    if (!Util.isEmpty(s))
      setWidth(Util.toInt(s));

    s = e.getAttribute("rangeRight");
    if (!Util.isEmpty(s))
      setRangeRight(Util.toBoolean(s));

    s = e.getAttribute("price");
    if (!Util.isEmpty(s))
      setPrice(Util.toBoolean(s));
  }

  /**
   * Copies through the superclass clone; if that throws, the caller gets null.
   */
  @Override
  public WaveRatioTool clone() {
    try {
      return (WaveRatioTool) super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }

  /**
   * The ratio type serves as this tool's default value.
   */
  @Override
  public Object getDefaultValue() {
    return getRatio();
  }
}
