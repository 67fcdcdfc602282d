/*
 * Models a volume profile drawn between a start point and an end point, placed as an underlay and
 * left-aligned by default. Its settings live in the keyed store, and each profile key is mirrored
 * into a field that the getters return. applyRendererSettings adds the base settings first, then
 * passes those field values, converted to renderer info types, to the renderer. The setters write
 * only to the store; the matching field is updated in onChange.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import chart.study.ChartElement;
import app.analysis.LineStyle;
import points.ChartPoint;

import java.awt.Color;

public class VolumeProfileDrawing extends ComponentModel {
  /**
   * Shared by all instances; it supplies the defaults mapped in VolumeProfileDefinition.
   */
  private static Settings.Definition definition = new VolumeProfileDefinition();

  public VolumeProfileDrawing() {
    this.setUnderlay(true);
    this.setAlign(Align.LEFT);
    // Runs in the constructor body, which Java executes after the field initializers below, so the
    // initial field values are already in place.
    initDefaults();
  }

  public VolumeProfileDrawing(ChartPoint p1, ChartPoint p2) {
    // this() sets the underlay flag, the alignment and the defaults before the two points are
    // placed.
    this();
    this.setPoint(Coordinate.START, p1);
    this.setPoint(Coordinate.END, p2);
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  protected void applyRendererSettings(ChartElement cr) {
    // The base settings go first, so the profile values below are written after them.
    super.applyRendererSettings(cr);
    SettingsBase settings = cr.getSettings();
    settings.set("liveData", this.isLiveData());
    // useBars is written only when the drawing stores it.
    if (has("useBars")) {
      settings.set("useBars", is("useBars"));
    }
    // Tick interval is wrapped in a DoubleInfo, so the integer is widened; for example, 1 becomes
    // 1.0.
    settings.set("tickInterval", new DoubleInfo(this.getTickInterval()));
    settings.set("showValueArea", this.isShowValueArea());
    settings.set("valueAreaPercent", new DoubleInfo(this.getValueAreaPercent()));
    settings.set("vaBarColor", this.getVaBarColor());
    
    if (getRangeLines() != null) {
      settings.set("rangeLines", this.getRangeLines().toLineInfo());
    }
    
    settings.set("barColor", new ColorInfo(this.getBarColor()));
    settings.set("pocBarColor", new ColorInfo(this.getPocBarColor()));
    settings.set("rangeFill", this.getRangeFill());
    settings.set("volFont", convertFont(this.getVolFont()));
    settings.set("lineFont", convertFont(getLineFont()));
    settings.set("pocLine", this.convertLine(getPocLine()));
    settings.set("midLine", this.convertLine(getMidLine()));
    settings.set("highLine", this.convertLine(getHighLine()));
    settings.set("lowLine", this.convertLine(getLowLine()));
    settings.set("rangeLines", this.convertLine(getRangeLines()));
    if (this.getAlign() != null) {
      settings.set("align", new EnumInfo(this.getAlign()));
    }
    // Fill is sent only when the drawing is filled.
    if (this.isFilled()) {
      settings.set("fill", new ColorInfo(this.getFillColor()));
    }
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsLocking() {
    return true;
  }

  /**
   * Its initializer gives the value returned until onChange first handles the liveData key.
   */
  private boolean liveData = false;

  public boolean isLiveData() {
    return liveData;
  }

  /**
   * Writes to the store only; the field above is updated in onChange, not here.
   */
  public void setLiveData(boolean liveData) {
    set("liveData", liveData);
  }
  
  private int tickInterval = 1;
  
  public int getTickInterval() {
    return tickInterval;
  }

  public void setTickInterval(int tickInterval) {
    set("tickInterval", tickInterval);
  }

  /**
   * The starting values match the mapped defaults 160, true, 70.0, true and true; the color, font
   * and line fields start null until onChange fills them.
   */
  private int maxBarWidth = 160;
  private boolean maxWidthEnabled = true;
  private double valueAreaPercent = 70.0;
  private Color barColor;
  private ColorInfo rangeFill;
  private Color pocBarColor;
  private ColorInfo vaBarColor;
  private boolean showValueArea = true;
  private boolean showHighLowLabels = true;

  public int getMaxBarWidth() {
    return maxBarWidth;
  }

  public boolean isMaxWidthEnabled() {
    return maxWidthEnabled;
  }

  public double getValueAreaPercent() {
    return valueAreaPercent;
  }

  public Color getBarColor() {
    return barColor;
  }
  
  public ColorInfo getRangeFill() {
    return rangeFill;
  }

  public Color getPocBarColor() {
    return pocBarColor;
  }
  
  public ColorInfo getVaBarColor() {
    return vaBarColor;
  }

  public boolean isShowValueArea() {
    return showValueArea;
  }

  public boolean isShowHighLowLabels() {
    return showHighLowLabels;
  }
  
  private FontInfo volFont;
  private FontInfo lineFont;

  private LineStyle midLine;
  private LineStyle highLine;
  private LineStyle lowLine;
  private LineStyle rangeLines;
  private LineStyle pocLine;
  
  public FontInfo getVolFont() {
    return volFont;
  }
  
  public FontInfo getLineFont() {
    return lineFont;
  }
  
  public LineStyle getMidLine() {
    return midLine;
  }
  
  public LineStyle getHighLine() {
    return highLine;
  }
  
  public LineStyle getLowLine() {
    return lowLine;
  }
  
  public LineStyle getRangeLines() {
    return rangeLines;
  }

  public LineStyle getPocLine() {
    return pocLine;
  }
  
  // Caches each setting in its field whenever it changes
  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    // The base handler runs first, so its reaction to the change happens before any field here is
    // refreshed.
    super.onChange(key, oldValue, newValue);
    // A key not named in any case leaves every field unchanged.
    switch (key) {
      case "liveData": liveData = is(key); break;
      case "maxWidthEnabled": maxWidthEnabled = is(key); break;
      case "showValueArea": showValueArea = is(key); break;
      case "showHighLowLabels": showHighLowLabels = is(key); break;
      // A missing value falls back to the definition's default; for example, with no stored
      // maxBarWidth the field becomes 160.
      case "maxBarWidth": maxBarWidth = (Integer) get(key, 160); break;
      case "tickInterval": tickInterval = (Integer) get(key, 1); break;
      case "valueAreaPercent": valueAreaPercent = (Double) get(key, 70.0); break;
      // Object-valued keys are cast as stored, so each must hold its declared type, such as a
      // ColorInfo for vaBarColor but a plain Color for barColor.
      case "vaBarColor": vaBarColor = (ColorInfo) get(key); break;
      case "rangeFill": rangeFill = (ColorInfo) get(key); break;
      case "barColor": barColor = (Color) get(key); break;
      case "pocBarColor": pocBarColor = (Color) get(key); break;
      case "midLine": midLine = (LineStyle) get(key); break;
      case "highLine": highLine = (LineStyle) get(key); break;
      case "lowLine": lowLine = (LineStyle) get(key); break;
      case "rangeLines": rangeLines = (LineStyle) get(key); break;
      case "pocLine": pocLine = (LineStyle) get(key); break;
      case "volFont": volFont = (FontInfo) get(key); break;
      case "lineFont": lineFont = (FontInfo) get(key); break;
    }
  }
}
