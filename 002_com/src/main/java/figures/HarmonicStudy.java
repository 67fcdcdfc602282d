/*
 * Models a harmonic pattern study as a keyed settings bag whose keys are declared by
 * HarmonicSettingsDefinition, and turns it into a drawing renderer. Constructors set the pattern
 * type and its anchor points, and readXml restores attributes and child elements from saved XML.
 * createDefaultRenderer picks a tool descriptor from the pattern type, builds a drawing and copies
 * this model's toggles into the drawing's settings. Line colour, width and dash fall back to the
 * application harmonic settings when the study holds no value of its own.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Element;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.harmonic.AbcdDescriptor;
import app.harmonic.FiveODescriptor;
import app.harmonic.CalteVioBuilder;
import app.harmonic.XabcdPatternDescriptor;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.ChartSettings;
import chart.settings.CoordinatePoint;
import settings.EnumValue;

public class HarmonicStudy extends RatioBase {

  public HarmonicStudy() {
  }

  /**
   * Five-point form using the X, A, B, C and D coordinates. The pattern type is set before the
   * points.
   */
  public HarmonicStudy(Enums.HarmonicPattern gt, CoordinatePoint x, CoordinatePoint a, CoordinatePoint b, CoordinatePoint c, CoordinatePoint d) {
    setPatternType(gt);
    setPoint(Enums.Coordinate.X, x);
    setPoint(Enums.Coordinate.A, a);
    setPoint(Enums.Coordinate.B, b);
    setPoint(Enums.Coordinate.C, c);
    setPoint(Enums.Coordinate.D, d);
  }

  /**
   * Four-point form for patterns with no X point.
   */
  public HarmonicStudy(Enums.HarmonicPattern gt, CoordinatePoint a, CoordinatePoint b, CoordinatePoint c, CoordinatePoint d) {
    setPatternType(gt);
    setPoint(Enums.Coordinate.A, a);
    setPoint(Enums.Coordinate.B, b);
    setPoint(Enums.Coordinate.C, c);
    setPoint(Enums.Coordinate.D, d);
  }

  /**
   * Six-point form that adds an O point before X.
   */
  public HarmonicStudy(Enums.HarmonicPattern gt, CoordinatePoint o, CoordinatePoint x, CoordinatePoint a, CoordinatePoint b, CoordinatePoint c, CoordinatePoint d) {
    setPatternType(gt);
    setPoint(Enums.Coordinate.O, o);
    setPoint(Enums.Coordinate.X, x);
    setPoint(Enums.Coordinate.A, a);
    setPoint(Enums.Coordinate.B, b);
    setPoint(Enums.Coordinate.C, c);
    setPoint(Enums.Coordinate.D, d);
  }

  /**
   * Seven-point form that alternates T1 to T4 with the numbered points ONE to THREE.
   */
  public HarmonicStudy(Enums.HarmonicPattern gt, CoordinatePoint t1, CoordinatePoint one, CoordinatePoint t2, CoordinatePoint two,
      CoordinatePoint t3, CoordinatePoint three, CoordinatePoint t4) {
    setPatternType(gt);
    setPoint(Enums.Coordinate.T1, t1);
    setPoint(Enums.Coordinate.ONE, one);
    setPoint(Enums.Coordinate.T2, t2);
    setPoint(Enums.Coordinate.TWO, two);
    setPoint(Enums.Coordinate.T3, t3);
    setPoint(Enums.Coordinate.THREE, three);
    setPoint(Enums.Coordinate.T4, t4);
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor tool;
    // ABCD, FIVE_O and THREE_DRIVES each get their own descriptor. Every other pattern value is
    // drawn by the XABCD descriptor.
    switch (getDefaultPreset()) {
      case ABCD -> tool = new AbcdDescriptor();
      case FIVE_O -> tool = new FiveODescriptor();
      case THREE_DRIVES -> tool = new CalteVioBuilder();
      default -> tool = new XabcdPatternDescriptor();
    }
    // The drawing is created with a null argument. It is then passed, together with its tool, to
    // applyToFigure before its settings are filled below.
    ComponentModel d = tool.createDrawing(null);
    applyToFigure(d, tool);
    
    SettingsBase s = d.getSettings();
    // Only XABCD-type patterns receive autoDetect. ABCD-type patterns get just the pattern value,
    // and a type that is neither gets no pattern value at all.
    if (this.getDefaultPreset().isXabcd()) {
      s.set("pattern", new EnumValue(getDefaultPreset()));
      s.set("autoDetect", isAutoDetect());
    } else if (this.getDefaultPreset().isAbcd())
      s.set("pattern", new EnumValue(getDefaultPreset()));
    s.set("label", isShowLabels2());
    // Passing null means no chart settings are consulted, so an unset showLines resolves to true
    // here.
    s.set("lines", this.tableSettingsMap(null));
    s.set("ratios", isShowRatios());
    s.set("ranges", isShowRanges());
    s.set("rlabel", isShowRangeLabel());
    s.set("regions", isShowRegions());
    
    // Called once, after all settings have been written to the drawing.
    d.onSettingsChanged();
    return d;
  }
  
  @Override
  public String getTypeId() {
    // One fixed type identifier for every harmonic variant. The specific pattern is stored
    // separately under gartleyType.
    return "gartley";
  }
  
  @Override
  public boolean supportsFont() {
    return true;
  }
  
  @Override
  public boolean supportsUnderlay() {
    return true;
  }
  
  
  //////////////////////////////////////////
  // GETTERS/SETTERS
  
  public Enums.HarmonicPattern getDefaultPreset() {
    // createDefaultRenderer switches on this value and uses it for its isXabcd and isAbcd checks.
    return (Enums.HarmonicPattern)get("gartleyType");
  }
  
  public void setPatternType(Enums.HarmonicPattern gt) {
    set("gartleyType", gt);
  }
  
  @Override
  public void setFont(Font font) {
    set("font", font);
  }
  
  @Override
  public Font getFont2() {
    return (Font)get("font");
  }
  
  @Override
  public void setTextColor(Color color) {
    set("fontColor", color);
  }
  
  @Override
  public Color getTextColor() {
    return (Color)get("fontColor");
  }
  
  @Override
  public Color getLineColor2() {
    // The study's own colour wins. Next, if useFontColor is on, the font colour is used unless it
    // is null or equals the theme text foreground, and in those cases null is returned. Otherwise
    // the harmonic settings line colour is used.
    if (super.getLineColor2() != null) return super.getLineColor2();
    Settings s = AppConfig.getHarmonicSettings();
    if (s.is("useFontColor")) {
      Color c = ((FontInfo)s.get("font")).getColor();
      if (c != null) {
        // A font colour identical to the theme's text foreground yields null rather than that
        // colour.
        if (!Util.compare(c, ChartTheme.getTheme().TEXT_FOREGROUND)) return c;
      }
      return null;
    }
    // Reached only when useFontColor is off.
    return ((LineStyle)s.get("line")).getColor();
  }
  
  @Override
  public float getLineWidth() {
    // -1 is the sentinel for an unset width. For example, a study width of 2 is returned as is,
    // while -1 defers to the harmonic settings line width.
    if (getLineStyle().getWidth() != -1.0F) return getLineStyle().getWidth(); 
    return ((LineStyle)AppConfig.getHarmonicSettings().get("line")).getWidth();
  }
  
  @Override
  public float[] getDash() {
    // A null study dash defers to the dash of the harmonic settings line.
    if (super.getDash() != null) return super.getDash();
    return ((LineStyle)AppConfig.getHarmonicSettings().get("line")).getDash();
  }
  
  /**
   * The study's own showLines value wins when present. Otherwise the chart's gartley-lines flag is
   * used, or true when no chart settings are given.
   */
  public boolean tableSettingsMap(ChartSettings settings) {
    if (has("showLines")) return is("showLines");
    return (settings == null) ? true : settings.isShowGartleyLines();
  }
  
  public void setShowLines(boolean show) {
    set("showLines", show);
  }
  
  public void setShowRanges(boolean show) {
    set("showRanges", show);
  }
  
  public boolean isShowRanges() {
    return is("showRanges");
  }
  
  public void setShowRangeLabel(boolean show) {
    set("showRangeLabel", show);
  }
  
  public boolean isShowRangeLabel() {
    return is("showRangeLabel");
  }
  
  public void setShowRegions(boolean show) {
    set("showRegions", show);
  }
  
  public boolean isShowRegions() {
    return is("showRegions");
  }
  
  public Color getRatio1Fill() {
    return (Color)get("ratio1Fill");
  }
  
  public void setRatio1Fill(Color color) {
    set("ratio1Fill", color);
  }
  
  public Color getRatio2Fill() {
    return (Color)get("ratio2Fill");
  }
  
  public void setRatio2Fill(Color color) {
    set("ratio2Fill", color);
  }
  
  public Color getRatio3Fill() {
    return (Color)get("ratio3Fill");
  }
  
  public void setRatio3Fill(Color color) {
    set("ratio3Fill", color);
  }
  
  public Color getRegionFill() {
    return (Color)get("regionFill");
  }
  
  public void setRegionFill(Color color) {
    set("regionFill", color);
  }
  
  public boolean isAutoDetect() {
    return is("autoDetect");
  }
  
  public void setAutoDetect(Boolean b) {
    set("autoDetect", b);
  }



  
  /**
   * Clears per-study overrides so the getters fall back to defaults or the harmonic settings. The
   * line entry becomes a LineStyle built with -1, the sentinel getLineWidth tests for, rather than
   * null. gartleyType is left untouched, so the pattern survives a reset.
   */
  @Override
  public void resetDefaults() {
    set("font", null);
    set("fontColor", null);
    set("showLines", null);
    set("line", new LineStyle(-1.0F));
    set("showRanges", null);
    set("showRangeLabel", null);
    set("showRegions", null);
    set("autoDetect", null);
    set("ratio1Fill", null);
    set("ratio2Fill", null);
    set("ratio3Fill", null);
    set("regionFill", null);
  }


  
  ///////////////////////////////////////////
  // XML SERIALIZATION
  
  @Override
  protected void readXml(Element xml) {
    // Shared figure data is read first. The type attribute is then mandatory: Enum.valueOf throws
    // on an empty or unknown name, and getAttribute returns an empty string when the attribute is
    // absent.
    super.readXml(xml);
    setPatternType(Enums.HarmonicPattern.valueOf(xml.getAttribute("type")));
    String str = xml.getAttribute("showLines");
    // Each boolean attribute is applied only when non-empty, so an absent attribute leaves the
    // current value in place.
    if (!Util.isEmpty(str)) setShowLines(Util.toBoolean(str)); 
    str = xml.getAttribute("showRanges");
    if (!Util.isEmpty(str)) setShowRanges(Util.toBoolean(str)); 
    str = xml.getAttribute("showRangeLabel");
    if (!Util.isEmpty(str)) setShowRangeLabel(Util.toBoolean(str)); 
    str = xml.getAttribute("showRegions");
    if (!Util.isEmpty(str)) setShowRegions(Util.toBoolean(str)); 
    str = xml.getAttribute("autoDetect");
    if (!Util.isEmpty(str)) setAutoDetect(Boolean.valueOf(Util.toBoolean(str))); 
    // Font and colours are stored as child elements rather than attributes. A missing child leaves
    // the current value unchanged.
    Element e = XmlUtil.getChildElement("font", xml);
    if (e != null) setFont(UIUtil.readFont(e)); 
    e = XmlUtil.getChildElement("fontColor", xml);
    if (e != null) setTextColor(Util.readColor(e)); 
    e = XmlUtil.getChildElement("ratio1Fill", xml);
    if (e != null) setRatio1Fill(Util.readColor(e)); 
    e = XmlUtil.getChildElement("ratio2Fill", xml);
    if (e != null) setRatio2Fill(Util.readColor(e)); 
    e = XmlUtil.getChildElement("ratio3Fill", xml);
    if (e != null) setRatio3Fill(Util.readColor(e)); 
    e = XmlUtil.getChildElement("regionFill", xml);
    if (e != null) setRegionFill(Util.readColor(e)); 
  }

  
  
  ///////////////////////////////////////////
  // DEFINITION
  
  private static Settings.Definition definition = new HarmonicSettingsDefinition();
  
  @Override
  public Settings.Definition getDefinition() {
    // A single static definition instance serves every HarmonicStudy.
    return definition;
  }
}
