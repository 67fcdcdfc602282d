/*
 * Holds the settings of a time label figure and turns them into a drawing. Values live in the
 * keyed store inherited from FigureModel, with defaults from one shared TimeLabelDefaults, and
 * each getter and setter reads or writes one of those keys. createDefaultRenderer builds a
 * TimeLabelDescriptor drawing and copies the common settings onto it with applyTo. It then writes
 * the label keys and calls onSettingsChanged last, so the drawing sees the full set.
 */
package figures;

import static com.melsanex.platform.common.Enums.Coordinate.ORIGIN;

import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import app.cloud.AppSettings;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimeLabelDescriptor;
import app.icons.ComponentModel;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.Color;
import java.awt.Font;

public class TimeLabelSettings extends FigureModel {
 @Override
 public Definition getDefinition() { 
  return  d; 
 }
 
 /**
  * Built once when the class loads and returned for every instance.
  */
 private static Definition d = new TimeLabelDefaults();

 public TimeLabelSettings(CoordinatePoint point, int height, Align position) {
  // Runs the no-argument constructor first, so the label font is in place before the point,
  // alignment and height are set.
  this();
  setPoint(ORIGIN, point);
  setAlign(position);
  setHeight(height);
 }
 
 public TimeLabelSettings() {
  // Every new label starts with the application's info label font.
  getText().setFont(AppSettings.getInfoLabelFont());
 }
 
 @Override
 public StudyBase createDefaultRenderer() {
  ComponentModel target = new TimeLabelDescriptor().createDrawing(null);
  applyTo(target);
  SettingsBase s = target.getSettings();
  s.set("height", new DoubleValueInfo(getHeight()));
  s.set("showPrice", isShowPrice());
  s.set("showBars", isShowBars());
  s.set("showTime", isShowTime());
  s.set("showEnd", isShowEnd());
  s.set("align", new EnumValue(getAlign().toPosition()));
  // A model without a fill color still gets a white fill on the drawing.
  s.set("fill", new ColorInfo(getFillColor()==null?Colors.white:getFillColor()));
  // The font setting is written only when the model has a text entry; otherwise the drawing keeps
  // its own font.
  if (has("text")) {
   Font f = getText().getFont();
   Color c = getText().getForeground(); 
   // Light text colors are swapped for black, and so is a missing one. White sums to
   // 255+255+255=765, which is over 500, so it becomes black; mid grey sums to 128+128+128=384, so
   // it is kept.
   if (c==null || c.getRed()+c.getGreen()+c.getBlue() > 500) c = Colors.black;
   s.set("font", new FontSetting(f, c, true));
  }
  target.onSettingsChanged();
  return target;
 }

 @Override
 public String getTypeId() { return "timeLabel"; }
 @Override
 public boolean supportsUnderlay() { return true; }
 @Override
 public boolean supportsText() { return true; }
 @Override
 public boolean supportsFill() { return true; }
 
 /**
  * Falls back to 0 when no height is found; the default definition supplies 100.
  */
 public int getHeight() { return (int)get("height", 0); }
 public void setHeight(int height) { set("height", height); }

 public boolean isShowPrice() { return is("showPrice"); }
 public void setShowPrice(boolean show) { set("showPrice", show); }

 public boolean isShowBars() { return is("showBars"); }
 public void setShowBars(boolean show) { set("showBars", show); }

 public boolean isShowTime() { return is("showTime"); }
 public void setShowTime(boolean show) { set("showTime", show); }

 public boolean isShowLine() { return is("showLine"); }
 public void setShowLine(boolean show) { set("showLine", show); }

 public boolean isShowEnd() { return is("showEnd"); }
 public void setShowEnd(boolean show) { set("showEnd", show); }
 
 @Override
 public Color getTextColor() {
  // Returns null when the text has no foreground set, and the foreground otherwise.
  if (!getText().hasForeground()) return null;
  return getText().getForeground(); 
 }
}
