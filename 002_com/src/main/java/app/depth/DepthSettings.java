package app.depth;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.databean.OBSettingsOld;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import order.settings.BottomPanelSettings;
import org.json.JSONObject;
import settings.ConvertedDescriptor;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.ValueSetting;

/**
 * Settings of the order book (depth) window: the order entry defaults, the rows and their height,
 * the grid lines, the tool bars and totals, the colors and alignment of the bid and ask columns,
 * the size scaling and the bottom panel. The keys are those the older settings
 * (OBSettingsOld.copyTo) are moved into; the defaults are the older ones.
 */
public class DepthSettings extends SettingsBase {
  static final SettingsDescriptor desc = new SettingsDescriptor();
  /** The colors of the market makers when none are stored. */
  static final List MM_COLORS = new ArrayList();

  static {
    SettingTab gen = desc.addTab(ChartUtil.getString("TAB_GENERAL"));
    SettingGroup g = gen.addGroup("");
    g.addRow(new ValueSetting("quantity", ChartUtil.getString("LBL_QUANTITY"), new DoubleValueInfo(0)));
    g.addRow(new StringDescriptor("exitStrategy", ChartUtil.getString("LBL_EXIT_STRATEGY"), null));
    g.addRow(new EnumSettingDescriptor("tif", ChartUtil.getString("LBL_TIF"), TIF.GTC));
    g.addRow(new EnumSettingDescriptor("attachMethod", ChartUtil.getString("LBL_ATTACH_METHOD"), ExitAttach.ENTRY_PRICE));
    g.addRow(new ValueSetting("rows", ChartUtil.getString("LBL_ROWS"), new DoubleValueInfo(200, true), true));
    g.addRow(new ValueSetting("rowHeight", ChartUtil.getString("LBL_ROW_HEIGHT"), new DoubleValueInfo(24, false), true));
    g.addRow(new ValueSetting("updateInterval", ChartUtil.getString("LBL_UPDATE_INTERVAL"), new DoubleValueInfo(200)));
    g.addRow(new EnumSettingDescriptor("loc", ChartUtil.getString("LBL_LOCATION"), Align.RIGHT));
    g.addRow(new BooleanDescriptor("stripe", ChartUtil.getString("LBL_STRIPE"), true));
    g.addRow(new BooleanDescriptor("orderTicket", ChartUtil.getString("LBL_SHOW_ORDER_TICKET"), false));
    g.addRow(new BooleanDescriptor("totals", ChartUtil.getString("LBL_SHOW_TOTALS"), true));
    g.addRow(new BooleanDescriptor("header", ChartUtil.getString("LBL_SHOW_HEADER"), true));
    g.addRow(new BooleanDescriptor("vscroll", ChartUtil.getString("LBL_SHOW_VSCROLL"), true));
    g.addRow(new BooleanDescriptor("showExitStrategies", ChartUtil.getString("LBL_SHOW_EXIT_STRATEGIES"), true));
    g.addRow(new BooleanDescriptor("showPl", ChartUtil.getString("LBL_SHOW_PL"), true));
    g.addRow(new BooleanDescriptor("qs", ChartUtil.getString("LBL_SHOW_QS"), true));
    g.addRow(new BooleanDescriptor("tb", ChartUtil.getString("LBL_SHOW_TB"), true));
    g.addRow(new BooleanDescriptor("showSpread", ChartUtil.getString("LBL_SHOW_SPREAD"), true));
    g.addRow(new BooleanDescriptor("showButtons", ChartUtil.getString("LBL_SHOW_BUTTONS"), true));
    g.addRow(new BooleanDescriptor("bottomPanelEnabled", ChartUtil.getString("LBL_SHOW_BOTTOM_PANEL"), true));
    // The widgets of the bottom panel (edited on the preferences' bottom panel tab), the older default.
    desc.addInvisible(new ConvertedDescriptor("bottomPanel", "LBL_BOTTOM_PANEL", new OBSettingsOld().get("bottomPanel"),
        json -> BottomPanelSettings.fromJson(new JSONObject((Map)json))));
    g.addRow(new LineSetting("hLines", ChartUtil.getString("LBL_HORIZONTAL_LINES"), new LineInfo(UIUtil.rgb(100, 100, 100), 1f, false), true));
    g.addRow(new LineSetting("vLines", ChartUtil.getString("LBL_VERTICAL_LINES"), new LineInfo(UIUtil.rgb(100, 100, 100), 1f, false), true));

    SettingTab cols = desc.addTab(ChartUtil.getString("TAB_COLUMNS"));
    SettingGroup c = cols.addGroup("");
    c.addRow(new PairDescriptor("tableFont", "LBL_TABLE_FONT", new FontSetting(AppFonts.getRegularFont13()), true));
    c.addRow(new ColorDescriptor("bidPriceColor", ChartUtil.getString("LBL_BID_PRICE_COLOR"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askPriceColor", ChartUtil.getString("LBL_ASK_PRICE_COLOR"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new EnumSettingDescriptor("bidPriceAlign", ChartUtil.getString("LBL_BID_PRICE_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askPriceAlign", ChartUtil.getString("LBL_ASK_PRICE_ALIGN"), Align.LEFT));
    c.addRow(new EnumSettingDescriptor("bidSizeAlign", ChartUtil.getString("LBL_BID_SIZE_ALIGN"), Align.RIGHT));
    c.addRow(new EnumSettingDescriptor("askSizeAlign", ChartUtil.getString("LBL_ASK_SIZE_ALIGN"), Align.LEFT));
    c.addRow(new ColorDescriptor("bidSizeFill", ChartUtil.getString("LBL_BID_SIZE_FILL"), new ColorInfo(javafx.scene.paint.Color.BLUE, false), true));
    c.addRow(new ColorDescriptor("askSizeFill", ChartUtil.getString("LBL_ASK_SIZE_FILL"), new ColorInfo(javafx.scene.paint.Color.RED, false), true));
    c.addRow(new BooleanDescriptor("showHist", ChartUtil.getString("LBL_SHOW_HISTOGRAM"), true));
    c.addRow(new ColorDescriptor("bidHistFill", ChartUtil.getString("LBL_BID_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askHistFill", ChartUtil.getString("LBL_ASK_HIST_FILL"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ValueSetting("fixedMaxSize", ChartUtil.getString("LBL_FIXED_MAX_SIZE"), new DoubleValueInfo(1000, false), true));
    c.addRow(new ValueSetting("maxScaleSize", ChartUtil.getString("LBL_MAX_SCALE_SIZE"), new DoubleValueInfo(1000, false), true));
    c.addRow(new BooleanDescriptor("scaleVisibleOnly", ChartUtil.getString("LBL_SCALE_VISIBLE_ONLY"), false));
    c.addRow(new ColorDescriptor("bgColor", ChartUtil.getString("LBL_BACKGROUND"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("bidSizeBg", ChartUtil.getString("LBL_BID_SIZE_BG"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ColorDescriptor("askSizeBg", ChartUtil.getString("LBL_ASK_SIZE_BG"), new ColorInfo((java.awt.Color)null, false), true));
    c.addRow(new ValueSetting("grouping", ChartUtil.getString("LBL_TICKS_PER_ROW"), new DoubleValueInfo(1)));
    c.addRow(new EnumSettingDescriptor("rounding", ChartUtil.getString("LBL_ROW_ROUNDING"), TPRMethod.ROUND));
    c.addRow(new LineSetting("changeLine", ChartUtil.getString("LBL_CHANGE_LINE"), new LineInfo(UIUtil.rgb(232, 232, 25), 1f, false), true));
    c.addRow(new StringDescriptor("priceFormat", ChartUtil.getString("LBL_PRICE_FORMAT"), "%s"));
    c.addRow(new BooleanDescriptor("quantityFormat", ChartUtil.getString("LBL_QUANTITY_FORMAT"), true));

    SettingTab mms = desc.addTab(ChartUtil.getString("TAB_MARKET_MAKERS"));
    SettingGroup m = mms.addGroup("");
    m.addRow(new BooleanDescriptor("expandMMs", ChartUtil.getString("LBL_EXPAND_MARKET_MAKERS"), false));
    m.addRow(new BooleanDescriptor("showMMColors", ChartUtil.getString("LBL_SHOW_MM_COLORS"), true));
    // Seven market maker colors, each with alpha 80, handed out in this order.
    for (javafx.scene.paint.Color fx : List.of(javafx.scene.paint.Color.YELLOW, javafx.scene.paint.Color.GREEN, javafx.scene.paint.Color.LIGHTBLUE,
        javafx.scene.paint.Color.RED, javafx.scene.paint.Color.BLUE, javafx.scene.paint.Color.PINK, javafx.scene.paint.Color.GRAY)) MM_COLORS.add(UIUtil.toAwtColor(fx, 80));
  }

  /** The columns shown, bid columns first, in their order; the table writes its layout back here. */
  private final List columns = new ArrayList();
  private double width;

  public DepthSettings() {
    super(desc);
  }

  /** Marks the settings as the current format, which AppConfig and OrderBookPanel read without OBSettingsOld. */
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

  public TIF getTif() { return getEnum("tif", TIF.GTC); }
  public void setTif(TIF tif) { set("tif", tif); }
  public ExitAttach getExitAttach() { return getEnum("attachMethod", ExitAttach.ENTRY_PRICE); }

  public double getQuantity() { return ((DoubleValueInfo)get("quantity")).getValue(); }
  public void setQuantity(double quantity) { set("quantity", new DoubleValueInfo(quantity)); }
  public int getPresetQuantity() { return ((DoubleValueInfo)get("quantity")).getIntValue(); }
  public void setPresetQuantity(int quantity) { setQuantity(quantity); }

  /** The price levels shown. */
  public int getMaxLevels() { return ((DoubleValueInfo)get("rows")).getIntValue(); }
  public DoubleValueInfo getRowHeightSetting() { return (DoubleValueInfo)get("rowHeight"); }
  /** Milliseconds between repaints of the book. */
  public int getUpdateInterval() { return ((DoubleValueInfo)get("updateInterval")).getIntValue(); }

  /** The size every bar is scaled against, when enabled. */
  public DoubleValueInfo getFixedMax() { return (DoubleValueInfo)get("fixedMaxSize"); }
  /** The largest size bars are scaled against, when enabled. */
  public DoubleValueInfo getMaxLimit() { return (DoubleValueInfo)get("maxScaleSize"); }
  public boolean isScaleToVisibleRows() { return is("scaleVisibleOnly"); }

  public boolean isAlternateRows() { return is("stripe"); }
  public boolean isShowHeader() { return is("header"); }
  /** The totals row sits at the foot of the table. */
  public boolean isShowFooter() { return is("totals"); }
  public boolean isVScrollVisible() { return is("vscroll"); }
  public void setVScrollVisible(boolean visible) { set("vscroll", visible); }
  public boolean isScrollingAllowed() { return is("vscroll"); }
  public FontSetting getFontSetting() { return (FontSetting)get("tableFont"); }
  public boolean isBottomPanelVisible() { return is("bottomPanelEnabled"); }
  public void setBottomPanelVisible(boolean visible) { set("bottomPanelEnabled", visible); }
  public boolean isTopBarEnabled() { return is("tb"); }

  /** The fill of the size bars and the color of the price text of each side. */
  public ColorInfo getBidBarColor() { return (ColorInfo)get("bidSizeFill"); }
  public ColorInfo getAskBarColor() { return (ColorInfo)get("askSizeFill"); }
  public ColorInfo getBidTextColor() { return (ColorInfo)get("bidPriceColor"); }
  public ColorInfo getAskTextColor() { return (ColorInfo)get("askPriceColor"); }
  public boolean isShowBars() { return is("showHist"); }
  public LineInfo getColumnLine() { return (LineInfo)get("vLines"); }
  /** The alignment of the bid and of the ask sizes, their bars and totals. */
  public Align bidPriceStyle() { return getEnum("bidSizeAlign", Align.RIGHT); }
  public Align priceMovement() { return getEnum("askSizeAlign", Align.LEFT); }
  /** The size bars are drawn when the histogram is shown. */
  public boolean isHighlighted() { return is("showHist"); }

  /** Each market maker's orders are shown on a row of their own. */
  public boolean isShowOrderDetail() { return is("expandMMs"); }
  public boolean isColorByMarketMaker() { return is("showMMColors"); }
  /** The colors handed out to the market makers in turn. */
  public List getMarketMakers() { return get("mmColors", MM_COLORS); }
  public void setMarketMakers(List colors) { set("mmColors", colors); }
  public List getMarketMakerColors() { return getMarketMakers(); }

  /** The fill of the table, when enabled (the theme's otherwise). */
  public ColorInfo getBackgroundSetting() { return (ColorInfo)get("bgColor"); }
  /** The fills of the bid size and the ask size cells, when enabled. */
  public ColorInfo selectedAccount() { return (ColorInfo)get("bidSizeBg"); }
  public ColorInfo selectedAccountProperty() { return (ColorInfo)get("askSizeBg"); }
  /** The alignment of the bid and of the ask prices (and of the ask sums). */
  public Align hasOrderDetail() { return getEnum("bidPriceAlign", Align.RIGHT); }
  public Align showPreferences() { return getEnum("askPriceAlign", Align.LEFT); }
  /** The text colors of the bid and of the ask prices, when enabled. */
  public ColorInfo activeOrder() { return getBidTextColor(); }
  public ColorInfo chartLink() { return getAskTextColor(); }
  /** The price ticks each row of the book groups (1: every tick has a row). */
  public int getGrouping() { return Math.max(1, ((DoubleValueInfo)get("grouping")).getIntValue()); }
  /** How a price is rounded to its row when rows group several ticks. */
  public TPRMethod getRoundingMode() { return getEnum("rounding", TPRMethod.ROUND); }
  /** The line drawn under the rows that changed since the last repaint, when enabled. */
  public LineInfo getChangeLine() { return (LineInfo)get("changeLine"); }
  /** The pattern (java.util.Formatter) the formatted prices are shown in. */
  public String getSizeFormat() { String f = getString("priceFormat"); return f == null || f.isEmpty() ? "%s" : f; }
  /** Sizes are shown as quantities (whole numbers where they are) rather than as values with decimals. */
  public boolean isQuantityFormat() { return is("quantityFormat"); }
}
