/*
 * Holds the tag text, two visibility flags and an optional text style as a copy-on-write value.
 * Each setter clones the object, changes the copy, recomputes its key and returns the copy,
 * leaving the receiver unchanged. When no style is set, the style getters fall back to the
 * indicator style from MWSettings.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.web.MWSettings;

import java.awt.Color;
import java.awt.Font;

/** Base class for info's that display a tag */
public abstract class TagInfo extends BaseInfo {
  private boolean showTag, showTagValue;
  private String tag;
  private TextStyle style;

  protected TagInfo(String tag, boolean showTag, boolean showTagValue, TextStyle style, boolean enabled) {
    super(enabled);
    this.tag = tag;
    this.showTag = showTag;
    this.showTagValue = showTagValue;
    this.style = style;
    // Runs after super(enabled), so the base key already exists and the tag fields are prefixed
    // onto it; a null style adds an empty field.
    setKey(tag + ":" + showTag + ":" + showTagValue + ":" + (style == null ? "" : style.toJson()) + getKey());
  }

  protected void updateKey() {
    // The base key is recomputed first because the tag prefix is built around whatever getKey
    // returns.
    super.updateKey();
    setKey(tag + ":" + showTag + ":" + showTagValue + ":" + (style == null ? "" : style.toJson()) + getKey());
  }

  public Font getTagFont() { return getTagStyle().getFont(); }
  public boolean isShowTag() { return showTag; }
  public boolean isShowTagValue() { return showTagValue; }
  public String getTag() { return tag; }
  public Color getTagTextColor() { return getTagStyle().getColor(); }
  public Color getTagBgColor() { return getTagStyle().getBgColor(); }
  public TextStyle getTagStyle() { return (style == null ? MWSettings.getIndicatorStyle() : style); }

  public TagInfo setTagStyle(TextStyle style) { 
    // Compares against the effective style, default included, so a style equal to the current one
    // returns this without copying.
    if (Util.compare(style, getTagStyle())) return this;
    TagInfo info = clone();
    info.style = style;
    info.updateKey();
    return info;
  }

  public TagInfo setShowTag(boolean showTag) {
    TagInfo info = clone();
    info.showTag = showTag;
    info.updateKey();
    return info;
  }

  public TagInfo setShowTagValue(boolean showTagValue) {
    TagInfo info = clone();
    info.showTagValue = showTagValue;
    info.updateKey();
    return info;
  }

  public TagInfo setTag(String tag) {
    TagInfo info = clone();
    info.tag = tag;
    info.updateKey();
    return info;
  }

    /* Convenience method */
  public TagInfo setTagTextColor(Color c) {
    TagInfo info = clone();
    // Starts from the effective style, so with no style set the copy stores a changed copy of the
    // default indicator style rather than null.
    info.style = getTagStyle().withColor(c);
    info.updateKey();
    return info;
  }

    /* Convenience method */
  public TagInfo setTagBgColor(Color c) {
    TagInfo info = clone();
    info.style = getTagStyle().withBgColor(c);
    info.updateKey();
    return info;
  }

  /** Returns a shallow copy of this object */
  @Override
  public TagInfo clone() {
    try { 
      // Shallow copy: the clone shares the TextStyle reference, and the setters replace that
      // reference instead of changing the shared object.
      return (TagInfo)super.clone();
    }
    catch (Exception e) { 
      return null; 
    }
  }
}
