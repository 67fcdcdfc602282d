/*
 * Holds the settings of one time ratio on a wave, keyed by an Enums.TimeRatio type and tied to the
 * WaveModel it belongs to. The model is built either from saved JSON or from a type.
 * createDrawable turns it into a TimeRatio and copies over only the height, time and offset keys
 * that are present. When time is on, the height is raised by 20 both when built from a type and on
 * resetDefaults, so the default of 20 becomes 40. isRatioEnabled decides from the type and, for
 * the C-versus types, from the study's wave type.
 */
package figures;

import static com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_B;
import static com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_FLAT;
import static com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_ZIG_ZAG;
import static com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_FLAT;
import static com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_ZIG_ZAG;
import static com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_1;
import static com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_3;
import static com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_ALL;
import static com.melsanex.platform.common.Enums.TimeRatio.FOUR_VS_2;
import static com.melsanex.platform.common.Enums.TimeRatio.FOUR_VS_3;
import static com.melsanex.platform.common.Enums.TimeRatio.THREE_VS_1;
import static com.melsanex.platform.common.Enums.TimeRatio.THREE_VS_1_2;
import static com.melsanex.platform.common.Enums.Wave.TRIANGLE;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import app.wave.TimeRatio;

import java.util.List;

import org.json.JSONObject;

//Settings model for a time ratio
public class TimeRatioSettings extends RatioSettings {
 //Define the default values for the different drawing settings
 private static Definition d = new TimeRatioDefaults();

 //Load the model from a saved JSON object
 public TimeRatioSettings(JSONObject json, WaveModel wd) {
  study = wd;
  // No height bump happens here; the saved height is used as read.
  fromJSON(json);
 }

 //Create a model for the given ratio type
 public TimeRatioSettings(Enums.TimeRatio type, WaveModel wd) {
  set("type", type);
  study = wd;
  // The default for time is taken from the Elliott wave timeLabels setting in TimeRatioDefaults.
  // With the defaults and time on, the height of 20 becomes 40.
  if (isTime()) {
   int h = (int)get("height", 0);
   set("height", h+20);
  }
 }

 //Create the time ratio instance and apply these settings to it
 public TimeRatio createDrawable(app.wave.WaveModel wm) {
  // configure applies the shared ratio settings first; the keys below are then set on top.
  TimeRatio fr = new TimeRatio(getType3(), wm);
  configure(fr);
  // Each key is copied only when present, so the TimeRatio keeps its own value for any missing
  // one.
  if (has("height")) fr.setHeight(getHeight());
  if (has("time")) fr.setTime(isTime());
  // computeDefaultRatios returns the stored yOffset as is.
  if (has("yOffset")) fr.setYOffset(computeDefaultRatios());
  if (has("ySrcOffset")) fr.setYSrcOffset(getYSrcOffset());
  return fr;
 }

 public Enums.TimeRatio getType3() { return (Enums.TimeRatio)get("type"); }

 public int getHeight() { return (int)get("height"); }
 public void setHeight(int height) { set("height", height); }

 public int computeDefaultRatios() { return (int)get("yOffset"); }
 public void setYOffset(int offset) { set("yOffset", offset); }

 public int getYSrcOffset() { return (int)get("ySrcOffset"); }
 public void setYSrcOffset(int value) { set("ySrcOffset", value); }
 
 public boolean isTime() { return is("time"); }
 public void setTime(boolean time) { set("time", time); }
 
 @Override
 public List getRatioObjects() {
  // The ratio list comes from the global Elliott wave settings for this type, not from the model's
  // own keys.
  return AppConfig.getElliottWaveSettings().getRatioSet(getType3());
 }
 
 @Override
 public boolean isRatioEnabled() {
  // The five C-versus types are enabled unless the study's wave is a triangle. The seven types on
  // the next line are always enabled, and any other type is disabled.
  if (Util.in(getType3(), C_VS_A_FLAT, C_VS_B_FLAT, C_VS_A_ZIG_ZAG, C_VS_B_ZIG_ZAG, C_VS_A_B)) return study.getWaveType()!=TRIANGLE;
  return Util.in(getType3(), THREE_VS_1, THREE_VS_1_2, FOUR_VS_2, FOUR_VS_3, FIVE_VS_1, FIVE_VS_3, FIVE_VS_ALL);
 }
 
 @Override
 public void resetDefaults() {
  super.resetDefaults();
  // The same +20 bump as the type constructor, applied after the parent has restored the defaults.
  if (isTime()) {
   int h = (int)get("height", 0);
   set("height", h+20);
  }
 }
 
 @Override
 public TimeRatioSettings clone() {
  try {
   // Any exception from the parent's clone gives null instead of a copy.
   return (TimeRatioSettings)super.clone();
  }
  catch (Exception exc) {
   return null;
  }
 }
 
 @Override
 public Definition getDefinition() { return d; }
 /**
  * The ratio type serves as the default value.
  */
 @Override
 public Object getDefaultValue() { return getType3(); }
}
