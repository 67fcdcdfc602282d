package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.databean.IndicatorHome;
import app.cloud.AppSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

/**
 * Provides access to indicator-specific properties that can be shown on a plot (subchart or overlay).
 */
public class IndicatorInfo extends TagInfo {

  /**
   * The id is passed to IndicatorHome to look up the default colors, while label is only the text
   * shown. Two of the constructors set both to the same string.
   */
  protected String id;
  protected String label;
  protected Color labelColor, textColor, lineColor, outlineColor;
  protected Font font;

  /** Constructs a transform to hold indicator-specific display properties */
  public IndicatorInfo(String id, Color labelColor, Color textColor, boolean showPath, boolean enabled) {
    super(null, false, false, null, enabled);
    // Colors equal to this indicator's defaults are stored as null, so the instance keeps
    // following the defaults. The key and the JSON form then treat them as unset.
    if (Util.compare(labelColor, IndicatorHome.getLabelColor(id)))  labelColor = null;
    if (Util.compare(textColor, IndicatorHome.getTextColor(id)))  textColor = null;

    // This constructor uses the id as the label and leaves the line width, dash, font and outline
    // at their field initializer values.
    this.id = this.label = id;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.showLine = showPath;

    updateKey();
  }

  /** Constructs a transform whose label differs from its id; the id still picks the default colors. */
  public IndicatorInfo(String id, String label) {
    this(id, label, null, null, true);
  }

  /** Constructs a transform whose label differs from its id; the id still picks the default colors. */
  public IndicatorInfo(String id, String label, Color labelColor, Color textColor, boolean enabled) {
    super(null, false, false, null, enabled);
    // Colors equal to this indicator's defaults are stored as null, as in the constructor above.
    if (Util.compare(labelColor, IndicatorHome.getLabelColor(id)))  labelColor = null;
    if (Util.compare(textColor, IndicatorHome.getTextColor(id)))  textColor = null;
    this.id = id;
    this.label = label;
    this.labelColor = labelColor;
    this.textColor = textColor;

    updateKey();
  }

  /** Constructs a transform to hold indicator-specific display properties */
  public IndicatorInfo(String label, Color labelColor, Color textColor, Color outlineColor, boolean outlineEnabled,
      Font font, boolean top, boolean showLabel, Color pathColor, float pathWidth, float[] pattern, boolean showPath,
      boolean showTag, String tag, Color tagTextColor, Color tagBGColor, boolean enabled) {

    // The tag style drops the font when it equals the default indicator font, the same rule
    // applied to the font field below.
    super(tag, showTag, false, new TextStyle((Util.compare(font, AppSettings.getIndicatorFont()) ? null : font), tagTextColor, tagBGColor), enabled);
    // The outline default is not looked up per indicator: it is fetched with a null id.
    if (Util.compare(outlineColor, IndicatorHome.getOutlineColor(null)))  outlineColor = null;
    // The label is passed as the id for the default lookups, because this constructor uses it as
    // both.
    if (Util.compare(pathColor, IndicatorHome.getLineColor(label)))  pathColor = null;
    if (Util.compare(font, AppSettings.getIndicatorFont()))  font = null;
    if (Util.compare(labelColor, IndicatorHome.getLabelColor(label)))  labelColor = null;
    if (Util.compare(textColor, IndicatorHome.getTextColor(label)))  textColor = null;

    this.id = this.label = label;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.showLine = showPath;
    this.outlineColor = outlineColor;
    this.showOutline = outlineEnabled;
    this.showLabel = showLabel;
    this.font = font;
    this.top = top;

    // The parameter names differ from the fields: pathColor, pathWidth and pattern fill the line
    // fields.
    lineColor = pathColor;
    lineWidth = pathWidth;
    lineDash = pattern;

    updateKey();
  }

  /**
   * These initializers run before any constructor body. Constructor assignments therefore override
   * them, and values a constructor skips keep these defaults.
   */
  protected boolean showLine = false;
  protected boolean extLastBar = false;
  protected boolean showLabel = true;
  protected Enums.Position tagAlign;
  protected boolean top = false;
  protected boolean showOutline = false;
  protected float lineWidth = 1;
  /**
   * This is the default dash of 3 on and 3 off. fromJson substitutes the same array when no dash
   * is found.
   */
  protected float[] lineDash = new float[] { 3, 3 };
  /**
   * Built lazily by getLineStroke from the width and dash. Nothing here resets it, because width
   * and dash are only set in constructors.
   */
  protected BasicStroke lineStroke;

  /** Constructs a transform to hold indicator-specific display properties */
  public IndicatorInfo(String id, boolean showLine, float lineWidth, float[] lineDash, Color lineColor, boolean display,
      String formula, TextStyle formulaStyle, boolean showLabel, String label, Font font, boolean showOutline, Color outlineColor,
      Color textColor, Color labelColor, boolean top, boolean enabled) {
    super(formula, display, false, formulaStyle, enabled);
    if (Util.compare(outlineColor, IndicatorHome.getOutlineColor(null)))  outlineColor = null;
    if (Util.compare(lineColor, IndicatorHome.getLineColor(id)))  lineColor = null;
    if (Util.compare(font, AppSettings.getIndicatorFont()))  font = null;
    if (Util.compare(labelColor, IndicatorHome.getLabelColor(id)))  labelColor = null;
    if (Util.compare(textColor, IndicatorHome.getTextColor(id)))  textColor = null;

    // Only this constructor lets the id and the label differ.
    this.id = id;
    this.label =label;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.showLine = showLine;
    this.outlineColor = outlineColor;
    this.showOutline = showOutline;
    this.showLabel = showLabel;
    this.font = font;
    this.top = top;

    this.lineColor = lineColor;
    this.lineWidth = lineWidth;
    this.lineDash = lineDash;

    // This must stay the last step, because the key is built from every field assigned above.
    updateKey();
  }

  protected void updateKey() {
    // The superclass key is rebuilt first and appended as the last segment, so calling this again
    // (as enabled() does on its clone) does not nest the previous full key.
    super.updateKey();
    setKey(id + ":" + label + ":" + UIUtil.color2HexNoHash(labelColor) + ":" + UIUtil.color2HexNoHash(textColor) + ":" +
        UIUtil.color2HexNoHash(lineColor) + ":" + UIUtil.color2HexNoHash(outlineColor) + ":" +
        TextStyle.writeStyle(new TextStyle(font, null, null)) + ":" + showLine + ":" + top + ":" + showOutline + ":" + lineWidth +
        ":" + Util.writeDash2(lineDash) + ":" + getKey());
  }



  /**
   * Returns the unique identifier for this indicator.
   */
  public String getId() { return id; }

  /**
   * Returns the name of this indicator
   * @deprecated now use {@link IndicatorInfo#getId()}
   */
  @Deprecated
  public String getName() { return id; }

  /** Returns the Label to display */
  public String getLabel() { return label; }

  /**
   * Indicates whether or not the label is visible
   * @return true if the label is visible
   */
  public boolean isShowLabel() { return showLabel; }

  /** The side of the axis tag; null leaves it to the axis. */
  public Enums.Position getTagAlign() { return tagAlign; }

  /** Returns a copy of this transform with the tag on the given side. */
  public IndicatorInfo setTagAlign(Enums.Position align) {
    IndicatorInfo other = clone();
    other.tagAlign = align;
    return other;
  }

  /** Returns a copy of this transform with the label shown or hidden. */
  public IndicatorInfo setShowLabel(boolean show) {
    IndicatorInfo other = clone();
    other.showLabel = show;
    return other;
  }

  /** Returns the background color of the label */
  public Color getLabelColor() { return labelColor; }

  /**
   * Returns a copy of this transform with the passed in label color.
   */
  public IndicatorInfo setLabelColor(Color color) {
    // Returns a modified copy and leaves this instance unchanged. The copy is made by clone, so
    // the key is not rebuilt.
    IndicatorInfo other = clone();
    other.labelColor = color;
    return other;
  }

  /** Gets the text color */
  public Color getTextColor() { return textColor; }

  /**
   * Returns a copy of this transform with the passed in text color.
   */
  public IndicatorInfo setTextColor(Color color) {
    IndicatorInfo other = clone();
    other.textColor = color;
    return other;
  }

  /** Gets the Outline Color of an object */
  public Color getOutlineColor() { return outlineColor; }

  /**
   * Returns a copy of this transform with the passed in outline color; the outline is switched on
   * as well. Like the other setters, the copy keeps the key of this instance.
   */
  public IndicatorInfo setOutlineColor(Color color) {
    if (Util.compare(color, outlineColor) && showOutline) return this;
    IndicatorInfo other = clone();
    other.outlineColor = color;
    other.showOutline = true;
    return other;
  }

  /** Returns a copy of this transform with the tag shown or hidden. */
  @Override
  public IndicatorInfo setShowTag(boolean b) { return (IndicatorInfo) super.setShowTag(b); }

  /** Returns a copy of this transform with the passed in tag text. */
  @Override
  public IndicatorInfo setTag(String t) { return (IndicatorInfo) super.setTag(t); }

  /** Returns a copy of this transform with the passed in tag style. */
  @Override
  public IndicatorInfo setTagStyle(TextStyle style) { return (IndicatorInfo) super.setTagStyle(style); }

  /** Returns a copy of this transform with the passed in tag background color. */
  @Override
  public IndicatorInfo setTagBgColor(Color c) { return (IndicatorInfo) super.setTagBgColor(c); }

  /** Returns a copy of this transform with the passed in tag text color. */
  @Override
  public IndicatorInfo setTagTextColor(Color c) { return (IndicatorInfo) super.setTagTextColor(c); }

  /** Indicates whether or not the outline is enabled */
  public boolean isOutlineEnabled() { return showOutline; }

  /** Gets the Color of the paths, shapes or objects */
  public Color getLineColor() { return lineColor; }

  /** Indicates whether or not the path is enabled */
  public boolean isShowLine() { return showLine; }

  /**
   * Gets the Dash Style of the path
   */
  public float[] getLineDash() { return lineDash; }

  /**
   * Gets the Width of the path
   */
  public float getLineWidth() { return lineWidth; }

  /** Gets the font to use (the default indicator font if none is set) */
  public Font getFont() { return font == null ? AppSettings.getIndicatorFont() : font; }

  /** Returns true if using the default indicator font */
  public boolean isUseDefaultFont() { return font == null; }

  /** Indicates whether or not the top option is enabled */
  public boolean isTop() { return top; }

  /** Returns a copy of this transform drawn above (true) or below the graph's values. */
  public IndicatorInfo setTop(boolean top) {
    if (top == this.top) return this;
    IndicatorInfo other = clone();
    other.top = top;
    return other;
  }

  /** Returns a copy of this transform with the passed in font; null uses the default indicator font. */
  public IndicatorInfo setFont(Font font) {
    if (Util.compare(font, this.font)) return this;
    IndicatorInfo other = clone();
    other.font = font;
    return other;
  }

  /** Returns a copy of this transform with the path shown or hidden. */
  public IndicatorInfo setShowLine(boolean showLine) {
    if (showLine == this.showLine) return this;
    IndicatorInfo other = clone();
    other.showLine = showLine;
    return other;
  }

  /** Whether the line is extended over the last bar. */
  public boolean isExtLastBar() { return extLastBar; }

  /** Returns a copy of this transform with the line extended over the last bar (true) or not. */
  public IndicatorInfo setExtLastBar(boolean extLastBar) {
    if (extLastBar == this.extLastBar) return this;
    IndicatorInfo other = clone();
    other.extLastBar = extLastBar;
    return other;
  }

  /** Returns a copy of this transform with the passed in dash pattern (null draws a solid path). */
  public IndicatorInfo setLineDash(float[] dash) {
    IndicatorInfo other = clone();
    other.lineDash = dash;
    other.lineStroke = null;
    return other;
  }

  /** Returns a copy of this transform with the passed in path width. */
  public IndicatorInfo setLineWidth(float width) {
    if (width == lineWidth) return this;
    IndicatorInfo other = clone();
    other.lineWidth = width;
    other.lineStroke = null;
    return other;
  }

  /** The label's font and text color as one text style. */
  public TextStyle getTextStyle() { return new TextStyle(getFont(), IndicatorHome.getTextColor(this), null); }

  /**
   * Created on first use and then reused for every later call.
   */
  public Stroke getLineStroke() {
    if (lineStroke == null)
      lineStroke = UIUtil.stroke(getLineWidth(), getLineDash());
    return lineStroke;
  }

  /** Creates a copy of this Transform */
  public IndicatorInfo clone() {
    // Returns null if the superclass clone throws.
    try {
      return (IndicatorInfo) super.clone();
    } catch (Exception e) {}
    return null;
  }

  @Override
  public Object toJson(BaseInfo def) {
    // Nothing is written when the object equals the default.
    if (equals(def)) return null;
    // Trailing commas are trimmed, so unchanged trailing fields produce no text. fromJson treats
    // absent trailing fields like empty ones, because it checks vals.size() before each read.
    return Util.stripTrailing(toJsonNoTrim(def), ',');
  }
  /**
   * This writes 17 comma-separated fields in a fixed order that fromJson reads by index.
   * Reordering or inserting fields here requires the same change there. An empty field means "same
   * as def".
   */
  String toJsonNoTrim(BaseInfo def) {
    IndicatorInfo di = null;
    if (def != null) {
      // def must be an IndicatorInfo, or this cast throws ClassCastException.
      di = (IndicatorInfo)def;
    }
    if (equals(di)) return null;

    StringBuffer buf = new StringBuffer();
    // The enabled flag is always written, even when it matches def.
    buf.append(isEnabled() ? "Y" : "N").append(",");
    if (di == null || showLine != di.showLine) buf.append(showLine ? "Y" : "N");
    buf.append(",");
    if (di == null || lineWidth != di.lineWidth) buf.append(Util.formatFloatShort(lineWidth, 4));
    buf.append(",");
    // "S" marks an empty or missing dash and is written even when it matches def.
    if (Util.isEmpty(lineDash))
      buf.append("S");
    else if (di == null || !Util.compare(lineDash, di.lineDash))
      buf.append(Util.writeDash2(lineDash));
    buf.append(",");
    if (di == null || !Util.compare(lineColor, di.lineColor)) buf.append(UIUtil.color2HexNoHash(lineColor));
    buf.append(",");
    if (di == null || isShowTag() != di.isShowTag()) buf.append(isShowTag() ? "Y" : "N");
    buf.append(",");
    if (di == null || !Util.compare(getTag(), di.getTag())) buf.append(CSV.encodeStr(getTag()));
    buf.append(",");
    if (di == null || !Util.compare(getTagStyle(), di.getTagStyle())) buf.append(TextStyle.writeStyle(getTagStyle()));
    buf.append(",");
    if (di == null || showLabel != di.showLabel) buf.append(showLabel ? "Y" : "N");
    buf.append(",");
    if (di == null || !Util.compare(label, di.label)) buf.append(CSV.encodeStr(label));
    buf.append(",");
    // Only the font is stored, wrapped in a TextStyle with no colors.
    if (di == null || !Util.compare(font, di.font)) buf.append(TextStyle.writeStyle(new TextStyle(font, null, null)));
    buf.append(",");
    if (di == null || showOutline != di.showOutline) buf.append(showOutline ? "Y" : "N");
    buf.append(",");
    if (di == null || !Util.compare(outlineColor, di.outlineColor)) buf.append(UIUtil.color2HexNoHash(outlineColor));
    buf.append(",");
    if (di == null || !Util.compare(textColor, di.textColor)) buf.append(UIUtil.color2HexNoHash(textColor));
    buf.append(",");
    if (di == null || !Util.compare(labelColor, di.labelColor)) buf.append(UIUtil.color2HexNoHash(labelColor));
    buf.append(",");
    if (di == null || top != di.top) buf.append(top ? "Y" : "N");
    buf.append(",");
    if (di == null || !Util.compare(id, di.id)) buf.append(CSV.encodeStr(id));

    return buf.toString();
  }

  /**
   * Each field that is missing or empty falls back to def, or to a fixed default when def is null.
   * For example, showLabel defaults to true and lineWidth to 1.
   */
  public static IndicatorInfo fromJson(String value, IndicatorInfo def) {
    if (value == null) value = "";
    // An empty value returns def itself, not a copy.
    if (value.equals("") && def != null) return def;
    // fix is the field index and advances in the same order that toJsonNoTrim writes the fields.
    int fix = 0;
    List<String> vals = CSV.parse(value);

    boolean enabled = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? true : def.isEnabled());
    ++fix;
    boolean showLine = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? false : def.showLine);
    ++fix;
    float lineWidth = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toFloat(vals.get(fix)) : def == null ? 1 : def.lineWidth);
    ++fix;
    float[] lineDash = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.readDash(vals.get(fix)) : def == null ? null : def.lineDash);
    ++fix;
    Color lineColor = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? UIUtil.awtColor(vals.get(fix)) : def == null ? null : def.lineColor);
    ++fix;
    boolean showTag = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? false : def.isShowTag());
    ++fix;
    String tag = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? vals.get(fix) : def == null ? null : def.getTag());
    ++fix;
    TextStyle style = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? TextStyle.readStyle(vals.get(fix)) : def == null ? null : def.getTagStyle());
    ++fix;
    boolean showLabel = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? true : def.showLabel);
    ++fix;
    String label = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? vals.get(fix) : def == null ? null : def.label);
    ++fix;
    // The font is stored as a text style string, and only its font is kept.
    Font font = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? TextStyle.readStyle(vals.get(fix)).getFont() : def == null ? null : def.font);
    ++fix;
    boolean showOutline = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? false : def.showOutline);
    ++fix;
    Color outlineColor = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? UIUtil.awtColor(vals.get(fix)) : def == null ? null : def.outlineColor);
    ++fix;
    Color textColor = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? UIUtil.awtColor(vals.get(fix)) : def == null ? null : def.textColor);
    ++fix;
    Color labelColor = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? UIUtil.awtColor(vals.get(fix)) : def == null ? null : def.labelColor);
    ++fix;
    boolean top = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? Util.toBoolean(vals.get(fix)) : def == null ? false : def.top);
    ++fix;
    String id = (vals.size() > fix && !Util.isEmpty(vals.get(fix)) ? vals.get(fix) : def == null ? null : def.id);
    ++fix;
    // A null dash is replaced by the 3/3 default. The constructor then nulls out any values that
    // equal the indicator's defaults again.
    return new IndicatorInfo(Util.toString(id), showLine, lineWidth, lineDash == null ? new float[] { 3, 3 } : lineDash, lineColor, showTag, Util.toString(tag), style, showLabel, label, font, showOutline, outlineColor, textColor, labelColor, top, enabled);
  }
}
