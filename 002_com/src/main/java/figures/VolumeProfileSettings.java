package figures;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.Color;

/**
 * Settings for a volume profile drawing. Frequently read values are cached in fields that onChange
 * keeps in step with the stored keys.
 */
public class VolumeProfileSettings extends FigureModel {
  private static Definition definition = new VolumeProfileDefinition();

  @Override
  public Definition getDefinition()
  {
    return definition;
  }

  /**
   * Creates a left aligned underlay model with the default settings.
   */
  public VolumeProfileSettings() {
    // Underlay and alignment are set before initDefaults, so whatever initDefaults does runs on a
    // model already marked as a left-aligned underlay.
    setUnderlay(true);
    setAlign(Enums.Align.LEFT);
    initDefaults();
  }

  /**
   * Creates the model with the specified start and end points.
   * @param start Start of the study.
   * @param end End of the study.
   */
  public VolumeProfileSettings(CoordinatePoint start, CoordinatePoint end) {
    // Runs the default constructor first so the underlay, alignment and defaults are in place
    // before the points are set.
    this();
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
  }

  @Override
  protected void applyTo(StudyBase study) {
    super.applyTo(study);
    SettingsBase settings = study.getSettings();

    settings.set("liveData", isLiveData());
    // "useBars" is copied only when present, so the study keeps its own default when this model
    // never stored the key.
    if(has("useBars"))
      settings.set("useBars", is("useBars"));
    // Numeric values are wrapped in DoubleValueInfo; the int tick interval is widened to double
    // here.
    settings.set("tickInterval", new DoubleValueInfo(getTickInterval()));
    settings.set("showValueArea", isShowValueArea());
    settings.set("valueAreaPercent", new DoubleValueInfo(getValueAreaPercent()));
    settings.set("vaBarColor", getVaBarColor());

    // This conditional set is followed by an unconditional "rangeLines" set further down, which
    // writes the key last.
    if(getRangeLines() != null)
      settings.set("rangeLines", getRangeLines().toLineInfo());

    settings.set("barColor", new ColorInfo(getBarColor()));
    settings.set("pocBarColor", new ColorInfo(getPocBarColor()));
    settings.set("rangeFill", getRangeFill());
    settings.set("volFont", toFontSetting(getVolFont()));
    settings.set("lineFont", toFontSetting(getLineFont()));
    settings.set("pocLine", toLineInfo(getPocLine()));
    settings.set("midLine", toLineInfo(getMidLine()));
    settings.set("highLine", toLineInfo(getHighLine()));
    settings.set("lowLine", toLineInfo(getLowLine()));
    settings.set("rangeLines", toLineInfo(getRangeLines()));

    // Align and fill are written only when present, so the study keeps its own values otherwise.
    if (getAlign() != null)
      settings.set("align", new EnumValue(getAlign()));

    if (has("fillColor"))
      settings.set("fill", new ColorInfo(getFillColor()));
  }

  @Override
  public boolean supportsUnderlay()
  {
    return true;
  }

  @Override
  public boolean supportsFill()
  {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  /**
   * Returns whether a study is designated as live data; true if live data; false otherwise.
   * @return Whether a study is designated as live data.
   */
  public boolean isLiveData() { return liveData; }

  /**
   * Sets the live data designation
   * @param liveData New live data setting.
   */
  public void setLiveData(boolean liveData) { set("liveData", liveData); }

  /** Returns the tick interval for the study.
   * @return Tick interval for the study.
   */
  public int getTickInterval() { return tickInterval; }

  /** Sets the tick interval for the study.
   * @param i Tick interval to set.
   */
  public void setTickInterval(int i) { set("tickInterval", i); }

  /**
   * Returns the maximum width for a bar in the study.
   * @return Max width of a bar in the study.
   */
  public int getMaxBarWidth() { return maxBarWidth; }

  /**
   * Returns whether the maximum bar width is enabled.
   * @return Whether the maximum bar width is enabled.
   */
  public boolean isMaxWidthEnabled() { return maxWidthEnabled; }

  /**
   * Returns the value area percentage used to calculate the value area of the study.
   * @return Value area percentage used to calculate the value area of the study.
   */
  public double getValueAreaPercent() { return valueAreaPercent; }

  /** Returns the color of the bars in the study.
   * @return Color of the bars in the study.
   */
  public Color getBarColor() { return barColor; }

  /** Returns the range fill of the study.
   * @return Range fill of the study.
   */
  public ColorInfo getRangeFill() { return rangeFill; }

  /** Returns the color of the POC bar in the study.
   * @return Color of the POC bar in the study.
   */
  public Color getPocBarColor() { return pocBarColor; }

  /** Returns the color of the value area bars in the study.
   * @return Color of the value area bars in the study.
   */
  public ColorInfo getVaBarColor() { return vaBarColor; }

  /** Returns whether the value area is shown in the study.
   * @return Whether the value area is shown in the study.
   */
  public boolean isShowValueArea() { return showValueArea; }

  /** Returns whether the high/low labels are shown in the study.
   * @return Whether the high/low labels are shown in the study.
   */
  public boolean isShowHighLowLabels() { return showHighLowLabels; }

  /** Returns the font used for the volume labels in the study.
   * @return Font used for the volume labels in the study.
   */
  public FontInfo getVolFont() { return volFont; }

  /** Returns the font used for the line labels in the study.
   * @return Font used for the line labels in the study.
   */
  public FontInfo getLineFont() { return lineFont; }

  /**
   * Returns the line style for the mid value line.
   * @return Line style for the mid value line.
   */
  public LineStyle getMidLine() { return midLine; }

  /**
   * Returns the line style for the high value line.
   * @return Line style for the high value line.
   */
  public LineStyle getHighLine() { return highLine; }

  /**
   * Returns the line style for the low value line.
   * @return Line style for the low value line.
   */
  public LineStyle getLowLine() { return lowLine; }

  /**
   * Returns the line style for the range lines.
   * @return Line style for the range lines.
   */
  public LineStyle getRangeLines() { return rangeLines; }

  /**
   * Returns the line style for the POC line.
   * @return Line style for the POC line.
   */
  public LineStyle getPocLine() { return pocLine; }

  /**
   * Keeps the cached fields in step with the settings map. Keys not listed only reach the
   * superclass handler.
   */
  @Override
  protected void onChange(String key, Object o1, Object o2) {
    super.onChange(key, o1, o2);

    switch (key) {
      case "liveData" -> liveData = is(key);
      case "maxWidthEnabled" -> maxWidthEnabled = is(key);
      case "showValueArea" -> showValueArea = is(key);
      case "showHighLowLabels" -> showHighLowLabels = is(key);
      // The fallbacks 160, 1 and 70 match both the field initialisers and VolumeProfileDefinition,
      // so an unset key reads the same whichever path is used.
      case "maxBarWidth" -> maxBarWidth = get(key, 160);
      case "tickInterval" -> tickInterval = get(key, 1);
      case "valueAreaPercent" -> valueAreaPercent = get(key, 70d);
      // Object-valued keys take whatever is stored, which may be null if the key was never mapped.
      case "vaBarColor" -> vaBarColor = get(key);
      case "rangeFill" -> rangeFill = get(key);
      case "barColor" -> barColor = get(key);
      case "pocBarColor" -> pocBarColor = get(key);
      case "midLine" -> midLine = get(key);
      case "highLine" -> highLine = get(key);
      case "lowLine" -> lowLine = get(key);
      case "rangeLines" -> rangeLines = get(key);
      case "pocLine" -> pocLine = get(key);
      case "volFont" -> volFont = get(key);
      case "lineFont" -> lineFont = get(key);
    }
  }

  /** Whether the tool uses live data.*/
  private boolean liveData = false;

  /** Whether the maximum bar width is enabled.*/
  private boolean maxWidthEnabled = true;

  /** Whether to show the value area for the study.*/
  private boolean showValueArea = true;

  /** Whether to show the high and low labels for the study.*/
  private boolean showHighLowLabels = true;

  /** Max bar width*/
  private int maxBarWidth = 160;

  /**
   * Tick interval for the study.
   */
  private int tickInterval = 1;

  /**
   * Value area percentage used to calculate the value area of the study.
   */
  private double valueAreaPercent = 70;

  /**
   * These fields have no initialiser; they stay null until onChange sees their key.
   */
  private ColorInfo vaBarColor;
  private ColorInfo rangeFill;
  private Color barColor;
  private Color pocBarColor;
  private LineStyle midLine;
  private LineStyle highLine;
  private LineStyle lowLine;
  private LineStyle rangeLines;
  private LineStyle pocLine;
  private FontInfo volFont;
  private FontInfo lineFont;
}
