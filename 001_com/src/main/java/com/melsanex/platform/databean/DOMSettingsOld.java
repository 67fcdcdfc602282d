/*
 * Holds the settings of a DOM view as a keyed value store in the Settings base, shadowed by many
 * typed fields with built-in defaults that the getters return. onChange copies one changed keyed
 * value into its matching field, converting AWT colors to JavaFX colors for the plain Color
 * fields. copyTo reads both the keyed store and these fields and writes them into a DOMSettings
 * object, wrapping numbers, enums and colors in value types, renaming some ids and filling unset
 * colors from theme-dependent defaults. getDefaultBottomPanel builds the button bar layout,
 * preferring a JSON file under the install directory when forward contracts are enabled.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.StdColors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.dom.DOMSettings;
import com.melsanex.platform.ui.table.ColumnSpec;
import panel.BottomPanelConfig;
import panel.BottomWidget;
import values.ClockStyle;
import values.DoubleValue;
import values.EnumValueSetting;

import java.awt.Font;
import java.io.File;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

/**
 * The raw-type and unchecked warnings come from the Enum casts and the List<JSONObject> cast in
 * copyTo.
 */
@SuppressWarnings({ "unused", "rawtypes", "unchecked", "deprecation" })
public class DOMSettingsOld extends Settings {
  // Rows of recenter offset, default 10; copyTo writes it together with recenterEnabled as the
  // value's enabled flag, so the number survives even while recentering is off.
  private int recenterOffset = 10;
  private boolean stripe = true;
  private boolean grid = false;
  private boolean showOrderBrackets = true;
  // Passed unchanged into copyTo's "atBidAskInterval" DoubleValue; no unit conversion is applied
  // here.
  private int atBidAskInterval = 2500;
  private boolean showAtBidAskHist = false;
  private boolean showBidAskVol = false;
  private boolean ltqShowAtBidAskFill = true;
  private boolean showFilledOrders = false;
  // 5 * 60 * 1000 = 300000 milliseconds; copyTo divides by 1000 with integer division, giving 300
  // for "orSec".
  private int orMillis = 5*60*1000;
  private int mboFilter = 10;
  private int ticksPerRow = 1;
  // Paired with drEnabled in copyTo, which builds the DoubleValue from this number and the stored
  // "drEnabled" flag.
  private int drMillis = 0; // disabled by default
  // Written with mdEnabled as its flag, so a count of 20 is kept but inactive until mdEnabled is
  // set.
  private int mdLevels = 20;
  private boolean recenterEnabled = true;
  private boolean recenterAll = false;
  // copyTo writes this under the different id "maxScaleSize", with maxBidAskSizeEnabled as its
  // flag.
  private int maxBidAskSize = 1000;
  private boolean noRecenterOnMouse = false;
  private boolean drEnabled = false;
  private boolean mdEnabled = false;
  private int fixedMaxSize = 1000;
  private boolean volRTH = false;
  private boolean formatMK = true;
  // copyTo writes this under the id "scaleVisibleOnly".
  private boolean maxBidAskVisible = false;
  private boolean maxBidAskSizeEnabled = false;
  private boolean fixedMaxSizeEnabled = false;
  private boolean maxDepthEnabled = false;
  private int maxDepth = 10;
  // Stored as a plain int and written by copyTo as a DoubleValue under "rangePer".
  private int rangePer = 70;
  private boolean showBidAskTotals = true;
  private boolean showBidAskHist = true;
  // The getter also requires AccountFeatures.isAllChartsEnabled(), so this field alone does not
  // decide what copyTo writes.
  private boolean showMBO = true;
  // copyTo writes this under the id "offsetHist".
  private boolean offsetMBO = false;
  private boolean mboFilterEnabled = false;
  private boolean doubleClickOrder = false;
  private boolean locked = true;
  private boolean showValueArea = false;
  private boolean showVolumeLabel = true;
  private boolean usePips = false;
  private boolean scalePrice = false;
  // copyTo writes this under the id "showLTQ".
  private boolean showLastSize = false;
  private boolean cumLastSize = true;
  private boolean showEntryQty = true;
  private boolean showTheoQty = true;

  // The boolean given to each ColorInfo here is the flag copyTo carries across unchanged when it
  // passes these objects straight to DOMSettings.
  private ColorInfo piqMarker             = new ColorInfo(StdColors.YELLOW, true);
  // Gray with an alpha of 160 out of 255, so the fill is partly transparent.
  private ColorInfo rangeFill             = new ColorInfo(UIUtil.withAlpha(StdColors.GRAY, 160), false);
  private ColorInfo pocBarColor           = new ColorInfo(UIUtil.withAlpha(StdColors.ORANGE, 160), false);
  private ColorInfo atAskColFill          = new ColorInfo(StdColors.BLUE, false);
  private ColorInfo atBidColFill          = new ColorInfo(StdColors.RED, false);
  private ColorInfo atAskHighlight        = new ColorInfo(StdColors.GREEN, true);
  private ColorInfo atBidHighlight        = new ColorInfo(StdColors.RED, true);
  private ColorInfo bidColFill            = new ColorInfo(StdColors.BLUE, false);
  private ColorInfo askColFill            = new ColorInfo(StdColors.RED, false);
  private ColorInfo priceColFill          = new ColorInfo(StdColors.GRAY, false);
  private ColorInfo priceSessionFill      = new ColorInfo(StdColors.GRAY, false);
  private ColorInfo priceAskFill          = new ColorInfo(StdColors.BLUE, false);
  private ColorInfo priceBidFill          = new ColorInfo(StdColors.RED, false);
  // Uses the sell color and is written by copyTo as "avgEntryShort"; the long-side counterpart is
  // the plain Color avgEntryLong.
  private ColorInfo avgEntry              = new ColorInfo(Colors.getSell(), false);
  private ColorInfo theoAvg               = new ColorInfo(Colors.getSell(), false);
  // The three quote prices start with their flag true, while the session reference prices below
  // start false.
  private ColorInfo bidPrice              = new ColorInfo(Colors.getBidPrice(), true);
  private ColorInfo askPrice              = new ColorInfo(Colors.getAskPrice(), true);
  private ColorInfo lastPrice             = new ColorInfo(Colors.getLastPrice(), true);
  private ColorInfo lastPriceRow          = new ColorInfo(Colors.getLastPrice(), false);
  private ColorInfo highPrice             = new ColorInfo(Colors.getHighPrice(), false);
  private ColorInfo lowPrice              = new ColorInfo(Colors.getLowPrice(), false);
  private ColorInfo openPrice             = new ColorInfo(Colors.getOpenPrice(), false);
  private ColorInfo prevClosePrice        = new ColorInfo(Colors.getPrevClosePrice(), false);
  private ColorInfo settlePrice           = new ColorInfo(StdColors.GREEN, false);
  private ColorInfo bidDeltaFill          = new ColorInfo(StdColors.BLUE, false);
  private ColorInfo askDeltaFill          = new ColorInfo(StdColors.RED, false);
  private ColorInfo openRange             = new ColorInfo(StdColors.GREEN, false);
  // Bid-side columns default to right alignment and ask-side columns to left, so the two sides
  // mirror each other around the center.
  private Align bidAlign                  = Align.RIGHT;
  private Align askAlign                  = Align.LEFT;
  private Align bidAskAlign               = Align.LEFT;
  private Align bidTextAlign              = Align.RIGHT;
  private Align askTextAlign              = Align.LEFT;
  private Align bidAskTextAlign           = Align.LEFT;
  private Align bidVolAlign               = Align.RIGHT;
  private Align askVolAlign               = Align.LEFT;
  private Align deltaVolAlign             = Align.LEFT;
  private Align volumeAlign               = Align.RIGHT;

  private Align volTextAlign              = Align.RIGHT;
  private Align bidVolTextAlign           = Align.RIGHT;
  private Align askVolTextAlign           = Align.LEFT;
  private Align deltaVolTextAlign         = Align.LEFT;

  private Align atAskAlign                = Align.LEFT;
  private Align atBidAlign                = Align.RIGHT;
  private Align atAskTextAlign            = Align.LEFT;
  private Align atBidTextAlign            = Align.RIGHT;
  private Align bidDeltaAlign             = Align.RIGHT;
  private Align askDeltaAlign             = Align.LEFT;
  private Align priceColAlign             = Align.RIGHT;
  private Align bidCountAlign             = Align.RIGHT;
  private Align askCountAlign             = Align.LEFT;
  private Align bidCountTextAlign         = Align.RIGHT;
  private Align askCountTextAlign         = Align.LEFT;
  // A null Color in this block means no custom color; copyTo either writes a ColorInfo with the
  // flag false or substitutes a theme fill from getBuyFill or getSellFill.
  private Color vaBarColor                = null;

  private Color atAskText                 = null;
  private Color atBidText                 = null;
  private Color bidText                   = null;
  private Color askText                   = null;
  private Color bidVolText                = null;
  private Color priceText                 = null;
  private Color askVolText                = null;
  private Color askCountText              = null;
  private Color bidCountText              = null;
  // Long-side average entry and theoretical average use the buy color, unlike the ColorInfo
  // short-side fields above that use the sell color.
  private Color avgEntryLong              = Colors.getBuyFX();
  private Color theoAvgLong               = Colors.getBuyFX();
  private Color bidDeltaText              = null;
  private Color bidPullText               = null;
  private Color askDeltaText              = null;
  private Color askPullText               = null;
  private Color bidColor                  = null;
  private Color askColor                  = null;
  private Color volBarColor               = null;
  private Color askHistFill               = null;
  private Color bidHistFill               = null;
  private Color bidHistMBOFill            = null;
  private Color askHistMBOFill            = null;
  private Color bidCountHistFill          = null;
  private Color askCountHistFill          = null;
  private Color atAskHistFill             = null;
  private Color atBidHistFill             = null;
  // These two start non-null, so copyTo's ColorInfo for them is built from a real color even if
  // the store never changed them.
  private Color ltqAtAskFill              = UIUtil.toFX(StdColors.GREEN);
  private Color ltqAtBidFill              = UIUtil.toFX(StdColors.RED);

  // copyTo falls back to the same getPlainFont9 font when the stored text style carries no font.
  private FontInfo mboFont                = new FontInfo(AppFonts.getPlainFont9(), StdColors.YELLOW, false);

  // Arguments are a width, a color and a flag; widths are 4 for the main dividers and 2 for the
  // offset divider and range lines, and a null color is left for later resolution.
  private BorderInfo bidDivider           = new BorderInfo(4f, null, false);
  private BorderInfo centerDivider        = new BorderInfo(4f, null, false);
  private BorderInfo highDivider          = new BorderInfo(4f, Colors.getHighPrice(), false);
  private BorderInfo lowDivider           = new BorderInfo(4f, Colors.getLowPrice(), false);
  private BorderInfo offsetDivider        = new BorderInfo(2f, null, false);
  private BorderInfo rangeLines           = new BorderInfo(2f, null, false);

  // One definition instance is shared by every instance; both getDef and getDefinition return it.
  private static Settings.Definition def = new DOMSettingsDefinition();

  // The fourth fxRgba argument is alpha on a 0-255 scale, so 102 is 40% opacity and 76 about 30%.
  static final Color RANGE_FILL_DARK = UIUtil.fxRgba(180,180,180, 102);
  static final Color RANGE_FILL_LIGHT = UIUtil.fxRgba(220,220,220, 102);
  // Five darker() steps are applied to yellow before the alpha of 60 is set, so this dark-theme
  // tint is far dimmer than VAL_AREA_LIGHT.
  static final Color VAL_AREA_DARK = UIUtil.toFX(UIUtil.withAlpha(StdColors.YELLOW.darker().darker().darker().darker().darker(),60));
  static final Color VAL_AREA_LIGHT = UIUtil.toFX(UIUtil.withAlpha(StdColors.YELLOW,60));
  // copyTo uses this as the value-area bar color whenever vaBarColor is null.
  static final Color VA_FILL = UIUtil.toFX(UIUtil.withAlpha(StdColors.YELLOW,60));
  // These dark-theme fills are semi-transparent, while the LIGHT1 and LIGHT2 colors below are
  // opaque pale tints.
  static final Color RED_DARK = UIUtil.fxRgba(200,0,0,102);
  static final Color GREEN_DARK = UIUtil.fxRgba(0,150,0,76);
  static final Color BLUE_DARK = UIUtil.fxRgba(0,50,180,76);
  static final Color GREEN_LIGHT1 = UIUtil.fxRgb(215,240,215);
  static final Color GREEN_LIGHT2 = UIUtil.fxRgb(170,240,170);
  static final Color BLUE_LIGHT1 = UIUtil.fxRgb(210,235,255);
  static final Color BLUE_LIGHT2 = UIUtil.fxRgb(170,215,255);
  static final Color RED_LIGHT1 = UIUtil.fxRgb(255,220,225);
  static final Color RED_LIGHT2 = UIUtil.fxRgb(255,205,210);

  public int getRecenterOffset() { return recenterOffset; }
  // Reads from the keyed store rather than a field, because onChange has no case for this id; the
  // Integer cast unboxes, so a missing value would throw a NullPointerException.
  public int getFixedRowHeight() { return (Integer)get("fixedRowHeight"); }
  // Also read straight from the keyed store for the same reason as getFixedRowHeight.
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
  // Stored true is not enough: the account must also have all charts enabled, and copyTo writes
  // this combined result as "mboEnabled".
  public boolean isShowMBO() { return showMBO && AccountFeatures.isAllChartsEnabled(); }
  public boolean isOffsetMBO() { return offsetMBO; }
  public boolean isMboFilterEnabled() { return mboFilterEnabled; }
  public boolean isShowValueArea() { return showValueArea; }
  public boolean isShowVolumeLabel() { return showVolumeLabel; }
  public Color getVolBarColor() {return volBarColor; }
  public Color getBidColor() {return bidColor; }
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
  public Color getBidText() {return bidText; }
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
  public BorderInfo getBidDivider() {return bidDivider; }
  public BorderInfo getCenterDivider() {return centerDivider; }
  public BorderInfo getHighDivider() {return highDivider; }
  public BorderInfo getLowDivider() { return lowDivider; }
  public BorderInfo getOffsetDivider() { return offsetDivider; }
  public BorderInfo getRangeLines() { return rangeLines; }
  public static Settings.Definition getDef() { return def; }
  public boolean isDoubleClickOrder() { return doubleClickOrder; }
  public boolean isLocked() { return locked; }
  public boolean isScalePrice() { return scalePrice; }
  public boolean isUsePips() { return usePips; }
  public boolean isShowLastSize() { return showLastSize; }
  public boolean isCumLastSize() { return cumLastSize; }
  public boolean isShowEntryQty() { return showEntryQty; }
  public boolean isShowTheoQty() { return showTheoQty; }
  public boolean isGrid() { return grid; }
  // Grid spacing and color are not mirrored in fields; each getter passes a fallback to get, 1 for
  // the spacings and RGB 100,100,100 for the color.
  public int getGridH() { return (Integer)get("gridh", Integer.valueOf(1)); }
  public int getGridV() { return (Integer)get("gridv", Integer.valueOf(1)); }
  public java.awt.Color getGridColor() { return (java.awt.Color)get("gridColor", UIUtil.awtRgb(100, 100, 100)); }
  public FontInfo getMboFont() {return mboFont; }
  public int getMboFilter() {return mboFilter; }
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

  // Mirrors one keyed setting into its typed field after it changes, so the getters above stay in
  // step with the store; each case reads the current stored value by id rather than using newVal.
  @Override
  protected void onChange(String id, Object oldVal, Object newVal) {
    // Ids without a case, such as "fixedRowHeight", "gridh" or "tableFont", change no field; their
    // getters and copyTo read them from the store directly.
    switch(id) {
      case "usePips": usePips = is(id); break;
      case "showLastSize": showLastSize = is(id); break;
      case "cumLastSize": cumLastSize = is(id); break;
      case "showEntryQty": showEntryQty = is(id); break;
      case "showTheoQty": showTheoQty = is(id); break;
      // Enum values are cast directly, so the stored value must already be an Align.
      case "priceColAlign": priceColAlign = (Align)get(id); break;
      case "stripe": stripe = is(id); break;
      case "grid": grid = is(id); break;
      case "showFilledOrders": showFilledOrders = is(id); break;

      case "formatMK": formatMK = is(id); break;
      // mboFont is replaced by the stored FontInfo object itself, so later changes to that object
      // show through the getter.
      case "mboFont": mboFont = (FontInfo)get(id); break;
      // Integer casts unbox into int fields, so a null stored value for these ids would throw a
      // NullPointerException here.
      case "mboFilter": mboFilter = (Integer)get(id); break;
      case "atBidAskInterval": atBidAskInterval = (Integer)get(id); break;
      case "recenterOffset": recenterOffset = (Integer)get(id); break;
      case "recenterEnabled": recenterEnabled = is(id); break;
      case "recenterAll": recenterAll = is(id); break;
      case "noRecenterOnMouse": noRecenterOnMouse = is(id); break;
      case "showAtBidAskHist": showAtBidAskHist = is(id); break;
      case "volRTH": volRTH = is(id); break;
      case "maxBidAskVisible": maxBidAskVisible = is(id); break;
      case "maxBidAskSizeEnabled": maxBidAskSizeEnabled = is(id); break;
      case "maxBidAskSize": maxBidAskSize = (Integer)get(id); break;
      case "fixedMaxSize": fixedMaxSize = (Integer)get(id); break;
      case "fixedMaxSizeEnabled": fixedMaxSizeEnabled = is(id); break;
      case "maxDepthEnabled": maxDepthEnabled = is(id); break;
      case "maxDepth": maxDepth = (Integer)get(id); break;
      case "showBidAskTotals": showBidAskTotals = is(id); break;
      case "showBidAskHist": showBidAskHist = is(id); break;
      case "showMBO": showMBO = is(id); break;
      case "offsetMBO": offsetMBO = is(id); break;
      case "mboFilterEnabled": mboFilterEnabled = is(id); break;
      case "piqMarker": piqMarker = (ColorInfo)get(id); break;
      case "rangeFill": rangeFill = (ColorInfo)get(id); break;
      case "pocBarColor": pocBarColor = (ColorInfo)get(id); break;
      case "atAskColFill": atAskColFill = (ColorInfo)get(id); break;
      case "atBidColFill": atBidColFill = (ColorInfo)get(id); break;
      case "atAskHighlight": atAskHighlight = (ColorInfo)get(id); break;
      case "atBidHighlight": atBidHighlight = (ColorInfo)get(id); break;
      // Plain Color fields are stored as AWT colors in the keyed store and converted to JavaFX
      // with UIUtil.toFX on each change.
      case "atAskHistFill": atAskHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "atBidHistFill": atBidHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "atAskText": atAskText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "atBidText": atBidText = UIUtil.toFX((java.awt.Color)get(id)); break;
      // ColorInfo and BorderInfo values are kept as the stored objects, without conversion.
      case "bidColFill": bidColFill = (ColorInfo)get(id); break;
      case "askColFill": askColFill = (ColorInfo)get(id); break;
      case "bidText": bidText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askText": askText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidHistFill": bidHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askHistFill": askHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidCountHistFill": bidCountHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askCountHistFill": askCountHistFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidHistMBOFill": bidHistMBOFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askHistMBOFill": askHistMBOFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidAlign": bidAlign = (Align)get(id); break;
      case "askAlign": askAlign = (Align)get(id); break;
      case "bidAskAlign": bidAskAlign = (Align)get(id); break;
      case "bidTextAlign": bidTextAlign = (Align)get(id); break;
      case "askTextAlign": askTextAlign = (Align)get(id); break;
      case "bidAskTextAlign": bidAskTextAlign = (Align)get(id); break;
      case "askVolAlign": askVolAlign = (Align)get(id); break;
      case "bidVolAlign": bidVolAlign = (Align)get(id); break;
      case "volTextAlign": volTextAlign = (Align)get(id); break;
      case "bidVolTextAlign": bidVolTextAlign = (Align)get(id); break;
      case "askVolTextAlign": askVolTextAlign = (Align)get(id); break;
      case "deltaVolTextAlign": deltaVolTextAlign = (Align)get(id); break;
      case "bidVolText": bidVolText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askVolText": askVolText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "volumeAlign": volumeAlign = (Align)get(id); break;
      case "deltaVolAlign": deltaVolAlign = (Align)get(id); break;
      case "atAskAlign": atAskAlign = (Align)get(id); break;
      case "atBidAlign": atBidAlign = (Align)get(id); break;
      case "atAskTextAlign": atAskTextAlign = (Align)get(id); break;
      case "atBidTextAlign": atBidTextAlign = (Align)get(id); break;
      case "doubleClickOrder": doubleClickOrder = is(id); break;
      case "locked": locked = is(id); break;
      case "scalePrice": scalePrice = is(id); break;
      case "showValueArea": showValueArea = is(id); break;
      case "showVolumeLabel": showVolumeLabel = is(id); break;
      case "showBidAskVol": showBidAskVol = is(id); break;
      case "volBarColor": volBarColor = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidColor": bidColor = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askColor": askColor = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "vaBarColor": vaBarColor = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "rangePer": rangePer = (Integer)get(id); break;
      case "priceColFill": priceColFill = (ColorInfo)get(id); break;
      case "priceText": priceText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "priceSessionFill": priceSessionFill = (ColorInfo)get(id); break;
      case "priceAskFill": priceAskFill = (ColorInfo)get(id); break;
      case "priceBidFill": priceBidFill = (ColorInfo)get(id); break;
      case "avgEntry": avgEntry = (ColorInfo)get(id); break;
      case "theoAvg": theoAvg = (ColorInfo)get(id); break;
      case "bidPrice": bidPrice = (ColorInfo)get(id); break;
      case "askPrice": askPrice = (ColorInfo)get(id); break;
      case "lastPrice": lastPrice = (ColorInfo)get(id); break;
      case "lastPriceRow": lastPriceRow = (ColorInfo)get(id); break;
      case "highPrice": highPrice = (ColorInfo)get(id); break;
      case "lowPrice": lowPrice = (ColorInfo)get(id); break;
      case "openPrice": openPrice = (ColorInfo)get(id); break;
      case "prevClosePrice": prevClosePrice = (ColorInfo)get(id); break;
      case "settlePrice": settlePrice = (ColorInfo)get(id); break;
      case "avgEntryLong": avgEntryLong = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "theoAvgLong": theoAvgLong = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidDivider": bidDivider = (BorderInfo)get(id); break;
      case "centerDivider": centerDivider = (BorderInfo)get(id); break;
      case "highDivider": highDivider = (BorderInfo)get(id); break;
      case "lowDivider": lowDivider = (BorderInfo)get(id); break;
      case "offsetDivider": offsetDivider = (BorderInfo)get(id); break;
      case "rangeLines": rangeLines = (BorderInfo)get(id); break;
      case "bidDeltaFill": bidDeltaFill = (ColorInfo)get(id); break;
      case "askDeltaFill": askDeltaFill = (ColorInfo)get(id); break;
      case "bidDeltaText": bidDeltaText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidPullText": bidPullText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askDeltaText": askDeltaText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askPullText": askPullText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "bidDeltaAlign": bidDeltaAlign = (Align)get(id); break;
      case "askDeltaAlign": askDeltaAlign = (Align)get(id); break;
      case "drMillis": drMillis = (Integer)get(id); break;
      // Unlike the other flags, this one casts the stored value to Boolean instead of calling
      // is(id).
      case "drEnabled": drEnabled = (Boolean)get(id); break;
      case "mdLevels": mdLevels = (Integer)get(id); break;
      case "mdEnabled": mdEnabled = is(id); break;
      case "ltqShowAtBidAskFill": ltqShowAtBidAskFill = is(id); break;
      case "ltqAtAskFill": ltqAtAskFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "ltqAtBidFill": ltqAtBidFill = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "showOrderBrackets": showOrderBrackets = is(id); break;
      case "orMillis": orMillis = (Integer)get(id); break;
      case "openRange": openRange = (ColorInfo)get(id); break;
      case "bidCountAlign": bidCountAlign = (Align)get(id); break;
      case "askCountAlign": askCountAlign = (Align)get(id); break;
      case "bidCountTextAlign": bidCountTextAlign = (Align)get(id); break;
      case "askCountTextAlign": askCountTextAlign = (Align)get(id); break;
      case "bidCountText": bidCountText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "askCountText": askCountText = UIUtil.toFX((java.awt.Color)get(id)); break;
      case "ticksPerRow": ticksPerRow = (Integer)get(id); break;
    }
  }

  // Returns the initial layout for the bottom button panel; the file path is install dir /
  // defaults / edgeprox / dom_buttons.json.
  public static BottomPanelConfig getDefaultBottomPanel() {
    // The file is only looked at when forward contracts are enabled for the account.
    if (AccountFeatures.isUseForwardContracts()) {
      File file = new File(new File(Workspace.getInstallDir(), "defaults"), "edgeprox");
      File f2 = new File(file, "dom_buttons.json");
      // A missing file, or any exception while reading or parsing it, falls through to the
      // built-in layout below, with the exception printed to standard error.
      if (f2.exists()) {
        try {
          return BottomPanelConfig.fromJSON(new JSONObject(CommonUtils.readText(f2)));
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Built-in layout has three widgets: a flow pane of account chooser and position, P/L and
    // spread labels; a flow pane of buy, sell, flatten, cancel and reverse buttons; and the exit
    // strategy widget.
    List<BottomWidget> items = CommonUtils.listOf(
        new BottomWidget(TPWidget.FLOW_PANE, CommonUtils.listOf(TPWidget.ACCOUNT_CHOOSER, TPWidget.POS_LABEL, TPWidget.PL_LABEL, TPWidget.SPREAD_LABEL)),
        new BottomWidget(TPWidget.FLOW_PANE, CommonUtils.listOf(TPWidget.BUY_MKT, TPWidget.SELL_MKT, TPWidget.FLATTEN_ALL, TPWidget.CANCEL_ALL, TPWidget.REVERSE)),
        new BottomWidget(TPWidget.EXIT_STRATEGY));
    // A new config is built on every call, so callers may change the returned object without
    // affecting later defaults.
    return new BottomPanelConfig("Bottom Panel", items);
  }

  @Override
  protected Definition getDefinition() { return def; }

  // Picks the buy-side fill used as a fallback in copyTo: light theme gives GREEN_LIGHT1 or
  // BLUE_LIGHT1, dark theme GREEN_DARK or BLUE_DARK, choosing green when
  // AppConfig.isBuySellGreen() is true.
  static Color getBuyFill() {
    if(!UIUtil.darkTheme) return AppConfig.isBuySellGreen()?GREEN_LIGHT1:BLUE_LIGHT1;
    else return AppConfig.isBuySellGreen()?GREEN_DARK:BLUE_DARK;
  }
  
  // Sell-side fill depends only on the theme, RED_LIGHT1 or RED_DARK; there is no green/blue style
  // switch here.
  static Color getSellFill() {
    if(!UIUtil.darkTheme) return RED_LIGHT1;
    else return RED_DARK;
  }
  
  // Writes every known setting into s, mostly under the same ids; some values come from the keyed
  // store via get/is/has and others from the mirrored fields, so onChange must have run for the
  // field-based ones to match the store.
  public void copyTo(DOMSettings s) {
    // The whole body is in one try, so the first exception stops all remaining writes and leaves s
    // only partly updated.
    try {
      // Numbers are wrapped in DoubleValue, and the two-argument form carries an enabled flag,
      // such as maxDepthEnabled for maxDepth.
      s.set("quantity", new DoubleValue(getDouble("quantity").doubleValue()));
      s.set("exitStrategy", get("exitStrategy"));
      // Enum settings are wrapped in EnumValueSetting; the stored value must be an Enum or the
      // cast aborts the copy.
      s.set("tif", new EnumValueSetting((Enum)get("tif")));
      s.set("attachMethod", new EnumValueSetting((Enum)get("attachMethod")));
      s.set("rows", new DoubleValue(toInt("rows")));
      s.set("maxDepth", new DoubleValue(toInt("maxDepth"), is("maxDepthEnabled")));
      s.set("stripe", is("stripe"));
      s.set("loc", new EnumValueSetting((Enum)get("loc")));
      s.set("orderExpiry", new EnumValueSetting((Enum)get("orderExpiry")));
      s.set("scalePrice", is("scalePrice"));
      s.set("locked", is("locked"));
      s.set("orderTicket", is("orderTicket"));
      s.set("doubleClickOrder", is("doubleClickOrder"));
      s.set("showAccountChoice", is("showAccountChoice"));
      // Grid lines are only written when the grid is on; otherwise s keeps whatever hLines and
      // vLines it already had.
      if(is("grid")) {
        java.awt.Color color = getGridColor();
        // A spacing above zero becomes the line width with the flag true; zero or less gives width
        // 1 with the flag false. For example gridh 2 gives (color, 2, true) and gridh 0 gives
        // (color, 1, false).
        s.set("hLines", new LineInfo(color, (getGridH() > 0)?getGridH() : 1f, getGridH() > 0));
        s.set("vLines", new LineInfo(color, (getGridV() > 0)?getGridV() : 1f, getGridV() > 0));
      }
      s.set("totals", is("totals"));
      s.set("showExitStrategies", is("showExitStrategies"));
      s.set("showPl", is("showPl"));
      s.set("qs", is("qs"));
      s.set("tb", is("tb"));
      s.set("showSpread", is("showSpread"));
      // The offset value and the separate recenterEnabled flag merge into one DoubleValue.
      s.set("recenterOffset", new DoubleValue(toInt("recenterOffset"), is("recenterEnabled")));
      s.set("recenterAll", is("recenterAll"));
      s.set("noRecenterOnMouse", is("noRecenterOnMouse"));
      s.set("showFilledOrders", is("showFilledOrders"));
      s.set("updateInterval", new DoubleValue(toInt("updateInterval")));
      // The store's "fixedRowHeight" and its enabled flag become the single "rowHeight" value in
      // s.
      s.set("rowHeight", new DoubleValue(toInt("fixedRowHeight"), is("fixedRowHeightEnabled")));
      // A present but null table font is replaced with getPlainFont13 before wrapping it in
      // ClockStyle.
      if(has("tableFont")) s.set("tableFont", new ClockStyle(get("tableFont") == null?AppFonts.getPlainFont13():(Font)get("tableFont")));
      s.set("showOrderBrackets", is("showOrderBrackets"));
      s.set("formatMK", is("formatMK"));
      // Dividers are written only if the store has them, but the value comes from the field,
      // converted with toLineInfo.
      if(has("bidDivider")) s.set("bidDivider", getBidDivider().toLineInfo());
      if(has("centerDivider")) s.set("centerDivider", getCenterDivider().toLineInfo());
      if(has("highDivider")) s.set("highDivider", getHighDivider().toLineInfo());
      if(has("lowDivider")) s.set("lowDivider", getLowDivider().toLineInfo());
      if(has("offsetDivider")) s.set("offsetDivider", getOffsetDivider().toLineInfo());
      s.set("priceColAlign", new EnumValueSetting((Enum)get("priceColAlign")));
      // priceText may be null, in which case the ColorInfo is built from null.
      s.set("priceText", new ColorInfo(getPriceText()));
      s.set("priceColFill", getPriceColFill());
      s.set("priceSessionFill", getPriceSessionFill());
      s.set("priceAskFill", getPriceAskFill());
      s.set("priceBidFill", getPriceBidFill());
      // Short-side entries reuse the ColorInfo fields, while long-side ones wrap the plain Color
      // fields.
      s.set("avgEntryShort", getAvgEntry());
      s.set("avgEntryLong", new ColorInfo(getAvgEntryLong()));
      s.set("showEntryQty", is("showEntryQty"));
      s.set("theoAvgShort", getTheoAvg());
      s.set("theoAvgLong", new ColorInfo(getTheoAvgLong()));
      s.set("showTheoQty", is("showTheoQty"));
      s.set("bidPrice", getBidPrice());
      s.set("askPrice", getAskPrice());
      s.set("lastPrice", getLastPrice());
      s.set("lastPriceRow", getLastPriceRow());
      s.set("highPrice", getHighPrice());
      s.set("lowPrice", getLowPrice());
      s.set("openPrice", getOpenPrice());
      s.set("prevClosePrice", getPrevClosePrice());
      s.set("settlePrice", getSettlePrice());
      s.set("showLTQ", is("showLastSize"));
      s.set("cumLastSize", is("cumLastSize"));
      s.set("allowPriceColTrades", is("allowPriceColTrades"));
      s.set("openRange", getOpenRange());
      // Integer division: the default 300000 ms gives 300, and a value like 1500 ms gives 1.
      s.set("orSec", new DoubleValue(getOrMillis()/1000));
      if(has("ltqShowAtBidAskFill")) s.set("ltqShowAtBidAskFill", is("ltqShowAtBidAskFill"));
      if(has("ltqAtAskFill")) s.set("ltqAtAskFill", new ColorInfo(getLtqAtAskFill()));
      if(has("ltqAtBidFill")) s.set("ltqAtBidFill", new ColorInfo(getLtqAtBidFill()));
      s.set("volumeAlign", new EnumValueSetting(getVolumeAlign()));
      s.set("volTextAlign", new EnumValueSetting(getVolTextAlign()));
      s.set("bidVolAlign", new EnumValueSetting(getBidVolAlign()));
      s.set("bidVolTextAlign", new EnumValueSetting(getBidVolTextAlign()));
      s.set("askVolAlign", new EnumValueSetting(getAskVolAlign()));
      s.set("askVolTextAlign", new EnumValueSetting(getAskVolTextAlign()));
      s.set("deltaVolAlign", new EnumValueSetting(getDeltaVolAlign()));
      s.set("deltaVolTextAlign", new EnumValueSetting(getDeltaVolTextAlign()));
      // Text colors carry a flag that is true only when a custom color was set.
      s.set("bidVolText", new ColorInfo(getBidVolText(), getBidVolText() != null));
      s.set("askVolText", new ColorInfo(getAskVolText(), getAskVolText() != null));
      s.set("volRTH", isVolRTH());
      s.set("volBarColor", new ColorInfo(getVolBarColor()));
      // A null bid color is replaced by the theme buy fill with the flag false, so s gets a usable
      // color that is not marked as chosen; the same holds for askColor with the sell fill.
      s.set("bidColor", new ColorInfo(getBidColor()==null?getBuyFill():getBidColor(), getBidColor()!=null));
      s.set("askColor", new ColorInfo(getAskColor()==null?getSellFill():getAskColor(), getAskColor()!=null));
      s.set("pocBarColor", getPocBarColor());
      // A null value-area color falls back to VA_FILL, and this one-argument form sets no flag.
      s.set("vaBarColor", new ColorInfo(getVaBarColor()==null?VA_FILL:getVaBarColor()));
      s.set("showVolumeLabel", isShowVolumeLabel());
      s.set("showBidAskVol", isShowBidAskVol());
      s.set("showValueArea", isShowValueArea());
      s.set("rangePer", new DoubleValue(getRangePer()));
      s.set("rangeFill", getRangeFill());
      // Unlike the dividers, range lines are written without a has check, using the field default
      // if the store lacks them.
      s.set("rangeLines", getRangeLines().toLineInfo());
      // Histogram fills follow the same null-to-theme-fill rule as bidColor and askColor, but only
      // when the store has the id.
      if(has("bidCountHistFill")) s.set("bidCountHistFill", new ColorInfo(getBidCountHistFill()==null?getBuyFill():getBidCountHistFill(), getBidCountHistFill()!=null));
      if(has("askCountHistFill")) s.set("askCountHistFill", new ColorInfo(getAskCountHistFill()==null?getSellFill():getAskCountHistFill(), getAskCountHistFill()!=null));
      if(has("bidCountAlign")) s.set("bidCountAlign", new EnumValueSetting(getBidCountAlign()));
      if(has("bidCountTextAlign")) s.set("bidCountTextAlign", new EnumValueSetting(getBidCountTextAlign()));
      if(has("askCountAlign")) s.set("askCountAlign", new EnumValueSetting(getAskCountAlign()));
      if(has("askCountTextAlign")) s.set("askCountTextAlign", new EnumValueSetting(getAskCountTextAlign()));
      if(has("bidCountText")) s.set("bidCountText", new ColorInfo(getBidCountText(), getBidCountText() != null));
      if(has("askCountText")) s.set("askCountText", new ColorInfo(getAskCountText(), getAskCountText() != null));
      if(has("showCountTotals")) s.set("showCountTotals", is("showCountTotals"));
      if(has("showCountHist")) s.set("showCountHist", is("showCountHist"));
      if(has("bidColFill")) s.set("bidColFill", getBidColFill());
      if(has("askColFill")) s.set("askColFill", getAskColFill());
      if(has("bidText")) s.set("bidText", new ColorInfo(getBidText(), getBidText() != null));
      if(has("askText")) s.set("askText", new ColorInfo(getAskText(), getAskText() != null));
      if(has("showBidAskTotals")) s.set("showBidAskTotals", isShowBidAskTotals());
      if(has("showBidAskHist")) s.set("showBidAskHist", isShowBidAskHist());
      if(has("bidHistFill")) s.set("bidHistFill", new ColorInfo(getBidHistFill()==null?getBuyFill():getBidHistFill(), getBidHistFill()!=null));
      if(has("askHistFill")) s.set("askHistFill", new ColorInfo(getAskHistFill()==null?getSellFill():getAskHistFill(), getAskHistFill()!=null));
      if(has("bidAlign")) s.set("bidAlign", new EnumValueSetting(getBidAlign()));
      if(has("askAlign")) s.set("askAlign", new EnumValueSetting(getAskAlign()));
      if(has("bidAskAlign")) s.set("bidAskAlign", new EnumValueSetting(getBidAskAlign()));
      if(has("bidTextAlign")) s.set("bidTextAlign", new EnumValueSetting(getBidTextAlign()));
      if(has("askTextAlign")) s.set("askTextAlign", new EnumValueSetting(getAskTextAlign()));
      if(has("bidAskTextAlign")) s.set("bidAskTextAlign", new EnumValueSetting(getBidAskTextAlign()));
      // Through isShowMBO, an account without all charts enabled writes false here even if the
      // stored value is true.
      if(has("showMBO")) s.set("mboEnabled", isShowMBO());
      if(has("offsetMBO")) s.set("offsetHist", isOffsetMBO());
      // MBO fills fall back to Colors.getBuyFX and getSellFX rather than the theme fills from
      // getBuyFill and getSellFill.
      if(has("bidHistMBOFill")) s.set("mboBidFill", new ColorInfo(getBidHistMBOFill()==null?Colors.getBuyFX():getBidHistMBOFill(), getBidHistMBOFill()!=null));
      if(has("askHistMBOFill")) s.set("mboAskFill", new ColorInfo(getAskHistMBOFill()==null?Colors.getSellFX():getAskHistMBOFill(), getAskHistMBOFill()!=null));
      if(has("mboFilter")) s.set("mboFilter", new DoubleValue(getMboFilter(), isMboFilterEnabled()));
      // The FontInfo's text style gets the default small font when it has none, and its enabled
      // flag is carried into the ClockStyle.
      if(has("mboFont")) {
        TextStyle fs = getMboFont().getValue();
        if(fs.getFont() == null) fs = fs.withFont(AppFonts.getPlainFont9());
        s.set("mboFont", new ClockStyle(fs, getMboFont().isEnabled()));
      }
      if(has("piqMarker")) s.set("piqMarker", getPiqMarker());
      if(has("fixedMaxSize")) s.set("fixedMaxSize", new DoubleValue(getFixedMaxSize(), isFixedMaxSizeEnabled()));
      // Two ids are renamed for s: maxBidAskSize becomes "maxScaleSize" and maxBidAskVisible
      // becomes "scaleVisibleOnly".
      if(has("maxBidAskSize")) s.set("maxScaleSize", new DoubleValue(getMaxBidAskSize(), isMaxBidAskSizeEnabled()));
      if(has("maxBidAskVisible")) s.set("scaleVisibleOnly", isMaxBidAskVisible());
      if(has("atBidAlign")) s.set("atBidAlign", new EnumValueSetting(getAtBidAlign()));
      if(has("atAskAlign")) s.set("atAskAlign", new EnumValueSetting(getAtAskAlign()));
      if(has("atBidTextAlign")) s.set("atBidTextAlign", new EnumValueSetting(getAtBidTextAlign()));
      if(has("atAskTextAlign")) s.set("atAskTextAlign", new EnumValueSetting(getAtAskTextAlign()));
      if(has("atAskColFill")) s.set("atAskColFill", getAtAskColFill());
      if(has("atBidColFill")) s.set("atBidColFill", getAtBidColFill());
      if(has("atAskHighlight")) s.set("atAskHighlight", getAtAskHighlight());
      if(has("atBidHighlight")) s.set("atBidHighlight", getAtBidHighlight());
      if(has("atBidAskInterval")) s.set("atBidAskInterval", new DoubleValue(getAtBidAskInterval()));
      if(has("showAtBidAskHist")) s.set("showAtBidAskHist", isShowAtBidAskHist());
      if(has("atAskHistFill")) s.set("atAskHistFill", new ColorInfo(getAtAskHistFill()==null?getBuyFill():getAtAskHistFill(), getAtAskHistFill()!=null));
      if(has("atBidHistFill")) s.set("atBidHistFill", new ColorInfo(getAtBidHistFill()==null?getSellFill():getAtBidHistFill(), getAtBidHistFill()!=null));
      if(has("atAskText")) s.set("atAskText", new ColorInfo(getAtAskText(), getAtAskText()!=null));
      if(has("atBidText")) s.set("atBidText", new ColorInfo(getAtBidText(), getAtBidText()!=null));
      if(has("bidDeltaAlign")) s.set("bidDeltaAlign", new EnumValueSetting(getBidDeltaAlign()));
      if(has("askDeltaAlign")) s.set("askDeltaAlign", new EnumValueSetting(getAskDeltaAlign()));
      if(has("bidDeltaFill")) s.set("bidDeltaFill", getBidDeltaFill());
      if(has("askDeltaFill")) s.set("askDeltaFill", getAskDeltaFill());
      // These four read the AWT color straight from the store, always set the flag true, and
      // rename the delta ids to "bidStackText" and "askStackText".
      if(has("bidDeltaText")) s.set("bidStackText", new ColorInfo((java.awt.Color)get("bidDeltaText"), true));
      if(has("bidPullText")) s.set("bidPullText", new ColorInfo((java.awt.Color)get("bidPullText"), true));
      if(has("askDeltaText")) s.set("askStackText", new ColorInfo((java.awt.Color)get("askDeltaText"), true));
      if(has("askPullText")) s.set("askPullText", new ColorInfo((java.awt.Color)get("askPullText"), true));
      // The enabled flag is read from the store with is("drEnabled") rather than the drEnabled
      // field.
      if(has("drMillis")) s.set("drMillis", new DoubleValue(getDrMillis(), is("drEnabled")));
      if(has("mdLevels")) s.set("mdLevels", new DoubleValue(getMdLevels(), isMdEnabled()));
      // Notes settings have no fields here; they are read from the store only when present, and
      // the enum ones are flagged true.
      if(has("notesAlign")) s.set("notesAlign", new EnumValueSetting((Enum)get("notesAlign"), true));
      if(has("notesShowGuide")) s.set("notesShowGuide", is("notesShowGuide"));
      if(has("notesShowIndicator")) s.set("notesShowIndicator", is("notesShowIndicator"));
      if(has("notesGuideUnderlay")) s.set("notesGuideUnderlay", is("notesGuideUnderlay"));
      if(has("notesGuideLbl")) s.set("notesGuideLbl", is("notesGuideLbl"));
      if(has("notesGuideFont")) s.set("notesGuideFont", new ClockStyle((Font)get("notesGuideFont")));
      if(has("notesGuideAlign")) s.set("notesGuideAlign", new EnumValueSetting((Enum)get("notesGuideAlign"), true));
      if(has("showButtons")) s.set("showButtons", is("showButtons"));
      if(has("bottomPanelEnabled")) s.set("bottomPanelEnabled", is("bottomPanelEnabled"));
      // Buttons and bottom panel objects are passed to s as they are, without copying or
      // conversion.
      if(has("buttons")) s.set("buttons", get("buttons"));
      if(has("bottomPanel")) s.set("bottomPanel", get("bottomPanel"));
      // The table's column list replaces the columns of s: existing ones are cleared first, so an
      // empty list leaves s with no columns.
      if(has("table")) {
        JSONObject table = (JSONObject)get("table");
        s.getColumns().clear();
        for(JSONObject col : (List<JSONObject>)table.getObjList("columns")) {
          // Columns whose "visible" is false are left out of s.
          if(!col.is("visible")) continue;
          // The lowercased id is used only for matching; a missing width gives 0.
          String id = col.str("id").toLowerCase();
          int w = col.getInt("width", 0);
          // map legacy column ids to the current ones
          switch(id) {
            case "order": id = "orders"; break;
            case "askvolume": id = "askVol"; break;
            case "bidvolume": id = "bidVol"; break;
            case "deltavolume": id = "deltaVol"; break;
            case "bidsize": id = "bid"; break;
            case "asksize": id = "ask"; break;
            case "bidasksize": id = "bidAsk"; break;
            case "lasttradedquantity": id = "ltq"; break;
            // An id with no match keeps its original casing, because it is read again from the
            // column; for example "BidSize" maps to "bid" but "Price" stays "Price".
            default: id = col.str("id"); break;
          }
          s.getColumns().add(new ColumnSpec(id, w));
        }
      }
    } catch(Exception ex) {
      // On failure the full JSON of these settings is printed before the stack trace, showing the
      // values that were being copied.
      System.err.println(toJSON());
      ex.printStackTrace();
    }
  }
}
