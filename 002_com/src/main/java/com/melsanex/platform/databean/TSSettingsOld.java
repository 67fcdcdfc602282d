/*
 * Holds legacy time-and-sales settings in the inherited key-value store and converts them into the
 * newer ObnoViaSettings form. fromJSON loads the stored keys, folds the old buy, sell and big
 * colour keys into per-side FontInfo entries, and then clears those colour keys. onChange mirrors
 * changed keys into typed fields that most getters return, while the row-height and grid getters
 * read the store directly. copyTo reads from both the cached fields and the raw keys to write
 * rows, location, formats, grid lines, fonts, big-size and aggregation values into the target.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TSPriceFormat;
import com.melsanex.platform.common.Enums.TSTimeFormat;
import com.melsanex.platform.common.Enums.ObnoViaColors;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import app.obnovia.ObnoViaSettings;
import settings.DoubleValueInfo;
import settings.EndTimeSetting;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.Color;
import java.awt.Font;

import org.json.JSONObject;

/**
 * Legacy time-and-sales settings. Values read from JSON are folded into per-font entries, and
 * copyTo moves them into a ObnoViaSettings. Typed fields cache the stored values and are kept in
 * sync by onChange.
 */
public class TSSettingsOld extends Settings
{
  /**
   * Unboxes the stored Integer directly, so the key must hold a value, since a null would throw
   * NullPointerException.
   */
  public int getFixedRowHeight() { return (Integer)get("fixedRowHeight"); }

  public boolean isFixedRowHeightEnabled() { return is("fixedRowHeightEnabled"); }

  public boolean isAggregate() { return aggregate; }

  public boolean isStripe() { return stripe; }

  public int getAggPeriod() { return aggPeriod; }

  public boolean isAggOid() { return aggOid; }

  public boolean isLocked() { return locked; }

  public boolean isBigSizeEnabled() { return bigSizeEnabled; }

  public boolean isBigSizeOnly() { return bigSizeOnly; }

  public int getBigSize() { return bigSize; }

  public Color getBigBuyBg() { return bigBuyBg; }

  public Color getBigSellBg() { return bigSellBg; }

  public Enums.ObnoViaColors getColors() { return colors; }

  public Color getTextColor() { return textColor; }

  public Color getBuyTextColor() { return buyTextColor; }

  public Color getSellTextColor() { return sellTextColor; }

  public Color getBuyBgColor() { return buyBgColor; }

  public boolean isBuyBgEnabled() { return buyBgEnabled; }

  public Color getSellBgColor() { return sellBgColor; }

  public boolean isSellBgEnabled() { return sellBgEnabled; }

  public boolean isEndTimeEnabled() { return endTimeEnabled; }

  public long getEndTime() { return endTime; }

  public Enums.TSTimeFormat getTimeFormat() { return timeFormat; }

  public Enums.TSPriceFormat getPriceFormat() { return priceFormat; }

  // Grid
  public boolean isGrid() { return (Boolean)get("grid"); }

  /**
   * Grid getters skip the cached fields and read the store on each call, and copyTo treats a width
   * of 0 or less as a hidden line.
   */
  public int getGridH() { return (Integer)get("gridh"); }

  public int getGridV() { return (Integer)get("gridv"); }

  public Color getGridColor() { return (Color)get("gridColor"); }

  // Fonts
  public FontInfo getAtAskFont() { return atAskFont; }

  public FontInfo getAtBidFont() { return atBidFont; }

  public FontInfo getAboveAskFont() { return aboveAskFont; }

  public FontInfo getBelowBidFont() { return belowBidFont; }

  public FontInfo getAtAskBigFont() { return atAskBigFont; }

  public FontInfo getAtBidBigFont() { return atBidBigFont; }
  
  public Font getTableFont() { return tableFont; }

  /**
   * Fills each missing part of a legacy FontInfo. A null FontInfo gives a FontSetting built only
   * from AppFonts.getCompactFont13(). A null font falls back to that same font, a null colour or
   * background falls back to the supplied defaults, and the enabled flag is kept as stored.
   */
  private FontSetting convert(FontInfo font, Color defaultColor, Color defaultBackground)
  {
    if (font == null) return new FontSetting(AppFonts.getCompactFont13()); 
    return new FontSetting(font.getFont() == null ? AppFonts.getCompactFont13() : font.getFont(), 
        font.getColor() == null ? defaultColor : font.getColor(), 
        font.getBgColor() == null ? defaultBackground : font.getBgColor(), font.isEnabled());
  }
  
  public void copyTo(ObnoViaSettings tss)
  {
    // Any exception stops the copy part-way, and keys already set on tss stay set. The whole
    // legacy JSON is then printed to stderr along with the stack trace.
    try {
    // End time is written only when enabled, and it is flagged enabled in the target; otherwise
    // the target's entry is not touched.
    if (isEndTimeEnabled())
      tss.set("endTime", new EndTimeSetting(getEndTime(), true));

    tss.set("rows", new DoubleValueInfo(toInt("rows")));
    
    if (isFixedRowHeightEnabled())
      tss.set("rowHeight", new DoubleValueInfo(getFixedRowHeight(), true));
    
    tss.set("loc", new EnumValue((Enum<?>)get("loc")));
    
    // Formatting
    if (getTimeFormat() != TSTimeFormat.FULL)
      tss.set("timeFormat", new EnumValue(getTimeFormat()));
    
    // Only formats other than FULL are written, so a FULL time or price format leaves the target's
    // own entry untouched.
    if (getPriceFormat() != TSPriceFormat.FULL)
      tss.set("priceFormat", new EnumValue(getPriceFormat()));

    if (is("grid"))
    {
      Color c = getGridColor();
      // A positive width turns the line on at that width, and 0 or less turns it off with a width
      // of 1.0, e.g. gridh 2 gives LineInfo(c, 2, true) and gridh 0 gives LineInfo(c, 1.0, false).
      tss.set("hLines", new LineInfo(c, (getGridH() > 0 ? getGridH() : 1.0f), (getGridH() > 0)));
      tss.set("vLines", new LineInfo(c, (getGridV() > 0 ? getGridV() : 1.0f), (getGridV() > 0)));
    }
    
    tss.set("locked", is("locked"));
    tss.set("stripe", is("stripe"));
    
    // Each font is written only when its key exists. Bid-side fonts default to the down-text
    // colour and the sell background, and ask-side fonts default to up-text and the buy
    // background. The big variants take the big sell or buy backgrounds instead.
    if (has("tableFont"))
      tss.set("tableFont", convert(new FontInfo(getTableFont(), null), null, null));
    if (has("atBidFont"))
      tss.set("atBidFont", convert((FontInfo)get("atBidFont"), Colors.downText(), getSellBgColor()));
    if (has("atAskFont"))
      tss.set("atAskFont", convert((FontInfo)get("atAskFont"), Colors.upText(), getBuyBgColor()));
    if (has("belowBidFont"))
      tss.set("belowBidFont", convert((FontInfo)get("belowBidFont"), Colors.downText(), getSellBgColor()));
    if (has("aboveAskFont"))
      tss.set("aboveAskFont", convert((FontInfo)get("aboveAskFont"), Colors.upText(), getBuyBgColor()));
    if (has("atBidBigFont"))
      tss.set("atBidBigFont", convert((FontInfo)get("atBidBigFont"), Colors.downText(), getBigSellBg()));
    if (has("atAskBigFont"))
      tss.set("atAskBigFont", convert((FontInfo)get("atAskBigFont"), Colors.upText(), getBigBuyBg()));
    
    // Big size and aggregation period are written as enabled DoubleValueInfo values only when
    // their flag is on, while bigSizeOnly and aggOid are copied either way.
    if (isBigSizeEnabled())
      tss.set("bigSize", new DoubleValueInfo(getBigSize(), true));
    
    tss.set("bigSizeOnly", is("bigSizeOnly"));
    
    if (isAggregate())
      tss.set("aggPeriod", new DoubleValueInfo(getAggPeriod(), true));

    tss.set("aggOid", is("aggOid"));
    }
    catch(Exception e) { System.err.println(toJSON()); e.printStackTrace(); }
  }

  /**
   * Cached mirrors of stored keys, set by onChange; these initial values, e.g. stripe true and
   * bigSize 100, are what the getters return until onChange runs for that key.
   */
  private boolean aggregate = false;
  private boolean locked = false;
  private boolean bigSizeEnabled = false;
  private boolean aggOid = false;
  private boolean endTimeEnabled = false;
  private boolean stripe = true;
  private boolean bigSizeOnly = true;
  private boolean buyBgEnabled = false;
  private boolean sellBgEnabled = false;

  private int aggPeriod = 100;
  private int bigSize = 100;

  private Color bigBuyBg = ColorConstants.GREEN;
  private Color bigSellBg = ColorConstants.RED;
  private Color textColor;
  private Color buyTextColor;
  private Color sellTextColor;
  private Color buyBgColor;
  private Color sellBgColor;

  private ObnoViaColors colors = ObnoViaColors.BID_ASK_VOLUME;

  private TSTimeFormat timeFormat = TSTimeFormat.FULL;
  private TSPriceFormat priceFormat = TSPriceFormat.FULL;

  private long endTime = 0;

  private FontInfo atAskFont;
  private FontInfo atBidFont;
  private FontInfo aboveAskFont;
  private FontInfo belowBidFont;
  private FontInfo atAskBigFont;
  private FontInfo atBidBigFont;
  private Font tableFont;

  @Override
  protected void onChange(String key, Object old, Object val)
  {
    // Each case re-reads the new value through is, get or getLong instead of using val. Keys with
    // no case, such as rows or grid, live only in the store.
    switch(key)
    {
      case "aggregate": aggregate = is(key); break;
      case "aggPeriod": aggPeriod = (Integer)get(key); break;
      case "aggOid": aggOid = is(key); break;
      case "locked": locked = is(key); break;
      case "stripe": stripe = is(key); break;
      case "bigSizeEnabled": bigSizeEnabled = is(key); break;
      case "bigSizeOnly": bigSizeOnly = is(key); break;
      case "bigSize": bigSize = (Integer)get(key); break;
      case "bigBuyBg": bigBuyBg = (Color)get(key); break;
      case "bigSellBg": bigSellBg = (Color)get(key); break;
      case "colors": colors = (ObnoViaColors)get(key); break;
      case "textColor": textColor = (Color)get(key); break;
      case "buyTextColor": buyTextColor = (Color)get(key); break;
      case "sellTextColor": sellTextColor = (Color)get(key); break;
      case "buyBgColor": buyBgColor = (Color)get(key); break;
      case "buyBgEnabled": buyBgEnabled = is(key); break;
      case "sellBgColor": sellBgColor = (Color)get(key); break;
      case "sellBgEnabled": sellBgEnabled = is(key); break;
      case "endTimeEnabled": endTimeEnabled = is(key); break;
      case "endTime": endTime = getLong(key); break;
      case "priceFormat": priceFormat = (TSPriceFormat)get(key); break;
      case "timeFormat": timeFormat = (TSTimeFormat)get(key); break;
      case "atAskFont": atAskFont = (FontInfo)get(key); break;
      case "atBidFont": atBidFont = (FontInfo)get(key); break;
      case "aboveAskFont": aboveAskFont = (FontInfo)get(key); break;
      case "belowBidFont": belowBidFont = (FontInfo)get(key); break;
      case "atAskBigFont": atAskBigFont = (FontInfo)get(key); break;
      case "atBidBigFont": atBidBigFont = (FontInfo)get(key); break;
      case "tableFont": tableFont = (Font)get(key); break;
    }
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    // Loads the raw keys first, because the branches below read the legacy colours back with get
    // and is.
    super.fromJSON(json);
    // A colour scheme of NONE turns both at-price fonts off with no colours, and any other value
    // rebuilds them from the legacy buy and sell colours.
    if (Util.compare(json.str("colors"), "NONE"))
    {
      set("atAskFont", new FontInfo(null, null ,null, false));
      set("atBidFont", new FontInfo(null, null ,null, false));
    }
    else
    {
      // The background is kept only when its enable flag is set, e.g. buyBgEnabled false gives
      // FontInfo(null, buyTextColor, null, true). The null background later makes convert fall
      // back to the default background.
      if (json.has("buyTextColor", "buyBgColor"))
        set("atAskFont", new FontInfo(null, (Color)get("buyTextColor"), (is("buyBgEnabled") ? (Color)get("buyBgColor") : null) ,true));
      if (json.has("sellTextColor", "sellBgColor"))
        set("atBidFont", new FontInfo(null, (Color)get("sellTextColor"), (is("sellBgEnabled") ? (Color)get("sellBgColor") : null) ,true));
    }
    // Big-trade backgrounds become background-only font entries. All legacy colour keys are then
    // set to null, so they must be read before that point.
    if (json.has("bigBuyBg"))
      set("atAskBigFont", new FontInfo(null, null, (Color)get("bigBuyBg"), true));
    if (json.has("bigSellBg"))
      set("atBidBigFont", new FontInfo(null, null, (Color)get("bigSellBg"), true));
    
    set("colors", null);
    set("buyTextColor", null);
    set("buyBgColor", null);
    set("buyBgEnabled", null);
    set("sellTextColor", null);
    set("sellBgColor", null);
    set("sellBgEnabled", null);
    set("bigBuyBg", null);
    set("bigSellBg", null);
  }
  
  @Override
  protected Definition getDefinition()
  {
    return def;
  }
  /**
   * One static definition, created when the class loads and returned for every instance.
   */
  private static Definition def = new ObnoViaTableSettings();
}
