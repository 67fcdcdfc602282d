/*
 * Figure2 is a base class for chart figures whose property values live in the inherited Settings
 * store, keyed as FigureDefinition describes. The onChange override copies hidden, underlay,
 * locked, outline and line into fields, so the getters skip store lookups. Capability hooks such
 * as hasText, supportsFontStyle and supportsFill default to false here; they gate text settings,
 * font-style keys, XML text and fill loading. applyRendererSettings pushes flags, line, fill and
 * font to a ChartElement's settings. isStyleSet, setStyleFlag and hasProperty send style keys to
 * font or alignment, and treat any other key as a boolean property.
 */
package app.figures;

import actions.Destroyable;

import chart.drawings.TextStyle2;
import chart.study.ChartElement;
import app.analysis.LineStyle;
import app.analysis.SingleGraphModel;

import com.melsanex.common.Enums.Text;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

import org.w3c.dom.Element;

import app.info.FontColorValue;
import info.ExportGroupEditor;
import com.melsanex.common.util.XmlUtils;

/**
 * Base class for other figures.
 */
public class Figure2 extends Settings implements Destroyable {
  /**
   * One definition instance is shared by every Figure2 that does not override getDefinition; it
   * lists the mapped keys and their defaults.
   */
  private static Definition definition = new FigureDefinition();
  /**
   * Built on the first getStroke2 call and reused after that.
   */
  private Stroke stroke = null;
  /**
   * These four flags mirror stored properties and change only in onChange, so a setter that calls
   * set(...) updates them only through that callback.
   */
  private boolean hiddenFlag = false;
  private boolean underlayFlag = false;
  private boolean lockedFlag = false;
  /**
   * Starts true to match the "outline" default of true in FigureDefinition.
   */
  private boolean outlineFlag = true;
  /**
   * Cached "line" value; getLine fills it lazily and onChange refreshes it when "line" changes.
   */
  private LineStyle lineSettings = null;

  public Object getId() {
    return get("id");
  }

  public void setId(Object value) {
    set("id", value);
  }

  /**
   * The base returns null; getNVPs places whatever this returns first, as the "type" entry.
   */
  public String getType() {
    return null;
  }

  /**
   * When false, getTextSettings never creates a TextStyle2, font-style and alignment queries
   * report false, and loadFromXml skips the text element.
   */
  public boolean hasText() {
    return false;
  }

  public boolean isAnchored() {
    return false;
  }

  public boolean supportsFontStyle() {
    return hasText();
  }

  public boolean supportsFill() {
    return false;
  }

  public boolean supportsLocking() {
    return false;
  }

  public boolean supportsOutline() {
    return false;
  }

  public boolean isDeletable() {
    return false;
  }

  /**
   * The convert helpers map null to null; otherwise they wrap the value together with its enabled
   * flag.
   */
  protected FontColorValue convertFont(FontInfo fi) {
    if (fi == null) return null;
    return new FontColorValue(fi.getValue(), fi.isEnabled());
  }

  protected LineInfo convertLine(LineStyle ls) {
    if (ls == null) return null;
    return ls.toLineInfo();
  }

  protected PathInfo convertPath(LineStyle ls) {
    if (ls == null) return null;
    return ls.toPathInfo();
  }

  /**
   * Start and end frames both become an ExportGroupEditor; the only difference is whether the
   * start or the end time is taken.
   */
  protected ExportGroupEditor convertStartFrame(TimeFrame tf) {
    if (tf == null) return null;
    return new ExportGroupEditor(tf.getStartTime(), tf.isEnabled());
  }

  protected ExportGroupEditor convertEndFrame(TimeFrame tf) {
    if (tf == null) return null;
    return new ExportGroupEditor(tf.getEndTime(), tf.isEnabled());
  }

  public Font getFont2() {
    TextStyle2 ts = getTextSettings();
    return ts == null ? null : ts.getFont();
  }

  public void setFont(Font font) {
    TextStyle2 ts = getTextSettings();
    if (ts != null)
      ts.setFont(font);
  }

  /**
   * Does nothing when there is no text style or no font; otherwise UIUtil picks the next size and
   * the font is derived at that size.
   */
  public void increaseFontSize() {
    Font font = getFont2();
    if (font == null) return;
    setFont(font.deriveFont(UIUtil.largerFontSize(font.getSize2D())));
  }

  public void decreaseFontSize() {
    Font font = getFont2();
    if (font == null) return;
    setFont(font.deriveFont(UIUtil.smallerFontSize(font.getSize2D())));
  }

  public Color getTextColor() {
    TextStyle2 ts = getTextSettings();
    return ts == null ? null : ts.getFgColor();
  }

  public void setTextColor(Color color) {
    TextStyle2 ts = getTextSettings();
    if (ts != null)
      ts.setFgColor(color);
  }

  public TextStyle2 getTextSettings() {
    TextStyle2 ts = (TextStyle2) get("text");
    // An empty TextStyle2 is created and stored under "text" only when hasText is true; otherwise
    // the result can be null, which the font and color accessors check.
    if (ts == null && hasText()) {
      ts = new TextStyle2();
      set("text", ts);
    }
    return ts;
  }

  public Color getFillColor() {
    return (Color) get("fillColor");
  }

  public void setFillColor(Color color) {
    set("fillColor", color);
  }

  public Color getLineColor2() {
    // The line accessors act on the LineStyle from getLine: when there is none, getters return
    // null and setters do nothing.
    return getLine() == null ? null : getLine().getColor();
  }

  public void setLineColor(Color color) {
    if (getLine() == null) return;
    getLine().setColor(color);
  }

  public float[] getDashPattern() {
    return getLine() == null ? null : getLine().getDash();
  }

  public void setDashPattern(float[] dash) {
    if (getLine() == null) return;
    getLine().setDash(dash);
  }

  public void setLineWidth2(float width) {
    if (getLine() == null) return;
    getLine().setWidth(width);
  }

  public float getLineWidth() {
    // No line gives 1; a stored width of zero or less falls back to getDefaultLineWidth. Examples:
    // width 0 gives 1, width 2.5 stays 2.5.
    if (getLine() == null) return 1f;
    return getLine().getWidth() <= 0 ? getDefaultLineWidth() : getLine().getWidth();
  }

  /**
   * Overridable fallback used by getLineWidth for non-positive stored widths.
   */
  public float getDefaultLineWidth() {
    return 1;
  }

  public Stroke getLineStroke() {
    return getLine() == null ? null : getLine().getStroke();
  }

  /**
   * Returns a stroke one unit wider than the line width. The stroke is created once and cached.
   */
  public Stroke getStroke2() {
    if (stroke == null) {
      // The stroke is one unit wider than getLineWidth. Example: a line width of 2 with dash {4,
      // 2} gives a stroke of width 3 using that dash.
      float width = getLineWidth() + 1;
      stroke = UIUtil.createStroke(width, getDashPattern());
    }
    return stroke;
  }

  public LineStyle getLine() {
    // Only a null cache triggers a store lookup, so a missing "line" is looked up again on every
    // call.
    if (lineSettings == null) {
      lineSettings = (LineStyle) get("line");
    }
    return lineSettings;
  }

  public boolean isFilled() {
    return is("fill");
  }

  public void setFilled(boolean fill) {
    set("fill", fill);
  }

  public boolean isOutline() {
    // Returns the mirror field, not the stored value, so it reflects the last onChange for
    // "outline".
    return outlineFlag;
  }

  /**
   * Return the underlay flag.
   */
  public boolean isUnderlay() {
    return underlayFlag;
  }

  public void setUnderlay(boolean value) {
    set("underlay", value);
  }

  public boolean isVisibleOnChart() {
    return true;
  }

  public boolean isLocked() {
    return lockedFlag;
  }

  public boolean isHidden() {
    return hiddenFlag;
  }

  public void setHidden(boolean value) {
    set("hidden", value);
  }

  public long getHiddenTimestamp() {
    // Set by onChange to the current time in milliseconds when the figure is hidden; 0 while
    // visible.
    return (Long) get("hiddenTS", 0L);      // defaults to 0 (visible)
  }

  public ChartElement createRenderer(SingleGraphModel view) {
    // The base ignores the view and uses createDefaultRenderer, which returns null here.
    return createDefaultRenderer();
  }

  public ChartElement createDefaultRenderer() {
    return null;
  }

  protected void applyRendererSettings(ChartElement r) {
    // r must be non-null; its hidden, locked and underlay flags are taken from the mirror fields.
    r.setHidden(isHidden());
    r.setLocked(isLocked());
    r.setUnderlay(isUnderlay());
    SettingsBase rsbs = r.getSettings();
    // Only keys present in this figure's store are copied, so renderer entries for absent keys
    // keep their own values.
    if (has("line")) {
      LineStyle lineStyle = (LineStyle) get("line");
      if (lineStyle != null)
        rsbs.set("line", lineStyle.toLineInfo());
    }
    if (has("fillColor"))
      rsbs.set("fill", new ColorInfo((Color) get("fillColor"), is("fill", true)));
    if (has("text")) {
      Font font = getTextSettings().getFont();
      Color color = getTextSettings().getFgColor();
      // A font entry is written only when at least one of font or foreground color is set.
      if (font != null || color != null)
        rsbs.set("font", new FontColorValue(font, color, null, true));
    }
  }

  @Override
  public Definition getDefinition() {
    return definition;
  }

  @Override
  public List getNVPs() {
    List lines = super.getNVPs();
    // Inserting at index 0 puts "type" ahead of the inherited entries.
    lines.add(0, createNVP("type", getType()));
    return lines;
  }

  public boolean isStyleSet(String type) {
    // Bold and italic need font-style support and a font; underline is left to UIUtil.isUnderline.
    // Alignment keys compare the text style's alignment; any other key is read as a boolean
    // property. Example: "textAlignLeft" on a figure without text returns false without creating
    // text settings.
    switch (type) {
      case "bold":
        return supportsFontStyle() && getFont2() != null && getFont2().isBold();
      case "italic":
        return supportsFontStyle() && getFont2() != null && getFont2().isItalic();
      case "underline":
        return supportsFontStyle() && UIUtil.isUnderline(getFont2());
      case "textAlignLeft":
        return hasText() && getTextSettings().getHAlign() == Text.Align.LEFT;
      case "textAlignHCenter":
        return hasText() && getTextSettings().getHAlign() == Text.Align.HCENTER;
      case "textAlignRight":
        return hasText() && getTextSettings().getHAlign() == Text.Align.RIGHT;
      case "textAlignTop":
        return hasText() && getTextSettings().getVAlign() == Text.Align.TOP;
      case "textAlignBottom":
        return hasText() && getTextSettings().getVAlign() == Text.Align.BOTTOM;
      case "textAlignVCenter":
        return hasText() && getTextSettings().getVAlign() == Text.Align.VCENTER;
      default:
        return CommonUtil.toBoolean(get(type));
    }
  }

  @Override
  public boolean hasProperty(String type) {
    // Uses the same key groups as isStyleSet; any other key is answered by the definition.
    if (CommonUtil.isOneOf(type, new String[]{"bold", "italic", "underline"}))
      return supportsFontStyle();
    if (CommonUtil.isOneOf(type, new String[]{"textAlignLeft", "textAlignHCenter", "textAlignRight", "textAlignTop", "textAlignBottom", "textAlignVCenter"}))
      return hasText();
    return getDefinition().has(type);
  }

  public boolean setStyleFlag(String type, boolean isSet) {
    // Returns true only for alignment keys; font-style and generic keys return false. Alignment
    // keys expect hasText to be true so that text settings exist.
    switch (type) {
      case "bold":
        if (supportsFontStyle() && getFont2() != null) {
          int style = getFont2().getStyle();
          // Style bits use the AWT constants BOLD = 1 and ITALIC = 2. Example: turning bold on for
          // an italic font (2) gives 2 | 1 = 3; turning it off again gives 3 & ~1 = 2.
          setFont(getFont2().deriveFont(isSet ? style | Font.BOLD : style & ~Font.BOLD));
        }
        return false;
      case "italic":
        if (supportsFontStyle() && getFont2() != null) {
          int style = getFont2().getStyle();
          setFont(getFont2().deriveFont(isSet ? style | Font.ITALIC : style & ~Font.ITALIC));
        }
        return false;
      case "underline":
        if (supportsFontStyle() && getFont2() != null) {
          setFont(UIUtil.withUnderline(getFont2(), isSet));
        }
        return false;
      case "textAlignLeft":
        getTextSettings().setHAlign(Text.Align.LEFT);
        return true;
      case "textAlignHCenter":
        getTextSettings().setHAlign(Text.Align.HCENTER);
        return true;
      case "textAlignRight":
        getTextSettings().setHAlign(Text.Align.RIGHT);
        return true;
      case "textAlignTop":
        getTextSettings().setVAlign(Text.Align.TOP);
        return true;
      case "textAlignBottom":
        getTextSettings().setVAlign(Text.Align.BOTTOM);
        return true;
      case "textAlignVCenter":
        getTextSettings().setVAlign(Text.Align.VCENTER);
        return true;
      default:
        // Stored as a Boolean, so keys such as "hidden" or "locked" also reach onChange and update
        // their mirror flags.
        super.set(type, isSet);
        return false;
    }
  }

  @Override
  public String toString() {
    return toJSON() + " id: " + super.toString();
  }

  @Override
  public Figure2 clone() {
    try {
      Figure2 fig = (Figure2) super.clone();
      // Clearing the id makes a model's registerFigure hand the copy a fresh one instead of
      // colliding with the source.
      fig.set("id", null);   // the copy does not keep the id
      return fig;
    }
    catch (Exception e) {
      // Any failure is printed and the method returns null, so callers must handle a null copy.
      e.printStackTrace();
    }
    return null;
  }

  protected void loadFromXml(Element e) {
    String id = e.getAttribute("id");
    // A blank attribute leaves the id unchanged. An integer-looking value becomes an Integer, to
    // match the numeric ids FigureModel issues; anything else stays a String. Example: "12"
    // becomes 12, while "a7" stays "a7".
    if (!CommonUtil.isBlank(id)) {
      if (CommonUtil.isInteger(id)) setId(Integer.valueOf(id));
      else setId(id);
    }
    Element ce = XmlUtils.getChildElement("lineColor", e);
    // Line color, width and dash go through the line setters, so they are dropped when the figure
    // has no line style.
    if (ce != null) setLineColor(CommonUtil.readColor(ce));
    ce = XmlUtils.getChildElement("fillColor", e);
    if (ce != null) setFillColor(CommonUtil.readColor(ce));
    ce = XmlUtils.getChildElement("lineStroke", e);
    if (ce != null) {
      // The width is applied only when non-blank; the dash is applied whenever the attribute
      // exists.
      if (ce.hasAttribute("width") & !CommonUtil.isBlank(ce.getAttribute("width")))
        setLineWidth2(CommonUtil.parseFloat(ce.getAttribute("width")));
      if (ce.hasAttribute("dash"))
        setDashPattern(CommonUtil.parseFloatArray(ce.getAttribute("dash")));
    }
    if (hasText()) {
      ce = XmlUtils.getChildElement("text", e);
      if (ce != null)
        getTextSettings().fromXml(ce);
    }
    // Fill is read only for figures that support it, while outline and underlay are read for every
    // figure.
    if (supportsFill()) {
      String s = e.getAttribute("fill");
      if (!CommonUtil.isBlank(s))
        setFilled(CommonUtil.toBoolean((Object) s));
    }
    String s = e.getAttribute("outline");
    if (!CommonUtil.isBlank(s))
      set("outline", CommonUtil.toBoolean((Object) s));
    s = e.getAttribute("underlay");
    if (!CommonUtil.isBlank(s))
      set("underlay", CommonUtil.toBoolean((Object) s));
  }

  @Override
  protected void onChange(String id, Object oldValue, Object newValue) {
    // The superclass runs first, then the mirror field for the changed key is refreshed from the
    // store.
    super.onChange(id, oldValue, newValue);
    switch (id) {
      case "hidden":
        this.hiddenFlag = is(id);
        set("hiddenTS", isHidden() ? System.currentTimeMillis() : 0L);
        break;
      case "underlay":
        this.underlayFlag = is(id);
        break;
      case "locked":
        this.lockedFlag = is(id);
        break;
      case "outline":
        this.outlineFlag = is(id);
        break;
      case "line":
        lineSettings = (LineStyle) get(id);
        break;
    }
  }

}
