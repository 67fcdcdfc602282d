/*
 * Models a support or resistance zone as four corner points, with text, fill, outline and underlay
 * support. Its settings cover range display, lines, prices and height in ticks. The top and bottom
 * levels are set by writing one price to both corners of an edge. createDefaultRenderer passes the
 * settings to a SupportZone component, pairing each value with the flag that enables it. Line and
 * price visibility are also cached in fields that onChange refreshes.
 */
package figures;

import app.analysis.StudyBase;
import app.cloud.AppSettings;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.SupportZone;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;

public class SupportResistance2 extends FigureModel {
  @Override
  public Definition getDefinition() { return definition5; }
  private static Definition definition5 = new SupportResistanceDefinition();

  /**
   * These start as true and false to match the definition defaults, until onChange updates them.
   */
  private boolean showLines = true;
  private boolean showPrices = false;
  
  public SupportResistance2() {
    // The font is set here so that the four-point constructor, which calls this() first, gets it
    // too.
    setFont(AppSettings.getInfoLabelFont());        
  }

  public SupportResistance2(CoordinatePoint topLeft, CoordinatePoint topRight, CoordinatePoint botLeft, CoordinatePoint botRight) {
    this();
    setPoint(Coordinate.TOP_LEFT, topLeft);
    setPoint(Coordinate.TOP_RIGHT, topRight);
    setPoint(Coordinate.BOTTOM_LEFT, botLeft);
    setPoint(Coordinate.BOTTOM_RIGHT, botRight);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ComponentModel component = new SupportZone().createDrawing((ChartGraph)null);
    applyTo(component);
    var settings = component.getSettings();
    // rangeAlign is paired with showRange, and heightTicks with fixedHeight, each in one value;
    // showLines comes from the cached field.
    settings.set("rangeAlign", new EnumValue(getRangeAlign(), isShowRange()));
    settings.set("showLines", isShowLines());
    settings.set("heightTicks", new DoubleValueInfo(getHeightTicks(), isFixedHeight()));
    component.onSettingsChanged();
    return component;
  }

  @Override
  public String getTypeId() { return "supportResist"; }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public boolean supportsUnderlay() { return true; }  

  @Override
  public boolean supportsText() { return true; }

  /**
   * Both top corners must already exist, which the no-arg constructor alone does not ensure.
   * Writing both corners keeps the top edge level.
   */
  public void setTopLevel(double level) {
    getPoint(Coordinate.TOP_LEFT).setValue(level);
    getPoint(Coordinate.TOP_RIGHT).setValue(level);
  }

  /**
   * Reads the left corner only and relies on setTopLevel having kept both corners equal.
   */
  public double getTopLevel() { return getPoint(Coordinate.TOP_LEFT).getValue(); }

  public void setBottomLevel(double level) {
    getPoint(Coordinate.BOTTOM_LEFT).setValue(level);
    getPoint(Coordinate.BOTTOM_RIGHT).setValue(level);
  }

  public double getBottomLevel() { return getPoint(Coordinate.BOTTOM_LEFT).getValue(); }

  public boolean isShowRange() { return is("showRange"); }
  public void setShowRange(boolean flag) { set("showRange", flag); }

  /** Cached from the "showLines" setting, updated in onChange */
  public boolean isShowLines() { return showLines; }
  public void setShowLines(boolean flag) { set("showLines", flag); }

  public boolean isFixedHeight() { return is("fixedHeight"); }
  public void setFixedHeight(boolean flag) { set("fixedHeight", flag); }

  public int getHeightTicks() { return get("heightTicks", 0); }
  public void setHeightTicks(int ticks) { set("heightTicks", ticks); }

  public void setRangeAlign(Enums.Align align) { set("rangeAlign", align); }  
  public Enums.Align getRangeAlign() { return (Enums.Align)get("rangeAlign"); }

  /**
   * Reads the pricesAlign setting.
   */
  public Enums.Align getStroke2() { return (Enums.Align)get("pricesAlign"); }  
  public boolean isShowPrices() { return showPrices; }

  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    // The parent handler runs first. A change to showLines or showPrices then refreshes its cached
    // field from the stored setting, and other keys leave both fields alone.
    super.onChange(key, oldValue, newValue);
    if (Util.compare(key, "showLines")) showLines = is("showLines");
    if (Util.compare(key, "showPrices")) showPrices = is("showPrices");    
  }
}
