/*
 * Holds one Elliott wave time ratio tied to a WaveModel context, with its display options in keyed
 * settings. createDrawing turns it into FibSettings for a FibContainer and copies only the values
 * that are stored. isRatioBased decides from the ratio type and the context's wave type.
 */
package app.drawing;

import fibonacci.FibContainer;
import chart.fibonacci.FibSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings;

import java.util.List;

import org.json.JSONObject;
import figures.RatioSettings;

public class TimeRatioFigure extends RatioSettings {
  private static Settings.Definition definition = new TimeRatioDefinition();

  public TimeRatioFigure(JSONObject o, WaveModel cxt) {
    // The context is assigned before fromJSON runs, so it is already present while the JSON is
    // applied.
    chartContext = cxt;
    fromJSON(o);
  }

  public TimeRatioFigure(Enums.TimeRatio ratio, WaveModel cxt) {
    set("type", ratio);
    chartContext = cxt;
    // When time labels show, the height grows by 20, so the default 20 becomes 40.
    if (isTime()) set("height", (Integer)get("height", 0) + 20);
  }

  public FibSettings createDrawing(FibContainer fib) {
    FibSettings fs = new FibSettings(getRatioType(), fib);
    loadSettings(fs);
    // Each value is copied only if has reports it, so FibSettings otherwise keeps its own default.
    if (has("height")) fs.setHeight(getHeight());
    if (has("time")) fs.setTime(isTime());
    if (has("yOffset")) fs.setYOffset(getYOffset());
    if (has("ySrcOffset")) fs.setYSrcOffset(getYSrcOffset());
    return fs;
  }

  public Enums.TimeRatio getRatioType() { return (Enums.TimeRatio)get("type"); }

  public int getHeight() { return (Integer)get("height"); }
  public void setHeight(int height) { set("height", height); }

  public int getYOffset() { return (Integer)get("yOffset"); }
  public void setYOffset(int val) { set("yOffset", val); }

  public int getYSrcOffset() { return (Integer)get("ySrcOffset"); }
  public void setYSrcOffset(int val) { set("ySrcOffset", val); }

  public boolean isTime() { return is("time"); }
  public void setTime(boolean time) { set("time", time); }

  @Override
  public List getCustomRatios() { return PlatformSettings.getElliottWaveSettings().getRatioSet(getRatioType()); }

  @Override
  public boolean isRatioBased() {
    // Wave C against A or B ratios count only when the context wave isn't a triangle, which needs
    // a non-null context. The listed wave 3, 4 and 5 ratios always count, and every other type
    // returns false.
    if (CommonUtil.contains(getRatioType(), Enums.TimeRatio.C_VS_A_FLAT, Enums.TimeRatio.C_VS_B_FLAT, Enums.TimeRatio.C_VS_A_ZIG_ZAG, Enums.TimeRatio.C_VS_B_ZIG_ZAG, Enums.TimeRatio.C_VS_A_B)) {
      return chartContext.getWaveType() != Enums.Wave.TRIANGLE;
    } else if (CommonUtil.contains(getRatioType(), Enums.TimeRatio.THREE_VS_1, Enums.TimeRatio.THREE_VS_1_2, Enums.TimeRatio.FOUR_VS_2, Enums.TimeRatio.FOUR_VS_3, Enums.TimeRatio.FIVE_VS_1, Enums.TimeRatio.FIVE_VS_3, Enums.TimeRatio.FIVE_VS_ALL)) {
      return true;
    }
    return false;
  }

  @Override
  public void resetDefaults() {
    super.resetDefaults();
    // Repeats the constructor's 20-unit height increase after the reset, so a reset time ratio
    // matches a newly built one.
    if (isTime()){
      set("height", (Integer)get("height", 0) + 20);
    }
  }

  @Override
  public TimeRatioFigure clone() {
    // Any failure while cloning returns null rather than throwing.
    try {
      return (TimeRatioFigure)super.clone();
    } catch(Exception exc) {
      return null;
    }
  }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  /** Common method that is used to return the custom value */
  @Override
  public Object getCustomValue() { return getRatioType(); }
}
