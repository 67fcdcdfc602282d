/*
 * Describes one table column by a bean property name and carries everything needed to show it:
 * width, alignment, label, value class, an optional cell factory and a comparator. Values are
 * read, written and formatted through that property name, going through PropertyBean when the row
 * object is one and through Util's reflective property access otherwise. Prototype columns live as
 * static fields of holder classes. getColumns collects them by reflection, and getTickerColumn
 * caches the Columns.Instrument and Columns.Ticker sets by property; both always hand out clones,
 * so the prototypes stay unchanged. A column's identity is its property name alone, which is how
 * find locates the JavaFX column that carries it as user data, and labels fall back to a static
 * table from property name to label key.
 */
package com.melsanex.platform.databean;

import app.ui3.Formatter2;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.cell.BaseCellFactory;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ColumnInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Each instance owns its cell factory, and that factory holds a back-reference to it. The
 * constructor, clone and destroy keep the pairing one-to-one.
 */
public class TableColumnInfo implements Formatter2, Identifiable, Copyable {
  /**
   * Alignment codes stored in align. getAlignEnum and updateFrom translate between these ints and
   * the Align enum, with CENTER pairing with Align.MIDDLE, and getAlignEnum treats any code other
   * than these three as LEFT.
   */
  public static final int LEFT = 2;
  public static final int CENTER = 0;
  public static final int RIGHT = 4;

  /**
   * Bean property name this column reads and writes. The constructor interns it, and it is the
   * sole basis of equals and hashCode.
   */
  private String property;
  private int align;
  /**
   * A value of -1 means no width was set, and getWidth then falls back to factoryWidth. Any value
   * of 0 or less counts as unset, so setWidth(0) also reverts to the constructor width.
   */
  private int width = -1;
  /**
   * Width passed to the constructor. Nothing changes it afterwards, so it survives setWidth and
   * updateFrom as the fallback.
   */
  private int factoryWidth;
  /**
   * Opaque per-column payload that this class only stores. clone copies the reference, so a clone
   * and its source share one config object.
   */
  private Object config;
  /**
   * Owned by this column: the constructor and clone call setInfo so the factory points back at its
   * own column, and destroy drops it.
   */
  private BaseCellFactory cellFactory;
  /**
   * Value class that selects Currency formatting in formatValue and decides whether getComparator
   * builds a numeric comparator.
   */
  private Class columnClass;
  private boolean visible = true;
  /**
   * Explicit label; when it is null, getLabel derives one from property2Label. Constructors pass
   * it through format3, while setLabel and updateFrom store it as given.
   */
  private String label;
  /**
   * Built lazily by getComparator and then cached; a shallow clone shares the cached instance.
   */
  private Comparator comparator;

  /**
   * Collects the prototype columns declared as fields of cls and returns a clone of each, so
   * callers can change widths, labels and factories freely. Only fields whose declared type is
   * exactly TableColumnInfo match; fields typed as a subclass or as Object are skipped. Reads use
   * get(null), so only static fields can succeed, and an instance field, an inaccessible field or
   * one holding null throws and is silently left out. The list order follows getDeclaredFields,
   * which does not promise source order.
   */
  public static List getColumns(Class cls) {
    List list = new ArrayList();
    for (Field f : cls.getDeclaredFields()) {
      if (f.getType().equals(TableColumnInfo.class)) {
        try {
          TableColumnInfo info = (TableColumnInfo)(f.get(null));
          list.add(info.clone());
        }
        catch (Exception ex) {
        }
      }
    }
    return list;
  }

  /**
   * Returns a fresh copy of the prototype column for property, drawn from Columns.Instrument first
   * and Columns.Ticker second, or null when neither declares it. The lookup map is built on the
   * first call, or again whenever Util.isEmpty reports it empty. synchronized keeps concurrent
   * callers from building or reading it at the same time.
   */
  public static synchronized TableColumnInfo getTickerColumn(String property) {
    if (Util.isEmpty(tickerColMap)) {
      tickerColMap = new HashMap();
      List list = getColumns(Columns.Instrument.class);
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        TableColumnInfo info = (TableColumnInfo)iter.next();
        // The first entry wins: a property already added from Columns.Instrument is not replaced
        // by a Ticker column with the same property, so if both declare symbol, the Instrument one
        // is returned.
        if (!tickerColMap.containsKey(info.property)) tickerColMap.put(info.property, info);
      }
      list = getColumns(Columns.Ticker.class);
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        TableColumnInfo info = (TableColumnInfo)iter.next();
        if (!tickerColMap.containsKey(info.property)) tickerColMap.put(info.property, info);
      }
    }
    TableColumnInfo info = (TableColumnInfo)tickerColMap.get(property);
    // Cloning keeps the cached prototypes untouched when callers change the width, label or
    // factory of the result.
    return info != null ? info.clone() : null;
  }

  /**
   * Finds the column of table whose user data equals info, that is, one with the same property
   * name, regardless of width, label or alignment. Every column's user data must be a
   * TableColumnInfo or null, since it is cast without a check, and columns with null user data
   * never match. Only the table's top-level columns are searched, not nested ones, and the result
   * is null for a null info or when nothing matches.
   */
  public static TableColumn find(TableView table, TableColumnInfo info) {
    if (info == null) return null;
    for (Iterator iter = table.getColumns().iterator(); iter.hasNext();) {
      TableColumn col = (TableColumn)iter.next();
      TableColumnInfo info2 = (TableColumnInfo)col.getUserData();
      if (info.equals(info2)) return col;
    }
    return null;
  }

  /**
   * Left-aligned column with a fresh default cell factory and Object as the value class.
   */
  public TableColumnInfo(String property, int width) {
    this(property, width, LEFT, new BaseCellFactory());
  }

  /**
   * This label-taking variant sets String as the value class, unlike the other label constructors,
   * which keep Object or take the class they are given.
   */
  public TableColumnInfo(String property, String label, int width) {
    this(property, width, LEFT, new BaseCellFactory());
    columnClass = String.class;
    this.label = format3(label);
  }

  public TableColumnInfo(String property, int width, int align) {
    this(property, width, align, new BaseCellFactory());
  }

  public TableColumnInfo(String property, int width, int align, BaseCellFactory cellFactory) {
    this(property, width, align, cellFactory, Object.class);
  }

  /**
   * Reassigns columnClass after the chained constructor has set it to Object and bound the
   * factory.
   */
  public TableColumnInfo(String property, int width, int align, Class columnClass) {
    this(property, width, align, new BaseCellFactory());
    this.columnClass = columnClass;
  }

  public TableColumnInfo(String property, String label, int width, int align) {
    this(property, width, align, new BaseCellFactory());
    columnClass = Object.class;
    this.label = format3(label);
  }

  public TableColumnInfo(String property, String label, int width, int align, Class columnClass) {
    this(property, width, align, new BaseCellFactory());
    this.columnClass = columnClass;
    this.label = format3(label);
  }

  public TableColumnInfo(String property, String label, int width, int align, BaseCellFactory factory, Class columnClass) {
    this(property, width, align, factory);
    this.columnClass = columnClass;
    this.label = format3(label);
  }

  public TableColumnInfo(String property, String label, int width, int align, BaseCellFactory factory) {
    this(property, width, align, factory);
    this.label = format3(label);
  }

  /**
   * Only this factory-taking constructor without an align argument defaults to CENTER; the other
   * shorthands without one default to LEFT.
   */
  public TableColumnInfo(String property, int width, BaseCellFactory cellFactory) {
    this(property, width, CENTER, cellFactory, Object.class);
  }

  /**
   * Every other constructor ends here. property must be non-null, because intern() is called on it
   * and a null throws NullPointerException; interning makes all columns with an equal property
   * share one String instance. The chaining constructors assign columnClass and label after this
   * body returns, so the factory is bound before those final values are in place.
   */
  public TableColumnInfo(String property, int width, int align, BaseCellFactory cellFactory, Class columnClass) {
    this.property = property.intern();
    factoryWidth = width;
    this.align = align;
    this.cellFactory = cellFactory;
    this.columnClass = columnClass;
    // A null factory is allowed: the column then has no cell factory, and clone skips copying one.
    if (cellFactory != null) cellFactory.setInfo(this);
  }

  /**
   * Returns a copy with an explicit width and leaves this column unchanged. For example, for a
   * prototype built with 80, deriveWidth(120) yields a column whose getWidth is 120, while the
   * prototype still reports 80.
   */
  public TableColumnInfo deriveWidth(int width) {
    TableColumnInfo info = clone();
    info.setWidth(width);
    return info;
  }

  @Override
  public void destroy() {
    if (cellFactory != null) cellFactory.destroy();
    cellFactory = null;
  }

  @Override
  public TableColumnInfo clone() {
    try {
      TableColumnInfo info = (TableColumnInfo)super.clone();
      if (cellFactory != null) {
        info.cellFactory = cellFactory.clone();
        // Rebinding makes the copied factory point at the new column rather than at whichever
        // column its own clone carried over.
        info.cellFactory.setInfo(info);
      }
      return info;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public String formatValue(Object obj) {
    try {
      if (obj instanceof PropertyBean) {
        try {
          return ((PropertyBean)obj).format(property);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (columnClass == Currency.class) {
        return Util.formatCurrency(Util.toDouble(Util.getPropertyValue(obj, property)), ServiceManager.getCurrency());
      }
      return Util.toString(Util.getPropertyValue(obj, property));
    }
    catch (MWException ex) {
      //TODO do we need to handle this?
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Bean-only overload: any exception, including one from a null bean, yields an empty string, and
   * there is no reflective fallback as in the Object version.
   */
  public String formatValue(PropertyBean bean) {
    try {
      return bean.format(property);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Returns the value of this column's property from the given object.
   * @param obj the object from which the property value is extracted
   * @return the value of the property
   */
  public Object getValue(Object obj) {
    // A PropertyBean answers by name, and anything else is read reflectively through Util. An
    // MWException is printed and null is returned, so null covers both an absent value and a
    // failed read.
    try {
      if (obj instanceof PropertyBean) {
        return ((PropertyBean)obj).getProperty(property);
      }
      else {
        return Util.getPropertyValue(obj, property);
      }
    }
    catch (MWException ex) {
      //TODO do we need to handle this?
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Same lookup for an argument whose static type is PropertyBean, but here any exception, not
   * only MWException, turns into null.
   */
  public Object getValue(PropertyBean bean) {
    try {
      return bean.getProperty(property);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Writes value into the row's property, dispatching the same way as getValue. Failures are only
   * printed, so the caller gets no signal that nothing was written.
   */
  public void setValue(Object item, Object value) {
    try {
      if (item instanceof PropertyBean) {
        ((PropertyBean)item).setProperty(property, value);
      }
      else {
        Util.setPropertyValue(item, property, value);
      }
    }
    catch (MWException ex) {
      //TODO do we need to handle this?
      ex.printStackTrace();
    }
  }

  /**
   * Bean-only write: any exception, including one from a null item, is printed and otherwise
   * ignored.
   */
  public void setValue(PropertyBean item, Object value) {
    try {
      item.setProperty(property, value);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Case-sensitive exact match on the property name; a null argument gives false.
   */
  public boolean hasProperty(String property) {
    return this.property.equals(property);
  }

  /**
   * True if any given name matches. For example, hasProperty("bid", "ask") on an ask column is
   * true, and with no arguments the loop never runs and the result is false.
   */
  public boolean hasProperty(String... properties) {
    String arr[] = properties;
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      String property = arr[i];
      if (hasProperty(property)) return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return getLabel();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TableColumnInfo)) return false;
    TableColumnInfo info = (TableColumnInfo)o;
    return Util.compare(property, info.property);
  }

  @Override
  public int hashCode() {
    // Consistent with equals: it hashes only the property, with 0 for a null one.
    return property != null ? property.hashCode() : 0;
  }

  /**
   * Numeric value classes (Currency, Double, Float, Integer, Long) get a
   * DescendingNumberComparator built around this column, created once and then reused. Any other
   * class yields null and is checked again on every call. A null columnClass returns null even if
   * a comparator was cached earlier.
   */
  public Comparator getComparator() {
    if (columnClass == null) return null;
    if (comparator != null) return comparator;
    if (Util.in(columnClass, Currency.class, Double.class, Float.class, Integer.class, Long.class))
      comparator = new DescendingNumberComparator(this);
    return comparator;
  }

  public ColumnInfo toColumnInfo() {
    // Passes the raw width field, which stays -1 until setWidth or updateFrom sets it, rather than
    // the fallback that getWidth gives.
    return new ColumnInfo(property, width);
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getWidth() {
    // For example, a column built with 80 and never resized gives 80, after setWidth(150) it gives
    // 150, and after setWidth(0) it gives 80 again.
    return width > 0 ? width : factoryWidth;
  }

  public String getProperty() {
    return property;
  }

  public int getAlign() {
    return align;
  }

  /**
   * Translates the int code to the Align enum: CENTER becomes Align.MIDDLE, and any unknown code
   * becomes Align.LEFT. updateFrom performs the reverse mapping.
   */
  public Align getAlignEnum() {
    Align align;
    switch (this.align) {
      case LEFT:
        align = Align.LEFT;
        break;
      case CENTER:
        align = Align.MIDDLE;
        break;
      case RIGHT:
        align = Align.RIGHT;
        break;
      default:
        align = Align.LEFT;
    }
    return align;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * An explicit label wins as stored. Otherwise the property is looked up in property2Label and
   * the result is passed through format3, so an unmapped property hands format3 a null.
   */
  public String getLabel() {
    return label == null ? format3((String)property2Label.get(property)) : label;
  }

  public void setLabel(String label) {
    // Stored as given, without the format3 pass that the constructors apply.
    this.label = label;
  }

  public BaseCellFactory getCellFactory() {
    return cellFactory;
  }

  public boolean isCustom() {
    // A column counts as custom when CustomColumn finds an entry whose id is this column's
    // property.
    return CustomColumn.findById(getProperty()) != null;
  }

  public void setConfig(Object config) {
    this.config = config;
  }

  public Object getConfig() {
    return config;
  }

  /**
   * Copies the name, width and alignment of a custom column definition onto this column; a null
   * definition changes nothing. The width goes into the explicit width field, so a value of 0 or
   * less makes getWidth fall back to the constructor width.
   */
  public void updateFrom(CustomColumn col) {
    if (col == null) return;
    label = col.getName();
    width = col.getWidth();
    // Java requires the case labels of a switch on an enum to name that enum's constants, so these
    // refer to the constants of the enum returned by getAlign, not to this class's int fields.
    // MIDDLE maps to CENTER, and any other constant maps to LEFT.
    switch (col.getAlign()) {
      case LEFT:
        align = LEFT;
        break;
      case RIGHT:
        align = RIGHT;
        break;
      case MIDDLE:
        align = CENTER;
        break;
      default:
        align = LEFT;
    }
  }

  /**
   * Lazy cache of ticker prototypes keyed by property, created and read only inside the
   * synchronized getTickerColumn.
   */
  private static Map tickerColMap;
  /**
   * Default label keys by property name, consulted by getLabel when a column has no explicit
   * label. The static initializer fills it once, and it is only read afterwards.
   */
  private static final Map property2Label = new HashMap();

  static {
    // Keys are bean property names exactly as passed to the constructors and are case-sensitive,
    // so id and ID are separate entries. Values are label keys handed to format3, and several
    // properties share one key, as symbol, symbolDisplay and symbolDisplay2 all do.
    property2Label.put("value", "LBL_VALUE");
    property2Label.put("underlying", "LBL_UNDERLYING");
    property2Label.put("symbol", "LBL_SYMBOL");
    property2Label.put("symbolDisplay", "LBL_SYMBOL");
    property2Label.put("symbolDisplay2", "LBL_SYMBOL");
    property2Label.put("activeContract", "LBL_ACTIVE_CONTRACT");
    property2Label.put("title", "LBL_TITLE");
    property2Label.put("instrumentType", "LBL_TYPE");
    property2Label.put("expiryDate", "LBL_EXPIRY_DATE");
    property2Label.put("strikePrice", "LBL_STRIKE_PRICE");
    property2Label.put("optionType", "LBL_OPTION_TYPE");
    property2Label.put("multiplier", "LBL_PL_DIVISOR");
    property2Label.put("pLDivisor", "LBL_PL_DIVISOR");
    property2Label.put("priceMagnifier", "LBL_PRICE_MAGNIFIER");
    property2Label.put("currency", "LBL_CURRENCY");
    property2Label.put("exchange", "LBL_EXCHANGE");
    property2Label.put("description", "LBL_DESC");
    property2Label.put("primaryExchange", "LBL_PRIMARY_EXCHANGE");
    property2Label.put("fiscalEnd", "LBL_FISCAL_END");
    property2Label.put("maturityDate", "LBL_MATURITY_DATE");
    property2Label.put("interestRate", "LBL_INTEREST_RATE");
    property2Label.put("SIC", "LBL_SIC");
    property2Label.put("NAICS", "LBL_NAICS");
    property2Label.put("sourceType", "LBL_SOURCE_TYPE");
    property2Label.put("serviceName", "LBL_SERVICE_NAME");
    property2Label.put("connectionName", "LBL_CONNECTION_NAME");
    property2Label.put("sectorName", "LBL_SECTOR_NAME");
    property2Label.put("industryGroupName", "LBL_INDUSTRY_GROUP_NAME");
    property2Label.put("lastExchange", "LBL_LAST_EXCHANGE");
    property2Label.put("supply", "LBL_SUPPLY");
    property2Label.put("dayVolume", "LBL_VOLUME");
    property2Label.put("yesterdayVolume", "LBL_YESTERDAY_VOLUME");
    property2Label.put("spread", "LBL_SPREAD");
    property2Label.put("lastPrice", "LBL_LAST_PRICE");
    property2Label.put("lastSize", "LBL_LAST_SIZE");
    property2Label.put("lastTimestamp", "LBL_LAST_TIMESTAMP");
    property2Label.put("high", "LBL_HIGH");
    property2Label.put("low", "LBL_LOW");
    property2Label.put("close", "LBL_CLOSE");
    property2Label.put("open", "LBL_OPEN");
    property2Label.put("change", "LBL_CHANGE");
    property2Label.put("changePer", "LBL_CHANGE_PER");
    property2Label.put("invChange", "LBL_INV_CHANGE");
    property2Label.put("invChangePer", "LBL_INV_CHANGE_PER");
    property2Label.put("percentOffHigh", "LBL_PERCENT_OFF_HIGH");
    property2Label.put("percentOffLow", "LBL_PERCENT_OFF_LOW");
    property2Label.put("percentOffOpen", "LBL_PERCENT_OFF_OPEN");
    property2Label.put("dayRange", "LBL_DAY_RANGE");
    property2Label.put("dayRangePercent", "LBL_DAY_RANGE_PERCENT");
    property2Label.put("shortable", "LBL_SHORTABLE");
    property2Label.put("avgVolume", "LBL_AVG_VOLUME");
    property2Label.put("bidExchange", "LBL_BID_EXCHANGE");
    property2Label.put("askExchange", "LBL_ASK_EXCHANGE");
    property2Label.put("low13Week", "LBL_LOW_13_WEEK");
    property2Label.put("high13Week", "LBL_HIGH_13_WEEK");
    property2Label.put("low26Week", "LBL_LOW_26_WEEK");
    property2Label.put("high26Week", "LBL_HIGH_26_WEEK");
    property2Label.put("low52Week", "LBL_LOW_52_WEEK");
    property2Label.put("high52Week", "LBL_HIGH_52_WEEK");
    property2Label.put("lowCalendarYear", "LBL_LOW_CALENDAR_YEAR");
    property2Label.put("highCalendarYear", "LBL_HIGH_CALENDAR_YEAR");
    property2Label.put("lowLife", "LBL_LOW_LIFE");
    property2Label.put("highLife", "LBL_HIGH_LIFE");
    property2Label.put("low52WeekDate", "LBL_LOW_52_WEEK_DATE");
    property2Label.put("high52WeekDate", "LBL_HIGH_52_WEEK_DATE");
    property2Label.put("lowYearDate", "LBL_LOW_YEAR_DATE");
    property2Label.put("highYearDate", "LBL_HIGH_YEAR_DATE");
    property2Label.put("PE", "LBL_PE");
    property2Label.put("priceToBookRatio", "LBL_PRICE_TO_BOOK_RATIO");
    property2Label.put("dividendAmount", "LBL_DIVIDEND_AMOUNT");
    property2Label.put("dividendRate", "LBL_DIVIDEND_RATE");
    property2Label.put("dividendYield", "LBL_DIVIDEND_YIELD");
    property2Label.put("dividendPayDate", "LBL_DIVIDEND_PAY_DATE");
    property2Label.put("exDividendDate", "LBL_DIVIDEND_EX_DATE");
    property2Label.put("shortInterest", "LBL_SHORT_INTEREST");
    property2Label.put("EPS", "LBL_EPS");
    property2Label.put("EPSDate", "LBL_EPS_DATE");
    property2Label.put("EPSDiluted", "LBL_EPS_DILUTED");
    property2Label.put("EPSDilutedDate", "LBL_EPS_DILUTED_DATE");
    property2Label.put("nextYearEPS", "LBL_NEXT_YEAR_EPS");
    property2Label.put("EPSGrowth5Year", "LBL_EPS_GROWTH_5_YEAR");
    property2Label.put("percentHeld", "LBL_PERCENT_HELD");
    property2Label.put("leaps", "LBL_LEAPS");
    property2Label.put("currentAssets", "LBL_CURRENT_ASSETS");
    property2Label.put("currentLiabilities", "LBL_CURRENT_LIABILITIES");
    property2Label.put("balanceSheetDate", "LBL_BALANCE_SHEET_DATE");
    property2Label.put("longTermDebt", "LBL_LONG_TERM_DEBT");
    property2Label.put("commonSharesOutstanding", "LBL_COMMON_SHARES_OUTSTANDING");
    property2Label.put("yearEndClose", "LBL_YEAR_END_CLOSE");
    property2Label.put("marketCap", "LBL_MARKET_CAP");
    property2Label.put("yield7Day", "LBL_YIELD_7_DAY");
    property2Label.put("avgMaturityDays", "LBL_AVG_MATURITY_DAYS");
    property2Label.put("netAssetValue", "LBL_NET_ASSET_VALUE");
    property2Label.put("netAssetValue2", "LBL_NET_ASSET_VALUE2");
    property2Label.put("percentOffAvgVolume", "LBL_PERCENT_OFF_AVG_VOLUME");
    property2Label.put("settle", "LBL_SETTLE");
    property2Label.put("settlementDate", "LBL_SETTLEMENT_DATE");
    property2Label.put("dealable", "LBL_DEALABLE");
    property2Label.put("domain", "LBL_DOMAIN");
    property2Label.put("position", "LBL_POSITION");
    property2Label.put("avgPrice", "LBL_AVG_PRICE");
    property2Label.put("unrealizedPnL", "LBL_UNREALIZED_PNL");
    property2Label.put("realizedPnL", "LBL_REALIZED_PNL");
    property2Label.put("marketPrice", "LBL_MARKET_PRICE");
    property2Label.put("marketValue", "LBL_MARKET_VALUE");
    property2Label.put("openInterest", "LBL_OPEN_INTEREST");
    property2Label.put("inTheMoney", "LBL_IN_THE_MONEY");
    property2Label.put("historicalVolatility", "LBL_HIST_VOL");
    property2Label.put("daysToExpire", "LBL_DAYS_TO_EXPIRE");
    property2Label.put("theoreticalValue", "LBL_THEORETICAL_VALUE");
    property2Label.put("theoreticalPrice", "LBL_THEORETICAL_PRICE");
    property2Label.put("intrinsicValue", "LBL_INTRINSIC_VALUE");
    property2Label.put("impliedVolatility", "LBL_IMPLIED_VOL");
    property2Label.put("timeValue", "LBL_TIME_VALUE");
    property2Label.put("beta", "LBL_BETA");
    property2Label.put("delta", "LBL_DELTA");
    property2Label.put("gamma", "LBL_GAMMA");
    property2Label.put("theta", "LBL_THETA");
    property2Label.put("vega", "LBL_VEGA");
    property2Label.put("rho", "LBL_RHO");
    property2Label.put("bidImpliedVolatility", "LBL_BID_IMPLIED_VOL");
    property2Label.put("bidTimeValue", "LBL_BID_TIME_VALUE");
    property2Label.put("bidBeta", "LBL_BID_BETA");
    property2Label.put("bidDelta", "LBL_BID_DELTA");
    property2Label.put("bidGamma", "LBL_BID_GAMMA");
    property2Label.put("bidTheta", "LBL_BID_THETA");
    property2Label.put("bidVega", "LBL_BID_VEGA");
    property2Label.put("bidRho", "LBL_BID_RHO");
    property2Label.put("askImpliedVolatility", "LBL_ASK_IMPLIED_VOL");
    property2Label.put("askTimeValue", "LBL_ASK_TIME_VALUE");
    property2Label.put("askBeta", "LBL_ASK_BETA");
    property2Label.put("askDelta", "LBL_ASK_DELTA");
    property2Label.put("askGamma", "LBL_ASK_GAMMA");
    property2Label.put("askTheta", "LBL_ASK_THETA");
    property2Label.put("askVega", "LBL_ASK_VEGA");
    property2Label.put("askRho", "LBL_ASK_RHO");
    property2Label.put("limitUpPrice", "LBL_LIMIT_UP_PRICE");
    property2Label.put("limitDownPrice", "LBL_LIMIT_DOWN_PRICE");
    property2Label.put("strikePrice", "LBL_STRIKE_PRICE");
    // Call-side option chain properties reuse the plain labels, so callLastPrice and lastPrice get
    // the same header.
    property2Label.put("callSymbol", "LBL_SYMBOL");
    property2Label.put("callLastPrice", "LBL_LAST_PRICE");
    property2Label.put("callBidPrice", "LBL_BID");
    property2Label.put("callBidSize", "LBL_BID_SIZE");
    property2Label.put("callAskPrice", "LBL_ASK");
    property2Label.put("callAskSize", "LBL_ASK_SIZE");
    property2Label.put("callOrder", "LBL_ORDERS");
    property2Label.put("callPnl", "LBL_PNL");
    property2Label.put("callPosition", "LBL_POSITION");
    property2Label.put("callSpread", "LBL_SPREAD");
    property2Label.put("callOpenInterest", "LBL_OPEN_INTEREST");
    property2Label.put("callVolume", "LBL_VOLUME");
    property2Label.put("callHigh", "LBL_HIGH");
    property2Label.put("callLow", "LBL_LOW");
    property2Label.put("callOpen", "LBL_OPEN");
    property2Label.put("callChange", "LBL_CHANGE");
    property2Label.put("callChangePer", "LBL_CHANGE_PER");
    property2Label.put("callTimeValue", "LBL_TIME_VALUE");
    property2Label.put("callTheoreticalValue", "LBL_THEORETICAL_VALUE");
    property2Label.put("callTheoreticalPrice", "LBL_THEORETICAL_PRICE");
    property2Label.put("callIntrinsicValue", "LBL_INTRINSIC_VALUE");
    property2Label.put("callImpliedVol", "LBL_IMPLIED_VOL");
    property2Label.put("callBeta", "LBL_BETA");
    property2Label.put("callDelta", "LBL_DELTA");
    property2Label.put("callGamma", "LBL_GAMMA");
    property2Label.put("callTheta", "LBL_THETA");
    property2Label.put("callVega", "LBL_VEGA");
    property2Label.put("callRho", "LBL_RHO");
    property2Label.put("callBidAskTimeValue", "LBL_BID_ASK_TIME_VALUE");
    property2Label.put("callBidAskImpliedVol", "LBL_BID_ASK_IMPLIED_VOL");
    property2Label.put("callBidAskBeta", "LBL_BID_ASK_BETA");
    property2Label.put("callBidAskDelta", "LBL_BID_ASK_DELTA");
    property2Label.put("callBidAskGamma", "LBL_BID_ASK_GAMMA");
    property2Label.put("callBidAskTheta", "LBL_BID_ASK_THETA");
    property2Label.put("callBidAskVega", "LBL_BID_ASK_VEGA");
    property2Label.put("callBidAskRho", "LBL_BID_ASK_RHO");

    // Put-side properties mirror the call-side ones key for key.
    property2Label.put("putSymbol", "LBL_SYMBOL");
    property2Label.put("putLastPrice", "LBL_LAST_PRICE");
    property2Label.put("putBidPrice", "LBL_BID");
    property2Label.put("putBidSize", "LBL_BID_SIZE");
    property2Label.put("putAskPrice", "LBL_ASK");
    property2Label.put("putAskSize", "LBL_ASK_SIZE");
    property2Label.put("putOrder", "LBL_ORDERS");
    property2Label.put("putPnl", "LBL_PNL");
    property2Label.put("putPosition", "LBL_POSITION");
    property2Label.put("putSpread", "LBL_SPREAD");
    property2Label.put("putOpenInterest", "LBL_OPEN_INTEREST");
    property2Label.put("putVolume", "LBL_VOLUME");
    property2Label.put("putHigh", "LBL_HIGH");
    property2Label.put("putLow", "LBL_LOW");
    property2Label.put("putOpen", "LBL_OPEN");
    property2Label.put("putChange", "LBL_CHANGE");
    property2Label.put("putChangePer", "LBL_CHANGE_PER");
    property2Label.put("putTimeValue", "LBL_TIME_VALUE");
    property2Label.put("putTheoreticalValue", "LBL_THEORETICAL_VALUE");
    property2Label.put("putTheoreticalPrice", "LBL_THEORETICAL_PRICE");
    property2Label.put("putIntrinsicValue", "LBL_INTRINSIC_VALUE");
    property2Label.put("putImpliedVol", "LBL_IMPLIED_VOL");
    property2Label.put("putBeta", "LBL_BETA");
    property2Label.put("putDelta", "LBL_DELTA");
    property2Label.put("putGamma", "LBL_GAMMA");
    property2Label.put("putTheta", "LBL_THETA");
    property2Label.put("putVega", "LBL_VEGA");
    property2Label.put("putRho", "LBL_RHO");
    property2Label.put("putBidAskTimeValue", "LBL_BID_ASK_TIME_VALUE");
    property2Label.put("putBidAskImpliedVol", "LBL_BID_ASK_IMPLIED_VOL");
    property2Label.put("putBidAskBeta", "LBL_BID_ASK_BETA");
    property2Label.put("putBidAskDelta", "LBL_BID_ASK_DELTA");
    property2Label.put("putBidAskGamma", "LBL_BID_ASK_GAMMA");
    property2Label.put("putBidAskTheta", "LBL_BID_ASK_THETA");
    property2Label.put("putBidAskVega", "LBL_BID_ASK_VEGA");
    property2Label.put("putBidAskRho", "LBL_BID_ASK_RHO");

    // Order and execution properties. Adjusted variants share the label key of their base
    // property; for example, adjustedQuantity shares one with quantity.
    property2Label.put("tradeId", "LBL_TRADE_ID");
    property2Label.put("chainId", "LBL_CHAIN_ID");
    property2Label.put("customerRef", "LBL_ORDER_REF");
    property2Label.put("orderDate", "LBL_ORDER_DATE");
    property2Label.put("userID", "LBL_USER_ID");
    property2Label.put("accountID", "LBL_ACCOUNT_ID");
    property2Label.put("accountId", "LBL_ACCOUNT_ID");
    property2Label.put("key", "LBL_KEY");
    property2Label.put("type", "LBL_TYPE");
    property2Label.put("tif", "LBL_TIF");
    property2Label.put("adjustedTif", "LBL_TIF");
    property2Label.put("adjustedExpiryDate", "LBL_EXPIRES");
    property2Label.put("adjustedExpires", "LBL_EXPIRES");
    property2Label.put("action", "LBL_ACTION");
    property2Label.put("quantity", "LBL_QUANTITY");
    property2Label.put("adjustedQuantity", "LBL_QUANTITY");
    property2Label.put("bid", "LBL_BID");
    property2Label.put("bidPrice", "LBL_BID");
    property2Label.put("bidSize", "LBL_BID_SIZE");
    property2Label.put("ask", "LBL_ASK");
    property2Label.put("askPrice", "LBL_ASK");
    property2Label.put("askSize", "LBL_ASK_SIZE");
    property2Label.put("bidAskSize", "LBL_BID_ASK_SIZE");
    property2Label.put("limitPrice", "LBL_LMT_PRICE");
    property2Label.put("auxPrice", "LBL_AUX_PRICE");
    property2Label.put("status", "LBL_STATUS");
    property2Label.put("adjustedLimitPrice", "LBL_LMT_PRICE");
    property2Label.put("adjustedAuxPrice", "LBL_AUX_PRICE");
    property2Label.put("avgFillPrice", "LBL_FILL_PRICE");
    property2Label.put("filled", "LBL_FILLED");
    property2Label.put("remaining", "LBL_REMAINING");
    property2Label.put("remainingQuantity", "LBL_REMAINING");
    property2Label.put("lastFillTime", "LBL_FILLED_TIME");
    property2Label.put("adjustedStatus", "LBL_STATUS");
    property2Label.put("destination", "LBL_DESTINATION");
    property2Label.put("groupColor", "LBL_GROUP");
    property2Label.put("stopTrailOrderPrice", "LBL_STOP_TRAIL_PRICE");
    property2Label.put("limitOrderPrice", "LBL_LIMIT_PRICE");
    property2Label.put("orderPrice", "LBL_PRICE");
    property2Label.put("stopOrderPL", "LBL_STOP_PL");
    property2Label.put("limitOrderPL", "LBL_LIMIT_PL");
    property2Label.put("buyPrice", "LBL_BUY_PRICE");
    property2Label.put("buyQuantity", "LBL_BUY_QUANTITY");
    property2Label.put("buyPnl", "LBL_BUY_PL");
    property2Label.put("buyPips", "LBL_BUY_PIPS");
    property2Label.put("sellPrice", "LBL_SELL_PRICE");
    property2Label.put("sellQuantity", "LBL_SELL_QUANTITY");
    property2Label.put("sellPnl", "LBL_SELL_PL");
    property2Label.put("sellPips", "LBL_SELL_PIPS");
    property2Label.put("closeBuyPrice", "LBL_CLOSE_BUY");
    property2Label.put("closeSellPrice", "LBL_CLOSE_SELL");
    property2Label.put("tradeRoute", "LBL_TRADE_ROUTE");
    property2Label.put("fillId", "LBL_FILL_ID");
    property2Label.put("triggerPrice", "LBL_TRIGGER_PRICE");
    property2Label.put("adjustedTriggerPrice", "LBL_TRIGGER_PRICE");
    // HashMap.put replaces the value of an existing key, so getLabel finds this entry, not the
    // earlier LBL_LMT_PRICE one, for adjustedLimitPrice.
    property2Label.put("adjustedLimitPrice", "LBL_LIMIT_PRICE2");
    property2Label.put("rawMarketValue", "LBL_RAW_MARKET_VALUE");
    property2Label.put("rawUnrealizedPnL", "LBL_RAW_UNREALIZED_PNL");

    property2Label.put("orderName", "LBL_ORDER");
    property2Label.put("chart", "LBL_CHART");
    property2Label.put("cancel", "");
    property2Label.put("label", "LBL_PARAMETER");
    property2Label.put("total", "LBL_TOTAL");
    property2Label.put("instruments", "LBL_INSTRUMENTS");
    property2Label.put("commodities", "LBL_COMMODITIES");
    property2Label.put("netChange", "LBL_NET_CHANGE");
    property2Label.put("amount", "LBL_AMOUNT");
    property2Label.put("accountCurrency", "LBL_ACCOUNT_CURRENCY");
    property2Label.put("entryPrice", "LBL_ENTRY_PRICE");
    property2Label.put("exitPrice", "LBL_EXIT_PRICE");
    property2Label.put("entry", "LBL_ENTRY_EXIT");
    property2Label.put("pnl", "LBL_PNL");
    property2Label.put("pips", "LBL_PIPS");
    property2Label.put("rollSell", "LBL_ROLLS");
    property2Label.put("rollBuy", "LBL_ROLLB");
    property2Label.put("mmr", "LBL_MMR");
    property2Label.put("pipCost", "LBL_PIP_COST");
    property2Label.put("roll", "LBL_ROLL");
    property2Label.put("stopTrailPrice", "LBL_STOP_TRAIL_PRICE");
    // Replaces the earlier LBL_LMT_PRICE value for limitPrice, so the table holds LBL_LIMIT_PRICE
    // for it.
    property2Label.put("limitPrice", "LBL_LIMIT_PRICE");
    property2Label.put("netStopTrailPrice", "LBL_NET_STOP_TRAIL_PRICE");
    property2Label.put("netLimitPrice", "LBL_NET_LIMIT_PRICE");
    property2Label.put("netStopOrderPL", "LBL_NET_STOP_PL");
    property2Label.put("netLimitOrderPL", "LBL_NET_LIMIT_PL");
    property2Label.put("positionId", "LBL_POSITION_ID");
    property2Label.put("dealReference", "LBL_DEAL_REF");
    property2Label.put("confirmNumber", "LBL_CONFIRM_NUMBER");
    property2Label.put("close", "LBL_CLOSE");
    property2Label.put("closedQuantity", "LBL_CLOSED_QUANTITY");
    property2Label.put("avgClosePrice", "LBL_AVG_CLOSE_PRICE");
    property2Label.put("cash", "LBL_CASH");
    property2Label.put("stock", "LBL_STOCK");
    property2Label.put("options", "LBL_OPTIONS");
    property2Label.put("futures", "LBL_FUTURES");
    property2Label.put("fops", "LBL_FOPS");
    property2Label.put("netLiquidationValue", "LBL_NET_LIQUIDATION_VALUE");
    property2Label.put("maintenanceMargin", "LBL_MAINTENANCE_MARGIN");
    property2Label.put("initialMarginBalance", "LBL_INITIAL_MARGIN");
    property2Label.put("balance", "LBL_BALANCE");
    property2Label.put("statementBalance", "LBL_STATEMENT_BALANCE");
    property2Label.put("equity", "LBL_EQUITY");
    property2Label.put("baseCurrency", "LBL_CURRENCY");
    property2Label.put("readOnly", "LBL_READ_ONLY");
    property2Label.put("overnightBuyingPower", "LBL_OVERNIGHT_BUYING_POWER");
    property2Label.put("morningExcessEquity", "LBL_MORNING_EXCESS_EQUITY");
    property2Label.put("overnightExcessEquity", "LBL_OVERNIGHT_EXCESS_EQUITY");
    property2Label.put("accountCredit", "LBL_ACCOUNT_CREDIT");
    property2Label.put("fcmId", "LBL_FCM_ID");
    property2Label.put("broker", "LBL_BROKER_NAME");
    property2Label.put("fcmClass", "LBL_FCM_CLASS");
    property2Label.put("cashOnHand", "LBL_CASH_ON_HAND");
    property2Label.put("minMarginBalance", "LBL_MIN_MARGIN_BALANCE");
    property2Label.put("minAccountBalance", "LBL_MIN_ACCOUNT_BALANCE");
    property2Label.put("commissionFillRate", "LBL_COMMISSION_FILL_RATE");
    property2Label.put("lossLimit", "LBL_LOSS_LIMIT");
    property2Label.put("buyLimit", "LBL_BUY_LIMIT");
    property2Label.put("sellLimit", "LBL_SELL_LIMIT");
    property2Label.put("maxOrderQty", "LBL_MAX_ORDER_QTY");
    property2Label.put("collaterals", "LBL_COLLATERALS");
    property2Label.put("cashExcess", "LBL_CASH_EXCESS");
    property2Label.put("marketValueOption", "LBL_MVO");
    property2Label.put("openTradeEquity", "LBL_OTE");
    property2Label.put("purchasingPower", "LBL_PURCHASING_POWER");
    property2Label.put("totalMargin", "LBL_TOTAL_MARGIN");
    property2Label.put("netLiquidityValue", "LBL_NET_LIQUIDITY_VALUE");
    property2Label.put("default", "LBL_DEFAULT");
    property2Label.put("primary", "LBL_PRIMARY");
    property2Label.put("billing", "LBL_BILLING");
    property2Label.put("sessionPL", "LBL_SESSION_PL");
    property2Label.put("totalPL", "LBL_TOTAL_PL");
    property2Label.put("accountName", "LBL_ACCOUNT");
    property2Label.put("currentRequirement", "LBL_CURRENT_REQUIREMENT");
    property2Label.put("marketValue", "LBL_MARKET_VALUE");
    property2Label.put("totalEquity", "LBL_TOTAL_EQUITY");
    property2Label.put("openPL", "LBL_OPEN_PL");
    property2Label.put("closePL", "LBL_CLOSE_PL");
    property2Label.put("pendingCash", "LBL_PENDING_CASH");
    property2Label.put("optionBuyingPower", "LBL_OPTION_BUYING_POWER");
    property2Label.put("stockBuyingPower", "LBL_STOCK_BUYING_POWER");
    property2Label.put("optionRequirement", "LBL_OPTION_REQUIREMENT");
    property2Label.put("longValue", "LBL_LONG_VALUE");
    property2Label.put("shortValue", "LBL_SHORT_VALUE");
    property2Label.put("pendingOrders", "LBL_PENDING_ORDERS");
    property2Label.put("interestFree", "LBL_INTEREST_FREE");
    property2Label.put("longOnly", "LBL_LONG_ONLY");
    property2Label.put("freeTradeBalance", "LBL_FREE_TRADE_BALANCE");
    property2Label.put("marginBalance", "LBL_MARGIN_BALANCE");
    property2Label.put("postedMargin", "LBL_POSTED_MARGIN");
    property2Label.put("unrealizedPL", "LBL_UNREALIZED_PL");
    property2Label.put("openPosition", "LBL_OPEN_POSITION");
    property2Label.put("availablePosition", "LBL_AVAILABLE_POSITION");
    property2Label.put("maxDealSize", "LBL_MAX_DEAL_SIZE");
    property2Label.put("liquidValue", "LBL_LIQUID_VALUE");
    property2Label.put("marginRequirement", "LBL_MARGIN_REQUIREMENT");
    property2Label.put("marginEquity", "LBL_MARGIN_EQUITY");
    property2Label.put("openingBalance", "LBL_OPENING_BALANCE");
    property2Label.put("closingBalance", "LBL_CLOSING_BALANCE");
    property2Label.put("margin", "LBL_MARGIN");
    property2Label.put("open", "LBL_OPEN");
    property2Label.put("closed", "LBL_CLOSED");
    property2Label.put("hasBalance", "LBL_HAS_BALANCE");
    property2Label.put("netLiquidationValue", "LBL_NET_LIQUIDATION_VALUE");
    property2Label.put("equityWithLoanValue", "LBL_EQUITY_WITH_LOAN_VALUE");
    property2Label.put("availableFunds", "LBL_AVAILABLE_FUNDS");
    property2Label.put("excessLiquidity", "LBL_EXCESS_LIQUIDITY");
    property2Label.put("buyingPower", "LBL_BUYING_POWER");
    property2Label.put("initialMargin", "LBL_INITIAL_MARGIN");
    property2Label.put("maintenanceMargin", "LBL_MAINTENANCE_MARGIN");
    property2Label.put("maintenanceExcess", "LBL_MAINTENANCE_EXCESS");

    property2Label.put("orderId", "LBL_ORDER_ID");
    property2Label.put("clientId", "LBL_CLIENT_ID");
    property2Label.put("permanentId", "LBL_PERM_ID");
    property2Label.put("execTime", "LBL_EXEC_TIME");
    property2Label.put("price", "LBL_PRICE");

    property2Label.put("released", "LBL_RELEASED");
    property2Label.put("updated", "LBL_UPDATED");
    property2Label.put("symbols", "LBL_SYMBOLS");
    property2Label.put("source", "LBL_SOURCE");
    property2Label.put("headlineId", "LBL_HEADLINE_ID");
    property2Label.put("headline", "LBL_HEADLINE");
    property2Label.put("url", "LBL_URL");

    property2Label.put("name", "LBL_NAME");
    property2Label.put("lastUpdated", "LBL_LAST_UPDATED");
    property2Label.put("modified", "LBL_LAST_UPDATED");

    property2Label.put("dailyCash", "LBL_DAILY_CASH");
    property2Label.put("cashOutstanding", "LBL_CASH_OUTSTANDING");
    property2Label.put("startCash", "LBL_START_CASH");
    property2Label.put("dayPL", "LBL_DAY_PL");
    property2Label.put("grossPL", "LBL_GROSS_PL");
    property2Label.put("usedMargin", "LBL_USED_MARGIN");
    property2Label.put("useableMargin", "LBL_USEABLE_MARGIN");
    property2Label.put("useableMarginPercent", "LBL_USEABLE_MARGIN_PER");
    property2Label.put("marginCall", "LBL_MARGIN_CALL");
    property2Label.put("hedging", "LBL_HEDGING");
    property2Label.put("netEquity", "LBL_NET_EQUITY");
    property2Label.put("tradableFunds", "LBL_TRADABLE_FUNDS");
    property2Label.put("totalMarginRequirement", "LBL_TOTAL_MARGIN_REQUIREMENT");

    property2Label.put("inUse", "LBL_IN_USE");
    property2Label.put("active", "LBL_ACTIVE");
    property2Label.put("service", "LBL_SERVICE");
    property2Label.put("quantity", "LBL_QUANTITY");
    property2Label.put("ticket", "LBL_TICKET");
    property2Label.put("avgPrice", "LBL_AVG_PRICE");
    property2Label.put("avgClosePrice", "LBL_AVG_CLOSE_PRICE");//TODO duplicate of above?
    property2Label.put("openTime", "LBL_OPEN_TIME");
    property2Label.put("closeTime", "LBL_CLOSE_TIME");
    property2Label.put("grossPnl", "LBL_GROSS_PNL");
    property2Label.put("netPnl", "LBL_NET_PNL");
    property2Label.put("unrealizedPnl", "LBL_UNREALIZED_PNL");

    property2Label.put("folder_name", "LBL_WATCH_LIST_NAME");
    // Replaces the earlier LBL_PARAMETER value for label, leaving LBL_NAME as its label key.
    property2Label.put("label", "LBL_NAME");
    property2Label.put("builtIn", "LBL_BUILT_IN");
    property2Label.put("dark", "LBL_DARK");
    property2Label.put("barSize", "LBL_BAR_SIZE");
    property2Label.put("expires", "LBL_EXPIRES");
    property2Label.put("lastActivated", "LBL_ACTIVATED");
    property2Label.put("activated", "LBL_ACTIVATED");
    property2Label.put("replay", "LBL_REPLAY");
    property2Label.put("signalName", "LBL_SIGNAL");
    property2Label.put("valueAsString", "LBL_LAST_VALUE");
    property2Label.put("condition", "LBL_CONDITION");
    property2Label.put("lastValue", "LBL_LAST_VALUE");
    property2Label.put("overlay", "LBL_OVERLAY");
    property2Label.put("signal", "LBL_SIGNAL");
    property2Label.put("supportsAutoEntry", "LBL_AUTO_ENTRY");
    property2Label.put("supportsManualEntry", "LBL_MANUAL_ENTRY");
    property2Label.put("graphName", "LBL_GRAPH");
    property2Label.put("displayable", "LBL_VISIBLE");
    property2Label.put("typeName", "LBL_TYPE");
    property2Label.put("visibilityAsString", "LBL_VISIBILITY");
    property2Label.put("hidden", "LBL_HIDDEN");
    property2Label.put("show", "LBL_SHOW");
    property2Label.put("locked", "LBL_LOCKED");
    property2Label.put("studyLabel", "LBL_STUDY");
    property2Label.put("time", "LBL_TIME");
    property2Label.put("message", "LBL_MESSAGE");
    property2Label.put("userId", "LBL_USER_ID");
    property2Label.put("targetGain", "LBL_TARGET_GAIN");
    property2Label.put("maxLossTrade", "LBL_MAX_LOSS_TRADE");
    property2Label.put("maxLossDay", "LBL_MAX_LOSS_DAY");
    property2Label.put("baseline", "LBL_BASELINE");
    property2Label.put("dailyGain", "LBL_DAILY_GAIN");
    property2Label.put("accountType", "LBL_ACCOUNT_TYPE");
    property2Label.put("accountValue", "LBL_ACCOUNT_VALUE");
    property2Label.put("accountBalance", "LBL_ACCOUNT_BALANCE");
    property2Label.put("availableFunds", "LBL_AVAILABLE_FUNDS");
    property2Label.put("roundTrips", "LBL_ROUND_TRIPS");
    property2Label.put("cashBalance", "LBL_CASH_BALANCE");
    property2Label.put("dayTradingBalance", "LBL_DAY_TRADING_BALANCE");

    property2Label.put("pensonAccountType", "LBL_PENSON_TYPE_ACCOUNT");
    property2Label.put("dayTradingBalanceStart", "LBL_DAY_TRADING_BALANCE_START");
    property2Label.put("optBaseline", "LBL_OPT_BASELINE");
    property2Label.put("senderSubId", "LBL_SENDER_SUBID");
    property2Label.put("dayTrading", "LBL_DAY_TRADING");
    property2Label.put("mtpAccount", "LBL_MTP_ACCOUNT");
    property2Label.put("optionsEnabled", "LBL_OPTIONS_ENABLED");
    property2Label.put("positionValue", "LBL_POSITION_VALUE");
    property2Label.put("eodAccountVal", "LBL_EOD_ACCOUNT_VAL");
    property2Label.put("transactionId", "LBL_TRANS_ID");
    property2Label.put("parameters", "LBL_PARAMETERS");
    property2Label.put("startTime", "LBL_START_TIME");
    property2Label.put("endTime", "LBL_END_TIME");
    property2Label.put("grossProfit", "LBL_GROSS_PROFIT");
    property2Label.put("grossLoss", "LBL_GROSS_LOSS");
    property2Label.put("netProfit", "LBL_NET_PROFIT");
    property2Label.put("executionCount", "LBL_EXECUTIONS");
    property2Label.put("commissions", "LBL_COMMISSIONS");
    property2Label.put("maxDrawdown", "LBL_MAX_DRAWDOWN");
    property2Label.put("commission", "LBL_COMMISSION");
    property2Label.put("cumulativePnl", "LBL_CUMULATIVE_PNL");
    property2Label.put("cumulativeNetPnl", "LBL_CUMULATIVE_NET_PNL");
    property2Label.put("cumulativeCommission", "LBL_CUMULATIVE_COMMISSION");
    property2Label.put("entryTime", "LBL_ENTRY_TIME");
    property2Label.put("exitTime", "LBL_EXIT_TIME");
    property2Label.put("tradeNumber", "LBL_TRADE_NUMBER");
    property2Label.put("MAEPnl", "LBL_MAE");
    property2Label.put("MFEPnl", "LBL_MFE");
    property2Label.put("ETDPnl", "LBL_ETD");
    property2Label.put("bars", "LBL_TRADE_BARS");
    property2Label.put("id", "LBL_ID");
    property2Label.put("ID", "LBL_ID");
    property2Label.put("metric", "LBL_METRIC");
    property2Label.put("allTrades", "LBL_ALL_TRADES");
    property2Label.put("longTrades", "LBL_LONG_TRADES");
    property2Label.put("shortTrades", "LBL_SHORT_TRADES");
    property2Label.put("period", "LBL_PERIOD");
    property2Label.put("totalTrades", "LBL_NUMBER_OF_TRADES");
    property2Label.put("percentWinningTrades", "LBL_PERCENT_WINNING_TRADES");
    property2Label.put("avgTrade", "LBL_AVG_TRADE");
    property2Label.put("avgWinningTrade", "LBL_AVG_WINNING_TRADE");
    property2Label.put("avgLosingTrade", "LBL_AVG_LOSING_TRADE");
    property2Label.put("largestWinningTrade", "LBL_LARGEST_WINNING_TRADE");
    property2Label.put("largestLosingTrade", "LBL_LARGEST_LOSING_TRADE");
    property2Label.put("percentOfTrades", "LBL_PERCENT_OF_TRADES");
    property2Label.put("MFE", "LBL_MFE");
    property2Label.put("MAE", "LBL_MAE");
    property2Label.put("ETD", "LBL_ETD");
    property2Label.put("score", "LBL_SCORE");
    property2Label.put("serviceType", "LBL_SERVICE");
    property2Label.put("location", "LBL_LOCATION");
    property2Label.put("pl", "LBL_PNL");
    property2Label.put("plPrice", "LBL_PNL_PRICE");
    property2Label.put("leftOrder", "LBL_ORDERS");
    property2Label.put("rightOrder", "LBL_ORDERS");
    property2Label.put("order", "LBL_ORDERS");
    property2Label.put("volume", "LBL_VOLUME");
    property2Label.put("exchangeName", "LBL_EXCHANGE");
    property2Label.put("authKey", "LBL_AUTH_KEY");
    property2Label.put("trading", "LBL_TRADING");
    property2Label.put("held", "LBL_HELD");
    property2Label.put("available", "LBL_AVAILABLE");

    // getLabel only does exact lookups, so a total in any further currency needs its own entry
    // here.
    property2Label.put("totalUSD", "LBL_TOTAL_USD");
    property2Label.put("totalBTC", "LBL_TOTAL_BTC");
    property2Label.put("totalEUR", "LBL_TOTAL_EUR");
    property2Label.put("totalGBP", "LBL_TOTAL_GBP");
    property2Label.put("totalCAD", "LBL_TOTAL_CAD");
    property2Label.put("totalAUD", "LBL_TOTAL_AUD");

    property2Label.put("statistic", "LBL_STATISTIC");
    property2Label.put("instrument", "LBL_INSTRUMENT");
    property2Label.put("shortcut", "LBL_KEY_COMBO");
    property2Label.put("maxPrice", "LBL_MAX_PRICE");
    property2Label.put("minPrice", "LBL_MIN_PRICE");
  }
}
