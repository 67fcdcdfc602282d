/*
 * Holds the settings of a TPO figure: a volume profile model with extra keys for letters, markers,
 * ranges, extensions, a volume profile panel and three sessions. Values sit in the inherited keyed
 * store with defaults from one shared TpoDefaults, and each getter casts the stored value to its
 * type. createDefaultRenderer builds a TpoComponentDescriptor drawing and lets applyTo copy the
 * common settings. It then writes every TPO key in drawing form: numbers as DoubleValueInfo, enums
 * as EnumValue, fonts and lines through the inherited converters, and each session as a start and
 * an end IntSetting. onSettingsChanged is called only after every key is written.
 */
package figures;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums.PocMethod;
import com.melsanex.platform.common.Enums.VPSide;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.ui.draw.figure.component.general.TpoComponentDescriptor;
import app.icons.ComponentModel;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.IntSetting;

import java.awt.Color;

/**
 * The two-point constructor passes its corners to VolumeProfileSettings; the empty one relies on
 * the defaults alone.
 */
public class TpoSettings extends VolumeProfileSettings {
 @Override
 public Definition getDefinition() { 
  return d; 
 }
 
 /**
  * Built once at class load and returned for every instance.
  */
 private static Definition d = new TpoDefaults();

 public TpoSettings() {}
 public TpoSettings(CoordinatePoint point1, CoordinatePoint point2) { super(point1,point2); }

 @Override
 public StudyBase createDefaultRenderer() {
  // applyTo fills the new drawing with the common settings before the TPO keys are written over
  // it.
  ComponentModel t = new TpoComponentDescriptor().createDrawing(null);
  applyTo(t);
  SettingsBase s = t.getSettings();
  // Integer values are widened and wrapped; the default subInterval of 30 is sent as
  // DoubleValueInfo(30.0).
  s.set("subInterval", new DoubleValueInfo(getSubInterval()));
  // useBars is written only when stored; otherwise the drawing keeps its own value.
  if (has("useBars")) s.set("useBars", is("useBars"));
  s.set("pocMethod", new EnumValue(getPocMethod()));
  s.set("rowTotals", toFontSetting(getRowTotals()));
  s.set("letters", toFontSetting(getLetters()));
  // getStroke2 reads the openMarker key.
  s.set("openMarker", getStroke2());
  s.set("closeMarker", getCloseMarker());
  s.set("cellWidth", new DoubleValueInfo(getCellWidth()));
  s.set("cellGradient", isCellGradient());
  s.set("openRange", new DoubleValueInfo(getOpenRange()));
  s.set("orColor", getOrColor());
  // The model key ibrRange is written under the drawing key ibRange. getVisibilityText on the next
  // line reads ibrColor.
  s.set("ibRange", new DoubleValueInfo(getIbrRange()));
  s.set("ibrColor", getVisibilityText());
  // Each of the four extension levels pairs its distance with a top line and a bottom line, both
  // converted by toLineInfo.
  s.set("ibrExt1", new DoubleValueInfo(getIbrExt1()));
  s.set("ibrExtTop1", toLineInfo(getIbrExtTop1()));
  s.set("ibrExtBottom1", toLineInfo(getIbrExtBottom1()));
  s.set("ibrExt2", new DoubleValueInfo(getIbrExt2()));
  s.set("ibrExtTop2", toLineInfo(getIbrExtTop2()));
  s.set("ibrExtBottom2", toLineInfo(getIbrExtBottom2()));
  s.set("ibrExt3", new DoubleValueInfo(getIbrExt3()));
  s.set("ibrExtTop3", toLineInfo(getIbrExtTop3()));
  s.set("ibrExtBottom3", toLineInfo(getIbrExtBottom3()));
  s.set("ibrExt4", new DoubleValueInfo(getIbrExt4()));
  s.set("ibrExtTop4", toLineInfo(getIbrExtTop4()));
  s.set("ibrExtBottom4", toLineInfo(getIbrExtBottom4()));

  // In the volume profile panel, the plain Color values vpBarColor, vpBidColor and vpAskColor are
  // wrapped in ColorInfo. The keys that are already ColorInfo pass through as stored.
  s.set("showVP", isShowVp());
  s.set("vpSide", new EnumValue(getVpSide()));
  s.set("vpWidth", new DoubleValueInfo(getVpWidth()));
  s.set("vpBarColor", new ColorInfo(getVpBarColor()));
  s.set("vpPocColor", getVpPocColor());
  s.set("vpPocLine", toLineInfo(getVpPocLine()));
  s.set("showVpBA", isShowVpBa());
  s.set("vpBidColor", new ColorInfo(getVpBidColor()));
  s.set("vpAskColor", new ColorInfo(getVpAskColor()));
  s.set("vpVolFont", toFontSetting(getVpVolFont()));
  s.set("showVPVA", isShowVpVa());
  s.set("vpVAP", new DoubleValueInfo(getVpVap()));
  s.set("vpVaBarColor", getVpVaBarColor());
  s.set("vpRangeLines", toLineInfo(getVpRangeLines()));
  s.set("vpRangeFill", getVpRangeFill());

  // Each session becomes a color and two IntSettings that carry the TimeFrame's enabled flag. A
  // session with no TimeFrame gives null for both start and end.
  s.set("s1Color", getSession1Color());
  // Session 1 is read from "session1"; start and end are split into two
  // drawing keys.
  s.set("s1Start", toStartTimeFrame(getSession1()));
  s.set("s1End", toEndTimeFrame(getSession1()));

  // Session 2 follows the same color, start and end pattern.
  s.set("s2Color", getSession2Color());
  s.set("s2Start", toStartTimeFrame(getSession2()));
  s.set("s2End", toEndTimeFrame(getSession2()));

  // Session 3 color is read from "session3Color".
  s.set("s3Color", getSession3Color());
  s.set("s3Start", toStartTimeFrame(getSession3()));
  s.set("s3End", toEndTimeFrame(getSession3()));

  // Called last, so the drawing reacts to the complete set of keys rather than a partial one.
  t.onSettingsChanged();
  return t;
 }

 @Override
 public String getTypeId() { return "tpo"; }
 
 /**
  * Numeric getters pass 0 as the fallback to get before casting.
  */
 public int getSubInterval() { return (int)get("subInterval", 0); } 
 public boolean isCellGradient() { return is("cellGradient"); }
 public int getCellWidth() { return (int)get("cellWidth", 0); }
 public ColorInfo getStroke2() { return (ColorInfo)get("openMarker"); }
 public ColorInfo getCloseMarker() { return (ColorInfo)get("closeMarker"); }
 public FontInfo getRowTotals() { return (FontInfo)get("rowTotals"); }
 public FontInfo getLetters() { return (FontInfo)get("letters"); }
 public PocMethod getPocMethod() { return (PocMethod)get("pocMethod"); }
 public int getOpenRange() { return (int)get("openRange", 0); }
 public ColorInfo getOrColor() { return (ColorInfo)get("orColor"); }
 public int getIbrRange() { return (int)get("ibrRange", 0); }
 /**
  * getVisibilityText returns the ibr range color.
  */
 public ColorInfo getVisibilityText() { return (ColorInfo)get("ibrColor"); }
 public double getIbrExt1() { return (double)get("ibrExt1", 0d); }
 public LineStyle getIbrExtTop1() { return (LineStyle)get("ibrExtTop1"); }
 public LineStyle getIbrExtBottom1() { return (LineStyle)get("ibrExtBottom1"); }
 public double getIbrExt2() { return (double)get("ibrExt2", 0d); }
 public LineStyle getIbrExtTop2() { return (LineStyle)get("ibrExtTop2"); }
 public LineStyle getIbrExtBottom2() { return (LineStyle)get("ibrExtBottom2"); }
 public double getIbrExt3() { return (double)get("ibrExt3", 0d); }
 public LineStyle getIbrExtTop3() { return (LineStyle)get("ibrExtTop3"); }
 public LineStyle getIbrExtBottom3() { return (LineStyle)get("ibrExtBottom3"); }
 public double getIbrExt4() { return (double)get("ibrExt4", 0d); }
 public LineStyle getIbrExtTop4() { return (LineStyle)get("ibrExtTop4"); }
 public LineStyle getIbrExtBottom4() { return (LineStyle)get("ibrExtBottom4"); }
 /**
  * With the defaults, sessions hold times in milliseconds from midnight; for example, session1
  * starts at 32,400,000.
  */
 public TimeFrame getSession1() { return (TimeFrame)get("session1"); }
 public ColorInfo getSession1Color() { return (ColorInfo)get("session1Color"); }
 public TimeFrame getSession2() { return (TimeFrame)get("session2"); }
 public ColorInfo getSession2Color() { return (ColorInfo)get("session2Color"); }
 public TimeFrame getSession3() { return (TimeFrame)get("session3"); }
 public ColorInfo getSession3Color() { return (ColorInfo)get("session3Color"); }

 // VP
 public boolean isShowVp() { return is("showVP"); }
 public VPSide getVpSide() { return (VPSide)get("vpSide"); }
 public int getVpWidth() { return (int)get("vpWidth", 0); }
 /**
  * vpBarColor, vpBidColor and vpAskColor are stored as plain Color rather than ColorInfo.
  */
 public Color getVpBarColor() { return (Color)get("vpBarColor"); }
 public ColorInfo getVpPocColor() { return (ColorInfo)get("vpPocColor"); }
 public LineStyle getVpPocLine() { return (LineStyle)get("vpPocLine"); }
 public boolean isShowVpBa() { return is("showVpBA"); }
 public Color getVpBidColor() { return (Color)get("vpBidColor"); }
 public Color getVpAskColor() { return (Color)get("vpAskColor"); }
 public FontInfo getVpVolFont() { return (FontInfo)get("vpVolFont"); }
 public boolean isShowVpVa() { return is("showVPVA"); }
 /**
  * Defaults to 70.0.
  */
 public double getVpVap() { return (double)get("vpVAP", 0d); }
 public LineStyle getVpRangeLines() { return (LineStyle)get("vpRangeLines"); }
 public ColorInfo getVpRangeFill() { return (ColorInfo)get("vpRangeFill"); }
 public ColorInfo getVpVaBarColor() { return (ColorInfo)get("vpVaBarColor"); }

 /** The session's start as the drawing reads it: the time of day, switched off with the session. */
 IntSetting toStartTimeFrame(TimeFrame tf) { return tf == null ? null : new IntSetting(tf.getStartTime(), tf.isEnabled()); }
 /** The session's end as the drawing reads it. */
 IntSetting toEndTimeFrame(TimeFrame tf) { return tf == null ? null : new IntSetting(tf.getEndTime(), tf.isEnabled()); }
}
