/*
 * Adds a text tag, two display flags and an optional TextStyle to BaseInfo, and puts all of them
 * in front of the inherited key. The setters never change the receiver. Each one returns a shallow
 * clone with a single field replaced. A color setter builds a fresh TextStyle that keeps the other
 * two parts of the old style, or leaves them null when there was no style.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;

/**
 * Base class for Info objects that have a tag.
 */
public abstract class TagInfo extends BaseInfo {
  private String tag;
  private boolean showTag;
  private boolean showTagValue;
  private TextStyle style;

  protected TagInfo(String tag, boolean showTag, boolean showTagValue, TextStyle style, boolean enabled) {
    super(enabled);
    this.tag = tag; this.showTag = showTag; this.showTagValue = showTagValue;
    this.style = style;
    // The tag settings are prepended to the key BaseInfo built. For example, tag "A" with both
    // flags true and no style gives "A:true:true:" followed by the base key.
    setKey(tag+":"+showTag+":"+showTagValue+":"+(style == null ? "" : style.toJson())+getKey());
  }

  @Override
  protected void updateKey() {
    // The base update runs first, so the prefix is added to whatever getKey returns after it.
    super.updateKey();
    setKey(tag+":"+showTag+":"+showTagValue+":"+(style == null ? "" : style.toJson())+getKey());
  }

  public Font getTagFont() { return style == null ? null : style.getFont(); }
  public boolean isShowTag() { return showTag; }
  public boolean isShowTagValue() { return showTagValue; }
  public String getTag() { return tag; }
  public Color getTagTextColor() { return style == null ? null : style.getColor(); }
  public Color getTagBgColor() { return style == null ? null : style.getBgColor(); }
  public TextStyle getTagStyle() { return style; }

  /**
   * The clone is shallow, so the copy and the original share the same TextStyle instance.
   */
  public TagInfo setShowTag(boolean b) { TagInfo ti = clone(); ti.showTag = b; return ti; }
  public TagInfo setShowTagValue(boolean b) { TagInfo ti = clone(); ti.showTagValue = b; return ti; }
  public TagInfo setTag(String t) { TagInfo ti = clone(); ti.tag = t; return ti; }
  /**
   * With no existing style, the result carries only the new text color, with a null font and a
   * null background.
   */
  public TagInfo setTagTextColor(Color c) { TagInfo ti = clone(); ti.style = new TextStyle(style == null ? null : style.getFont(), c, style == null ? null : style.getBgColor()); return ti; }
  public TagInfo setTagBgColor(Color c) { TagInfo ti = clone(); ti.style = new TextStyle(style == null ? null : style.getFont(), style == null ? null : style.getColor(), c); return ti; }
  /** A copy with the whole tag style (font and both colors) replaced. */
  public TagInfo setTagStyle(TextStyle s) { TagInfo ti = clone(); ti.style = s; return ti; }

  public TagInfo clone() {
    // Any failure in Object.clone yields null rather than an exception.
    try { return (TagInfo)super.clone(); } catch (Exception e) { return null; }
  }
}
