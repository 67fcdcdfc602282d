/*
 * Describes one label placed on a chart: its type, corner, prefix, colours, font, border, outline,
 * period and account. It converts this state in three directions: to a ChartLabelItem settings
 * object through toSettings, to name-value pairs through getNVPs, and back from JSON through
 * fromJSON. Null fields stand for defaults. A null colour falls back to a colour chosen by type in
 * the getters, and a null font falls back to the app's chart label font. The defaultTextColor and
 * defaultFont flags decide whether text colour and font are serialized. The border stroke is
 * cached and cleared whenever width or style change.
 */
package figures;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.StringInfo;
import app.cloud.AppSettings;
import app.chart.bars.ChartLabelItem;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import org.json.JSONObject;

public class ChartLabel implements Identifiable, JSONSerializable {
  private Enums.ChartLabel type;
  private Location location = Location.TOP_LEFT;
  private String prefix = "";
  /**
   * Null means the colour is chosen by type in getBorderColor and getFillColor.
   */
  private Color borderColor = null, fillColor = null;
  private boolean fill = false;
  private Color textColor = null;
  /**
   * False once a text colour is chosen explicitly; getNVPs writes textColor only when this is
   * false, and fromJSON sets it from whether the key exists.
   */
  private boolean defaultTextColor = true;
  private Font font = null;
  /**
   * Same role for the font: getNVPs writes the font only when this is false, and fromJSON sets it
   * from whether the key exists.
   */
  private boolean defaultFont = true;
  private OutlineStyle outline = OutlineStyle.NONE;
  private float[] borderStyle = null;
  private float borderWidth = 1;
  private String accountId = null;
  /**
   * 14 is the default; getNVPs omits a period of 14 and fromJSON falls back to 14 when the key is
   * absent.
   */
  private int period = 14;
  /**
   * Built lazily from borderWidth and borderStyle; both setters null it so that the next getStroke
   * call rebuilds it.
   */
  private BasicStroke stroke;

  /**
   * All state comes from fromJSON. If type, loc or outline cannot be parsed, type stays null and
   * the initialisers' TOP_LEFT and NONE remain.
   */
  public ChartLabel(JSONObject o) {
    fromJSON(o);
  }

  /**
   * Seeds type-specific defaults. PNL and POSITION sit bottom-left and BAR_COUNT_DOWN sits
   * top-right. Buy and sell buttons get white text and border, a rounded outline, fill, and an
   * explicit text colour. Every other type keeps TOP_LEFT.
   */
  public ChartLabel(Enums.ChartLabel t) {
    type = t;
    textColor = null;

    prefix = t.getPrefix();

    switch(type) {
    case PNL, POSITION -> {
      location = Location.BOTTOM_LEFT;
    }
    case BUY_BUTTON -> {
      textColor = ColorConstants.WHITE;
      borderColor = ColorConstants.WHITE;
      outline = OutlineStyle.ROUNDED;
      fill = true;
      defaultTextColor = false;
    }
    case SELL_BUTTON -> {
      textColor = ColorConstants.WHITE;
      borderColor = ColorConstants.WHITE;
      fill = true;
      defaultTextColor = false;
      outline = OutlineStyle.ROUNDED;
    }
    case BAR_COUNT_DOWN -> {
      location = Location.TOP_RIGHT;
    }
    default -> {}
    }
  }

  /**
   * Copies the label into a ChartLabelItem. Most keys are set only when a value is present: type,
   * non-empty prefix, location, and outline. textStyle needs any of font, text colour or fill
   * colour, and border needs a border colour, a dash style, or a width other than 1. textStyle
   * uses the raw font field, not the getFont fallback.
   */
  public ChartLabelItem toSettings() {
    ChartLabelItem item = new ChartLabelItem();

    if (type != null) item.set("type", new EnumValue(type));
    if (!Util.isEmpty(prefix)) item.set("prefix", new StringInfo(prefix));
    if (location != null) item.set("location", new EnumValue(location.toPosition()));
    if (font != null || textColor != null || fillColor != null)
      item.set("textStyle", new FontSetting(font, textColor, fillColor, true));
    if (outline != null)
      item.set("outline", new EnumValue(outline.toTextOutline()));
    if (period != 0 || period != 14)
      item.set("period", new DoubleValueInfo(period));
    if (borderColor != null || borderStyle != null || borderWidth != 1)
      item.set("border", new LineInfo(0d, borderColor, borderWidth, borderStyle));

    // Called after every value has been set on the item.
    item.notifyUpdated();

    return item;
  }

  public Enums.ChartLabel getType() {
    return type;
  }

  public void setType(Enums.ChartLabel type) {
    this.type = type;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  /** The corner of the chart the label is placed in. */
  public com.melsanex.platform.sdk.common.Enums.Position getPosition() {
    return location == null ? null : location.toPosition();
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public int getPeriod() {
    return period;
  }

  public void setPeriod(int period) {
    this.period = period;
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public Color getBorderColor() {
    // An explicit colour wins. Otherwise BUY_BUTTON and ROLL_BUY use the green in the dark theme
    // and the blue otherwise, the sell types use the sell colour, and any other type gets black.
    if (borderColor != null) return borderColor;
    return switch (type) {
    case BUY_BUTTON, ROLL_BUY -> AppConfig.isDarkTheme() ? Colors.getBuyBtnGreen() : Colors.getBuyBtnBlue();
    case SELL_BUTTON, ROLL_SELL -> Colors.getSellAction();
    default -> ColorConstants.BLACK;
    };
  }

  public void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  public Color getFillColor() {
    // Follows the same rules as getBorderColor, so an unset fill matches an unset border.
    if (fillColor != null) return fillColor;
    return switch (type) {
    case BUY_BUTTON, ROLL_BUY -> AppConfig.isDarkTheme() ? Colors.getBuyBtnGreen() : Colors.getBuyBtnBlue();
    case SELL_BUTTON, ROLL_SELL -> Colors.getSellAction();
    default -> ColorConstants.BLACK;
    };
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public boolean isFill() {
    return fill;
  }

  public void setFill(boolean fill) {
    this.fill = fill;
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  public boolean isDefaultTextColor() {
    return defaultTextColor;
  }

  public void setDefaultTextColor(boolean defaultTextColor) {
    this.defaultTextColor = defaultTextColor;
  }

  public Font getFont() {
    // A null font means the app-wide chart label font, which is read again on every call.
    if (font == null) return AppSettings.getChartLabelFont();
    return font;
  }

  public void setFont(Font font) {
    // A font equal to the app default is stored as null, so the label keeps following that default
    // if it changes later.
    if (Util.compare(font, AppSettings.getChartLabelFont()))
      font = null;
    this.font = font;
  }

  public boolean isDefaultFont() {
    return defaultFont;
  }

  public void setDefaultFont(boolean defaultFont) {
    this.defaultFont = defaultFont;
  }

  public OutlineStyle getOutline() {
    return outline;
  }

  public void setOutline(OutlineStyle outline) {
    this.outline = outline;
  }

  public float[] getBorderStyle() {
    return borderStyle;
  }

  public void setBorderStyle(float[] borderStyle) {
    this.borderStyle = borderStyle;
    stroke = null;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(float borderWidth) {
    this.borderWidth = borderWidth;
    stroke = null;
  }

  public BasicStroke getStroke() {
    // Returns the cached stroke until a border setter clears it.
    if (stroke != null) return stroke;
    stroke = UIUtil.createStroke(getBorderWidth(), getBorderStyle());
    return stroke;
  }

  @Override
  public List getNVPs() {
    // The changed* pairs are written only when they differ from the given default. The prefix
    // default is the type's own prefix, or empty for a label whose type did not load.
    List l = Util.list(nameValuePair("type", type), nameQuotedPair("accountId", accountId), nameValuePairIfChanged("prefix", prefix, type == null ? "" : type.getPrefix()), intNameValueIfChanged("period", period, 14),
        nameValuePairIfChanged("loc", location, Location.TOP_LEFT), nameValuePairIfChanged("outline", outline, OutlineStyle.NONE),
        floatNameValueIfChanged("borderWidth", borderWidth, 1), floatArrayNameValue("borderStyle", borderStyle), colorNameValue("borderColor", borderColor), changedBooleanPair("fill", fill, false),
        colorNameValue("fillColor", fillColor));
    // Text colour and font are written only when chosen explicitly; a buy button, for example,
    // always writes its white text colour.
    if (!defaultTextColor) l.add(colorNameValue("textColor", textColor));
    if (!defaultFont) l.add(awtFontNameValue("font", font));

    // marks a prefix that was cleared on purpose
    if (Util.isEmpty(prefix)) l.add(forcedBooleanNameValue("pe", true));

    return l;
  }

  @Override
  public void fromJSON(JSONObject json) {
    try {
      // A missing or unknown name throws inside valueOf; the exception is swallowed, so type keeps
      // its previous value.
      type = Enums.ChartLabel.valueOf(json.str("type"));
    }catch(Exception e) {}
    accountId = json.str("accountId");
    // The prefix default depends on the type, so type has to be read before this line.
    prefix = json.strDef("prefix", type == null ? "" : type.getPrefix());
    // The pe flag that getNVPs writes for an empty prefix forces the prefix empty, even where the
    // type has a prefix of its own.
    if (json.is("pe", false)) prefix = "";
    period = json.getInt("period", 14);
    try {
      location = Location.valueOf(json.str("loc"));
    }catch(Exception e) {}
    try {
      outline = OutlineStyle.valueOf(json.str("outline"));
    }catch(Exception e) {}
    borderWidth = json.getFloat("borderWidth", 1);
    borderStyle = json.getDash("borderStyle");
    borderColor = json.getColor("borderColor");
    fill = json.is("fill", false);
    fillColor = json.getColor("fillColor");
    // Derived from the key's presence, mirroring getNVPs, which writes textColor only when
    // defaultTextColor is false.
    defaultTextColor = !json.has("textColor");
    textColor = json.getColor("textColor");
    defaultFont = !json.has("font");
    font = json.getFont("font");
  }



  public ChartLabel copy() {
    // On any exception the stack trace is printed and null is returned, so callers of copy and
    // clone must handle null.
    try {
      return (ChartLabel)super.clone();
    }catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Compares every serialized field and both default flags; the cached stroke is left out.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      // Any object that is not a ChartLabel fails this cast; the exception is caught and the
      // method returns false.
      ChartLabel s = (ChartLabel)o;
      return type == s.type &&
          location == s.location &&
          Util.compare(accountId, s.accountId) &&
          Util.compare(prefix, s.prefix) &&
          borderWidth == s.borderWidth &&
          outline == s.outline &&
          fill == s.fill &&
          defaultTextColor == s.defaultTextColor &&
          defaultFont == s.defaultFont &&
          period == s.period &&
          Util.compare(borderColor, s.borderColor) &&
          Util.compare(fillColor, s.fillColor) &&
          Util.compare(textColor, s.textColor) &&
          Util.compare(font, s.font) &&
          Util.compare(borderStyle, s.borderStyle);
    }catch(Exception e) {}
    return false;
  }

  @Override
  public String toString() {
    return type.toString();
  }

  @Override
  public Object clone() {
    return copy();
  }
}
