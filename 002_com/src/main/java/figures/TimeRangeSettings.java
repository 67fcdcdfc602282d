/*
 * Holds the settings of a time range figure, which adds a source height and a target height to the
 * source guides tool. The five-argument constructor places the two source points and the two
 * target points and turns guides and start origin on. createDefaultRenderer builds a TimeRange
 * drawing, copies the common settings with applyToFigure, and writes the heights and the source
 * and guide switches. It calls onSettingsChanged last. The ratio setters keep guides on whenever
 * ratios are shown, and readXml reads the two heights after the parent's attributes.
 */
package figures;

import static com.melsanex.platform.common.Enums.Coordinate.END;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_END;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_START;
import static com.melsanex.platform.common.Enums.Coordinate.START;

import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimeRange;
import app.icons.RatioModel;
import settings.DoubleValueInfo;

import org.w3c.dom.Element;

public class TimeRangeSettings extends SourceGuidesTool {
 @Override
 public Definition getDefinition() { 
  return d; 
 }
 
 private static Definition d = new TimeRangeDefaults();
 
 public TimeRangeSettings() {}
 /**
  * p1 and p2 form the source span and e1 and e2 the target span; a range built this way always
  * starts with guides and start origin on.
  */
 public TimeRangeSettings(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint e1, CoordinatePoint e2, boolean showSrc) {
  setPoint(SRC_START, p1);
  setPoint(SRC_END, p2);
  setPoint(START, e1);
  setPoint(END, e2);
  setShowSource(showSrc);
  setShowGuides(true);
  setStartOrigin(true);
 }

 @Override
 public StudyBase createDefaultRenderer() {
  RatioModel duplicate;
  TimeRange drawingType = new TimeRange();
  duplicate = (RatioModel)drawingType.createDrawing(null);
  applyToFigure(duplicate, drawingType);
  SettingsBase s = duplicate.getSettings();
  // getDefaultPreset reads the srcHeight key, so the drawing's srcHeight mirrors the model's. The
  // target height goes to the drawing's height key.
  s.set("srcHeight", new DoubleValueInfo(getDefaultPreset()));
  s.set("height", new DoubleValueInfo(getTargetHeight()));
  s.set("showSrcLine", isShowSource());
  s.set("showGuides", isShowGuides());
  duplicate.onSettingsChanged();
  return duplicate;
 }

 @Override
 public String getTypeId() { return "timeRange"; }
 @Override
 public RatioComponent getRatioComponent() { return isGannRatio()?RatioComponent.GANN_TIME_RANGE:RatioComponent.FIB_TIME_RANGE; }

 public void setSrcHeight(double srcHeight) { set("srcHeight", srcHeight); } 
 public double getDefaultPreset() { return (double)get("srcHeight", 0.0d); }
 public void setTargetHeight(double targetHeight) { set("targetHeight", targetHeight); } 
 public double getTargetHeight() { return (double)get("targetHeight", 0.0d); }

 /**
  * Showing ratios also shows guides. Hiding ratios leaves guides as they are.
  */
 @Override
 public void setShowRatios(boolean show) { 
  super.setShowRatios(show);
  if (show) setShowGuides(show); 
 }
 /**
  * Showing extended ratios also turns on ratios and guides, and it goes through the setShowRatios
  * override. Hiding extended ratios changes nothing else.
  */
 @Override
 public void setShowExtRatios(boolean show) { 
  super.setShowExtRatios(show);
  if (show) { setShowRatios(show); setShowGuides(show); }
 }

 @Override
 protected void readXml(Element el) { 
  super.readXml(el);
  // An absent or empty attribute leaves the current height untouched, so the default of 30 stays
  // unless the element sets a value.
  String val = el.getAttribute("srcHeight");
  if (!Util.isEmpty(val)) setSrcHeight(Util.toDouble(val));
  val = el.getAttribute("targetHeight");
  if (!Util.isEmpty(val)) setTargetHeight(Util.toDouble(val));
 }
}
