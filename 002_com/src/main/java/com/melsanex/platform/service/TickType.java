/*
 * Enumerates market-data fields, each tied to the property name returned by getProperty. Property
 * names are not unique, so a lookup from name back to constant cannot be one-to-one.
 * CALL_OPEN_INTEREST and PUT_OPEN_INTEREST share openInterest with OPEN_INTEREST. CALL_VOLUME and
 * PUT_VOLUME share dayVolume with VOLUME.
 */
package com.melsanex.platform.service;

public enum TickType {
  ASK_PRICE("askPrice"),
  ASK_SIZE("askSize"),
  BID_PRICE("bidPrice"), BID_SIZE("bidSize"),
  SPREAD("spread"),
  LAST_PRICE("lastPrice"),
  LAST_SIZE("lastSize"),
  LAST_TIMESTAMP("lastTimestamp"),
  /**
   * The property is dayVolume, not a name built from the constant.
   */
  VOLUME("dayVolume"),
  YESTERDAY_VOLUME("yesterdayVolume"),
  HIGH("high"),
  LOW("low"),
  HIGH_PREV_DAY("highPrevDay"),
  LOW_PREV_DAY("lowPrevDay"),
  CLOSE("close"),
  OPEN("open"),
  SHORTABLE("shortable"),
  AVG_VOLUME("avgVolume"),
  LOW_13_WEEK("low13Week"), HIGH_13_WEEK("high13Week"), LOW_26_WEEK("low26Week"), HIGH_26_WEEK("high26Week"), LOW_52_WEEK("low52Week"), HIGH_52_WEEK("high52Week"),
  LOW_CAL_YEAR("lowCalendarYear"), HIGH_CAL_YEAR("highCalendarYear"), HIGH_LIFE("highLife"), LOW_LIFE("lowLife"),
  /**
   * The calendar-year dates map to lowYearDate and highYearDate, so names do not always follow the
   * constant spelling.
   */
  LOW_52_WEEK_DATE("low52WeekDate"), HIGH_52_WEEK_DATE("high52WeekDate"), LOW_CAL_YEAR_DATE("lowYearDate"), HIGH_CAL_YEAR_DATE("highYearDate"),
  /**
   * PE keeps its upper-case property name, as do EPS and its variants below.
   */
  PE("PE"), PRICE_TO_BOOK_RATIO("priceToBookRatio"), // price to book
  DIVIDEND_AMT("dividendAmount"),
  DIVIDEND_YEAR("dividendYear"),
  DIVIDEND_TTM("dividendTTM"),
  DIVIDEND_YIELD("dividendYield"),
  DIVIDEND_RATE("dividendRate"),
  DIVIDEND_PAY_DATE("dividendPayDate"),
  /**
   * Maps to exDividendDate, with the word order reversed from the constant.
   */
  DIVIDEND_EX_DATE("exDividendDate"),
  HALTED("halted"),
  BID_EXCHANGE("bidExchange"), ASK_EXCHANGE("askExchange"),
  OPEN_INTEREST("openInterest"),
  HISTORICAL_VOLATILITY("historicalVolatility"),
  IMPLIED_VOLATILITY("impliedVolatility"),
  TIME_VALUE("timeValue"),
  THEORETICAL_VALUE("theoreticalValue"),
  THEORETICAL_PRICE("theoreticalPrice"),
  INTRINSIC_VALUE("intrinsicValue"),
  DAYS_TO_EXPIRE("daysToExpire"),
  // beta, delta, gamma, theta, vega, rho
  BETA("beta"), DELTA("delta"), GAMMA("gamma"), THETA("theta"), VEGA("vega"), RHO("rho"),
  // same attributes at the bid price
  BID_IMPLIED_VOLATILITY("bidImpliedVolatility"),
  BID_TIME_VALUE("bidTimeValue"),
  BID_BETA("bidBeta"), BID_DELTA("bidDelta"), BID_GAMMA("bidGamma"), BID_THETA("bidTheta"), BID_VEGA("bidVega"), BID_RHO("bidRho"),
  // same at the ask price
  ASK_IMPLIED_VOLATILITY("askImpliedVolatility"),
  ASK_TIME_VALUE("askTimeValue"),
  ASK_BETA("askBeta"), ASK_DELTA("askDelta"), ASK_GAMMA("askGamma"), ASK_THETA("askTheta"), ASK_VEGA("askVega"), ASK_RHO("askRho"),
  /**
   * The call and put constants reuse the plain property names, so only the constant itself tells
   * call from put.
   */
  CALL_OPEN_INTEREST("openInterest"),
  PUT_OPEN_INTEREST("openInterest"),
  CALL_VOLUME("dayVolume"),
  PUT_VOLUME("dayVolume"),
  SHORT_INTEREST("shortInterest"),
  EPS("EPS"),
  EPS_DATE("EPSDate"),
  EPS_DILUTED("EPSDiluted"),
  EPS_DILUTED_DATE("EPSDilutedDate"),
  NEXT_YEAR_EPS("nextYearEPS"),
  EPS_GROWTH_5_YEAR("EPSGrowth5Year"),
  PERCENT_HELD("percentHeld"),
  LEAPS("leaps"),
  CURRENT_ASSETS("currentAssets"),
  CURRENT_LIABILITIES("currentLiabilities"),
  BALANCE_SHEET_DATE("balanceSheetDate"),
  LONG_TERM_DEBT("longTermDebt"),
  COMMON_SHARES_OUTSTANDING("commonSharesOutstanding"),
  YEAR_END_CLOSE("yearEndClose"),
  MARKET_CAP("marketCap"),
  YIELD_7_DAY("yield7Day"),
  AVG_MATURITY_DAYS("avgMaturityDays"),
  NET_ASSET_VALUE("netAssetValue"),
  NET_ASSET_VALUE2("netAssetValue2"),
  PERCENT_OFF_AVG_VOLUME("percentOffAvgVolume"),
  SETTLE("settle"),
  SETTLEMENT_DATE("settlementDate"),
  LIMIT_UP_PRICE("limitUpPrice"),
  LIMIT_DOWN_PRICE("limitDownPrice"),
  DEALABLE("dealable"),
  DOMAIN("domain"),
  /**
   * ROLL_B and ROLL_S map to rollBuy and rollSell.
   */
  ROLL_B("rollBuy"),
  ROLL_S("rollSell"),
  MMR("mmr"),
  SUPPLY("supply"),
  LAST_EXCHANGE("lastExchange");

  /**
   * Set once by the constructor with no setter, so each constant's property is fixed.
   */
  private String property;
  TickType(String propertyName) {
    this.property= propertyName;
  }

  /**
   * Returns the constructor's string; LAST_PRICE gives lastPrice.
   */
  public String getProperty() { return property; }
}
