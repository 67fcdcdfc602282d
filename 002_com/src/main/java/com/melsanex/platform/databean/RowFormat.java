/*
 * Describes how one table row is drawn: background and foreground colours, font, striping and an
 * identifying key. Every change to background, font or stripe, and every load through fromJSON,
 * rebuilds the cached JavaFX CSS string returned by getStyle. Changing the foreground rebuilds it
 * too, although the foreground is not part of that string. toStyle converts the same values into
 * an AWT-based FontSetting.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import settings.FontSetting;

import java.awt.Font;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

/** Specifies how to format a row in a JavaFX TableView */
public class RowFormat implements Identifiable, JSONSerializable {
  private boolean stripe = true;
  private String key;
  private Color background;
  private Color foreground;
  private Font font;
  private String style;

  /**
   * updateStyle is not called here, so getStyle returns null until a setter or fromJSON runs.
   */
  public RowFormat(String key) {
    this.key = key;
  }

  public RowFormat(Font font) {
    this(font, true);
  }

  /**
   * setFont already builds the style, so setStripe(true) can return early against the default of
   * true.
   */
  public RowFormat(Font font, boolean stripe) {
    setFont(font);
    setStripe(stripe);
  }

  public RowFormat(JSONObject json) {
    fromJSON(json);
  }

  @Override
  public List getNVPs() {
    return Util.list(
        nvpString("key", key),
        nvp("bg", background),
        nvp("fg", foreground),
        nvpFont("font", font),
        nvp("stripe", stripe, true)
    );
  }

  @Override
  public void fromJSON(JSONObject json) {
    key = json.str("key");
    background = json.getColorFX("bg");
    foreground = json.getColorFX("fg");
    font = json.getFont("font");
    stripe = json.is("stripe", true);
    updateStyle();
  }

  public String getKey() {
    return key;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    this.background = background;
    updateStyle();
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
    updateStyle();
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
    updateStyle();
  }

  public String getStyle() {
    return style;
  }

  public void setStripe(boolean stripe) {
    // Returns early when the value is unchanged, which skips the style rebuild.
    if (stripe == this.stripe) return;
    this.stripe = stripe;
    updateStyle();
  }

  public boolean isStripe() {
    return stripe;
  }

  /**
   * An explicit background always wins. With no background and striping off, the -mw-table-cell-bg
   * variable is applied instead. For example, a null background, stripe false and a null font give
   * "-fx-background-color: -mw-table-cell-bg; ".
   */
  private void updateStyle() {
    style = "";
    if (background != null) style += "-fx-background-color: "+ UIUtil.toCssColor(background) + "; ";
    else if (!stripe) style += "-fx-background-color: -mw-table-cell-bg; ";
    if (font != null) style += UIUtil.toCssFont(font) + "; ";
  }

  /**
   * Shallow copy that shares the colour and font objects with the original; null is returned if
   * cloning fails.
   */
  @Override
  public RowFormat clone() {
    try {
      return (RowFormat)super.clone();
    }catch(Exception e) {
      return null;
    }
  }

  public FontSetting toStyle() {
    return new FontSetting(font, UIUtil.toAwtColor(foreground), UIUtil.toAwtColor(background), true);
  }
}
