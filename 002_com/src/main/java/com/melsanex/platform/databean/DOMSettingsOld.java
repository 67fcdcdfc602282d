/*
 * Keeps the settings of an order-book (DOM) panel and turns them into ComponentLayoutOptions.
 * Values live in the keyed store of the Settings base class. onChange copies each known key into a
 * typed field, and the getters read those fields; the field initializers serve as values until a
 * change arrives. copyTo then reads both the store and the cached fields to fill the options: it
 * renames several keys, pairs numbers with their enable flags, and fills missing colors from the
 * theme fills given by getBuyFill and getSellFill. getDefaultBottomPanel builds the default button
 * layout, from a JSON file when one applies or from a built-in list. The static Definition and the
 * color constants are shared by every instance.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.table.ColumnInfo;

import app.dom.ComponentLayoutOptions;
import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.Font;
import java.io.File;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

/**
 * Holds one typed field per handled key, so callers read plain fields instead of doing a keyed
 * lookup and cast on each access. The class-wide unchecked suppression covers the raw casts of
 * stored values to enums and other types in copyTo and onChange.
 */
@SuppressWarnings("unchecked")
public class DOMSettingsOld extends Settings {
  /**
   * Sent to opts by copyTo as a plain DoubleValueInfo with no enable flag, and only when the store
   * has the key.
   */
  private int atBidAskInterval = 2500;
  /**
   * Several of these numbers pair with a boolean below: mboFilter with mboFilterEnabled, drMillis
   * with drEnabled, mdLevels with mdEnabled, recenterOffset with recenterEnabled, maxBidAskSize
   * with maxBidAskSizeEnabled, fixedMaxSize with fixedMaxSizeEnabled and maxDepth with
   * maxDepthEnabled. copyTo sends each pair as one DoubleValueInfo holding both the number and the
   * flag.
   */
  private int mboFilter = 10,
              drMillis = 0,
              mdLevels = 20,
              recenterOffset = 10,
              maxBidAskSize = 1000,
              fixedMaxSize = 1000,
              maxDepth = 10,
              rangePer = 70;
  /**
   * These flags mirror stored booleans through onChange. showMBO does not decide alone whether MBO
   * shows, because isShowMBO also requires the advanced-DOM feature.
   */
  private boolean recenterEnabled = true,
                  recenterAll = false,
                  showAtBidAskHist = false,
                  volRTH = false,
                  formatMK = true,
                  maxBidAskVisible = false,
                  maxBidAskSizeEnabled = false,
                  fixedMaxSizeEnabled = false,
                  maxDepthEnabled = false,
                  showBidAskTotals = true,
                  showBidAskHist = true,
                  showMBO = true,
                  offsetMBO = false,
                  mboFilterEnabled = false,
                  doubleClickOrder = false,
                  locked = true,
                  showValueArea = false,
                  showVolumeLabel = true,
                  showBidAskVol = false,
                  usePips = false,
                  scalePrice = false,
                  ltqShowAtBidAskFill = true,
                  showOrderBrackets = true,
                  showLastSize = false,
                  cumLastSize = true,
                  showEntryQty = true,
                  showTheoQty = true,
                  stripe = true,
                  grid = false,
                  showFilledOrders = false,
                  noRecenterOnMouse = false,
                  drEnabled = false,
                  mdEnabled = false;

  /**
   * A ColorInfo bundles a color with a boolean, and copyTo passes these objects to opts unchanged.
   * Defaults taken from the Colors theme getters are read once, when the instance is built, so
   * they keep those values until a change for the same key replaces them.
   */
  private ColorInfo piqMarker = new ColorInfo(ColorConstants.YELLOW, true),
                        rangeFill = new ColorInfo(UIUtil.withAlpha(ColorConstants.GRAY, 160), false),
                        pocBarColor = new ColorInfo(UIUtil.withAlpha(ColorConstants.ORANGE, 160), false),
                        atAskColFill = new ColorInfo(ColorConstants.BLUE, false),
                        atBidColFill = new ColorInfo(ColorConstants.RED, false),
                        atAskHighlight = new ColorInfo(ColorConstants.GREEN, true),
                        atBidHighlight = new ColorInfo(ColorConstants.RED, true),
                        bidColFill = new ColorInfo(ColorConstants.BLUE, false),
                        askColFill = new ColorInfo(ColorConstants.RED, false),
                        priceColFill = new ColorInfo(ColorConstants.GRAY, false),
                        priceSessionFill = new ColorInfo(ColorConstants.GRAY, false),
                        priceAskFill = new ColorInfo(ColorConstants.BLUE, false),
                        priceBidFill = new ColorInfo(ColorConstants.RED, false),
                        avgEntry = new ColorInfo(Colors.getSell(), false),
                        theoAvg = new ColorInfo(Colors.getSell(), false),
                        bidPrice = new ColorInfo(Colors.getBidPrice(), true),
                        askPrice = new ColorInfo(Colors.getAskPrice(), true),
                        lastPrice = new ColorInfo(Colors.getLastPrice(), true),
                        lastPriceRow = new ColorInfo(Colors.getLastPrice(), false),
                        highPrice = new ColorInfo(Colors.getHighPrice(), false),
                        lowPrice = new ColorInfo(Colors.getLowPrice(), false),
                        openPrice = new ColorInfo(Colors.getOpenPrice(), false),
                        prevClosePrice = new ColorInfo(Colors.getPrevClosePrice(), false),
                        settlePrice = new ColorInfo(ColorConstants.GREEN, false),
                        bidDeltaFill = new ColorInfo(ColorConstants.BLUE, false),
                        askDeltaFill = new ColorInfo(ColorConstants.RED, false),
                        openRange = new ColorInfo(ColorConstants.GREEN, false);

  /**
   * Each column and its text have separate alignments. onChange replaces an alignment by casting
   * the stored value to Align, and copyTo wraps each one in an EnumValue.
   */
  private Align bidAlign = Align.RIGHT,
                      askAlign = Align.LEFT,
                      bidAskAlign = Align.LEFT,
                      bidTextAlign = Align.RIGHT,
                      askTextAlign = Align.LEFT,
                      bidAskTextAlign = Align.LEFT,
                      bidVolAlign = Align.RIGHT,
                      askVolAlign = Align.LEFT,
                      deltaVolAlign = Align.LEFT,
                      volumeAlign = Align.RIGHT,
                      volTextAlign = Align.RIGHT,
                      bidVolTextAlign = Align.RIGHT,
                      askVolTextAlign = Align.LEFT,
                      deltaVolTextAlign = Align.LEFT,
                      atAskAlign = Align.LEFT,
                      atBidAlign = Align.RIGHT,
                      atAskTextAlign = Align.LEFT,
                      atBidTextAlign = Align.RIGHT,
                      bidDeltaAlign = Align.RIGHT,
                      askDeltaAlign = Align.LEFT,
                      priceColAlign = Align.RIGHT,
                      bidCountAlign = Align.RIGHT,
                      askCountAlign = Align.LEFT,
                      bidCountTextAlign = Align.RIGHT,
                      askCountTextAlign = Align.LEFT;

  //  custom colors, null means use default
  private Color vaBarColor = null,
                atAskText = null,
                atBidText = null,
                bidText = null,
                askText = null,
                bidVolText = null,
                priceText = null,
                askVolText = null,
                askCountText = null,
                bidCountText = null,
                avgEntryLong = Colors.getBuyFX(),
                theoAvgLong = Colors.getBuyFX(),
                bidDeltaText = null,
                bidPullText = null,
                askDeltaText = null,
                askPullText = null,
                bidColor = null,
                askColor = null,
                volBarColor = null,
                askHistFill = null,
                bidHistFill = null,
                bidHistMBOFill = null,
                askHistMBOFill = null,
                bidCountHistFill = null,
                askCountHistFill = null,
                atAskHistFill = null,
                atBidHistFill = null,
                ltqAtAskFill = UIUtil.toFxColor(ColorConstants.GREEN),
                ltqAtBidFill = UIUtil.toFxColor(ColorConstants.RED);

  /**
   * Starts with the 9-point regular font in yellow. When the stored FontInfo later carries no
   * font, copyTo puts the same 9-point font back in before sending it.
   */
  private FontInfo mboFont = new FontInfo(AppFonts.getRegularFont9(), ColorConstants.YELLOW, false);
  /**
   * Only the high and low dividers start with a color, taken from the theme's high and low price
   * colors. The others start with null. copyTo converts each one with toLineInfo, and copies the
   * dividers only when their key is stored, while rangeLines is always copied.
   */
  private BorderInfo bidDivider = new BorderInfo(4, null, false),
                     centerDivider = new BorderInfo(4, null, false),
                     highDivider = new BorderInfo(4, Colors.getHighPrice(), false),
                     lowDivider = new BorderInfo(4, Colors.getLowPrice(), false),
                     offsetDivider = new BorderInfo(2, null, false),
                     rangeLines = new BorderInfo(2, null, false);

  /**
   * copyTo sends this value as orSec after integer division by 1000. The default 300000 becomes
   * 300, and a value of 1500 would become 1, because the remainder is dropped.
   */
  private int orMillis = 300000;
  /**
   * Starts at 1 and is replaced from the stored Integer in onChange. It is exposed through
   * getTicksPerRow.
   */
  private int ticksPerRow = 1;

  /**
   * A single Definition shared by all instances. getDefinition and the static getDef both return
   * this same object.
   */
  private static Definition def = new DomPanelDefinition();
  /**
   * Package-visible color constants, built once when the class loads and shared by every instance.
   */
  final static javafx.scene.paint.Color RANGE_FILL_DARK = UIUtil.fxColor(180,180,180,102);
  final static javafx.scene.paint.Color RANGE_FILL_LIGHT = UIUtil.fxColor(220,220,220,102);
  /**
   * The dark value-area color takes yellow through five darker() steps, then applies the same
   * alpha as the light variant.
   */
  final static javafx.scene.paint.Color VAL_AREA_DARK = UIUtil.toFxColor(UIUtil.withAlpha(ColorConstants.YELLOW.darker().darker().darker().darker().darker(), 60));
  final static javafx.scene.paint.Color VAL_AREA_LIGHT = UIUtil.toFxColor(UIUtil.withAlpha(ColorConstants.YELLOW, 60));
  /**
   * Built exactly like VAL_AREA_LIGHT. copyTo uses it as the value-area bar color when no custom
   * vaBarColor is set.
   */
  final static javafx.scene.paint.Color VA_FILL = UIUtil.toFxColor(UIUtil.withAlpha(ColorConstants.YELLOW, 60));
  /**
   * getBuyFill and getSellFill pick these translucent fills when UIUtil.darkTheme is true.
   */
  final static javafx.scene.paint.Color RED_DARK = UIUtil.fxColor(200,0,0,102);
  final static javafx.scene.paint.Color GREEN_DARK = UIUtil.fxColor(0,150,0,76);
  final static javafx.scene.paint.Color BLUE_DARK = UIUtil.fxColor(0,50,180,76);

  /**
   * Opaque light-theme fills. Of these, getBuyFill and getSellFill only return the *_LIGHT1
   * variants.
   */
  final static javafx.scene.paint.Color GREEN_LIGHT1 = UIUtil.fxColorRgb(215,240,215);
  final static javafx.scene.paint.Color GREEN_LIGHT2 = UIUtil.fxColorRgb(170,240,170);
  final static javafx.scene.paint.Color BLUE_LIGHT1 = UIUtil.fxColorRgb(210,235,255);
  final static javafx.scene.paint.Color BLUE_LIGHT2 = UIUtil.fxColorRgb(170,215,255);
  final static javafx.scene.paint.Color RED_LIGHT1 = UIUtil.fxColorRgb(255,220,225);
  final static javafx.scene.paint.Color RED_LIGHT2 = UIUtil.fxColorRgb(255,205,210);

  /**
   * Getters that return fields show only values that have passed through onChange, or the
   * initializer default if no change for that key has arrived.
   */
  public int getRecenterOffset() { return recenterOffset; }
  /**
   * Not cached: each call reads the store and unboxes the stored Integer.
   */
  public int getFixedRowHeight() { return (Integer)get("fixedRowHeight"); }
  public boolean isFixedRowHeightEnabled() { return is("fixedRowHeightEnabled"); }
  public boolean isRecenterEnabled() { return recenterEnabled; }
  public boolean isRecenterAll() { return recenterAll; }
  public boolean isNoRecenterOnMouse() { return noRecenterOnMouse; }
  public boolean isStripe() { return stripe; }
  public boolean isShowOrderBrackets() { return showOrderBrackets; }
  public boolean isShowAtBidAskHist() { return showAtBidAskHist; }
  public boolean isShowBidAskVol() { return showBidAskVol; }
  public boolean isShowFilledOrders() { return showFilledOrders; }
  public boolean isVolRTH() { return volRTH; }
  public boolean isFormatMK() { return formatMK; }
  public int getAtBidAskInterval() { return atBidAskInterval; }
  public int getRangePer() { return rangePer; }
  public boolean isMaxDepthEnabled() { return maxDepthEnabled; }
  public int getMaxDepth() { return maxDepth; }
  public int getFixedMaxSize() { return fixedMaxSize; }
  public boolean isFixedMaxSizeEnabled() { return fixedMaxSizeEnabled; }
  public int getMaxBidAskSize() { return maxBidAskSize; }
  public boolean isMaxBidAskSizeEnabled() { return maxBidAskSizeEnabled; }
  public boolean isMaxBidAskVisible() { return maxBidAskVisible; }
  public boolean isShowBidAskTotals() { return showBidAskTotals; }
  public boolean isShowBidAskHist() { return showBidAskHist; }
  // MBO is only shown when the feature is available
  public boolean isShowMBO() { return showMBO && FeatureAccess.isAdvDom(); }
  public boolean isOffsetMBO() { return offsetMBO; }
  public boolean isMboFilterEnabled() { return mboFilterEnabled; }
  public boolean isShowValueArea() { return showValueArea; }
  public boolean isShowVolumeLabel() { return showVolumeLabel; }
  public Color getVolBarColor() { return volBarColor; }
  public Color getBidColor() { return bidColor; }
  public Color getAskColor() { return askColor; }
  public Color getVaBarColor() { return vaBarColor; }
  public Color getAtAskHistFill() { return atAskHistFill; }
  public Color getAtBidHistFill() { return atBidHistFill; }
  public Color getBidCountHistFill() { return bidCountHistFill; }
  public Color getAskCountHistFill() { return askCountHistFill; }
  public Color getAtAskText() { return atAskText; }
  public Color getAtBidText() { return atBidText; }
  public Color getAskHistFill() { return askHistFill; }
  public Color getBidHistFill() { return bidHistFill; }
  public Color getBidHistMBOFill() { return bidHistMBOFill; }
  public Color getAskHistMBOFill() { return askHistMBOFill; }
  public Align getPriceColAlign() { return priceColAlign; }
  public Align getBidAlign() { return bidAlign; }
  public Align getAskAlign() { return askAlign; }
  public Align getBidAskAlign() { return bidAskAlign; }
  public Align getBidTextAlign() { return bidTextAlign; }
  public Align getAskTextAlign() { return askTextAlign; }
  public Align getBidAskTextAlign() { return bidAskTextAlign; }
  public Align getVolumeAlign() { return volumeAlign; }
  public Align getBidVolAlign() { return bidVolAlign; }
  public Align getAskVolAlign() { return askVolAlign; }
  public Align getDeltaVolAlign() { return deltaVolAlign; }
  public Align getAtAskAlign() { return atAskAlign; }
  public Align getAtBidAlign() { return atBidAlign; }
  public Align getAtAskTextAlign() { return atAskTextAlign; }
  public Align getAtBidTextAlign() { return atBidTextAlign; }
  public Align getVolTextAlign() { return volTextAlign; }
  public Align getBidVolTextAlign() { return bidVolTextAlign; }
  public Align getAskVolTextAlign() { return askVolTextAlign; }
  public Align getDeltaVolTextAlign() { return deltaVolTextAlign; }
  public Color getAskVolText() { return askVolText; }
  public Color getBidVolText() { return bidVolText; }
  public ColorInfo getPiqMarker() { return piqMarker; }
  public ColorInfo getRangeFill() { return rangeFill; }
  public ColorInfo getPocBarColor() { return pocBarColor; }
  public ColorInfo getAtAskColFill() { return atAskColFill; }
  public ColorInfo getAtBidColFill() { return atBidColFill; }
  public ColorInfo getAtAskHighlight() { return atAskHighlight; }
  public ColorInfo getAtBidHighlight() { return atBidHighlight; }
  public ColorInfo getBidColFill() { return bidColFill; }
  public ColorInfo getAskColFill() { return askColFill; }
  public Color getBidText() { return bidText; }
  public Color getAskText() { return askText; }
  public boolean isLtqShowAtBidAskFill() { return ltqShowAtBidAskFill; }
  public Color getLtqAtAskFill() { return ltqAtAskFill; }
  public Color getLtqAtBidFill() { return ltqAtBidFill; }
  public ColorInfo getPriceColFill() { return priceColFill; }
  public ColorInfo getPriceSessionFill() { return priceSessionFill; }
  public ColorInfo getPriceAskFill() { return priceAskFill; }
  public ColorInfo getPriceBidFill() { return priceBidFill; }
  public Color getPriceText() { return priceText; }
  public ColorInfo getAvgEntry() { return avgEntry; }
  public ColorInfo getTheoAvg() { return theoAvg; }
  public ColorInfo getBidPrice() { return bidPrice; }
  public ColorInfo getAskPrice() { return askPrice; }
  public ColorInfo getLastPrice() { return lastPrice; }
  public ColorInfo getLastPriceRow() { return lastPriceRow; }
  public ColorInfo getHighPrice() { return highPrice; }
  public ColorInfo getLowPrice() { return lowPrice; }
  public ColorInfo getOpenPrice() { return openPrice; }
  public ColorInfo getPrevClosePrice() { return prevClosePrice; }
  public ColorInfo getOpenRange() { return openRange; }
  public ColorInfo getSettlePrice() { return settlePrice; }
  public int getOrMillis() { return orMillis; }
  public Color getAvgEntryLong() { return avgEntryLong; }
  public Color getTheoAvgLong() { return theoAvgLong; }
  public BorderInfo getBidDivider() { return bidDivider; }
  public BorderInfo getCenterDivider() { return centerDivider; }
  public BorderInfo getHighDivider() { return highDivider; }
  public BorderInfo getLowDivider() { return lowDivider; }
  public BorderInfo getOffsetDivider() { return offsetDivider; }
  public BorderInfo getRangeLines() { return rangeLines; }
  public static Definition getDef() { return def; }
  public boolean isDoubleClickOrder() { return doubleClickOrder; }
  public boolean isLocked() { return locked; }
  public boolean isScalePrice() { return scalePrice; }
  public boolean isUsePips() { return usePips; }
  public boolean isShowLastSize() { return showLastSize; }
  public boolean isCumLastSize() { return cumLastSize; }
  public boolean isShowEntryQty() { return showEntryQty; }
  public boolean isShowTheoQty() { return showTheoQty; }
  public boolean isGrid() { return grid; }
  /**
   * Grid line widths come straight from the store, with 1 passed as the fallback value. copyTo
   * treats a width of 0 or less as a disabled line.
   */
  public int getGridH() { return get("gridh", 1); }
  public int getGridV() { return get("gridv", 1); }
  /**
   * Unlike most colors here, this one is an AWT Color, with a mid-gray fallback. copyTo hands it
   * to LineInfo without converting it.
   */
  public java.awt.Color getGridColor() { return get("gridColor", UIUtil.awtColor(100, 100, 100)); }
  public FontInfo getMboFont() { return mboFont; }
  public int getMboFilter() { return mboFilter; }
  public ColorInfo getBidDeltaFill() { return bidDeltaFill; }
  public ColorInfo getAskDeltaFill() { return askDeltaFill; }
  public Color getBidDeltaText() { return bidDeltaText; }
  public Color getBidPullText() { return bidPullText; }
  public Color getAskDeltaText() { return askDeltaText; }
  public Color getAskPullText() { return askPullText; }
  public Align getBidDeltaAlign() { return bidDeltaAlign; }
  public Align getAskDeltaAlign() { return askDeltaAlign; }
  public int getDrMillis() { return drMillis; }
  public boolean isDrEnabled() { return drEnabled; }
  public int getMdLevels() { return mdLevels; }
  public boolean isMdEnabled() { return mdEnabled; }
  public Align getBidCountAlign() { return bidCountAlign; }
  public Align getAskCountAlign() { return askCountAlign; }
  public Align getBidCountTextAlign() { return bidCountTextAlign; }
  public Align getAskCountTextAlign() { return askCountTextAlign; }
  public Color getAskCountText() { return askCountText; }
  public Color getBidCountText() { return bidCountText; }
  public int getTicksPerRow() { return ticksPerRow; }

  /**
   * For each handled key, reassigns the matching field by reading the store with is or get;
   * newValue is not used. A key with no case leaves every field as it is. Stored plain colors are
   * AWT colors, so those cases convert them with UIUtil.toFxColor, while ColorInfo, BorderInfo,
   * FontInfo, Align and Integer values are only cast.
   */
  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    switch (key) {
      case "usePips" -> usePips = is(key);
      case "showLastSize" -> showLastSize = is(key);
      case "cumLastSize" -> cumLastSize = is(key);
      case "showEntryQty" -> showEntryQty = is(key);
      case "showTheoQty" -> showTheoQty = is(key);
      case "priceColAlign" -> priceColAlign = (Align)get(key);
      case "stripe" -> stripe = is(key);
      case "grid" -> grid = is(key);
      case "showFilledOrders" -> showFilledOrders = is(key);
      case "formatMK" -> formatMK = is(key);
      case "mboFont" -> mboFont = (FontInfo)get(key);
      case "mboFilter" -> mboFilter = (Integer)get(key);
      case "atBidAskInterval" -> atBidAskInterval = (Integer)get(key);
      case "recenterOffset" -> recenterOffset = (Integer)get(key);
      case "recenterEnabled" -> recenterEnabled = is(key);
      case "recenterAll" -> recenterAll = is(key);
      case "noRecenterOnMouse" -> noRecenterOnMouse = is(key);
      case "showAtBidAskHist" -> showAtBidAskHist = is(key);
      case "volRTH" -> volRTH = is(key);
      case "maxBidAskVisible" -> maxBidAskVisible = is(key);
      case "maxBidAskSizeEnabled" -> maxBidAskSizeEnabled = is(key);
      case "maxBidAskSize" -> maxBidAskSize = (Integer)get(key);
      case "fixedMaxSize" -> fixedMaxSize = (Integer)get(key);
      case "fixedMaxSizeEnabled" -> fixedMaxSizeEnabled = is(key);
      case "maxDepthEnabled" -> maxDepthEnabled = is(key);
      case "maxDepth" -> maxDepth = (Integer)get(key);
      case "showBidAskTotals" -> showBidAskTotals = is(key);
      case "showBidAskHist" -> showBidAskHist = is(key);
      case "showMBO" -> showMBO = is(key);
      case "offsetMBO" -> offsetMBO = is(key);
      case "mboFilterEnabled" -> mboFilterEnabled = is(key);
      case "piqMarker" -> piqMarker = (ColorInfo)get(key);
      case "rangeFill" -> rangeFill = (ColorInfo)get(key);
      case "pocBarColor" -> pocBarColor = (ColorInfo)get(key);
      case "atAskColFill" -> atAskColFill = (ColorInfo)get(key);
      case "atBidColFill" -> atBidColFill = (ColorInfo)get(key);
      case "atAskHighlight" -> atAskHighlight = (ColorInfo)get(key);
      case "atBidHighlight" -> atBidHighlight = (ColorInfo)get(key);
      // Conversion happens here, once per change, so the Color getters hand out the JavaFX value
      // without converting it on each read.
      case "atAskHistFill" -> atAskHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "atBidHistFill" -> atBidHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "atAskText" -> atAskText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "atBidText" -> atBidText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidColFill" -> bidColFill = (ColorInfo)get(key);
      case "askColFill" -> askColFill = (ColorInfo)get(key);
      case "bidText" -> bidText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askText" -> askText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidHistFill" -> bidHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askHistFill" -> askHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidCountHistFill" -> bidCountHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askCountHistFill" -> askCountHistFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidHistMBOFill" -> bidHistMBOFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askHistMBOFill" -> askHistMBOFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidAlign" -> bidAlign = (Align)get(key);
      case "askAlign" -> askAlign = (Align)get(key);
      case "bidAskAlign" -> bidAskAlign = (Align)get(key);
      case "bidTextAlign" -> bidTextAlign = (Align)get(key);
      case "askTextAlign" -> askTextAlign = (Align)get(key);
      case "bidAskTextAlign" -> bidAskTextAlign = (Align)get(key);
      case "askVolAlign" -> askVolAlign = (Align)get(key);
      case "bidVolAlign" -> bidVolAlign = (Align)get(key);
      case "volTextAlign" -> volTextAlign = (Align)get(key);
      case "bidVolTextAlign" -> bidVolTextAlign = (Align)get(key);
      case "askVolTextAlign" -> askVolTextAlign = (Align)get(key);
      case "deltaVolTextAlign" -> deltaVolTextAlign = (Align)get(key);
      case "bidVolText" -> bidVolText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askVolText" -> askVolText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "volumeAlign" -> volumeAlign = (Align)get(key);
      case "deltaVolAlign" -> deltaVolAlign = (Align)get(key);
      case "atAskAlign" -> atAskAlign = (Align)get(key);
      case "atBidAlign" -> atBidAlign = (Align)get(key);
      case "atAskTextAlign" -> atAskTextAlign = (Align)get(key);
      case "atBidTextAlign" -> atBidTextAlign = (Align)get(key);
      case "doubleClickOrder" -> doubleClickOrder = is(key);
      case "locked" -> locked = is(key);
      case "scalePrice" -> scalePrice = is(key);
      case "showValueArea" -> showValueArea = is(key);
      case "showVolumeLabel" -> showVolumeLabel = is(key);
      case "showBidAskVol" -> showBidAskVol = is(key);
      case "volBarColor" -> volBarColor = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidColor" -> bidColor = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askColor" -> askColor = UIUtil.toFxColor((java.awt.Color)get(key));
      case "vaBarColor" -> vaBarColor = UIUtil.toFxColor((java.awt.Color)get(key));
      case "rangePer" -> rangePer = (Integer)get(key);
      case "priceColFill" -> priceColFill = (ColorInfo)get(key);
      case "priceText" -> priceText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "priceSessionFill" -> priceSessionFill = (ColorInfo)get(key);
      case "priceAskFill" -> priceAskFill = (ColorInfo)get(key);
      case "priceBidFill" -> priceBidFill = (ColorInfo)get(key);
      case "avgEntry" -> avgEntry = (ColorInfo)get(key);
      case "theoAvg" -> theoAvg = (ColorInfo)get(key);
      case "bidPrice" -> bidPrice = (ColorInfo)get(key);
      case "askPrice" -> askPrice = (ColorInfo)get(key);
      case "lastPrice" -> lastPrice = (ColorInfo)get(key);
      case "lastPriceRow" -> lastPriceRow = (ColorInfo)get(key);
      case "highPrice" -> highPrice = (ColorInfo)get(key);
      case "lowPrice" -> lowPrice = (ColorInfo)get(key);
      case "openPrice" -> openPrice = (ColorInfo)get(key);
      case "prevClosePrice" -> prevClosePrice = (ColorInfo)get(key);
      case "settlePrice" -> settlePrice = (ColorInfo)get(key);
      case "avgEntryLong" -> avgEntryLong = UIUtil.toFxColor((java.awt.Color)get(key));
      case "theoAvgLong" -> theoAvgLong = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidDivider" -> bidDivider = (BorderInfo)get(key);
      case "centerDivider" -> centerDivider = (BorderInfo)get(key);
      case "highDivider" -> highDivider = (BorderInfo)get(key);
      case "lowDivider" -> lowDivider = (BorderInfo)get(key);
      case "offsetDivider" -> offsetDivider = (BorderInfo)get(key);
      case "rangeLines" -> rangeLines = (BorderInfo)get(key);
      case "bidDeltaFill" -> bidDeltaFill = (ColorInfo)get(key);
      case "askDeltaFill" -> askDeltaFill = (ColorInfo)get(key);
      case "bidDeltaText" -> bidDeltaText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidPullText" -> bidPullText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askDeltaText" -> askDeltaText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askPullText" -> askPullText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "bidDeltaAlign" -> bidDeltaAlign = (Align)get(key);
      case "askDeltaAlign" -> askDeltaAlign = (Align)get(key);
      case "drMillis" -> drMillis = (Integer)get(key);
      case "drEnabled" -> drEnabled = (Boolean)get(key);
      case "mdLevels" -> mdLevels = (Integer)get(key);
      case "mdEnabled" -> mdEnabled = is(key);
      case "ltqShowAtBidAskFill" -> ltqShowAtBidAskFill = is(key);
      case "ltqAtAskFill" -> ltqAtAskFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "ltqAtBidFill" -> ltqAtBidFill = UIUtil.toFxColor((java.awt.Color)get(key));
      case "showOrderBrackets" -> showOrderBrackets = is(key);
      case "orMillis" -> orMillis = (Integer)get(key);
      case "openRange" -> openRange = (ColorInfo)get(key);
      case "bidCountAlign" -> bidCountAlign = (Align)get(key);
      case "askCountAlign" -> askCountAlign = (Align)get(key);
      case "bidCountTextAlign" -> bidCountTextAlign = (Align)get(key);
      case "askCountTextAlign" -> askCountTextAlign = (Align)get(key);
      case "bidCountText" -> bidCountText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "askCountText" -> askCountText = UIUtil.toFxColor((java.awt.Color)get(key));
      case "ticksPerRow" -> ticksPerRow = (Integer)get(key);
    }
  }


  /**
   * With EdgeProx feature access, first tries defaults/edgeprox/dom_buttons.json under the install
   * directory. If that file exists and parses, its panel is returned. If the file is missing, or
   * reading or parsing throws, the trace is printed and the built-in layout is used. Without the
   * feature, the file system is not consulted.
   */
  public static BottomPanelSettings getDefaultBottomPanel() {
    if (FeatureAccess.isEdgeProx()) {
      var dir = new File(Workspace.getInstallDir(), "defaults");
      dir = new File(dir, "edgeprox");
      var file = new File(dir, "dom_buttons.json");

      // The existence check means a missing file goes straight to the built-in layout instead of
      // through the exception path.
      if (file.exists()) {
        try {
          return BottomPanelSettings.fromJson(new JSONObject(Util.readFile(file)));
        }
        catch (Exception e) {
          // keep going
          e.printStackTrace();
        }
      }
    }
    // The built-in layout has three items in order. The first is a flow pane with the account
    // chooser and the position, PL and spread labels. The second is a flow pane with the market
    // buy and sell, flatten-all, cancel-all and reverse widgets. The third is the exit strategy
    // widget.
    java.util.List<BottomPanelItem> list = Util.list(
        new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.ACCOUNT_CHOOSER, TPWidget.POS_LABEL, TPWidget.PL_LABEL, TPWidget.SPREAD_LABEL)),
        new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.BUY_MKT, TPWidget.SELL_MKT, TPWidget.FLATTEN_ALL, TPWidget.CANCEL_ALL, TPWidget.REVERSE)),
        new BottomPanelItem(TPWidget.EXIT_STRATEGY)
    );
    // Builds a new settings object on each call, so one caller's edits do not reach another
    // caller.
    return new BottomPanelSettings("Bottom Panel", list);
  }

  /**
   * Gives the base class the shared static definition, the same object that getDef returns.
   */
  @Override
  protected Definition getDefinition() {
    return def;
  }

  /**
   * Copies these settings into opts, using the option names that opts expects. Ungated lines
   * always write. Lines guarded by has write only when the store contains the key; otherwise opts
   * is not written for that key. The whole body is one try: an exception at any line stops the
   * copy, keeps the writes already made, prints the settings JSON and the stack trace, and returns
   * normally.
   */
  public void copyTo(ComponentLayoutOptions opts) {
    try {
      // The first block reads the store directly through getDouble, toInt, is and get, so it does
      // not depend on the cached fields being current.
      opts.set("quantity", new DoubleValueInfo(getDouble("quantity")));
      opts.set("exitStrategy", get("exitStrategy"));
      opts.set("tif", new EnumValue((Enum)get("tif")));
      opts.set("attachMethod", new EnumValue((Enum)get("attachMethod")));
      opts.set("rows", new DoubleValueInfo(toInt("rows")));
      // The depth and its enable flag travel together as one DoubleValueInfo. The recenter offset,
      // the row height, the MBO filter, the fixed and scale sizes, drMillis and mdLevels follow
      // the same pattern further down.
      opts.set("maxDepth", new DoubleValueInfo(toInt("maxDepth"), is("maxDepthEnabled")));
      opts.set("stripe", is("stripe"));
      opts.set("loc", new EnumValue((Enum)get("loc")));
      opts.set("orderExpiry", new EnumValue((Enum)get("orderExpiry")));
      opts.set("scalePrice", is("scalePrice"));
      opts.set("locked", is("locked"));
      opts.set("orderTicket", is("orderTicket"));
      opts.set("doubleClickOrder", is("doubleClickOrder"));
      opts.set("showAccountChoice", is("showAccountChoice"));
      // Grid lines are written only while the grid is on. A width of 0 or less becomes width 1
      // with the line disabled. For example, gridh 0 gives LineInfo(gc, 1, false), and gridh 2
      // gives LineInfo(gc, 2, true).
      if (is("grid")) {
        var gc = getGridColor();
        opts.set("hLines", new LineInfo(gc, getGridH() > 0 ? getGridH() : 1, getGridH() > 0));
        opts.set("vLines", new LineInfo(gc, getGridV() > 0 ? getGridV() : 1, getGridV() > 0));
      }
      opts.set("totals", is("totals"));
      opts.set("showExitStrategies", is("showExitStrategies"));
      opts.set("showPl", is("showPl"));
      opts.set("qs", is("qs"));
      opts.set("tb", is("tb"));
      opts.set("showSpread", is("showSpread"));
      // recenterOffset and its enable flag are read from the store, not from the cached fields.
      opts.set("recenterOffset", new DoubleValueInfo(toInt("recenterOffset"), is("recenterEnabled")));
      opts.set("recenterAll", is("recenterAll"));
      opts.set("noRecenterOnMouse", is("noRecenterOnMouse"));
      opts.set("showFilledOrders", is("showFilledOrders"));
      opts.set("updateInterval", new DoubleValueInfo(toInt("updateInterval")));
      // The stored fixedRowHeight and fixedRowHeightEnabled pair is written under the option name
      // rowHeight.
      opts.set("rowHeight", new DoubleValueInfo(toInt("fixedRowHeight"), is("fixedRowHeightEnabled")));
      // A key that is present but null falls back to the 13-point regular font, so opts always
      // receives a concrete font.
      if (has("tableFont"))
        opts.set("tableFont", new FontSetting(get("tableFont") == null ? AppFonts.getRegularFont13() : (Font)get("tableFont")));
      opts.set("showOrderBrackets", is("showOrderBrackets"));

      opts.set("formatMK", is("formatMK"));
      // Each divider is converted with toLineInfo only when its key is stored. rangeLines further
      // down is converted without that guard.
      if (has("bidDivider")) opts.set("bidDivider", getBidDivider().toLineInfo());
      if (has("centerDivider")) opts.set("centerDivider", getCenterDivider().toLineInfo());
      if (has("highDivider")) opts.set("highDivider", getHighDivider().toLineInfo());
      if (has("lowDivider")) opts.set("lowDivider", getLowDivider().toLineInfo());
      if (has("offsetDivider")) opts.set("offsetDivider", getOffsetDivider().toLineInfo());
      opts.set("priceColAlign", new EnumValue((Enum)get("priceColAlign")));
      // priceText may be null and is wrapped without an enable flag, unlike the text colors
      // further down that pass c != null.
      opts.set("priceText", new ColorInfo(getPriceText()));
      opts.set("priceColFill", getPriceColFill());
      opts.set("priceSessionFill", getPriceSessionFill());
      opts.set("priceAskFill", getPriceAskFill());
      opts.set("priceBidFill", getPriceBidFill());

      // Entry markers become separate Short and Long options. The short side passes the ColorInfo
      // as it is, and the long side wraps its plain Color. The theoretical average follows the
      // same pattern.
      opts.set("avgEntryShort", getAvgEntry());
      opts.set("avgEntryLong", new ColorInfo(getAvgEntryLong()));
      opts.set("showEntryQty", is("showEntryQty"));

      opts.set("theoAvgShort", getTheoAvg());
      opts.set("theoAvgLong", new ColorInfo(getTheoAvgLong()));
      opts.set("showTheoQty", is("showTheoQty"));

      opts.set("bidPrice", getBidPrice());
      opts.set("askPrice", getAskPrice());
      opts.set("lastPrice", getLastPrice());
      opts.set("lastPriceRow", getLastPriceRow());
      opts.set("highPrice", getHighPrice());
      opts.set("lowPrice", getLowPrice());
      opts.set("openPrice", getOpenPrice());
      opts.set("prevClosePrice", getPrevClosePrice());
      opts.set("settlePrice", getSettlePrice());
      // The stored showLastSize key is written under the option name showLTQ.
      opts.set("showLTQ", is("showLastSize"));
      opts.set("cumLastSize", is("cumLastSize"));
      opts.set("allowPriceColTrades", is("allowPriceColTrades"));
      opts.set("openRange", getOpenRange());
      // orSec is orMillis divided by 1000 in integer division. The default 300000 gives 300.
      opts.set("orSec", new DoubleValueInfo(getOrMillis()/1000));
      if (has("ltqShowAtBidAskFill")) opts.set("ltqShowAtBidAskFill", is("ltqShowAtBidAskFill"));
      if (has("ltqAtAskFill")) opts.set("ltqAtAskFill", new ColorInfo(getLtqAtAskFill()));
      if (has("ltqAtBidFill")) opts.set("ltqAtBidFill", new ColorInfo(getLtqAtBidFill()));

      opts.set("volumeAlign", new EnumValue(getVolumeAlign()));
      opts.set("volTextAlign", new EnumValue(getVolTextAlign()));
      opts.set("bidVolAlign", new EnumValue(getBidVolAlign()));
      opts.set("bidVolTextAlign", new EnumValue(getBidVolTextAlign()));
      opts.set("askVolAlign", new EnumValue(getAskVolAlign()));
      opts.set("askVolTextAlign", new EnumValue(getAskVolTextAlign()));
      opts.set("deltaVolAlign", new EnumValue(getDeltaVolAlign()));
      opts.set("deltaVolTextAlign", new EnumValue(getDeltaVolTextAlign()));
      // The pattern ColorInfo(c, c != null) marks the color enabled only when a custom color is
      // set. A null color is passed through with the flag false.
      opts.set("bidVolText", new ColorInfo(getBidVolText(), getBidVolText() != null));
      opts.set("askVolText", new ColorInfo(getAskVolText(), getAskVolText() != null));
      opts.set("volRTH", isVolRTH());
      opts.set("volBarColor", new ColorInfo(getVolBarColor()));
      // When no custom bid color is set, the theme buy fill is sent with the flag false, so opts
      // gets a concrete color that is not marked custom. For example, with UIUtil.darkTheme true
      // and AppConfig dark, GREEN_DARK is sent with false.
      opts.set("bidColor", new ColorInfo(getBidColor() == null ? getBuyFill() : getBidColor(), getBidColor() != null));
      opts.set("askColor", new ColorInfo(getAskColor() == null ? getSellFill() : getAskColor(), getAskColor() != null));

      opts.set("pocBarColor", getPocBarColor());
      // A null value-area color is replaced by VA_FILL, and no enable flag is passed either way.
      opts.set("vaBarColor", new ColorInfo(getVaBarColor() == null ? VA_FILL : getVaBarColor()));
      opts.set("showVolumeLabel", isShowVolumeLabel());
      opts.set("showBidAskVol", isShowBidAskVol());
      opts.set("showValueArea", isShowValueArea());
      opts.set("rangePer", new DoubleValueInfo(getRangePer()));
      opts.set("rangeFill", getRangeFill());
      opts.set("rangeLines", getRangeLines().toLineInfo());

      // Count histogram colors fall back to the same theme buy and sell fills as the bid and ask
      // colors, again with the flag false when no custom color is set.
      if (has("bidCountHistFill"))
        opts.set("bidCountHistFill", new ColorInfo(getBidCountHistFill() == null ? getBuyFill() : getBidCountHistFill(), getBidCountHistFill() != null));
      if (has("askCountHistFill"))
        opts.set("askCountHistFill", new ColorInfo(getAskCountHistFill() == null ? getSellFill() : getAskCountHistFill(), getAskCountHistFill() != null));
      if (has("bidCountAlign")) opts.set("bidCountAlign", new EnumValue(getBidCountAlign()));
      if (has("bidCountTextAlign")) opts.set("bidCountTextAlign", new EnumValue(getBidCountTextAlign()));
      if (has("askCountAlign")) opts.set("askCountAlign", new EnumValue(getAskCountAlign()));
      if (has("askCountTextAlign")) opts.set("askCountTextAlign", new EnumValue(getAskCountTextAlign()));
      if (has("bidCountText")) opts.set("bidCountText", new ColorInfo(getBidCountText(), getBidCountText() != null));
      if (has("askCountText")) opts.set("askCountText", new ColorInfo(getAskCountText(), getAskCountText() != null));
      if (has("showCountTotals")) opts.set("showCountTotals", is("showCountTotals"));
      if (has("showCountHist")) opts.set("showCountHist", is("showCountHist"));

      if (has("bidColFill")) opts.set("bidColFill", getBidColFill());
      if (has("askColFill")) opts.set("askColFill", getAskColFill());
      if (has("bidText")) opts.set("bidText", new ColorInfo(getBidText(), getBidText() != null));
      if (has("askText")) opts.set("askText", new ColorInfo(getAskText(), getAskText() != null));
      if (has("showBidAskTotals")) opts.set("showBidAskTotals", isShowBidAskTotals());
      if (has("showBidAskHist")) opts.set("showBidAskHist", isShowBidAskHist());
      if (has("bidHistFill")) opts.set("bidHistFill", new ColorInfo(getBidHistFill() == null ? getBuyFill() : getBidHistFill(), getBidHistFill() != null));
      if (has("askHistFill")) opts.set("askHistFill", new ColorInfo(getAskHistFill() == null ? getSellFill() : getAskHistFill(), getAskHistFill() != null));
      if (has("bidAlign")) opts.set("bidAlign", new EnumValue(getBidAlign()));
      if (has("askAlign")) opts.set("askAlign", new EnumValue(getAskAlign()));
      if (has("bidAskAlign")) opts.set("bidAskAlign", new EnumValue(getBidAskAlign()));
      if (has("bidTextAlign")) opts.set("bidTextAlign", new EnumValue(getBidTextAlign()));
      if (has("askTextAlign")) opts.set("askTextAlign", new EnumValue(getAskTextAlign()));
      if (has("bidAskTextAlign")) opts.set("bidAskTextAlign", new EnumValue(getBidAskTextAlign()));

      // The MBO keys are renamed: showMBO becomes mboEnabled and offsetMBO becomes offsetHist.
      // isShowMBO is used, so the advanced-DOM feature check also applies to the exported flag.
      if (has("showMBO")) opts.set("mboEnabled", isShowMBO());
      if (has("offsetMBO")) opts.set("offsetHist", isOffsetMBO());
      // The MBO fills fall back to Colors.getBuyFX and Colors.getSellFX, not to getBuyFill and
      // getSellFill. They are renamed to mboBidFill and mboAskFill.
      if (has("bidHistMBOFill")) opts.set("mboBidFill", new ColorInfo(getBidHistMBOFill() == null ? Colors.getBuyFX() : getBidHistMBOFill(), getBidHistMBOFill() != null));
      if (has("askHistMBOFill")) opts.set("mboAskFill", new ColorInfo(getAskHistMBOFill() == null ? Colors.getSellFX() : getAskHistMBOFill(), getAskHistMBOFill() != null));
      if (has("mboFilter")) opts.set("mboFilter", new DoubleValueInfo(getMboFilter(), isMboFilterEnabled()));
      // Takes the FontInfo's value and puts in the 9-point regular font when that value has no
      // font. It then keeps the FontInfo's own enabled flag.
      if (has("mboFont")) {
        var font = getMboFont().getValue();
        if (font.getFont() == null) font = font.withFont(AppFonts.getRegularFont9());
        opts.set("mboFont", new FontSetting(font, getMboFont().isEnabled()));
      }

      if (has("piqMarker"))
        opts.set("piqMarker", getPiqMarker());

      if (has("fixedMaxSize"))
        opts.set("fixedMaxSize", new DoubleValueInfo(getFixedMaxSize(), isFixedMaxSizeEnabled()));
      // Renamed keys: maxBidAskSize becomes maxScaleSize with its enable flag, and
      // maxBidAskVisible becomes scaleVisibleOnly.
      if (has("maxBidAskSize"))
        opts.set("maxScaleSize", new DoubleValueInfo(getMaxBidAskSize(), isMaxBidAskSizeEnabled()));
      if (has("maxBidAskVisible"))
        opts.set("scaleVisibleOnly", isMaxBidAskVisible());

      if (has("atBidAlign")) opts.set("atBidAlign", new EnumValue(getAtBidAlign()));
      if (has("atAskAlign")) opts.set("atAskAlign", new EnumValue(getAtAskAlign()));
      if (has("atBidTextAlign")) opts.set("atBidTextAlign", new EnumValue(getAtBidTextAlign()));
      if (has("atAskTextAlign")) opts.set("atAskTextAlign", new EnumValue(getAtAskTextAlign()));
      if (has("atAskColFill")) opts.set("atAskColFill", getAtAskColFill());
      if (has("atBidColFill")) opts.set("atBidColFill", getAtBidColFill());
      if (has("atAskHighlight")) opts.set("atAskHighlight", getAtAskHighlight());
      if (has("atBidHighlight")) opts.set("atBidHighlight", getAtBidHighlight());
      if (has("atBidAskInterval")) opts.set("atBidAskInterval", new DoubleValueInfo(getAtBidAskInterval()));
      if (has("showAtBidAskHist")) opts.set("showAtBidAskHist", isShowAtBidAskHist());
      if (has("atAskHistFill")) opts.set("atAskHistFill", new ColorInfo(getAtAskHistFill() == null ? getBuyFill() : getAtAskHistFill(), getAtAskHistFill() != null));
      if (has("atBidHistFill")) opts.set("atBidHistFill", new ColorInfo(getAtBidHistFill() == null ? getSellFill() : getAtBidHistFill(), getAtBidHistFill() != null));
      if (has("atAskText")) opts.set("atAskText", new ColorInfo(getAtAskText(), getAtAskText() != null));
      if (has("atBidText")) opts.set("atBidText", new ColorInfo(getAtBidText(), getAtBidText() != null));

      if (has("bidDeltaAlign")) opts.set("bidDeltaAlign", new EnumValue(getBidDeltaAlign()));
      if (has("askDeltaAlign")) opts.set("askDeltaAlign", new EnumValue(getAskDeltaAlign()));
      if (has("bidDeltaFill")) opts.set("bidDeltaFill", getBidDeltaFill());
      if (has("askDeltaFill")) opts.set("askDeltaFill", getAskDeltaFill());
      // The delta and pull text colors are read straight from the store as AWT colors and always
      // flagged enabled, bypassing the cached JavaFX fields. The delta keys are renamed to
      // bidStackText and askStackText.
      if (has("bidDeltaText")) opts.set("bidStackText", new ColorInfo((java.awt.Color)get("bidDeltaText"), true));
      if (has("bidPullText")) opts.set("bidPullText", new ColorInfo((java.awt.Color)get("bidPullText"), true));
      if (has("askDeltaText")) opts.set("askStackText", new ColorInfo((java.awt.Color)get("askDeltaText"), true));
      if (has("askPullText")) opts.set("askPullText", new ColorInfo((java.awt.Color)get("askPullText"), true));
      // The drMillis enable flag comes from is("drEnabled") on the store, while mdLevels uses the
      // cached mdEnabled field.
      if (has("drMillis")) opts.set("drMillis", new DoubleValueInfo(getDrMillis(), is("drEnabled")));
      if (has("mdLevels")) opts.set("mdLevels", new DoubleValueInfo(getMdLevels(), isMdEnabled()));

      // The notes settings are copied only when stored. Both notes alignments are wrapped in an
      // EnumValue with true passed as the second argument.
      if (has("notesAlign")) opts.set("notesAlign", new EnumValue((Enum)get("notesAlign"), true));
      if (has("notesShowGuide")) opts.set("notesShowGuide", is("notesShowGuide"));
      if (has("notesShowIndicator")) opts.set("notesShowIndicator", is("notesShowIndicator"));
      if (has("notesGuideUnderlay")) opts.set("notesGuideUnderlay", is("notesGuideUnderlay"));
      if (has("notesGuideLbl")) opts.set("notesGuideLbl", is("notesGuideLbl"));
      if (has("notesGuideFont")) opts.set("notesGuideFont", new FontSetting((Font)get("notesGuideFont")));
      if (has("notesGuideAlign")) opts.set("notesGuideAlign", new EnumValue((Enum)get("notesGuideAlign"), true));

      if (has("showButtons")) opts.set("showButtons", is("showButtons"));
      if (has("bottomPanelEnabled")) opts.set("bottomPanelEnabled", is("bottomPanelEnabled"));
      // The button and bottom panel values are passed through as stored objects, without
      // conversion.
      if (has("buttons")) opts.set("buttons", get("buttons"));
      if (has("bottomPanel")) opts.set("bottomPanel", get("bottomPanel"));

      // Clears the option columns first, so opts ends up with exactly the stored columns that are
      // visible, in their stored order. Hidden columns are skipped, and a column with no width
      // gets 0.
      if (has("table")) {
        var table = (JSONObject)get("table");
        opts.getColumns().clear();

        for (var json : table.getObjList("columns")) {
          if (!json.is("visible")) continue;

          // The id is lower-cased only for matching. An unmatched id keeps its original case
          // through the default branch. For example, "BidVolume" becomes "bidVol", while "Price"
          // stays "Price".
          var id = json.str("id").toLowerCase();
          var width = json.getInt("width", 0);
          var name = switch (id) {
            case "order" -> "orders";
            case "bidvolume" -> "bidVol";
            case "askvolume" -> "askVol";
            case "deltavolume" -> "deltaVol";
            case "bidsize" -> "bid";
            case "asksize" -> "ask";
            case "bidasksize" -> "bidAsk";
            case "lasttradedquantity" -> "ltq";
            default -> json.str("id");
          };
          opts.getColumns().add(new ColumnInfo(name, width));
        }
      }
    }
    catch(Exception e) {
      // Prints the full settings JSON to standard error before the stack trace, so the log shows
      // which stored values were present when copying failed.
      System.err.println(this.toJSON());
      e.printStackTrace();
    }
  }

  /**
   * Two theme flags decide the result. UIUtil.darkTheme chooses between the dark and light sets,
   * and AppConfig.isDarkTheme chooses green or blue within the set. Both true gives GREEN_DARK,
   * UIUtil true and AppConfig false gives BLUE_DARK, UIUtil false and AppConfig true gives
   * GREEN_LIGHT1, and both false gives BLUE_LIGHT1.
   */
  static Color getBuyFill() {
    if (UIUtil.darkTheme) {
      return AppConfig.isDarkTheme() ? GREEN_DARK : BLUE_DARK;
    }
    return AppConfig.isDarkTheme() ? GREEN_LIGHT1 : BLUE_LIGHT1;
  }

  /**
   * Depends only on UIUtil.darkTheme: it returns RED_DARK when the flag is true and RED_LIGHT1
   * otherwise. copyTo uses it as the fallback for the ask-side and at-bid fills.
   */
  static Color getSellFill() {
    return UIUtil.darkTheme ? RED_DARK : RED_LIGHT1;
  }
}
