package com.melsanex.platform.databean;

import com.melsanex.platform.databean.cell.TickerCellFactory;

import java.util.Date;

import javax.swing.JLabel;

/**
 * Each constant pairs a string key with a number, a JLabel alignment constant and a value class.
 * Some also pass a TickerCellFactory. A key shared by two constants would make them
 * indistinguishable by key, so each key here is distinct.
 */
public interface Columns$Ticker {

  /**
   * Each column that passes a TickerCellFactory builds its own instance rather than sharing one.
   */
  public static final TableColumnInfo FLAG = new TableColumnInfo("flagId", 20, JLabel.CENTER, new TickerCellFactory(), String.class);

  // Bid / Ask columns   
  public static final TableColumnInfo ASK_PRICE = new TableColumnInfo("askPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo ASK_SIZE = new TableColumnInfo("askSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  public static final TableColumnInfo BID_PRICE = new TableColumnInfo("bidPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo BID_SIZE = new TableColumnInfo("bidSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  public static final TableColumnInfo BID_ASK_SIZE = new TableColumnInfo("bidAskSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  /**
   * SPREAD is declared without a TickerCellFactory, unlike the bid and ask columns around it, and
   * it holds a Double rather than a Float.
   */
  public static final TableColumnInfo SPREAD = new TableColumnInfo("spread", 70, JLabel.RIGHT, Double.class);

  // Volume columns
  public static final TableColumnInfo VOLUME = new TableColumnInfo("dayVolume", 80, JLabel.RIGHT, Long.class);
  public static final TableColumnInfo YESTERDAY_VOLUME = new TableColumnInfo("yesterdayVolume", 80, JLabel.RIGHT, Long.class);

  // Last columns
  public static final TableColumnInfo LAST_PRICE = new TableColumnInfo("lastPrice", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo LAST_SIZE = new TableColumnInfo("lastSize", 60, JLabel.RIGHT, new TickerCellFactory(), Integer.class);
  /**
   * MIDPOINT is the only column here that passes a second string, "LBL_MIDPOINT", before the
   * number. The others use the shorter constructor form.
   */
  public static final TableColumnInfo MIDPOINT = new TableColumnInfo("midpoint", "LBL_MIDPOINT", 90, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  /**
   * The timestamp is typed Long, not Date, so its cell holds a numeric value.
   */
  public static final TableColumnInfo LAST_TIMESTAMP = new TableColumnInfo("lastTimestamp", 100, JLabel.RIGHT, new TickerCellFactory(), Long.class);

  // OHLC columns
  public static final TableColumnInfo HIGH = new TableColumnInfo("high", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW = new TableColumnInfo("low", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo CLOSE = new TableColumnInfo("close", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo OPEN = new TableColumnInfo("open", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo CHANGE = new TableColumnInfo("change", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo CHANGE_PER = new TableColumnInfo("changePer", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo INV_CHANGE = new TableColumnInfo("invChange", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo INV_CHANGE_PER = new TableColumnInfo("invChangePer", 85, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_HIGH = new TableColumnInfo("percentOffHigh", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_LOW = new TableColumnInfo("percentOffLow", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  public static final TableColumnInfo PERCENT_OFF_OPEN = new TableColumnInfo("percentOffOpen", 80, JLabel.RIGHT, new TickerCellFactory(), Float.class);
  
  /**
   * DAY_RANGE and DAY_RANGE_PERCENT take no TickerCellFactory, while the change and percent-off
   * columns just above them do.
   */
  public static final TableColumnInfo DAY_RANGE = new TableColumnInfo("dayRange", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DAY_RANGE_PERCENT = new TableColumnInfo("dayRangePercent", 80, JLabel.RIGHT, Float.class);

  // Portfolio columns
  public static final TableColumnInfo POSITION = new TableColumnInfo("position", 70, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo PIPS = new TableColumnInfo("pips", 55, JLabel.RIGHT, Float.class);
  /**
   * The constant names ROLLS and ROLLB are abbreviated, but their keys are "rollSell" and
   * "rollBuy".
   */
  public static final TableColumnInfo ROLLS = new TableColumnInfo("rollSell", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ROLLB = new TableColumnInfo("rollBuy", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo MMR = new TableColumnInfo("mmr", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo PIP_COST = new TableColumnInfo("pipCost", 55, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo AVG_PRICE = new TableColumnInfo("avgPrice", 65, JLabel.RIGHT, Float.class);
  /**
   * UNREALIZED_PNL is the only portfolio column that passes a TickerCellFactory.
   */
  public static final TableColumnInfo UNREALIZED_PNL = new TableColumnInfo("unrealizedPnL", 80, JLabel.RIGHT, new TickerCellFactory(), Double.class);
  public static final TableColumnInfo MARKET_VALUE = new TableColumnInfo("marketValue", 90, JLabel.RIGHT, Double.class);
  
  // Various other columns
  public static final TableColumnInfo SHORTABLE = new TableColumnInfo("shortable", 80, JLabel.CENTER, Boolean.class);
  public static final TableColumnInfo AVG_VOLUME = new TableColumnInfo("avgVolume", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_13_WEEK = new TableColumnInfo("low13Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_13_WEEK = new TableColumnInfo("high13Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_26_WEEK = new TableColumnInfo("low26Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_26_WEEK = new TableColumnInfo("high26Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_52_WEEK = new TableColumnInfo("low52Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_52_WEEK = new TableColumnInfo("high52Week", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_CALENDAR_YEAR = new TableColumnInfo("lowCalendarYear", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_CALENDAR_YEAR = new TableColumnInfo("highCalendarYear", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_LIFE = new TableColumnInfo("lowLife", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_LIFE = new TableColumnInfo("highLife", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_52_WEEK_DATE = new TableColumnInfo("low52WeekDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_52_WEEK_DATE = new TableColumnInfo("high52WeekDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo LOW_YEAR_DATE = new TableColumnInfo("lowYearDate", 90, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HIGH_YEAR_DATE = new TableColumnInfo("highYearDate", 90, JLabel.RIGHT, Float.class);
  /**
   * The keys "PE", "EPS" and the other EPS keys begin with capitals, unlike most keys in this
   * interface. Any lookup by key must match that case exactly.
   */
  public static final TableColumnInfo PE = new TableColumnInfo("PE", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo PRICE_TO_BOOK_RATIO = new TableColumnInfo("priceToBookRatio", 70, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo DIVIDEND_AMOUNT = new TableColumnInfo("dividendAmount", 70, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo DIVIDEND_RATE = new TableColumnInfo("dividendRate", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DIVIDEND_YIELD = new TableColumnInfo("dividendYield", 70, JLabel.RIGHT, Double.class);

  /**
   * DIVIDEND_PAY_DATE, DIVIDEND_EX_DATE, BALANCE_SHEET_DATE and SETTLEMENT_DATE are the columns
   * typed java.util.Date.
   */
  public static final TableColumnInfo DIVIDEND_PAY_DATE = new TableColumnInfo("dividendPayDate", 70, JLabel.RIGHT, Date.class);
  public static final TableColumnInfo DIVIDEND_EX_DATE = new TableColumnInfo("exDividendDate", 70, JLabel.RIGHT, Date.class);

  /**
   * The exchange columns are left-aligned strings. Almost every other column here is
   * right-aligned.
   */
  public static final TableColumnInfo BID_EXCHANGE = new TableColumnInfo("bidExchange", 70, JLabel.LEFT, String.class);
  public static final TableColumnInfo ASK_EXCHANGE = new TableColumnInfo("askExchange", 70, JLabel.LEFT, String.class);
  public static final TableColumnInfo LAST_EXCHANGE = new TableColumnInfo("lastExchange", 70, JLabel.LEFT, String.class);

  public static final TableColumnInfo OPEN_INTEREST = new TableColumnInfo("openInterest", 80, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo IMPLIED_VOL = new TableColumnInfo("impliedVolatility", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo HISTORICAL_VOL = new TableColumnInfo("historicalVolatility", 80, JLabel.RIGHT, Float.class);
  /**
   * IN_THE_MONEY is a Boolean column with right alignment, while SHORTABLE is centred.
   */
  public static final TableColumnInfo IN_THE_MONEY = new TableColumnInfo("inTheMoney", 80, JLabel.RIGHT, Boolean.class);
  public static final TableColumnInfo THEORETICAL_VALUE = new TableColumnInfo("theoreticalValue", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo THEORETICAL_PRICE = new TableColumnInfo("theoreticalPrice", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo INTRINSIC_VALUE = new TableColumnInfo("intrinsicValue", 80, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BETA = new TableColumnInfo("beta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo DELTA = new TableColumnInfo("delta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo GAMMA = new TableColumnInfo("gamma", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo THETA = new TableColumnInfo("theta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo VEGA = new TableColumnInfo("vega", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo RHO = new TableColumnInfo("rho", 70, JLabel.RIGHT, Float.class);

  ////////////////////////////////////////////////////////////////////////////
  // Bid Options Data
  public static final TableColumnInfo BID_TIME_VALUE = new TableColumnInfo("bidTimeValue", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_IMPLIED_VOL = new TableColumnInfo("bidImpliedVolatility", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_BETA = new TableColumnInfo("bidBeta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_DELTA = new TableColumnInfo("bidDelta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_GAMMA = new TableColumnInfo("bidGamma", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_THETA = new TableColumnInfo("bidTheta", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_VEGA = new TableColumnInfo("bidVega", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo BID_RHO = new TableColumnInfo("bidRho", 70, JLabel.RIGHT, Float.class);
  
  // Ask options data
  public static final TableColumnInfo ASK_TIME_VALUE = new TableColumnInfo("askTimeValue", 70, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_IMPLIED_VOL = new TableColumnInfo("askImpliedVolatility", 70, JLabel.RIGHT, Float.class);
  /**
   * The ask greeks use 85 as their number, while the matching bid greeks use 70.
   */
  public static final TableColumnInfo ASK_BETA = new TableColumnInfo("askBeta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_DELTA = new TableColumnInfo("askDelta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_GAMMA = new TableColumnInfo("askGamma", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_THETA = new TableColumnInfo("askTheta", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_VEGA = new TableColumnInfo("askVega", 85, JLabel.RIGHT, Float.class);
  public static final TableColumnInfo ASK_RHO = new TableColumnInfo("askRho", 85, JLabel.RIGHT, Float.class);

  ////////////////////////////////////////////////////////////////////////////
  public static final TableColumnInfo DAYS_TO_EXPIRE = new TableColumnInfo("daysToExpire", 85, JLabel.RIGHT, Integer.class);

  public static final TableColumnInfo TIME_VALUE = new TableColumnInfo("timeValue", 85, JLabel.RIGHT, Float.class);
  
  public static final TableColumnInfo SHORT_INTEREST = new TableColumnInfo("shortInterest", 85, JLabel.RIGHT, Integer.class);
  public static final TableColumnInfo EPS = new TableColumnInfo("EPS", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DATE = new TableColumnInfo("EPSDate", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DILUTED = new TableColumnInfo("EPSDiluted", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_DILUTED_DATE = new TableColumnInfo("EPSDilutedDate", 85, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo NEXT_YEAR_EPS = new TableColumnInfo("nextYearEPS", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo EPS_GROWTH_5_YEAR = new TableColumnInfo("EPSGrowth5Year", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo PERCENT_HELD = new TableColumnInfo("percentHeld", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo LEAPS = new TableColumnInfo("leaps", 85, JLabel.RIGHT, String.class);

  public static final TableColumnInfo CURRENT_ASSETS = new TableColumnInfo("currentAssets", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo CURRENT_LIABILITIES = new TableColumnInfo("currentLiabilities", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo BALANCE_SHEET_DATE = new TableColumnInfo("balanceSheetDate", 85, JLabel.RIGHT, Date.class);

  public static final TableColumnInfo LONG_TERM_DEBT = new TableColumnInfo("longTermDebt", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo COMMON_SHARES_OUTSTANDING = new TableColumnInfo("commonSharesOutstanding", 70, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo YEAR_END_CLOSE = new TableColumnInfo("yearEndClose", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo MARKET_CAP = new TableColumnInfo("marketCap", 85, JLabel.RIGHT, Double.class);

  public static final TableColumnInfo SUPPLY = new TableColumnInfo("supply", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo YIELD_7_DAY = new TableColumnInfo("yield7Day", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo AVG_MATURITY_DAYS = new TableColumnInfo("avgMaturityDays", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo NET_ASSET_VALUE = new TableColumnInfo("netAssetValue", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo NET_ASSET_VALUE2 = new TableColumnInfo("netAssetValue2", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo PERCENT_OFF_AVG_VOLUME = new TableColumnInfo("percentOffAvgVolume", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo SETTLE = new TableColumnInfo("settle", 85, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo SETTLEMENT_DATE = new TableColumnInfo("settlementDate", 85, JLabel.RIGHT, Date.class);

  public static final TableColumnInfo DOMAIN = new TableColumnInfo("domain", 70, JLabel.RIGHT, String.class);
  public static final TableColumnInfo DEALABLE = new TableColumnInfo("dealable", 70, JLabel.RIGHT, String.class);
  
  /**
   * SERVICE_NAME and CONNECTION_NAME use the shortest constructor form, with no value class and no
   * cell factory.
   */
  public static final TableColumnInfo SERVICE_NAME = new TableColumnInfo("serviceName", 100, JLabel.LEFT);
  public static final TableColumnInfo CONNECTION_NAME = new TableColumnInfo("connectionName", 100, JLabel.LEFT);

  public static final TableColumnInfo LIMIT_UP_PRICE = new TableColumnInfo("limitUpPrice", 7085, JLabel.RIGHT, Double.class);
  public static final TableColumnInfo LIMIT_DOWN_PRICE = new TableColumnInfo("limitDownPrice", 85, JLabel.RIGHT, Double.class);

  /**
   * The three QUOTE_* arrays each start with Columns$Instrument.ORDER_TICKET_SYMBOL and POSITION,
   * followed by quote columns. Array order is the order in which the columns are listed.
   */
  public static final TableColumnInfo[] QUOTE_ALL = new TableColumnInfo[] {
    Columns$Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_SIZE, BID_PRICE, ASK_PRICE, ASK_SIZE, LAST_PRICE
  };

  /**
   * QUOTE_BA_ONLY leaves out every size column and the last price, and keeps SPREAD.
   */
  public static final TableColumnInfo[] QUOTE_BA_ONLY = new TableColumnInfo[] {
    Columns$Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_PRICE, ASK_PRICE, SPREAD
  };

  /**
   * QUOTE_BA_LAST is QUOTE_BA_ONLY with LAST_PRICE appended at the end.
   */
  public static final TableColumnInfo[] QUOTE_BA_LAST = new TableColumnInfo[] {
    Columns$Instrument.ORDER_TICKET_SYMBOL, POSITION,
    BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE
  };

  /**
   * ALL lists the columns declared above in this interface. A new column constant is left out of
   * ALL unless it is also added here. ALL holds none of the Columns$Instrument columns used by the
   * QUOTE_* arrays. Its order mostly follows the declaration order, but MIDPOINT comes before
   * LAST_SIZE here.
   */
  public static final TableColumnInfo[] ALL = new TableColumnInfo[] {
    ASK_PRICE, ASK_SIZE, BID_PRICE, BID_SIZE, BID_ASK_SIZE, SPREAD, VOLUME, YESTERDAY_VOLUME, LAST_PRICE, MIDPOINT, LAST_SIZE, LAST_TIMESTAMP,
    HIGH, LOW, CLOSE, OPEN, CHANGE, CHANGE_PER, INV_CHANGE, INV_CHANGE_PER, PERCENT_OFF_HIGH, PERCENT_OFF_LOW, PERCENT_OFF_OPEN, DAY_RANGE, DAY_RANGE_PERCENT,
    POSITION, PIPS, ROLLS, ROLLB, MMR, PIP_COST, AVG_PRICE, UNREALIZED_PNL, MARKET_VALUE,
    SHORTABLE, AVG_VOLUME, LOW_13_WEEK, HIGH_13_WEEK, LOW_26_WEEK, HIGH_26_WEEK, LOW_52_WEEK, HIGH_52_WEEK, 
    LOW_CALENDAR_YEAR, HIGH_CALENDAR_YEAR, LOW_LIFE, HIGH_LIFE, LOW_52_WEEK_DATE, HIGH_52_WEEK_DATE, LOW_YEAR_DATE, HIGH_YEAR_DATE,
    PE, PRICE_TO_BOOK_RATIO, DIVIDEND_AMOUNT, DIVIDEND_RATE, DIVIDEND_YIELD, DIVIDEND_PAY_DATE, DIVIDEND_EX_DATE, BID_EXCHANGE, ASK_EXCHANGE, LAST_EXCHANGE,

    OPEN_INTEREST, IMPLIED_VOL, HISTORICAL_VOL, IN_THE_MONEY, THEORETICAL_VALUE, THEORETICAL_PRICE, INTRINSIC_VALUE, BETA, DELTA, GAMMA, THETA, VEGA, RHO,
    BID_TIME_VALUE, BID_IMPLIED_VOL, BID_BETA, BID_DELTA, BID_GAMMA, BID_THETA, BID_VEGA, BID_RHO,
    ASK_TIME_VALUE, ASK_IMPLIED_VOL, ASK_BETA, ASK_DELTA, ASK_GAMMA, ASK_THETA, ASK_VEGA, ASK_RHO,
    DAYS_TO_EXPIRE, TIME_VALUE,

    SHORT_INTEREST, EPS, EPS_DATE, EPS_DILUTED, EPS_DILUTED_DATE, NEXT_YEAR_EPS, EPS_GROWTH_5_YEAR, PERCENT_HELD, LEAPS,
    CURRENT_ASSETS, CURRENT_LIABILITIES, BALANCE_SHEET_DATE, LONG_TERM_DEBT, COMMON_SHARES_OUTSTANDING,
    YEAR_END_CLOSE, MARKET_CAP,
    
    SUPPLY, YIELD_7_DAY, AVG_MATURITY_DAYS, NET_ASSET_VALUE, NET_ASSET_VALUE2, PERCENT_OFF_AVG_VOLUME,
    SETTLE, SETTLEMENT_DATE, DOMAIN, DEALABLE, SERVICE_NAME, CONNECTION_NAME, LIMIT_UP_PRICE, LIMIT_DOWN_PRICE
  };

}
