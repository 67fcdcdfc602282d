/*
 * Describes how a table row looks, namely its key, background and foreground colours, font and a
 * stripe flag. It converts to name/value pairs for saving and reads back from JSON. The JavaFX CSS
 * string in style is rebuilt by updateStyle after each change to the background, font, stripe flag
 * or loaded JSON, so getStyle returns a ready-made string. Foreground and key are not part of that
 * CSS. toStyle instead converts the row into a ClockStyle that uses AWT colours.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.NvpProvider;

import java.awt.Font;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

public class RowFormat implements NvpProvider, JsonUtils {
  private String key;
  private Color background;
  private Color foreground;
  private Font font;
  private boolean stripe=true;

  private String style;

  /**
   * updateStyle is not called here, so style stays null until a setter or fromJSON runs.
   */
  public RowFormat(String key) {
    this.key = key;
  }

  public RowFormat(Font font) {
    this(font, true);
  }

  /**
   * stripe already starts as true, so setStripe(true) returns early, and in that case setFont has
   * already built the style.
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
    return CommonUtils.toList(strNvp("key", key),
                         colorNvp("bg", background),
                         colorNvp("fg", foreground),
                         fontNvp("font", font),
                         boolNvp("stripe", stripe, true));
  }

  @Override
  public void fromJSON(JSONObject json) {
    // Replaces every field from the JSON, with stripe defaulting to true, and then rebuilds the
    // style.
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
    // An unchanged value returns early and skips the style rebuild.
    if(stripe == this.stripe) return;
    this.stripe = stripe;
    updateStyle();
  }

  public boolean isStripe() {
    return stripe;
  }

  /**
   * A background colour takes priority. Without one, a non-striped row gets the -mw-table-cell-bg
   * colour, and a striped row adds no background. For example, no background, stripe off and no
   * font gives "-fx-background-color: -mw-table-cell-bg; ".
   */
  private void updateStyle() {
    style = "";
    if (background != null)
      style += "-fx-background-color: "+UIUtil.toCss(background)+"; ";
    else if (!stripe)
      style += "-fx-background-color: -mw-table-cell-bg; ";
    if(font != null)
      style += UIUtil.toFontStyle(font)+"; ";
  }

  @Override
  public RowFormat clone() {
    try {
      return (RowFormat) super.clone();
    } catch(Exception e) {
      return null;
    }
  }

  public widgets.ClockStyle toStyle() {
    // The JavaFX colours are converted to AWT colours for ClockStyle.
    return new widgets.ClockStyle(font, UIUtil.toAwtColor(foreground), UIUtil.toAwtColor(background), true);
  }
}
