package figures2;

import app.analysis.LineStyle;
import app.analysis.SingleGraphModel;
import app.analysis.StudyBase;
import app.chart.bars.TextStyle2;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import org.w3c.dom.Element;

import settings.FontSetting;

/**
 * Base of the figure models that a graph model holds: the settings every figure shares (id,
 * line, fill, text, the hidden, locked and underlay flags) and the study that draws the figure
 * on a chart.
 */
public class Figure2 extends Settings
{
  /** One definition is shared by all instances. */
  private static Settings.Definition definition = new Figure2Definition();

  public void setId3(Object id) { set("id", id); }
  public Object getId() { return get("id"); }
  public void setId(Object id) { setId3(id); }

  /**
   * The type written to and read from the "type" field; subclasses give it under one of the
   * two names, which fall through to each other.
   */
  public String getTypeId() { return getTypeName(); }
  public String getTypeName() { return null; }

  public boolean supportsFill() { return false; }
  public boolean supportsOutline() { return false; }
  public boolean supportsUnderlay() { return false; }
  public boolean supportsText() { return false; }
  public boolean supportsFont() { return supportsText(); }

  /** Figures can be picked on the chart unless a subclass says otherwise. */
  public boolean isSelectable() { return true; }

  public boolean isHidden() { return is("hidden", false); }
  public void setHidden(boolean b) { set("hidden", b); }
  public boolean isLocked() { return is("locked", false); }
  public void setLocked(boolean b) { set("locked", b); }
  public boolean isUnderlay() { return is("underlay", false); }
  public void setUnderlay(boolean b) { set("underlay", b); }
  public boolean isOutline() { return is("outline", true); }

  public boolean isVisibleCurrentBSOnly() { return is("visibleCurrentBSOnly", false); }
  public boolean isVisibleGTECurrentBS() { return is("visibleGTECurrentBS", false); }
  public boolean isVisibleLTECurrentBS() { return is("visibleLTECurrentBS", false); }

  public LineStyle getLineStyle() { return (LineStyle)get("line"); }

  /** The line settings are copied before a change so that clones do not share them. */
  private LineStyle editLine()
  {
    LineStyle ls = getLineStyle();
    return ls == null ? new LineStyle(getDefaultLineWidth()) : ls.copy();
  }

  public Color getLineColor2() { return getLineStyle() == null ? null : getLineStyle().getColor(); }
  public void setLineColor(Color c) { LineStyle ls = editLine(); ls.setColor(c); set("line", ls); }
  public float getLineWidth() { return getLineStyle() == null ? getDefaultLineWidth() : getLineStyle().getWidth(); }
  public void setLineWidth2(float w) { LineStyle ls = editLine(); ls.setWidth(w); set("line", ls); }
  public float[] getDash() { return getLineStyle() == null ? null : getLineStyle().getDash(); }
  /** The stroke the figure's line is drawn with: its width and dash. */
  public java.awt.Stroke getLineStroke() { return com.melsanex.common.ui.UIUtil.createStroke(getLineWidth(), getDash()); }
  public void setDash(float[] d) { LineStyle ls = editLine(); ls.setDash(d); set("line", ls); }
  public float getDefaultLineWidth() { return 1f; }

  public Color getFillColor() { return (Color)get("fillColor"); }
  public void setFillColor(Color c) { set("fillColor", c); }
  public boolean isFilled() { return is("fill", false); }
  public void setFill(boolean b) { set("fill", b); }

  public Font getFont2() { return (Font)get("font"); }
  public void setFont(Font f) { set("font", f); }
  public Color getTextColor() { return (Color)get("textColor"); }
  public void setTextColor(Color c) { set("textColor", c); }
  /** The figure's text with its font, colours and alignment, kept under "text" and made on first use. */
  public TextStyle2 getText()
  {
    TextStyle2 ts = (TextStyle2)get("text");
    if (ts == null) { ts = new TextStyle2(); set("text", ts); }
    return ts;
  }

  // The converters from the figure's own settings to the settings of the study that draws it.
  protected LineInfo toLineInfo(LineStyle ls) { return ls == null ? null : ls.toLineInfo(); }
  protected PathInfo toPathInfo(LineStyle ls) { return ls == null ? null : ls.toPathInfo(); }
  protected FontSetting toFontSetting(FontInfo fi) { return fi == null ? null : new FontSetting(fi.getFont(), fi.getColor(), fi.isEnabled()); }

  /** Boolean properties are the figure's boolean settings. */
  public boolean getBooleanProperty(String property) { return is(property, false); }

  /** Stores the flag; true would mean that the figure must be laid out again, which no flag here asks for. */
  public boolean setBooleanProperty(String property, boolean value)
  {
    set(property, value);
    return false;
  }

  /** Builds the study that draws this figure in the graph and gives it the figure's settings. */
  public StudyBase applyTo(SingleGraphModel graph)
  {
    return createRenderer(graph);
  }

  public StudyBase createRenderer(SingleGraphModel graph) { return createDefaultRenderer(); }
  public StudyBase createDefaultRenderer() { return createFigure(); }
  /** The plain figure has no study of its own to draw it. */
  public StudyBase createFigure() { return null; }

  /** Copies the settings all figures share onto the study that draws the figure. */
  protected void applyTo(StudyBase study)
  {
    study.setHidden(isHidden());
    study.setLocked(isLocked());
    study.setUnderlay(isUnderlay());
    SettingsBase sb = study.getSettings();
    if (sb == null) return;
    // Only the keys these settings hold are copied, so the study keeps its own defaults.
    LineStyle ls = getLineStyle();
    if (ls != null) sb.set("line", ls.toLineInfo());
    if (getFillColor() != null) sb.set("fill", new ColorInfo(getFillColor(), isFilled()));
  }

  /** Reads the settings of the older XML form. */
  protected void readXml(Element e)
  {
    String id = e.getAttribute("id");
    if (!Util.isBlank(id)) {
      // Numeric ids are kept as Integer, as the JSON form reads them.
      if (Util.isInteger(id)) setId3(Integer.valueOf(id));
      else setId3(id);
    }
    Element ce = XmlUtil.getChildElement("lineColor", e);
    if (ce != null) setLineColor(Util.readColor(ce));
    ce = XmlUtil.getChildElement("fillColor", e);
    if (ce != null) setFillColor(Util.readColor(ce));
    ce = XmlUtil.getChildElement("lineStroke", e);
    if (ce != null) {
      if (!Util.isBlank(ce.getAttribute("width"))) setLineWidth2(Float.parseFloat(ce.getAttribute("width")));
      if (ce.hasAttribute("dash")) setDash(Util.parseFloatArray(ce.getAttribute("dash")));
    }
    if (supportsFill() && !Util.isBlank(e.getAttribute("fill"))) setFill(Util.toBoolean((Object)e.getAttribute("fill")));
    if (!Util.isBlank(e.getAttribute("outline"))) set("outline", Util.toBoolean((Object)e.getAttribute("outline")));
    if (!Util.isBlank(e.getAttribute("underlay"))) setUnderlay(Util.toBoolean((Object)e.getAttribute("underlay")));
  }

  protected void loadFromXml(Element e) { readXml(e); }

  @Override
  public Settings.Definition getDefinition()
  {
    return definition;
  }

  @Override
  public List getNVPs()
  {
    List l = super.getNVPs();
    // The type goes first, as ModelFactory reads it before the rest.
    l.add(0, nameValuePair("type", getTypeId()));
    return l;
  }

  // The JSON entries of the settings form.
  protected String stringEntry(String key, String value) { return stringNameValue(key, value); }
  protected String textEntry(String key, String json) { return jsonRaw(key, json); }
  protected String fontEntry(String key, Font font) { return fontProperty(key, font); }
  protected String pair(String key, Object value) { return nameValuePair(key, value); }
  /** The fields of a time frame as one JSON object. */
  protected String timeFrameFields(TimeFrame tf) { return timeFrameToJson(tf); }
}
