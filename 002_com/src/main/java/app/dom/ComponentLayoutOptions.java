package app.dom;

import app.cloud.AppSettings;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import order.settings.BottomPanelSettings;
import org.json.JSONObject;
import settings.ConvertedDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.ValueSetting;

/**
 * Settings of the DOM (price ladder) window: the order entry defaults, the rows, recentering, the
 * grid and divider lines, the colors, alignment and visibility of each column (price, volume,
 * bid/ask, counts, at bid/ask, delta, market by order, notes) and the bottom panel. The keys are
 * those the older settings (DOMSettingsOld.copyTo) are moved into; the defaults are the older ones.
 */
public class ComponentLayoutOptions extends SettingsBase {
  static final SettingsDescriptor desc = new SettingsDescriptor();

  static {
    SettingTab gen = desc.addTab(ChartUtil.getString("TAB_GENERAL"));
    SettingGroup g = gen.addGroup("");
    g.addRow(new ValueSetting("quantity", ChartUtil.getString("LBL_QUANTITY"), new DoubleValueInfo(0)));
    g.addRow(new StringDescriptor("exitStrategy", ChartUtil.getString("LBL_EXIT_STRATEGY"), null));
    g.addRow(new EnumSettingDescriptor("tif", ChartUtil.getString("LBL_TIF"), TIF.GTC));
    g.addRow(new EnumSettingDescriptor("attachMethod", ChartUtil.getString("LBL_ATTACH_METHOD"), ExitAttach.ENTRY_PRICE));
    g.addRow(new ValueSetting("rows", ChartUtil.getString("LBL_ROWS"), new DoubleValueInfo(1000)));
    g.addRow(new ValueSetting("ticksPerRow", ChartUtil.getString("LBL_TICKS_PER_ROW"), new DoubleValueInfo(1)));
    g.addRow(new ValueSetting("maxDepth", ChartUtil.getString("LBL_MAX_DEPTH"), new DoubleValueInfo(50, false), true));
    g.addRow(new BooleanDescriptor("stripe", ChartUtil.getString("LBL_STRIPE"), true));
    g.addRow(new EnumSettingDescriptor("loc", ChartUtil.getString("LBL_LOC"), Align.RIGHT));
    g.addRow(new BooleanDescriptor("scalePrice", ChartUtil.getString("LBL_SCALE_PRICE"), false));
    g.addRow(new BooleanDescriptor("locked", ChartUtil.getString("LBL_LOCKED"), true));
    g.addRow(new BooleanDescriptor("orderTicket", ChartUtil.getString("LBL_ORDER_TICKET"), false));
    g.addRow(new BooleanDescriptor("doubleClickOrder", ChartUtil.getString("LBL_DOUBLE_CLICK_ORDER"), false));
    g.addRow(new BooleanDescriptor("showAccountChoice", ChartUtil.getString("LBL_SHOW_ACCOUNT_CHOICE"), true));
    g.addRow(new LineSetting("hLines", ChartUtil.getString("LBL_HORIZONTAL_LINES"), new LineInfo(UIUtil.rgb(100, 100, 100), 1f, false), true));
    g.addRow(new LineSetting("vLines", ChartUtil.getString("LBL_VERTICAL_LINES"), new LineInfo(UIUtil.rgb(100, 100, 100), 1f, false), true));
    g.addRow(new BooleanDescriptor("totals", ChartUtil.getString("LBL_TOTALS"), true));
    g.addRow(new BooleanDescriptor("showExitStrategies", ChartUtil.getString("LBL_SHOW_EXIT_STRATEGIES"), true));
    g.addRow(new BooleanDescriptor("showPl", ChartUtil.getString("LBL_SHOW_PL"), true));
    g.addRow(new BooleanDescriptor("qs", ChartUtil.getString("LBL_QS"), true));
    g.addRow(new BooleanDescriptor("tb", ChartUtil.getString("LBL_TB"), true));
    g.addRow(new BooleanDescriptor("showSpread", ChartUtil.getString("LBL_SHOW_SPREAD"), true));
    g.addRow(new ValueSetting("recenterOffset", ChartUtil.getString("LBL_RECENTER_OFFSET"), new DoubleValueInfo(10, true), true));
    g.addRow(new BooleanDescriptor("recenterAll", ChartUtil.getString("LBL_RECENTER_ALL"), false));
    g.addRow(new BooleanDescriptor("noRecenterOnMouse", ChartUtil.getString("LBL_NO_RECENTER_ON_MOUSE"), false));
    g.addRow(new BooleanDescriptor("showFilledOrders", ChartUtil.getString("LBL_SHOW_FILLED_ORDERS"), false));
    g.addRow(new ValueSetting("updateInterval", ChartUtil.getString("LBL_UPDATE_INTERVAL"), new DoubleValueInfo(100)));
    g.addRow(new ValueSetting("rowHeight", ChartUtil.getString("LBL_ROW_HEIGHT"), new DoubleValueInfo(24, false), true));
    g.addRow(new PairDescriptor("tableFont", "LBL_TABLE_FONT", new FontSetting(AppFonts.getRegularFont13()), true));
    g.addRow(new BooleanDescriptor("showOrderBrackets", ChartUtil.getString("LBL_SHOW_ORDER_BRACKETS"), true));
    g.addRow(new BooleanDescriptor("formatMK", ChartUtil.getString("LBL_FORMAT_MK"), true));

    SettingTab cols = desc.addTab(ChartUtil.getString("TAB_COLUMNS"));
    SettingGroup c = cols.addGroup("");
    c.addRow(new LineSetting("bidDivider", ChartUtil.getString("LBL_BID_DIVIDER"), new LineInfo(UIUtil.rgb(232, 232, 25), 1.0f, true), true));
    c.addRow(new LineSetting("centerDivider", ChartUtil.getString("LBL_CENTER_DIVIDER"), new LineInfo((java.awt.Color)null, 4.0f, false), true));
    c.addRow(new LineSetting("highDivider", ChartUtil.getString("LBL_HIGH_DIVIDER"), new LineInfo(Colors.getHighPrice(), 4.0f, false), true));
    c.addRow(new LineSetting("lowDivider", ChartUtil.getString("LBL_LOW_DIVIDER"), new LineInfo(Colors.getLowPrice(), 4.0f, false), true));
    c.addRow(new LineSetting("offsetDivider", ChartUtil.getString("LBL_OFFSET_DIVIDER"), new LineInfo((java.awt.Color)null, 2.0f, false), true));
    c.addRow(new EnumSettingDescriptor("priceColAlign", ChartUtil.getString("LBL_PRICE_COL_ALIGN"), Align.RIGHT));
    c.addRow(new ColorDescriptor("priceText", ChartUtil.getString("LBL_PRICE_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("priceColFill", ChartUtil.getString("LBL_PRICE_COL_FILL"), new ColorInfo(UIUtil.rgb(50, 50, 50), false), true));
    c.addRow(new ColorDescriptor("priceSessionFill", ChartUtil.getString("LBL_PRICE_SESSION_FILL"), new ColorInfo(UIUtil.rgb(192, 192, 192), false), true));
    c.addRow(new ColorDescriptor("priceAskFill", ChartUtil.getString("LBL_PRICE_ASK_FILL"), new ColorInfo(UIUtil.rgb(0, 0, 255), false), true));
    c.addRow(new ColorDescriptor("priceBidFill", ChartUtil.getString("LBL_PRICE_BID_FILL"), new ColorInfo(UIUtil.rgb(255, 0, 0), false), true));
    c.addRow(new ColorDescriptor("avgEntryShort", ChartUtil.getString("LBL_AVG_ENTRY_SHORT"), new ColorInfo(UIUtil.rgb(240, 0, 0), false), true));
    c.addRow(new ColorDescriptor("avgEntryLong", ChartUtil.getString("LBL_AVG_ENTRY_LONG"), new ColorInfo(Colors.getBuy()), true));
    c.addRow(new BooleanDescriptor("showEntryQty", ChartUtil.getString("LBL_SHOW_ENTRY_QTY"), true));
    c.addRow(new ColorDescriptor("theoAvgShort", ChartUtil.getString("LBL_THEO_AVG_SHORT"), new ColorInfo(UIUtil.rgb(240, 0, 0), false), true));
    c.addRow(new ColorDescriptor("theoAvgLong", ChartUtil.getString("LBL_THEO_AVG_LONG"), new ColorInfo(Colors.getBuy()), true));
    c.addRow(new BooleanDescriptor("showTheoQty", ChartUtil.getString("LBL_SHOW_THEO_QTY"), true));
    c.addRow(new ColorDescriptor("bidPrice", ChartUtil.getString("LBL_BID_PRICE"), new ColorInfo(UIUtil.rgb(128, 128, 128), true), true));
    c.addRow(new ColorDescriptor("askPrice", ChartUtil.getString("LBL_ASK_PRICE"), new ColorInfo(UIUtil.rgb(128, 128, 128), true), true));
    c.addRow(new ColorDescriptor("lastPrice", ChartUtil.getString("LBL_LAST_PRICE"), new ColorInfo(ColorConstants.WHITE, true), true));
    c.addRow(new ColorDescriptor("lastPriceRow", ChartUtil.getString("LBL_LAST_PRICE_ROW"), new ColorInfo(ColorConstants.WHITE, false), true));
    c.addRow(new ColorDescriptor("highPrice", ChartUtil.getString("LBL_HIGH_PRICE"), new ColorInfo(UIUtil.rgb(60, 60, 150), false), true));
    c.addRow(new ColorDescriptor("lowPrice", ChartUtil.getString("LBL_LOW_PRICE"), new ColorInfo(UIUtil.rgb(150, 60, 60), false), true));
    c.addRow(new ColorDescriptor("openPrice", ChartUtil.getString("LBL_OPEN_PRICE"), new ColorInfo(UIUtil.rgb(0, 204, 0), false), true));
    c.addRow(new ColorDescriptor("prevClosePrice", ChartUtil.getString("LBL_PREV_CLOSE_PRICE"), new ColorInfo(UIUtil.rgb(165, 42, 42), false), true));
    c.addRow(new ColorDescriptor("settlePrice", ChartUtil.getString("LBL_SETTLE_PRICE"), new ColorInfo(ColorConstants.GREEN, false), true));
    c.addRow(new BooleanDescriptor("showLTQ", ChartUtil.getString("LBL_SHOW_LTQ"), false));
    c.addRow(new BooleanDescriptor("cumLastSize", ChartUtil.getString("LBL_CUM_LAST_SIZE"), true));
    c.addRow(new BooleanDescriptor("allowPriceColTrades", ChartUtil.getString("LBL_ALLOW_PRICE_COL_TRADES"), false));
    c.addRow(new ColorDescriptor("openRange", ChartUtil.getString("LBL_OPEN_RANGE"), new ColorInfo(ColorConstants.GREEN, false), true));
    c.addRow(new ValueSetting("orSec", ChartUtil.getString("LBL_OR_SEC"), new DoubleValueInfo(300)));
    c.addRow(new BooleanDescriptor("ltqShowAtBidAskFill", ChartUtil.getString("LBL_LTQ_SHOW_AT_BID_ASK_FILL"), true));
    c.addRow(new ColorDescriptor("ltqAtAskFill", ChartUtil.getString("LBL_LTQ_AT_ASK_FILL"), new ColorInfo(ColorConstants.GREEN), true));
    c.addRow(new ColorDescriptor("ltqAtBidFill", ChartUtil.getString("LBL_LTQ_AT_BID_FILL"), new ColorInfo(ColorConstants.RED), true));
    c.addRow(new EnumSettingDescriptor("volumeAlign", ChartUtil.getString("LBL_VOLUME_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("volTextAlign", ChartUtil.getString("LBL_VOL_TEXT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("bidVolAlign", ChartUtil.getString("LBL_BID_VOL_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("bidVolTextAlign", ChartUtil.getString("LBL_BID_VOL_TEXT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askVolAlign", ChartUtil.getString("LBL_ASK_VOL_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("askVolTextAlign", ChartUtil.getString("LBL_ASK_VOL_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("deltaVolAlign", ChartUtil.getString("LBL_DELTA_VOL_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("deltaVolTextAlign", ChartUtil.getString("LBL_DELTA_VOL_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new ColorDescriptor("bidVolText", ChartUtil.getString("LBL_BID_VOL_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askVolText", ChartUtil.getString("LBL_ASK_VOL_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new BooleanDescriptor("volRTH", ChartUtil.getString("LBL_VOL_RTH"), false));
    c.addRow(new ColorDescriptor("volBarColor", ChartUtil.getString("LBL_VOL_BAR_COLOR"), new ColorInfo(UIUtil.rgb(80, 89, 103)), true));
    c.addRow(new ColorDescriptor("bidColor", ChartUtil.getString("LBL_BID_COLOR"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askColor", ChartUtil.getString("LBL_ASK_COLOR"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("pocBarColor", ChartUtil.getString("LBL_POC_BAR_COLOR"), new ColorInfo(UIUtil.withAlpha(ColorConstants.ORANGE, 0xA0), false), true));
    c.addRow(new ColorDescriptor("vaBarColor", ChartUtil.getString("LBL_VA_BAR_COLOR"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new BooleanDescriptor("showVolumeLabel", ChartUtil.getString("LBL_SHOW_VOLUME_LABEL"), true));
    c.addRow(new BooleanDescriptor("showBidAskVol", ChartUtil.getString("LBL_SHOW_BID_ASK_VOL"), false));
    c.addRow(new BooleanDescriptor("showValueArea", ChartUtil.getString("LBL_SHOW_VALUE_AREA"), false));
    c.addRow(new ValueSetting("rangePer", ChartUtil.getString("LBL_RANGE_PER"), new DoubleValueInfo(70)));
    c.addRow(new ColorDescriptor("rangeFill", ChartUtil.getString("LBL_RANGE_FILL"), new ColorInfo(UIUtil.withAlpha(ColorConstants.GRAY, 0xA0), false), true));
    c.addRow(new LineSetting("rangeLines", ChartUtil.getString("LBL_RANGE_LINES"), new LineInfo((java.awt.Color)null, 2.0f, false), true));
    c.addRow(new ColorDescriptor("bidCountHistFill", ChartUtil.getString("LBL_BID_COUNT_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askCountHistFill", ChartUtil.getString("LBL_ASK_COUNT_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new EnumSettingDescriptor("bidCountAlign", ChartUtil.getString("LBL_BID_COUNT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("bidCountTextAlign", ChartUtil.getString("LBL_BID_COUNT_TEXT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askCountAlign", ChartUtil.getString("LBL_ASK_COUNT_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("askCountTextAlign", ChartUtil.getString("LBL_ASK_COUNT_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new ColorDescriptor("bidCountText", ChartUtil.getString("LBL_BID_COUNT_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askCountText", ChartUtil.getString("LBL_ASK_COUNT_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new BooleanDescriptor("showCountTotals", ChartUtil.getString("LBL_SHOW_COUNT_TOTALS"), true));
    c.addRow(new BooleanDescriptor("showCountHist", ChartUtil.getString("LBL_SHOW_COUNT_HIST"), true));
    c.addRow(new ColorDescriptor("bidColFill", ChartUtil.getString("LBL_BID_COL_FILL"), new ColorInfo(UIUtil.rgb(48, 93, 133), true), true));
    c.addRow(new ColorDescriptor("askColFill", ChartUtil.getString("LBL_ASK_COL_FILL"), new ColorInfo(UIUtil.rgb(156, 43, 43), true), true));
    c.addRow(new ColorDescriptor("bidText", ChartUtil.getString("LBL_BID_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askText", ChartUtil.getString("LBL_ASK_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new BooleanDescriptor("showBidAskTotals", ChartUtil.getString("LBL_SHOW_BID_ASK_TOTALS"), true));
    c.addRow(new BooleanDescriptor("showBidAskHist", ChartUtil.getString("LBL_SHOW_BID_ASK_HIST"), true));
    c.addRow(new ColorDescriptor("bidHistFill", ChartUtil.getString("LBL_BID_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askHistFill", ChartUtil.getString("LBL_ASK_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new EnumSettingDescriptor("bidAlign", ChartUtil.getString("LBL_BID_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askAlign", ChartUtil.getString("LBL_ASK_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("bidAskAlign", ChartUtil.getString("LBL_BID_ASK_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("bidTextAlign", ChartUtil.getString("LBL_BID_TEXT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askTextAlign", ChartUtil.getString("LBL_ASK_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("bidAskTextAlign", ChartUtil.getString("LBL_BID_ASK_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new BooleanDescriptor("mboEnabled", ChartUtil.getString("LBL_MBO_ENABLED"), true));
    c.addRow(new BooleanDescriptor("offsetHist", ChartUtil.getString("LBL_OFFSET_HIST"), false));
    c.addRow(new ColorDescriptor("mboBidFill", ChartUtil.getString("LBL_MBO_BID_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("mboAskFill", ChartUtil.getString("LBL_MBO_ASK_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ValueSetting("mboFilter", ChartUtil.getString("LBL_MBO_FILTER"), new DoubleValueInfo(10, false), true));
    c.addRow(new PairDescriptor("mboFont", "LBL_MBO_FONT", new FontSetting(AppFonts.getRegularFont9(), ColorConstants.YELLOW, false), true));
    c.addRow(new ColorDescriptor("piqMarker", ChartUtil.getString("LBL_PIQ_MARKER"), new ColorInfo(ColorConstants.YELLOW, true), true));
    c.addRow(new ValueSetting("fixedMaxSize", ChartUtil.getString("LBL_FIXED_MAX_SIZE"), new DoubleValueInfo(1000, false), true));
    c.addRow(new ValueSetting("maxScaleSize", ChartUtil.getString("LBL_MAX_SCALE_SIZE"), new DoubleValueInfo(1000, false), true));
    c.addRow(new BooleanDescriptor("scaleVisibleOnly", ChartUtil.getString("LBL_SCALE_VISIBLE_ONLY"), false));
    c.addRow(new EnumSettingDescriptor("atBidAlign", ChartUtil.getString("LBL_AT_BID_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("atAskAlign", ChartUtil.getString("LBL_AT_ASK_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("atBidTextAlign", ChartUtil.getString("LBL_AT_BID_TEXT_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("atAskTextAlign", ChartUtil.getString("LBL_AT_ASK_TEXT_ALIGN"), Align.LEFT));
    c.addRow(new ColorDescriptor("atAskColFill", ChartUtil.getString("LBL_AT_ASK_COL_FILL"), new ColorInfo(ColorConstants.BLUE, false), true));
    c.addRow(new ColorDescriptor("atBidColFill", ChartUtil.getString("LBL_AT_BID_COL_FILL"), new ColorInfo(ColorConstants.RED, false), true));
    c.addRow(new ColorDescriptor("atAskHighlight", ChartUtil.getString("LBL_AT_ASK_HIGHLIGHT"), new ColorInfo(ColorConstants.GREEN, true), true));
    c.addRow(new ColorDescriptor("atBidHighlight", ChartUtil.getString("LBL_AT_BID_HIGHLIGHT"), new ColorInfo(ColorConstants.RED, true), true));
    c.addRow(new ValueSetting("atBidAskInterval", ChartUtil.getString("LBL_AT_BID_ASK_INTERVAL"), new DoubleValueInfo(2500)));
    c.addRow(new BooleanDescriptor("showAtBidAskHist", ChartUtil.getString("LBL_SHOW_AT_BID_ASK_HIST"), false));
    c.addRow(new ColorDescriptor("atAskHistFill", ChartUtil.getString("LBL_AT_ASK_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("atBidHistFill", ChartUtil.getString("LBL_AT_BID_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("atAskText", ChartUtil.getString("LBL_AT_ASK_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("atBidText", ChartUtil.getString("LBL_AT_BID_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new EnumSettingDescriptor("bidDeltaAlign", ChartUtil.getString("LBL_BID_DELTA_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askDeltaAlign", ChartUtil.getString("LBL_ASK_DELTA_ALIGN"), Align.LEFT));
    c.addRow(new ColorDescriptor("bidDeltaFill", ChartUtil.getString("LBL_BID_DELTA_FILL"), new ColorInfo(ColorConstants.BLUE, false), true));
    c.addRow(new ColorDescriptor("askDeltaFill", ChartUtil.getString("LBL_ASK_DELTA_FILL"), new ColorInfo(ColorConstants.RED, false), true));
    c.addRow(new ColorDescriptor("bidStackText", ChartUtil.getString("LBL_BID_STACK_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askStackText", ChartUtil.getString("LBL_ASK_STACK_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("bidPullText", ChartUtil.getString("LBL_BID_PULL_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askPullText", ChartUtil.getString("LBL_ASK_PULL_TEXT"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ValueSetting("drMillis", ChartUtil.getString("LBL_DR_MILLIS"), new DoubleValueInfo(0, false), true));
    c.addRow(new ValueSetting("mdLevels", ChartUtil.getString("LBL_MD_LEVELS"), new DoubleValueInfo(20, true), true));
    c.addRow(new EnumSettingDescriptor("notesAlign", ChartUtil.getString("LBL_NOTES_ALIGN"), Align.LEFT));
    c.addRow(new BooleanDescriptor("notesShowGuide", ChartUtil.getString("LBL_NOTES_SHOW_GUIDE"), false));
    c.addRow(new BooleanDescriptor("notesShowIndicator", ChartUtil.getString("LBL_NOTES_SHOW_INDICATOR"), true));
    c.addRow(new BooleanDescriptor("notesGuideUnderlay", ChartUtil.getString("LBL_NOTES_GUIDE_UNDERLAY"), false));
    c.addRow(new BooleanDescriptor("notesGuideLbl", ChartUtil.getString("LBL_NOTES_GUIDE_LBL"), true));
    c.addRow(new PairDescriptor("notesGuideFont", "LBL_NOTES_GUIDE_FONT", new FontSetting(AppSettings.getInfoLabelFont()), true));
    c.addRow(new EnumSettingDescriptor("notesGuideAlign", ChartUtil.getString("LBL_NOTES_GUIDE_ALIGN"), Align.LEFT));
    c.addRow(new BooleanDescriptor("showButtons", ChartUtil.getString("LBL_SHOW_BUTTONS"), true));
    c.addRow(new BooleanDescriptor("bottomPanelEnabled", ChartUtil.getString("LBL_BOTTOM_PANEL_ENABLED"), true));
    desc.addInvisible(new ConvertedDescriptor("bottomPanel", "LBL_BOTTOM_PANEL", DOMSettingsOld.getDefaultBottomPanel(), json -> BottomPanelSettings.fromJson(new JSONObject((Map)json))));
    c.addRow(new StringDescriptor("priceFormat", ChartUtil.getString("LBL_PRICE_FORMAT"), "%s"));
    c.addRow(new ColorDescriptor("priceRangeFill", ChartUtil.getString("LBL_PRICE_RANGE_FILL"), new ColorInfo(UIUtil.rgb(128, 128, 128), false), true));
    c.addRow(new ColorDescriptor("altOpenRange", ChartUtil.getString("LBL_ALT_OPEN_RANGE"), new ColorInfo(ColorConstants.GREEN, false), true));
    c.addRow(new ColorDescriptor("sessionOpenPrice", ChartUtil.getString("LBL_SESSION_OPEN_PRICE"), new ColorInfo(UIUtil.rgb(0, 204, 0), false), true));
    c.addRow(new ColorDescriptor("sessionHighPrice", ChartUtil.getString("LBL_SESSION_HIGH_PRICE"), new ColorInfo(UIUtil.rgb(60, 60, 150), false), true));
    c.addRow(new ColorDescriptor("sessionLowPrice", ChartUtil.getString("LBL_SESSION_LOW_PRICE"), new ColorInfo(UIUtil.rgb(150, 60, 60), false), true));
    c.addRow(new PairDescriptor("ltqFont", "LBL_LTQ_FONT", new FontSetting(AppFonts.getRegularFont9(), ColorConstants.WHITE, false), true));
    c.addRow(new EnumSettingDescriptor("rowRounding", ChartUtil.getString("LBL_ROW_ROUNDING"), TPRMethod.ROUND));
    c.addRow(new ColorDescriptor("background", ChartUtil.getString("LBL_BACKGROUND"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new BooleanDescriptor("vScroll", ChartUtil.getString("LBL_SHOW_VSCROLL"), false));
    c.addRow(new BooleanDescriptor("showHeader", ChartUtil.getString("LBL_SHOW_HEADER"), true));
    c.addRow(new BooleanDescriptor("wholeNumbers", ChartUtil.getString("LBL_WHOLE_NUMBERS"), true));
    c.addRow(new ValueSetting("textOffset", ChartUtil.getString("LBL_TEXT_OFFSET"), new DoubleValueInfo(0, false), true));
    c.addRow(new ColorDescriptor("plProfit", ChartUtil.getString("LBL_PL_PROFIT"), new ColorInfo(Colors.getBuy()), true));
    c.addRow(new ColorDescriptor("plLoss", ChartUtil.getString("LBL_PL_LOSS"), new ColorInfo(UIUtil.rgb(240, 0, 0)), true));
    c.addRow(new ColorDescriptor("deltaPositive", ChartUtil.getString("LBL_DELTA_POSITIVE"), new ColorInfo(ColorConstants.BLUE), true));
    c.addRow(new ColorDescriptor("deltaNegative", ChartUtil.getString("LBL_DELTA_NEGATIVE"), new ColorInfo(ColorConstants.RED), true));
  }

  /** The columns shown, in their order; the table writes its layout back here. */
  private final List columns = new ArrayList();
  private double width;

  public ComponentLayoutOptions() {
    super(desc);
  }

  /** Marks the settings as the current format, which AppConfig and DomPanel read without DOMSettingsOld. */
  @Override
  public Map<String, Object> toJson() {
    Map<String, Object> map = super.toJson();
    map.put("version", "2");
    return map;
  }

  public List getColumns() { return columns; }
  public List getColumnInfos() { return columns; }

  public double getWidth() { return width; }
  public void setWidth(double width) { this.width = width; }

  /** Where the window sits on a chart; the older settings store it wrapped in an EnumValue. */
  public Align getAlign() { return getEnum("loc", Align.RIGHT); }
  public Align getNotesAlign() { return getEnum("notesAlign", Align.LEFT); }

  public TIF getTif() { return getEnum("tif", TIF.GTC); }
  public void setTif(TIF tif) { set("tif", tif); }
  public ExitAttach getExitAttach() { return getEnum("attachMethod", ExitAttach.ENTRY_PRICE); }

  /** The price rows of the ladder. */
  public int getRowCount() { return ((DoubleValueInfo)get("rows")).getIntValue(); }
  /** The price ticks each row of the ladder holds. */
  public int getRowTicks() { return ((DoubleValueInfo)get("ticksPerRow")).getIntValue(); }
  public DoubleValueInfo getRowHeightSetting() { return (DoubleValueInfo)get("rowHeight"); }
  /** Milliseconds between repaints of the ladder. */
  public int getUpdateInterval() { return ((DoubleValueInfo)get("updateInterval")).getIntValue(); }

  /** The size every bar is scaled against, when enabled. */
  public DoubleValueInfo getFixedMax() { return (DoubleValueInfo)get("fixedMaxSize"); }
  public boolean scaleToVisibleRows() { return is("scaleVisibleOnly"); }

  public boolean isLocked() { return is("locked"); }
  public void setLocked(Boolean locked) { set("locked", locked); }
  public boolean isShowLastSize() { return is("showLTQ"); }
  public boolean showValueArea() { return is("showValueArea"); }
  public boolean isTopToolBar() { return is("tb"); }

  /* The colors, lines and alignments of the columns, by the keys they are stored under. */
  public ColorInfo askBackground() { return (ColorInfo)get("askColFill"); }
  public ColorInfo bidBackground() { return (ColorInfo)get("bidColFill"); }
  public ColorInfo atAskBackground() { return (ColorInfo)get("atAskColFill"); }
  public ColorInfo atBidBackground() { return (ColorInfo)get("atBidColFill"); }
  public ColorInfo atAskMarker() { return (ColorInfo)get("atAskHighlight"); }
  public ColorInfo atBidMarker() { return (ColorInfo)get("atBidHighlight"); }
  public ColorInfo askDeltaBackground() { return (ColorInfo)get("askDeltaFill"); }
  public ColorInfo bidDeltaBackground() { return (ColorInfo)get("bidDeltaFill"); }
  public ColorInfo getAskColorSetting() { return (ColorInfo)get("askColor"); }
  public ColorInfo getBidColorSetting() { return (ColorInfo)get("bidColor"); }
  public ColorInfo getHighColor() { return (ColorInfo)get("highPrice"); }
  public ColorInfo getLowColor() { return (ColorInfo)get("lowPrice"); }
  public ColorInfo getOpenColor() { return (ColorInfo)get("openPrice"); }
  public ColorInfo getPreviousCloseColor() { return (ColorInfo)get("prevClosePrice"); }
  public ColorInfo getSettlementColor() { return (ColorInfo)get("settlePrice"); }
  public ColorInfo getLastPriceColor() { return (ColorInfo)get("lastPrice"); }
  public ColorInfo getLastPriceHighlight() { return (ColorInfo)get("lastPriceRow"); }
  public ColorInfo getBidPriceColor() { return (ColorInfo)get("bidPrice"); }
  public ColorInfo getAskPriceColor() { return (ColorInfo)get("askPrice"); }
  public ColorInfo getPocColor() { return (ColorInfo)get("pocBarColor"); }
  public LineInfo getBidLine() { return (LineInfo)get("bidDivider"); }
  public LineInfo getCenterLine() { return (LineInfo)get("centerDivider"); }
  public LineInfo getHighLine() { return (LineInfo)get("highDivider"); }
  public LineInfo getLowLine() { return (LineInfo)get("lowDivider"); }
  public LineInfo getRangeLine() { return (LineInfo)get("rangeLines"); }
  public LineInfo getRowDividerLine() { return (LineInfo)get("hLines"); }
  public LineInfo getColumnDividerLine() { return (LineInfo)get("vLines"); }
  public Align getAlignment() { return getEnum("loc", Align.RIGHT); }
  public Align askBarAlign() { return getEnum("askAlign", Align.LEFT); }
  public Align askTextAlign() { return getEnum("askTextAlign", Align.LEFT); }
  public Align bidAskBarAlign() { return getEnum("bidAskAlign", Align.LEFT); }
  public Align bidAskTextAlign() { return getEnum("bidAskTextAlign", Align.LEFT); }
  public Align askCountBarAlign() { return getEnum("askCountAlign", Align.LEFT); }
  public Align askCountTextAlign() { return getEnum("askCountTextAlign", Align.LEFT); }
  public Align bidCountBarAlign() { return getEnum("bidCountAlign", Align.RIGHT); }
  public Align bidCountTextAlign() { return getEnum("bidCountTextAlign", Align.RIGHT); }
  public Align atAskBarAlign() { return getEnum("atAskAlign", Align.LEFT); }
  public Align atAskTextAlign() { return getEnum("atAskTextAlign", Align.LEFT); }
  public Align atBidBarAlign() { return getEnum("atBidAlign", Align.RIGHT); }
  public Align atBidTextAlign() { return getEnum("atBidTextAlign", Align.RIGHT); }
  public Align askVolumeBarAlign() { return getEnum("askVolAlign", Align.LEFT); }
  public Align askVolumeTextAlign() { return getEnum("askVolTextAlign", Align.LEFT); }
  public Align getDeltaBarAlign() { return getEnum("deltaVolAlign", Align.LEFT); }
  public Align getDeltaTextAlign() { return getEnum("deltaVolTextAlign", Align.LEFT); }
  public Align bidDeltaTextAlign() { return getEnum("bidDeltaAlign", Align.RIGHT); }
  public Align askDeltaTextAlign() { return getEnum("askDeltaAlign", Align.LEFT); }
  public java.awt.Color askBarColor() { return ((ColorInfo)get("askHistFill")).getColor(); }
  public java.awt.Color bidBarColor() { return ((ColorInfo)get("bidHistFill")).getColor(); }
  public java.awt.Color getBidBarColor() { return ((ColorInfo)get("bidHistFill")).getColor(); }
  public java.awt.Color askCountBarColor() { return ((ColorInfo)get("askCountHistFill")).getColor(); }
  public java.awt.Color bidCountBarColor() { return ((ColorInfo)get("bidCountHistFill")).getColor(); }
  public java.awt.Color atAskBarColor() { return ((ColorInfo)get("atAskHistFill")).getColor(); }
  public java.awt.Color atBidBarColor() { return ((ColorInfo)get("atBidHistFill")).getColor(); }
  public boolean isFooterVisible() { return is("totals"); }
  public boolean isBarVisible() { return is("showBidAskHist"); }
  public boolean isAtBarVisible() { return is("showAtBidAskHist"); }
  public boolean isCountBarVisible() { return is("showCountHist"); }
  public boolean isShowVolumeText() { return is("showVolumeLabel"); }
  public boolean isBottomVisible() { return is("bottomPanelEnabled"); }
  public boolean isRecenterDeferred() { return is("noRecenterOnMouse"); }
  public boolean isVisible() { return is("notesShowGuide"); }
  public DoubleValueInfo getRecenterRange() { return (DoubleValueInfo)get("recenterOffset"); }
  public DoubleValueInfo getMaxVolumeLimit() { return (DoubleValueInfo)get("maxScaleSize"); }
  /** The share of the volume the value area holds, in percent. */
  public double getValueAreaPercent() { return ((DoubleValueInfo)get("rangePer")).getValue(); }
  /** The font of the tag of a price note's guide on the chart. */
  public FontSetting getTagFont() { return (FontSetting)get("notesGuideFont"); }

  public boolean isSyncAll() { return is("recenterAll"); }
  /** The depth levels shown; unlimited while the setting is disabled. */
  public DoubleValueInfo getMaxCells() { return (DoubleValueInfo)get("maxDepth"); }
  public FontSetting getRowTextSetting() { return (FontSetting)get("tableFont"); }
  public LineInfo getValueAreaLine() { return (LineInfo)get("rangeLines"); }
  public java.awt.Color getVolumeColor() { return ((ColorInfo)get("volBarColor")).getColor(); }
  public ColorInfo askTextColor() { return (ColorInfo)get("askText"); }
  public ColorInfo bidTextColor() { return (ColorInfo)get("bidText"); }
  public ColorInfo askCountTextColor() { return (ColorInfo)get("askCountText"); }
  public ColorInfo bidCountTextColor() { return (ColorInfo)get("bidCountText"); }
  public ColorInfo atAskTextColor() { return (ColorInfo)get("atAskText"); }
  public ColorInfo atBidTextColor() { return (ColorInfo)get("atBidText"); }
  public ColorInfo getBidVolumeTextColor() { return (ColorInfo)get("bidVolText"); }
  public ColorInfo getAskVolumeTextColor() { return (ColorInfo)get("askVolText"); }
  /** The text color of the ask volume bars. */
  public ColorInfo askVolumeBarColorInfo() { return (ColorInfo)get("askVolText"); }
  /** The bid and ask shares of the volume bars. */
  public java.awt.Color askVolumeBarColor() { return ((ColorInfo)get("askColor")).getColor(); }
  public java.awt.Color getBidVolumeColor() { return ((ColorInfo)get("bidColor")).getColor(); }
  public java.awt.Color getAskSideColor() { return ((ColorInfo)get("askColor")).getColor(); }
  public java.awt.Color getBidSideColor() { return ((ColorInfo)get("bidColor")).getColor(); }
  public boolean isShowSplit() { return is("showBidAskVol"); }
  public Align volumeBarAlign() { return getEnum("volumeAlign", Align.RIGHT); }
  public Align volumeTextAlign() { return getEnum("volTextAlign", Align.RIGHT); }
  public Align bidVolumeBarAlign() { return getEnum("bidVolAlign", Align.RIGHT); }
  public Align bidVolumeTextAlign() { return getEnum("bidVolTextAlign", Align.RIGHT); }
  /** The value area: its rows are filled and their volume bars drawn in the value area color. */
  public boolean isHighlightRange() { return is("showValueArea"); }
  public ColorInfo getRangeHighlightColor() { return (ColorInfo)get("rangeFill"); }
  public java.awt.Color getRangeBarColor() { return ((ColorInfo)get("vaBarColor")).getColor(); }
  /** The last size is the sum of the trades at the last price rather than the last trade alone. */
  public boolean isUseLastTradeVolume() { return is("cumLastSize"); }
  public boolean isUseTradeVolume() { return is("cumLastSize"); }

  /** The bid column: its fill, size bars (offset to leave room for the text) and size text. */
  public ColorInfo getBackgroundColor() { return (ColorInfo)get("bidColFill"); }
  public Align getBarAlign() { return getEnum("bidAlign", Align.RIGHT); }
  public Align getTextAlign() { return getEnum("bidTextAlign", Align.RIGHT); }
  public boolean isShowSizeBars() { return is("showBidAskHist"); }
  public boolean isShowSizeText() { return is("showBidAskTotals"); }
  public boolean isTextVisible() { return is("showBidAskTotals"); }
  public boolean isOffsetBarsForText() { return is("offsetHist"); }
  public boolean isBarOffsetEnabled() { return is("offsetHist"); }
  public boolean isCountTextVisible() { return is("showCountTotals"); }
  /** The bars show the individual orders (market by order). */
  public boolean isShowOrders() { return is("mboEnabled"); }
  /** The book levels shown on each side of the bid and ask, when enabled. */
  public DoubleValueInfo getGroupSetting() { return (DoubleValueInfo)get("mdLevels"); }
  /** The milliseconds over which the bid and ask delta is tracked, when enabled. */
  public DoubleValueInfo getDeltaTracking() { return (DoubleValueInfo)get("drMillis"); }
  public FontSetting getTextSetting() { return (FontSetting)get("tableFont"); }
  /** The last size cell is filled by the side the last trade was at. */
  public boolean isShowLastTradeHighlight() { return is("ltqShowAtBidAskFill"); }
  public java.awt.Color getAskHighlightColor() { return ((ColorInfo)get("ltqAtAskFill")).getColor(); }
  public java.awt.Color getBidHighlightColor() { return ((ColorInfo)get("ltqAtBidFill")).getColor(); }
  /** The delta text: orders stacked (delta above zero) and orders pulled (below zero). */
  public ColorInfo bidDeltaColor() { return (ColorInfo)get("bidStackText"); }
  public ColorInfo askDeltaColor() { return (ColorInfo)get("askStackText"); }
  public ColorInfo bidDeltaNegativeColor() { return (ColorInfo)get("bidPullText"); }
  public ColorInfo askDeltaNegativeColor() { return (ColorInfo)get("askPullText"); }
  /** Milliseconds after which a trade at the bid or ask flashes its row again. */
  public long getFlashResetTime() { return (long)((DoubleValueInfo)get("atBidAskInterval")).getValue(); }

  /** The opening range: its length after the start of either session, in milliseconds, and its fill. */
  public long getSessionStartOffset() { return (long)((DoubleValueInfo)get("orSec")).getValue() * 1000L; }
  public long getAltSessionStartOffset() { return getSessionStartOffset(); }
  public ColorInfo getRangeColor() { return (ColorInfo)get("openRange"); }

  /** The order sets stored at each price, kept per ticker key; the map is made on first use. */
  public Map getOrderMap() {
    Map map = get("orderMap");
    if (map == null) set("orderMap", map = new HashMap());
    return map;
  }

  /** The settings kept for each ticker, by ticker key; the map is made on first use. */
  public Map getTickerSettings() {
    Map map = get("tickerSettings");
    if (map == null) set("tickerSettings", map = new HashMap());
    return map;
  }

  /** The panel of widgets under the ladder; the default panel unless one is stored. */
  public BottomPanelSettings getBottomPanel() {
    BottomPanelSettings panel = get("bottomPanel");
    return panel != null ? panel : DOMSettingsOld.getDefaultBottomPanel();
  }

  /** The pattern (java.util.Formatter) the formatted price of a row is shown in. */
  public String getPriceFormat() { String f = getString("priceFormat"); return f == null || f.isEmpty() ? "%s" : f; }
  /** The fill of every row of the price column (the lowest in priority). */
  public ColorInfo getOverrideColor() { return (ColorInfo)get("priceColFill"); }
  /** The fills of the rows at or above the ask and at or below it. */
  public ColorInfo getAboveAskColor() { return (ColorInfo)get("priceAskFill"); }
  public ColorInfo getBelowAskColor() { return (ColorInfo)get("priceBidFill"); }
  /** The fills of the rows within the day's range and within the session's range. */
  public ColorInfo getInRangeColor() { return (ColorInfo)get("priceSessionFill"); }
  public ColorInfo getInNarrowRangeColor() { return (ColorInfo)get("priceRangeFill"); }
  /** The fill of the opening range of the other (alternate) session. */
  public ColorInfo getAltRangeColor() { return (ColorInfo)get("altOpenRange"); }
  /** The rows of the session's open, high and low. */
  public ColorInfo getSessionOpenColor() { return (ColorInfo)get("sessionOpenPrice"); }
  public ColorInfo getDailyHighColor() { return (ColorInfo)get("sessionHighPrice"); }
  public ColorInfo getDailyLowColor() { return (ColorInfo)get("sessionLowPrice"); }
  /**
   * The row of the position's average entry price, colored by a short (loss color) or long (gain
   * color) position, and the row of the theoretical average entry worked out from the trades.
   */
  public ColorInfo getLongLossColor() { return (ColorInfo)get("avgEntryShort"); }
  public ColorInfo getLongGainColor() { return (ColorInfo)get("avgEntryLong"); }
  public ColorInfo getShortLossColor() { return (ColorInfo)get("theoAvgShort"); }
  public ColorInfo getShortGainColor() { return (ColorInfo)get("theoAvgLong"); }
  /** The position size is shown on the entry row ("qty@price") and on the theoretical entry row. */
  public boolean isShowLongPnl() { return is("showEntryQty"); }
  public boolean isShowShortPnl() { return is("showTheoQty"); }
  /** The last size badge is filled by the side the last trade was at. */
  public boolean isColorByAggressor() { return is("ltqShowAtBidAskFill"); }
  /** The aggressor of a trade at the ask is the buyer (the bid side): its badge takes the ask highlight, as the last trade column does. */
  public java.awt.Color getAggressorBidColor() { return getAskHighlightColor(); }
  public java.awt.Color getAggressorAskColor() { return getBidHighlightColor(); }
  /** The font of the last size badge, when enabled. */
  public FontSetting getTextOverride() { return (FontSetting)get("ltqFont"); }
  /** The text color of the price column. */
  public ColorInfo getColorInfo() { return (ColorInfo)get("priceText"); }
  /** How a price is rounded to the row (of several ticks) it falls in. */
  public TPRMethod getRoundingMethod() { return getEnum("rowRounding", TPRMethod.ROUND); }
  public TPRMethod getTprMethod() { return getRoundingMethod(); }
  /** The volume profile includes the trades outside the regular session unless "volRTH" is set. */
  public boolean getVolumeProfileType() { return !is("volRTH"); }
  public boolean allowsScrolling() { return is("vScroll"); }
  public boolean hasHeader() { return is("showHeader"); }
  public boolean supportsEditing() { return is("stripe"); }
  public FontSetting getHeaderStyle() { return getTextSetting(); }
  public ColorInfo getBackgroundSetting() { return (ColorInfo)get("background"); }
  /** Volumes are shown without decimals. */
  public boolean useWholeNumbers() { return is("wholeNumbers"); }
  /** The pixels the text of the cells is moved in from their edge, when enabled. */
  public DoubleValueInfo getTextOffset() { return (DoubleValueInfo)get("textOffset"); }
  /** The color the volume bars are drawn in, which the volume text contrasts with. */
  public ColorInfo getNeutralColorSetting() { return (ColorInfo)get("volBarColor"); }
  public java.awt.Color getProfitColor() { return ((ColorInfo)get("plProfit")).getColor(); }
  public java.awt.Color getLossColor() { return ((ColorInfo)get("plLoss")).getColor(); }
  public java.awt.Color getPositiveColor() { return getProfitColor(); }
  public java.awt.Color getNegativeColor() { return getLossColor(); }
  public java.awt.Color getPositiveDeltaColor() { return ((ColorInfo)get("deltaPositive")).getColor(); }
  public java.awt.Color getNegativeDeltaColor() { return ((ColorInfo)get("deltaNegative")).getColor(); }
  /** The order entry shows the profit and loss of the position (as the order pane's settings do). */
  public boolean isActive() { return is("showPl"); }
}
