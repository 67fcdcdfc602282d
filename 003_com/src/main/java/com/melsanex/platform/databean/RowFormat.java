/*
 * Describes how one table row is drawn: a background and foreground color, an AWT font and a
 * stripe flag, stored under a key and round-tripped through JSON. Each change to the background,
 * foreground, font or stripe flag rebuilds a JavaFX inline CSS string that getStyle returns.
 * toStyle converts the same values into a FontColorValue with AWT colors.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;

import app.info.FontColorValue;

import java.awt.Font;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

public class RowFormat implements ListContainer, JsonSerializable  {
  private String key;
  private Color background;
  private Color foreground;
  private Font font;
  private boolean stripe = true;
  private String style;

  /**
   * Does not call updateStyle, so getStyle returns null until a setter or fromJSON runs.
   */
  public RowFormat(String key) {
    this.key = key;
  }

  public RowFormat(Font font) {
    this(font, true);
  }

  /**
   * When stripe is true, setStripe returns early because the field already defaults to true;
   * setFont has already built the style.
   */
  public RowFormat(Font font, boolean stripe) {
    this.setFont(font);
    this.setStripe(stripe);
  }

  public RowFormat(JSONObject obj) {
    fromJSON(obj);
  }

  @Override
  public List getNVPs() {
    return CommonUtil.toList(new String[] {
        quotedNameValue("key", key),
        nameValuePair("bg", background),
        nameValuePair("fg", foreground),
        awtFontNameValue("font", font),
        booleanNameValueIfChanged("stripe", stripe, true)
    });
  }


  @Override
  public void fromJSON(JSONObject obj) {
    // Rebuilds the style once after all fields are set, since direct field assignment skips the
    // setters.
    this.key = obj.str("key");
    this.background = obj.getColorFX("bg");
    this.foreground = obj.getColorFX("fg");
    this.font = obj.getFont("font");
    this.stripe = obj.is("stripe", true);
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

  /**
   * Skips the rebuild when the value is unchanged.
   */
  public void setStripe(boolean stripe) {
    if (stripe == this.stripe) return;
    this.stripe = stripe;
    updateStyle();
  }

  public boolean isStripe() {
    return stripe;
  }

  /**
   * Foreground is not included in the CSS. An explicit background takes precedence. With no
   * background and striping off, the row gets the -mw-table-cell-bg color variable.
   */
  private void updateStyle() {
    style = "";
    if (background != null)
      style += "-fx-background-color: " + UIUtil.toCssColor(background) + "; ";
    else if (!stripe)
      style += "-fx-background-color: -mw-table-cell-bg; ";

    if (font != null) {
      style += UIUtil.toCssFont(font) + "; ";
    }
  }


  /**
   * Shallow copy; the Color and Font references are shared. Returns null if super.clone throws.
   */
  @Override
  public RowFormat clone() {
    try {
      return (RowFormat)super.clone();
    }
    catch (Exception e) {
      return null;
    }
  }


  public FontColorValue toStyle() {
    return new FontColorValue(font, UIUtil.toAwtColor(foreground), UIUtil.toAwtColor(background), true);
  }

}
