package app.obnovia;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TSPriceFormat;
import com.melsanex.platform.common.Enums.TSTimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.FileDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.table.ColumnInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.info.EnumInfo;
import settings.DoubleValueInfo;
import settings.EndTimeSetting;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.GridToggleDescriptor;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.ValueSetting;

/**
 * Settings of the time and sales window: the rows kept, the row height, where the window sits
 * on a chart, the time and price formats, the grid lines, the fonts of each trade side, the size
 * filters, the aggregation of trades, the end time, the sounds of large trades and the columns
 * shown. The keys are those the older settings (TSSettingsOld.copyTo) are moved into.
 */
public class ObnoViaSettings extends SettingsBase {
  static final SettingsDescriptor desc = new SettingsDescriptor();

  static {
    SettingTab gen = desc.addTab(ChartUtil.getString("TAB_GENERAL"));
    SettingGroup g = gen.addGroup("");
    g.addRow(new ValueSetting("rows", ChartUtil.getString("LBL_ROWS"), new DoubleValueInfo(100)));
    g.addRow(new ValueSetting("rowHeight", ChartUtil.getString("LBL_ROW_HEIGHT"), new DoubleValueInfo(20, false), true));
    g.addRow(new EnumSettingDescriptor("loc", ChartUtil.getString("LBL_LOCATION"), Align.RIGHT));
    g.addRow(new EnumSettingDescriptor("timeFormat", ChartUtil.getString("LBL_TIME_FORMAT"), TSTimeFormat.FULL));
    g.addRow(new EnumSettingDescriptor("priceFormat", ChartUtil.getString("LBL_PRICE_FORMAT"), TSPriceFormat.FULL));
    g.addRow(new BooleanDescriptor("locked", ChartUtil.getString("LBL_LOCKED"), false));
    g.addRow(new BooleanDescriptor("stripe", ChartUtil.getString("LBL_STRIPE"), true));
    g.addRow(new BooleanDescriptor("tb", ChartUtil.getString("LBL_SHOW_TB"), true));
    g.addRow(new BooleanDescriptor("header", ChartUtil.getString("LBL_SHOW_HEADER"), true));
    g.addRow(new BooleanDescriptor("vscroll", ChartUtil.getString("LBL_SHOW_VSCROLL"), true));
    g.addRow(new GridToggleDescriptor("endTime", ChartUtil.getString("LBL_END_TIME"), new EndTimeSetting(0, false), false, true));
    g.addRow(new LineSetting("hLines", ChartUtil.getString("LBL_HORIZONTAL_LINES"), new LineInfo(Colors.gridLine(), 1f, false), true));
    g.addRow(new LineSetting("vLines", ChartUtil.getString("LBL_VERTICAL_LINES"), new LineInfo(Colors.gridLine(), 1f, false), true));

    SettingTab fonts = desc.addTab(ChartUtil.getString("TAB_FONTS"));
    SettingGroup f = fonts.addGroup("");
    f.addRow(new PairDescriptor("tableFont", "LBL_TABLE_FONT", new FontSetting(AppFonts.getCompactFont13()), true));
    f.addRow(new PairDescriptor("headerFont", "LBL_HEADER_FONT", new FontSetting(AppFonts.getCompactFont13(), false), true));
    f.addRow(new PairDescriptor("atBidFont", "LBL_AT_BID_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.downText(), null, false), true, true, null, true));
    f.addRow(new PairDescriptor("atAskFont", "LBL_AT_ASK_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.upText(), null, false), true, true, null, true));
    f.addRow(new PairDescriptor("belowBidFont", "LBL_BELOW_BID_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.downText(), null, false), true, true, null, true));
    f.addRow(new PairDescriptor("aboveAskFont", "LBL_ABOVE_ASK_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.upText(), null, false), true, true, null, true));
    f.addRow(new PairDescriptor("atBidBigFont", "LBL_AT_BID_BIG_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.downText(), Colors.downBg(), false), true, true, null, true));
    f.addRow(new PairDescriptor("atAskBigFont", "LBL_AT_ASK_BIG_FONT", new FontSetting(AppFonts.getCompactFont13(), Colors.upText(), Colors.upBg(), false), true, true, null, true));

    SettingTab filters = desc.addTab(ChartUtil.getString("TAB_FILTERS"));
    SettingGroup fl = filters.addGroup("");
    fl.addRow(new ValueSetting("minSize", ChartUtil.getString("LBL_MIN_SIZE"), new DoubleValueInfo(0, false), true));
    fl.addRow(new ValueSetting("maxSize", ChartUtil.getString("LBL_MAX_SIZE"), new DoubleValueInfo(0, false), true));
    fl.addRow(new ValueSetting("bigSize", ChartUtil.getString("LBL_BIG_SIZE"), new DoubleValueInfo(100, false), true));
    fl.addRow(new BooleanDescriptor("bigSizeOnly", ChartUtil.getString("LBL_BIG_SIZE_ONLY"), true));
    fl.addRow(new ValueSetting("aggPeriod", ChartUtil.getString("LBL_AGG_PERIOD"), new DoubleValueInfo(100, false), true));
    fl.addRow(new BooleanDescriptor("aggOid", ChartUtil.getString("LBL_AGG_OID"), false));
    fl.addRow(new ValueSetting("volumeThreshold", ChartUtil.getString("LBL_SOUND_SIZE"), new DoubleValueInfo(100, false), true));
    fl.addRow(new FileDescriptor("bidSound", ChartUtil.getString("LBL_BID_SOUND"), null));
    fl.addRow(new FileDescriptor("askSound", ChartUtil.getString("LBL_ASK_SOUND"), null));
  }

  /** The columns shown, in their order; the table writes its layout back here. */
  private final List columns = new ArrayList();
  private MWInstrument instrument;
  private double width;

  public ObnoViaSettings() {
    super(desc);
  }

  /** Marks the settings as the current format, which AppConfig and ObnoViaPanel read without TSSettingsOld. */
  @Override
  public Map<String, Object> toJson() {
    Map<String, Object> map = super.toJson();
    map.put("version", "2");
    return map;
  }

  public int getRows() { return ((DoubleValueInfo)get("rows")).getIntValue(); }
  public int getRowCount() { return getRows(); }

  public boolean isLocked() { return is("locked"); }
  public void setLocked(boolean locked) { set("locked", locked); }
  /** A locked window keeps its column layout. */
  public boolean isEditable() { return !isLocked(); }

  public boolean isShowToolBar() { return is("tb"); }
  public boolean isHeaderVisible() { return is("header"); }
  public boolean isShowVScroll() { return is("vscroll"); }
  public void setShowVScroll(boolean show) { set("vscroll", show); }
  /** The rows scroll while the vertical scroll bar is shown. */
  public boolean isScrollable() { return isShowVScroll(); }
  public boolean isPaused() { return is("paused"); }

  /** Where the window sits on a chart; the older settings store it wrapped in an EnumValue. */
  public Align getAlign() {
    Object loc = get("loc");
    if (loc instanceof EnumInfo) loc = ((EnumInfo)loc).getEnumValue();
    return loc instanceof Align ? (Align)loc : Align.RIGHT;
  }

  public double getWidth() { return width; }
  public void setWidth(double width) { this.width = width; }

  public EndTimeSetting getEndTime() { return (EndTimeSetting)get("endTime"); }
  public void setEndTime(EndTimeSetting endTime) { set("endTime", endTime); }
  public EndTimeSetting endTimeSetting() { return getEndTime(); }

  public List getColumns() { return columns; }
  public List getColumnInfos() { return columns; }

  public MWInstrument getInstrument() { return instrument; }
  /**
   * With no columns yet, the columns become the time and sales columns of the instrument's service
   * (of the default service when null), or time, price and volume without a service.
   */
  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
    if (!columns.isEmpty()) return;
    AbstractService svc = ServiceManager.getService(instrument);
    columns.addAll(svc == null ? ColumnInfo.fromInfos(Columns.TimeSale.TIME, Columns.TimeSale.PRICE, Columns.TimeSale.VOLUME) :
        ColumnInfo.fromInfos(svc.getTimeSaleColumns()));
  }

  public FontSetting headerFontSetting() { return (FontSetting)get("headerFont"); }
  public DoubleValueInfo rowHeightSetting() { return (DoubleValueInfo)get("rowHeight"); }
  /** Trades smaller than this are not shown. */
  public DoubleValueInfo minVolumeSetting() { return (DoubleValueInfo)get("minSize"); }
  /** Trades larger than this are not shown. */
  public DoubleValueInfo minPriceSetting() { return (DoubleValueInfo)get("maxSize"); }
  /** Trades at one price within this many milliseconds are joined into one row. */
  public DoubleValueInfo timeWindowSetting() { return (DoubleValueInfo)get("aggPeriod"); }
  /** Trades of one order are joined into one row. */
  public boolean isAggregateEnabled() { return is("aggOid"); }
  /** A trade of at least this size plays the sound of its side. */
  public DoubleValueInfo volumeThreshold() { return (DoubleValueInfo)get("volumeThreshold"); }
  public File bidFile() { return (File)get("bidSound"); }
  public File askFile() { return (File)get("askSound"); }

  public LineInfo rowLineStyle() { return (LineInfo)get("hLines"); }
  public LineInfo columnLineStyle() { return (LineInfo)get("vLines"); }
}
