/*
 * Models a time label pinned to one ORIGIN point, with its height, alignment and show flags kept
 * in settings. The default constructor sets the info-label font. createDefaultRenderer copies the
 * height, flags, alignment, fill and text styling into a TimeLabelDescriptor instance.
 */
package app.drawing;

import app.info.DoubleInfo;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.cloud.AppSettings;
import chart.study.ChartElement;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimeLabelDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.ComponentInstance;

import java.awt.Color;
import java.awt.Font;

public class TimeLabelFigure extends ComponentModel {
  private static Settings.Definition definition = new TimeLabelDefinition();

  public TimeLabelFigure(ChartPoint origin, int height, Enums.Align align) {
    // Runs the no-arg constructor first, so the label font is set before the point, alignment and
    // height.
    this();
    setPoint(Enums.Coordinate.ORIGIN, origin);
    setAlign(align);
    setHeight(height);
  }

  public TimeLabelFigure() {
    super();
    getTextSettings().setFont(AppSettings.getInfoLabelFont());
  }

  @Override
  public ChartElement createDefaultRenderer() {
    TimeLabelDescriptor td = new TimeLabelDescriptor();
    ComponentInstance instance = td.createInstance((Graph) null);
    applyInstance(instance);
    SettingsBase sb = instance.getSettings();
    // Height is stored as an int and passed wrapped in a DoubleInfo, and an unset height becomes
    // 0.
    sb.set("height", new DoubleInfo(getHeight()));
    sb.set("showPrice", getShowPrice());
    sb.set("showBars", getShowBars());
    sb.set("showTime", getShowTime());
    sb.set("showEnd", getShowEnd());
    // Alignment is sent only when it is set, converted to a position, and a null fill falls back
    // to white.
    if (getAlign() != null) sb.set("align", new EnumInfo(getAlign().toPosition()));
    sb.set("fill", new ColorInfo(getFillColor() == null ? Colors.white : getFillColor()));
    if (has("text")) {
      Font f = getTextSettings().getFont();
      Color c = getTextSettings().getColor();
      // a missing or very light text colour falls back to black
      if (c == null || (c.getRed() + c.getGreen() + c.getBlue()) > 500) c = Colors.black;
      sb.set("font", new FontColorValue(f, c, true));
    }
    instance.onSettingsChanged();
    return instance;
  }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public String getType() { return "timeLabel"; }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  @Override
  public boolean hasText() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  /**
   * A missing height reads as 0 through the default argument of get.
   */
  public int getHeight() { return (Integer)get("height", 0); }
  public void setHeight(int height) { set("height", height); }
  public boolean getShowPrice() { return is("showPrice"); }
  public void setShowPrice(boolean show) { set("showPrice", show); }
  public boolean getShowBars() { return is("showBars"); }
  public void setShowBars(boolean show) { set("showBars", show); }
  public boolean getShowTime() { return is("showTime"); }
  public void setShowTime(boolean show) { set("showTime", show); }
  public boolean getShowLine() { return is("showLine"); }
  public void setShowLine(boolean show) { set("showLine", show); }
  public boolean getShowEnd() { return is("showEnd"); }
  public void setShowEnd(boolean show) { set("showEnd", show); }

  @Override
  public Color getTextColor() {
    // A disabled text style reports no colour, even if one is stored.
    if (!getTextSettings().isEnabled()) return null;
    return getTextSettings().getColor();
  }
}
