package com.melsanex.platform.sdk.common;

import app.cloud.AppSettings;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums.Position;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.List;

/**
 * Represents settings for a line, label and tag displayed on an indicator.
 */
public class IndicatorInfo extends TagInfo {
  protected String id;         // id of the indicator info, used for json serialization
  protected String label;      // The label for line, or tag
  protected Color labelColor;  // The label color for line, or tag
  protected Color textColor;
  protected Color lineColor;
  protected Color outlineColor;
  protected Font font;
  protected boolean showLine = false;
  protected boolean showLabel = true;
  protected boolean top = false;
  protected boolean showOutline = false;
  protected boolean extLastBar = false;
  protected float lineWidth = 1f;
  protected float[] lineDash = {3f, 3f};
  protected BasicStroke lineStroke;
  protected Position tagAlign = Position.RIGHT;

  /**
   * Creates an IndicatorInfo with the specified id and label
   * @param name the id
   * @param label the label
   */
  public IndicatorInfo(String name, String label) {
    this(name, null, null , false, true);
    this.label = label;
    _updateKey();
  }

  /**
   * Creates an IndicatorInfo with the specified id, label, colors and enabled state
   * @param name the id
   * @param label the label
   * @param labelColor the background color used for the label
   * @param textColor the label text color
   * @param enabled the enabled state
   */
  public IndicatorInfo(String name, String label, Color labelColor, Color textColor, boolean enabled) {
    this(name, labelColor, textColor, false, enabled);
    this.label = label;
    _updateKey();
  }

  /**
   * Creates an IndicatorInfo using the label as id
   * @param label label text
   * @param labelColor background color used for the label
   * @param textColor label text color
   * @param showLine should a line be shown
   * @param enabled should the indicator display be enabled
   */
  public IndicatorInfo(String label, Color labelColor, Color textColor, boolean showLine, boolean enabled) {
    super(null, false, false, null, enabled);
    this.label = label;
    // With this constructor the label doubles as the id that is written into the json.
    this.id = label;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.showLine = showLine;
    _updateKey();
  }

  /**
   * The tag style uses the default font when no font is given, while the label font field keeps
   * the null so that isUseDefaultFont stays true.
   */
  public IndicatorInfo(String label, Color labelColor, Color textColor, Color outlineColor, boolean showOutline, Font font, boolean top, boolean showLabel, Color lineColor, float lineWidth, float[] lineDash, boolean showLine, boolean showTag, String tag, Color tagBgColor, Color tagTextColor, boolean enabled) {
    super(tag, showTag, false, new TextStyle(font == null ? AppSettings.getIndicatorFont() : font, tagBgColor, tagTextColor), enabled);
    this.label = label;
    this.id = label;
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
    com.melsanex.common.Util.checkDash(lineDash);
    _updateKey();
  }

  public IndicatorInfo(String name, boolean showLine, float lineWidth, float[] lineDash, Color color, boolean showTag, String tag, TextStyle tagTextStyle, boolean showLabel, String label, Font font, boolean showOutline, Color outlineColor, Color textColor, Color labelColor, boolean top, boolean enabled) {
    super(tag, showTag, false, tagTextStyle, enabled);
    this.id = name;
    this.label = label;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.showLine = showLine;
    this.outlineColor = outlineColor;
    this.showOutline = showOutline;
    this.showLabel = showLabel;
    this.font = font;
    this.top = top;
    this.lineColor = color;
    this.lineWidth = lineWidth;
    this.lineDash = lineDash;
    com.melsanex.common.Util.checkDash(lineDash);
    _updateKey();
  }

  private void _updateKey() {
    // The key combines every display field with the base key, so any setter that changes a field
    // must refresh it on the clone it returns.
    super.updateKey();
    setKey(this.id + ":" + this.label + ":" + this.showLabel + ":" + UIUtil.color2HexNoHash(this.labelColor) + ":" + UIUtil.color2HexNoHash(this.textColor) + ":" + UIUtil.color2HexNoHash(this.lineColor) + ":" + UIUtil.color2HexNoHash(this.outlineColor) + ":" +
        TextStyle.writeStyle(new TextStyle(this.font, null, null)) + ":" + this.showLine + ":" + this.extLastBar + ":" + this.top + ":" + this.showOutline + ":" + this.lineWidth + ":" + com.melsanex.common.Util.writeDash2(this.lineDash) + ":" +
        tagAlign.getShortCode() + ":" + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    _updateKey();
  }

  /** @return the name or null if not set */
  public String getId() {
    return id;
  }

  /** @return the name or null if not set */
  @Deprecated
  public String getName() {
    return id;
  }


  /** @return the label */
  public String getLabel()
  {
    return label;
  }

  /** @return the showLabel */
  public boolean isShowLabel()  {
    return showLabel;
  }

  /**
   * Sets whether the label should be shown
   * @param showLabel the showLabel to set
   * @return a clone of the current info with the modified state or this instance if the state did not change
   */
  public IndicatorInfo setShowLabel(boolean showLabel) {
    // Setters never mutate this instance; they return it unchanged when nothing differs, otherwise
    // a clone with its key refreshed.
    if( showLabel == this.showLabel ) return this;
    IndicatorInfo clone = clone();
    clone.showLabel = showLabel;
    clone.updateKey();
    return clone;
  }


  /** @return the label color */
  public Color getLabelColor() {
    return labelColor;
  }

  /**
   * Sets the color of the label
   * @param labelColor The color
   * @return a clone of the current info with the modified color or this instance if the color did not change
   */
  public IndicatorInfo setLabelColor(Color labelColor) {
    if( com.melsanex.common.Util.compare(labelColor, this.labelColor ) ) return this;
    IndicatorInfo clone = clone();
    clone.labelColor = labelColor;
    clone._updateKey();
    return clone;
  }

  /** @return the tag align, default RIGHT */
  public Position getTagAlign() {
    return tagAlign;
  }

  /**
   * Sets the tag align
   * @param tagAlign The tag align
   * @return a clone of the current info with the modified align
   */
  public IndicatorInfo setTagAlign(Position tagAlign) {
    // The tag align is cloned even when it is unchanged; fromJson relies on this to apply the
    // align it has read.
    IndicatorInfo clone = clone();
    clone.tagAlign = tagAlign;
    clone._updateKey();
    return clone;
  }

  /** @return the label text color */
  public Color getTextColor() {
    return textColor;
  }


  /**
   * Sets the color of the label within the box.
   * @param textColor The text color
   * @return a clone of the current info with the modified color or this instance if the color did not change
   */
  public IndicatorInfo setTextColor(Color textColor)  {
    if( com.melsanex.common.Util.compare(textColor, this.textColor ) ) return this;
    IndicatorInfo clone = clone();
    clone.textColor = textColor;
    clone._updateKey();
    return clone;
  }


  /** @return the outline color */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /**
   * Sets the color of the outline and enables the outline
   * @param outlineColor The color
   * @return a clone of the current info with the modified color or this instance if nothing changed
   */
  public IndicatorInfo setOutlineColor(Color outlineColor) {
    // The outline is also switched on, so an unchanged color still produces a clone whenever the
    // outline was hidden.
    if( com.melsanex.common.Util.compare(outlineColor, this.outlineColor ) && this.showOutline) return this;
    IndicatorInfo clone = clone();
    clone.outlineColor = outlineColor;
    clone.showOutline = true;
    clone._updateKey();
    return clone;
  }

  /** @return true if the outline is shown */
  public boolean isOutlineEnabled() {
    return showOutline;
  }

  /** @return the line color */
  public Color getLineColor() {
    return lineColor;
  }

  /** @return the showLine */
  public boolean isShowLine() {
    return showLine;
  }

  /** @return if true, then the line is extended over the last bar */
  public boolean isExtLastBar() {
    return extLastBar;
  }

  /**
   * Sets if the line should be extended over the last bar
   * @param extLastBar if true, then the line is extended over the last bar
   * @return a clone of the current info with the modified state or this instance if the state did not change
   */
  public IndicatorInfo setExtLastBar(boolean extLastBar) {
    if( extLastBar == this.extLastBar ) return this;
    IndicatorInfo clone = clone();
    clone.extLastBar = extLastBar;
    clone._updateKey();
    return clone;
  }

  /** @return the lineDash */
  public float[] getLineDash() {
    return lineDash;
  }


  /** @return the line width */
  public float getLineWidth() {
    return (float)lineWidth;
  }

  /** @return the label font or the default font if not overridden */
  public Font getFont() {
    return font == null ? AppSettings.getIndicatorFont() : font;
  }

  /**
   * Sets the font used to draw the label
   * @param font the font to use.  Setting this to null will use the default font
   * @return the resulting clone
   */
  public IndicatorInfo setFont(Font font) {
    IndicatorInfo clone = clone();
    clone.font = font;
    clone._updateKey();
    return clone;
  }

  /**
   * Sets the background color of the label
   * @param bgColor the background color
   * @return the resulting clone or this instance if no change was made
   */
  @Override
  public IndicatorInfo setTagBgColor(Color bgColor) {
    return (IndicatorInfo)super.setTagBgColor(bgColor);
  }


  /**
   * Sets the text color of the label
   * @param textColor the text color
   * @return the resulting clone or this instance if no change was made
   */
  @Override
  public IndicatorInfo setTagTextColor(Color textColor) {
    return (IndicatorInfo)super.setTagTextColor(textColor);
  }

  /**
   * Sets the label of the tag
   * @param tag the label
   * @return the resulting clone or this instance if no change was made
   */
  @Override
  public IndicatorInfo setTag(String tag) {
    return (IndicatorInfo)super.setTag(tag);
  }

  /**
   * Sets the whether the tag value is displayed in the tag
   * @param showTagValue the value to set
   * @return the resulting clone or this instance if no change was made
   */
  @Override
  public IndicatorInfo setShowTagValue(boolean showTagValue) {
    return (IndicatorInfo)super.setShowTagValue(showTagValue);
  }

  /**
   * Sets whether the tag should be shown
   * @param showTag the state to set
   * @return the resulting info
   */
  @Override
  public IndicatorInfo setShowTag(boolean showTag) {
    return (IndicatorInfo)super.setShowTag(showTag);
  }

  /**
   * Sets the tag style
   * @param ts the tag style
   * @return a clone of this instance with the modification or the current instance if nothing changes
   */
  @Override
  public IndicatorInfo setTagStyle(TextStyle ts) {
    return (IndicatorInfo)super.setTagStyle(ts);
  }

  /**
   * Sets whether the line should be shown
   * @param showLine the state to set
   * @return a new IndicatorInfo or this instance if it the same
   */
  public IndicatorInfo setShowLine(boolean showLine) {
    if( showLine == this.showLine) return this;
    var clone = clone();
    clone.showLine = showLine;
    clone.updateKey();
    return clone;
  }

  /**
   * Sets the line dashes
   * @param lineDash line dash pattern
   * @return a new IndicatorInfo or this instance if it the same
   */
  public IndicatorInfo setLineDash(float[] lineDash) {
    if( com.melsanex.common.Util.compare(lineDash, this.lineDash) ) return this;
    var clone = clone();
    clone.lineDash = lineDash;
    // The cached stroke is cleared because getLineStroke builds it from the width and dash and
    // would otherwise keep drawing with the old values.
    clone.lineStroke = null;
    clone.updateKey();
    return clone;
  }

  /**
   * Sets the width of the line
   * @param width line width
   * @return a new IndicatorInfo or this instance if it the same
   */
  public IndicatorInfo setLineWidth(float width) {
    if( this.lineWidth == width) return this;
    var clone = clone();
    clone.lineWidth = width;
    clone.lineStroke = null;
    clone.updateKey();
    return clone;
  }


  /** @return a TextStyle object representing the font and text color */
  public TextStyle getTextStyle() {
    return new TextStyle(getFont(), IndicatorHome.getTextColor(this));
  }

  /**
   * Returns if the default font is used as there is no override font.
   * @return true if there if the default font will be used
   */
  public boolean isUseDefaultFont() {
    return font == null;
  }

  /** @return if the line should be draw above the graph values (vs below) */
  public boolean isTop() {
    return top;
  }

  /**
   * Sets if the line should be on top of the graph's values (default is false).
   * @param top The top state
   * @return the resulting clone or this instance if no change was made
   */
  public IndicatorInfo setTop(boolean top) {
    if( top == this.top ) return this;
    IndicatorInfo clone = clone();
    clone.top = top;
    clone._updateKey();
    return clone;
  }

  /**
   * Clones this instance with the specified enabled state
   * @param enabled The enabled state
   * @return a clone of this instance if the enabled state differs otherwise, the current instance
   */
  public IndicatorInfo withEnabled(boolean enabled) {
    if( isEnabled() == enabled ) return this;
    IndicatorInfo clone = clone();
    clone.setEnabled(enabled);
    clone._updateKey();
    return clone;
  }

  /**
   * Get stroke from line style info.
   * @return stroke for the line style
   */
  public Stroke getLineStroke() {
    // The stroke is built lazily and cached. Clones share the cached stroke until a width or dash
    // setter clears it.
    if( lineStroke == null) {
      lineStroke = UIUtil.createStroke( getLineWidth(), getLineDash() );
    }
    return lineStroke;
  }


  @Override
  public IndicatorInfo clone() {
    try {
      return (IndicatorInfo)super.clone();
    } catch(Exception e) {
      return null;
    }
  }


  @Override
  public Object toJson(BaseInfo base) {
    if( this.equals(base)) return null;
    // Trailing commas are trimmed, so unchanged fields at the end cost no bytes in the stored
    // string.
    return com.melsanex.common.Util.stripTrailing(toJsonNoTrim(base), ',');
  }

  /**
   * Emits 18 comma-separated positional fields in a fixed order that fromJson reads back by index.
   * A field left empty means "same as base", so fields can be appended but existing ones must not
   * be reordered.
   */
  String toJsonNoTrim(BaseInfo base) {
    IndicatorInfo info = null;
    if( base != null ) {
      info = (IndicatorInfo)base;
    }
    if( this.equals(info)) return null;
    StringBuffer buffer = new StringBuffer();
    buffer.append(isEnabled() ? "Y" : "N");
    buffer.append(",");
    if( info == null || this.showLine != info.showLine ) buffer.append(showLine ? "Y" : "N");
    buffer.append(",");
    if( info == null || this.lineWidth != info.lineWidth ) buffer.append(com.melsanex.common.Util.formatFloatShort(lineWidth, 4));
    buffer.append(",");
    if( com.melsanex.common.Util.isEmpty(this.lineDash) ) buffer.append("S");
    else if( info == null || !com.melsanex.common.Util.compare(this.lineDash, info.lineDash) ) buffer.append(com.melsanex.common.Util.writeDash2(lineDash));
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.lineColor, info.lineColor) ) buffer.append(UIUtil.color2HexNoHash(lineColor));
    buffer.append(",");
    if (info == null || this.isShowTag() != info.isShowTag()) buffer.append(isShowTag() ? "Y" : "N");
    buffer.append(",");
    if (info == null || !com.melsanex.common.Util.compare(this.getTag(), info.getTag())) buffer.append(CSV.encodeStr(getTag()));
    buffer.append(",");
    if (info == null || !com.melsanex.common.Util.compare(this.getTagStyle(), info.getTagStyle())) buffer.append(TextStyle.writeStyle(getTagStyle()));
    buffer.append(",");
    if( info == null || this.showLabel != info.showLabel ) buffer.append(showLabel ? "Y" : "N");
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.label, info.label) ) buffer.append(CSV.encodeStr(label));
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.font, info.font) ) buffer.append(TextStyle.writeStyle(new TextStyle(font, null, null)));
    buffer.append(",");
    if( info == null || this.showOutline != info.showOutline ) buffer.append(showOutline ? "Y" : "N");
    buffer.append(",");
    // The null check binds only to the changed-from-base case, so a null color that differs from
    // the base is written empty and is read back as the default.
    if( info == null || !com.melsanex.common.Util.compare(this.outlineColor, info.outlineColor) && this.outlineColor != null ) buffer.append(UIUtil.color2HexNoHash(outlineColor));
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.textColor, info.textColor) && this.textColor != null ) buffer.append(UIUtil.color2HexNoHash(textColor));
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.labelColor, info.labelColor) && this.labelColor != null ) buffer.append(UIUtil.color2HexNoHash(labelColor));
    buffer.append(",");
    if( info == null || this.top != info.top ) buffer.append(top ? "Y" : "N");
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.id, info.id) && this.id != null) buffer.append(CSV.encodeStr(id));
    buffer.append(",");
    if( info == null || !com.melsanex.common.Util.compare(this.tagAlign, info.tagAlign) && this.tagAlign != null) buffer.append(tagAlign.getShortCode());
    buffer.append(",");
    if( info == null || extLastBar != info.extLastBar) buffer.append(extLastBar ? "Y" : "N");
    return buffer.toString();
  }

  public static IndicatorInfo fromJson(String json, IndicatorInfo defaultInfo) {
    if( json == null ) {
      json = "";
    }
    if( json.equals("") && defaultInfo != null ) {
      return defaultInfo;
    }

    int i = 0;
    List<String> toks = CSV.parse(json);
    // Each token is read by position; a missing or blank token takes the default's value, or a
    // fixed fallback when there is no default.
    boolean enabled = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? true : defaultInfo.isEnabled()); i++;
    boolean showLine = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? false : defaultInfo.showLine); i++;
    float lineWidth = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toFloat(toks.get(i)) : (defaultInfo == null ? 1f : defaultInfo.lineWidth); i++;
    float[] lineDash = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.readDash(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.lineDash); i++;
    Color lineColor = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? UIUtil.parseColor(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.lineColor); i++;
    boolean showTag = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? false : defaultInfo.isShowTag()); i++;
    String tagName = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? toks.get(i) : (defaultInfo == null ? null : defaultInfo.getTag()); i++;
    TextStyle tagStyle = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? TextStyle.readStyle(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.getTagStyle()); i++;
    boolean showLabel = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? true : defaultInfo.showLabel); i++;
    String labelString = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? toks.get(i) : (defaultInfo == null ? null : defaultInfo.label); i++;
    Font labelFont = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? TextStyle.readStyle(toks.get(i)).getFont() : (defaultInfo == null ? null : defaultInfo.font); i++;
    boolean showOutline = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? false : defaultInfo.showOutline); i++;
    Color outlineColor = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? UIUtil.parseColor(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.outlineColor); i++;
    Color textColor = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? UIUtil.parseColor(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.textColor); i++;
    Color labelColor = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? UIUtil.parseColor(toks.get(i)) : (defaultInfo == null ? null : defaultInfo.labelColor); i++;
    boolean top = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? false : defaultInfo.top); i++;
    String name = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? toks.get(i) : (defaultInfo == null ? null : defaultInfo.id); i++;
    Position tagAlign = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? (Position)ChartUtil.parseEnum(Position.class, toks.get(i)) : (defaultInfo == null ? Position.RIGHT : defaultInfo.tagAlign); i++;
    boolean extLastBar = toks.size() > i && !com.melsanex.common.Util.isEmpty(toks.get(i)) ? com.melsanex.common.Util.toBoolean(toks.get(i)) : (defaultInfo == null ? false : defaultInfo.extLastBar); i++;
    // The tag align is applied last through setTagAlign because the full constructor leaves it at
    // RIGHT.
    return new IndicatorInfo(com.melsanex.common.Util.toString(name), showLine, lineWidth, lineDash, lineColor, showTag, com.melsanex.common.Util.toString(tagName), tagStyle, showLabel, labelString,
        labelFont, showOutline, outlineColor, textColor, labelColor, top, enabled).setExtLastBar(extLastBar).setTagAlign(tagAlign);
  }

}
