/*
 * Declares every setting key of a price-ladder trading panel with its default value through map
 * calls in doMapping, and uses mapOldNames to tie older key names to five current keys. The
 * defaults cover order entry, dividers, price-row colors, the volume, count, MBO and at-bid/ask
 * columns, notes guides, the button bar and the bottom panel. A literal's type or a typed null
 * picks the map overload, which fixes the type each key is stored as.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;

import app.cloud.AppSettings;
import order.settings.BottomPanelSettings;

import java.awt.Color;
import java.awt.Font;

import org.json.JSONObject;

class DomPanelDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    // The float literal selects the float overload, so quantity is stored as a float, unlike the
    // int counts below it.
    map("quantity", 0.0F);
    map("exitStrategy", (String) null);
    map("tif", Enums.TIF.GTC);
    map("attachMethod", Enums.ExitAttach.ENTRY_PRICE);
    map("table", (JSONObject) null);
    map("rows", 1000);
    // Numeric limits here each get an Enabled flag mapped right after them; maxDepth,
    // fixedRowHeight, mboFilter, fixedMaxSize, maxBidAskSize and drMillis default to false, while
    // recenterOffset and mdLevels default to true.
    map("maxDepth", 50);
    map("maxDepthEnabled", false);
    map("stripe", true);
    map("loc", Enums.Align.RIGHT);
    // Passes the enum class itself, not one of its constants, as the default.
    map("orderExpiry", Enums.OrderExpiry.class);
    map("scalePrice", false);
    map("locked", true);
    map("orderTicket", false);
    // Ties the name showOrderTicket to orderTicket; each alias call comes after the map call for
    // the key it names, as it also does for grid, totals, entryExit and qs.
    mapOldNames("orderTicket", new String[] { "showOrderTicket" });
    map("doubleClickOrder", false);
    map("usePips", false);
    map("showAccountChoice", true);
    map("grid", false);
    mapOldNames("grid", new String[] { "showGrid" });
    map("gridColor", UIUtil.rgb(100, 100, 100));
    map("gridv", 1);
    map("gridh", 1);
    map("totals", true);
    mapOldNames("totals", new String[] { "showTotals" });
    map("entryExit", false);
    map("showExitStrategies", true);
    mapOldNames("entryExit", new String[] { "showEntryExit" });
    map("pl", true);
    map("qs", true);
    map("tb", true);
    mapOldNames("qs", new String[] { "showQS" });
    map("bidAsk", true);
    map("histogram", true);
    map("recenterOffset", 10);
    map("recenterEnabled", true);
    map("recenterAll", false);
    map("noRecenterOnMouse", false);
    map("singleOrderColumn", true);
    map("showFilledOrders", false);
    map("updateInterval", 100);
    map("showSpread", true);
    map("showPl", true);
    map("fixedRowHeight", 24);
    map("fixedRowHeightEnabled", false);
    // The cast picks the map overload; a bare null would be ambiguous, because map is overloaded
    // for several reference types.
    map("tableFont", (Font) null);
    map("showOrderBrackets", true);
    map("formatMK", true);
    map("bidDivider", new BorderInfo(1.0F, UIUtil.rgb(232, 232, 25), true));
    map("centerDivider", new BorderInfo(4.0F, null, false));
    // Colors.getHighPrice and getLowPrice run each time doMapping runs, so these defaults hold
    // whatever the theme class returns at that moment.
    map("highDivider", new BorderInfo(4.0F, Colors.getHighPrice(), false));
    map("lowDivider", new BorderInfo(4.0F, Colors.getLowPrice(), false));
    map("offsetDivider", new BorderInfo(2.0F, null, false));
    map("priceColAlign", Enums.Align.RIGHT);
    map("priceColFill", new ColorInfo(UIUtil.rgb(50, 50, 50), false));
    map("priceText", (Color) null);
    map("priceSessionFill", new ColorInfo(UIUtil.rgb(192, 192, 192), false));
    map("priceAskFill", new ColorInfo(UIUtil.rgb(0, 0, 255), false));
    map("priceBidFill", new ColorInfo(UIUtil.rgb(255, 0, 0), false));
    map("avgEntry", new ColorInfo(UIUtil.rgb(240, 0, 0), false));
    map("avgEntryLong", Colors.getBuy());
    map("showEntryQty", true);
    map("theoAvg", new ColorInfo(UIUtil.rgb(240, 0, 0), false));
    map("theoAvgLong", Colors.getBuy());
    map("showTheoQty", true);
    map("bidPrice", new ColorInfo(UIUtil.rgb(128, 128, 128), true));
    map("askPrice", new ColorInfo(UIUtil.rgb(128, 128, 128), true));
    map("lastPrice", new ColorInfo(ColorConstants.WHITE, true));
    map("lastPriceRow", new ColorInfo(ColorConstants.WHITE, false));
    map("highPrice", new ColorInfo(UIUtil.rgb(60, 60, 150), false));
    map("lowPrice", new ColorInfo(UIUtil.rgb(150, 60, 60), false));
    map("openPrice", new ColorInfo(UIUtil.rgb(0, 204, 0), false));
    map("prevClosePrice", new ColorInfo(UIUtil.rgb(165, 42, 42), false));
    map("settlePrice", new ColorInfo(ColorConstants.GREEN, false));
    map("showLastSize", false);
    map("cumLastSize", true);
    map("allowPriceColTrades", false);
    map("openRange", new ColorInfo(ColorConstants.GREEN, false));
    // 300000 read as milliseconds is five minutes (300000 / 1000 = 300 s = 5 min).
    map("orMillis", 300000);
    // In this group each text alignment repeats its column alignment: volume and bid volume align
    // right, ask volume and delta volume align left.
    map("volumeAlign", Enums.Align.RIGHT);
    map("bidVolAlign", Enums.Align.RIGHT);
    map("askVolAlign", Enums.Align.LEFT);
    map("deltaVolAlign", Enums.Align.LEFT);
    map("volTextAlign", Enums.Align.RIGHT);
    map("bidVolTextAlign", Enums.Align.RIGHT);
    map("askVolTextAlign", Enums.Align.LEFT);
    map("deltaVolTextAlign", Enums.Align.LEFT);
    map("bidVolText", (Color) null);
    map("askVolText", (Color) null);
    map("volRTH", false);
    map("showBidAskVol", false);
    map("volBarColor", UIUtil.rgb(80, 89, 103));
    map("bidColor", (Color) null);
    map("askColor", (Color) null);
    map("vaBarColor", (Color) null);
    // withAlpha 0xA0 sets alpha to 160 of 255, about 63 percent opaque, for both the range fill
    // and the POC fill.
    map("rangeFill", new ColorInfo(UIUtil.withAlpha(ColorConstants.GRAY, 0xA0), false));
    map("pocBarColor", new ColorInfo(UIUtil.withAlpha(ColorConstants.ORANGE, 0xA0), false));
    map("showValueArea", false);
    map("showVolumeLabel", true);
    map("rangePer", 70);
    map("rangeLines", new BorderInfo(2.0F, null, false));
    map("bidCountHistFill", (Color) null);
    map("askCountHistFill", (Color) null);
    map("bidCountAlign", Enums.Align.RIGHT);
    map("askCountAlign", Enums.Align.LEFT);
    map("bidCountTextAlign", Enums.Align.RIGHT);
    map("askCountTextAlign", Enums.Align.LEFT);
    map("showCountTotals", true);
    map("showCountHist", true);
    map("bidCountText", (Color) null);
    map("askCountText", (Color) null);
    map("bidColFill", new ColorInfo(UIUtil.rgb(48, 93, 133), true));
    map("askColFill", new ColorInfo(UIUtil.rgb(156, 43, 43), true));
    map("bidText", (Color) null);
    map("askText", (Color) null);
    map("showBidAskTotals", true);
    map("showBidAskHist", true);
    map("bidHistFill", (Color) null);
    map("askHistFill", (Color) null);
    map("bidAlign", Enums.Align.RIGHT);
    map("askAlign", Enums.Align.LEFT);
    map("bidAskAlign", Enums.Align.LEFT);
    map("bidTextAlign", Enums.Align.RIGHT);
    map("askTextAlign", Enums.Align.LEFT);
    map("bidAskTextAlign", Enums.Align.LEFT);
    map("showMBO", true);
    map("offsetMBO", false);
    map("bidHistMBOFill", (Color) null);
    map("askHistMBOFill", (Color) null);
    map("mboFilter", 10);
    map("mboFilterEnabled", false);
    map("mboFont", new FontInfo(AppFonts.getRegularFont9(), ColorConstants.YELLOW, false));
    map("piqMarker", new ColorInfo(ColorConstants.YELLOW, true));
    map("fixedMaxSize", 1000);
    map("fixedMaxSizeEnabled", false);
    map("maxBidAskSize", 1000);
    map("maxBidAskSizeEnabled", false);
    map("maxBidAskVisible", false);
    // As with the plain bid/ask columns, the at-ask column and its text align left and the at-bid
    // ones align right.
    map("atAskAlign", Enums.Align.LEFT);
    map("atBidAlign", Enums.Align.RIGHT);
    map("atAskTextAlign", Enums.Align.LEFT);
    map("atBidTextAlign", Enums.Align.RIGHT);
    map("atAskColFill", new ColorInfo(ColorConstants.BLUE, false));
    map("atBidColFill", new ColorInfo(ColorConstants.RED, false));
    map("atAskHighlight", new ColorInfo(ColorConstants.GREEN, true));
    map("atBidHighlight", new ColorInfo(ColorConstants.RED, true));
    map("atAskHistFill", (Color) null);
    map("atBidHistFill", (Color) null);
    map("atAskText", (Color) null);
    map("atBidText", (Color) null);
    map("showAtBidAskHist", false);
    map("atBidAskInterval", 2500);
    map("bidDeltaAlign", Enums.Align.RIGHT);
    map("askDeltaAlign", Enums.Align.LEFT);
    map("bidDeltaFill", new ColorInfo(ColorConstants.BLUE, false));
    map("askDeltaFill", new ColorInfo(ColorConstants.RED, false));
    map("bidDeltaText", (Color) null);
    map("bidPullText", (Color) null);
    map("askDeltaText", (Color) null);
    map("askPullText", (Color) null);
    map("drMillis", 0);
    map("drEnabled", false);
    map("mdLevels", 20);
    map("mdEnabled", true);
    map("ltqShowAtBidAskFill", true);
    // These two take a plain color, while most fills here wrap their color in ColorInfo.
    map("ltqAtAskFill", ColorConstants.GREEN);
    map("ltqAtBidFill", ColorConstants.RED);
    map("notesAlign", Enums.Align.LEFT);
    map("notesShowGuide", false);
    map("notesShowIndicator", true);
    map("notesGuideUnderlay", false);
    map("notesGuideLbl", true);
    // AppSettings.getInfoLabelFont is called when doMapping runs, so the guide font default is
    // whatever it returns then.
    map("notesGuideFont", AppSettings.getInfoLabelFont());
    map("notesGuideWidth", 1.0F);
    map("notesGuideDash", (float[]) null);
    map("notesGuideAlign", Enums.Align.LEFT);
    
    map("showButtons", true);
    // The button bar defaults to these five button ids, in this order.
    map("buttons", Util.list(new String[] { "buyMkt", "sellMkt", "flattenAll", "cancelAll", "reverse" }));
    // The third argument converts the stored form: it reads the entry named s from the object and
    // builds the settings with BottomPanelSettings.fromJson, and the default comes from
    // DOMSettingsOld.getDefaultBottomPanel.
    map("bottomPanel", DOMSettingsOld.getDefaultBottomPanel(), (object, s) -> BottomPanelSettings.fromJson(object.obj(s)));
    map("bottomPanelEnabled", true);
    map("ticksPerRow", 1);
  }
}
